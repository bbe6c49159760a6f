/*
 * Transfers an InstanceDataType between the entity and a flat bean of strings. fill copies the
 * name and stores the type and code enums by their constant names. update writes them back onto
 * the entity returned by the audited base update, turning the names into enums with valueOf. The
 * setters let the bean be populated field by field before update is called.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.instance;

import com.seltaren.eezytrace.common.enums.EnumInstanceDataType;
import com.seltaren.eezytrace.common.enums.EnumInstanceDataTypeCode;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.instance.InstanceDataType;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class InstanceDataTypeBean extends AbstractAuditedBean<InstanceDataType>{
    private String name;
    private String type;
    private String code;

    @Override
    public void fill(InstanceDataType instanceDataType) throws PlatformException {
        super.fill(instanceDataType);
        this.name = instanceDataType.getName();
        // A null enum on the entity leaves the bean field as it was, so a reused bean can keep an
        // older name.
        if(instanceDataType.getType() != null)
            this.type = instanceDataType.getType().name();
        if(instanceDataType.getCode() != null)
            this.code = instanceDataType.getCode().name();
    }

    @Override
    public InstanceDataType update(final InstanceDataType instanceDataType) throws PlatformException {
        InstanceDataType instanceDataType1 = super.update(instanceDataType);
        instanceDataType1.setName(name);
        // valueOf needs the exact constant name and throws IllegalArgumentException on any other
        // value. A null type or code skips the setter, so the entity keeps its current value,
        // while a null name is always written through.
        if(type != null)
            instanceDataType1.setType(EnumInstanceDataType.valueOf(type));
        if(this.code != null)
            instanceDataType1.setCode(EnumInstanceDataTypeCode.valueOf(code));
        return instanceDataType1;
    }

    @Override
    protected InstanceDataType newInstance() throws PlatformException {
        return new InstanceDataType();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
