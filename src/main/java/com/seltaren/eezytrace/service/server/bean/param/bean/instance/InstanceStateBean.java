/*
 * Moves an InstanceState's name between entity and bean, layered on the audited base bean. fill
 * and update each call the base version first and then handle the name, and newInstance returns an
 * empty InstanceState.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.instance;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.instance.InstanceState;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class InstanceStateBean extends AbstractAuditedBean<InstanceState> {

    private String name;

    @Override
    public void fill(InstanceState instanceState) throws PlatformException {
        super.fill(instanceState);
        this.name = instanceState.getName();
    }

    @Override
    public InstanceState update(InstanceState instanceState) throws PlatformException {
        InstanceState instanceState1 = super.update(instanceState);
        // There is no null check here, so a bean with no name clears the entity's name.
        instanceState1.setName(name);
        return instanceState1;
    }

    @Override
    protected InstanceState newInstance() throws PlatformException {
        return new InstanceState();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
