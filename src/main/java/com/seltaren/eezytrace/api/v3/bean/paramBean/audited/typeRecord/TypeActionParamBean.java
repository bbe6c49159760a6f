/*
 * Turns a TypeAction into plain values and applies most of them back. fill runs the inherited
 * fill, then stores enum fields as constant names and related objects as ids, skipping optional
 * ones the entity lacks. update runs the inherited update, rebuilds the enums with valueOf, and
 * copies position, expression, popin and jsonParam onto the entity. The three relation ids are
 * filled but not applied by update. newInstance supplies an empty TypeAction.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeAction;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;

public class TypeActionParamBean extends AbstractAuditedUpdateParamBean<TypeAction>
{
    /**
     * Name of an EnumTypeAction constant. Both fill and update need it to be present.
     */
    private String  actionType;
    /**
     * Primitive, so it reads as 0 on a bean whose position was never set.
     */
    private int     position;
    /**
     * Name of an EnumPhaseTypeControl constant, or null. momentPhase holds a constant of the
     * nested EnumMoment enum instead.
     */
    private String  phase;
    private String  momentPhase;
    private String  expression;
    private Long    typeRecord;
    private Long    redirectTypeRecord;
    private Long    instanceState;
    private boolean popin;
    private String  jsonParam;

    @Override
    public void fill(TypeAction client)
    {
        super.fill(client);
        // actionType and typeRecord are read without null checks, so fill throws
        // NullPointerException if either is missing on the entity.
        actionType = client.getActionType().name();
        position = client.getPosition();

        // Optional fields are only assigned when present. Otherwise the field keeps its current
        // value, which is null on a fresh bean.
        if (client.getPhase() != null)
        {
            phase = client.getPhase().name();
        }

        if (client.getMomentPhase() != null)
        {
            momentPhase = client.getMomentPhase().name();
        }

        typeRecord = client.getTypeRecord().getId();

        if (client.getRedirectTypeRecord() != null)
        {
            redirectTypeRecord = client.getRedirectTypeRecord().getId();
        }

        expression = client.getExpression();

        if (client.getInstanceState() != null)
        {
            instanceState = client.getInstanceState().getId();
        }

        popin = client.isPopin();

        jsonParam = client.getJsonParam();
    }

    @Override
    public TypeAction update(TypeAction cachedEntity) throws PlatformException
    {
        cachedEntity = super.update(cachedEntity);

        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
        // when actionType is null.
        cachedEntity.setActionType(EnumTypeAction.valueOf(actionType));
        cachedEntity.setPosition(position);

        // A null phase or momentPhase skips the setter, so the entity keeps whatever value it
        // already had.
        if (phase != null)
        {
            cachedEntity.setPhase(EnumPhaseTypeControl.valueOf(phase));
        }

        if (momentPhase != null)
        {
            cachedEntity.setMomentPhase(EnumPhaseTypeControl.EnumMoment.valueOf(momentPhase));
        }

        // These three are passed to the entity as they are, null included, with no check.
        cachedEntity.setExpression(expression);
        cachedEntity.setPopin(popin);
        cachedEntity.setJsonParam(jsonParam);

        return cachedEntity;
    }

    @Override
    protected TypeAction newInstance() throws PlatformException
    {
        return new TypeAction();
    }

    public String getActionType()
    {
        return actionType;
    }

    public void setActionType(String actionType)
    {
        // Must name an EnumTypeAction constant before update runs, or update throws.
        this.actionType = actionType;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public String getPhase()
    {
        return phase;
    }

    public void setPhase(String phase)
    {
        // Setting null here makes update leave the entity's phase untouched.
        this.phase = phase;
    }

    public String getMomentPhase()
    {
        return momentPhase;
    }

    public void setMomentPhase(String momentPhase)
    {
        this.momentPhase = momentPhase;
    }

    public Long getTypeRecord()
    {
        return typeRecord;
    }

    public void setTypeRecord(Long typeRecord)
    {
        // Stored only; update does not apply this id. The same holds for redirectTypeRecord and
        // instanceState.
        this.typeRecord = typeRecord;
    }

    public Long getRedirectTypeRecord()
    {
        return redirectTypeRecord;
    }

    public void setRedirectTypeRecord(Long redirectTypeRecord)
    {
        this.redirectTypeRecord = redirectTypeRecord;
    }

    public Long getInstanceState()
    {
        return instanceState;
    }

    public void setInstanceState(Long instanceState)
    {
        this.instanceState = instanceState;
    }

    public String getExpression()
    {
        return expression;
    }

    public void setExpression(String expression)
    {
        this.expression = expression;
    }

    public boolean isPopin()
    {
        return popin;
    }

    public void setPopin(boolean popin)
    {
        this.popin = popin;
    }

    public String getJsonParam()
    {
        return jsonParam;
    }

    public void setJsonParam(String jsonParam)
    {
        this.jsonParam = jsonParam;
    }
}
