/*
 * Maps a corrective action to a bean holding its label and the local id of its client, and writes
 * them back onto an entity. fill stores the client as an id, and update turns it into a client
 * again through ClientDAO's findById, after the parent's update.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.common;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.ClientDAO;
import com.seltaren.eezytrace.models.common.ActionCorrective;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class ActionCorrectiveBean extends AbstractAuditedBean<ActionCorrective> {

	private String label;
	private Long client;
	
	/*------------------FILL FUNCTION------------------*/
	
	@Override
	public void fill(final ActionCorrective o) throws PlatformException {
		super.fill(o);
		label = o.getLabel();
		// The action must have a client here, because getId is read on it without a null check.
		client = o.getClient().getId();
	}

	@Override
	public ActionCorrective update(final ActionCorrective t) throws PlatformException {
		ActionCorrective r = super.update(t);
		
		r.setLabel(label);
		r.setClient(ClientDAO.getInstance().findById(client));
		
		return r;
	}
	
	/*------------------ACCESSORS------------------*/
	
	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label the label to set
	 */
	public void setLabel(final String label) {
		this.label = label;
	}

	public Long getClient() {
		return client;
	}

	public void setClient(final Long client) {
		this.client = client;
	}

	@Override
	protected ActionCorrective newInstance() throws PlatformException {
		return new ActionCorrective();
	}
	
	
}
