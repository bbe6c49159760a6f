package com.seltaren.eezytrace.bean.relationship;

import com.seltaren.eezytrace.bean.IEezyBean;
import com.seltaren.eezytrace.bean.Site;
import com.seltaren.eezytrace.bean.User;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Join row linking a site to a user; no unique constraint, so the same pair may appear more than
 * once.
 */
@DatabaseTable(tableName="site_users")
public class SiteUser implements IEezyBean {
	public static final String SITE_ID_FIELD_NAME = "site_id";
	public static final String USER_ID_FIELD_NAME = "user_id";
	
	/**
	 * Generated on insert; 0 before creation.
	 */
	@DatabaseField(generatedId=true, canBeNull=false, columnName="id", dataType=DataType.LONG)
	private long id;
	@DatabaseField(columnName=SITE_ID_FIELD_NAME, foreign=true)
	private Site site;
	@DatabaseField(columnName=SiteUser.USER_ID_FIELD_NAME, foreign=true)
	private User user;
	
	
	/**
	 * Used by ORMLite to build instances from rows.
	 */
	private SiteUser() {
		
	}
	
	public SiteUser(Site site, User user) {
		this();
		this.site = site;
		this.user = user;
	}


	public long getId() {
		return id;
	}


	public Site getSite() {
		return site;
	}

	public User getUser() {
		return user;
	}
}
