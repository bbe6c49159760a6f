/*
 * Moves a Surface between the entity and a flat parameter form. fill copies the component base
 * data, the zone id and three identifying strings. update lets the base class produce the surface
 * and then writes those strings back. The zone id is only read out; update leaves the surface's
 * zone as the base class set it.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.zone;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataComponentParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.zone.Surface;

public class SurfaceParamBean extends AbstractAuditedDataComponentParamBean<Surface>
{
	
	@Override
	protected Surface newInstance() throws PlatformException {
		return new Surface();
	}

	//**** Field
	// ----------------------------------------------------------------
	private Long zone;
	private String codeClient;
	private String tag;
	private String barcode;

	
	@Override
	public void fill(Surface entity) {
		super.fill(entity);	
		
		// A surface may have no zone; the field then stays null.
		if(entity.getZone() != null ) {
			this.zone = (long) entity.getZone().getId().intValue();
		}
		
		this.codeClient = entity.getCodeClient();
		this.tag = entity.getTag();
		this.barcode = entity.getBarcode();
	}
	
	@Override
	public Surface update(final Surface entity) throws PlatformException 
	{
		Surface surface = super.update(entity);
		
		// The strings are applied after the base update so they override it, and a null here
		// clears the matching value on the surface.
		surface.setCodeClient(codeClient);
		surface.setTag(tag);
		surface.setBarcode(barcode);
		
		return surface;
	}	
	
	
	// accessors
	// ---------------
	public Long getZone() {
		return zone;
	}

	public void setZone(Long zone) {
		this.zone = zone;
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
