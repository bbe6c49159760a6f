/*
 * Groups seven lists of record type beans, covering record types, their sections and profiles,
 * controls, corrective actions, actions and action redirection relations, into one object
 * extending AbstractCompositeBean. The constructor allocates every list as an empty ArrayList, and
 * each of the seven getter and setter pairs simply returns or replaces the stored reference.
 * Because no copy is taken either way, a list obtained from a getter and edited by the caller
 * changes this bean, and a list handed to a setter stays shared with whoever passed it.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord.TypeActionBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord.TypeActionRedirectionRelationBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord.TypeControlBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord.TypeRecordActionCorrectiveBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord.TypeRecordBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord.TypeRecordProfileBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord.TypeRecordSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class TypeRecordCompositeBean extends AbstractCompositeBean {

    /**
     * The seven fields hold independent lists, and nothing here checks that entries in one list
     * refer to entries in another.
     */
    private List<TypeRecordBean> typeRecords;
    private List<TypeRecordSectionBean> typeRecordSections;
    private List<TypeRecordProfileBean> typeRecordProfiles;
    private List<TypeControlBean> typeControls;
    private List<TypeRecordActionCorrectiveBean> typeRecordActionCorrectives;
    private List<TypeActionBean> typeActions;
    /**
     * Unlike the other six fields, this name carries a Beans suffix, which the getter and setter
     * names repeat.
     */
    private List<TypeActionRedirectionRelationBean> typeActionRedirectionRelationBeans;

    /**
     * All seven lists start empty, so a bean that is never filled yields empty lists from every
     * getter rather than null.
     */
    public TypeRecordCompositeBean() {
        typeRecords = new ArrayList<>();
        typeRecordSections = new ArrayList<>();
        typeRecordProfiles = new ArrayList<>();
        typeControls = new ArrayList<>();
        typeRecordActionCorrectives = new ArrayList<>();
        typeActions = new ArrayList<>();
        typeActionRedirectionRelationBeans = new ArrayList<>();
    }

    public List<TypeRecordBean> getTypeRecords() {
        return typeRecords;
    }

    public void setTypeRecords(List<TypeRecordBean> typeRecords) {
        this.typeRecords = typeRecords;
    }

    public List<TypeRecordSectionBean> getTypeRecordSections() {
        return typeRecordSections;
    }

    public void setTypeRecordSections(List<TypeRecordSectionBean> typeRecordSections) {
        this.typeRecordSections = typeRecordSections;
    }

    public List<TypeRecordProfileBean> getTypeRecordProfiles() {
        return typeRecordProfiles;
    }

    public void setTypeRecordProfiles(List<TypeRecordProfileBean> typeRecordProfiles) {
        this.typeRecordProfiles = typeRecordProfiles;
    }

    public List<TypeControlBean> getTypeControls() {
        return typeControls;
    }

    public void setTypeControls(List<TypeControlBean> typeControls) {
        this.typeControls = typeControls;
    }

    public List<TypeRecordActionCorrectiveBean> getTypeRecordActionCorrectives() {
        return typeRecordActionCorrectives;
    }

    public void setTypeRecordActionCorrectives(List<TypeRecordActionCorrectiveBean> typeRecordActionCorrectives) {
        this.typeRecordActionCorrectives = typeRecordActionCorrectives;
    }

    public List<TypeActionBean> getTypeActions() {
        return typeActions;
    }

    public void setTypeActions(List<TypeActionBean> typeActions) {
        this.typeActions = typeActions;
    }

    public List<TypeActionRedirectionRelationBean> getTypeActionRedirectionRelationBeans() {
        return typeActionRedirectionRelationBeans;
    }

    /**
     * Stores the reference unchecked, so passing null makes getTypeActionRedirectionRelationBeans
     * return null from then on.
     */
    public void setTypeActionRedirectionRelationBeans(List<TypeActionRedirectionRelationBean> typeActionRedirectionRelationBeans) {
        this.typeActionRedirectionRelationBeans = typeActionRedirectionRelationBeans;
    }
}
