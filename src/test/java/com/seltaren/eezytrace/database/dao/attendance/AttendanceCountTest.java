/*
 * Saves five attendances through AttendanceDAO, each with a different pupil, classroom element,
 * variant, day, state and checked flag, then asks the DAO's two countBy overloads for counts. The
 * first overload filters by classroom element and section. The second filters by variant and
 * passes null for the classroom. Each assertion fixes which of the five rows must match, so the
 * day, state and checked arguments all take part in the filter.
 */
package com.seltaren.eezytrace.database.dao.attendance;

import static org.junit.Assert.assertEquals;

import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.common.enums.EnumAttendanceState;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.element.Element;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The counts the attendance summaries show, over the school catering of the stand-in data. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceCountTest {

    /**
     * Set before each test and written into every attendance's tablet, site and client.
     */
    private Tablet tablet;
    private Section kitchen;

    @Rule
    public final ServerTablet.StandIn server = new ServerTablet.StandIn();

    @Before
    public void initTablet() throws Exception {
        tablet = InitialisedTablet.init();
        // Section 1 is used both when saving and when counting through the first countBy overload.
        kitchen = SectionDAO.getInstance().findById(1L);
    }

    /**
     * Elements are looked up by their idOnServer, not by the local id.
     */
    private static Element element(long idOnServer) throws Exception {
        return ElementDAO.getInstance().findByIdOnServer(idOnServer);
    }

    /** A lunch attendance of the Jules Ferry school, as AttendanceActionNode saves it. */
    private void save(long pupil, long classroom, Long variant, Date day, EnumAttendanceState state, boolean checked) throws Exception {
        Attendance attendance = new Attendance();
        attendance.setInstitution(element(700));
        attendance.setPrestation(element(701));
        attendance.setAttendance(element(classroom));
        attendance.setGuest(element(pupil));
        attendance.setVariant(variant != null ? element(variant) : null);
        // The day is stored as a yyyy-MM-dd string, so only the calendar date of the Date is saved
        // and the hour is dropped.
        attendance.setConsommationDateAsString(new SimpleDateFormat("yyyy-MM-dd").format(day));
        attendance.setState(state);
        attendance.setChecked(checked);
        // preChecked is true only for PRE_ATTENDANCE rows, and in this test that is pupil 707's
        // row.
        attendance.setPreChecked(state == EnumAttendanceState.PRE_ATTENDANCE);
        attendance.setTablet(tablet);
        attendance.setSite(tablet.getSite());
        attendance.setClient(tablet.getSite().getClient());
        attendance.setSection(kitchen);
        attendance.setLastModifiedDate(day);
        AttendanceDAO.getInstance().createOrUpdate(attendance);
    }

    @Test
    public void onlyTheDaysCheckedAttendancesCountByClassAndByVariant() throws Exception {
        Date today = new Date();
        // Exactly 24 × 3600 × 1000 = 86,400,000 ms earlier.
        Date yesterday = new Date(today.getTime() - 24 * 3600 * 1000L);
        // Rows saved: 704 in 702 with variant 709, checked; 705 in 702, checked; 706 in 702,
        // unchecked; 707 in 703 with variant 710, PRE_ATTENDANCE and unchecked; 708 in 703
        // yesterday, checked.
        save(704, 702, 709L, today, EnumAttendanceState.ATTENDANCE, true);
        save(705, 702, null, today, EnumAttendanceState.ATTENDANCE, true);
        save(706, 702, null, today, EnumAttendanceState.ATTENDANCE, false);
        save(707, 703, 710L, today, EnumAttendanceState.PRE_ATTENDANCE, false);
        save(708, 703, null, yesterday, EnumAttendanceState.ATTENDANCE, true);
        AttendanceDAO dao = AttendanceDAO.getInstance();
        Element school = element(700);
        Element lunch = element(701);

        // By class: the CP's two pupils checked today; the CE1's booking and yesterday's meal are not today's attendances.
        assertEquals(2, dao.countBy(school, lunch, element(702), today, EnumAttendanceState.ATTENDANCE, true, kitchen));
        // Today, 703 has only the PRE_ATTENDANCE row, so a query for checked ATTENDANCE gives 0;
        // the assertion two lines down, which asks for that state and the unchecked flag, finds
        // it.
        assertEquals(0, dao.countBy(school, lunch, element(703), today, EnumAttendanceState.ATTENDANCE, true, kitchen));
        // Yesterday's date picks out only 708's row.
        assertEquals(1, dao.countBy(school, lunch, element(703), yesterday, EnumAttendanceState.ATTENDANCE, true, kitchen));
        assertEquals(1, dao.countBy(school, lunch, element(703), today, EnumAttendanceState.PRE_ATTENDANCE, false, kitchen));
        // By variant: the one without pork, and the one checked without a variant (the unchecked pupil is not counted).
        assertEquals(1, dao.countBy(school, lunch, null, element(709), today, EnumAttendanceState.ATTENDANCE, true));
        // Variant 710 belongs only to 707's row, which is an unchecked PRE_ATTENDANCE, so a query
        // for checked ATTENDANCE does not count it.
        assertEquals(0, dao.countBy(school, lunch, null, element(710), today, EnumAttendanceState.ATTENDANCE, true));
        // A null variant matches only rows without a variant, not every row: 704, which has
        // variant 709, is left out.
        assertEquals(1, dao.countBy(school, lunch, null, null, today, EnumAttendanceState.ATTENDANCE, true));
    }
}
