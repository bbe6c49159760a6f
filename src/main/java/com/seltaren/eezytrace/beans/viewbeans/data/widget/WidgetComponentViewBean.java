/*
 * Holds a WidgetComponent for the view together with the WidgetViewBean list of its widgets. A
 * bean is built either from a stored entity or from a TypeWidgetComponent template; the template
 * path makes one WidgetViewBean for each active type widget. fill rebuilds the widget beans from
 * the entity's widgets. update copies the component fields back and reconciles the entity's widget
 * collection by uuid. Matching widgets are updated in place, new ones are created and linked to
 * this component, and the rest are dropped. label and position are inherited fields set directly
 * here.
 */
package com.seltaren.eezytrace.beans.viewbeans.data.widget;

import com.seltaren.eezytrace.beans.viewbeans.audited.widget.DataTypeViewBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.widget.TypeWidgetComponentViewBean;
import com.seltaren.eezytrace.models.widget.TypeWidget;
import com.seltaren.eezytrace.models.widget.TypeWidgetComponent;
import com.seltaren.eezytrace.models.widget.Widget;
import com.seltaren.eezytrace.models.widget.WidgetComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Class to manipulate WidgetComponent entity
 *
 */
public class WidgetComponentViewBean extends AbstractWidgetViewBean<WidgetComponent> {

    /**
     * Rebuilt into an entity through create on every update, so it must be set first by the
     * template constructor or by fill.
     */
    private TypeWidgetComponentViewBean typeWidgetComponentViewBean;
    private DataTypeViewBean dataTypeViewBean;
    /*Component's data */
    private boolean mandatory;
    private boolean isMulti;
    private int widgetByLine;

    /*list of widget within a component*/
    private List<WidgetViewBean> widgetViewBeans;

    /**
     * <b>WidgetComponentViewBean</b>
     *
     * @param pDataEntity the data entyty
     */
    public WidgetComponentViewBean(WidgetComponent pDataEntity) {
        super(pDataEntity);

    }

    /**
     * <b>WidgetComponentViewBean</b> Create a widget component from the {@link TypeWidgetComponent}.
     *
     * @param pTypeWidgetComponent The type widget component that is used to create this widget component
     */
    public WidgetComponentViewBean(TypeWidgetComponent pTypeWidgetComponent) {
        this.typeWidgetComponentViewBean = new TypeWidgetComponentViewBean(pTypeWidgetComponent);
        this.dataTypeViewBean = new DataTypeViewBean(pTypeWidgetComponent.getDataType());
        this.label = pTypeWidgetComponent.getLabel();
        this.mandatory = pTypeWidgetComponent.isMandatory();
        this.position = pTypeWidgetComponent.getPosition();
        this.isMulti = pTypeWidgetComponent.isMulti();
        this.widgetByLine = pTypeWidgetComponent.getWidgetByLine();

        // Despite the variable name, this holds every type widget of the template. Inactive ones
        // are skipped in the loop below.
        Collection<TypeWidget> activeTypeWidget = pTypeWidgetComponent.getTypeWidgets();
        // With no type widgets, widgetViewBeans stays null. update treats a null list like an
        // empty one and clears the entity's widgets. If every type widget is inactive, the list is
        // empty and has the same effect.
        if (!(activeTypeWidget.isEmpty())) {
            this.widgetViewBeans = new ArrayList<>();
            for (TypeWidget typeWidget : activeTypeWidget) {
                if (typeWidget.isActive()) {
                    WidgetViewBean widgetBean = new WidgetViewBean(typeWidget);
                    this.widgetViewBeans.add(widgetBean);
                }
            }
        }
    }

