/*
 * Base for serializable beans that fill themselves from a source object of type T, with each
 * subclass supplying fill.
 */
package com.seltaren.eezyandroidlib.beans;

import java.io.Serializable;

/**
 * Serializable base for beans built from a source object of type T.
 */
public abstract class AbstractBean<T> implements Serializable {

	public AbstractBean() {}

	/**
	 * Calls fill right away, so fill runs before any subclass field initialisers.
	 */
	public AbstractBean(T t) {
		this();
		fill(t);
	}

	public abstract void fill(T t);

}
