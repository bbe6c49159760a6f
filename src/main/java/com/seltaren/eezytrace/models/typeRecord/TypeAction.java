/*
 * Stores one action of a type record as a row of type_action through ORMLite annotations, and
 * exposes its data through plain getters and setters. Each action must belong to a TypeRecord and
 * must carry a position, an action type, a phase and a moment. It may also carry a redirect
 * TypeRecord, an InstanceState, expression text and JSON parameter text. Its
 * TypeActionRedirectionRelation rows come back as an ORMLite foreign collection ordered by id.
 * getTypeActionRedirectionRelationActives narrows that collection to the rows whose active flag is
 * set.
 */
package com.seltaren.eezytrace.models.typeRecord;

import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeAction;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.IEezyEntity;
import com.seltaren.eezytrace.models.instance.InstanceState;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = TypeAction.TABLE_NAME)
public class TypeAction extends AbstractAuditedEntity implements IEezyEntity {
    public final static String TABLE_NAME ="type_action";

    /**
     * position has no columnName, so ORMLite takes its column name from the Java field name, which
     * equals this constant.
     */
    public final static String POSITION_FIELD_NAME = "position";
    public final static String POPIN_FIELD_NAME = "popin";
    public final static String PHASE_FIELD_NAME = "phase";

    /**
     * These are the column names the annotations below use; they are constants so queries can
     * reuse the exact same names.
     */
    public final static String ACTION_TYPE_COLUMN = "action_type";
    public final static String MOMENT_PHASE_COLUMN = "moment_phase";
    public final static String TYPE_RECORD_ID_COLUMN = "type_record_id";
    public final static String REDIRECT_TYPE_RECORD_ID_COLUMN = "redirect_type_record_id";
    public final static String INSTANCE_STATE_ID_COLUMN = "instance_state_id";
    public final static String EXPRESSION_COLUMN = "expression";
    public final static String JSON_PARAM_COLUMN = "json_param";

    @DatabaseField(canBeNull = false, dataType = DataType.INTEGER)
    private int position;

    /**
     * ENUM_STRING stores the constant's name, not its ordinal, so renaming an EnumTypeAction
     * constant leaves stored rows holding a name that no longer matches.
     */
    @DatabaseField(canBeNull = false, columnName = ACTION_TYPE_COLUMN, dataType = DataType.ENUM_STRING)
    private EnumTypeAction actionType;

    @DatabaseField(canBeNull = false, columnName = PHASE_FIELD_NAME, dataType = DataType.ENUM_STRING)
    private EnumPhaseTypeControl phase;

    @DatabaseField(canBeNull = false, columnName = MOMENT_PHASE_COLUMN, dataType = DataType.ENUM_STRING)
    private EnumPhaseTypeControl.EnumMoment momentPhase;

    /**
     * This owner link is required. It has no foreignAutoRefresh, so a loaded action gets a
     * TypeRecord with only its id filled in until it is refreshed through its DAO.
     */
    @DatabaseField(columnName = TYPE_RECORD_ID_COLUMN, foreign = true, index = true, canBeNull = false)
    private TypeRecord typeRecord;

    /**
     * This link is optional. foreignAutoRefresh makes ORMLite load the whole target TypeRecord
     * whenever the action is read.
     */
    @DatabaseField(columnName = REDIRECT_TYPE_RECORD_ID_COLUMN, foreign = true, index = true, foreignAutoRefresh = true)
    private TypeRecord redirectTypeRecord;

    @DatabaseField(columnName = EXPRESSION_COLUMN, dataType = DataType.STRING)
    private String expression;

    /**
     * This link is optional and indexed. It is not auto-refreshed, so only the InstanceState id is
     * present after a load.
     */
    @DatabaseField(columnName = INSTANCE_STATE_ID_COLUMN, foreign = true, index = true )
    private InstanceState instanceState;

    @DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN, columnName = POPIN_FIELD_NAME)
    protected boolean popin;

    @DatabaseField(columnName = JSON_PARAM_COLUMN, dataType = DataType.STRING)
    private String jsonParam;

    /**
     * ORMLite fills this collection from TypeActionRedirectionRelation rows whose typeAction
     * points at this action, ordered by id. On a newly built object, before any load, the
     * initializer makes it an empty list.
     */
    @ForeignCollectionField(orderColumnName = "id")
    private Collection<TypeActionRedirectionRelation> typeActionRedirectionRelations = new ArrayList<TypeActionRedirectionRelation>();

    public EnumTypeAction getActionType() {
        return actionType;
    }

    public void setActionType(EnumTypeAction actionType) {
        this.actionType = actionType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public EnumPhaseTypeControl getPhase() {
        return phase;
    }

    public void setPhase(EnumPhaseTypeControl phase) {
        this.phase = phase;
    }

    public EnumPhaseTypeControl.EnumMoment getMomentPhase() {
        return momentPhase;
    }

    public void setMomentPhase(EnumPhaseTypeControl.EnumMoment momentPhase) {
        this.momentPhase = momentPhase;
    }

    public TypeRecord getTypeRecord() {
        return typeRecord;
    }

    public void setTypeRecord(TypeRecord typeRecord) {
        this.typeRecord = typeRecord;
    }

    public TypeRecord getRedirectTypeRecord() {
        return redirectTypeRecord;
    }

    public void setRedirectTypeRecord(TypeRecord redirectTypeRecord) {
        this.redirectTypeRecord = redirectTypeRecord;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public InstanceState getInstanceState() {
        return instanceState;
    }

    public void setInstanceState(InstanceState instanceState) {
        this.instanceState = instanceState;
    }

    public boolean isPopin() {
        return popin;
    }

    public void setPopin(boolean popin) {
        this.popin = popin;
    }

    public String getJsonParam() {
        return jsonParam;
    }

    public void setJsonParam(String jsonParam) {
        this.jsonParam = jsonParam;
    }

    public Collection<TypeActionRedirectionRelation> getTypeActionRedirectionRelations() {
        return typeActionRedirectionRelations;
    }

    /**
     * Copies the relations whose isActive() is true into a new ArrayList and keeps their order.
     * For example, ids 3 (active), 5 (inactive) and 8 (active) give [3, 8]. The returned list is
     * detached, so adding to it persists nothing. An empty collection gives an empty list, and the
     * field must not be null here.
     */
    public Collection<TypeActionRedirectionRelation> getTypeActionRedirectionRelationActives() {
        Collection<TypeActionRedirectionRelation> finalTypeActionRedirectionRelations = new ArrayList<TypeActionRedirectionRelation>();
        for (TypeActionRedirectionRelation typeActionRedirectionRelation : typeActionRedirectionRelations) {
            if(typeActionRedirectionRelation.isActive() ){
                finalTypeActionRedirectionRelations.add(typeActionRedirectionRelation);
            }
        }

        return finalTypeActionRedirectionRelations;
    }

    /**
     * getTypeActionRedirectionRelationActives iterates whatever collection is set here.
     */
    public void setTypeActionRedirectionRelations(Collection<TypeActionRedirectionRelation> typeActionRedirectionRelations) {
        this.typeActionRedirectionRelations = typeActionRedirectionRelations;
    }
}
