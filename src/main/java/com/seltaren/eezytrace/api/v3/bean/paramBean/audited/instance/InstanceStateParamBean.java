/*
 * Copies an instance state's name between the bean and the entity, on top of the inherited fill
 * and update.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.instance;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.instance.InstanceState;

public class InstanceStateParamBean extends AbstractAuditedUpdateParamBean<InstanceState> {
    private String name;

    @Override
    public void fill(InstanceState instanceState) {
        super.fill(instanceState);
        this.setName(instanceState.getName());
    }

    @Override
    public InstanceState update(InstanceState instanceState) throws PlatformException {
        instanceState = super.update(instanceState);
        // The name is set after super.update, so this value wins over anything the base class
        // writes to it.
        instanceState.setName(this.name);
        return instanceState;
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
