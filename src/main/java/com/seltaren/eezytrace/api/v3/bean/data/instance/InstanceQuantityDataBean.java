package com.seltaren.eezytrace.api.v3.bean.data.instance;

/**
 * Plain holder for a quantity before and after a change, with its unit and a deletion flag.
 */
public class InstanceQuantityDataBean {
	private Float quantityInit;
	private Float quantityUpdated;
	private String unity;
	/**
	 * Boolean rather than boolean, so null means the flag was not supplied, which differs from
	 * false.
	 */
	private Boolean needToBeDeleted;

	/**
	 * @return the quantityInit
	 */
	public Float getQuantityInit() {
		return quantityInit;
	}

	/**
	 * @param quantityInit the quantityInit to set
	 */
	public void setQuantityInit(Float quantityInit) {
		this.quantityInit = quantityInit;
	}

	/**
	 * @return the quantityUpdated
	 */
	public Float getQuantityUpdated() {
		return quantityUpdated;
	}

	/**
	 * @param quantityUpdated the quantityUpdated to set
	 */
	public void setQuantityUpdated(Float quantityUpdated) {
		this.quantityUpdated = quantityUpdated;
	}

	/**
	 * @return the unity
	 */
	public String getUnity() {
		return unity;
	}

	/**
	 * @param unity the unity to set
	 */
	public void setUnity(String unity) {
		this.unity = unity;
	}

	/**
	 * @return the needToBeDeleted
	 */
	public Boolean getNeedToBeDeleted() {
		return needToBeDeleted;
	}

	/**
	 * @param needToBeDeleted the needToBeDeleted to set
	 */
	public void setNeedToBeDeleted(Boolean needToBeDeleted) {
		this.needToBeDeleted = needToBeDeleted;
	}

}
