/*
 * Record categories, each with a fixed long id from 1 to 6.
 */
package com.seltaren.eezytrace.common.enums;

/**
 * Type Record category name & id.
 */
public enum EnumTypeRecordCategory {
    NANDD(1),
    RT(2),
    RR(3),
    PRODUCT_TRACKING(4),
    ZONE_SECTION(5),
    SUIVI_PEROMPTION(6),
    ;

    private long id;

    EnumTypeRecordCategory(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    /**
     * Null-safe check; the long from getId is boxed for Long.equals, so 2 or 3 returns true and
     * null returns false.
     */
    public static boolean isRTorRR(Long typeRecordCategoryId) {
        return typeRecordCategoryId != null && (typeRecordCategoryId.equals(EnumTypeRecordCategory.RT.getId()) || typeRecordCategoryId.equals(EnumTypeRecordCategory.RR.getId()));
    }

}
