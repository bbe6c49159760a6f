/*
 * Response kinds, each with an int id from 1 to 35 in declaration order, and a lookup from id back
 * to kind.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumTypeResponse {

    PHOTO(1),
    AUDIO(2),
    BARCODE(3),
    TEXT(4),
    DATE(5),
    HOUR(6),
    BOOLEAN(7),
    TEMPERATURE(8),
    SURFACE(9),
    NUMERIC(10),
    SIGNATURE(11),
    CTRL_ELEMENT(12),
    FORMULA_FORMULA(13),
    FORMULA_RESULT(14),
    FORMULA_COMPARISON(15),
    SECTION(16),
    THRESHOLD(17),
    VALIDATION_START_TEMPERATURE(18),
    VALIDATION_START_HOUR(19),
    VALIDATION_START_CONFORMITY(20),
    VALIDATION_STOP_TEMPERATURE(21),
    VALIDATION_STOP_HOUR(22),
    VALIDATION_STOP_CONFORMITY(23),
    VALIDATION_RESULT_HOUR(24),
    VALIDATION_RESULT_CONFORMITY(25),
    CONNECT_OBJECT_DATA(26),
    MAINTENANCE(27),
    INGREDIENT(28),
    ELEMENT(29),
    INSTANCE(30),
    ELEMENT_WITH_VALUE(31),
    SATISFACTION(32),
    PRODUCT_TRACKING_DEREFERENCEMENT(33),
    PRODUCT_TRACKING_DEREFERENCEMENT_MULTI(34),
    NA(35);

    /**
     * Ids are unique and follow declaration order, but lookups go through this field, not
     * ordinal(); a new constant needs its own unused id.
     */
    private int id;

    EnumTypeResponse(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Linear scan that returns null for an unknown id such as 0 or 36, unlike
     * EnumRecordState.getState, which throws, so callers must check for null.
     */
    public static EnumTypeResponse getState(int id) {
        EnumTypeResponse state = null;
        for (EnumTypeResponse item : EnumTypeResponse.values()) {
            if (item.getId() == id) {
                state = item;
                break;
            }
        }

        return state;
    }

}
