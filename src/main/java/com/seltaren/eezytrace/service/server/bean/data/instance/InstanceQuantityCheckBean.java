/*
 * Holds a checked data type reference, a condition kept as text and an Integer value for it, with
 * plain getters and setters and no logic; all three start null.
 */
package com.seltaren.eezytrace.service.server.bean.data.instance;

public class InstanceQuantityCheckBean {
	private Long checkedDataType;
	/**
	 * Nothing here limits the condition to a set of allowed strings.
	 */
	private String checkedCondition;
	private Integer checkedConditionValue;

	public Long getCheckedDataType() {
		return checkedDataType;
	}

	public void setCheckedDataType(Long checkedDataType) {
		this.checkedDataType = checkedDataType;
	}

	public String getCheckedCondition() {
		return checkedCondition;
	}

	public void setCheckedCondition(String checkedCondition) {
		this.checkedCondition = checkedCondition;
	}

	public Integer getCheckedConditionValue() {
		return checkedConditionValue;
	}

	public void setCheckedConditionValue(Integer checkedConditionValue) {
		this.checkedConditionValue = checkedConditionValue;
	}
}
