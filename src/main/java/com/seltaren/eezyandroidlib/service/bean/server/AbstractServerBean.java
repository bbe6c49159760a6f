package com.seltaren.eezyandroidlib.service.bean.server;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.log.Logger;

/**
 * Root of all server beans: fill copies entity to bean, create builds a new entity, update applies
 * bean values to an existing one.
 */
public abstract class AbstractServerBean<T>
		implements IEezyServerBean {

	/** The LOGGER. */
	protected static final Logger mLogger = Logger.getLogger(AbstractServerBean.class);

	/**
	 * Default Constructor. A service bean can also be constructed without an
	 * entity model. In this case, properties are filled manually.
	 */
	public AbstractServerBean() {
		// init runs from the superclass constructor, before subclass field initializers, so
		// overrides must not rely on subclass fields.
		init();
	}

	/**
	 * Entity Constructor. A service bean Can be constructed with an entity
	 * model. That entity will be used to fill the service bean with its
	 * corresponding data (id, name, etc...).
	 *
	 * @throws PlatformException
	 */
	public AbstractServerBean(T bean) throws PlatformException {
		this();
		// fill runs before subclass constructors finish, so subclass field initializers run
		// afterwards and can overwrite filled values.
		fill(bean);
	}

	/**
	 * The fill method will fill the service bean with properties from an
	 * entity.
	 *
	 * @param bean
	 *            bean that will be used to fill the service bean properties.
	 * @throws PlatformException
	 */
	public abstract void fill(T bean) throws PlatformException;


	/**
	 * Method used to create entity bean from server bean
	 *
	 * @return T Entity bean
	 * @throws PlatformException in case of failure
	 */
	public abstract T create() throws PlatformException;

	/**
	 * Method used to update entity bean from server bean
	 *
	 * @return T Entity bean
	 * @throws PlatformException in case of failure
	 */
	public abstract T update(T bean) throws PlatformException;


	/**
	 * Initialization method.
	 */
	protected void init() {
		// Nothing to do
	}
}
