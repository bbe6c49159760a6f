/*
 * Holds one attribute code together with the list of child attribute beans that share it.
 * ElementWithAttributesBean builds these while grouping an element's active attributes by code.
 */
package com.seltaren.eezytrace.beans.bonLivraison;

import com.seltaren.eezyandroidlib.beans.AbstractBean;

import java.util.ArrayList;
import java.util.List;

public class ElementAttributesBean extends AbstractBean<List<ChildElementAttributeBean>> {

    private String code;

    private List<ChildElementAttributeBean> attributes = new ArrayList<>();

    @Override
    public void fill(List<ChildElementAttributeBean> list) {
        // Copies the given list into a new ArrayList, so later changes to the caller's list do not
        // reach this bean.
        this.attributes = new ArrayList<>(list);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ChildElementAttributeBean> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<ChildElementAttributeBean> attributes) {
        this.attributes = attributes;
    }
}
