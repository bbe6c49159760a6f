package com.seltaren.eezytrace.api.v3.bean.data.instance;

/**
 * Plain holder with no entity mapping. It carries a condition string, the data type id it applies
 * to, and an integer value to compare.
 */
public class InstanceQuantityCheckBean {
	private String checkedCondition;
	private Long checkedDataType;
	/**
	 * Integer rather than int, so an unset value stays null instead of becoming 0.
	 */
	private Integer checkedConditionValue;

	/**
	 * @return the checkedDataType
	 */
	public Long getCheckedDataType() {
		return checkedDataType;
	}

	/**
	 * @param checkedDataType the checkedDataType to set
	 */
	public void setCheckedDataType(Long checkedDataType) {
		this.checkedDataType = checkedDataType;
	}

	/**
	 * @return the checkedCondition
	 */
	public String getCheckedCondition() {
		return checkedCondition;
	}

	/**
	 * @param checkedCondition the checkedCondition to set
	 */
	public void setCheckedCondition(String checkedCondition) {
		this.checkedCondition = checkedCondition;
	}

	/**
	 * @return the checkedConditionValue
	 */
	public Integer getCheckedConditionValue() {
		return checkedConditionValue;
	}

	/**
	 * @param checkedConditionValue the checkedConditionValue to set
	 */
	public void setCheckedConditionValue(Integer checkedConditionValue) {
		this.checkedConditionValue = checkedConditionValue;
	}

}
