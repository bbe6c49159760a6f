/*
 * Each label is its constant name with dots instead of underscores. Only the label is stored, so
 * renaming a constant leaves the stored codes unchanged.
 */
package com.seltaren.eezytrace.common.enums.alerts;

/**
 * Alert types. The label is the code stored in alert_param.code_type.
 */
public enum EnumAlertType {

    PARAMETERIZED_MESSAGE("PARAMETERIZED.MESSAGE"),
    REMINDER_TYPE_RECORD("REMINDER.TYPE.RECORD"),
    REMINDER_STORAGE_MOBILE("REMINDER.STORAGE.MOBILE"),
    REMINDER_CLEANING_DISINFECTION("REMINDER.CLEANING.DISINFECTION");

    private String label;

    EnumAlertType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
