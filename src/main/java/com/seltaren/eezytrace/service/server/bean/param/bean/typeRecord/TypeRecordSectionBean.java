/*
 * Carries the link between a record type and a section as two ids. fill copies both ids out of the
 * linked entities. update resolves them through SectionDAO and TypeRecordDAO once the parent has
 * applied the audited fields. Together these let a TypeRecordSections row be edited by ids alone.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordSections;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class TypeRecordSectionBean extends AbstractAuditedBean<TypeRecordSections> {
    private Long section;

    private Long typeRecord;

    @Override
    public void fill(TypeRecordSections typeRecordSections) throws PlatformException {
        super.fill(typeRecordSections);
        // Both the section and the type record must be set on the entity. A missing one makes
        // getId() throw a NullPointerException.
        this.section = typeRecordSections.getSection().getId();
        this.typeRecord = typeRecordSections.getTypeRecord().getId();
    }

    @Override
    public TypeRecordSections update(TypeRecordSections typeRecordSections) throws PlatformException {
        typeRecordSections = super.update(typeRecordSections);
        // Both ids are looked up without a null check. The values found replace the current
        // section and type record, so both ids should be set before update is called.
        typeRecordSections.setSection(SectionDAO.getInstance().findById(section));
        typeRecordSections.setTypeRecord(TypeRecordDAO.getInstance().findById(typeRecord));

        return typeRecordSections;
    }

    @Override
    protected TypeRecordSections newInstance() throws PlatformException {
        return new TypeRecordSections();
    }

    public Long getSection() {
        return section;
    }

    public void setSection(Long section) {
        this.section = section;
    }

    public Long getTypeRecord() {
        return typeRecord;
    }

    public void setTypeRecord(Long typeRecord) {
        this.typeRecord = typeRecord;
    }
}
