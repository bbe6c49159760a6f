/*
 * Carries parallel lists of parameter beans in one envelope: record types and their related
 * definitions, data types, and the pieces of widgets. Each list starts empty and is read or
 * replaced only through its getter and setter pair. No method here links one list to another, so
 * any matching between entries of different lists is left to the code that reads the envelope. The
 * class adds no fill or update logic of its own and relies on the parent for everything else.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.instance.DataTypeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.TypeActionParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.TypeActionRedirectionRelationParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.TypeControlParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.TypeRecordActionCorrectiveParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.TypeRecordParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.TypeRecordProfileParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.TypeRecordSectionParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.typeWidget.TypeWidgetAttributeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.typeWidget.TypeWidgetComponentParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.typeWidget.TypeWidgetParamBean;

import java.util.ArrayList;
import java.util.List;

public class TypeRecordEnvelopBean extends AbstractEnvelopBean {

    /**
     * Every list field starts as an empty ArrayList, so each getter returns a non-null list until
     * its setter is given null.
     */
    private List<TypeRecordParamBean> typeRecordParamBeans = new ArrayList<>();
    private List<TypeRecordSectionParamBean> typeRecordSectionParamBeans = new ArrayList<>();
    private List<TypeRecordProfileParamBean> typeRecordProfileParamBeans = new ArrayList<>();
    private List<TypeActionParamBean> typeActionParamBeans = new ArrayList<>();
    /**
     * Redirection relations are kept in their own flat list in this envelope, beside the action
     * beans rather than grouped under them here.
     */
    private List<TypeActionRedirectionRelationParamBean> typeActionRedirectionRelationParamBeans = new ArrayList<>();
    private List<TypeControlParamBean> typeControlParamBeans = new ArrayList<>();
    private List<TypeRecordActionCorrectiveParamBean> typeRecordActionCorrectiveParamBeans = new ArrayList<>();

    /**
     * Data type beans share the envelope with the record type lists, but nothing in this class
     * ties a data type entry to a particular record type.
     */
    private List<DataTypeParamBean> dataTypeParamBeans = new ArrayList<>();

    /**
     * The three widget lists are independent; no code here keeps them the same length or in
     * matching order.
     */
    private List<TypeWidgetComponentParamBean> typeWidgetComponentParamBeans = new ArrayList<>();
    private List<TypeWidgetParamBean> typeWidgetParamBeans = new ArrayList<>();
    private List<TypeWidgetAttributeParamBean> typeWidgetAttributeParamBeans = new ArrayList<>();

    /**
     * Returns the held list itself, not a copy, so adding to the result changes what this envelope
     * carries.
     */
    public List<TypeRecordParamBean> getTypeRecordParamBeans() {
        return typeRecordParamBeans;
    }

    /**
     * Stores the given list reference as is and replaces the current one; a null argument makes
     * the matching getter return null afterwards.
     */
    public void setTypeRecordParamBeans(List<TypeRecordParamBean> typeRecordParamBeans) {
        this.typeRecordParamBeans = typeRecordParamBeans;
    }

    public List<TypeRecordSectionParamBean> getTypeRecordSectionParamBeans() {
        return typeRecordSectionParamBeans;
    }

    public void setTypeRecordSectionParamBeans(List<TypeRecordSectionParamBean> typeRecordSectionParamBeans) {
        this.typeRecordSectionParamBeans = typeRecordSectionParamBeans;
    }

    public List<TypeRecordProfileParamBean> getTypeRecordProfileParamBeans() {
        return typeRecordProfileParamBeans;
    }

    public void setTypeRecordProfileParamBeans(List<TypeRecordProfileParamBean> typeRecordProfileParamBeans) {
        this.typeRecordProfileParamBeans = typeRecordProfileParamBeans;
    }

    public List<TypeActionParamBean> getTypeActionParamBeans() {
        return typeActionParamBeans;
    }

    public void setTypeActionParamBeans(List<TypeActionParamBean> typeActionParamBeans) {
        this.typeActionParamBeans = typeActionParamBeans;
    }

    public List<TypeActionRedirectionRelationParamBean> getTypeActionRedirectionRelationParamBeans() {
        return typeActionRedirectionRelationParamBeans;
    }

    public void setTypeActionRedirectionRelationParamBeans(List<TypeActionRedirectionRelationParamBean> typeActionRedirectionRelationParamBeans) {
        this.typeActionRedirectionRelationParamBeans = typeActionRedirectionRelationParamBeans;
    }

    public List<TypeControlParamBean> getTypeControlParamBeans() {
        return typeControlParamBeans;
    }

    public void setTypeControlParamBeans(List<TypeControlParamBean> typeControlParamBeans) {
        this.typeControlParamBeans = typeControlParamBeans;
    }

    public List<TypeRecordActionCorrectiveParamBean> getTypeRecordActionCorrectiveParamBeans() {
        return typeRecordActionCorrectiveParamBeans;
    }

    public void setTypeRecordActionCorrectiveParamBeans(List<TypeRecordActionCorrectiveParamBean> typeRecordActionCorrectiveParamBeans) {
        this.typeRecordActionCorrectiveParamBeans = typeRecordActionCorrectiveParamBeans;
    }

    public List<DataTypeParamBean> getDataTypeParamBeans() {
        return dataTypeParamBeans;
    }

    public void setDataTypeParamBeans(List<DataTypeParamBean> dataTypeParamBeans) {
        this.dataTypeParamBeans = dataTypeParamBeans;
    }

    public List<TypeWidgetComponentParamBean> getTypeWidgetComponentParamBeans() {
        return typeWidgetComponentParamBeans;
    }

    public void setTypeWidgetComponentParamBeans(List<TypeWidgetComponentParamBean> typeWidgetComponentParamBeans) {
        this.typeWidgetComponentParamBeans = typeWidgetComponentParamBeans;
    }

    public List<TypeWidgetParamBean> getTypeWidgetParamBeans() {
        return typeWidgetParamBeans;
    }

    public void setTypeWidgetParamBeans(List<TypeWidgetParamBean> typeWidgetParamBeans) {
        this.typeWidgetParamBeans = typeWidgetParamBeans;
    }

    public List<TypeWidgetAttributeParamBean> getTypeWidgetAttributeParamBeans() {
        return typeWidgetAttributeParamBeans;
    }

    /**
     * Like the other setters, it keeps no copy, so later changes to the caller's list show through
     * this envelope.
     */
    public void setTypeWidgetAttributeParamBeans(List<TypeWidgetAttributeParamBean> typeWidgetAttributeParamBeans) {
        this.typeWidgetAttributeParamBeans = typeWidgetAttributeParamBeans;
    }
}
