/*
 * Maps one row of the ORMLite table "record": scalar columns, foreign links (site, tablet, type,
 * state, users, filters, parent record) and child collections of anomaly sheets, controls and
 * internal non-conformities. Status predicates compare the id of the linked RecordState with id
 * sets from EnumRecordState, so they need the state link set but not refreshed. Control queries go
 * through getControlsByPhase, which filters the controls collection by phase and sorts it by
 * position. The unfinished-mandatory and failure checks build on that method. getJoinedElement
 * picks one linked entity by a fixed priority among nine optional links.
 */
package com.seltaren.eezytrace.models.record;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumTypeRecordFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.common.RecordState;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Zone;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Contain all informations about the record. The record is the entity responsible for collecting various other entities.
 */

@SuppressWarnings("unused")
@DatabaseTable(tableName = Record.TABLE_NAME)
public class Record extends AbstractDataEntity {

    public static final String TABLE_NAME = "record";

    /**
     * Changing any of these values renames the column the matching annotated field maps to, so the
     * class would no longer match existing database rows.
     */
    public static final String RECORD_PARENT_ID_COLUMN = "parent_record_id";
    public static final String RECORD_PARENT_UUID_COLUMN = "parent_record_uuid";
    public static final String RECORD_CREATION_VERSION_COLUMN = "record_creation_version";

    public static final String CREATION_DATE_COLUMN = "creationDate";
    public static final String END_DATE_COLUMN = "endDate";
    public static final String FORMAT_COLUMN = "format";

    /**
     * Despite the FIELD_NAME suffix, most of these values are used as columnName in the foreign
     * field annotations below, e.g. site is stored in column "site_id".
     */
    public static final String TYPE_RECORD_ID_FIELD_NAME = "typeRecord_id";
    public static final String ELEMENT_ID_FIELD_NAME = "element_id";
    public static final String MEALS_ID_FIELD_NAME = "meals_id";
    public static final String FEEDSTOCKS_ID_FIELD_NAME = "feedstocks_id";
    public static final String RESIDUAL_ID_FIELD_NAME = "residual_id";
    public static final String FREQUENCE_ID_FIELD_NAME = "frequence_id";
    public static final String VISA_ID_FIELD_NAME = "visa";
    public static final String VALIDATE_BY_ID_FIELD_NAME = "validate_by";
    public static final String SITE_ID_FIELD_NAME = "site_id";
    public static final String THING_ID_FIELD_NAME = "thing_id";
    public static final String TABLET_ID_FIELD_NAME = "tablet_id";
    public static final String SUPPLIER_ID_FIELD_NAME = "supplier_id";
    public static final String ZONE_ID_FIELD_NAME = "zone_id";
    public static final String SECTION_ID_FIELD_NAME = "section_id";

    public static final String STATE_ID_FIELD_NAME = "state_id";
    public static final String ANOMALƒY_SHEET_ID_FIELD_NAME = "anomaly_sheet_id";
    public static final String RECIPE_ID_COLUMN = "recipe_id";
    public static final String INGREDIENT_ID_COLUMN = "ingredient_id";


    /**
     * Private because only this class's annotations use them: the instance link and the time zone
     * string are stored under these names.
     */
    private static final String INSTANCE_ID_COLUMN = "instance_id";
    private static final String TIMEZONE_COLUMN = "timezone";

    /**
     * Used as a columnName for the controllable flag, not as a Java field name.
     */
    public static final String CONTROLLABLE_FIELD = "controllable";

    public static final String CONTROL_TIME_COLUMN = "control_time";

    public static final String UPDATED_COLUMN = "updated";
    public static final String SHOW_ACTION_CORRECTIVE_COLUMN = "show_action_corrective_in_tab";
    public static final String TO_VALIDATE_ON_NC_COLUMN = "to_validate_on_nc";
    public static final String NC_MESSAGE_COLUMN = "nc_message";
    public static final String START_TEMPERATURE_COLUMN = "start_temperature";
    public static final String STOP_TEMPERATURE_COLUMN = "stop_temperature";

    public static final String FILTER_SUPPLIER_ID_COLUMN = "filter_supplier_id";
    public static final String FILTER_ID_COLUMN = "filter_id";
    /**
     * Unlike the column constants, these two hold the Java field names filterSupplier and filter,
     * not their column names filter_supplier_id and filter_id.
     */
    public static final String FILTER_SUPPLIER_FIELD_NAME = "filterSupplier";
    public static final String FILTER_FIELD_NAME = "filter";

    public static final String SHOW_SUMMARY_COLUMN = "show_summary";
    public static final String ANOMALY_SHEET_COLUMN = "anomaly_sheet";

