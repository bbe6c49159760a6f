/*
 * Builds the per-environment file names by appending the current flavour to the fixed application
 * name, e.g. eezytrace_prod.db, eezytrace_prod.log and the folder eezytrace_prod. getFlavor
 * resolves the flavour on every call: first from the saved preference, then from the loaded
 * configuration, and prod when neither matches. The three name methods all depend on it, so
 * changing the saved environment changes every name they return.
 */
package com.seltaren.eezytrace.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumProductFlavorsEezytrace;

/**
 * Names that depend on the product flavour (database, log file, external folder), so that the
 * environments installed on one tablet never share their files.
 * The flavour is the environment the tablet was initialised with (dev, integ, valid, demo, prod).
 */
public final class MultiProductFlavorsHelper {

    private static final String APPLICATION_NAME = "eezytrace";

    private MultiProductFlavorsHelper() {
    }

    /**
     * Flavour of the running application: the environment saved at the tablet init, then the
     * "Environment" value of the loaded configuration, prod when neither is known (first launch).
     */
    public static EnumProductFlavorsEezytrace getFlavor() {
        String environment = null;
        // The application is not published yet while the very first classes load.
        if (EezyTraceApplication.getInstance() != null) {
            final SharedPreferences preferences = EezyTraceApplication.getInstance()
                    .getSharedPreferences("eezyPreferences", Context.MODE_PRIVATE);
            // A missing preference gives null, which hands the decision to the configuration value
            // next.
            environment = preferences.getString(Constants.PREFERENCE_CONFIG_ENVIRONMENT, null);
        }
        if (environment == null) {
            environment = ConfigHelper.getInstance().getConfigValue(Constants.CONFIG_ENVIRONNEMENT);
        }
        if (environment != null) {
            for (EnumProductFlavorsEezytrace flavor : EnumProductFlavorsEezytrace.values()) {
                // The value is trimmed and compared ignoring case with the constant names, so "
                // PROD" selects prod. A value that matches no constant also ends with prod.
                if (flavor.name().equalsIgnoreCase(environment.trim())) {
                    return flavor;
                }
            }
        }
        return EnumProductFlavorsEezytrace.prod;
    }

    /**
     * @return the database file name, e.g. eezytrace_prod.db
     */
    public static String getDatabaseName() {
        return APPLICATION_NAME + "_" + getFlavor().name() + ".db";
    }

    /**
     * @return the log file name, e.g. eezytrace_prod.log
     */
    public static String getLogFile() {
        return APPLICATION_NAME + "_" + getFlavor().name() + ".log";
    }

    /**
     * @return the folder of the application at the root of the shared storage, e.g. eezytrace_prod
     */
    public static String getDirectory() {
        return APPLICATION_NAME + "_" + getFlavor().name();
    }
}
