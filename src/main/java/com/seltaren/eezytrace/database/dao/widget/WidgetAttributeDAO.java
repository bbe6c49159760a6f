/*
 * Gives access to WidgetAttribute data through BaseDataDao and overrides nothing, so all query
 * behaviour comes from the base class. getInstance lazily builds an instance separate from any
 * injected one.
 */
package com.seltaren.eezytrace.database.dao.widget;

import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.widget.WidgetAttribute;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WidgetAttributeDAO extends BaseDataDao<WidgetAttribute> {

    private static WidgetAttributeDAO sInstance;

    @Inject
    public WidgetAttributeDAO() {}

    public static WidgetAttributeDAO getInstance() {
        if (sInstance == null) {
            sInstance = new WidgetAttributeDAO();
        }

        return sInstance;
    }

}
