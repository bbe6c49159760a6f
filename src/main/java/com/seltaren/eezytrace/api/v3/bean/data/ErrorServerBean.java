package com.seltaren.eezytrace.api.v3.bean.data;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.EezyErrorDao;
import com.seltaren.eezytrace.models.core.EezyError;

import java.util.Date;
import java.util.UUID;

/**
 * Server-side form of EezyError. It carries the site and tablet ids as plain Long values, and the
 * update method deletes matching records rather than changing them.
 */
public class ErrorServerBean extends AbstractDataBean<EezyError> {

	protected Date creationDate;
	private int errorCode;
	private String message;
	private String stackTrace;
	private String serviceName;
	private Long tablet;
	private Long site;
	private String uuid;

	public ErrorServerBean(){
	}

	/*
	 * The Constructor using the entity 
	 */
	public ErrorServerBean(EezyError errorSITE) throws PlatformException{
		super(errorSITE);
	}

	/*
	 * Parse the entity to the bean object
	 */
	@Override
	public void fill(EezyError error) throws PlatformException{
		super.fill(error);
		// serviceName, tablet and site are not read from the entity, so they stay as the bean
		// already held them.
		this.creationDate	= error.getCreationDate();
		this.message		= error.getMessage(); 
		this.stackTrace		= error.getStackTrace();
		this.errorCode		= error.getErrorCode();
		this.uuid			= error.getUuid();
	}
	
	/*
	 * Create a new error object with the data of the bean
	 */
	@Override
	public EezyError create() throws PlatformException{
		// The uuid is not copied onto the new entity here; any uuid it carries comes from
		// super.create().
		EezyError errorSITE		= super.create();
		errorSITE.setCreationDate(this.creationDate);
		errorSITE.setMessage(this.message);
		errorSITE.setStackTrace(this.stackTrace);
		errorSITE.setErrorCode(this.errorCode);
		return errorSITE;
	}
	
	/**
	 * No fields of the error on site are changed: 
	 * the error on site is deleted if its uuid matches the uuid of the bean.
	 */
	@Override
	public EezyError update(EezyError errorSite) throws PlatformException{
		if(errorSite == null){
			throw new IllegalArgumentException("Error can't be null");
		}
		//  Compare the uuid on error on site with the uuid on serverBean
		String uuidErrorSite = errorSite.getUuid();
		// UUID.fromString throws IllegalArgumentException when the bean uuid is not a valid UUID,
		// and a null bean uuid fails before any compare. Going through String.valueOf yields the
		// lowercase canonical form, so a site uuid stored in upper case never matches.
		int propertyReturn = uuidErrorSite.compareTo(String.valueOf(UUID.fromString(this.uuid)));
		// A match deletes the site error through the DAO and still returns it, so the caller gets
		// an entity that no longer exists in the database.
		if(propertyReturn == 0){
			// Same uuid ==> remove the error on the site
			EezyErrorDao.getInstance().delete(errorSite);
		}else{
			// A mismatch throws instead of returning, so nothing is deleted and the caller must
			// handle the exception.
			throw new IllegalArgumentException("The id of error '" + errorSite.getIdOnTablet() + "' is not the same as the id of ErrorServerBean "+ uuid);
		}
		return errorSite;
	}

	@Override
	protected EezyError newInstance() throws PlatformException {
		return new EezyError();
	}

	
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
		
	public String getStackTrace() {
		return stackTrace;
	}
	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	public Date getCreationDate() {
		return creationDate;
	}
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
	
	public Long getTablet() {
		return tablet;
	}
	public void setTablet(Long tablet) {
		this.tablet = tablet;
	}

	public Long getSite() {
		return site;
	}
	public void setSite(Long site) {
		this.site = site;
	}

	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	@Override
	public String getUuid() {
		return uuid;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
}
