/*
 * Base for envelope beans. fill does nothing, create returns null, and update returns its argument
 * unchanged, so subclasses only carry data unless they override these.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop;

import com.seltaren.eezytrace.api.v3.bean.AbstractBean;
import com.seltaren.eezytrace.common.exception.PlatformException;

public abstract class AbstractEnvelopBean<T> extends AbstractBean<T> {

	@Override
	public void fill(T object) throws PlatformException {
	}

	public T create() throws PlatformException {
		return null;
	}

	public T update(T object) throws PlatformException {
		return object;
	}
}
