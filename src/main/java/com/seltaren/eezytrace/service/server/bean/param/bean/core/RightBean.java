/*
 * Copies a right's label and code between a Right entity and this bean, on top of the audited base
 * bean. fill takes both values after the base copy, update sets them on the entity the base update
 * returns, and newInstance supplies an empty Right.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.core;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Right;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class RightBean extends AbstractAuditedBean<Right> {
    private String label;

    private String code;

    @Override
    public void fill(Right right) throws PlatformException {
        super.fill(right);
        this.label = right.getLabel();
        this.code = right.getCode();
    }

    @Override
    public Right update(Right right) throws PlatformException {
    	// Reassigned so that label and code land on the instance the base update hands back.
    	right = super.update(right);
        right.setLabel(label);
        right.setCode(code);
        return right;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    @Override
    protected Right newInstance() throws PlatformException {
        return new Right();
    }

    public void setCode(String code) {
        this.code = code;
    }
}
