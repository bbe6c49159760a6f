/*
 * Declares a PlatformException subtype for this package that adds no fields or behavior and passes
 * the code, message and optional cause straight to the parent constructors.
 */
package com.seltaren.eezytrace.api.v3.service.http;

import com.seltaren.eezytrace.common.exception.PlatformException;

@SuppressWarnings("nls")
public class ServiceException extends PlatformException {

	private static final long serialVersionUID = -9025324205893085391L;

	/***** CONSTRUCTOR *****/
	public ServiceException(int code, String message, Throwable throwable) {
		super(code, message, throwable);
	}

	public ServiceException(int code, String message) {
		super(code, message);
	}
}
