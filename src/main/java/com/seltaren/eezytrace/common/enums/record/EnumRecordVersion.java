/*
 * Maps the stored version id to a constant and back. getVersion fails on an unknown id, while the
 * two checks compare raw ids and accept any int.
 */
package com.seltaren.eezytrace.common.enums.record;

import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Version of the record model a record was created with, stored as its id in
 * record.record_creation_version (1 for records older than the column). From version 3 a control
 * keeps its own settings instead of reading them from its type control.
 */
public enum EnumRecordVersion {

    VERSION_1(1), VERSION_2(2), VERSION_3(3);

    private int id;

    EnumRecordVersion(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Gets the version with this id.
     * @throws PlatformException when no version has this id.
     */
    public static EnumRecordVersion getVersion(int id) throws PlatformException {
        for (EnumRecordVersion version : EnumRecordVersion.values()) {
            if (version.getId() == id) {
                return version;
            }
        }
        // Only reached when no constant matched: getVersion(4) or getVersion(0) throws with code
        // 1.
        throw new PlatformException(1, "No version in EnumRecordVersion with this id : " + id);
    }

    public static boolean isVersion_1(int version) {
        return version == VERSION_1.getId();
    }

    public static boolean isBeforeVersion_3(int version) {
        // Any id under 3 counts, including 0 and negative values: isBeforeVersion_3(2) is true,
        // while (3) and (4) are false.
        return version < VERSION_3.getId();
    }
}
