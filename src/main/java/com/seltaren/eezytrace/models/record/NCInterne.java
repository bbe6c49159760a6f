/*
 * Maps one nc_interne row through ORMLite. Each row holds treatment and other-actions text, up to
 * three attached files, a treatment state and a conformity level stored as enum names, creation
 * and end dates, the user and the linked record. A foreign collection of
 * NCInterneActionCorrectives rows hangs off each instance. The creation date defaults to the
 * current local date when an instance is built; the remaining members are plain field accessors.
 */
package com.seltaren.eezytrace.models.record;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumTreatmentState;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.core.User;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = "nc_interne")
public class NCInterne extends AbstractDataEntity {
    public static final String TABLE_NAME = "nc_interne";
    public static final String END_DATE_COLUMN = "endDate";
    public static final String CREATION_DATE_COLUMN = "creationDate";
    public static final String CONFORMITY_LEVEL_COLUMN = "conformity_level";
    public static final String FILE1_ID_FIELD_NAME = "file1_id";
    public static final String FILE2_ID_FIELD_NAME = "file2_id";
    public static final String FILE3_ID_FIELD_NAME = "file3_id";
    public static final String USER_ID_FIELD_NAME = "user";
    public static final String TREATMENT_STATE_ID_FIELD_NAME = "treatment_state_id";
    public static final String TREATMENT_FIELD_NAME = "treatment";
    public static final String OTHER_ACTIONS_FIELD_NAME = "other_actions";
    /**
     * Stored column for the record link; RECORD_ID_FIELD_NAME below instead equals the Java field
     * name recordId, and the two strings differ.
     */
    public static final String RECORD_ID_COLUMN = "record_id";
    public static final String RECORD_ID_FIELD_NAME = "recordId";

    /**
     * Optional, with no default, unlike creationDate.
     */
    @DatabaseField(columnName = END_DATE_COLUMN, persisterClass = DateSimplePersister.class)
    protected Date endDate;

    @DatabaseField(columnName = TREATMENT_FIELD_NAME, dataType = DataType.LONG_STRING)
    private String treatment;

    @DatabaseField(columnName = OTHER_ACTIONS_FIELD_NAME, dataType = DataType.LONG_STRING)
    private String otherActions;

    /**
     * The three file slots are independent nullable links, each loaded one level deep when the row
     * is read.
     */
    @DatabaseField(columnName = FILE3_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private File file3;

    @DatabaseField(columnName = FILE2_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private File file2;

    @DatabaseField(columnName = FILE1_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private File file1;

    /**
     * ENUM_STRING stores the constant's name, so renaming an EnumTreatmentState constant breaks
     * existing rows.
     */
    @DatabaseField(columnName = TREATMENT_STATE_ID_FIELD_NAME, dataType = DataType.ENUM_STRING)
    private EnumTreatmentState treatmentState;

    /**
     * Non-null column whose initializer runs on every construction, including ORMLite's no-arg
     * one; the value read from the row then overwrites it.
     */
    @DatabaseField(columnName = CREATION_DATE_COLUMN, persisterClass = DateSimplePersister.class, canBeNull = false)
    protected Date creationDate = TimeHelper.getCurrentLocalDate();

    /**
     * Not auto-refreshed, so after a query only the user's id is set.
     */
    @DatabaseField(columnName = USER_ID_FIELD_NAME, foreign = true)
    private User user;

    @DatabaseField(columnName = RECORD_ID_COLUMN, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private Record recordId;

    /**
     * Initialised to an empty list so a new instance never returns null here. ORMLite orders the
     * children by their idOnTablet column, and rows read from the database get ORMLite's own
     * collection in place of this list.
     */
    @ForeignCollectionField(orderColumnName = "idOnTablet")
    private Collection<NCInterneActionCorrectives> ncInterneActionCorrectives = new ArrayList<>();

    /**
     * Also stored by enum name.
     */
    @DatabaseField(columnName = CONFORMITY_LEVEL_COLUMN, dataType = DataType.ENUM_STRING)
    private EnumConformityLevel conformityLevel;

    public NCInterne() {}

    /**
     * Chains to the no-arg constructor so creationDate still gets its default, then sets the
     * level.
     */
    public NCInterne(EnumConformityLevel conformityLevel) {this();this.conformityLevel = conformityLevel; }

    public String getOtherActions() {
        return otherActions;
    }

    public void setOtherActions(String otherActions) {
        this.otherActions = otherActions;
    }

    public String getTreatment() {
        return treatment;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }

    public EnumTreatmentState getTreatmentState() {
        return treatmentState;
    }

    public void setTreatmentState(EnumTreatmentState treatmentState) {
        this.treatmentState = treatmentState;
    }

    public Collection<NCInterneActionCorrectives> getNcInterneActionCorrectives() {
        return ncInterneActionCorrectives;
    }

    /**
     * Replaces the whole collection object rather than adding to the current one.
     */
    public void setNcInterneActionCorrectives(Collection<NCInterneActionCorrectives> ncInterneActionCorrectives) {
        this.ncInterneActionCorrectives = ncInterneActionCorrectives;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public File getFile3() {
        return file3;
    }

    public void setFile3(File file3) {
        this.file3 = file3;
    }

    public File getFile2() {
        return file2;
    }

    public void setFile2(File file2) {
        this.file2 = file2;
    }

    public File getFile1() {
        return file1;
    }

    public void setFile1(File file1) {
        this.file1 = file1;
    }

    public EnumConformityLevel getConformityLevel() {
        return conformityLevel;
    }

    public void setConformityLevel(EnumConformityLevel conformityLevel) {
        this.conformityLevel = conformityLevel;
    }

    public Record getRecordId() {
        return recordId;
    }

    public void setRecordId(Record recordId) {
        this.recordId = recordId;
    }
}
