/*
 * Carries the outcome of one order: an id, an error bean, a success flag and a JSON body kept as
 * raw text, each exposed by a getter and setter.
 */
package com.seltaren.eezytrace.api.v3.bean.order;

import com.seltaren.eezytrace.api.v3.bean.data.ErrorServerBean;

public class OrderResponseBean {

	private Long id;
	private ErrorServerBean error;
	/**
	 * Boxed, so it can be null, a third state beside true and false.
	 */
	private Boolean successful;
	private String jsonResponse;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public ErrorServerBean getError() {
		return error;
	}

	public void setError(ErrorServerBean error) {
		this.error = error;
	}

	public Boolean getSuccessful() {
		return successful;
	}

	public void setSuccessful(Boolean successful) {
		this.successful = successful;
	}

	public String getJsonResponse() {
		return jsonResponse;
	}

	public void setJsonResponse(String jsonResponse) {
		this.jsonResponse = jsonResponse;
	}
}
