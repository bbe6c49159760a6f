/*
 * Gathers one client param bean and sixteen lists of core param beans into one AbstractEnvelopBean
 * subclass. Every member is a protected field with a plain getter and setter, so subclasses may
 * touch the fields directly while other callers go through the accessors. The lists start empty
 * and are shared by reference in both directions, while the single client bean starts as null.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.CountryParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.EezyLocalParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.FlagParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.ClientParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.IconParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.PasswordInfoParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.ProfileParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.ProfileRightParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.RightParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.SectionParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.SiteGroupingParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.SiteParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.SiteTypeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.TabletParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.UserParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.UserRightParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.UserSectionParamBean;

import java.util.ArrayList;
import java.util.List;

public class CoreEnvelopBean extends AbstractEnvelopBean {
	
	/**
	 * The only single-valued member here, and it has no initialiser, so it stays null until
	 * setClientParamBean is called.
	 */
	protected ClientParamBean clientParamBean;
	/**
	 * Every list field from here down is created empty at construction, so readers of a new
	 * instance get an empty list rather than null.
	 */
	protected List<SiteParamBean> siteParamBeans = new ArrayList<>();
	protected List<TabletParamBean> tabletParamBeans = new ArrayList<>();
	protected List<SiteTypeParamBean> siteTypeParamBeans = new ArrayList<>();
	protected List<UserParamBean> userParamBeans = new ArrayList<>();
	protected List<PasswordInfoParamBean> passwordInfoParamBeans = new ArrayList<>();
	protected List<UserSectionParamBean> userSectionParamBeans = new ArrayList<>();
	protected List<SiteGroupingParamBean> siteGroupingParamBeans = new ArrayList<>();
	protected List<SectionParamBean> sectionParamBeans = new ArrayList<>();
	protected List<UserRightParamBean> userRightParamBeans = new ArrayList<>();
	protected List<ProfileRightParamBean> profileRightParamBeans = new ArrayList<>();
	protected List<ProfileParamBean> profileParamBeans = new ArrayList<>();
	protected List<RightParamBean> rightParamBeans = new ArrayList<>();
	protected List<IconParamBean> iconParamBeans = new ArrayList<>();
	/**
	 * The field is named localParamBeans but holds EezyLocalParamBean elements, and its accessors
	 * keep the same short name.
	 */
	protected List<EezyLocalParamBean> localParamBeans = new ArrayList<>();
	protected List<FlagParamBean> flagParamBeans = new ArrayList<>();
	protected List<CountryParamBean> countryParamBeans = new ArrayList<>();
	
	/**
	 * Returns null until a client bean has been set, so callers must check before dereferencing
	 * it.
	 */
	public ClientParamBean getClientParamBean() {
		return clientParamBean;
	}
	/**
	 * Stores the reference as given, null included, and takes no copy of the bean.
	 */
	public void setClientParamBean(ClientParamBean clientParamBean) {
		this.clientParamBean = clientParamBean;
	}
	
	/**
	 * Returns the list object held by this envelope, so elements added to the result become part
	 * of it.
	 */
	public List<SiteParamBean> getSiteParamBeans() {
		return siteParamBeans;
	}
	/**
	 * Replaces the whole list: the previous list is dropped from this object, not merged with the
	 * new one.
	 */
	public void setSiteParamBeans(List<SiteParamBean> siteParamBeans) {
		this.siteParamBeans = siteParamBeans;
	}

	public List<TabletParamBean> getTabletParamBeans() {
		return tabletParamBeans;
	}
	public void setTabletParamBeans(List<TabletParamBean> tabletParamBeans) {
		this.tabletParamBeans = tabletParamBeans;
	}

	public List<SiteTypeParamBean> getSiteTypeParamBeans() {
		return siteTypeParamBeans;
	}
	public void setSiteTypeParamBeans(List<SiteTypeParamBean> siteTypeParamBeans) {
		this.siteTypeParamBeans = siteTypeParamBeans;
	}

	public List<UserParamBean> getUserParamBeans() {
		return userParamBeans;
	}
	public void setUserParamBeans(List<UserParamBean> userParamBeans) {
		this.userParamBeans = userParamBeans;
	}

	public List<PasswordInfoParamBean> getPasswordInfoParamBeans() {
		return passwordInfoParamBeans;
	}
	/**
	 * Like the other setters here it accepts null, after which getPasswordInfoParamBeans returns
	 * null instead of an empty list.
	 */
	public void setPasswordInfoParamBeans(
			List<PasswordInfoParamBean> passwordInfoParamBeans) {
		this.passwordInfoParamBeans = passwordInfoParamBeans;
	}

	public List<UserSectionParamBean> getUserSectionParamBeans() {
		return userSectionParamBeans;
	}
	public void setUserSectionParamBeans(
			List<UserSectionParamBean> userSectionParamBeans) {
		this.userSectionParamBeans = userSectionParamBeans;
	}

	public List<SiteGroupingParamBean> getSiteGroupingParamBeans() {
		return siteGroupingParamBeans;
	}
	public void setSiteGroupingParamBeans(
			List<SiteGroupingParamBean> siteGroupingParamBeans) {
		this.siteGroupingParamBeans = siteGroupingParamBeans;
	}

	public List<SectionParamBean> getSectionParamBeans() {
		return sectionParamBeans;
	}
	public void setSectionParamBeans(List<SectionParamBean> sectionParamBeans) {
		this.sectionParamBeans = sectionParamBeans;
	}

	public List<UserRightParamBean> getUserRightParamBeans() {
		return userRightParamBeans;
	}
	public void setUserRightParamBeans(List<UserRightParamBean> userRightParamBeans) {
		this.userRightParamBeans = userRightParamBeans;
	}

	public List<ProfileRightParamBean> getProfileRightParamBeans() {
		return profileRightParamBeans;
	}
	public void setProfileRightParamBeans(
			List<ProfileRightParamBean> profileRightParamBeans) {
		this.profileRightParamBeans = profileRightParamBeans;
	}

	public List<ProfileParamBean> getProfileParamBeans() {
		return profileParamBeans;
	}
	public void setProfileParamBeans(List<ProfileParamBean> profileParamBeans) {
		this.profileParamBeans = profileParamBeans;
	}

	public List<RightParamBean> getRightParamBeans() {
		return rightParamBeans;
	}
	public void setRightParamBeans(List<RightParamBean> rightParamBeans) {
		this.rightParamBeans = rightParamBeans;
	}

	public List<IconParamBean> getIconParamBeans() {
		return iconParamBeans;
	}
	public void setIconParamBeans(List<IconParamBean> iconParamBeans) {
		this.iconParamBeans = iconParamBeans;
	}

	/**
	 * Returns a list of EezyLocalParamBean despite the shorter accessor name.
	 */
	public List<EezyLocalParamBean> getLocalParamBeans() {
		return localParamBeans;
	}
	public void setLocalParamBeans(List<EezyLocalParamBean> localParamBeans) {
		this.localParamBeans = localParamBeans;
	}

	public List<FlagParamBean> getFlagParamBeans() {
		return flagParamBeans;
	}
	public void setFlagParamBeans(List<FlagParamBean> flagParamBeans) {
		this.flagParamBeans = flagParamBeans;
	}

	public List<CountryParamBean> getCountryParamBeans() {
		return countryParamBeans;
	}
	/**
	 * Like the rest, this setter shares the list reference with the caller, so changes on either
	 * side are seen by both.
	 */
	public void setCountryParamBeans(List<CountryParamBean> countryParamBeans) {
		this.countryParamBeans = countryParamBeans;
	}
	
}
