/*
 * Maps an InstanceRelationType's name between entity and bean on top of the audited base fields.
 * fill reads the name after the base fill, update writes it onto the entity that the base update
 * returns, and newInstance provides an empty InstanceRelationType.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.instance;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.instance.InstanceRelationType;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class InstanceRelationTypeBean extends AbstractAuditedBean<InstanceRelationType> {
    private String name;

    @Override
    public void fill(InstanceRelationType instanceRelationType) throws PlatformException {
        super.fill(instanceRelationType);
        this.name = instanceRelationType.getName();
    }

    @Override
    public InstanceRelationType update(InstanceRelationType instanceRelationType) throws PlatformException {
         InstanceRelationType instanceRelationType1 = super.update(instanceRelationType);
         // The name is written even when null, overwriting whatever the entity held.
         instanceRelationType1.setName(name);
         return instanceRelationType1;
    }

    @Override
    protected InstanceRelationType newInstance() throws PlatformException {
        return new InstanceRelationType();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