    /**
     * Same value as UPDATED_COLUMN; here it builds the index name "record" + "_" + "updated" +
     * "_idx" = record_updated_idx.
     */
    public static final String UPDATED_FIELD = "updated";
    public static final String UNIQUE_OPENING_COLUMN = "unique_opening";
    public static final String IS_MULTI_FORMAT_COLUMN = "is_multi_format";

    /**
     * Stored by enum constant name (ENUM_STRING), so renaming an EnumTypeRecordFormat constant
     * stops stored rows from matching it. The column is non-null, so format must be set before
     * insert.
     */
    @DatabaseField(
            dataType = DataType.ENUM_STRING,
            canBeNull = false,
            columnName = "format")
    private EnumTypeRecordFormat format;

    /**
     * Defaults to the moment this object is built. ORMLite overwrites it with the stored value
     * when a row is loaded, and DateSimplePersister handles the conversion.
     */
    @DatabaseField(columnName = Record.CREATION_DATE_COLUMN,
            canBeNull = false,
            persisterClass = DateSimplePersister.class)
    protected Date creationDate = new GregorianCalendar().getTime();

    /**
     * Nullable. It stays null until setEndDate is called, unlike creationDate, which starts with a
     * value.
     */
    @DatabaseField(columnName = Record.END_DATE_COLUMN,
            persisterClass = DateSimplePersister.class)
    protected Date endDate;

    /**
     * Plain foreign links without auto-refresh: after a query only the id of the site or tablet is
     * filled in, so other getters on them need a DAO refresh first. Both columns are non-null and
     * must be set before insert.
     */
    @DatabaseField(columnName = Record.SITE_ID_FIELD_NAME,
            canBeNull = false,
            foreign = true)
    private Site site;

    @DatabaseField(columnName = Record.TABLET_ID_FIELD_NAME,
            canBeNull = false,
            foreign = true)
    private Tablet tablet;

    /**
     * Loaded eagerly with the record, up to two levels of nested eager collections, and ordered by
     * idOnTablet ascending. getAnomalySheet relies on this order. A new object starts with an
     * empty list, so hasAnomalySheet returns false instead of throwing.
     */
    @ForeignCollectionField(
            eager = true,
            maxEagerLevel = 2,
            orderAscending = true,
            orderColumnName = "idOnTablet")
    private Collection<AnomalySheet> anomalySheets = new ArrayList<>();

    /**
     * Lazy collection: on a loaded record, iterating it or calling isEmpty queries the database,
     * ordered by position in SQL. getControlsByPhase still sorts, because a collection passed to
     * setControls has no guaranteed order.
     */
    @ForeignCollectionField(
            eager = false,
            orderAscending = true,
            orderColumnName = "position"
    )
    private Collection<Control> controls = new ArrayList<>();

    /**
     * Non-null, with the column named after the field, so a title must be set before insert.
     */
    @DatabaseField(
            dataType = DataType.STRING,
            canBeNull = false)
    private String title;

    /**
     * LONG_STRING lets the description exceed the default width of a STRING column.
     */
    @DatabaseField(
            dataType = DataType.LONG_STRING)
    private String description;

    /**
     * Indexed as record_updated_idx so rows can be selected by this flag. It is false on new
     * objects.
     */
    @DatabaseField(dataType = DataType.BOOLEAN,
            canBeNull = false,
            columnName = Record.UPDATED_COLUMN,
            indexName = Record.TABLE_NAME+"_"+Record.UPDATED_FIELD+"_idx")
    protected boolean updated = false;

    /**
     * Primitive non-null booleans default to false, so a new record is stored as not controllable
     * and not unique-opening unless set.
     */
    @DatabaseField(dataType = DataType.BOOLEAN,
            canBeNull = false,
            columnName = Record.CONTROLLABLE_FIELD)
    private boolean controllable;

    @DatabaseField(dataType = DataType.BOOLEAN,
            canBeNull = false,
            columnName = Record.UNIQUE_OPENING_COLUMN)
    private boolean uniqueOpening;

    /**
     * The field keeps the is prefix, so its accessors are isMultiFormat and setMultiFormat. It
     * defaults to false.
     */
    @DatabaseField(dataType = DataType.BOOLEAN,
            canBeNull = false,
            columnName = Record.IS_MULTI_FORMAT_COLUMN)
    private boolean isMultiFormat = false;

    /**
     * Object type so that a missing control time is stored as NULL rather than 0.
     */
    @DatabaseField(
            columnName = Record.CONTROL_TIME_COLUMN,
            dataType = DataType.LONG_OBJ
    )
    private Long controlTime;

