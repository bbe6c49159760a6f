/*
 * Wraps a list of ErrorServerBean items as one payload; fill ignores its entity, so the list,
 * empty on construction, changes only through setErrors or through the list that getErrors
 * returns.
 */
package com.seltaren.eezytrace.api.v3.bean.data;

import com.seltaren.eezytrace.api.v3.bean.AbstractBean;
import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.ArrayList;
import java.util.List;

public class InterceptErrorServerBean extends AbstractBean {

	List<ErrorServerBean> errors = new ArrayList<ErrorServerBean>();

	public InterceptErrorServerBean() {
		super();
	}

	/* Nothing to fill: the bean only carries the list of errors */
	@Override
	public void fill(Object entity) throws PlatformException {
	}

	public List<ErrorServerBean> getErrors() {
		return errors;
	}

	public void setErrors(List<ErrorServerBean> errors) {
		this.errors = errors;
	}
}
