package com.seltaren.eezytrace.api.v3.bean.data.instance;

/**
 * Plain holder for a direction and min/max bounds. Nothing here checks that min does not exceed
 * max.
 */
public class InstanceQuantityNumericBean {
	private String direction;
	/**
	 * Underscored names produce getMax_quantity and getMin_quantity, and bean-based serialisers
	 * derive property names from these accessors.
	 */
	private Integer max_quantity;
	private Integer min_quantity;

	/**
	 * @return the direction
	 */
	public String getDirection() {
		return direction;
	}

	/**
	 * @param direction the direction to set
	 */
	public void setDirection(String direction) {
		this.direction = direction;
	}

	/**
	 * @return the max_quantity
	 */
	public Integer getMax_quantity() {
		return max_quantity;
	}

	/**
	 * @param max_quantity the max_quantity to set
	 */
	public void setMax_quantity(Integer max_quantity) {
		this.max_quantity = max_quantity;
	}

	/**
	 * @return the min_quantity
	 */
	public Integer getMin_quantity() {
		return min_quantity;
	}

	/**
	 * @param min_quantity the min_quantity to set
	 */
	public void setMin_quantity(Integer min_quantity) {
		this.min_quantity = min_quantity;
	}
}
