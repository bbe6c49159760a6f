/*
 * Join row linking one type record to one section. TypeRecord's section collection and its
 * active-section filter read these rows; the active flag is inherited, since it is not declared
 * here. Both links are auto-refreshed, so a loaded row comes with full objects.
 */
package com.seltaren.eezytrace.models.typeRecord;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TypeRecordSections.TABLE_NAME)
public class TypeRecordSections extends AbstractAuditedEntity {
    public static final String TABLE_NAME = "type_record_sections";

    public static final String SECTION_ID_FIELD_NAME = "section_id";
    public static final String TYPE_RECORD_ID_FIELD_NAME = "type_record_id";

    /**
     * Fetched with the row. Level 1 stops ORMLite from also refreshing that TypeRecord's own
     * foreign fields, which also ends the loop back to this row.
     */
    @DatabaseField(columnName = TYPE_RECORD_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, indexName = "type_record_sections_type_record_idx")
    private TypeRecord typeRecord;

    /**
     * The section is loaded with the row. Its own foreign fields keep only ids because of the
     * refresh level.
     */
    @DatabaseField(columnName = SECTION_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, indexName = "type_record_sections_section_idx")
    private Section section;

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public TypeRecord getTypeRecord() {
        return typeRecord;
    }

    public void setTypeRecord(TypeRecord typeRecord) {
        this.typeRecord = typeRecord;
    }
}
