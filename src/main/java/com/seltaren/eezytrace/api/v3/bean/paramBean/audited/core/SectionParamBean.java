/*
 * Moves a section's label, description and the ids of its site and calendar between a Section
 * entity and a request bean. fill flattens the related site and calendar into ids. After the
 * audited base update, update writes back only the label and the description. newInstance returns
 * a blank Section for the base class.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Section;

public class SectionParamBean extends AbstractAuditedUpdateParamBean<Section> {

    private String label;
	private String description;
	private Long site;
	private Long calendar;
	
    public SectionParamBean(){
    }

    @Override
    public void fill(Section obj){
    	super.fill(obj);
    	this.label = obj.getLabel();
    	this.description = obj.getDescription();
    	// The section must have a site, because its id is read without a null check.
    	this.site = obj.getSite().getId();
    	// A section without a calendar gives a null calendar id, and the else branch also clears
    	// any id left from earlier use of the bean.
    	if(obj.getCalendar() != null) {
    	    this.calendar = obj.getCalendar().getId();
        } else {
    	    this.calendar = null;
        }
    }

	@Override
	public Section update(Section obj) throws PlatformException {
		obj = super.update(obj);
		obj.setLabel(this.label);
		obj.setDescription(this.description);
		return obj;
	}

	@Override
	protected Section newInstance() throws PlatformException {
		return new Section();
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

}
