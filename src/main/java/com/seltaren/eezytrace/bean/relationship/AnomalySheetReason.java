package com.seltaren.eezytrace.bean.relationship;

import com.seltaren.eezytrace.bean.AnomalyReason;
import com.seltaren.eezytrace.bean.AnomalySheet;
import com.seltaren.eezytrace.bean.IEezyBean;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Join row linking one anomaly sheet to one anomaly reason; both columns form a unique
 * combination, so the same pair cannot be stored twice.
 */
@DatabaseTable(tableName="anomaly_sheet_reason")
public class AnomalySheetReason implements IEezyBean {
	public static final String ANOMALY_SHEET_ID_FIELD_NAME = "anomaly_sheet_id";
	public static final String ANOMALY_REASON_ID_FIELD_NAME = "anomaly_reason_id";
	
	/**
	 * The id is generated on insert and reads 0 until the row is created.
	 */
	@DatabaseField(generatedId=true, canBeNull=false, dataType=DataType.LONG)
	private long id;
	@DatabaseField(columnName=ANOMALY_SHEET_ID_FIELD_NAME, canBeNull=false, uniqueCombo=true, foreign=true)
	private AnomalySheet anomalySheet;
	@DatabaseField(columnName=ANOMALY_REASON_ID_FIELD_NAME, canBeNull=false, uniqueCombo=true, foreign=true)
	private AnomalyReason anomalyReason;
	
	
	/**
	 * No-arg constructor kept for ORMLite, which builds instances reflectively when reading rows.
	 */
	private AnomalySheetReason() {
		
	}
	
	public AnomalySheetReason(AnomalySheet anomalySheet, AnomalyReason anomalyReason) {
		this();
		this.anomalySheet = anomalySheet;
		this.anomalyReason = anomalyReason;
	}


	public long getId() {
		return id;
	}


	public AnomalySheet getAnomalySheet() {
		return anomalySheet;
	}


	public AnomalyReason getAnomalyReason() {
		return anomalyReason;
	}
}
