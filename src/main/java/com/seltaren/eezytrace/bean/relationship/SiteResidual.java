package com.seltaren.eezytrace.bean.relationship;

import com.seltaren.eezytrace.bean.IEezyBean;
import com.seltaren.eezytrace.bean.Residual;
import com.seltaren.eezytrace.bean.Site;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Join row linking a site to a residual; neither foreign column is non-null or unique.
 */
@DatabaseTable(tableName="site_residuals")
public class SiteResidual implements IEezyBean {
	public static final String SITE_ID_FIELD_NAME = "site_id";
	public static final String RESIDUAL_ID_FIELD_NAME = "residual_id";
	
	/**
	 * Generated on insert; reads 0 until stored.
	 */
	@DatabaseField(generatedId=true, canBeNull=false, columnName="id", dataType=DataType.LONG)
	private long id;
	@DatabaseField(columnName=SITE_ID_FIELD_NAME, foreign=true)
	private Site site;
	@DatabaseField(columnName=SiteResidual.RESIDUAL_ID_FIELD_NAME, foreign=true)
	private Residual residual;
	
	
	/**
	 * ORMLite needs this no-arg constructor to load rows.
	 */
	private SiteResidual() {
		
	}
	
	public SiteResidual(Site site, Residual residual) {
		this();
		this.site = site;
		this.residual = residual;
	}


	public long getId() {
		return id;
	}


	public Site getSite() {
		return site;
	}

	public Residual getResidual() {
		return residual;
	}
}
