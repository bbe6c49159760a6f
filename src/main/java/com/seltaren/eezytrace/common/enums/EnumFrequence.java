/*
 * Twenty-eight frequency constants with no fields or methods. Declaration order is not grouped
 * (TRIQUOTIDIEN and later follow DIMANCHE), so if ordinals are stored anywhere, new constants
 * belong at the end to keep existing ordinals stable.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumFrequence {
    QUOTIDIEN,
    BIQUOTIDIEN,
    HEBDOMADAIRE,
    MENSUEL,
    BIMENSUEL,
    TRIMESTRIEL,
    ANNUEL,
    DIX_FOIS_PAR_AN,
    LUNDI,
    MARDI,
    MERCREDI,
    JEUDI,
    VENDREDI,
    SAMEDI,
    DIMANCHE,
    TRIQUOTIDIEN,
    QUADRIQUOTIDIEN,
    PENTAQUOTIDIEN,
    HEXAQUOTIDIEN,
    HEPTAQUOTIDIEN,
    OCTOQUOTIDIEN,
    ENNEAQUOTIDIEN,
    DECAQUOTIDIEN,
    BIHEBDOMADAIRE,
    TRIHEBDOMADAIRE,
    QUADRIHEBDOMADAIRE,
    TRIMENSUEL,
    SEMESTRIEL;
}
