/*
 * Holds a direction as text and an Integer minimum and maximum quantity, with plain accessors
 * only.
 */
package com.seltaren.eezytrace.service.server.bean.data.instance;

public class InstanceQuantityNumericBean {
	private String direction;
	/**
	 * Nothing here checks that min_quantity is at most max_quantity, and either may be null.
	 */
	private Integer max_quantity;
	private Integer min_quantity;

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public Integer getMax_quantity() {
		return max_quantity;
	}

	public void setMax_quantity(Integer max_quantity) {
		this.max_quantity = max_quantity;
	}

	public Integer getMin_quantity() {
		return min_quantity;
	}

	public void setMin_quantity(Integer min_quantity) {
		this.min_quantity = min_quantity;
	}
}
