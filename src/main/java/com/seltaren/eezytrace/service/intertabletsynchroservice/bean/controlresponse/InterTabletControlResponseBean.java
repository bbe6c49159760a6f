/*
 * Converts a ControlResponse to and from a flat bean exchanged between tablets. fill reads an
 * entity into the bean: the scalar answers are copied as they are, and linked entities are reduced
 * to an id (server-side for surface and zone, local for section and filter, tablet-side for
 * instance), to an enum name, or to nested beans. update writes the bean back onto a given entity
 * in the reverse order of resolution. Ids are looked up through the DAOs, nested beans either
 * update the entity already linked or create a new one, and envelopes are resolved through
 * ElementSynchronizeHelper. A record response that is not yet known by its uuid is created and
 * stored with all its controls, responses and files, and each of those files is registered for
 * download.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.controlresponse;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.api.v3.bean.data.core.FileBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ElementSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.FeedstocksSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.MealsSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ResidualSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.SupplierSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ThingSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.common.FrequenceParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.ctrlElement.ControlElementParamBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.filter.FilterDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.zone.SurfaceDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.service.intertabletsynchroservice.ElementSynchronizeHelper;
import com.seltaren.eezytrace.service.intertabletsynchroservice.InterTabletHelper;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.record.InterTabletRecordBean;

import java.util.Collection;
import java.util.Date;

public class InterTabletControlResponseBean extends AbstractDataBean<ControlResponse> {

	private String textResponse;
	private Date dateResponse;
	private Float numResponse;
	private Boolean boolResponse;
	/**
	 * Server-side id of the surface; update resolves it with findByIdOnServer, not findById.
	 */
	private Long surface;
	/**
	 * Local id of the section, read back with SectionDAO.findById.
	 */
	private Long section;
	/**
	 * Id of the TypeResponse rather than the entity, so the bean can be serialised without the
	 * link.
	 */
	private Integer typeResponse;
	private FileBean file;
	private ControlElementParamBean controlElement;
	private InterTabletRecordBean recordResponse;
	/**
	 * Local id of the filter, resolved in update with FilterDAO.findById.
	 */
	private Long filter;
	/**
	 * Name of an EnumElementList constant, produced by name() and parsed back with valueOf.
	 */
	private String elementType;
	private String jsonResponse;
	private ElementSynchronizeEnvelopBean elementSynchronizeEnvelopBean;
	private ThingSynchronizeEnvelopBean thingSynchronizeEnvelopBean;
	private SupplierSynchronizeEnvelopBean supplierSynchronizeEnvelopBean;
	private MealsSynchronizeEnvelopBean mealsSynchronizeEnvelopBean;
	private FeedstocksSynchronizeEnvelopBean feedstocksSynchronizeEnvelopBean;
	private FrequenceParamBean frequenceBean;
	private ResidualSynchronizeEnvelopBean residualSynchronizeEnvelopBean;
	/**
	 * Server-side id of the zone, resolved with ZoneDAO.findByIdOnServer.
	 */
	private Long zone;
	/**
	 * Filled from the instance's tablet-side id and later passed to InstanceDAO.findById.
	 */
	private Integer instance;
	

	public InterTabletControlResponseBean () {
	}
	
	public InterTabletControlResponseBean(ControlResponse controlResponse) throws PlatformException {
		super (controlResponse);
	}

	@Override
	public void fill (ControlResponse controlResponse) throws PlatformException {
		super.fill(controlResponse);
		
		this.jsonResponse = controlResponse.getJsonResponse();
		this.textResponse = controlResponse.getTextResponse();
		this.dateResponse = controlResponse.getDateResponse();
		this.numResponse = controlResponse.getNumResponse();
		this.boolResponse = controlResponse.getBoolResponse();
		// Unlike the other links, the type of response is read without a null check, so every
		// entity given to fill must carry one.
		this.typeResponse = controlResponse.getTypeResponse().getId();
		if (controlResponse.getSurface() != null) {
			this.surface = controlResponse.getSurface().getIdOnServer();
		}
		if (controlResponse.getZone() != null) {
			this.zone = controlResponse.getZone().getIdOnServer();
		}
		
		// Each optional link is copied only when present, so a bean field left null means the
		// entity had no such link. update relies on this to leave those links untouched.
		if (controlResponse.getControlElement() != null) {
			this.controlElement = new ControlElementParamBean ();
			this.controlElement.fill(controlResponse.getControlElement());

		}
		if (controlResponse.getSection() != null) {
			this.section = controlResponse.getSection().getId();
		}
		if (controlResponse.getFile() != null) {
			this.file = new FileBean (controlResponse.getFile());
		}
		if (controlResponse.getFilter() != null) {
			this.filter = controlResponse.getFilter().getId();
		}
		if (controlResponse.getElementType() != null) {
			this.elementType = controlResponse.getElementType().name();
		}
		// The linked record is converted into a nested bean, recursively, rather than into an id.
		// This lets update recreate it on a tablet that does not have it yet.
		if (controlResponse.getRecordResponse() != null) {
			this.recordResponse = new InterTabletRecordBean();
			this.recordResponse.fill(controlResponse.getRecordResponse());
		}
		
		if (controlResponse.getSupplier() != null) {
			this.supplierSynchronizeEnvelopBean = new SupplierSynchronizeEnvelopBean();
			this.supplierSynchronizeEnvelopBean.fill(controlResponse.getSupplier());
		}
		if (controlResponse.getMeals() != null) {
			this.mealsSynchronizeEnvelopBean = new MealsSynchronizeEnvelopBean();
			this.mealsSynchronizeEnvelopBean.fill(controlResponse.getMeals());
		}
		if (controlResponse.getThing() != null) {
			this.thingSynchronizeEnvelopBean = new ThingSynchronizeEnvelopBean();
			this.thingSynchronizeEnvelopBean.fill(controlResponse.getThing());
		}
		if (controlResponse.getResidual() != null) {
			this.residualSynchronizeEnvelopBean = new ResidualSynchronizeEnvelopBean();
			this.residualSynchronizeEnvelopBean.fill(controlResponse.getResidual());
		}
		if (controlResponse.getFeedstock() != null) {
			this.feedstocksSynchronizeEnvelopBean = new FeedstocksSynchronizeEnvelopBean ();
			this.feedstocksSynchronizeEnvelopBean.fill(controlResponse.getFeedstock());
		}
		if (controlResponse.getElement() != null) {
			this.elementSynchronizeEnvelopBean = new ElementSynchronizeEnvelopBean();
			this.elementSynchronizeEnvelopBean.fill(controlResponse.getElement());
			
		}
		if (controlResponse.getFrequence() != null) {
			this.frequenceBean = new FrequenceParamBean ();
			this.frequenceBean.fill(controlResponse.getFrequence());
		}
		// This is the tablet-side id, while surface and zone above carry the server-side id.
		if (controlResponse.getInstance() != null) {
			this.instance = controlResponse.getInstance().getIdOnTablet();
		}

	}

	
	@Override
	public ControlResponse update (ControlResponse controlResponse) throws PlatformException {
		
		// The parent's update runs first, and its return value replaces the argument. All later
		// setters act on the instance the parent returns.
		controlResponse = super.update(controlResponse);
		controlResponse.setJsonResponse(this.jsonResponse);
		controlResponse.setTextResponse(this.textResponse);
		controlResponse.setDateResponse(this.dateResponse);
		controlResponse.setNumResponse(this.numResponse);
		controlResponse.setBoolResponse(this.boolResponse);
		// The type is looked up on every call, with no null guard. The bean therefore needs the id
		// that fill stored.
		controlResponse.setTypeResponse(TypeResponseDAO.getInstance().findById(this.typeResponse));
		
		// From here on, a null bean field keeps the entity's current value instead of clearing it.
		// The only exception is instance at the end.
		if (this.elementType != null) {
			// valueOf throws IllegalArgumentException when the stored name matches no
			// EnumElementList constant.
			controlResponse.setElementType(EnumElementList.valueOf(this.elementType));
		}
		
		if (this.surface != null) {
			controlResponse.setSurface(SurfaceDAO.getInstance().findByIdOnServer(this.surface));
		}
		if (this.section != null) {
			controlResponse.setSection(SectionDAO.getInstance().findById(this.section));
		}
		// An existing ControlElement is reused and updated in place; only a response without one
		// gets a newly created element.
		if (this.controlElement != null) {	
			ControlElement controlElement = controlResponse.getControlElement();
			if (controlElement != null) {
				controlElement = this.controlElement.update(controlElement);
			} else {
				controlElement = this.controlElement.create();
			}
			controlResponse.setControlElement(controlElement);
		}
		if (this.file != null) {
			// The file is matched by uuid in storage, not by the response's current file. If the
			// file exists, the bean's values are applied to the stored copy. Otherwise a new File
			// is built from the bean.
			File file = FileDAO.getInstance().findByUuid(this.file.getUuid());
			if (file != null) {
				// Update file
				if (controlResponse.getFile() == null) {
					// When the response has no file yet, a new File is set, but the next
					// assignment replaces it with the file found by uuid.
					controlResponse.setFile(new File ());
				}
				file = this.file.update(file);
			} else {
				// Create new file
				file = this.file.create();
			}
			controlResponse.setFile(file);
		}

		
		// Each envelope is handed to ElementSynchronizeHelper, which returns the entity to link. A
		// missing envelope leaves the current supplier, residual, meals, thing, feedstock, element
		// or frequency unchanged.
		if (this.supplierSynchronizeEnvelopBean != null) {
			controlResponse.setSupplier(ElementSynchronizeHelper.synchronizeSupplier(this.supplierSynchronizeEnvelopBean));
		}
		
		if (this.residualSynchronizeEnvelopBean != null) {
			controlResponse.setResidual(ElementSynchronizeHelper.synchronizeResidual(this.residualSynchronizeEnvelopBean));
		}

		if (this.mealsSynchronizeEnvelopBean != null) {
			controlResponse.setMeals(ElementSynchronizeHelper.synchronizeMeals(this.mealsSynchronizeEnvelopBean));
		}

		if (this.thingSynchronizeEnvelopBean != null) {
			controlResponse.setThing(ElementSynchronizeHelper.synchronizeThing(this.thingSynchronizeEnvelopBean));
		}

		if (this.feedstocksSynchronizeEnvelopBean != null) {
			controlResponse.setFeedstock(ElementSynchronizeHelper.synchronizeFeedstock(this.feedstocksSynchronizeEnvelopBean));
		}
		
		if (this.elementSynchronizeEnvelopBean != null) {
			controlResponse.setElement(ElementSynchronizeHelper.synchronizeElement (this.elementSynchronizeEnvelopBean));
		}
		
		if (this.frequenceBean != null) {
			controlResponse.setFrequence(ElementSynchronizeHelper.synchronizeFrequence (this.frequenceBean));
		}
		
		if (this.zone != null) {
			controlResponse.setZone(ZoneDAO.getInstance().findByIdOnServer(this.zone));
		}
		
		if (this.filter != null) {
			controlResponse.setFilter(FilterDAO.getInstance().findById(this.filter));
		}
		
		if (this.recordResponse != null) {
			// The record is matched by uuid. If it is found, it is linked at the end of this block
			// whatever happens in the branch.
			Record recordResponse = RecordDAO.getInstance().findByUuid(this.recordResponse.getUuid());
			if (recordResponse != null) {
				// Update record
				if (controlResponse.getRecordResponse() != null) {
					this.recordResponse.update (controlResponse.getRecordResponse());
				}
			} else {
				// if record not exists then create
				recordResponse = this.recordResponse.create();
				RecordDAO.getInstance().createOrUpdate(recordResponse);
				
				Collection<Control> collectionControl = recordResponse.getControls();
				// A null or empty control list means only the record itself is stored.
				if (collectionControl != null && !collectionControl.isEmpty()) {
					for (Control control : collectionControl) {
						ControlDAO.getInstance().createOrUpdate(control);
						Collection<ControlResponse> collectionResponse = control.getResponses();
						if (collectionResponse != null && !collectionResponse.isEmpty()) {
							for (ControlResponse response : collectionResponse) {
								ControlResponseDAO.getInstance().createOrUpdate(response);
								
								if (response.getFile() != null) {
									File file = response.getFile();
									// The file is stored before the response is saved again, so
									// the second save links the response to the stored file.
									FileDAO.getInstance().createOrUpdate(file);
									response.setFile(file);
									ControlResponseDAO.getInstance().createOrUpdate(response);
									// Save TabletSynchroData object to download file
									String fileUUID = response.getFile().getUuid();
									// Any existing synchronisation entry of type FILE for this
									// uuid is looked up. It is passed, together with the new
									// record's tablet and the flag true, to saveInterTabletData,
									// which records that the file must be downloaded.
									TabletSynchroData tabletSynchroData = TabletSynchroDataDAO.getInstance().getTabletSynchroData(fileUUID, TabletSynchroData.EnumTabletSynchroType.FILE);
									InterTabletHelper.saveInterTabletData(fileUUID, tabletSynchroData, recordResponse.getTablet(), true);
								}
							}
						}
					}
				}
			}
			controlResponse.setRecordResponse(recordResponse);
		}
		
		if (this.instance != null) {
			// Instance is always overwritten. A bean with no instance clears the entity's link
			// instead of keeping it, unlike every other optional field above.
			controlResponse.setInstance(InstanceDAO.getInstance().findById(this.instance));
		} else {
			controlResponse.setInstance(null);
		}
		
		return controlResponse;
	}


	@Override
	protected ControlResponse newInstance() throws PlatformException {
		return new ControlResponse ();
	}

	public FeedstocksSynchronizeEnvelopBean getFeedstocksSynchronizeEnvelopBean() {
		return feedstocksSynchronizeEnvelopBean;
	}


	public void setFeedstocksSynchronizeEnvelopBean(FeedstocksSynchronizeEnvelopBean feedstocksSynchronizeEnvelopBean) {
		this.feedstocksSynchronizeEnvelopBean = feedstocksSynchronizeEnvelopBean;
	}


	public MealsSynchronizeEnvelopBean getMealsSynchronizeEnvelopBean() {
		return mealsSynchronizeEnvelopBean;
	}


	public void setMealsSynchronizeEnvelopBean(MealsSynchronizeEnvelopBean mealsSynchronizeEnvelopBean) {
		this.mealsSynchronizeEnvelopBean = mealsSynchronizeEnvelopBean;
	}


	/**
	 * Server-side zone id, not the local one.
	 */
	public Long getZone() {
		return zone;
	}


	public void setZone(Long zone) {
		this.zone = zone;
	}


	public ResidualSynchronizeEnvelopBean getResidualSynchronizeEnvelopBean() {
		return residualSynchronizeEnvelopBean;
	}


	public void setResidualSynchronizeEnvelopBean(ResidualSynchronizeEnvelopBean residualSynchronizeEnvelopBean) {
		this.residualSynchronizeEnvelopBean = residualSynchronizeEnvelopBean;
	}


	public FrequenceParamBean getFrequenceBean() {
		return frequenceBean;
	}


	public void setFrequenceBean(FrequenceParamBean frequenceBean) {
		this.frequenceBean = frequenceBean;
	}


	public ThingSynchronizeEnvelopBean getThingSynchronizeEnvelopBean() {
		return thingSynchronizeEnvelopBean;
	}


	public void setThingSynchronizeEnvelopBean(ThingSynchronizeEnvelopBean thingSynchronizeEnvelopBean) {
		this.thingSynchronizeEnvelopBean = thingSynchronizeEnvelopBean;
	}


	public SupplierSynchronizeEnvelopBean getSupplierSynchronizeEnvelopBean() {
		return supplierSynchronizeEnvelopBean;
	}


	public void setSupplierSynchronizeEnvelopBean(SupplierSynchronizeEnvelopBean supplierSynchronizeEnvelopBean) {
		this.supplierSynchronizeEnvelopBean = supplierSynchronizeEnvelopBean;
	}


	public ElementSynchronizeEnvelopBean getElementSynchronizeEnvelopBean() {
		return elementSynchronizeEnvelopBean;
	}


	public void setElementSynchronizeEnvelopBean(ElementSynchronizeEnvelopBean elementSynchronizeEnvelopBean) {
		this.elementSynchronizeEnvelopBean = elementSynchronizeEnvelopBean;
	}


	public String getTextResponse() {
		return textResponse;
	}


	public void setTextResponse(String textResponse) {
		this.textResponse = textResponse;
	}


	public Date getDateResponse() {
		return dateResponse;
	}


	public void setDateResponse(Date dateResponse) {
		this.dateResponse = dateResponse;
	}


	public Float getNumResponse() {
		return numResponse;
	}


	public void setNumResponse(Float numResponse) {
		this.numResponse = numResponse;
	}


	public Boolean getBoolResponse() {
		return boolResponse;
	}


	public void setBoolResponse(Boolean boolResponse) {
		this.boolResponse = boolResponse;
	}


	/**
	 * Server-side surface id; setting a local id here would be resolved with findByIdOnServer and
	 * match a different surface or none.
	 */
	public Long getSurface() {
		return surface;
	}


	public void setSurface(Long surface) {
		this.surface = surface;
	}


	public Long getSection() {
		return section;
	}


	public void setSection(Long section) {
		this.section = section;
	}


	/**
	 * Returns the id only; update turns it back into a TypeResponse through TypeResponseDAO.
	 */
	public Integer getTypeResponse() {
		return typeResponse;
	}


	public void setTypeResponse(Integer typeResponse) {
		this.typeResponse = typeResponse;
	}


	/**
	 * Null when the response had no file; update then leaves the entity's file as it is.
	 */
	public FileBean getFile() {
		return file;
	}


	public void setFile(FileBean file) {
		this.file = file;
	}


	public ControlElementParamBean getControlElement() {
		return controlElement;
	}


	public void setControlElement(ControlElementParamBean controlElement) {
		this.controlElement = controlElement;
	}


	/**
	 * Null when there is no linked record. Otherwise this holds a full nested bean that update may
	 * use to create the record.
	 */
	public InterTabletRecordBean getRecordResponse() {
		return recordResponse;
	}


	public void setRecordResponse(InterTabletRecordBean recordResponse) {
		this.recordResponse = recordResponse;
	}


	public Long getFilter() {
		return filter;
	}


	public void setFilter(Long filter) {
		this.filter = filter;
	}


	public String getElementType() {
		return elementType;
	}


	/**
	 * The value must be the exact name of an EnumElementList constant, or update will fail in
	 * valueOf.
	 */
	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public String getJsonResponse() {
		return jsonResponse;
	}

	public void setJsonResponse(String jsonResponse) {
		this.jsonResponse = jsonResponse;
	}

	/**
	 * Tablet-side instance id as set by fill. Null here makes update clear the entity's instance.
	 */
	public Integer getInstance() {
		return instance;
	}

	public void setInstance(Integer instance) {
		this.instance = instance;
	}
	
	

	
}
