/*
 * Holds one widget attribute for the view: its type bean, its type, a boolean value, a string
 * value and an optional icon bean. A bean is built in one of two ways. It can come from a stored
 * WidgetAttribute, in which case fill copies the entity's values. It can also come from a
 * TypeWidgetAttribute template, which supplies the starting values. update writes every field back
 * into an entity and rebuilds the nested type and icon entities through the nested beans' create.
 */
package com.seltaren.eezytrace.beans.viewbeans.data.widget;

import com.seltaren.eezytrace.beans.viewbeans.audited.core.IconViewBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.widget.TypeWidgetAttributeViewBean;
import com.seltaren.eezytrace.beans.viewbeans.data.AbstractViewDataBean;
import com.seltaren.eezytrace.common.enums.widget.EnumTypeWidgetAttribute;
import com.seltaren.eezytrace.models.widget.TypeWidgetAttribute;
import com.seltaren.eezytrace.models.widget.WidgetAttribute;

/**
 * Class to manipulate a widget attribute entity.
 */
public class WidgetAttributeViewBean extends AbstractViewDataBean<WidgetAttribute> {

    /*A widget can only reference one TypeWidgetAttribute.*/
    private TypeWidgetAttributeViewBean mTypeWidgetAttributeViewBean;
    private EnumTypeWidgetAttribute mEnumTypeWidgetAttribute;
    private Boolean mBooleanValue;
    private String mStringValue;
    private IconViewBean mIconViewBean;

    /**
     * WidgetAttributeViewBean(WidgetAttribute pDataEntity)
     *
     * @param pDataEntity the data entity
     */
    WidgetAttributeViewBean(WidgetAttribute pDataEntity) {
        super(pDataEntity);
    }

    /**
     * WidgetAttributeViewBean(TypeWidgetAttribute pTypeWidgetAttribute)
     *
     * Create a widget attribute view bean from a type widget attribute.
     *
     * @param pTypeWidgetAttribute The type widget attribute from which the widget attribute is created.
     */
    WidgetAttributeViewBean(TypeWidgetAttribute pTypeWidgetAttribute) {
        // Every field is copied from the template, so a new attribute starts with the template's
        // type, values and icon.
        this.mTypeWidgetAttributeViewBean = new TypeWidgetAttributeViewBean(pTypeWidgetAttribute);
        this.mEnumTypeWidgetAttribute = pTypeWidgetAttribute.getType();
        this.mBooleanValue = pTypeWidgetAttribute.getBooleanValue();
        this.mStringValue = pTypeWidgetAttribute.getStringValue();
        // The icon is optional. Without one, mIconViewBean stays null, and update then clears the
        // entity's icon.
        if (pTypeWidgetAttribute.getIcon() != null) {
            this.mIconViewBean = new IconViewBean(pTypeWidgetAttribute.getIcon());
        }
    }

    @Override
    public WidgetAttribute update(WidgetAttribute pDataEntity) {
        pDataEntity = super.update(pDataEntity);
        // mTypeWidgetAttributeViewBean must be set before this call, either by the template
        // constructor or by fill, or this line throws.
        pDataEntity.setTypeWidgetAttribute(this.mTypeWidgetAttributeViewBean.create());
        pDataEntity.setType(this.mEnumTypeWidgetAttribute);
        pDataEntity.setBooleanValue(this.mBooleanValue);
        pDataEntity.setStringValue(this.mStringValue);
        // The else branch matters: setting null removes an icon the entity had before, so the
        // entity ends up matching the bean.
        if (this.mIconViewBean != null) {
            pDataEntity.setIcon(this.mIconViewBean.create());
        } else {
            pDataEntity.setIcon(null);
        }
        return pDataEntity;
    }

    @Override
    public void fill(WidgetAttribute pDataEntity) {
        super.fill(pDataEntity);
        this.mTypeWidgetAttributeViewBean = new TypeWidgetAttributeViewBean(pDataEntity.getTypeWidgetAttribute());
        this.mEnumTypeWidgetAttribute = pDataEntity.getType();
        this.mBooleanValue = pDataEntity.getBooleanValue();
        this.mStringValue = pDataEntity.getStringValue();
        // If the entity has no icon, the previous mIconViewBean is kept, which is null on a fresh
        // bean.
        if (pDataEntity.getIcon() != null) {
            this.mIconViewBean = new IconViewBean(pDataEntity.getIcon());
        }
    }

    @Override
    protected WidgetAttribute newInstance() {
        return new WidgetAttribute();
    }

    /**
     * <b>getEnumTypeWidgetAttribute</b>
     *
     * @return the mEnumTypeWidgetAttribute
     */
    public EnumTypeWidgetAttribute getEnumTypeWidgetAttribute() {
        return mEnumTypeWidgetAttribute;
    }

    /**
     * <b>getBooleanValue</b>
     *
     * @return the mBooleanValue
     */
    public Boolean getBooleanValue() {
        return mBooleanValue;
    }

    /**
     * <b>getStringValue</b>
     *
     * @return the mStringValue
     */
    public String getStringValue() {
        return mStringValue;
    }

    /**
     * <b>getIconViewBean</b>
     *
     * @return the mIconViewBean
     */
    public IconViewBean getIconViewBean() {
        return mIconViewBean;
    }

}
