/*
 * Answers questions about a TypeRecord. It checks whether the record is active in the session's
 * current section, which zone-type element list its main element list matches, and whether any of
 * its type controls uses a multi-display format. Both zone checks rely on hasElement, which
 * reloads the main element list from the database when its code is empty. It then compares that
 * code case-insensitively with an enum name.
 */
package com.seltaren.eezytrace.app.helper;

import android.util.Pair;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumZoneType;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.element.ElementListDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordSections;

public final class TypeRecordHelper {

    private static final Logger mLogger = Logger.getLogger(TypeRecordHelper.class);

    /**
     * Returns true at the first active section whose id equals the session section's id. Returns
     * false when the session has no section or nothing matches. equals is called on the session
     * section's id, so that id must be non-null.
     */
    public static boolean isOnSectionCurrent(TypeRecord typeRecord) {
        Section section = SessionApplication.getInstance().getSection();

        if (section != null) {
            for (TypeRecordSections typeRecordSections : typeRecord.getTypeRecordSectionActives()) {
                if (section.getId().equals(typeRecordSections.getSection().getId())) {
                    return true;
                }
            }
        }

        return false;
    }

    public static Supplier getSupplier(Integer supplierId) throws PlatformException {
        return SupplierDAO.getInstance().findById(supplierId);
    }

    /**
     * Stops at the first zone enum that matches in getEnumTypeZone order; an empty array gives
     * false.
     */
    public static boolean hasElementListTypeZone(TypeRecord typeRecord) throws DatabaseException {
        boolean hasElement = false;
        EnumElementList[] enums = EnumElementList.getEnumTypeZone();
        for (EnumElementList typeItem : enums) {
            hasElement = hasElement(typeRecord, typeItem);
            if (hasElement) {
                break;
            }
        }

        return hasElement;
    }

    /**
     * Same scan as hasElementListTypeZone, but returns the zone type of the first match, or the
     * pair (false, null) when none matches.
     */
    public static Pair<Boolean, EnumZoneType> getElementListTypeZone(TypeRecord typeRecord) throws DatabaseException {
        EnumElementList[] enums = EnumElementList.getEnumTypeZone();
        for (EnumElementList typeItem : enums) {
            if (hasElement(typeRecord, typeItem)) {
                EnumZoneType enumZoneType = EnumZoneType.findByEnumElementList(typeItem);

                return new Pair<>(true, enumZoneType);
            }
        }
        return new Pair<>(false, null);
    }

    /**
     * Called once per enum value checked, so the main list is fetched, and possibly reloaded from
     * the database, again for each value.
     */
    private static boolean hasElement(TypeRecord typeRecord, EnumElementList elementList) throws DatabaseException {
        ElementList mainElementList = TypeControlHelper.getMainElementList(typeRecord);
        // Reload from the database when the code is missing
        if (mainElementList != null && (mainElementList.getCode() == null || mainElementList.getCode().isEmpty())) {
            try {
                mainElementList = ElementListDAO.getInstance().findById(mainElementList.getId());
            } catch (DatabaseException e) {
                // On failure the in-memory list is kept and compared as it is.
                mLogger.error("Element not found in database.", e);
            }
        }

        // equalsIgnoreCase lets a lowercase stored code match the enum's name; a null code after
        // reload gives false.
        return mainElementList != null && mainElementList.getCode() != null && mainElementList.getCode().equalsIgnoreCase(elementList.name());
    }

    /**
     * Returns true at the first type control with one of the four formats listed, and false when
     * there are no controls. Each format must be non-null, because a switch on a null enum throws
     * NullPointerException.
     */
    public static boolean checkIfHasFormatForMultiDisplay(TypeRecord typeRecord) {
        for (TypeControl typeControl : typeRecord.getTypeControls()) {
            switch (typeControl.getFormat()) {
                case TEMPERATURE_MULTI:
                case PRODUCT_TRACKING_MULTI:
                case LS_MULTI:
                case CHECKLIST:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }
}
