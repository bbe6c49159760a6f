/*
 * Carries the link between a thing and a section as two ids. fill copies the audited base data
 * from a ThingSection, then reduces its section and thing references to their ids. newInstance
 * gives the base class an empty ThingSection to build.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.thing;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.thing.ThingSection;

public class ThingSectionParamBean  extends AbstractAuditedDataParamBean<ThingSection>{
	@Override
	public void fill(ThingSection entity) {
		// Both references are read without a null check, so an entity missing either one fails
		// here.
		super.fill(entity);
		this.section=entity.getSection().getId();
		this.thing = (long) entity.getThing().getId().intValue();
	}
	
	//**** Field
	// ----------------------------------------------------------------
	private Long section;
	private Long thing;
	
	
	@Override
	protected ThingSection newInstance() throws PlatformException {
		return new ThingSection();
	}


	// accessors
	// ---------------
	public Long getSection() {
		return section;
	}
	public void setSection(Long section) {
		this.section = section;
	}


	public Long getThing() {
		return thing;
	}


	public void setThing(Long thing) {
		this.thing = thing;
	}
}
