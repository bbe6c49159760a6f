package com.seltaren.eezyandroidlib.models;

/**
 * Interface de gestion pour tous les beans.
 */
public interface IEezyBean {


	/**
	 * This is the shared name for the id column, used by beans whose key is not stored under a
	 * different column name.
	 */
	String ID_COLUMN = "id"; //$NON-NLS-1$

	
	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	Long getId();
	
}
