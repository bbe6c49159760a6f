/*
 * Maps one row of the core_site table through ORMLite annotations and holds no logic beyond
 * getters and setters. The single-valued links (client, site type, parent site, group, calendar
 * and default local) are stored as id columns. Because of foreignAutoRefresh, each of them is
 * loaded in full whenever a site is read. Zones, tablets, sections, printers, printer templates
 * and alert sites are foreign collections that ORMLite fills from their child tables. The meals,
 * things, residuals, feedstocks, suppliers, users and type-record lists carry no annotation and
 * exist only in memory. Getters hand out the live collections, not copies.
 */
package com.seltaren.eezytrace.models.core;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.alerts.AlertSites;
import com.seltaren.eezytrace.models.calendar.WorkCalendar;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.printer.SitePrinter;
import com.seltaren.eezytrace.models.printer.TypeRecordPrinterTemplate;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Zone;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Model of a site
 */
@DatabaseTable(tableName = Site.TABLE_NAME)
public class Site extends AbstractAuditedEntity {
    /**
     * Constants ending in _FIELD hold a Java field name (for example "autoUpdateEnabled"), while
     * those ending in _COLUMN or _FIELD_NAME hold a database column name (for example
     * "auto_update_enabled"), so the two kinds must not be swapped.
     */
    public static final String TABLE_NAME = "core_site";
    public static final String CLIENT_ID_FIELD_NAME = "client_id";
    public static final String SITE_TYPE_ID_FIELD_NAME = "site_type_id";
    public static final String SITE_FATHER_ID_FIELD_NAME = "site_father_id";
    public static final String GROUP_ID_FIELD_NAME = "group_id";
    public static final String CODE_COLUMN_NAME = "code";
    public static final String CALENDAR_FIELD = "calendar";
    public static final String CALENDAR_JOIN_COLUMN = "calendar_id";
    public static final String AUTO_UPDATE_ENABLED_FIELD = "autoUpdateEnabled";
    public static final String AUTO_UPDATE_ENABLED_COLUMN = "auto_update_enabled";
    public static final String LOCALIZATION_ENABLED_FIELD = "localizationEnabled";
    public static final String LOCALIZATION_ENABLED_COLUMN = "localization_enabled";
    public static final String JSON_PARAM_COLUMN = "json_param";
    public static final String DEFAULT_LOCAL_COLUMN_NAME = "default_local_id";
    public static final String IOT_DATA_ENABLED_COLUMN = "iot_data_enabled";

