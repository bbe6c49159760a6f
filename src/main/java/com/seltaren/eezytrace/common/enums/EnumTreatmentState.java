package com.seltaren.eezytrace.common.enums;

/**
 * NC history treatment state actions.
 */
public enum EnumTreatmentState {

    /**
     * The names are kept in their original language; the comments next to them give the meaning.
     */
    A_TRAITER, // Not Treated
    EN_COURS,  // Treatment in progress
    TRAITE;    // Treated NC
}
