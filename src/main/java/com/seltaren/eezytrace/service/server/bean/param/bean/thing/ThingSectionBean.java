/*
 * Links a thing to a section by id. fill stores the section's id and the thing's id. update loads
 * the section through the section DAO and the thing by server id through the thing DAO, and sets
 * both on the superclass result.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.thing;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.models.thing.ThingSection;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataBean;

public class ThingSectionBean extends AbstractAuditedDataBean<ThingSection> {

	private Long section;
	/**
	 * Held as an Integer, unlike the Long section id.
	 */
	private Integer thing;

	@Override
	public void fill(final ThingSection entity) throws PlatformException {
		super.fill(entity);
		// Both links must be present on the entity, because neither is checked for null.
		section = entity.getSection().getId();
		thing = entity.getThing().getId();
	}

	@Override
	public ThingSection update(final ThingSection entity) throws PlatformException {
		final ThingSection result = super.update(entity);
		result.setSection(SectionDAO.getInstance().findById(section));
		result.setThing(ThingDAO.getInstance().loadByIdOnServer(thing));
		return result;
	}

	@Override
	protected ThingSection newInstance() throws PlatformException {
		return new ThingSection();
	}

	public Long getSection() {
		return section;
	}

	public void setSection(final Long section) {
		this.section = section;
	}

	public Integer getThing() {
		return thing;
	}

	public void setThing(final Integer thing) {
		this.thing = thing;
	}
}
