/*
 * Supplies do-nothing versions of the three inherited bean hooks: create returns null, fill leaves
 * the given DTO unchanged, and update returns the same instance it received.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.service.server.bean.AbstractBean;

public abstract class AbstractCompositeBean<T> extends AbstractBean<T> {
	
	@Override
	public T create() throws PlatformException {
		return null;
	}

	@Override
	public void fill(T dto) throws PlatformException {
	}
	
	@Override
	public T update(T dto) throws PlatformException {
		return dto;
	}
	
}
