package com.seltaren.eezytrace.common.enums.workflow;

import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Known workflow versions, each identified by the integer id used for lookups.
 */
public enum EnumWorkflowVersion {

	VERSION_1(1), VERSION_2(2);

	// ----------------------------------------------
	// Variables
	// ----------------------------------------------
	/** Id. */
	private int id;
	
	// ----------------------------------------------
	// Constructor
	// ----------------------------------------------
	private EnumWorkflowVersion(int id) {
		this.id = id;
	}
	
	// ----------------------------------------------
	// Getters & Setters
	// ----------------------------------------------
	public int getId() {
		return id;
	}
	
	/**
	 * Gets {@link EnumWorkflowVersion}.
	 * @param id of {@link EnumWorkflowVersion}.
	 * @return {@link EnumWorkflowVersion}.
	 * @throws PlatformException error.
	 */
	public static EnumWorkflowVersion getVersion(int id) throws PlatformException {
		// Linear scan; with two constants, getVersion(2) returns VERSION_2 on the second pass.
		for (EnumWorkflowVersion version : EnumWorkflowVersion.values()) {
			if (version.getId() == id ) {
				return version;
			}
		}
		// Any id without a matching constant, for example 0 or 3, is reported as an error rather
		// than mapped to a default.
		throw new PlatformException(1, "No version in EnumWorkflowVersion with this id : " + id);
	}

	/**
	 * if workflow  is version 1 .
	 * @param version of {@link EnumWorkflowVersion}.
	 * @return {true if VERSION_1}.
	 */
	public static boolean isVersion_1(int version) {
		// Compares raw ids only, so an id with no constant simply returns false.
		return (version == VERSION_1.getId()) ;
	}
}
