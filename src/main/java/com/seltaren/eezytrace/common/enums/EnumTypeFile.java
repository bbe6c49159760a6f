package com.seltaren.eezytrace.common.enums;

/**
 * Type of stored file.
 */
public enum EnumTypeFile {
    /**
     * Tells which response or sheet a stored file belongs to.
     */
    CONTROL_RESPONSE_PHOTO,
    CONTROL_RESPONSE_AUDIO,
    CONTROL_RESPONSE_SIGNATURE,
    NC_INTERNE_PHOTO,
}
