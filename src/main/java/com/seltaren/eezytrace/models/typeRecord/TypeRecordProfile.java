/*
 * Join row linking one type record to one profile. TypeRecord's profile collection is made of
 * these rows. Neither link is auto-refreshed, so loaded objects carry only their ids.
 */
package com.seltaren.eezytrace.models.typeRecord;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.Profile;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TypeRecordProfile.TABLE_NAME)
public class TypeRecordProfile extends AbstractAuditedEntity {

    public static final String TABLE_NAME = "type_record_profiles";

    public static final String TYPE_RECORD_ID_FIELD_NAME = "type_record_id";
    public static final String PROFILE_ID_FIELD_NAME = "profile_id";

    /**
     * Reading this row fills only the TypeRecord's id. Anything more needs an explicit refresh or
     * lookup.
     */
    @DatabaseField(columnName = TYPE_RECORD_ID_FIELD_NAME, foreign = true, indexName = "type_record_profiles_type_record_idx")
    private TypeRecord typeRecord;

    @DatabaseField(columnName = PROFILE_ID_FIELD_NAME, foreign = true, indexName = "type_record_profiles_profile_idx")
    private Profile profile;

    public TypeRecordProfile() {
        super();
    }

    public TypeRecord getTypeRecord() {
        return typeRecord;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setTypeRecord(TypeRecord typeRecord) {
        this.typeRecord = typeRecord;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}
