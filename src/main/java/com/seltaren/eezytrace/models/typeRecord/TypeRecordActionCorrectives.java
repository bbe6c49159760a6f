/*
 * Join row linking one type record to one corrective action, together with a required conformity
 * level. TypeRecord's corrective-action collection is made of these rows; ORMLite finds them
 * through the single TypeRecord foreign field declared here. Neither foreign field is
 * auto-refreshed, so a loaded row holds objects with only their ids set.
 */
package com.seltaren.eezytrace.models.typeRecord;

import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.common.ActionCorrective;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TypeRecordActionCorrectives.TABLE_NAME)
public class TypeRecordActionCorrectives extends AbstractAuditedEntity {

    public static final String TABLE_NAME = "type_record_actions_correctives";

    public static final String TYPE_RECORD_FIELD_NAME = "type_record";
    public static final String ACTION_CORRECTIVE_FIELD_NAME = "actionCorrective";
    public static final String TYPE_RECORD_ID_FIELD_NAME = "type_record_id";
    public static final String ACTION_CORRECTIVE_ID_FIELD_NAME = "action_corrective_id";
    public static final String CONFORMITY_LEVEL_COLUMN = "conformity_level";

    /**
     * Stored as the enum constant's name and declared NOT NULL, so a row cannot be saved without a
     * level.
     */
    @DatabaseField(canBeNull = false, columnName = CONFORMITY_LEVEL_COLUMN, dataType = DataType.ENUM_STRING)
    private EnumConformityLevel conformityLevel;

    /**
     * Without foreignAutoRefresh, reading this row fills only the id of the TypeRecord, and other
     * fields stay empty until the object is refreshed.
     */
    @DatabaseField(columnName = TYPE_RECORD_ID_FIELD_NAME, foreign = true, indexName = "type_record_actions_correctives_type_record_idx")
    private TypeRecord typeRecord;

    @DatabaseField(columnName = ACTION_CORRECTIVE_ID_FIELD_NAME, foreign = true, indexName = "type_record_actions_correctives_action_idx")
    private ActionCorrective actionCorrective;

    /**
     * ORMLite needs this no-arg constructor to create instances from rows.
     */
    public TypeRecordActionCorrectives() {
        super();
    }

    public TypeRecord getTypeRecord() {
        return typeRecord;
    }

    public ActionCorrective getActionCorrective() {
        return actionCorrective;
    }

    public void setTypeRecord(TypeRecord typeRecord) {
        this.typeRecord = typeRecord;
    }

    public void setActionCorrective(ActionCorrective actionCorrective) {
        this.actionCorrective = actionCorrective;
    }

    public EnumConformityLevel getConformityLevel() {
        return conformityLevel;
    }

    public void setConformityLevel(EnumConformityLevel conformityLevel) {
        this.conformityLevel = conformityLevel;
    }
}
