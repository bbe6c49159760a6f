/*
 * Base for objects that write data received from the server into the local database through
 * injectData.
 */
package com.seltaren.eezyandroidlib.service.bean;

import com.seltaren.eezytrace.common.exception.PlatformException;

public abstract class AbstractServiceBeanManager {

	protected AbstractServiceBeanManager() {}
	
	public abstract void injectData() throws PlatformException;
}
