/*
 * Three plain constants, GOOD_PROFIL, OTHER_PROFIL and NONE_PROFIL, with no data.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumProfilCurrentNotification {
    GOOD_PROFIL,
    OTHER_PROFIL,
    NONE_PROFIL
}
