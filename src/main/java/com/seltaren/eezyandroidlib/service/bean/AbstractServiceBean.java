/*
 * Generic holder for one payload exchanged with the server, plus the three steps a subclass
 * supplies around it. All three steps may throw PlatformException. Subclasses read the payload
 * directly from the protected field, while other code goes through getData and setData.
 */
package com.seltaren.eezyandroidlib.service.bean;

import com.seltaren.eezyandroidlib.models.IEezyBean;
import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Bean exchanged with the server as a whole: the data it carries (S), built from a model of the
 * tablet (M), and saved back into the database when it comes from the server.
 *
 * @param <S> the data sent or received
 * @param <M> the model of the tablet the data is made from
 */
public abstract class AbstractServiceBean<S, M extends IEezyBean> {

	protected S data;

	/**
	 * Fills the data from a model of the tablet.
	 */
	public abstract void fill(M model) throws PlatformException;

	/**
	 * Writes the data received onto a model of the tablet.
	 */
	public abstract M update(M model) throws PlatformException;

	/**
	 * Saves the data received in the database.
	 */
	public abstract void save() throws PlatformException;

	public S getData() {
		return data;
	}

	public void setData(S data) {
		this.data = data;
	}
}
