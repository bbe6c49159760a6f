/*
 * Maps one row of the product_tracking_record table through ORMLite annotations. The row links a
 * tablet, the opening user, a client, a stored Record and its parent ProductTracking, and holds a
 * state, a date-state colour, an active flag and optional red and orange limits. The open, limit,
 * calculated and edited dates are kept as strings produced by FormaterHelper's date format. Each
 * date is exposed both as a parsed Date and as the raw string. A deterministic shared uuid is
 * built by joining site id, optional section id, tablet id, record uuid and state name with
 * hyphens. One overload returns that uuid from explicit arguments; the other loads the linked
 * record through RecordDAO and stores the result in the inherited uuid. equals compares tablet ids
 * when both sides have one, and otherwise compares uuid, active flag and record type.
 */
package com.seltaren.eezytrace.models.productTracking;

import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordState;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.enums.EnumRecordProductTrackingType;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.todo.AbstractDataSharedProductTrackingEntity;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.Objects;

/**
 * Product Tracking Record. Part of Product Tracking Process.
 * 
 * @see ProductTracking
 * @see ProductTrackingInfo
 * 
 */
@DatabaseTable(tableName = ProductTrackingRecord.TABLE_NAME)
public class ProductTrackingRecord extends AbstractDataSharedProductTrackingEntity {

    public static final String TABLE_NAME                                 = "product_tracking_record";

    public static final String UPDATED_FIELD                              = "updated";
    public static final String ACTIVE_FIELD_NAME                          = "active";
    public static final String TYPE_RECORD_OPEN_ID_COLUMN_NAME            = "type_record_id";
    public static final String STATE_FIELD_NAME                           = "state";
    /**
     * "record" is the Java field name, while the stored column for the same link is
     * RECORD_OPEN_ID_COLUMN_NAME (record_id).
     */
    public static final String RECORD_OPEN_FIELD_NAME                     = "record";
    public static final String RECORD_OPEN_ID_COLUMN_NAME                 = "record_id";

    public static final String RECORD_UUID_FIELD_NAME                     = "record_uuid";
    public static final String BARCODE_FIELD_NAME                         = "barcode";
    public static final String CLIENT_ID_FIELD_NAME                       = "client_id";
    public static final String TABLET_ID_COLUMN_NAME                      = "tablet_id";
    public static final String DATE_STATE_FIELD_NAME                      = "date_state";
    public static final String PRODUCT_TRAKING_ID_COLUMN_NAME             = "product_tracking_id";
    /**
     * These camelCase values are not the column names of any field in this class. The limits and
     * dates are stored under the snake_case *_COLUMN_NAME values below, so queries on those
     * columns need the snake_case names.
     */
    public static final String LIMIT_RED_FIELD_NAME                       = "limitRed";
    public static final String EDITED_DATE_COLUMN_NAME                    = "edited_date";
    public static final String LIMIT_ORANGE_FIELD_NAME                    = "limitOrange";
    public static final String DATE_OPEN_FIELD_NAME                       = "dateOpen";
    public static final String DATE_DLV_CATEGORY_FIELD_NAME               = "dateDlvCategory";
    public static final String DATE_DLC_SUPPLIER_FIELD_NAME               = "dateDlcSupplier";
    public static final String DATE_DLV_CALCULATE_FIELD_NAME              = "dateDlvCalculate";
    public static final String LIMIT_RED_COLUMN_NAME                      = "limit_red";
    public static final String LIMIT_ORANGE_COLUMN_NAME                   = "limit_orange";
    public static final String DATE_OPEN_COLUMN_NAME                      = "date_open";
    public static final String DATE_DLV_CATEGORY_COLUMN_NAME              = "date_dlv_category";
    public static final String DATE_DLC_SUPPLIER_COLUMN_NAME              = "date_dlc_supplier";
    public static final String DATE_DLV_CALCULATE_COLUMN_NAME             = "date_dlv_calculate";
    public static final String RECORD_TYPE_COLUMN_NAME                    = "product_record_type";

