/*
 * Maps a feedstock to and from a bean that holds its type as the enum constant's name. In fill,
 * the parent fills the product fields and then name() of the type is stored. In update, the parent
 * applies its fields and then the string is turned back into an EnumTypeFeedstock.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.feedstock;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataProductParamBean;
import com.seltaren.eezytrace.common.enums.EnumTypeFeedstock;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.feedstock.Feedstock;

public class FeedstockParamBean extends AbstractAuditedDataProductParamBean<Feedstock> {

    private String  type;

    @Override
    protected Feedstock newInstance() throws PlatformException {
        return new Feedstock();
    }

    @Override
    public void fill(Feedstock entity) {
        super.fill(entity);
        type = entity.getType().name();
    }

    @Override
    public Feedstock update(Feedstock entity) throws PlatformException {
        entity = super.update(entity);
        // valueOf needs the exact constant name: a null type throws NullPointerException, and an
        // unknown or differently cased name throws IllegalArgumentException.
        entity.setType(EnumTypeFeedstock.valueOf(type));
        return entity;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

}
