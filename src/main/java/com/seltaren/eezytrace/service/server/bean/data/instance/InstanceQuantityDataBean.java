/*
 * Holds an initial and an updated quantity as Float, a unit string and a deletion flag, with plain
 * getters and setters and no logic or checks.
 */
package com.seltaren.eezytrace.service.server.bean.data.instance;

public class InstanceQuantityDataBean {

	private Float quantityInit;
	private Float quantityUpdated;
	private String unity;
	/**
	 * A wrapper Boolean, so it may be null as well as true or false; callers that unbox it must
	 * handle null.
	 */
	private Boolean needToBeDeleted;

	public Float getQuantityInit() {
		return quantityInit;
	}

	public void setQuantityInit(Float quantityInit) {
		this.quantityInit = quantityInit;
	}

	public Float getQuantityUpdated() {
		return quantityUpdated;
	}

	public void setQuantityUpdated(Float quantityUpdated) {
		this.quantityUpdated = quantityUpdated;
	}

	public String getUnity() {
		return unity;
	}

	public void setUnity(String unity) {
		this.unity = unity;
	}

	public Boolean getNeedToBeDeleted() {
		return needToBeDeleted;
	}

	public void setNeedToBeDeleted(Boolean needToBeDeleted) {
		this.needToBeDeleted = needToBeDeleted;
	}
}
