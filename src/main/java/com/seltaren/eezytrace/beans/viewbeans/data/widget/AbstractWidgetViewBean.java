package com.seltaren.eezytrace.beans.viewbeans.data.widget;

import com.seltaren.eezytrace.beans.viewbeans.data.AbstractViewDataBean;
import com.seltaren.eezytrace.models.AbstractDataEntity;

/**
 * <b>AbstractWidgetViewBean</b>
 * <p>
 * Should not be directly use to communicate with the views or the controllers. Abstract implementation of the mobile business object to
 * add the label, position.
 * </p>
 */
public abstract class AbstractWidgetViewBean<T extends AbstractDataEntity> extends AbstractViewDataBean<T> {


    /**
     * The label shown for the widget. Subclasses set it from the type object or the entity.
     */
    protected String label;

    /**
     * The position in the view
     */
    protected int position;

    /**
     * <b>AbstractWidgetViewBean</b>
     */
    AbstractWidgetViewBean() {
        // Used by subclasses that build the bean from a type definition rather than from an
        // entity.
        super();
    }

    /**
     * @param pDataEntity the entity
     */
    AbstractWidgetViewBean(T pDataEntity) {
        super(pDataEntity);
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return the position
     */
    public int getPosition() {
        return position;
    }
}
