/*
 * Maps an Alert entity to a flat form and back. fill copies the label, description and send date,
 * plus the severity as its enum constant name and the client as its id. update writes these onto
 * an entity, turning the name back into EnumSeverity and the id back into a client through
 * ClientDAO.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.alert;

import com.seltaren.eezytrace.common.enums.EnumSeverity;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.ClientDAO;
import com.seltaren.eezytrace.models.alert.Alert;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

import java.util.Date;

public class AlertBean extends AbstractAuditedBean<Alert> {

	private Long client;
	private String label;
	private String description;
	private String severity;
	private Date dateSent;

	@Override
	public void fill(Alert t) throws PlatformException {
		super.fill(t);

		this.label = t.getLabel();
		this.description = t.getDescription();
		// Calls name() on the severity and getId() on the client, so an Alert with either one null
		// makes fill throw a NullPointerException.
		this.severity = t.getSeverity().name();
		this.dateSent = t.getDateSent();
		this.client = t.getClient().getId();
	}

	@Override
	public Alert update(Alert t) throws PlatformException {
		// The fields are written onto whatever super.update returns, which is why t is reassigned
		// first.
		t = super.update(t);

		t.setLabel(label);
		t.setDescription(description);
		// valueOf needs an exact constant name: null throws a NullPointerException, and an unknown
		// or differently cased string throws an IllegalArgumentException.
		t.setSeverity(EnumSeverity.valueOf(severity));
		t.setDateSent(dateSent);
		t.setClient(ClientDAO.getInstance().findById(this.client));

		return t;
	}

	@Override
	protected Alert newInstance() throws PlatformException {
		return new Alert();
	}

	public Long getClient() {
		return client;
	}

	public void setClient(Long client) {
		this.client = client;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public Date getDateSent() {
		return dateSent;
	}

	public void setDateSent(Date dateSent) {
		this.dateSent = dateSent;
	}
}
