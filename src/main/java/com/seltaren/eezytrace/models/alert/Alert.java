/*
 * Maps an alert to the alert table through ORMLite annotations. Each alert holds a label, a
 * severity, an optional description, an optional send date and a reference to its owning Client,
 * stored as client_id. The public constants give the table and column names so that queries can
 * refer to them without repeating the literals.
 */
package com.seltaren.eezytrace.models.alert;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.common.enums.EnumSeverity;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.Client;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = Alert.TABLE_NAME)
public class Alert extends AbstractAuditedEntity{
	
	public final static String SEVERITY_FIELD_NAME = "severity";
		
	/**
	 * DATE_SENT_FIELD_NAME matches the Java field, and DATE_SENT_COLUMN matches the stored column,
	 * date_sent; ORMLite query builders expect the column name.
	 */
	public final static String DATE_SENT_FIELD_NAME = "dateSent";
	public final static String DATE_SENT_COLUMN = "date_sent";
	
	public static final String TABLE_NAME = "alert";
	    
	public static final String LABEL_COLUMN = "label";
	public static final String DESCRIPTION_FIELD_NAME = "description";
	public static final String CLIENT_JOIN_COLUMN = "client_id";

	@DatabaseField(canBeNull=false, columnName=LABEL_COLUMN, dataType = DataType.STRING)
	private String label;
	
	/**
	 * Only the Client's id is written to client_id, and foreignAutoRefresh is not set, so a loaded
	 * Alert holds a Client with just its id filled in until that Client is refreshed.
	 */
	@DatabaseField(canBeNull=false, columnName=CLIENT_JOIN_COLUMN, foreign=true)
	private Client client;
	
	@DatabaseField(canBeNull=true, columnName=DESCRIPTION_FIELD_NAME, dataType = DataType.LONG_STRING) 
	private String description;

	/**
	 * The severity is stored as the enum constant's name, so renaming a constant of EnumSeverity
	 * leaves existing rows holding a name that no constant matches.
	 */
	@DatabaseField(canBeNull=false, columnName=SEVERITY_FIELD_NAME, dataType = DataType.ENUM_STRING)
	private EnumSeverity severity;

	@DatabaseField(canBeNull=true, columnName=DATE_SENT_COLUMN, persisterClass=DateSimplePersister.class)
	private Date dateSent;

	public String getLabel() {
		return label;
	}

	public Client getClient() {
		return client;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public EnumSeverity getSeverity() {
		return severity;
	}

	public void setSeverity(EnumSeverity severity) {
		this.severity = severity;
	}

	public Date getDateSent() {
		return dateSent;
	}

	public void setDateSent(Date dateSent) {
		this.dateSent = dateSent;
	}
	
}
