/*
 * Each step holds a string resource id. getNameString turns it into text through the given
 * Context, so the label follows the app's resources for the current language.
 */
package com.seltaren.eezytrace.common.enums.purge;

import android.content.Context;

import com.seltaren.eezytrace.R;

/**
 * Step of a purge run: purge of the audited parameters by cluster or by table, or of the data.
 */
public enum EnumExecutePurge {

    PURGE_AUDITED_BY_CLUSTER(R.string.purge_audited_by_cluster),
    PURGE_AUDITED_BY_TABLE(R.string.purge_audited_by_table),
    PURGE_DATA(R.string.purge_data);

    private int labelResId;

    EnumExecutePurge(int labelResId) {
        this.labelResId = labelResId;
    }

    /**
     * Label of the step shown while the purge runs, or null for no step.
     */
    public static String getNameString(EnumExecutePurge executePurge, Context context) {
        // context is only used for a non-null step.
        return executePurge != null ? context.getString(executePurge.labelResId) : null;
    }
}