    /**
     * Nullable Double for start and stop: null means no value recorded, which is distinct from
     * 0.0.
     */
    @DatabaseField(
            columnName = Record.START_TEMPERATURE_COLUMN,
            dataType = DataType.DOUBLE_OBJ)
    private Double startTemperature;

    @DatabaseField(
            columnName = Record.STOP_TEMPERATURE_COLUMN,
            dataType = DataType.DOUBLE_OBJ)
    private Double stopTemperature;

    /**
     * Two separate links to Filter in distinct columns. Each is refreshed one level deep on load,
     * so the Filter's own foreign fields hold only ids.
     */
    @DatabaseField(
            columnName = Record.FILTER_SUPPLIER_ID_COLUMN,
            maxForeignAutoRefreshLevel = 1,
            foreignAutoRefresh = true,
            foreign = true)
    private Filter filterSupplier;

    @DatabaseField(
            columnName = Record.FILTER_ID_COLUMN,
            maxForeignAutoRefreshLevel = 1,
            foreignAutoRefresh = true,
            foreign = true)
    private Filter filter;

    /**
     * Recipe and ingredient are auto-refreshed and indexed. Both are candidates in
     * getJoinedElement, where recipe is checked before ingredient.
     */
    @DatabaseField(foreign = true,
            foreignAutoRefresh = true,
            columnName = RECIPE_ID_COLUMN,
            index = true)
    private Recipe recipe;

    @DatabaseField(foreign = true,
            foreignAutoRefresh = true,
            columnName = INGREDIENT_ID_COLUMN,
            index = true)
    private Ingredient ingredient;

    /**
     * Free text stored as LONG_STRING, without the default string width limit.
     */
    @DatabaseField(
            dataType = DataType.LONG_STRING,
            columnName = NC_MESSAGE_COLUMN
    )
    private String ncMessage;

    /**
     * No initializer, so on a record built in memory this is null until setNcInternes is called.
     * hasNcInterne then returns false and getNcInterne returns null. On a loaded record it is
     * lazy, so reading it queries the database.
     */
    @ForeignCollectionField(
            eager = false,
            orderAscending = true)
    private Collection<NCInterne> ncInternes;

    /**
     * Three-valued flag: null is distinct from false, so callers that unbox it must check for null
     * first.
     */
    @DatabaseField(dataType = DataType.BOOLEAN_OBJ,
            columnName = Record.TO_VALIDATE_ON_NC_COLUMN
    )
    private Boolean toValidateOnNC;

    /**
     * Self-reference to another row of this table, auto-refreshed on load. ORMLite limits how many
     * levels such refreshes recurse, so a long chain of parents is not fully loaded.
     */
    @DatabaseField(
            foreign = true,
            foreignAutoRefresh = true,
            index = true,
            columnName = Record.RECORD_PARENT_ID_COLUMN
    )
    private Record recordParent;

    /**
     * Stored independently of recordParent. The two setters do not update each other, so callers
     * keep the link and the uuid consistent.
     */
    @DatabaseField(
            columnName = Record.RECORD_PARENT_UUID_COLUMN,
            dataType = DataType.STRING
    )
    private String recordParentUuid;

    /**
     * Non-null and indexed. As a primitive int it is stored as 0 unless set.
     */
    @DatabaseField(
            columnName= Record.RECORD_CREATION_VERSION_COLUMN,
            dataType = DataType.INTEGER,
            canBeNull = false,
            index = true
    )
    private int recordCreationVersion;

    /**
     * Auto-refreshed and indexed under the private INSTANCE_ID_COLUMN name.
     */
    @DatabaseField(
            columnName = INSTANCE_ID_COLUMN,
            foreign = true,
            index = true,
            foreignAutoRefresh = true
    )
    private Instance instance;


    /**
     * visa and validateBy both reference User but are not auto-refreshed, so after a query they
     * carry only the user id.
     */
    @DatabaseField(
            columnName = Record.VISA_ID_FIELD_NAME,
            foreign = true)
    private User visa;

    @DatabaseField(
            columnName = Record.VALIDATE_BY_ID_FIELD_NAME,
            foreign = true)
    private User validateBy;

    /**
     * The literal "section_id" equals SECTION_ID_FIELD_NAME, so changing the constant alone would
     * not move this column.
     */
    @DatabaseField(
            columnName = "section_id",
            foreign = true,
            indexName = Record.TABLE_NAME + "_section_idx")
    private Section section;

