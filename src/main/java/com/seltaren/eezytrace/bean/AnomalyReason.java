/*
 * Maps an anomaly reason row for ORMLite and JSON: an id, a label, an optional description, an
 * optional reason type and a ranking. The label, description and ranking getters are hidden from
 * JSON output. Private setters marked @JsonProperty let deserialization fill every field.
 */
package com.seltaren.eezytrace.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import javax.persistence.Table;

@Table(name = AnomalyReason.TABLE_NAME)
public class AnomalyReason extends BaseActivatedBean implements IEezyBean {

	public static final String TABLE_NAME = "anomaly_reason",
			LABEL_FIELD_NAME = "label", 
			TYPE_REASON_FIELD_NAME = "typeReason_id";

	/**
	 * The id is a plain primary key, not a generated one, so it must come from the incoming data.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.INTEGER, id = true)
	private int id;

	@DatabaseField(canBeNull = false, columnName = LABEL_FIELD_NAME, dataType = DataType.STRING)
	private String label;
	
	@DatabaseField(canBeNull = true, dataType = DataType.LONG_STRING)
	private String description;
	
	// FK
	
	@DatabaseField(canBeNull = true, foreign = true, columnName = TYPE_REASON_FIELD_NAME)
	private TypeAnomalyReason type;
	
	@DatabaseField(canBeNull = false, dataType = DataType.INTEGER)
	private int ranking;
	
	// constructor
	
	private AnomalyReason() {
	}

	/**
	 * Outside code can create a reason only by giving its type, because the empty constructor is
	 * private.
	 */
	public AnomalyReason(TypeAnomalyReason reasonType) {
		this();
		this.type = reasonType;
	}

	// getter
	
	public int getId() {
		return id;
	}

	@JsonIgnore
	public String getLabel() {
		return label;
	}
	
	@JsonIgnore
	public String getDescription() {
		return description;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two reasons are equal when their ids match, whatever their labels;
		// AnomalySheet.addReason relies on this to skip duplicates.
		return obj instanceof AnomalyReason && ((AnomalyReason)obj).getId() == getId();
	}

	public TypeAnomalyReason getType() {
		return type;
	}
	
	@JsonIgnore
	public int getRanking() {
		return ranking;
	}

	// setter
	
	@JsonProperty
	private void setId(int id) {
		this.id = id;
	}

	@JsonProperty
	private void setLabel(String label) {
		this.label = label;
	}

	@JsonProperty
	private void setDescription(String description) {
		this.description = description;
	}
	
	@JsonProperty
	private void setType(TypeAnomalyReason type) {
		this.type = type;
	}
	
	@JsonProperty
	private void setRanking(int ranking) {
		this.ranking = ranking;
	}

}
