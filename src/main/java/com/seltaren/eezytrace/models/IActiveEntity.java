/*
 * Entity exposing an active flag, plus shared id and active column names.
 */
package com.seltaren.eezytrace.models;

public interface IActiveEntity extends IEezyEntity{
	String ID_COLUMN = "id";
	String ACTIVE_FIELD_NAME = "active";
	public boolean isActive();
}
