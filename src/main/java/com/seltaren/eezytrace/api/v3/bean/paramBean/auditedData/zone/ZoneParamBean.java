/*
 * Converts a Zone to and from its parameter form. fill copies the component base data, the site
 * id, the optional type and section ids, the tolerance and temperature bounds, and three
 * identifying strings. update lets the base class produce the zone, then writes back the bounds
 * and strings and recomputes the accent-free label. Site, type and section are carried as ids and
 * only read out; update never applies them.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.zone;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataComponentParamBean;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.zone.Zone;

public class ZoneParamBean extends AbstractAuditedDataComponentParamBean<Zone>{

	//**** Field
	// ----------------------------------------------------------------
	private Long site;
	private Double minTolerance;
	private Double maxTolerance;
	private Integer type;
	private Double temperatureMin;
	private Double temperatureMax;
	private Long section;
	private String codeClient;
	private String tag;
	private String barcode;

	@Override
	public void fill(Zone entity) 
	{
		super.fill(entity);		
		// The site is dereferenced without a check, so every zone passed to fill must have one.
		this.site = entity.getSite().getId();
		
		if(entity.getType()!=null) {
			this.type = entity.getType().getId();
		}
		
	    // Each bound is copied only when present, so on a bean that already holds a value, a null
	    // on the entity leaves the old value in place rather than clearing it.
	    if(entity.getMaxTolerance() != null) {
	    	this.maxTolerance = entity.getMaxTolerance();
	    }
	    if(entity.getMinTolerance() != null) {
	    	this.minTolerance = entity.getMinTolerance();
	    }
	    
	    if(entity.getTemperatureMin() != null) {
	    	this.temperatureMin = entity.getTemperatureMin();
	    }
	    if(entity.getTemperatureMax() != null) {
	    	this.temperatureMax = entity.getTemperatureMax();
	    }
	    
	    if( entity.getSection() != null ){
	    	this.section = entity.getSection().getId();
		}
	    
	    this.codeClient = entity.getCodeClient();
	    this.tag = entity.getTag();
	    this.barcode = entity.getBarcode();
	    
	}
	
	@Override
	public Zone update(final Zone entity) throws PlatformException 
	{
		Zone zone = super.update(entity);
		
		// The bounds and strings are written unconditionally, so a null here clears the matching
		// value on the zone.
		zone.setMinTolerance(this.minTolerance);
		zone.setMaxTolerance(this.maxTolerance);
		zone.setTemperatureMin(this.temperatureMin);
		zone.setTemperatureMax(this.temperatureMax);
		zone.setCodeClient(this.codeClient);
	    zone.setTag(this.tag);
	    zone.setBarcode(this.barcode);	
	    // This is derived from the label as it stands after super.update, so it must stay last;
	    // UIHelper.removeAccents decides the stripped form.
	    zone.setLabelWithoutAccent(UIHelper.removeAccents(zone.getLabel()));
	    
		return zone;
	}	
	
	@Override
	protected  Zone newInstance() throws PlatformException {
		return new Zone();
	}	


	// accessors
	// ---------------
	public Double getMinTolerance() {
		return minTolerance;
	}

	public void setMinTolerance(Double minTolerance) {
		this.minTolerance = minTolerance;
	}

	public Double getMaxTolerance() {
		return maxTolerance;
	}

	public void setMaxTolerance(Double maxTolerance) {
		this.maxTolerance = maxTolerance;
	}


	public Integer getType() {
		return type;
	}


	public void setType(Integer type) {
		this.type = type;
	}

	public Double getTemperatureMin() {
		return temperatureMin;
	}


	public void setTemperatureMin(Double temperatureMin) {
		this.temperatureMin = temperatureMin;
	}

	public Double getTemperatureMax() {
		return temperatureMax;
	}


	public void setTemperatureMax(Double temperatureMax) {
		this.temperatureMax = temperatureMax;
	}


	public Long getSection() {
		return section;
	}


	public void setSection(Long section) {
		this.section = section;
	}

	public Long getSite() {
		return site;
	}


	public void setSite(Long site) {
		this.site = site;
	}

	public String getCodeClient() {
		return codeClient;
	}

	public void setCodeClient(String codeClient) {
		this.codeClient = codeClient;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	
	
}
