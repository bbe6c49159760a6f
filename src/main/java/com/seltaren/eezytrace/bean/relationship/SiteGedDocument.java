package com.seltaren.eezytrace.bean.relationship;

import com.seltaren.eezytrace.bean.GedDocument;
import com.seltaren.eezytrace.bean.IEezyBean;
import com.seltaren.eezytrace.bean.Site;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Join row linking a site to a document; the document column is named document_id, not after the
 * class.
 */
@DatabaseTable(tableName="site_documents")
public class SiteGedDocument implements IEezyBean {
	public static final String SITE_ID_FIELD_NAME = "site_id";
	public static final String GED_DOCUMENT_ID_FIELD_NAME = "document_id";
	
	/**
	 * Generated on insert; 0 until the row exists.
	 */
	@DatabaseField(generatedId=true, canBeNull=false, columnName="id", dataType=DataType.LONG)
	private long id;
	@DatabaseField(columnName=SITE_ID_FIELD_NAME, foreign=true)
	private Site site;
	@DatabaseField(columnName=GED_DOCUMENT_ID_FIELD_NAME, foreign=true)
	private GedDocument document;
	
	
	/**
	 * Reserved for ORMLite, which needs a no-arg constructor to read rows.
	 */
	private SiteGedDocument() {
		
	}
	
	public SiteGedDocument(Site site, GedDocument document) {
		this();
		this.site = site;
		this.document = document;
	}


	public long getId() {
		return id;
	}


	public Site getSite() {
		return site;
	}

	public GedDocument getDocument() {
		return document;
	}
}
