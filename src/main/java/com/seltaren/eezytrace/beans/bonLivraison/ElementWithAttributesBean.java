/*
 * Turns an Element into a view of its active attributes grouped by attribute code, with one
 * ElementAttributesBean per distinct code. All the grouping happens once, in the constructor;
 * after that the getters only return what was built.
 */
package com.seltaren.eezytrace.beans.bonLivraison;

import com.seltaren.eezyandroidlib.helper.BeanHelper;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElementWithAttributesBean {

    private String code;

    private final Element element;

    private List<ElementAttributesBean> attributes;


    public ElementWithAttributesBean(Element element) {
        this.element = element;

        // Groups the active attributes of the element by attribute code
        Map<String, ElementAttributesBean> map = new HashMap<>();
        // Inactive attributes are skipped. Each active one is converted to a
        // ChildElementAttributeBean through BeanHelper.
        for (ElementAttribute elementAttribute : element.getAttributes()) {
            if (elementAttribute.isActive()) {
                ChildElementAttributeBean childElementAttributeBean = BeanHelper.toBean(elementAttribute, ChildElementAttributeBean.class);

                ElementAttributesBean elementAttributesBean;
                // The first attribute seen for a code creates the group and sets its code. Later
                // attributes with the same code are appended to that group. For example, codes A,
                // B, A give two groups: A with two children and B with one.
                if (map.get(elementAttribute.getAttribute().getCode()) != null) {
                    elementAttributesBean = map.get(elementAttribute.getAttribute().getCode());

                } else {
                    elementAttributesBean = new ElementAttributesBean();
                     elementAttributesBean.setCode(elementAttribute.getAttribute().getCode());
                }
                elementAttributesBean.getAttributes().add(childElementAttributeBean);
                // Putting an existing group back under the same key replaces it with itself, so
                // re-running this line for a known code does no harm.
                map.put(elementAttribute.getAttribute().getCode(), elementAttributesBean);
            }
        }
        // The groups come from HashMap.values(), so the list order follows hashing and not the
        // order of the element's attributes.
        this.attributes = new ArrayList<>(map.values());
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ElementAttributesBean> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<ElementAttributesBean> attributes) {
        this.attributes = attributes;
    }
}
