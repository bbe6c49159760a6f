/*
 * Carries one event record as a bean of ids: the record and event by server id, and the site,
 * section and tablet by plain id. fill reads those ids from the linked objects, and update
 * resolves each through its DAO onto the entity returned by the parent class.
 */
package com.seltaren.eezytrace.api.v3.bean.data.events;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.events.EventDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.events.EventRecord;

public class EventRecordBean extends AbstractDataBean<EventRecord> {

	/**
	 * Server id of the linked record; event below is also a server id, while site, section and
	 * tablet hold plain ids.
	 */
	private Long record;
	
	private Long event;
	
	private Long site;
	
	private Long section;
	
	private Long tablet;
	
	public EventRecordBean() {
		
	}
	
	public EventRecordBean(EventRecord eventRecord) throws PlatformException {
		super(eventRecord);
	}
	
	@Override
	protected EventRecord newInstance() throws PlatformException {
		return new EventRecord();
	}

	@Override
	public void fill(EventRecord eventRecord) throws PlatformException {

		super.fill(eventRecord);
		
		// Record, event, site and tablet must all be present on the entity, and a null one throws
		// a NullPointerException here; only section is optional.
		this.record = eventRecord.getRecord().getIdOnServer();
		this.event 	= eventRecord.getEvent().getIdOnServer();
		this.site   = eventRecord.getSite().getId();
		
		if (eventRecord.getSection() != null) {
			this.section = eventRecord.getSection().getId();
		}
		
		this.tablet    = eventRecord.getTablet().getId();
	}

	@Override
	public EventRecord update(EventRecord eventRecord) throws PlatformException {
		
		EventRecord db = super.update(eventRecord);
		
        // A null event id clears the entity's event, while the record lookup runs whatever the id
        // is.
        db.setEvent(this.event != null ? EventDAO.getInstance().findByIdOnServer(this.event) : null);
        db.setRecord(RecordDAO.getInstance().findByIdOnServer(this.record));
		
		// A null section id leaves the existing section untouched instead of clearing it. Site and
		// tablet, by contrast, are always looked up and set.
		if (section != null) {
			db.setSection(SectionDAO.getInstance().findById(this.section));
		}
		db.setSite(SiteDAO.getInstance().findById(this.site));
		db.setTablet(TabletDAO.getInstance().findById(this.tablet));
		
		return db;
	}

	public Long getEvent() {
		return event;
	}

	public void setEvent(Long event) {
		this.event = event;
	}

	public Long getRecord() {
		return record;
	}

	public void setRecord(Long record) {
		this.record = record;
	}

	public Long getSite() {
		return site;
	}

	public void setSite(Long site) {
		this.site = site;
	}

	public Long getSection() {
		return section;
	}

	public void setSection(Long section) {
		this.section = section;
	}

	public Long getTablet() {
		return tablet;
	}

	public void setTablet(Long tablet) {
		this.tablet = tablet;
	}

	
		    	   	
}
