/*
 * Maps one attendance row through ORMLite: an indexed state, checked, pre-checked and updated
 * flags, a consumption day kept as a yyyy-MM-dd string, required links to client, site, tablet,
 * institution and guest, optional links to section and four other Element rows, and a lazily
 * loaded collection of AttendanceRecord links. ORMLite uses the no-argument constructor; the
 * ConviveBean constructor fills only the date and four Element references. State, client, site,
 * tablet and lastModifiedDate are NOT NULL yet set by neither constructor, so callers must set
 * them before inserting.
 */
package com.seltaren.eezytrace.models.attendance;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.beans.convive.ConviveBean;
import com.seltaren.eezytrace.common.enums.EnumAttendanceState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.element.Element;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * Attendance element
 */
@DatabaseTable(tableName = Attendance.TABLE_NAME)
public class Attendance extends AbstractDataEntity {

    /**
     * Table name
     */
    public static final String TABLE_NAME = "attendance";
    public static final String UPDATED_FIELD = "updated";

    public static final String CHECKED_FIELD_NAME = "checked";

    public static final String CLIENT_ID_FIELD_NAME = "client_id";
    public static final String PRE_CHECKED_FIELD_NAME = "pre_checked";

    /**
     * State is stored as the enum constant's name (ENUM_STRING), so renaming a constant leaves
     * existing rows holding a name the enum no longer declares.
     */
    public static final String STATE_COLUMN_NAME = "state";

    /**
     * Last modified date
     */
    public static final String LAST_MODIFIED_DATE_COLUMN_NAME = "last_modified_date";


    /**
     * Tablet column
     */
    public static final String TABLET_ID_COLUMN_NAME = "tablet_id";

    /**
     * Site column
     */
    public static final String SITE_ID_COLUMN_NAME = "site_id";

    /**
     * Section column
     */
    public static final String SECTION_ID_COLUMN_NAME = "section_id";

    /**
     * Consommation date
     */
    public static final String CONSOMMATION_DATE_COLUMN_NAME = "consommation_date";

    /**
     * Institution
     */
    public static final String INSTITUTION_ID_COLUMN_NAME = "institution_id";

    /**
     * Prestation
     */
    public static final String PRESTATION_ID_COLUMN_NAME = "prestation_id";

    /**
     * Attendance
     */
    public static final String ATTENDANCE_ID_COLUMN_NAME = "attendance_id";

    /**
     * Guest
     */
    public static final String GUEST_ID_COLUMN_NAME = "guest_id";

    /**
     * Variant
     */
    public static final String VARIANT_ID_COLUMN_NAME = "variant_id";

    /**
     * Reservation
     */
    public static final String RESERVATION_ID_COLUMN_NAME = "reservation_id";

