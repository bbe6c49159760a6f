/*
 * Maps a record state, identified by an Integer id, to and from a bean of id and label that
 * extends the plain update base. create makes a new state, gives it the bean's id and hands it to
 * update, which copies only the label; delete returns null.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common;

import com.seltaren.eezytrace.api.v3.bean.paramBean.AbstractUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.common.RecordState;

public class RecordStateParamBean extends AbstractUpdateParamBean<RecordState>{

    private Integer id;
    private String label;

    public RecordStateParamBean() {

    }

    @Override
    public void fill(RecordState entity) {
        this.id = entity.getId();
        this.label = entity.getLabel();
    }

    @Override
    public RecordState create() throws PlatformException {
        RecordState result = newInstance();
        // The id has to be set before update because update never touches it; with id 2 and label
        // "Closed", create yields a state holding both.
        result.setId(this.id);
        return update(result);
    }

    @Override
    public RecordState update(RecordState entity) throws PlatformException {
        entity.setLabel(this.label);
        return entity;
    }

    @Override
    protected RecordState newInstance() throws PlatformException {
        return new RecordState();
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

    @Override
    public RecordState delete(RecordState model) {
        return null;
    }

}
