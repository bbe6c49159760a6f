/*
 * Gives access to WidgetComponent data through BaseDataDao and overrides nothing, so all query
 * behaviour comes from the base class. getInstance lazily builds an instance separate from any
 * injected one.
 */
package com.seltaren.eezytrace.database.dao.widget;

import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.widget.WidgetComponent;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WidgetComponentDAO extends BaseDataDao<WidgetComponent> {

    private static WidgetComponentDAO sInstance;

    @Inject
    public WidgetComponentDAO() {}

    public static WidgetComponentDAO getInstance() {
        if (sInstance == null) {
            sInstance = new WidgetComponentDAO();
        }

        return sInstance;
    }

}
