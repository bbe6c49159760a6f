/*
 * Holds a Widget for the view: its type bean, type, label, position, optional selected control
 * state and the WidgetAttributeViewBean list of its attributes. A bean is built from a stored
 * entity or from a TypeWidget template; the template path makes one attribute bean for each active
 * TypeWidgetAttribute. fill rebuilds the attribute beans from the entity. update writes the fields
 * back and reconciles the entity's attributes by uuid, in the same way WidgetComponentViewBean
 * reconciles widgets. WidgetComponentViewBean creates these beans and calls update on them for
 * each widget it holds.
 */
package com.seltaren.eezytrace.beans.viewbeans.data.widget;

import com.seltaren.eezytrace.beans.viewbeans.audited.common.ControlStateViewBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.widget.TypeWidgetViewBean;
import com.seltaren.eezytrace.common.enums.widget.EnumTypeWidget;
import com.seltaren.eezytrace.models.widget.TypeWidget;
import com.seltaren.eezytrace.models.widget.TypeWidgetAttribute;
import com.seltaren.eezytrace.models.widget.Widget;
import com.seltaren.eezytrace.models.widget.WidgetAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Class to display components on view.
 *
 */
public class WidgetViewBean extends AbstractWidgetViewBean<Widget> {
    private TypeWidgetViewBean typeWidgetViewBean;

    /*Widget's data*/
    private EnumTypeWidget type;
    private ControlStateViewBean controlStateViewBean;

    /*WidgetAttribute list*/
    private List<WidgetAttributeViewBean> widgetAttributeViewBeans;

    /**
     * <b>WidgetViewBean</b>
     * <p>
     * Feed the entity
     * </p>
     * <p>
     *
     * @param pDataEntity the entity
     *        </p>
     */
    WidgetViewBean(Widget pDataEntity) {
        super(pDataEntity);
    }

    /**
     * WidgetViewBean(TypeWidget pTypeWidget)
     *
     * @param pTypeWidget the type widget
     */
    WidgetViewBean(TypeWidget pTypeWidget) {
        this.typeWidgetViewBean = new TypeWidgetViewBean(pTypeWidget);
        this.type = pTypeWidget.getType();
        this.label = pTypeWidget.getLabel();
        this.position = pTypeWidget.getPosition();
        // The selected state is optional. Without one, controlStateViewBean stays null.
        if (pTypeWidget.getSelectedState() != null) {
            this.controlStateViewBean = new ControlStateViewBean(pTypeWidget.getSelectedState());
        }

        // Despite the variable name, this holds every type attribute of the template. The isActive
        // check below does the filtering.
        Collection<TypeWidgetAttribute> activeTypeWidgetAttribute = pTypeWidget.getTypeWidgetAttributes();
        // With no type attributes, the list stays null, and update then clears the entity's
        // attributes.
        if (!(activeTypeWidgetAttribute.isEmpty())) {
            this.widgetAttributeViewBeans = new ArrayList<>();
            for (TypeWidgetAttribute currentTypeWidgetAttribute : activeTypeWidgetAttribute) {
                if (currentTypeWidgetAttribute.isActive()) {
                    WidgetAttributeViewBean widgetAttributeViewBean = new WidgetAttributeViewBean(currentTypeWidgetAttribute);
                    this.widgetAttributeViewBeans.add(widgetAttributeViewBean);
                }
            }
        }
    }

