/*
 * Maps an anomaly-reason type between its entity and a bean of Integer id and label, using the
 * plain update base. fill copies both values, create builds a new entity carrying the bean's id
 * before update sets its label, and delete returns null.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common;

import com.seltaren.eezytrace.api.v3.bean.paramBean.AbstractUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.common.TypeAnomalyReason;

public class TypeAnomalyReasonParamBean extends AbstractUpdateParamBean<TypeAnomalyReason>{

    private Integer id;
    private String label;

    public TypeAnomalyReasonParamBean() {

    }

    @Override
    protected TypeAnomalyReason newInstance() throws PlatformException {
        return new TypeAnomalyReason();
    }

    @Override
    public void fill(TypeAnomalyReason entity) {
        this.id = entity.getId();
        this.label = entity.getLabel();
    }

    @Override
    public TypeAnomalyReason create() throws PlatformException {
        TypeAnomalyReason result = newInstance();
        // update only writes the label, so this is where the key is assigned; a null id here gives
        // the new entity a null id.
        result.setId(this.id);
        return update(result);
    }

    @Override
    public TypeAnomalyReason update(TypeAnomalyReason model) throws PlatformException {
        // Mutates and returns the same model, leaving its id as it was.
        model.setLabel(this.label);
        return model;
    }

    @Override
    public TypeAnomalyReason delete(TypeAnomalyReason model) {
        return null;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    

}
