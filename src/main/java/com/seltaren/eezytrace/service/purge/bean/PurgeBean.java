package com.seltaren.eezytrace.service.purge.bean;

import java.util.Objects;

/**
 * Result of one purge step, reported per table type. Counts start at zero and are only changed
 * through the setters; the message stays null until set.
 */
public class PurgeBean {

	private String type;
	
	private String message;
	
	private long countDeletions;
	
	private long countObjects;
	
	private int countErrors;
	
	public PurgeBean(String parType) {
		this.countDeletions = 0;
		this.countObjects = 0;
		this.countErrors = 0;
		
		this.type = parType;
	}

	public PurgeBean(String parType, long parCountDeletions, long parCountObjects, int parCountErrors, String parMessage) {
		this.type = parType;
		this.countDeletions = parCountDeletions;
		this.countObjects = parCountObjects;
		this.countErrors = parCountErrors;
		this.message = parMessage;
	}
	
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param parMessage the message to set
	 */
	public void setMessage(String parMessage) {
		this.message = parMessage;
	}

	/**
	 * @return the countDeletions
	 */
	public long getCountDeletions() {
		return countDeletions;
	}

	/**
	 * @param parCountDeletions the countDeletions to set
	 */
	public void setCountDeletions(long parCountDeletions) {
		this.countDeletions = parCountDeletions;
	}

	/**
	 * @return the countObjects
	 */
	public long getCountObjects() {
		return countObjects;
	}

	/**
	 * @param parCountObjects the countObjects to set
	 */
	public void setCountObjects(long parCountObjects) {
		this.countObjects = parCountObjects;
	}

	/**
	 * @return the countErrors
	 */
	public int getCountErrors() {
		return countErrors;
	}

	/**
	 * @param parCountErrors the countErrors to set
	 */
	public void setCountErrors(int parCountErrors) {
		this.countErrors = parCountErrors;
	}
	
	/**
	 * Two beans are equal when their type is equal, whatever their counts, so a set or map keeps
	 * only one result per type.
	 */
	@Override
	public boolean equals(Object parEquals) {
		if (this == parEquals) return true;
		if (parEquals == null || getClass() != parEquals.getClass()) return false;
		PurgeBean purgeBean = (PurgeBean) parEquals;
		return Objects.equals(this.type, purgeBean.type);
	}
	
	/**
	 * Hashes the type alone to stay consistent with equals.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(type);
	}
}
