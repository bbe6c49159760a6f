/*
 * Maps a corrective-action link of an internal nonconformity to and from the id of its action.
 * fill reads the action's local id, and update reloads the action with ActionCorrectiveDAO when an
 * id is present.
 */
package com.seltaren.eezytrace.api.v3.bean.data.record;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ActionCorrectiveDAO;
import com.seltaren.eezytrace.models.record.NCInterneActionCorrectives;

public class NCInterneActionCorrectivesBean extends AbstractDataBean<NCInterneActionCorrectives> {
	private Long actionCorrective;

	/**
	 * Protected, so instances come from this package or from subclasses, such as NCInterneBean
	 * when it reads the links.
	 */
	protected NCInterneActionCorrectivesBean() {
	}

	@Override
	public void fill(NCInterneActionCorrectives entity) throws PlatformException {
		super.fill(entity);
		// There is no null check, so fill needs the entity to have a corrective action.
		this.actionCorrective = entity.getActionCorrective().getId();
	}

	@Override
	public NCInterneActionCorrectives update(NCInterneActionCorrectives modelT) throws PlatformException {
		NCInterneActionCorrectives entity = super.update(modelT);

		// A null id keeps the entity's current action.
		if (this.actionCorrective != null) {
			entity.setActionCorrective(ActionCorrectiveDAO.getInstance().loadById(this.actionCorrective));
		}

		return entity;
	}

	@Override
	protected NCInterneActionCorrectives newInstance() throws PlatformException {
		return new NCInterneActionCorrectives();
	}

	public Long getActionCorrective() {
		return actionCorrective;
	}

	public void setActionCorrective(Long actionCorrective) {
		this.actionCorrective = actionCorrective;
	}

}
