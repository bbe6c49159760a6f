package com.seltaren.eezyandroidlib.service.bean.server;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.models.Icon;

/**
 * Server form of an icon, carrying only its name.
 */
public class IconServerBean extends AbstractServerBean<Icon> {

	private String name;

	/**
	 * Default Constructor. A service bean can also be constructed without an
	 * entity model. In this case, properties are filled manually.
	 */
	public IconServerBean() {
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
	public IconServerBean(Icon bean) throws PlatformException {
		super(bean);
	}

	@Override
	public void fill(Icon bean) throws PlatformException {
		this.name = bean.getName();
	}

	@Override
	public Icon create() throws PlatformException {
		Icon bean = new Icon();
		bean.setName(name);

		return bean;
	}

	@Override
	public Icon update(Icon bean) throws PlatformException {
		bean.setName(name);
		// Any update marks the icon as not downloaded and clears its download date, forcing a new
		// download even if the name is unchanged.
		bean.setDownloaded(false);
		bean.setDownloadDate(null);

		return bean;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
