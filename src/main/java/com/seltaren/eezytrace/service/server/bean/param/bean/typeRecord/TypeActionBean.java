/*
 * Carries a TypeAction between its model and a flat bean that holds enum constants as their names
 * and linked entities as their ids. fill copies the parent's audited fields, then reads each model
 * value into the bean. update goes the other way: it writes onto the object the parent's update
 * returns, turning names back into constants with valueOf and ids back into entities through the
 * DAO singletons. newInstance gives the parent an empty TypeAction. A fill followed by an update
 * round trip works only while the stored names and ids still resolve.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord;

import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeAction;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.instance.InstanceStateDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

/*
 *  Classe de transfert d'informations sur les TypeAction
 */
public class TypeActionBean extends AbstractAuditedBean<TypeAction> {

	/**
	 * Name of an EnumTypeAction constant. update passes it to valueOf, so a null name throws
	 * NullPointerException and an unknown name throws IllegalArgumentException.
	 */
	private String actionType;
	private int position;
	private String phase;
	private String momentPhase;
	/**
	 * Id of the owning type record. update looks it up with no null check.
	 */
	private Long typeRecord;
	private Long redirectTypeRecord;
	private String expression;
	/**
	 * Id of an instance state. When it is null, update leaves whatever state the model already
	 * has.
	 */
	private Long instanceState;
	private boolean popin;
    private String jsonParam;

	@Override
	public void fill(TypeAction model) throws PlatformException {
		super.fill(model);
		// The action type and type record are read without null checks, so the model must have
		// both or fill throws a NullPointerException.
		this.actionType = model.getActionType().name();
		this.position = model.getPosition();
		if (model.getPhase() != null)
			this.phase = model.getPhase().name();
		if (model.getMomentPhase() != null)
			this.momentPhase = model.getMomentPhase().name();
		this.typeRecord = model.getTypeRecord().getId();
		if (model.getRedirectTypeRecord() != null)
			this.redirectTypeRecord = model.getRedirectTypeRecord().getId();
		this.expression = model.getExpression();
		if (model.getInstanceState() != null)
			this.instanceState = model.getInstanceState().getId();
		this.popin = model.isPopin();
        this.jsonParam = model.getJsonParam();
	}

	@Override
	public TypeAction update(TypeAction model) throws PlatformException {
		// The remaining fields are written onto the object returned by the parent's update, after
		// the audited fields are handled.
		TypeAction typeAction = super.update(model);
		typeAction.setActionType(EnumTypeAction.valueOf(actionType));
		typeAction.setPosition(position);
		// A null phase or moment leaves the model's current value in place rather than clearing
		// it.
		if (phase != null)
			typeAction.setPhase(EnumPhaseTypeControl.valueOf(phase));
		if (momentPhase != null)
			typeAction.setMomentPhase(EnumPhaseTypeControl.EnumMoment.valueOf(momentPhase));
		typeAction.setTypeRecord(TypeRecordDAO.getInstance().findById(typeRecord));
		// Unlike phase, a null redirect clears the link. An id of 7 reloads type record 7, while
		// null writes no redirect.
		if (redirectTypeRecord != null)
			typeAction.setRedirectTypeRecord(TypeRecordDAO.getInstance().findById(redirectTypeRecord));
		else
			typeAction.setRedirectTypeRecord(null);
		typeAction.setExpression(expression);
		// A null instance state is skipped, so a state already on the model survives.
		if (instanceState != null)
			typeAction.setInstanceState(InstanceStateDAO.getInstance().findById(instanceState));
		typeAction.setPopin(popin);
		typeAction.setJsonParam(jsonParam);
		return typeAction;
	}

	@Override
	protected TypeAction newInstance() throws PlatformException {
		return new TypeAction();
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	public String getMomentPhase() {
		return momentPhase;
	}

	public void setMomentPhase(String momentPhase) {
		this.momentPhase = momentPhase;
	}

	public Long getTypeRecord() {
		return typeRecord;
	}

	public void setTypeRecord(Long typeRecord) {
		this.typeRecord = typeRecord;
	}

	public Long getRedirectTypeRecord() {
		return redirectTypeRecord;
	}

	public void setRedirectTypeRecord(Long redirectTypeRecord) {
		this.redirectTypeRecord = redirectTypeRecord;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public Long getInstanceState() {
		return instanceState;
	}

	public void setInstanceState(Long instanceState) {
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
}
