/*
 * Maps a row of the type_record table through ORMLite annotations and holds the settings of one
 * record type: its flags, display data, format, and links to a processus, an icon and an origin
 * type record. Its child rows (controls, actions, corrective actions, sections, profiles, printer
 * templates) are reached through ORMLite foreign collections, which query the child tables by this
 * record's id. Two methods go beyond plain access. One filters controls by phase and active flag,
 * can reload each one from the database, and sorts them by position. The other filters actions by
 * phase, moment and active flag and keeps the collection's order.
 */
package com.seltaren.eezytrace.models.typeRecord;

import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeRecordFormat;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.common.Processus;
import com.seltaren.eezytrace.models.core.Icon;
import com.seltaren.eezytrace.models.printer.TypeRecordPrinterTemplate;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = TypeRecord.TABLE_NAME)
public class TypeRecord extends AbstractAuditedEntity {

    /**
     * Used only by the control-filtering method, to log a failed reload.
     */
    private static final Logger mLogger = Logger.getLogger(TypeRecord.class);

    /**
     * Columns declared without an explicit name take the Java field name, so some of these
     * constants hold camel-case field names rather than snake-case column names.
     */
    public static final String NAME_COLUMN = "name";
    public static final String POSITION_FIELD_NAME = "position";
    public static final String ANOMALY_SHEET_FIELD_NAME = "anomalySheet";
    public static final String DISPLAY_NAME_COLUMN = "display_name";
    public static final String ICON_ID_COLUMN = "icon_id";
    public static final String ORIGIN_TYPE_RECORD_COLUMN = "origin";
    public static final String TO_VALIDATE_ON_NC_COLUMN = "to_validate_on_nc";
    public static final String TO_VALIDATE_ON_NC_FIELD_NAME = "toValidateOnNC";
    public static final String NC_MESSAGE_COLUMN = "nc_message";
    public static final String NC_MESSAGE_FIELD_NAME = "ncMessage";
    public static final String SHOW_ACTION_CORRECTIVE_FIELD_NAME = "showActionCorrectiveInTab";
    public static final String PROCESSUS_ID_FIELD_NAME = "processus_id";
    public static final String CATEGORY_ID_COLUMN = "category_id";
    public static final String FORMAT_COLUMN = "format";
    public static final String TABLE_NAME = "type_record";
    private static final String CONTROLLABLE_COLUMN = "controllable";
    public static final String UNIQUE_OPENING_COLUMN = "unique_opening";
    public static final String IS_MULTI_FORMAT_COLUMN = "is_multi_format";
    public static final String CONTROLLABLE_FIELD = "controllable";

    /**
     * Declared non-nullable, so the column is created NOT NULL.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String name;

    /**
     * LONG_STRING maps to a text column, so long descriptions are not limited to the normal string
     * length.
     */
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String description;

    @DatabaseField(canBeNull = false, dataType = DataType.DATE)
    private Date creationDate;

    /**
     * Lazily loaded. ORMLite queries TypeControl rows whose typeRecord field points here, ordered
     * by id, each time the collection is iterated. The ArrayList only serves objects built in
     * code; an entity read by ORMLite gets the library's collection instead.
     */
    @ForeignCollectionField(foreignFieldName = "typeRecord", orderColumnName = "id")
    private Collection<TypeControl> typeControls = new ArrayList<>();

    /**
     * The processus is fetched together with this record. The refresh level of 1 stops ORMLite
     * from also refreshing the processus's own foreign fields.
     */
    @DatabaseField(columnName = PROCESSUS_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, indexName = "type_record_processus_idx", maxForeignAutoRefreshLevel = 1)
    private Processus processus;

