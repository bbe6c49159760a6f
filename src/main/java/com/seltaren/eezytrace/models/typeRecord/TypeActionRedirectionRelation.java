/*
 * Maps type_action_redirection_relation, where each row links one TypeAction to a source
 * TypeControl and a destination TypeControl. All three foreign keys are required and indexed. None
 * of them is auto-refreshed, so a loaded row holds only their ids until each one is refreshed. The
 * typeAction field is how TypeAction's foreign collection finds these rows.
 */
package com.seltaren.eezytrace.models.typeRecord;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.IEezyEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TypeActionRedirectionRelation.TABLE_NAME)
public class TypeActionRedirectionRelation extends AbstractAuditedEntity implements IEezyEntity {
    public static final String TABLE_NAME = "type_action_redirection_relation";

    public static final String TYPE_ACTION_ID_COLUMN = "type_action_id";
    public static final String TYPE_CONTROL_SRC_ID_COLUMN = "type_control_src_id";
    public static final String TYPE_CONTROL_DST_ID_COLUMN = "type_control_dst_id";

    /**
     * This back-reference is the link TypeAction's collection is built from. A new relation
     * appears there only if this is set before the row is created.
     */
    @DatabaseField(canBeNull = false, columnName = TYPE_ACTION_ID_COLUMN, foreign = true, index = true)
    private TypeAction typeAction;

    @DatabaseField(canBeNull = false, columnName = TYPE_CONTROL_SRC_ID_COLUMN, foreign = true, index = true)
    private TypeControl typeControlSrc;

    @DatabaseField(canBeNull = false, columnName = TYPE_CONTROL_DST_ID_COLUMN, foreign = true, index = true)
    private TypeControl typeControlDst;

    public TypeAction getTypeAction() {
        return typeAction;
    }

    public void setTypeAction(TypeAction typeAction) {
        this.typeAction = typeAction;
    }

    public TypeControl getTypeControlSrc() {
        return typeControlSrc;
    }

    public void setTypeControlSrc(TypeControl typeControlSrc) {
        this.typeControlSrc = typeControlSrc;
    }

    public TypeControl getTypeControlDst() {
        return typeControlDst;
    }

    public void setTypeControlDst(TypeControl typeControlDst) {
        this.typeControlDst = typeControlDst;
    }
}