    /**
     * State of the attendance
     */
    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_STRING, columnName = STATE_COLUMN_NAME, index = true)
    private EnumAttendanceState state;

    /**
     * Whether the attendance is checked
     */
    @DatabaseField(canBeNull = false, columnName = CHECKED_FIELD_NAME, dataType = DataType.BOOLEAN)
    private boolean checked = false;

    /**
     * Whether the attendance is pre-checked
     */
    @DatabaseField(canBeNull = false, columnName = PRE_CHECKED_FIELD_NAME, dataType = DataType.BOOLEAN)
    private boolean preChecked;

    /**
     * @JsonIgnore indicating this field should not be taken into account for JSON serialisation
     */
    @JsonIgnore
    @DatabaseField(canBeNull = false, columnName = UPDATED_FIELD, dataType = DataType.BOOLEAN, index = true)
    protected boolean updated = false;

    /**
     * Client
     */
    @DatabaseField(columnName = CLIENT_ID_FIELD_NAME, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private Client client;

    /**
     * Site Foreign relation
     */
    @DatabaseField(columnName = SITE_ID_COLUMN_NAME, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private Site site;

    /**
     * Section
     */
    @DatabaseField(columnName = SECTION_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true, index = true)
    private Section section;

    /**
     * Tablet
     */
    @DatabaseField(columnName = TABLET_ID_COLUMN_NAME, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private Tablet tablet;

    /**
     * Records for attendance
     */
    @ForeignCollectionField(eager = false, foreignFieldName = "attendance")
    private Collection<AttendanceRecord> attendanceRecords;

    /**
     * Attendance date
     */
    @DatabaseField(canBeNull = false, columnName = CONSOMMATION_DATE_COLUMN_NAME, format = "yyyy-MM-dd")
    private String consommationDate;

    /**
     * Institution affiliated to the attendance
     */
    @DatabaseField(foreign = true, canBeNull = false, columnName = INSTITUTION_ID_COLUMN_NAME,
            foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, index = true)
    private Element institution;

    /**
     * Prestation affiliated to the attendance
     */
    @DatabaseField(foreign = true, columnName = PRESTATION_ID_COLUMN_NAME,
            foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, index = true)
    private Element prestation;

    /**
     * Attendance affiliated to the attendance
     */
    @DatabaseField(foreign = true, columnName = ATTENDANCE_ID_COLUMN_NAME,
            foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, index = true)
    private Element attendance;

    /**
     * Guest to whom the attendance is linked.
     */
    @DatabaseField(foreign = true, canBeNull = false, columnName = GUEST_ID_COLUMN_NAME, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, index = true)
    private Element guest;

    /**
     * Variant associated
     */
    @DatabaseField(foreign = true, columnName = VARIANT_ID_COLUMN_NAME,
            foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, index = true)
    private Element variant;

    /**
     * Reservation element
     */
    @DatabaseField(foreign = true, columnName = RESERVATION_ID_COLUMN_NAME,
            foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, index = true)
    private Element reservation;

    /**
     * Last modified date
     */
    @DatabaseField(canBeNull = false, columnName = LAST_MODIFIED_DATE_COLUMN_NAME, persisterClass = DateSimplePersister.class)
    private Date lastModifiedDate;

    /**
     * Constructor
     */
    public Attendance() {
        // checked and updated already default to false at declaration; preChecked is set here so
        // every freshly built instance starts with all three flags false.
        this.preChecked = false;
        // An empty list keeps getAttendanceRecords non-null for objects not yet read from the
        // database; for loaded rows ORMLite assigns its own collection to this field, which with
        // eager = false queries attendance_record only when used.
        this.attendanceRecords = new ArrayList<>();
    }

    /**
     * Constructor
     * @param data convive data to build entity
     * @param attendanceDate attendance date
     */
    public Attendance(ConviveBean data, Date attendanceDate) throws PlatformException {
        // Runs the no-argument constructor first so the flag defaults and the empty record list
        // also apply here.
        this();
        // A local formatter is never shared between threads; Locale.US keeps ASCII digits whatever
        // the device locale, and the pattern matches the string stored in consommation_date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The bean's own date takes precedence and attendanceDate is only the fallback, so
        // attendanceDate may be null only when the bean has a date. Either way the time of day is
        // dropped: any instant is reduced to its calendar day in the default time zone.
        if (data.getAttendanceDate() == null) {
            this.consommationDate = dateFormat.format(attendanceDate);
        } else {
            this.consommationDate = dateFormat.format(data.getAttendanceDate());
        }
        // References are taken from the bean as they are; institution and guest map to NOT NULL
        // columns, so the bean must supply them for the row to insert.
        this.institution = data.getInstitution();
        this.prestation = data.getPrestation();
        this.attendance = data.getAttendance();
        this.guest = data.getConvive();
    }

    /**
     * Getters
     */
    public EnumAttendanceState getState() {
        // Null for instances from either constructor until setState is called.
        return state;
    }

    /**
     * Setter of state
     * @param state state of attendance
     */
    public void setState(EnumAttendanceState state) {
        this.state = state;
    }

    public String getConsommationDateAsString() {
        return consommationDate;
    }

    /**
     * Setter of consommation date
     * @param consommationDate consommation date in iso format string
     */
    public void setConsommationDateAsString(String consommationDate) {
        // Stored without parsing; because the column is a string, keeping the zero-padded
        // yyyy-MM-dd form is what makes text comparison and sorting follow calendar order, whereas
        // an unpadded month 9 would sort after month 10.
        this.consommationDate = consommationDate;
    }

    /**
     * Auto-refreshed one level deep: loading an attendance also loads this Element, but the
     * Element's own foreign references are left holding ids only.
     */
    public Element getInstitution() {
        return institution;
    }

    /**
     * Set institution
     * @param institution institution element
     */
    public void setInstitution(Element institution) {
        this.institution = institution;
    }

    public Element getPrestation() {
        return prestation;
    }

    /**
     * Set prestation
     * @param prestation prestation element
     */
    public void setPrestation(Element prestation) {
        this.prestation = prestation;
    }

    /**
     * Returns the linked Element stored in attendance_id, not another Attendance, and may be null.
     */
    public Element getAttendance() {
        return attendance;
    }

    /**
     * Set attendance
     * @param attendance attendance element
     */
    public void setAttendance(Element attendance) {
        this.attendance = attendance;
    }

    /**
     * The guest column is NOT NULL, so this must be set before insert, which the bean constructor
     * does from getConvive.
     */
    public Element getGuest() {
        return guest;
    }

    /**
     * Set guest
     * @param guest guest attendance target
     */
    public void setGuest(Element guest) {
        this.guest = guest;
    }

    public Element getVariant() {
        return variant;
    }

    /**
     * Set variant
     * @param variant variant element
     */
    public void setVariant(Element variant) {
        this.variant = variant;
    }

    public Element getReservation() {
        return reservation;
    }

    /**
     * Set reservation
     * @param reservation reservation element
     */
    public void setReservation(Element reservation) {
        this.reservation = reservation;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /**
     * Client, site and tablet are required and auto-refreshed without a level limit set here, so
     * ORMLite's default depth applies when loading them.
     */
    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    /**
     * Section is the only one of the four core references (client, site, section, tablet) that may
     * be null.
     */
    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public Tablet getTablet() {
        return tablet;
    }

    public void setTablet(Tablet tablet) {
        this.tablet = tablet;
    }

    /**
     * Holds the empty list from the constructor or, for loaded rows, the collection ORMLite
     * assigned; replacing it through the setter does not by itself change attendance_record rows.
     */
    public Collection<AttendanceRecord> getAttendanceRecords() {
        return attendanceRecords;
    }

    public void setAttendanceRecords(Collection<AttendanceRecord> attendanceRecords) {
        this.attendanceRecords = attendanceRecords;
    }

    /**
     * Required column persisted through DateSimplePersister; neither constructor sets it, so it
     * must be assigned before insert.
     */
    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    /**
     * preChecked is a separate flag from checked; nothing in this class ties one to the other.
     */
    public boolean isPreChecked() {
        return preChecked;
    }

    public void setPreChecked(boolean preChecked) {
        this.preChecked = preChecked;
    }
}
