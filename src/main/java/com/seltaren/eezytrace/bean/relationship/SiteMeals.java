package com.seltaren.eezytrace.bean.relationship;

import com.seltaren.eezytrace.bean.IEezyBean;
import com.seltaren.eezytrace.bean.Meals;
import com.seltaren.eezytrace.bean.Site;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Join row linking a site to meals; no unique constraint, so repeated pairs can be inserted.
 */
@DatabaseTable(tableName="site_meals")
public class SiteMeals implements IEezyBean {
	public static final String SITE_ID_FIELD_NAME = "site_id";
	public static final String MEALS_ID_FIELD_NAME = "meals_id";
	
	/**
	 * Generated on insert; 0 before creation.
	 */
	@DatabaseField(generatedId=true, canBeNull=false, columnName="id", dataType=DataType.LONG)
	private long id;
	@DatabaseField(columnName=SITE_ID_FIELD_NAME, foreign=true)
	private Site site;
	@DatabaseField(columnName=SiteMeals.MEALS_ID_FIELD_NAME, foreign=true)
	private Meals meals;
	
	
	/**
	 * No-arg constructor for ORMLite's reflective row loading.
	 */
	private SiteMeals() {
		
	}
	
	public SiteMeals(Site site, Meals meals) {
		this();
		this.site = site;
		this.meals = meals;
	}


	public long getId() {
		return id;
	}


	public Site getSite() {
		return site;
	}

	public Meals getMeals() {
		return meals;
	}
}
