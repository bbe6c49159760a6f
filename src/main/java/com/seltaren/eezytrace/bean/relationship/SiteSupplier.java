package com.seltaren.eezytrace.bean.relationship;

import com.seltaren.eezytrace.bean.IEezyBean;
import com.seltaren.eezytrace.bean.Site;
import com.seltaren.eezytrace.bean.Supplier;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Join row linking a site to a supplier; duplicate pairs are not prevented by the schema.
 */
@DatabaseTable(tableName="site_suppliers")
public class SiteSupplier implements IEezyBean {
	public static final String SITE_ID_FIELD_NAME = "site_id";
	public static final String SUPPLIER_ID_FIELD_NAME = "supplier_id";
	
	/**
	 * Generated on insert; 0 before the row is created.
	 */
	@DatabaseField(generatedId=true, canBeNull=false, columnName="id", dataType=DataType.LONG)
	private long id;
	@DatabaseField(columnName=SITE_ID_FIELD_NAME, foreign=true)
	private Site site;
	@DatabaseField(columnName=SUPPLIER_ID_FIELD_NAME, foreign=true)
	private Supplier supplier;
	
	
	/**
	 * Kept for ORMLite, which instantiates rows through it.
	 */
	private SiteSupplier() {
		
	}
	
	public SiteSupplier(Site site, Supplier supplier) {
		this();
		this.site = site;
		this.supplier = supplier;
	}


	public long getId() {
		return id;
	}


	public Site getSite() {
		return site;
	}

	public Supplier getSupplier() {
		return supplier;
	}
}
