/*
 * Zone types with int ids 1 to 3, found either by id or by matching the name of an EnumElementList
 * constant.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumZoneType {
    ZONE_STANDARD(1),
    ZONE_STOCKAGE(2),
    ZONE_MOBILE(3);

    private int id;

    EnumZoneType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for an unknown id such as 0 or 4.
     */
    public static EnumZoneType findById(int id) {
        for (EnumZoneType type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return null;
    }

    /**
     * Matches by constant name text, so only EnumElementList constants named ZONE_STOCKAGE,
     * ZONE_MOBILE or ZONE_STANDARD map here; any other returns null, and a null argument throws
     * NullPointerException.
     */
    public static EnumZoneType findByEnumElementList(EnumElementList listType) {
        if (listType.name().equals(ZONE_STOCKAGE.name()))
            return ZONE_STOCKAGE;
        else if (listType.name().equals(ZONE_MOBILE.name()))
            return ZONE_MOBILE;
        else if (listType.name().equals(ZONE_STANDARD.name()))
            return ZONE_STANDARD;
        return null;
    }
}
