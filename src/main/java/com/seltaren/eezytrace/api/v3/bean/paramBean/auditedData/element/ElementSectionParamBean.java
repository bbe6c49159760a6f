/*
 * Flattens an element-to-section link into the ids of its section and element. In fill, the parent
 * copies the audited fields and then both ids are read from the entity. No update override is
 * declared, so setSection and setElement change only this bean.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.element.ElementSection;

public class ElementSectionParamBean extends AbstractAuditedDataParamBean<ElementSection> {

    private Long section;

    private Long element;

    @Override
    protected ElementSection newInstance() throws PlatformException {
        return new ElementSection();
    }

    @Override
    public void fill(ElementSection entity) {
        super.fill(entity);
        // The entity must have both a section and an element, or fill throws NullPointerException.
        // The element id comes from getId here, whereas the attribute beans read getIdOnServer.
        this.section = entity.getSection().getId();
        this.element = (long) entity.getElement().getId().intValue();
    }

    /**
     * @return the section
     */
    public Long getSection() {
        return section;
    }

    /**
     * @param section the section to set
     */
    public void setSection(Long section) {
        this.section = section;
    }

    /**
     * @return the element
     */
    public Long getElement() {
        return element;
    }

    /**
     * @param element the element to set
     */
    public void setElement(Long element) {
        this.element = element;
    }

}
