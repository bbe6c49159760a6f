/*
 * Maps a response type to and from a bean of Integer id and label, with no audited fields. create
 * assigns the bean's id to a fresh entity and passes it to update, which sets only the label; fill
 * reads both and delete returns null.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common;

import com.seltaren.eezytrace.api.v3.bean.paramBean.AbstractUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.common.TypeResponse;

public class TypeResponseParamBean extends AbstractUpdateParamBean<TypeResponse>{

    private Integer id;
    private String label;

    public TypeResponseParamBean() {

    }

    @Override
    protected TypeResponse newInstance() throws PlatformException {
        return new TypeResponse();
    }

    @Override
    public void fill(TypeResponse entity) {
        this.id = entity.getId();
        this.label = entity.getLabel();
    }

    @Override
    public TypeResponse create() throws PlatformException {
        TypeResponse result = newInstance();
        // Setting the id first matters because update leaves the key alone; id 4 with label "Yes"
        // yields an entity with id 4 and that label.
        result.setId(this.id);
        return update(result);
    }

    @Override
    public TypeResponse update(TypeResponse entity) throws PlatformException {
        // Existing entities keep their id; only the label is overwritten, a null label included.
        entity.setLabel(this.label);
        return entity;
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
    public TypeResponse delete(TypeResponse model) {
        return null;
    }

}
