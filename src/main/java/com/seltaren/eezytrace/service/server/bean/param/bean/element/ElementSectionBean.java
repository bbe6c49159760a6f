/*
 * Links an element to a section as a bean of two ids. fill records the section id and the
 * element's getId value after the base fill. update, after the base update, loads the section with
 * SectionDAO.loadById and the element with ElementDAO.loadByIdOnServer using the stored element
 * value.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.element;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.models.element.ElementSection;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataBean;

public class ElementSectionBean extends AbstractAuditedDataBean<ElementSection> {

    private Long section;

    /**
     * Held as Integer while section is Long; this Integer is the value that update passes to
     * loadByIdOnServer.
     */
    private Integer element;

    @Override
    public void fill(ElementSection elementSection) throws PlatformException {
        super.fill(elementSection);
        // Both the section and the element must be set on the entity, since getId is called on
        // each.
        this.section = elementSection.getSection().getId();
        this.element = elementSection.getElement().getId();
    }

    @Override
    public ElementSection update(ElementSection elementSection) throws PlatformException {
        // The section and element are set on the object returned by super.update, which is then
        // returned.
        elementSection = super.update(elementSection);
        elementSection.setSection(SectionDAO.getInstance().loadById(this.section));
        elementSection.setElement(ElementDAO.getInstance().loadByIdOnServer(this.element));
        return elementSection;
    }

    @Override
    protected ElementSection newInstance() throws PlatformException {
        return new ElementSection();
    }

    public Long getSection() {
        return section;
    }

    public void setSection(Long pSection) {
        this.section = pSection;
    }

    public Integer getElement() {
        return element;
    }

    public void setElement(Integer pElement) {
        this.element = pElement;
    }
}
