/*
 * Holds the values to print on one label, keyed by field name. It is filled once by replacing the
 * whole map and then read field by field.
 */
package com.seltaren.eezyprinter.epson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * ContentsData
 * 
 * Contents of a label: the value of each field of the form, by field name (a text, or the file
 * name of an image under the form images).
 */
public class ContentsData implements Serializable {
	/**
	 * Serialization UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Values by field name
	 */
	private Map<String, String> elementMap = new HashMap<String, String>();

	/**
	 * Replaces the values of the fields (a copy of the map is kept)
	 */
	public void setElementMap(Map<String, String> elementMap) {
		// Copying keeps later changes to the caller's map out of the label; null gives an empty
		// map, so get never meets a null map.
		this.elementMap = elementMap != null ? new HashMap<String, String>(elementMap) : new HashMap<String, String>();
	}

	/**
	 * Value of a field, null when the label has no such field
	 */
	public String get(String key) {
		// Returns null both for a missing field and for a field stored with a null value.
		return elementMap.get(key);
	}
}
