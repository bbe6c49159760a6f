/*
 * Keeps the tablet code and secret both in memory and in the private shared-preferences file
 * "eezyPreferences". The getters read a value from that file on first use and cache it. setTablet
 * writes both values in one edit and updates the cache. The class also holds the logged-in
 * employee id, which login sets and logout clears.
 */
package com.seltaren.eezyandroidlib;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltaren.eezyandroidlib.models.Employee;
import com.seltaren.eezyandroidlib.models.IEezyBean;

/**
 * @Class EezySessionApplication.
 *
 * 			Save user and tablet in preference of the activity.
 */

public class EezySessionApplication {
	/** Shared preferences keys. */
	private static final String PREFERENCE_TABLETCODE = "eezyTabletCode";
	private static final String PREFERENCE_TABLETSECRET = "eezyTabletSecret";

	protected static final int PRIVATE_MODE = 0;

	/** Singleton instance. */
	protected static EezySessionApplication mInstance;

	/** Id of the logged-in user. */
	protected Long mUser = null;

	/** Session parameters. */
	private String mTabletCode = null;
	private String mTabletSecret = null;

	/**
	 * Get method for instance.
	 *
	 * @return EezySessionApplication instance.
	 */
	public static EezySessionApplication getInstance() {
		// Created on the first call; every later call returns that same object.
		if (mInstance == null)
			mInstance = new EezySessionApplication();

		return mInstance;
	}

	@Deprecated
	public Long getUser() {
		return mUser ;
	}

	public static String getTabletCodeInPreferences(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("eezyPreferences",
				Context.MODE_PRIVATE);
		// Yields null when the key is absent, for example before setTablet has stored a code or
		// after it removed one.
		return sharedPreferences.getString(PREFERENCE_TABLETCODE, null);
	}

	public String getTabletCode(Context context) {
		// Null doubles as "not loaded yet", so while no code is stored, every call reads the
		// preferences again.
		if (mTabletCode == null)
			mTabletCode = getTabletCodeInPreferences(context);
		return mTabletCode;
	}
	public String getTabletSecret(Context context) {

		// Same lazy read as the tablet code: the cache stays null, and is reread, until a secret
		// exists.
		if (mTabletSecret == null) {
			SharedPreferences sharedPreferences = context.getSharedPreferences("eezyPreferences",
					Context.MODE_PRIVATE);
			mTabletSecret = sharedPreferences.getString(PREFERENCE_TABLETSECRET, null);
		}

		return mTabletSecret;
	}

	public void setTablet(Context context, String tabletCode, String tabletSecret) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("eezyPreferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// A null or empty code removes the stored key instead of saving it, so later reads give
		// null.
		if(tabletCode != null && !tabletCode.isEmpty()){
			editor.putString(PREFERENCE_TABLETCODE,tabletCode);
			mTabletCode = tabletCode;
		}else{
			editor.remove(PREFERENCE_TABLETCODE);
			mTabletCode = null;
		}

		if(tabletSecret != null && !tabletSecret.isEmpty()){
			editor.putString(PREFERENCE_TABLETSECRET,tabletSecret);
			mTabletSecret = tabletSecret;
		}else{
			editor.remove(PREFERENCE_TABLETSECRET);
			mTabletSecret = null;
		}

		// apply() writes in the background, but the fields above are already set, so this
		// instance's getters see the new values at once.
		editor.apply();
	}

	/**
	 * Login of the session application for the right bean.
	 *
	 * @param bean
	 *            IBean object
	 */

	public void login(IEezyBean bean) {

		// A bean of another type throws ClassCastException here; a null bean passes the cast and
		// leaves mUser unchanged.
		Employee employee = (Employee) bean;

		if (employee != null)
			mUser = employee.getId();

	}

	/**
	 * Method use to logout and reset the session.
	 */

	public void logout() {
		mUser = null;
	}

	/**
	 * Clear process.
	 */
	public void clearProcessus() {
	}

	public void checkValiditySession(Context context) {

	}
}
