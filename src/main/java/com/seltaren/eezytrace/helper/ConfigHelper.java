package com.seltaren.eezytrace.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Class helper for gérer la configuration.
 * Est utilisée à l'initialisation de l'application.
 * 
 * 
 */
public class ConfigHelper {

	/** Instance of helper */
	private static ConfigHelper mInstance;
	/** Properties */
	private static Properties mProperties;

	/** TAG pour les logs */
	private static final String TAG = "ConfigHelper";
	/**
	 * This singleton is lazily created without synchronization, and the properties are static, so
	 * a later init replaces them for every caller.
	 */
	private static final Logger mLogger = Logger.getLogger(ConfigHelper.class);

	public static ConfigHelper getInstance() {
		if (mInstance == null) {
			mInstance = new ConfigHelper();
		}
		return mInstance;
	}

	/**
	 * Method to init the configuration.
	 *
	 * @param pContext
	 * @param pConfig
	 */
	public void init(Context pContext, String pConfig) {
		final Resources lResources = pContext.getResources();
		// The properties are replaced before loading, so a failed load leaves an empty set and
		// every key returns null.
		mProperties = new Properties();

		InputStream lStream = null;
		try {
			// The file name is built from the lower-cased environment, e.g. "Prod" opens
			// config_prod.properties. A null pConfig throws.
			lStream = lResources.getAssets().open("config_" + pConfig.toLowerCase() + ".properties");

			// The stream is never closed here.
			mProperties.load(lStream);
		} catch (Resources.NotFoundException pException) {
			mLogger.error(pContext, "Unable to find the config file: " + pException.getMessage());
		} catch (IOException pException) {
			mLogger.error(pContext, "Failed to open config file.  " + pConfig, new PlatformException(1, pException.getMessage()));
		}
	}

	/**
	 * Method to get value from config.
	 *
	 * @param pKey
	 * @return String
	 */
	public String getConfigValue(String pKey) {
		// A missing key and a failed init both give null.
		if (mProperties != null && mProperties.getProperty(pKey) != null) {
			return mProperties.getProperty(pKey);
		} else {
			return null;
		}
	}

	/**
	 * Method to set config Env
	 * 
	 * @param pContext
	 * @param pConfigEnv
	 */
	public void setConfigEnvironment(Context pContext, String pConfigEnv) {
		final SharedPreferences pReferences = pContext.getSharedPreferences("eezyPreferences", Context.MODE_PRIVATE);
		final SharedPreferences.Editor lEditor = pReferences.edit();

		lEditor.putString(Constants.PREFERENCE_CONFIG_ENVIRONMENT, pConfigEnv);
		lEditor.apply();

		mLogger.warn(Constants.PREFERENCE_CONFIG_ENVIRONMENT + " Set Config Env :  " + pConfigEnv);

		// Persists the environment first and then reloads the properties for it, so later reads
		// use the new file.
		init(pContext, pConfigEnv.toLowerCase());
	}

	/**
	 * Method to get config Env
	 * 
	 * @param pContext
	 * @param pConfigEnv
	 * @return String (Environement)
	 */
	public String getConfigEnvironment(Context pContext, String pConfigEnv) {
		final SharedPreferences lPrefs = pContext.getSharedPreferences("eezyPreferences", Context.MODE_PRIVATE);

		mLogger.warn(Constants.PREFERENCE_CONFIG_ENVIRONMENT + "  " + lPrefs.getString(Constants.PREFERENCE_CONFIG_ENVIRONMENT, pConfigEnv));

		// pConfigEnv is the default returned when no environment has been saved.
		return lPrefs.getString(Constants.PREFERENCE_CONFIG_ENVIRONMENT, pConfigEnv);
	}
}
