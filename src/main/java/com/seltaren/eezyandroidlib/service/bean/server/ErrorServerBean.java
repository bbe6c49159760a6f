package com.seltaren.eezyandroidlib.service.bean.server;

import com.seltaren.eezyandroidlib.database.dao.EezyErrorDao;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.models.EezyError;

import java.util.Date;
import java.util.UUID;

/**
 * Server form of a tablet error; update deletes the local copy instead of saving it.
 */
public class ErrorServerBean extends AbstractCreatedOnTabletServerBean<EezyError, EezyErrorDao> {

	private int errorCode;
	private Long tablet;
	private Long site;
	private String stackTrace;
	protected Date creationDate;
	private String message;

	/**
	 * Default Constructor. A service bean can also be constructed without an
	 * entity model. In this case, properties are filled manually.
	 */
	public ErrorServerBean() {
		super();
	}

	/**
	 * Entity Constructor. A service bean Can be constructed with an entity
	 * model. That entity will be used to fill the service bean with its
	 * corresponding data (id, name, etc...).
	 *
	 * @param bean
	 *            Entity model.
	 * @throws PlatformException
	 */
	public ErrorServerBean(EezyError bean) throws PlatformException {
		super(bean);
	}

	@Override
	protected EezyError getEntity() {
		return new EezyError();
	}

	@Override
	public void fill(EezyError bean) throws PlatformException {
		super.fill(bean);

		// tablet and site are not filled from the entity; they only come through the setters.
		this.creationDate = bean.getCreationDate();
		this.message = bean.getMessage();
		this.stackTrace = bean.getStackTrace();
		this.errorCode = bean.getErrorCode();
	}

	@Override
	public EezyError create() throws PlatformException {
		// Base create sets server id and UUID first; the error fields are added on top.
		EezyError bean = super.create();
		bean.setCreationDate(creationDate);
		bean.setMessage(message);
		bean.setStackTrace(stackTrace);
		bean.setErrorCode(errorCode);

		return bean;
	}

	@Override
	public EezyError update(EezyError bean) throws PlatformException {
		if (bean == null) {
			throw new IllegalArgumentException("Error can't be null");
		}

		// Same UUID check as the base, but reports the tablet id; null UUIDs on either side throw.
		if (bean.getUuid().compareTo(UUID.fromString(uuid)) != 0) {
			throw new IllegalArgumentException("The id of error '" + bean.getIdOnTablet()
					+ "' is not the same as the id of ErrorServerBean " + uuid);
		}

		// Deleting rather than saving means the error record is dropped locally once the server
		// bean matches it.
		getInstanceDao().delete(bean);

		return bean;
	}

	@Override
	protected EezyErrorDao getInstanceDao() {
		return EezyErrorDao.getInstance();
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
}