    public static final String USER_OPEN_ID_COLUMN_NAME                   = "user_id";

    /**
     * Holds the name of a plain string column that keeps another record's uuid. It is not a
     * foreign key, so the database does not check that the uuid exists.
     */
    public static final String PREVIOUS_PRODUCT_TRACKING_RECORD_ID_FIELD_NAME   = "previous_ptr_uuid";

    /**
     * In spite of its FIELD_NAME suffix, this value is the real column of updateDate.
     * DATE_OF_UPDATE_COLUMN_NAME is not attached to any field in this class.
     */
    public static final String UPDATED_AT_FIELD_NAME                      = "updatedDate";
    public static final String DATE_OF_UPDATE_COLUMN_NAME                 = "date_of_update";

    ///////////////////////////////////////////
    //////////Fields
    @JsonIgnore
    @DatabaseField(columnName = UPDATED_FIELD, canBeNull = false, dataType = DataType.BOOLEAN, indexName = "product_tracking_record_updated_idx")
    protected boolean                                    updated                 = false;

    // code barre d'ouverture
    @DatabaseField(columnName = BARCODE_FIELD_NAME, dataType = DataType.STRING, index = true)
    protected String                                     barcode;

    /**
     * Stored as the enum constant's name (ENUM_STRING), so renaming a constant makes existing rows
     * with the old name unreadable. New objects start ON_GOING unless the four-argument
     * constructor passes another state.
     */
    @DatabaseField(columnName = STATE_FIELD_NAME, dataType = DataType.ENUM_STRING, canBeNull = false, indexName = "product_tracking_record_state_idx")
    private EnumProductTrackingState                     state                   = EnumProductTrackingState.ON_GOING;

    /**
     * Defaults to true. It is part of the uuid-based branch of equals, so toggling it can change
     * whether two objects compare equal.
     */
    @DatabaseField(columnName = ACTIVE_FIELD_NAME, dataType = DataType.BOOLEAN, canBeNull = false, indexName = "product_tracking_record_active_idx")
    protected boolean                                    active                  = true;

    /**
     * Colour-style date state, stored by name like state. It starts GREEN, and no code in this
     * class changes it apart from its setter.
     */
    @DatabaseField(columnName = DATE_STATE_FIELD_NAME, dataType = DataType.ENUM_STRING, canBeNull = false, indexName = "product_tracking_record_date_state_idx")
    private EnumProductTrackingRecordState               dateState               = EnumProductTrackingRecordState.GREEN;

    /**
     * Defaults to OPEN and is compared in the uuid branch of equals, so two objects with the same
     * uuid but different types are not equal.
     */
    @DatabaseField(columnName = RECORD_TYPE_COLUMN_NAME, dataType = DataType.ENUM_STRING, canBeNull = false, indexName = "product_tracking_record_record_type_idx")
    private EnumRecordProductTrackingType                recordProductTrackingType           = EnumRecordProductTrackingType.OPEN;

    /**
     * Optional foreign key. Without foreignAutoRefresh, ORMLite fills only the id of the loaded
     * TypeRecord.
     */
    @DatabaseField(columnName = TYPE_RECORD_OPEN_ID_COLUMN_NAME, foreign = true, indexName = "product_tracking_record_type_record_id_idx")
    private TypeRecord                                   typerecord;

    // date d'ouverture
    @DatabaseField(columnName = DATE_OPEN_COLUMN_NAME, canBeNull = false, format = "yyyy-MM-dd")
    private String                                       dateOpen                = FormaterHelper.getSimpleDateFormatForDateValue().format(new Date());

    // utilisateur ayant demandé l'ouverture
    @DatabaseField(columnName = USER_OPEN_ID_COLUMN_NAME, foreign = true, canBeNull = false)
    private User                                         userOpen;

