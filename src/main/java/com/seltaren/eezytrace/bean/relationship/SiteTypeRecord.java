package com.seltaren.eezytrace.bean.relationship;

import com.seltaren.eezytrace.bean.IEezyBean;
import com.seltaren.eezytrace.bean.Site;
import com.seltaren.eezytrace.bean.TypeRecord;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Join row linking a site to a record type; the record type column is typeRecord_id, unlike the
 * snake_case used elsewhere, so queries must use this constant.
 */
@DatabaseTable(tableName="site_type_records")
public class SiteTypeRecord implements IEezyBean {
	public static final String SITE_ID_FIELD_NAME = "site_id";
	public static final String TYPE_RECORD_ID_FIELD_NAME = "typeRecord_id";
	
	/**
	 * Generated on insert; reads 0 until stored.
	 */
	@DatabaseField(generatedId=true, canBeNull=false, columnName="id", dataType=DataType.LONG)
	private long id;
	@DatabaseField(columnName=SITE_ID_FIELD_NAME, foreign=true)
	private Site site;
	@DatabaseField(columnName= SiteTypeRecord.TYPE_RECORD_ID_FIELD_NAME, foreign=true)
	private TypeRecord typeRecord;
	
	
	/**
	 * No-arg constructor for ORMLite's reflective loading.
	 */
	private SiteTypeRecord() {
		
	}
	
	public SiteTypeRecord(Site site, TypeRecord typeRecord) {
		this();
		this.site = site;
		this.typeRecord = typeRecord;
	}


	public long getId() {
		return id;
	}


	public Site getSite() {
		return site;
	}

	public TypeRecord getTypeRecord() {
		return typeRecord;
	}
}
