package com.seltaren.eezytrace.bean.relationship;

import com.seltaren.eezytrace.bean.IEezyBean;
import com.seltaren.eezytrace.bean.Profile;
import com.seltaren.eezytrace.bean.TypeRecord;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Join row linking a record type to a profile; neither column is non-null or unique, so duplicates
 * are possible.
 */
@DatabaseTable(tableName="type_record_profiles")
public class TypeRecordProfile implements IEezyBean {
	public static final String TYPE_RECORD_ID_FIELD_NAME = "type_record_id";
	public static final String PROFILE_ID_FIELD_NAME = "profile_id";
	
	/**
	 * Generated on insert; 0 until the row exists.
	 */
	@DatabaseField(generatedId=true, canBeNull=false, columnName="id", dataType=DataType.LONG)
	private long id;
	
	@DatabaseField(columnName=TYPE_RECORD_ID_FIELD_NAME, foreign=true)
	private TypeRecord typeRecord;

	@DatabaseField(columnName=PROFILE_ID_FIELD_NAME, foreign=true)
	private Profile profile;
	
	
	/**
	 * ORMLite builds rows through this no-arg constructor.
	 */
	private TypeRecordProfile() {
		
	}
	
	public TypeRecordProfile(TypeRecord tRecord, Profile profile) {
		this();
		this.typeRecord = tRecord;
		this.profile = profile;
	}


	public long getId() {
		return id;
	}


	public TypeRecord getTypeRecord() {
		return typeRecord;
	}


	public Profile getProfile() {
		return profile;
	}
}
