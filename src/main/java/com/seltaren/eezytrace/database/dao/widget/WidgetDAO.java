/*
 * Gives access to Widget data through BaseDataDao and overrides nothing, so all behaviour is
 * inherited. getInstance lazily builds an instance separate from any injected one.
 */
package com.seltaren.eezytrace.database.dao.widget;

import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.widget.Widget;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WidgetDAO extends BaseDataDao<Widget> {

    private static WidgetDAO sInstance;

    @Inject
    public WidgetDAO() {}

    public static WidgetDAO getInstance() {
        if (sInstance == null) {
            sInstance = new WidgetDAO();
        }

        return sInstance;
    }

}