    /**
     * NOT NULL, so a site cannot be saved without a client; reading a site also queries the whole
     * Client row.
     */
    @DatabaseField(canBeNull = false, columnName = CLIENT_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Client client;
    /**
     * Nullable link; a site without a default local leaves the column empty, and getDefaultLocal
     * then returns null.
     */
    @DatabaseField(columnName = Site.DEFAULT_LOCAL_COLUMN_NAME, foreign = true, foreignAutoRefresh = true)
    private EezyLocal defaultLocal;

    /**
     * Primitive, so a new site starts with false; the index serves queries that filter on this
     * flag.
     */
    @DatabaseField(columnName = Site.AUTO_UPDATE_ENABLED_COLUMN, canBeNull = false, dataType = DataType.BOOLEAN, index = true)
    private boolean autoUpdateEnabled;

    /**
     * Neither this list nor the things, residuals, feedstocks, suppliers, users and typeRecords
     * lists below carry an annotation. ORMLite therefore neither stores nor loads them. Each
     * starts empty on every instance and holds only what callers put in through the getters or
     * setThings.
     */
    private List<Meals> meals = new ArrayList<>();

    private List<Thing> things = new ArrayList<>();

    private List<Residual> residuals = new ArrayList<>();

    private List<Feedstock> feedstocks = new ArrayList<>();

    private List<Supplier> suppliers = new ArrayList<>();
    /**
     * NOT NULL, so every saved site must have a site type; reading a site also loads that type in
     * full.
     */
    @DatabaseField(canBeNull = false, columnName = SITE_TYPE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private SiteType type;

    private List<User> users = new ArrayList<>();

    private List<TypeRecord> typeRecords = new ArrayList<>();

    /**
     * The ArrayList gives a site built in code an empty collection. For a site read from the
     * database, ORMLite replaces it with a lazy collection (eager = false) that queries the child
     * table, ordered by ascending id, each time it is iterated. Adding to that loaded collection
     * creates the row in the database, while adding to the initial ArrayList only changes memory.
     * The next four collections follow the same rules.
     */
    @ForeignCollectionField(eager = false, orderColumnName = "id", orderAscending = true)
    private Collection<Zone> zones = new ArrayList<>();
    @ForeignCollectionField(eager = false, orderColumnName = "id", orderAscending = true)
    private Collection<Tablet> tablets = new ArrayList<>();
    @ForeignCollectionField(eager = false, orderColumnName = "id", orderAscending = true)
    private Collection<Section> sections = new ArrayList<>();
    @ForeignCollectionField(eager = false, orderColumnName = "id", orderAscending = true)
    private Collection<SitePrinter> sitePrinters = new ArrayList<>();
    @ForeignCollectionField(eager = false, orderColumnName = "id", orderAscending = true)
    private Collection<TypeRecordPrinterTemplate> typeRecordPrinterTemplates = new ArrayList<>();

    /**
     * No eager or orderAscending value is given, so ORMLite's defaults make this collection lazy
     * and ascending by id, like those above.
     */
    @ForeignCollectionField(orderColumnName = "id")
    private Collection<AlertSites> alertSites = new ArrayList<>();

    /**
     * No column name is given, so the column takes the field name; a new site starts at revision
     * 0.
     */
    @DatabaseField(dataType = DataType.LONG)
    private long revision;

    /**
     * Nullable self-reference to the parent site; null marks a site with no parent. ORMLite caps
     * auto-refresh depth along a chain of parents, so ancestors beyond that depth come back with
     * only their id set.
     */
    @DatabaseField(canBeNull = true, columnName = SITE_FATHER_ID_FIELD_NAME, foreign = true,
            foreignAutoRefresh = true)
    private Site father;

    /**
     * Nullable; this group_id column is what lets SitesGrouping collect its sites.
     */
    @DatabaseField(canBeNull = true, columnName = GROUP_ID_FIELD_NAME, foreign = true,
            foreignAutoRefresh = true)
    private SitesGrouping group;

    /**
     * Nullable; a site without a work calendar keeps null here.
     */
    @DatabaseField(canBeNull = true, columnName = Site.CALENDAR_JOIN_COLUMN, foreign = true,
            foreignAutoRefresh = true)
    private WorkCalendar calendar;


    /**
     * NOT NULL with no column name, so the column is "name" and saving a site whose name is null
     * fails.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String name;

    /**
     * LONG_STRING stores the description in a text column, unlike the plain string type used for
     * name; null is allowed.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_STRING)
    private String description;
    /**
     * NOT NULL, so every saved site needs a code.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.STRING, columnName = CODE_COLUMN_NAME)
    private String code;

    @DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN, columnName = LOCALIZATION_ENABLED_COLUMN, index = true)
    private boolean localizationEnabled;

    /**
     * Stored as raw text; nothing in this class parses or checks the JSON, and null is allowed.
     */
    @DatabaseField(dataType = DataType.STRING, columnName = JSON_PARAM_COLUMN)
    private String jsonParam;

    /**
     * Primitive flag, false for a new site, and indexed like the other two boolean columns.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN, columnName = IOT_DATA_ENABLED_COLUMN, index = true)
    private boolean iotDataEnabled;

    /**
     * ORMLite needs this no-argument constructor to build the sites it reads from the database.
     */
    public Site() {
        super();
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The parameter is named type but sets the group.
     */
    public void setGroup(SitesGrouping type) {
        this.group = type;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public SiteType getType() {
        return type;
    }

    /**
     * @return The client
     */
    public Client getClient() {
        return client;
    }

    /**
     * @return The father
     */
    public Site getFather() {
        return father;
    }

    /**
     * @return The tablets
     */
    public Collection<Tablet> getTablets() {
        // Returns the live collection; the zones field explains what adding to it does.
        return tablets;
    }

    /**
     * Private, like the setters for users, typeRecords, suppliers, zones, feedstocks, meals and
     * residuals, so outside code can change those only through their getters.
     */
    private void setTablets(Collection<Tablet> tablets) {
        this.tablets = tablets;
    }

    /**
     * @return The users
     */
    public List<User> getUsers() {
        return users;
    }

    /**
     * @return The typeRecords
     */
    public List<TypeRecord> getTypeRecords() {
        return typeRecords;
    }

    /**
     * @return The suppliers
     */
    public List<Supplier> getSuppliers() {
        return suppliers;
    }

    /**
     * @return The zones
     */
    public Collection<Zone> getZones() {
        return zones;
    }

    /**
     * @return The feedstocks
     */
    public List<Feedstock> getFeedstocks() {
        return feedstocks;
    }

    /**
     * @return The meals
     */
    public List<Meals> getMeals() {
        return meals;
    }

    /**
     * @return The residuals
     */
    public List<Residual> getResiduals() {
        return residuals;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(SiteType type) {
        this.type = type;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public void setFather(Site father) {
        this.father = father;
    }

    private void setUsers(List<User> users) {
        this.users = users;
    }

    private void setTypeRecords(List<TypeRecord> typeRecords) {
        this.typeRecords = typeRecords;
    }

    private void setSuppliers(List<Supplier> suppliers) {
        this.suppliers = suppliers;
    }

    private void setZones(Collection<Zone> zones) {
        this.zones = zones;
    }

    private void setFeedstocks(List<Feedstock> feedstocks) {
        this.feedstocks = feedstocks;
    }

    private void setMeals(List<Meals> meals) {
        this.meals = meals;
    }

    private void setResiduals(List<Residual> residuals) {
        this.residuals = residuals;
    }

    public SitesGrouping getGroup() {
        return group;
    }

    public long getRevision() {
        return this.revision;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }

    public List<Thing> getThings() {
        return things;
    }

    /**
     * Replaces the in-memory list only; things are never written to the database by this class.
     */
    public void setThings(List<Thing> things) {
        this.things = things;
    }

    /**
     * @return The sections
     */
    public Collection<Section> getSections() {
        return sections;
    }

    /**
     * @param sections The sections
     */
    public void setSections(Collection<Section> sections) {
        this.sections = sections;
    }

    public WorkCalendar getCalendar() {
        return calendar;
    }

    public void setCalendar(WorkCalendar calendar) {
        this.calendar = calendar;
    }

    public Collection<SitePrinter> getSitePrinters() {
        return sitePrinters;
    }

    public void setSitePrinters(Collection<SitePrinter> sitePrinters) {
        this.sitePrinters = sitePrinters;
    }

    public Collection<TypeRecordPrinterTemplate> getTypeRecordPrinterTemplates() {
        return typeRecordPrinterTemplates;
    }

    public void setTypeRecordPrinterTemplates(Collection<TypeRecordPrinterTemplate> typeRecordPrinterTemplates) {
        this.typeRecordPrinterTemplates = typeRecordPrinterTemplates;
    }

    public Collection<AlertSites> getAlertSites() {
        return alertSites;
    }

    public void setAlertSites(Collection<AlertSites> alertSites) {
        this.alertSites = alertSites;
    }

    public boolean isLocalizationEnabled() {
        return localizationEnabled;
    }

    public void setLocalizationEnabled(boolean localizationEnabled) {
        this.localizationEnabled = localizationEnabled;
    }

    public boolean isAutoUpdateEnabled() {
        return autoUpdateEnabled;
    }

    public void setAutoUpdateEnabled(boolean autoUpdateEnabled) {
        this.autoUpdateEnabled = autoUpdateEnabled;
    }

    public String getJsonParam() {
        return jsonParam;
    }

    public void setJsonParam(String jsonParam) {
        this.jsonParam = jsonParam;
    }

    public EezyLocal getDefaultLocal() { return defaultLocal; }

    public void setDefaultLocal(EezyLocal defaultLocal) { this.defaultLocal = defaultLocal; }

    public boolean isIotDataEnabled() {                 return iotDataEnabled;    }

    public void setIotDataEnabled(boolean iotDataEnabled) { this.iotDataEnabled = iotDataEnabled; }
}
