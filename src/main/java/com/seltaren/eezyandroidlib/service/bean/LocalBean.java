/*
 * Plain mutable holder with getters and setters for a flag name, a local value, an update flag, a
 * path and a hash; it has no logic of its own.
 */
package com.seltaren.eezyandroidlib.service.bean;

public class LocalBean {

	private String flagName;
	private String local;
	/**
	 * Boxed, so it may be null as well as true or false.
	 */
	private Boolean isUpdated;
	private String path;
	private String hash;

	public String getFlagName() {
		return flagName;
	}

	public void setFlagName(String flagName) {
		this.flagName = flagName;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public Boolean getUpdated() {
		return isUpdated;
	}

	public void setUpdated(Boolean updated) {
		isUpdated = updated;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}
}
