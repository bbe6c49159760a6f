/*
 * Represents a link between a record type and a section as the two linked ids. fill reads them
 * from the entity, writing back is left to the inherited update, and newInstance yields an empty
 * TypeRecordSections for the parent.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordSections;

public class TypeRecordSectionParamBean extends AbstractAuditedUpdateParamBean<TypeRecordSections> {

    private Long section;
    private Long typeRecord;

    @Override
    public void fill(TypeRecordSections element) {
        super.fill(element);
        // Section and type record must both be set on the entity, or getId() throws a
        // NullPointerException.
        this.section = element.getSection().getId();
        this.typeRecord = element.getTypeRecord().getId();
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
