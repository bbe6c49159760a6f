/*
 * Maps a TypeActionRedirectionRelation to three ids, one for the type action and one each for the
 * source and destination type controls, and back again. fill needs all three links on the model,
 * or it throws a NullPointerException. update resolves each id through its DAO and sets it on the
 * object the parent's update returns, with no null branches.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeActionDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.models.typeRecord.TypeActionRedirectionRelation;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

/*
 *  Classe de transfert d'informations sur les TypeActionRedirectionRelation
 */
public class TypeActionRedirectionRelationBean extends AbstractAuditedBean<TypeActionRedirectionRelation> {

	/**
	 * Id of the type action that the redirection belongs to.
	 */
	private Long typeAction;
	/**
	 * The source and destination are both ids of type controls, resolved through the same DAO.
	 */
	private Long typeControlSrc;
	private Long typeControlDst;

	@Override
	public void fill(TypeActionRedirectionRelation model) throws PlatformException {
		super.fill(model);
		this.typeAction = model.getTypeAction().getId();
		this.typeControlSrc = model.getTypeControlSrc().getId();
		this.typeControlDst = model.getTypeControlDst().getId();
	}

	@Override
	public TypeActionRedirectionRelation update(TypeActionRedirectionRelation model) throws PlatformException {
		TypeActionRedirectionRelation relation = super.update(model);
		// Each id goes straight to findById. A relation with action 3, source 10 and destination
		// 11 is rebuilt by three separate lookups.
		relation.setTypeAction(TypeActionDAO.getInstance().findById(typeAction));
		relation.setTypeControlSrc(TypeControlDAO.getInstance().findById(typeControlSrc));
		relation.setTypeControlDst(TypeControlDAO.getInstance().findById(typeControlDst));
		return relation;
	}

	@Override
	protected TypeActionRedirectionRelation newInstance() throws PlatformException {
		return new TypeActionRedirectionRelation();
	}

	public Long getTypeAction() {
		return typeAction;
	}

	public void setTypeAction(Long typeAction) {
		this.typeAction = typeAction;
	}

	public Long getTypeControlSrc() {
		return typeControlSrc;
	}

	public void setTypeControlSrc(Long typeControlSrc) {
		this.typeControlSrc = typeControlSrc;
	}

	public Long getTypeControlDst() {
		return typeControlDst;
	}

	public void setTypeControlDst(Long typeControlDst) {
		this.typeControlDst = typeControlDst;
	}

}
