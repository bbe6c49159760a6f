package com.seltaren.eezytrace.common.enums;

/**
 * Each control phase it has a phase type.
 */
public enum EnumPhaseTypeControl {
    /**
     * The order of the phases is not used by anything shown here.
     */
    PRE_RECORD,
    CONTROL,
    PRE_SUCCESS,
    PRE_FAILURE;

    public enum EnumMoment {
        START,
        END
    }
}
