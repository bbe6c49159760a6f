/*
 * Carries the link between an internal nonconformity entry and a corrective action as a plain id.
 * fill copies the action's id from a model, and update, after the base class has run, resolves
 * that id back into an action entity through the DAO.
 */
package com.seltaren.eezytrace.service.server.bean.data.record;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ActionCorrectiveDAO;
import com.seltaren.eezytrace.models.record.NCInterneActionCorrectives;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

public class NCInterneActionCorrectivesBean extends AbstractDataBean<NCInterneActionCorrectives> {

	/**
	 * Id of the linked corrective action; when null, update leaves the model's current action in
	 * place.
	 */
	private Long actionCorrective;

	protected NCInterneActionCorrectivesBean() {
		super();
	}

	@Override
	public void fill(final NCInterneActionCorrectives data) throws PlatformException {
		super.fill(data);
		this.actionCorrective = data.getActionCorrective().getId();
	}

	@Override
	public NCInterneActionCorrectives update(final NCInterneActionCorrectives model) throws PlatformException {
		final NCInterneActionCorrectives ma = super.update(model);
		if (this.actionCorrective != null){
			ma.setActionCorrective(ActionCorrectiveDAO.getInstance().findById(this.actionCorrective));
		}
		return ma;
	}

	@Override
	protected NCInterneActionCorrectives newInstance() throws PlatformException {
		return new NCInterneActionCorrectives();
	}

	public Long getActionCorrective() {
		return actionCorrective;
	}

	public void setActionCorrective(final Long actionCorrective) {
		this.actionCorrective = actionCorrective;
	}

}