    /**
     * Required link, refreshed two levels deep on load, so the foreign objects of the TypeRecord
     * are also filled in.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true,
            maxForeignAutoRefreshLevel = 2,
            columnName = Record.TYPE_RECORD_ID_FIELD_NAME,
            indexName = Record.TABLE_NAME + "_type_record_idx",
            canBeNull = false)
    private TypeRecord typeRecord;

    /**
     * Required but not auto-refreshed, so after a query only its id is filled in. The status
     * predicates below read nothing but state.getId().
     */
    @DatabaseField(
            columnName = Record.STATE_ID_FIELD_NAME,
            canBeNull = false,
            foreign = true,
            indexName = Record.TABLE_NAME + "_record_state_idx"
    )
    private RecordState state;

    /**
     * Supplier and thing are refreshed one level deep on load. Thing is also a candidate in
     * getJoinedElement.
     */
    @DatabaseField(
            columnName = Record.SUPPLIER_ID_FIELD_NAME,
            foreign = true,
            maxForeignAutoRefreshLevel = 1,
            foreignAutoRefresh = true)
    private Supplier supplier;

    @DatabaseField(
            columnName = Record.THING_ID_FIELD_NAME,
            foreign = true,
            maxForeignAutoRefreshLevel = 1,
            foreignAutoRefresh = true)
    private Thing thing;

    /**
     * Set from the JVM default zone id when the object is built, e.g. "Europe/Paris" on a device
     * set to that zone. A loaded row replaces it with the stored id, which can differ from the
     * current device zone.
     */
    @DatabaseField(
            dataType = DataType.STRING,
            columnName = Record.TIMEZONE_COLUMN
    )
    private String timeZone = TimeZone.getDefault().getID();

    /**
     * Zone, element, meals, residual, feedstocks and frequence are each refreshed one level deep.
     * Zone and element also get named indexes for lookups.
     */
    @DatabaseField(
            foreign = true,
            columnName = Record.ZONE_ID_FIELD_NAME,
            foreignAutoRefresh = true,
            indexName = Record.TABLE_NAME + "_zone_idx",
            maxForeignAutoRefreshLevel = 1)
    private Zone zone;

    @DatabaseField(
            columnName = Record.ELEMENT_ID_FIELD_NAME,
            foreignAutoRefresh = true,
            maxForeignAutoRefreshLevel = 1,
            indexName = Record.TABLE_NAME + "_element_idx",
            foreign = true)
    private Element element;

    @DatabaseField(
            columnName = Record.MEALS_ID_FIELD_NAME,
            foreign = true,
            maxForeignAutoRefreshLevel = 1,
            foreignAutoRefresh = true)
    private Meals meals;

    @DatabaseField(
            columnName= Record.RESIDUAL_ID_FIELD_NAME,
            maxForeignAutoRefreshLevel = 1,
            foreignAutoRefresh = true,
            foreign = true)
    private Residual residual;

    @DatabaseField(
            columnName= Record.FEEDSTOCKS_ID_FIELD_NAME,
            maxForeignAutoRefreshLevel = 1,
            foreignAutoRefresh = true,
            foreign = true)
    private Feedstock feedstocks;

    @DatabaseField(
            columnName= Record.FREQUENCE_ID_FIELD_NAME,
            maxForeignAutoRefreshLevel = 1,
            foreignAutoRefresh = true,
            foreign = true)
    private Frequence frequence;

    /**
     * Follows the same null-means-unset rule as toValidateOnNC.
     */
    @DatabaseField(
            dataType = DataType.BOOLEAN_OBJ,
            columnName = Record.SHOW_SUMMARY_COLUMN)
    private Boolean showSummary;

    /**
     * A flag column, separate from the anomalySheets collection. Its accessors are
     * getAnomalySheetBoolean and setAnomalySheet(Boolean).
     */
    @DatabaseField(
            dataType = DataType.BOOLEAN_OBJ,
            columnName = Record.ANOMALY_SHEET_COLUMN)
    private Boolean anomalySheet;

    public EnumTypeRecordFormat getFormat() {
        return format;
    }