    /**
     * Copied from the record's uuid by the four-argument constructor only. setRecord does not
     * update it, so callers that replace the record must call setRecordUuid too, or the non-null
     * column may hold a stale or missing value.
     */
    @DatabaseField(columnName = RECORD_UUID_FIELD_NAME, dataType = DataType.STRING, canBeNull = false, indexName = "product_tracking_record_record_uuid_idx")
    private String                                       recordUuid;

    /**
     * Required column that no constructor sets, so setClient must be called before the row is
     * inserted.
     */
    @DatabaseField(columnName = CLIENT_ID_FIELD_NAME, foreign = true, canBeNull = false)
    private Client                                       client;

    /**
     * Required. Its id is also part of both uuid builders, which call getId on it without a null
     * check.
     */
    @DatabaseField(columnName = TABLET_ID_COLUMN_NAME, foreign = true, canBeNull = false)
    private Tablet                                       tablet;

    // si les enregistrement sont de type open
    @DatabaseField(columnName = RECORD_OPEN_ID_COLUMN_NAME, foreign = true, canBeNull = false, indexName = "product_tracking_record_record_id_idx", maxForeignAutoRefreshLevel = 1)
    private Record                                       record;

    /**
     * Required, and not set by any constructor. foreignAutoRefresh makes ORMLite load the full
     * ProductTracking each time this row is read.
     */
    @DatabaseField(columnName = PRODUCT_TRAKING_ID_COLUMN_NAME, indexName = "product_tracking_record_product_tracking_id_idx", canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private ProductTracking                              productTracking;

    /**
     * Nullable limits; null means no value was set. No code in this class reads them to derive
     * dateState.
     */
    @DatabaseField(columnName = LIMIT_RED_COLUMN_NAME, dataType = DataType.DOUBLE_OBJ)
    private Double                                       limitRed;

    @DatabaseField(columnName = LIMIT_ORANGE_COLUMN_NAME, dataType = DataType.DOUBLE_OBJ)
    private Double                                       limitOrange;

    /**
     * Uuid of an earlier record, or null. It is read and written through
     * get/setPreviousProductTrackingRecord.
     */
    @DatabaseField(columnName = PREVIOUS_PRODUCT_TRACKING_RECORD_ID_FIELD_NAME, dataType = DataType.STRING, indexName = "product_tracking_record_previous_ptr_uuid_idx")
    private String                                       previousProductTrackingRecordUuid;

    // date limit tracabilite
    @DatabaseField(columnName = DATE_DLV_CATEGORY_COLUMN_NAME, format = "yyyy-MM-dd")
    private String                                       dateDlvCategory;

    // date limit fabricant
    @DatabaseField(columnName = DATE_DLC_SUPPLIER_COLUMN_NAME, format = "yyyy-MM-dd")
    private String                                       dateDlcSupplier;

    // date limite calculée
    @DatabaseField(columnName = DATE_DLV_CALCULATE_COLUMN_NAME, format = "yyyy-MM-dd")
    private String                                       dateDlvCalculate;

    /**
     * Same string form as the other dates. The index lets rows be looked up by this string column.
     */
    @DatabaseField(columnName = EDITED_DATE_COLUMN_NAME, format = "yyyy-MM-dd", indexName = "product_tracking_record_edited_date_idx")
    private String                                       editedDate;

    /**
     * Child rows whose foreign field points back here. ORMLite fills the collection when the row
     * is loaded, and it stays null on objects built with new until set.
     */
    @ForeignCollectionField()
    private Collection<ProductTrackingInfo>              productTrackingInfos;

    /**
     * Unlike the other dates, this one is a real Date column, so it keeps the time of day as well
     * as the date.
     */
    @DatabaseField(columnName = UPDATED_AT_FIELD_NAME, dataType = DataType.DATE, indexName = "product_tracking_record_updated_date_idx")
    private Date                                         updateDate;

    /**
     * Builds and returns a uuid from positional arguments without storing it. It needs at least
     * five arguments, in the order Site, Section, Tablet, Record, state; a wrong type throws
     * ClassCastException and fewer arguments throw ArrayIndexOutOfBoundsException.
     */
    @Override
    public String createUUIDShared(Object... objects) {
        // récupération des paramètres necessaires au calcul d'uuid
        Site site = (Site) objects[0];
        // Section, record and state may be null and are then left out of the uuid. Site and tablet
        // are dereferenced unconditionally, so they must be present.
        Section section = (Section) objects[1];
        Tablet tablet = (Tablet) objects[2];
        Record record = (Record) objects[3];
        EnumProductTrackingState state = (EnumProductTrackingState) objects[4];

        //crétion d'uuid de façcon déterministe à partir des paramètres passés

        String uuid = site.getId().toString();

        if (section != null) {
            uuid += "-" + section.getId().toString();
        }

        // Example: site 3, no section, tablet 7, record uuid R1, state ON_GOING gives
        // "3-7-R1-ON_GOING". With section 5 the result is "3-5-7-R1-ON_GOING".
        uuid += "-" + tablet.getId().toString();

        if (record != null) {
            uuid += "-" + record.getUuid();
        }

        if (state != null) {
            uuid += "-" + state.name();
        }

        // Leaving out a null part shifts the later parts left. Different combinations can
        // therefore produce the same string, for example a section id that equals the tablet id of
        // another combination.
        return uuid;
    }

    /**
     * Standard constructor
     */
    public ProductTrackingRecord() {
    }

    /**
     * Constructor
     * 
     * @param tablet           tablet
     * @param userOpen         open user
     * @param record           record
     * @param state            state
     */
    public ProductTrackingRecord(final Tablet tablet, final User userOpen, final Record record, final EnumProductTrackingState state) {
        // Field initialisers already ran, so dateOpen, active, dateState and
        // recordProductTrackingType keep their defaults. Only state is replaced here, even when
        // the caller passes null.
        this();
        // utilisateur ayant ouvert le produit
        this.userOpen = userOpen;
        // état du tracage
        this.state = state;
        // enregistrement ouvert

        if (record != null) {
            // With a null record, recordUuid stays null. Because that column is non-null,
            // setRecordUuid must be called before saving.
            this.recordUuid = record.getUuid();
        }

        this.tablet = tablet;

        this.record = record;
    }

    /**
     * get the record
     * 
     * @return the recordOpen
     */
    public Record getRecord() {
        return this.record;
    }

    /**
     * set the record
     * 
     * @param recordOpen the recordOpen to set
     */
    public void setRecord(final Record recordOpen) {
        // Replaces only the foreign link. recordUuid and the inherited uuid keep the values
        // derived from the previous record.
        this.record = recordOpen;
    }

    /**
     * @return the recordType
     */
    public EnumRecordProductTrackingType getRecordProductTrackingType() {
        return this.recordProductTrackingType;
    }

    /**
     * @param recordType the recordType to set
     */
    public void setRecordProductTrackingType(final EnumRecordProductTrackingType recordType) {
        this.recordProductTrackingType = recordType;
    }

    /**
     * @return the productTracking
     */
    public ProductTracking getProductTracking() {
        return this.productTracking;
    }

    /**
     * @param productTracking the productTracking to set
     */
    public void setProductTracking(final ProductTracking productTracking) {
        this.productTracking = productTracking;
    }

    /**
     * @return the limitRed
     */
    public Double getLimitRed() {
        return this.limitRed;
    }

    /**
     * @param limitRed the limitRed to set
     */
    public void setLimitRed(final Double limitRed) {
        this.limitRed = limitRed;
    }

    /**
     * @return the limitOrange
     */
    public Double getLimitOrange() {
        return this.limitOrange;
    }

    /**
     * @param limitOrange the limitOrange to set
     */
    public void setLimitOrange(final Double limitOrange) {
        this.limitOrange = limitOrange;
    }

    /**
     * @return the userOpen
     */
    public User getUserOpen() {
        return this.userOpen;
    }

    /**
     * @param userOpen the userOpen to set
     */
    public void setUserOpen(final User userOpen) {
        this.userOpen = userOpen;
    }

    /**
     * @return the state
     */
    public EnumProductTrackingState getState() {
        return this.state;
    }

    /**
     * @param state the state to set
     */
    public void setState(final EnumProductTrackingState state) {
        this.state = state;
    }

    /**
     * @return the active
     */
    public boolean isActive() {
        return this.active;
    }

    /**
     * @param active the active to set
     */
    public void setActive(final boolean active) {
        this.active = active;
    }

    /**
     * @return the typerecord
     */
    public TypeRecord getTyperecord() {
        return this.typerecord;
    }

    /**
     * @param typerecord the typerecord to set
     */
    public void setTyperecord(final TypeRecord typerecord) {
        this.typerecord = typerecord;
    }

    /**
     * @return the updated
     */
    public boolean isUpdated() {
        return this.updated;
    }

    /**
     * @param updated the updated to set
     */
    public void setUpdated(final boolean updated) {
        this.updated = updated;
    }

    /**
     * Checks the cases in order. The same reference is equal. If both sides have a tablet id,
     * those ids alone decide. Otherwise active, uuid and record type must all match.
     */
    @Override
    public boolean equals(final Object object) {
        boolean result = false;
        if (object == this) {
            result = true;
        } else {
            if (object instanceof ProductTrackingRecord) {
                final ProductTrackingRecord productTrackingRecord = (ProductTrackingRecord) object;
                if (productTrackingRecord.getIdOnTablet() != null && this.getIdOnTablet() != null) {
                    // When both tablet ids are present, the comparison ignores uuid, active and
                    // type. Two rows with equal tablet ids are equal even if those fields differ.
                    result = this.getIdOnTablet().compareTo(productTrackingRecord.getIdOnTablet()) == 0;
                } else if (this.getUuid() != null) {
                    // A null uuid on the other side makes the result false. When this object's
                    // own uuid is null, the result stays false unless both references are the
                    // same object.
                    result = this.isActive() == productTrackingRecord.isActive()
                        && this.getUuid().equals(productTrackingRecord.getUuid())
                        && this.getRecordProductTrackingType() == productTrackingRecord.getRecordProductTrackingType();
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Only the uuid is hashed: a stored record's uuid is unique and set once, at its first
        // save, so records equal by tablet id share it too, while the active flag changes.
        return Objects.hash(this.getUuid());
    }

    /**
     * @return the updateDate
     */
    public Date getUpdateDate() {
        return this.updateDate;
    }

    /**
     * @param updateDate the updateDate to set
     */
    public void setUpdateDate(final Date updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * @return the client
     */
    public Client getClient() {
        return this.client;
    }

    /**
     * @param client the client to set
     */
    public void setClient(final Client client) {
        this.client = client;
    }

    /**
     * @return the dateDlvCalculate
     */
    public Date getDateDlvCalculate() {
        // Parses the stored string on every call and returns a new Date, so changing the returned
        // Date does not change this object. A null string gives null, and a malformed string
        // throws a RuntimeException that wraps the ParseException.
        try {
            return this.dateDlvCalculate != null ? FormaterHelper.getSimpleDateFormatForDateValue().parse(this.dateDlvCalculate) : null;
        } catch (final ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param dateDlvCalculate the dateDlvCalculate to set
     */
    public void setDateDlvCalculate(final Date dateDlvCalculate) {
        // Formats through FormaterHelper, so only the parts kept by that format survive. A null
        // argument clears the column.
        if (dateDlvCalculate != null) {
            this.dateDlvCalculate = FormaterHelper.getSimpleDateFormatForDateValue().format(dateDlvCalculate);
        } else {
            this.dateDlvCalculate = null;
        }
    }

    /**
     * @return the dateDlcSupplier
     */
    public Date getDateDlcSupplier() {
        try {
            // Same parse rules as getDateDlvCalculate: null gives null, and a string the formatter
            // cannot read throws an unchecked exception.
            return this.dateDlcSupplier != null ? FormaterHelper.getSimpleDateFormatForDateValue().parse(this.dateDlcSupplier) : null;
        } catch (final ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param dateDlcSupplier the dateDlcSupplier to set
     */
    public void setDateDlcSupplier(final Date dateDlcSupplier) {
        if (dateDlcSupplier != null) {
            // Any part of the Date not kept by the shared format is dropped on store, so reading
            // the value back may not return the Date that was passed in.
            this.dateDlcSupplier = FormaterHelper.getSimpleDateFormatForDateValue().format(dateDlcSupplier);
        } else {
            this.dateDlcSupplier = null;
        }

    }

    /**
     * @return the dateDlvCategory
     */
    public Date getDateDlvCategory() {
        try {
            // Parses on each call; see getDateDlvCalculate for the null and malformed-string
            // cases.
            return this.dateDlvCategory != null ? FormaterHelper.getSimpleDateFormatForDateValue().parse(this.dateDlvCategory) : null;
        } catch (final ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param dateDlvCategory the dateDlvCategory to set
     */
    public void setDateDlvCategory(final Date dateDlvCategory) {
        if (dateDlvCategory != null) {
            // A null argument stores null, which this column allows.
            this.dateDlvCategory = FormaterHelper.getSimpleDateFormatForDateValue().format(dateDlvCategory);
        } else {
            this.dateDlvCategory = null;
        }
    }

    /**
     * @return the dateOpen
     */
    public Date getDateOpen() {
        try {
            // The string defaults to today's date at construction, so this returns today's date
            // with no time part unless it was overwritten or set to null.
            return this.dateOpen != null ? FormaterHelper.getSimpleDateFormatForDateValue().parse(this.dateOpen) : null;
        } catch (final ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param dateOpen the dateOpen to set
     */
    public void setDateOpen(final Date dateOpen) {
        if (dateOpen != null) {
            // Setting null is accepted here, but the column is non-null, so a null dateOpen makes
            // the insert or update fail.
            this.dateOpen = FormaterHelper.getSimpleDateFormatForDateValue().format(dateOpen);
        } else {
            this.dateOpen = null;
        }
    }

    /**
     * @return the dateOpenAsString
     */
    public String getDateOpenAsString() {
        // Returns the raw stored string without parsing it, so it never throws, even if the text
        // is malformed.
        return this.dateOpen;
    }

    /**
     * @return the dateDlvCategoryAsString
     */
    public String getDateDlvCategoryAsString() {
        return this.dateDlvCategory;
    }

    /**
     * @return the dateDlvCalculateAsString
     */
    public String getDateDlvCalculateAsString() {
        return this.dateDlvCalculate;
    }

    /**
     * @return the dateDlcSupplierAsString
     */
    public String getDateDlcSupplierAsString() {
        return this.dateDlcSupplier;
    }

    /**
     * @param dateOpenAsString the dateOpenAsString to set
     */
    public void setDateOpenAsString(final String dateOpenAsString) {
        // Stores the text as given, without checking it. A string the formatter cannot read fails
        // only later, when getDateOpen parses it.
        this.dateOpen = dateOpenAsString;
    }

    /**
     * @param dateDlvCategoryAsString the dateDlvCategoryAsString to set
     */
    public void setDateDlvCategoryAsString(final String dateDlvCategoryAsString) {
        this.dateDlvCategory = dateDlvCategoryAsString;
    }

    /**
     * @param dateDlcSupplierAsString the dateDlcSupplierAsString to set
     */
    public void setDateDlcSupplierAsString(final String dateDlcSupplierAsString) {
        this.dateDlcSupplier = dateDlcSupplierAsString;
    }

    /**
     * @param dateDlvCalculateAsString the dateDlvCalculateAsString to set
     */
    public void setDateDlvCalculateAsString(final String dateDlvCalculateAsString) {
        this.dateDlvCalculate = dateDlvCalculateAsString;
    }

    /**
     * @return the productTrackingInfos
     */
    public Collection<ProductTrackingInfo> getProductTrackingInfos() {
        return this.productTrackingInfos;
    }

    /**
     * @param productTrackingInfos the productTrackingInfos to set
     */
    public void setProductTrackingInfos(final Collection<ProductTrackingInfo> productTrackingInfos) {
        this.productTrackingInfos = productTrackingInfos;
    }

    /**
     * @return the dateState
     */
    public EnumProductTrackingRecordState getDateState() {
        return this.dateState;
    }

    /**
     * @param dateState the dateState to set
     */
    public void setDateState(final EnumProductTrackingRecordState dateState) {
        this.dateState = dateState;
    }

    /**
     * Returns the uuid string of the previous record, not a loaded ProductTrackingRecord.
     */
    public String getPreviousProductTrackingRecord() {
        return this.previousProductTrackingRecordUuid;
    }

    public void setPreviousProductTrackingRecord(final String previousProductTrackingRecord) {
        this.previousProductTrackingRecordUuid = previousProductTrackingRecord;
    }

    /**
     * Read by neither uuid builder. Both take the record's uuid straight from a Record object
     * instead.
     */
    public String getRecordUuid() {
        return this.recordUuid;
    }

    public void setRecordUuid(final String recordUuid) {
        this.recordUuid = recordUuid;
    }

    public Tablet getTablet() {
        return this.tablet;
    }

    public void setTablet(final Tablet tablet) {
        this.tablet = tablet;
    }

    /**
     * Computes the same hyphen-joined uuid as the varargs overload, but takes site and section
     * from the stored copy of the linked record. It then writes the result into the inherited uuid
     * field instead of returning it.
     */
    public void createUUIDShared() throws DatabaseException {
        final RecordDAO recordDAO = RecordDAO.getInstance();

        // Reads this.record's tablet id before any other step, so record must be set when this
        // method is called. If findById yields null, the next statement throws a
        // NullPointerException.
        final Record localRecord = recordDAO.findById(this.record.getIdOnTablet());
        //création d'uuid de façon déterministe à partir de l'enregistrement lié

        String uuid = localRecord.getSite().getId().toString();

        // The presence of a section is tested on the stored record, and the id is read from the
        // same stored copy.
        if (localRecord.getSection() != null) {
            uuid += "-" + localRecord.getSection().getId().toString();
        }

        // The tablet comes from this object, not from the loaded record. The two can differ if the
        // record was created on another tablet.
        uuid += "-" + this.tablet.getId().toString();

        if (this.record != null) {
            // Uses the stored record's uuid rather than this.recordUuid, so the result follows the
            // database copy even if the in-memory fields were changed.
            uuid += "-" + localRecord.getUuid();
        }

        if (this.state != null) {
            uuid += "-" + this.state.name();
        }

        // equals and hashCode both read this value. Recomputing it after the object was added to a
        // HashSet or used as a HashMap key leaves it in the wrong bucket.
        this.uuid = uuid;

    }

    /**
     * Same parse rules as the other date getters: null gives null, and a malformed string throws
     * an unchecked exception.
     */
    public Date getEditedDate() {
        try {
            return this.editedDate != null ? FormaterHelper.getSimpleDateFormatForDateValue().parse(this.editedDate) : null;
        } catch (final ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A null argument clears the value, which this nullable column allows.
     */
    public void setEditedDate(final Date editedDate) {
        if (editedDate != null) {
            this.editedDate = FormaterHelper.getSimpleDateFormatForDateValue().format(editedDate);
        } else {
            this.editedDate = null;
        }
    }

    /**
     * Returns the raw string and never parses it.
     */
    public String getEditedDateAsString() {
        return this.editedDate;
    }

    public void setEditedDateAsString(final String editedDate) {
        this.editedDate = editedDate;
    }

    /**
     * Returns the opening barcode stored in the barcode column. The column is indexed, so lookups
     * by barcode use that index.
     */
    public String getCurrentBarcorde() {
        return this.barcode;
    }

    /**
     * Stores the barcode as given; null is allowed because the column is nullable.
     */
    public void setBarcode(final String barcode) {
        this.barcode = barcode;

    }
}
