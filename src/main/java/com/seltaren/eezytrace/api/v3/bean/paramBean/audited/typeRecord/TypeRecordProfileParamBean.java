/*
 * Represents a link between a record type and a profile as the ids of its two ends. Only fill is
 * overridden, so writing back uses the inherited update unchanged. newInstance supplies an empty
 * TypeRecordProfile for the parent to fill when no existing entity is given.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordProfile;

public class TypeRecordProfileParamBean extends AbstractAuditedUpdateParamBean<TypeRecordProfile> {

    private Long typeRecord;
    private Long profile;




    @Override
    public void fill(TypeRecordProfile element) {
        super.fill(element);
        // Both links must be non-null, otherwise getId() throws a NullPointerException.
        this.typeRecord = element.getTypeRecord().getId();
        this.profile = element.getProfile().getId();
    }

    @Override
    protected TypeRecordProfile newInstance() throws PlatformException {
        return new TypeRecordProfile();
    }

    public Long getTypeRecord() {
        return typeRecord;
    }

    public void setTypeRecord(Long typeRecord) {
        this.typeRecord = typeRecord;
    }

    public Long getProfile() {
        return profile;
    }

    public void setProfile(Long profile) {
        this.profile = profile;
    }
}
