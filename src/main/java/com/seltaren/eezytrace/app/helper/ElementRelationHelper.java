/*
 * Builds unsaved ElementRelation objects linking two elements, each typed by an
 * ElementListRelation looked up through a fixed key, with shared creation defaults.
 */
package com.seltaren.eezytrace.app.helper;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.element.ElementListRelationDAO;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementListRelation;
import com.seltaren.eezytrace.models.element.ElementRelation;

public final class ElementRelationHelper {

    /**
     * Links an attendance element as source to a guest as destination; the relation type comes
     * from findFirstBy with a fixed key, which queries the database.
     */
    public static ElementRelation createAttendanceGuestElementRelation(Element attendance, Element guest) throws DatabaseException {
        return createElementRelation(
                attendance,
                ElementListRelationDAO.getInstance().findFirstBy("UNKNOWN_ATTENDANCE_GUEST"),
                guest,
                false);
    }

    /**
     * Same pattern with the station as source and the guest as destination.
     */
    public static ElementRelation createInstitutionGuestElementRelation(Element station, Element guest) throws DatabaseException {
        return createElementRelation(
                station,
                ElementListRelationDAO.getInstance().findFirstBy("UNKNOWN_INSTITUTION_GUEST"),
                guest,
                false);
    }

    /**
     * Station as source, attendance as destination.
     */
    public static ElementRelation createInstitutionAttendanceElementRelation(Element station, Element attendance) throws DatabaseException {
        return createElementRelation(
                station,
                ElementListRelationDAO.getInstance().findFirstBy("UNKNOWN_INSTITUTION_ATTENDANCE"),
                attendance,
                false);
    }

    /**
     * Every relation built here is active with display set to false; nothing is persisted, so the
     * caller saves it.
     */
    private static ElementRelation createElementRelation(Element src, ElementListRelation relation, Element dst, boolean display) {
        ElementRelation er = new ElementRelation();
        er.setSrc(src);
        er.setRelation(relation);
        er.setDst(dst);
        er.setDisplay(display);
        er.setActive(true);
        return er;
    }
}
