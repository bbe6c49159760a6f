/*
 * Carries a reduced zone for synchronisation. fill extracts the section and type ids plus the tag
 * and label. update rebuilds the references by looking those ids up through SectionDAO and
 * TypeZoneDAO. Unlike ZoneParamBean, it derives from the plain audited-data bean and resolves the
 * links itself.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.zone;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.TypeZoneDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.models.zone.Zone;

public class ZoneSynchronizeParamBean extends AbstractAuditedDataParamBean<Zone>{

	@Override
	public void fill(Zone entity) {
		super.fill(entity);	
		if( entity.getSection() != null ){
			this.section = entity.getSection().getId();
		}
		// Like section, type is optional; a zone without a type leaves it null.
		if( entity.getType() != null ){
			this.type = entity.getType().getId();
		}
		this.tag = entity.getTag();
		this.label = entity.getLabel();
	}
	
	@Override
	public Zone update(final Zone entity) throws PlatformException {
		Zone zone = super.update(entity);
		// Without a section id, the zone keeps whatever section super.update left; otherwise
		// whatever findById returns is set as is, even for an unknown id.
		if( this.section != null ){
			SectionDAO daoS= SectionDAO.getInstance();
			zone.setSection(daoS.findById(this.section));
			
		}
		// The type follows the same rule: it is replaced only when an id was sent.
		if( this.type != null ){
			TypeZoneDAO daoT= TypeZoneDAO.getInstance();
			zone.setType(daoT.findById(this.type));
		}
		// Tag and label are always written, so null values clear them on the zone.
		zone.setTag(this.tag);
		zone.setLabel(this.label);
		return zone;
	}	
	
	@Override
	protected  Zone newInstance() throws PlatformException {
		return new Zone();
	}
	
	
	//**** Field
	// ----------------------------------------------------------------
	private Long section;
	private Integer type;
	private String tag;
	private String label;

	// accessors
	// ---------------
	public Long getSection() {
		return section;
	}
	public void setSection(Long section) {
		this.section = section;
	}
	
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}	

	
}
