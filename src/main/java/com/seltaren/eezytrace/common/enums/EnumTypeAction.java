package com.seltaren.eezytrace.common.enums;

/**
 * Different enum type action to show on home screen.
 */
public enum EnumTypeAction {
    CHANGE_ZONE_SECTION,

    // ProductTracking Action
    PRODUCT_TRACKING_NOT_REPLACE,
    /**
     * The constants are only used as labels for actions, so their order carries no meaning.
     */
    PRODUCT_TRACKING_REPLACE,
    PRODUCT_TRACKING_POPUP,
    PRODUCT_TRACKING_POPUP_REDIRECTION,

    // Redirect Recipe Produced
    RECIPE_PRODUCED,

    // Attendance Action
    ATTENDANCE,
    ATTENDANCE_REDIRECTION,

    RAPID_COOLING_REDIRECTION,

    UPDATE_PARAM_BARCODE,

    // Instance Action
    INSTANCE_CREATE,
    INSTANCE_UPDATE,
    INSTANCE_DELETE,
    INSTANCE_QUANTITY_CHECK,
    PRINT,

    TYPE_RECORD_REDIRECTION,

    CREATE_PEROMPTION,

    BL_LIVRAISON,
    BL_REAJUSTEMENT,

    LS_DEREFERENCEMENT
}
