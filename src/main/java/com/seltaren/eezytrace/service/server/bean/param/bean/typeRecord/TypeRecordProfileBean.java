/*
 * Carries the link between a record type and a profile as two ids. fill reads both ids from the
 * linked entities. update turns them back into entities through TypeRecordDAO and ProfileDAO,
 * after the parent has applied the audited fields.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.ProfileDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordProfile;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class TypeRecordProfileBean extends AbstractAuditedBean<TypeRecordProfile> {
    private Long typeRecord;

    private Long profile;

    @Override
    public void fill(TypeRecordProfile typeRecordProfile) throws PlatformException {
        super.fill(typeRecordProfile);
        // Both links are required here. A TypeRecordProfile with no type record or no profile
        // throws a NullPointerException.
        this.typeRecord = typeRecordProfile.getTypeRecord().getId();
        this.profile = typeRecordProfile.getProfile().getId();
    }

    @Override
    public TypeRecordProfile update(TypeRecordProfile typeRecordProfile) throws PlatformException {
        typeRecordProfile = super.update(typeRecordProfile);
        // There is no null check, unlike the optional links of TypeRecordBean. Each id goes
        // straight to findById, and its result, whatever it is, replaces the current link.
        typeRecordProfile.setTypeRecord(TypeRecordDAO.getInstance().findById(typeRecord));
        typeRecordProfile.setProfile(ProfileDAO.getInstance().findById(profile));

        return typeRecordProfile;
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