    public void setFormat(EnumTypeRecordFormat format) {
        this.format = format;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Mapped like any other column even though it is declared between the accessors; ORMLite reads
     * the annotation regardless of where the field sits.
     */
    @DatabaseField(
            dataType = DataType.BOOLEAN_OBJ,
            columnName = Record.SHOW_ACTION_CORRECTIVE_COLUMN)
    private Boolean showActionCorrectiveInTab;

    /**
     * Column named after the field; null is distinct from false.
     */
    @DatabaseField(
            dataType = DataType.BOOLEAN_OBJ)
    private Boolean printable;



    /**
     * Replaces the construction-time default. The column is non-null, so null here cannot be
     * inserted.
     */
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public Tablet getTablet() {
        return tablet;
    }

    public void setTablet(Tablet tablet) {
        this.tablet = tablet;
    }

    public TypeRecord getTypeRecord() {
        return typeRecord;
    }

    public void setTypeRecord(TypeRecord typeRecord) {
        this.typeRecord = typeRecord;
    }

    public Meals getMeals() {
        return meals;
    }

    public Residual getResidual() {
        return residual;
    }

    public Feedstock getFeedstocks() {
        return feedstocks;
    }

    public Element getElement() {
        return element;
    }

    public Frequence getFrequence() {
        return frequence;
    }

    public RecordState getState() {
        return state;
    }

    public void setState(RecordState state) {
        this.state = state;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public void setMeals(Meals meals) {
        this.meals = meals;
    }

    public void setThing(Thing thing) {
        this.thing = thing;
    }

    public void setResidual(Residual residual) {
        this.residual = residual;
    }

    public void setFeedstocks(Feedstock feedstocks) {
        this.feedstocks = feedstocks;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public void setFrequence(Frequence frequence) {
        this.frequence = frequence;
    }

    /**
     * Replaces the whole collection. The control queries iterate whatever is set here, so it must
     * not be null when they run.
     */
    public void setControls(Collection<Control> controls) {
        this.controls = controls;
    }

    /**
     * Replaces the whole collection; getAnomalySheet then returns whatever this collection's
     * iterator yields first.
     */
    public void setAnomalySheets(Collection<AnomalySheet> anomalySheets) {
        this.anomalySheets = anomalySheets;
    }

    public void setZone(Zone zone) {
        this.zone = zone;
    }

    public Collection<AnomalySheet> getAnomalySheets() {
        return anomalySheets;
    }

    /**
     * Returns the first element of anomalySheets, which on a loaded record is the sheet with the
     * lowest idOnTablet. Returns null when the collection is null or empty.
     */
    public AnomalySheet getAnomalySheet() {
        return hasAnomalySheet() ? getAnomalySheets().iterator().next() : null;
    }

    /**
     * Returns the first internal NC in collection order, or null when there is none.
     */
    public NCInterne getNcInterne() {
        if (!hasNcInterne()) {
            return null;
        }
        // The iterator is taken explicitly instead of a for-each so it can be closed: for a lazy
        // ORMLite collection the iterator holds a database cursor.
        Iterator<NCInterne> iterator = getNcInternes().iterator();
        try {
            return iterator.next();
        } finally {
            // Releases the cursor even though only one element was read. In-memory iterators are
            // not CloseableIterator and are skipped.
            if (iterator instanceof CloseableIterator) {
                ((CloseableIterator<NCInterne>) iterator).closeQuietly();
            }
        }
    }

    public Zone getZone() {
        return zone;
    }

    public Collection<Control> getControls() {
        return controls;
    }


    // Retourne la liste triée des contrôles liés à une phase
    public List<Control> getControlsByPhase(EnumPhaseTypeControl phase) {

        // Builds a new list, so sorting never reorders the controls collection itself. If no
        // control has the requested phase, the result is empty.
        List<Control> collection = new ArrayList<>();

        // Boucle visant à ne récupérer que les contrôles par phases
        for (Control control : this.controls) {
            // == is valid because enum constants are singletons. A control whose phase is null
            // never matches a non-null argument.
            if (control.getPhase() == phase) {
                collection.add(control);
            }
        }

        // Trie par position
        Collections.sort(collection, new Comparator<Control>() {
            // Ascending by position: positions 3, 1, 2 come out as 1, 2, 3. Collections.sort is
            // stable, so controls with equal positions keep their collection order.
            public int compare(Control control1, Control control2) {
                return Integer.valueOf(control1.getPosition()).compareTo(control2.getPosition());
            }
        });

        return collection;
    }


    // Retourne la liste des controles à réaliser
    public List<Control> getUnfinishedObligatoryControls() {
        // Only CONTROL-phase controls are scanned, in position order, so the result keeps that
        // order.
        List<Control> unfinishedObligatoryControls = new ArrayList<>();

        // Sélection des contrôles opérationnels
        List<Control> controlCtrl = this.getControlsByPhase(EnumPhaseTypeControl.CONTROL);

        // Boucle permettant de relever les contrôles non réalisés
        for (Control control : controlCtrl) {
            // Mandatory is a Boolean: the null check comes first, so null counts as optional
            // instead of throwing on unboxing. For example, an unfinished control with mandatory
            // null is skipped and one with mandatory true is kept.
            if (!control.isFinished() && (control.getMandatory() != null && control.getMandatory())) {
                unfinishedObligatoryControls.add(control);
            }
        }

        return unfinishedObligatoryControls;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }


    /**
     * Returns the first non-null of nine optional links in this priority: feedstocks, meals, zone,
     * residual, frequence, thing, recipe, ingredient, element. Returns null when none is set.
     * Example: with feedstocks null and both meals and zone set, meals is returned and zone is
     * ignored.
     */
    public AbstractAuditedDataComponentEntity getJoinedElement() {

        AbstractAuditedDataComponentEntity joinedElement = null;

        if (joinedElement == null) {
            // The order of these checks is the priority; reordering them changes which entity
            // callers get when several links are set.
            joinedElement = this.feedstocks;
        }

        if (joinedElement == null) {
            joinedElement = this.meals;
        }

        if (joinedElement == null) {
            joinedElement = this.zone;
        }

        if (joinedElement == null) {
            joinedElement = this.residual;
        }

        if (joinedElement == null) {
            joinedElement = this.frequence;
        }

        if (joinedElement == null) {
            joinedElement = this.thing;
        }

        if (joinedElement == null) {
            joinedElement = this.recipe;
        }

        if (joinedElement == null) {
            joinedElement = this.ingredient;
        }

        if (joinedElement == null) {
            joinedElement = this.element;
        }

        return joinedElement;
    }

    /**
     * Determine if the record has unfinished controls in CONTROL phase
     *
     * @return true if controls list is not empty, else false
     * @throws PlatformException
     */
    public boolean hasUnfinishedObligatoryControls() throws PlatformException {
        return !this.getUnfinishedObligatoryControls().isEmpty();
    }

    /**
     * Determine whether the record has an anomaly sheet
     *
     * @return true if list of anomaly not empty, else false
     */
    public boolean hasAnomalySheet() {
        // Null-safe: a record whose collection was set to null reports false.
        return getAnomalySheets() != null && !getAnomalySheets().isEmpty();
    }


    public boolean hasNcInterne() {
        // On a lazy collection isEmpty queries the database, so this check costs a query.
        return getNcInternes() != null && !getNcInternes().isEmpty();
    }

    /**
     * Check if the record was open
     *
     * @return boolean true if the record is open else false
     */
    public boolean isOnGoing() {

        // Linear search for the state id among getOnGoingStates. state must be set, otherwise
        // reading its id throws NullPointerException. Only ids are compared, so a state link that
        // was never refreshed is enough.
        boolean isOnGoing = false;
        EnumRecordState control[] = EnumRecordState.getOnGoingStates();

        for (EnumRecordState enumStateRecord : control) {
            if (this.state.getId() == enumStateRecord.getId()) {
                isOnGoing = true;
                break;
            }
        }
        return isOnGoing;
    }

    /**
     * Check if the record was finished major on failure
     *
     * @return boolean true if the record is finished major on failure else false
     */
    public boolean isFinishedOnFailureMajor() {

        // Same id search as isOnGoing, against the failure-major set.
        boolean isFinishedMajor = false;
        EnumRecordState enumState[] = EnumRecordState.getFinishedOnFailureMajorStates();

        for (EnumRecordState enumStateRecord : enumState) {
            if (state.getId() == enumStateRecord.getId()) {
                isFinishedMajor = true;
                break;
            }
        }
        return isFinishedMajor;

    }

    /**
     * Check if the record was finished minor on failure
     *
     * @return boolean true if the record is finished minor on failure else false
     */
    public boolean isFinishedOnFailureMinor() {

        // Same id search, against the failure-minor set.
        boolean isFinishedMinor = false;
        EnumRecordState enumState[] = EnumRecordState.getFinishedOnFailureMinorStates();

        for (EnumRecordState enumStateRecord : enumState) {
            if (state.getId() == enumStateRecord.getId()) {
                isFinishedMinor = true;
                break;
            }
        }
        return isFinishedMinor;
    }

    /**
     * Check if the record was finished state on succes
     *
     * @return boolean true if the record is finished on succes else false
     */
    public boolean isFinishedOnSuccess() {

        // Same id search, against the success set.
        boolean isFinishedOnSuccess = false;
        EnumRecordState enumState[] = EnumRecordState.getFinishedOnSuccessStates();

        for (EnumRecordState enumStateRecord : enumState) {
            if (state.getId() == enumStateRecord.getId()) {
                isFinishedOnSuccess = true;
                break;
            }
        }

        return isFinishedOnSuccess;
    }

    /**
     * Check if the record  is finished
     *
     * @return boolean true if the record is finished else false
     */
    public boolean isFinished() {

        // Uses its own set from getFinishedStates; the result is not computed from
        // isFinishedOnSuccess or the failure predicates.
        boolean isFinished = false;
        EnumRecordState enumState[] = EnumRecordState.getFinishedStates();

        for (EnumRecordState enumStateRecord : enumState) {
            if (state.getId() == enumStateRecord.getId()) {
                isFinished = true;
                break;
            }
        }

        return isFinished;
    }


    /**
     * Check if the record was canceled
     *
     * @return boolean true if the record was canceled else false
     */
    public boolean isCanceled() {

        // A single id comparison against CANCELED, with no set lookup; state must be non-null.
        boolean isCanceled = state.getId() == EnumRecordState.CANCELED.getId();

        return isCanceled;
    }

    public boolean isToValidate() {
        // True when the state id is in getFailureToValidateStates; the local flag's name does not
        // mean the record is finished.
        boolean isFinished = false;
        EnumRecordState enumState[] = EnumRecordState.getFailureToValidateStates();

        for (EnumRecordState enumStateRecord : enumState) {
            if (state.getId() == enumStateRecord.getId()) {
                isFinished = true;
                break;
            }
        }

        return isFinished;
    }

    public boolean isBeingFinalized() {
        // True when the state id is in getBeingFinalizedStates.
        boolean isFinished = false;
        EnumRecordState enumState[] = EnumRecordState.getBeingFinalizedStates();

        for (EnumRecordState enumStateRecord : enumState) {
            if (state.getId() == enumStateRecord.getId()) {
                isFinished = true;
                break;
            }
        }

        return isFinished;
    }

    public boolean isOnGoingWithMinorNC() {
        // True when the state id is in getOngoingOnFailureMinorWithNC.
        boolean onGoingMinor = false;
        EnumRecordState enumState[] = EnumRecordState.getOngoingOnFailureMinorWithNC();

        for (EnumRecordState enumStateRecord : enumState) {
            if (state.getId() == enumStateRecord.getId()) {
                onGoingMinor = true;
                break;
            }
        }
        return onGoingMinor;

    }

    public boolean isOnGoingWithNC()  {
        // True when the state id is in getOngoingOnFailureWithNC; this set is separate from the
        // one used by isOnGoingWithMinorNC.
        boolean onGoingNC = false;
        EnumRecordState enumState[] = EnumRecordState.getOngoingOnFailureWithNC();

        for (EnumRecordState enumStateRecord : enumState) {
            if (state.getId() == enumStateRecord.getId()) {
                onGoingNC = true;
                break;
            }
        }
        return onGoingNC;
    }

    /**
     * Determine whether the record as a control majeur en échec
     *
     * @return true if there is a major failure control, else false
     */
    public boolean hasFailureMajorControls() throws PlatformException {
        // Checks only CONTROL-phase controls and stops at the first whose state id equals FAILURE.
        // Every scanned control must have a non-null state.
        boolean isFailureMajor = false;

        // recuperation de la liste des controles
        List<Control> collection = this.getControlsByPhase(EnumPhaseTypeControl.CONTROL);

        // Boucle permettant d'arret la boucle des que l'un des controles est en failure major
        for (Control control : collection) {
            if (control.getState().getId() == EnumControlState.FAILURE.getId()) {
                isFailureMajor = true;
                break;
            }
        }

        return isFailureMajor;
    }

    /**
     * Determine whether the record as a control mineur en échec
     *
     * @return true if there is a minor failure control, else false
     */
    public boolean hasFailureMinorControls() throws PlatformException {
        // Same scan as hasFailureMajorControls, matching FAILURE_MINOR instead.
        boolean isFailureMinor = false;

        // recuperation de la liste des controles
        List<Control> collection = this.getControlsByPhase(EnumPhaseTypeControl.CONTROL);

        // Boucle permettant d'arret la boucle des que l'un des controles est en failure minor
        for (Control control : collection) {
            if (control.getState().getId() == EnumControlState.FAILURE_MINOR.getId()) {
                isFailureMinor = true;
                break;
            }
        }

        return isFailureMinor;
    }

    /**
     * Determine whether the record as a non spécifié contrôle
     *
     * @return true if there is a undefined control, else false
     */
    public boolean hasUnspecifiedControls() throws PlatformException {
        // Same scan, matching UNSPECIFIED. Controls in other phases are never considered.
        boolean isCtrlNonSpecifie = false;

        // recuperation de la liste des controles
        List<Control> collection = this.getControlsByPhase(EnumPhaseTypeControl.CONTROL);

        // Boucle permettant d'arret la boucle des que l'un des controles est non renseigné
        for (Control control : collection) {
            if (control.getState().getId() == EnumControlState.UNSPECIFIED.getId()) {
                isCtrlNonSpecifie = true;
                break;
            }
        }

        return isCtrlNonSpecifie;
    }

    /**
     * Determine if the record is still in pre-reccord phase i.e have not been reconcilate.
     *
     * @return true in the record is in the pre-reccord phase, else false
     */
    public boolean isInPreRecordPhase() {
        // idOnTablet is inherited from the superclass. While it is null, the record counts as
        // being in the pre-record phase.
        return this.idOnTablet == null;
    }

    public User getVisa() {
        return visa;
    }

    public void setVisa(User visa) {
        this.visa = visa;
    }

    public Thing getThing() {
        return thing;
    }

    public Collection<NCInterne> getNcInternes() {
        return ncInternes;
    }

    public void setNcInternes(Collection<NCInterne> ncInternes) {
        this.ncInternes = ncInternes;
    }

    public User getValidateBy() {
        return validateBy;
    }

    public void setValidateBy(User validateBy) {
        this.validateBy = validateBy;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public Long getControlTime() {
        return controlTime;
    }

    public void setControlTime(Long controlTime) {
        this.controlTime = controlTime;
    }

    public Double getStartTemperature() {
        return startTemperature;
    }

    public void setStartTemperature(Double startTemperature) {
        this.startTemperature = startTemperature;
    }

    public Double getStopTemperature() {
        return stopTemperature;
    }

    public void setStopTemperature(Double stopTemperature) {
        this.stopTemperature = stopTemperature;
    }

    public Filter getFilterSupplier() {
        return filterSupplier;
    }

    public void setFilterSupplier(Filter filterSupplier) {
        this.filterSupplier = filterSupplier;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Recipe getRecipe() {
        return recipe;
    }

    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }

    public Ingredient getIngredient() {
        return ingredient;
    }

    public void setIngredient(Ingredient ingredient) {
        this.ingredient = ingredient;
    }

    public Record getRecordParent() {
        return recordParent;
    }

    public void setRecordParent(Record recordParent) {
        this.recordParent = recordParent;
    }

    public String getRecordParentUuid() {
        return recordParentUuid;
    }

    public void setRecordParentUuid(String recordParentUuid) {
        this.recordParentUuid = recordParentUuid;
    }

    public int getRecordCreationVersion() {
        return recordCreationVersion;
    }

    public void setRecordCreationVersion(int recordCreationVersion) {
        this.recordCreationVersion = recordCreationVersion;
    }

    public Instance getInstance() {
        return instance;
    }

    public void setInstance(Instance instance) {
        this.instance = instance;
    }

    public boolean isControllable() {
        return controllable;
    }

    public void setControllable(boolean controllable) {
        this.controllable = controllable;
    }

    public Boolean getShowSummary() {
        return showSummary;
    }

    public void setShowSummary(Boolean showSummary) {
        this.showSummary = showSummary;
    }

    public Boolean getPrintable() {
        return printable;
    }

    public void setPrintable(Boolean printable) {
        this.printable = printable;
    }

    /**
     * Returns the anomalySheet flag column, whereas getAnomalySheet returns an element of the
     * collection.
     */
    public Boolean getAnomalySheetBoolean() {
        return anomalySheet;
    }

    /**
     * Sets only the flag; the anomalySheets collection is unchanged.
     */
    public void setAnomalySheet(Boolean anomalySheet) {
        this.anomalySheet = anomalySheet;
    }

    public Boolean getShowActionCorrectiveInTab() {
        return showActionCorrectiveInTab;
    }

    public void setShowActionCorrectiveInTab(Boolean showActionCorrectiveInTab) {
        this.showActionCorrectiveInTab = showActionCorrectiveInTab;
    }

    public String getNcMessage() {
        return ncMessage;
    }

    public void setNcMessage(String ncMessage) {
        this.ncMessage = ncMessage;
    }

    public Boolean getToValidateOnNC() {
        return toValidateOnNC;
    }

    public void setToValidateOnNC(Boolean toValidateOnNC) {
        this.toValidateOnNC = toValidateOnNC;
    }

    public boolean isUniqueOpening() {
        return uniqueOpening;
    }

    public void setUniqueOpening(boolean uniqueOpening) {
        this.uniqueOpening = uniqueOpening;
    }

    public boolean isMultiFormat() {
        return isMultiFormat;
    }

    /**
     * Assigns the isMultiFormat field; the parameter drops the is prefix.
     */
    public void setMultiFormat(boolean multiFormat) {
        isMultiFormat = multiFormat;
    }
}