    @Override
    public WidgetComponent update(WidgetComponent pDataEntity) {
        pDataEntity = super.update(pDataEntity);
        // Both nested beans must be non-null here, or update throws.
        pDataEntity.setTypeWidgetComponent(typeWidgetComponentViewBean.create());
        pDataEntity.setDataType(this.dataTypeViewBean.create());
        pDataEntity.setLabel(this.label);
        pDataEntity.setMandatory(this.mandatory);
        pDataEntity.setPosition(this.position);
        pDataEntity.setMulti(this.isMulti);
        pDataEntity.setWidgetByLine(this.widgetByLine);

        /* Widgets part */
        if (this.widgetViewBeans != null && !(this.widgetViewBeans.isEmpty())) {
            // Beans are matched to existing entity widgets by uuid. Unmatched beans are added, and
            // entity widgets without a matching bean are removed.
            pDataEntity.getWidgets().removeIf(existing -> this.widgetViewBeans.stream()
                    .noneMatch(bean -> existing.getUuid().compareTo(bean.getUuid()) == 0));
            // Stale widgets were removed just above, so each remaining bean either updates its
            // entity or adds a new one. Example: entity widgets have uuids A and B, and the beans
            // have A and C. B is removed, A is updated in place, and C is created and added, so
            // the entity ends with A and C. The inner search is linear, so the cost grows as beans
            // times widgets.
            for (WidgetViewBean currentBean : this.widgetViewBeans) {
                boolean alreadyExist = false;
                for (Widget dataEntity : pDataEntity.getWidgets()) {
                    if (dataEntity.getUuid().compareTo(currentBean.getUuid()) == 0) {
                        currentBean.update(dataEntity);
                        alreadyExist = true;
                        break;
                    }
                }
                if (!alreadyExist) {
                    // A widget with no matching uuid gets a fresh entity from the bean. It is
                    // linked back to this component before being added.
                    Widget dataEntity = currentBean.create();
                    /*create link*/
                    dataEntity.setWidgetComponent(pDataEntity);
                    pDataEntity.getWidgets().add(dataEntity);
                }
            }
        } else {
            // A null or empty bean list removes all of the component's widgets.
            pDataEntity.getWidgets().clear();
        }

        return pDataEntity;
    }

    @Override
    public void fill(WidgetComponent pDataEntity) {
        super.fill(pDataEntity);
        this.typeWidgetComponentViewBean = new TypeWidgetComponentViewBean(pDataEntity.getTypeWidgetComponent());
        this.dataTypeViewBean = new DataTypeViewBean(pDataEntity.getDataType());
        this.label = pDataEntity.getLabel();
        this.mandatory = pDataEntity.isMandatory();
        this.position = pDataEntity.getPosition();
        this.isMulti = pDataEntity.isMulti();
        this.widgetByLine = pDataEntity.getWidgetByLine();

        /*widget part*/
        if (this.widgetViewBeans != null) {
            // The existing list is cleared and reused rather than replaced. A list already
            // returned by getWidgetViewBeans therefore shows the new widgets after fill.
            this.widgetViewBeans.clear();
        }
        if (this.widgetViewBeans == null) {
            this.widgetViewBeans = new ArrayList<>();
        }
        Collection<Widget> dataEntities = pDataEntity.getWidgets();
        for (Widget dataEntity : dataEntities) {
            // Every stored widget is wrapped whether it is active or not. Only the template
            // constructor filters on active.
            WidgetViewBean dataBean = new WidgetViewBean(dataEntity);
            this.widgetViewBeans.add(dataBean);
        }

    }

    @Override
    protected WidgetComponent newInstance() {
        return new WidgetComponent();
    }

    /**
     * <b>getDataTypeViewBean</b>
     *
     * @return the dataTypeViewBean
     */
    public DataTypeViewBean getDataTypeViewBean() {
        return dataTypeViewBean;
    }

    /**
     * <b>isMandatory</b>
     *
     * @return the mandatory
     */
    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * <b>isMulti</b>
     *
     * @return the isMulti
     */
    public boolean isMulti() {
        return isMulti;
    }

    /**
     * <b>getWidgetByLine</b>
     *
     * @return the widgetByLine
     */
    public int getWidgetByLine() {
        return widgetByLine;
    }

    /**
     * <b>getWidgetViewBeans</b>
     *
     * @return the widgetViewBeans
     */
    public List<WidgetViewBean> getWidgetViewBeans() {
        // Returns the live list, not a copy. It is null for a template-built bean that had no type
        // widgets.
        return widgetViewBeans;
    }

}
