/*
 * Carries a ControlElementList between the API and the model. fill copies the label, code, client
 * id and add-element flag from an entity into the bean. update writes the label, code and flag
 * back onto the entity returned by the inherited update. The client id goes one way only, out of
 * the entity.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.ctrlElement;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.ctrlElement.ControlElementList;

public class ControlElementListParamBean extends AbstractAuditedUpdateParamBean<ControlElementList> {

	private String label;
	
	private String code;
	
	private Long client;
	
	private boolean addElement;

	@Override
	public void fill(ControlElementList entity) {
		super.fill(entity);
		this.label = entity.getLabel();
		this.code = entity.getCode();
		// The entity must have a client, because its id is read without a null check.
		this.client = entity.getClient().getId();
		this.addElement = entity.isAddElement();
	}
	
	public ControlElementList update(ControlElementList entity)	throws PlatformException {
		// The setters below act on the object super.update returns, and that object is what this
		// method returns.
		entity = super.update(entity);
		entity.setLabel(this.label);
		entity.setCode(this.code);
		entity.setAddElement(this.addElement);
		return entity;
	}
	
	@Override
	protected ControlElementList newInstance() throws PlatformException {
		return new ControlElementList();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getClient() {
		return client;
	}

	public void setClient(Long client) {
		this.client = client;
	}

	public boolean isAddElement() {
		return addElement;
	}

	public void setAddElement(boolean addElement) {
		this.addElement = addElement;
	}
}
