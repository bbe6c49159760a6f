/*
 * Holds a section's label, description, site id and optional calendar id. fill flattens the
 * Section's site and calendar to ids after the base class has copied its fields. update resolves
 * the ids through the site and work-calendar DAOs and sets them on the entity the base update
 * returns. The calendar is optional in both directions; the site is read and looked up with no
 * null check.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.core;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.calendar.WorkCalendarDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class SectionBean extends AbstractAuditedBean<Section> {
	
	private String label;
	private String description;
	private Long site;
	private Long calendar;
	
	@Override
	public void fill(Section section) throws PlatformException {
		super.fill(section);
		this.label = section.getLabel();
		this.description = section.getDescription();
		// The site has no null check, so a Section without a site makes getId throw here.
		this.site = section.getSite().getId();
		if (section.getCalendar() != null) {
			this.calendar = section.getCalendar().getId();
		}
		else {
			// Set to null explicitly, so a bean reused for another section does not keep the
			// previous calendar id.
			this.calendar = null;
		}
	}

	@Override
	public Section update(Section section) throws PlatformException {
		section = super.update(section);
		section.setLabel(this.label);
		section.setDescription(this.description);
		section.setSite(SiteDAO.getInstance().findById(this.site));
		// A null calendar id clears the link without querying the DAO. For example, calendar 7
		// becomes findById(7), while null stores no calendar.
		if (this.calendar != null) {
			section.setCalendar(WorkCalendarDAO.getInstance().findById(this.calendar));
		}
		else {
			section.setCalendar(null);
		}
		return section;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getSite() {
		return site;
	}

	public void setSite(Long site) {
		this.site = site;
	}

	public Long getCalendar() {
		return calendar;
	}

	public void setCalendar(Long calendar) {
		this.calendar = calendar;
	}

	@Override
	protected Section newInstance() throws PlatformException {
		return new Section();
	}


}
