/*
 * Base for beans filled from a model: the one-argument constructor runs the no-argument one, then
 * the subclass's fill.
 */
package com.seltaren.eezytrace.api.v3.bean;

import com.seltaren.eezytrace.common.exception.PlatformException;

import java.io.Serializable;

public abstract class AbstractBean<T> implements Serializable {

	public AbstractBean() {
	}

	public AbstractBean(T t) throws PlatformException {
		this();
		fill(t);
	}

	public abstract void fill(T t) throws PlatformException;
}
