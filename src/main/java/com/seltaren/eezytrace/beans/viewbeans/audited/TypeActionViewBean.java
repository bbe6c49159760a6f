/*
 * Mirrors a TypeAction for display, keeping its phase, its moment within that phase and its action
 * type alongside the audited id and active flag. TypeRecordViewBean builds one per action of a
 * type record and filters them on these fields. update is not overridden, so create yields a
 * TypeAction with only id and active set.
 */
package com.seltaren.eezytrace.beans.viewbeans.audited;

import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeAction;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;

public class TypeActionViewBean extends AbstractViewAuditedBean<TypeAction> {

    private EnumPhaseTypeControl mPhase;
    private EnumPhaseTypeControl.EnumMoment mMomentPhase;
    private EnumTypeAction mActionType;

    public TypeActionViewBean(TypeAction typeAction) {
        super(typeAction);
    }

    @Override
    protected TypeAction newInstance() {
        return new TypeAction();
    }

    @Override
    public void fill(TypeAction typeAction) {
        super.fill(typeAction);
        this.mPhase = typeAction.getPhase();
        this.mMomentPhase = typeAction.getMomentPhase();
        this.mActionType = typeAction.getActionType();
    }

    public EnumPhaseTypeControl getPhase() {
        return mPhase;
    }

    public EnumPhaseTypeControl.EnumMoment getMomentPhase() {
        return mMomentPhase;
    }

    public EnumTypeAction getActionType() {
        return mActionType;
    }
}
