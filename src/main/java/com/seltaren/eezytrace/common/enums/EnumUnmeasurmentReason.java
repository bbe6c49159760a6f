/*
 * Two reasons, each holding an Android string resource id for its label, with a lookup by constant
 * name.
 */
package com.seltaren.eezytrace.common.enums;

import com.seltaren.eezytrace.R;

public enum EnumUnmeasurmentReason {

    DEFROST(R.string.actions_maintenance_degivrage),
    UNMEASUREMENT(R.string.actions_temperature_unmeasurement);

    private final int labelRes;

    EnumUnmeasurmentReason(int res) {
        this.labelRes = res;
    }

    /**
     * Returns the resource id, not text; it must be resolved through Android resources to display
     * it.
     */
    public int getUnitString() {
        return labelRes;
    }

    /**
     * Matches the constant name ignoring case, so "defrost" finds DEFROST; unknown or null input
     * returns null.
     */
    public static EnumUnmeasurmentReason getType(String label) {
        for (EnumUnmeasurmentReason type : EnumUnmeasurmentReason.values()) {
            if (type.name().equalsIgnoreCase(label))
                return type;
        }
        return null;
    }
}
