/*
 * Assembles core configuration: the client and site records, site groupings and types, files,
 * icons, users with their passwords, sections, rights and profiles, plus tablets. Only client and
 * site are single references, and they stay null until set; every other member is a list created
 * empty at construction. Getters return the stored objects themselves and setters replace them
 * without copying, so callers that fill a returned list are filling the bean. The inherited hooks
 * leave create returning null and update returning its argument unchanged.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.data.core.FileBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.ClientBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.IconBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.PasswordInfoBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.ProfileBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.ProfileRightBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.RightBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.SectionBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.SiteBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.SiteGroupingBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.SiteTypeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.TabletBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.UserBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.UserRightBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.UserSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class CoreCompositeBean extends AbstractCompositeBean {

	// Client
	protected ClientBean client;

	/**
	 * Null until setSite is called; the bean holds one site, while groups and siteTypes are lists.
	 */
	protected SiteBean site;

	protected List<SiteGroupingBean> groups = new ArrayList<SiteGroupingBean>();

	// File.
	protected List<FileBean> files = new ArrayList<FileBean>();

	// Icon.
	protected List<IconBean> icons = new ArrayList<IconBean>();

	/**
	 * Starts as an empty list, so code iterating over it needs no null check unless setSiteTypes
	 * stored null.
	 */
	protected List<SiteTypeBean> siteTypes = new ArrayList<SiteTypeBean>();

	// Users and rights.
	protected List<UserBean> users = new ArrayList<UserBean>();
	/**
	 * Kept in its own list beside users; this class ties no password entry to a user entry by
	 * position or key.
	 */
	protected List<PasswordInfoBean> passwords = new ArrayList<PasswordInfoBean>();
	protected List<UserSectionBean> userSections = new ArrayList<UserSectionBean>();
	protected List<SectionBean> sections = new ArrayList<SectionBean>();
	/**
	 * User rights and profile rights sit in lists separate from the rights and profiles lists, and
	 * this class keeps no link between them.
	 */
	protected List<UserRightBean> userRights = new ArrayList<UserRightBean>();
	protected List<ProfileRightBean> profileRights = new ArrayList<ProfileRightBean>();
	protected List<ProfileBean> profiles = new ArrayList<ProfileBean>();
	protected List<RightBean> rights = new ArrayList<RightBean>();

	// Tablets.
	protected List<TabletBean> tablets = new ArrayList<TabletBean>();

	/**
	 * Returns null when no client has been set, because the field has no initial value.
	 */
	public ClientBean getClient() {
		return client;
	}

	public void setClient(ClientBean client) {
		this.client = client;
	}

	public SiteBean getSite() {
		return site;
	}

	public void setSite(SiteBean site) {
		this.site = site;
	}

	public List<TabletBean> getTablets() {
		return tablets;
	}

	public void setTablets(List<TabletBean> tablets) {
		this.tablets = tablets;
	}

	public List<SiteTypeBean> getSiteTypes() {
		return siteTypes;
	}

	public void setSiteTypes(List<SiteTypeBean> siteTypes) {
		this.siteTypes = siteTypes;
	}

	public List<UserBean> getUsers() {
		return users;
	}

	public void setUsers(List<UserBean> users) {
		this.users = users;
	}

	public List<PasswordInfoBean> getPasswords() {
		return passwords;
	}

	public void setPasswords(List<PasswordInfoBean> passwords) {
		this.passwords = passwords;
	}

	public List<UserSectionBean> getUserSections() {
		return userSections;
	}

	public void setUserSections(List<UserSectionBean> userSections) {
		this.userSections = userSections;
	}

	public List<SiteGroupingBean> getGroups() {
		return groups;
	}

	public void setGroups(List<SiteGroupingBean> groups) {
		this.groups = groups;
	}

	public List<SectionBean> getSections() {
		return sections;
	}

	public void setSections(List<SectionBean> sections) {
		this.sections = sections;
	}

	public List<UserRightBean> getUserRights() {
		return userRights;
	}

	public void setUserRights(List<UserRightBean> userRights) {
		this.userRights = userRights;
	}

	public List<ProfileRightBean> getProfileRights() {
		return profileRights;
	}

	public void setProfileRights(List<ProfileRightBean> profileRights) {
		this.profileRights = profileRights;
	}

	public List<ProfileBean> getProfiles() {
		return profiles;
	}

	public void setProfiles(List<ProfileBean> profiles) {
		this.profiles = profiles;
	}

	public List<RightBean> getRights() {
		return rights;
	}

	public void setRights(List<RightBean> rights) {
		this.rights = rights;
	}

	/**
	 * Holds FileBean from the data core package, while the other members come from the param core
	 * package.
	 */
	public List<FileBean> getFiles() {
		return files;
	}

	public void setFiles(List<FileBean> files) {
		this.files = files;
	}

	public List<IconBean> getIcons() {
		return icons;
	}

	public void setIcons(List<IconBean> icons) {
		this.icons = icons;
	}

}
