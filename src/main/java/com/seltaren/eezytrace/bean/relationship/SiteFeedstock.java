package com.seltaren.eezytrace.bean.relationship;

import com.seltaren.eezytrace.bean.Feedstock;
import com.seltaren.eezytrace.bean.IEezyBean;
import com.seltaren.eezytrace.bean.Site;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Join row linking a site to a feedstock; neither column is marked non-null or unique, so
 * duplicate pairs are allowed.
 */
@DatabaseTable(tableName="site_feedstocks")
public class SiteFeedstock implements IEezyBean {
	public static final String SITE_ID_FIELD_NAME = "site_id";
	public static final String FEEDSTOCKS_ID_FIELD_NAME = "feedstocks_id";
	
	/**
	 * Generated on insert; reads 0 before the row is created.
	 */
	@DatabaseField(generatedId=true, canBeNull=false, columnName="id", dataType=DataType.LONG)
	private long id;
	@DatabaseField(columnName=SITE_ID_FIELD_NAME, foreign=true)
	private Site site;
	@DatabaseField(columnName=SiteFeedstock.FEEDSTOCKS_ID_FIELD_NAME, foreign=true)
	private Feedstock feedstock;
	
	
	/**
	 * Used only by ORMLite to instantiate rows when reading.
	 */
	private SiteFeedstock() {
		
	}
	
	public SiteFeedstock(Site site, Feedstock feedstock) {
		this();
		this.site = site;
		this.feedstock = feedstock;
	}


	public long getId() {
		return id;
	}


	public Site getSite() {
		return site;
	}

	public Feedstock getFeedstock() {
		return feedstock;
	}
}
