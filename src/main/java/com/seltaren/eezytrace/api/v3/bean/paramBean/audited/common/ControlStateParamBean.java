/*
 * Maps a control state, keyed by an Integer id, to and from an id-and-label bean that extends the
 * plain update base rather than the audited one. create builds a fresh entity, stamps it with the
 * bean's id and passes it through update, which copies only the label.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common;

import com.seltaren.eezytrace.api.v3.bean.paramBean.AbstractUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.common.ControlState;

public class ControlStateParamBean extends AbstractUpdateParamBean<ControlState>{

    private Integer id;
    private String label;

    public ControlStateParamBean() {

    }

    @Override
    protected ControlState newInstance() throws PlatformException {
        return new ControlState();
    }

    @Override
    public void fill(ControlState entity) {
        // No base fill is called, so id and label are the only values copied out.
        this.id = entity.getId();
        this.label = entity.getLabel();
    }

    @Override
    public ControlState update(ControlState state) throws PlatformException {
        state.setLabel(this.label);
        return state;
    }

    @Override
    public ControlState create() throws PlatformException {
        // The id is set here rather than in update, so updating an existing state never changes
        // its key; for id 3 and label "Open", create returns a state holding both.
        ControlState result = newInstance();
        result.setId(this.id);
        return update(result);
    }

    @Override
    public ControlState delete(ControlState entity) {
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
