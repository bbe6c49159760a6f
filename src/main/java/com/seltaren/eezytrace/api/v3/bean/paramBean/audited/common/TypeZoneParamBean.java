/*
 * Maps a zone type between its entity and a bean of Integer id and label, using the plain update
 * base. fill copies both, create stamps a new entity with the bean's id and then calls update for
 * the label, and delete returns null.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common;

import com.seltaren.eezytrace.api.v3.bean.paramBean.AbstractUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.common.TypeZone;

public class TypeZoneParamBean extends AbstractUpdateParamBean<TypeZone>{

    private Integer id;
    private String label;

    public TypeZoneParamBean() {

    }

    @Override
    protected TypeZone newInstance() throws PlatformException {
        return new TypeZone();
    }

    @Override
    public void fill(TypeZone entity) {
        this.id = entity.getId();
        this.label = entity.getLabel();
    }

    @Override
    public TypeZone create() throws PlatformException {
        TypeZone result = newInstance();
        // The key comes from the bean because update never sets it; a bean with id 1 produces a
        // TypeZone with id 1.
        result.setId(this.id);
        return update(result);
    }

    @Override
    public TypeZone update(TypeZone entity) throws PlatformException {
        // Only the label changes on an existing zone, so calling update cannot give it another id.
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
    public TypeZone delete(TypeZone model) {
        return null;
    }

}