    @DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN)
    private boolean showSummary;

    @DatabaseField(columnName = ANOMALY_SHEET_FIELD_NAME)
    private boolean anomalySheet;

    @DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN)
    private boolean printable;

    @DatabaseField(canBeNull = false, dataType = DataType.INTEGER, columnName = POSITION_FIELD_NAME, index = true)
    private int position;

    @DatabaseField(columnName = DISPLAY_NAME_COLUMN, dataType = DataType.STRING)
    private String displayName;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = ICON_ID_COLUMN, index = true)
    private Icon icon;

    @DatabaseField(columnName = SHOW_ACTION_CORRECTIVE_FIELD_NAME, dataType = DataType.BOOLEAN)
    private boolean showActionCorrectiveInTab;

    /**
     * No foreignFieldName is given, so ORMLite uses the single TypeRecord foreign field in
     * TypeRecordActionCorrectives to join the rows.
     */
    @ForeignCollectionField(orderColumnName = "id")
    private Collection<TypeRecordActionCorrectives> typeRecordActionCorrectives = new ArrayList<>();

    @DatabaseField(columnName = TO_VALIDATE_ON_NC_COLUMN, dataType = DataType.BOOLEAN)
    private boolean toValidateOnNC;

    /**
     * Unlike the other collections, this one has no initial value. It is null until ORMLite loads
     * the entity or the setter runs, and getTypeRecordSectionActives iterates it.
     */
    @ForeignCollectionField(orderColumnName = "id")
    private Collection<TypeRecordSections> typeRecordSections;

    @ForeignCollectionField(orderColumnName = "id")
    private Collection<TypeRecordProfile> typeRecordProfiles = new ArrayList<>();

    @DatabaseField(columnName = NC_MESSAGE_COLUMN, dataType = DataType.LONG_STRING)
    private String ncMessage;

    /**
     * ENUM_STRING stores the constant's name, so renaming an enum constant stops existing rows
     * from mapping to it.
     */
    @DatabaseField(columnName = FORMAT_COLUMN, canBeNull = false, dataType = DataType.ENUM_STRING)
    private EnumTypeRecordFormat format;

    /**
     * Kept as a raw id rather than a foreign object, so nothing is loaded for it with the record.
     */
    @DatabaseField(columnName = CATEGORY_ID_COLUMN, dataType = DataType.LONG_OBJ)
    private Long category;
    
    /**
     * Ordered by the child's position column, which getTypeActionsByPhaseAndMoment relies on
     * because it does not sort.
     */
    @ForeignCollectionField(foreignFieldName = "typeRecord", orderColumnName = "position")
    private Collection<TypeAction> typeActions = new ArrayList<>();

    @ForeignCollectionField(orderColumnName = "id")
    private Collection<TypeRecordPrinterTemplate> typeRecordPrinterTemplates = new ArrayList<>();

    @DatabaseField(canBeNull = false, columnName = CONTROLLABLE_COLUMN, dataType = DataType.BOOLEAN)
    private boolean controllable;

    @DatabaseField(canBeNull = false, columnName = UNIQUE_OPENING_COLUMN, dataType = DataType.BOOLEAN)
    private boolean uniqueOpening;

    /**
     * Defaults to false for records built in code.
     */
    @DatabaseField(canBeNull = false, columnName = IS_MULTI_FORMAT_COLUMN, dataType = DataType.BOOLEAN)
    private boolean isMultiFormat = false;

    /**
     * Points to another TypeRecord in the same table. Refresh level 1 loads the origin but not the
     * origin's own origin, which keeps only its id.
     */
    @DatabaseField(columnName = ORIGIN_TYPE_RECORD_COLUMN, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, indexName = "type_record_origin_idx")
    private TypeRecord origin;
    
    /**
     * ORMLite builds instances through this no-arg constructor when reading rows.
     */
    public TypeRecord() {
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Collection<TypeControl> getTypeControls() {
        return typeControls;
    }

    /**
     * Builds a new list, so the backing collection is never reordered. With refreshCache set, each
     * match is replaced by a fresh copy from TypeControlDAO. Phase and active flag are tested on
     * the in-memory instance, so the reloaded copy is added even if its stored values differ.
     */
    public List<TypeControl> getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl phase, boolean refreshCache) {
        List<TypeControl> typeControlsFiltered = new ArrayList<>();
        TypeControl cp;
        // Iterating the foreign collection runs the child query when the entity came from ORMLite.
        for (TypeControl typeControl : typeControls) {
            if (typeControl.getPhase() == phase && typeControl.isActive()) {
                if (refreshCache) {
                    try {
                        cp = TypeControlDAO.getInstance().findById(typeControl.getId());
                    } catch (DatabaseException databaseException) {
                        // If the reload fails, the in-memory instance is kept, so the list still
                        // holds every matching control. The error is logged, not rethrown.
                        cp = typeControl;
                        mLogger.error("Error during search TypeControl.", databaseException);
                    }
                } else {
                    cp = typeControl;
                }
                typeControlsFiltered.add(cp);
            }
        }

        // Sorts by position in ascending order: positions 2, 0, 1 come out as 0, 1, 2. The sort is
        // stable, so equal positions keep the collection's id order.
        Collections.sort(typeControlsFiltered, new Comparator<TypeControl>() {
            @Override
            public int compare(TypeControl typeControl1, TypeControl typeControl2) {
                return Integer.valueOf(typeControl1.getPosition()).compareTo(typeControl2.getPosition());
            }
        });
        return typeControlsFiltered;
    }

    public Processus getProcessus() {
        return processus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTypeActions(Collection<TypeAction> typeActions) {
        this.typeActions = typeActions;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * After this call, iteration uses the given list instead of querying the database.
     */
    public void setTypeControls(List<TypeControl> typeControls) {
        this.typeControls = typeControls;
    }

	public void setProcessus(Processus processus) {
        this.processus = processus;
    }

    public boolean isShowSummary() {
        return showSummary;
    }

    public void setShowSummary(boolean showSummary) {
        this.showSummary = showSummary;
    }

    public boolean isAnomalySheet() {
        return anomalySheet;
    }

    public void setAnomalySheet(boolean anomalySheet) {
        this.anomalySheet = anomalySheet;
    }

    public boolean isPrintable() {
        return printable;
    }

    public void setPrintable(boolean printable) {
        this.printable = printable;
    }

    public String getNcMessage() {
        return ncMessage;
    }

    public void setNcMessage(String ncMessage) {
        this.ncMessage = ncMessage;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isShowActionCorrectiveInTab() {
        return showActionCorrectiveInTab;
    }

    public void setShowActionCorrectiveInTab(boolean showActionCorrectiveInTab) {
        this.showActionCorrectiveInTab = showActionCorrectiveInTab;
    }

    public Collection<TypeRecordActionCorrectives> getTypeRecordActionCorrectives() {
        return typeRecordActionCorrectives;
    }

    public void setTypeRecordActionCorrectives(Collection<TypeRecordActionCorrectives> typeRecordActionCorrectives) {
        this.typeRecordActionCorrectives = typeRecordActionCorrectives;
    }

    public boolean isToValidateOnNC() {
        return toValidateOnNC;
    }

    public void setToValidateOnNC(boolean toValidateOnNC) {
        this.toValidateOnNC = toValidateOnNC;
    }

    public Collection<TypeRecordSections> getTypeRecordSections() {
        return typeRecordSections;
    }

    /**
     * Returns a new list with the active sections in collection order (by id when loaded). The
     * backing collection is left unchanged.
     */
    public Collection<TypeRecordSections> getTypeRecordSectionActives() {
        Collection<TypeRecordSections> typeRecordSectionsActive = new ArrayList<>();
        for (TypeRecordSections typeRecordSection : typeRecordSections) {
            if (typeRecordSection.isActive()) {
                typeRecordSectionsActive.add(typeRecordSection);
            }
        }
        return typeRecordSectionsActive;
    }

    public void setTypeRecordSections(Collection<TypeRecordSections> typeRecordSections) {
        this.typeRecordSections = typeRecordSections;
    }

    public Collection<TypeRecordProfile> getTypeRecordProfiles() {
        return typeRecordProfiles;
    }

    public void setTypeRecordProfiles(Collection<TypeRecordProfile> typeRecordProfiles) {
        this.typeRecordProfiles = typeRecordProfiles;
    }

    public EnumTypeRecordFormat getFormat() {
        return format;
    }

    public void setFormat(EnumTypeRecordFormat format) {
        this.format = format;
    }

    public Long getCategory() {
        return category;
    }

    public void setCategory(Long category) {
        this.category = category;
    }

    public Collection<TypeAction> getTypeActions() {
        return typeActions;
    }

    /**
     * Keeps an action only when all three tests pass. It does no sorting, so the result follows
     * the position order of the ORMLite-loaded collection, or the caller's order if the collection
     * came through a setter.
     */
    public List<TypeAction> getTypeActionsByPhaseAndMoment(EnumPhaseTypeControl phase, EnumPhaseTypeControl.EnumMoment moment) {
        List<TypeAction> typeActionsFiltered = new ArrayList<>();
        for (TypeAction typeAction : typeActions) {
            if (typeAction.getPhase() == phase && typeAction.getMomentPhase() == moment && typeAction.isActive()) {
                typeActionsFiltered.add(typeAction);
            }
        }
        return typeActionsFiltered;
    }

    /**
     * A List argument selects this overload and any other Collection selects the one above. Both
     * assign the same field.
     */
    public void setTypeActions(List<TypeAction> typeActions) {
        this.typeActions = typeActions;
    }

    public Collection<TypeRecordPrinterTemplate> getTypeRecordPrinterTemplates() {
        return typeRecordPrinterTemplates;
    }

    public void setTypeRecordPrinterTemplates(Collection<TypeRecordPrinterTemplate> typeRecordPrinterTemplates) {
        this.typeRecordPrinterTemplates = typeRecordPrinterTemplates;
    }

    public boolean isControllable() {
        return controllable;
    }

    public void setControllable(boolean controllable) {
        this.controllable = controllable;
    }

    /**
     * The primitive field is boxed, so this never returns null.
     */
    public Boolean isUniqueOpening() {
        return uniqueOpening;
    }

    /**
     * Passing null throws NullPointerException when it is unboxed into the primitive field.
     */
    public void setUniqueOpening(Boolean uniqueOpening) {
        this.uniqueOpening = uniqueOpening;
    }

    public Boolean isMultiFormat() {
        return isMultiFormat;
    }

    /**
     * As with uniqueOpening, a null argument throws NullPointerException on unboxing.
     */
    public void setMultiFormat(Boolean multiFormat) {
        isMultiFormat = multiFormat;
    }

    public TypeRecord getOrigin() {
        return origin;
    }

    public void setOrigin(TypeRecord origin) {
        this.origin = origin;
    }
}