    /**
     * <b>update</b>
     * <p>
     * Copies the bean data, including its widget attributes, into the entity
     * <p>
     *
     * @param pDataEntity The entity
     *
     * @return the entity
     */
    @Override
    public Widget update(Widget pDataEntity) {
        pDataEntity = super.update(pDataEntity);
        // typeWidgetViewBean must be set by the template constructor or by fill, or this line
        // throws.
        pDataEntity.setTypeWidget(this.typeWidgetViewBean.create());
        pDataEntity.setType(this.type);
        pDataEntity.setLabel(this.label);
        pDataEntity.setPosition(this.position);
        // When the bean has no state, the entity's current selected state is left as it is, not
        // set to null.
        if (controlStateViewBean != null) {
            pDataEntity.setSelectedState(this.controlStateViewBean.create());
        }
        /* WidgetAttribute part */
        if (this.widgetAttributeViewBeans != null && !(this.widgetAttributeViewBeans.isEmpty())) {
            // Attributes are matched by uuid. New ones are linked and added, and entity attributes
            // without a matching bean are removed.
            pDataEntity.getWidgetAttributes().removeIf(existing -> this.widgetAttributeViewBeans.stream()
                    .noneMatch(bean -> existing.getUuid().compareTo(bean.getUuid()) == 0));
            // Example: entity attributes have uuids X and Y, and the beans have Y and Z. X is
            // removed, Y is updated in place, and Z is created and linked, so the entity ends with
            // Y and Z. Each bean scans the entity's attributes linearly.
            for (WidgetAttributeViewBean currentBean : this.widgetAttributeViewBeans) {
                boolean alreadyExist = false;
                for (WidgetAttribute dataEntity : pDataEntity.getWidgetAttributes()) {
                    if (dataEntity.getUuid().compareTo(currentBean.getUuid()) == 0) {
                        currentBean.update(dataEntity);
                        alreadyExist = true;
                        break;
                    }
                }
                if (!alreadyExist) {
                    // A bean with no matching uuid becomes a new attribute entity. It is linked
                    // back to this widget before being added.
                    WidgetAttribute dataEntity = currentBean.create();
                    /*create link*/
                    dataEntity.setWidget(pDataEntity);
                    pDataEntity.getWidgetAttributes().add(dataEntity);
                }
            }
        } else {
            // A null or empty bean list removes all attributes from the entity.
            pDataEntity.getWidgetAttributes().clear();
        }

        return pDataEntity;
    }

    /**
     * <b>fill</b>
     *
     * @param pDataEntity the entity
     */
    @Override
    public void fill(Widget pDataEntity) {
        super.fill(pDataEntity);
        this.typeWidgetViewBean = new TypeWidgetViewBean(pDataEntity.getTypeWidget());
        this.type = pDataEntity.getType();
        this.label = pDataEntity.getLabel();
        this.position = pDataEntity.getPosition();
        // The state is reset first, so filling a bean a second time does not keep the state of the
        // previous entity.
        this.controlStateViewBean = null;
        if (pDataEntity.getSelectedState() != null) {
            // Without a selected state on the entity, the bean holds no state either.
            this.controlStateViewBean = new ControlStateViewBean(pDataEntity.getSelectedState());
        }

        /*WidgetAttribute part*/
        if (this.widgetAttributeViewBeans != null) {
            // The list is cleared and reused, so callers holding the list from
            // getWidgetAttributeViewBeans see the refilled contents.
            this.widgetAttributeViewBeans.clear();
        }
        if (this.widgetAttributeViewBeans == null) {
            this.widgetAttributeViewBeans = new ArrayList<>();
        }

        Collection<WidgetAttribute> dataEntities = pDataEntity.getWidgetAttributes();
        for (WidgetAttribute dataEntity : dataEntities) {
            // Each stored attribute is wrapped whether it is active or not. The active filter
            // applies only to the template constructor.
            WidgetAttributeViewBean widgetAttributeViewBean = new WidgetAttributeViewBean(dataEntity);
            this.widgetAttributeViewBeans.add(widgetAttributeViewBean);
        }

    }

    @Override
    protected Widget newInstance() {
        return new Widget();
    }

    /**
     * <b>getType</b>
     *
     * @return the type
     */
    public EnumTypeWidget getType() {
        return type;
    }

    /**
     * <b>getControlStateViewBean</b>
     *
     * @return the controlStateViewBean
     */
    public ControlStateViewBean getControlStateViewBean() {
        return controlStateViewBean;
    }

    /**
     * <b>getWidgetAttributeViewBeans</b>
     *
     * @return the widgetAttributeViewBeans
     */
    public List<WidgetAttributeViewBean> getWidgetAttributeViewBeans() {
        // Returns the live list. It is null for a template-built bean whose type widget had no
        // attributes.
        return widgetAttributeViewBeans;
    }

    /**
     * <b>getTypeWidgetViewBean</b>
     *
     * @return the typeWidgetViewBean
     */
    public TypeWidgetViewBean getTypeWidgetViewBean() {
        return typeWidgetViewBean;
    }

}
