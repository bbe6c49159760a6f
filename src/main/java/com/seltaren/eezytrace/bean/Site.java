/*
 * Maps a site row through ORMLite and can also be filled from JSON by Jackson. Foreign fields tie
 * a site to a required client and site type and to an optional parent site and group, and loading
 * a site also loads those objects. Zones and tablets come lazily from their own tables in
 * ascending id order. The other lists have no column and hold only what JSON or callers put in
 * them.
 */
package com.seltaren.eezytrace.bean;

import com.seltaren.eezyandroidlib.models.Client;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.Table;

@Table(name = Site.TABLE_NAME)
public class Site implements IEezyBean{

    public static final String SITE_FATHER_ID_FIELD_NAME = "site_father_id";

    public static final String GROUP_ID_FIELD_NAME = "group_id";

    public static final String SITE_TYPE_ID_FIELD_NAME = "site_type_id";

    public static final String CLIENT_ID_FIELD_NAME = "client_id";

    public static final String ID_FIELD_NAME = "id";

    public static final String TABLE_NAME = "site";

    /**
     * Optional link to a parent site in the same table, so sites can form a tree, and null marks a
     * site with no parent. Auto-refresh means reading a site also reads its parent's row.
     */
    @DatabaseField(columnName = SITE_FATHER_ID_FIELD_NAME, canBeNull = true, foreign = true, foreignAutoRefresh = true)
    private Site father;

    @DatabaseField(columnName = CLIENT_ID_FIELD_NAME, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private Client client;

    @DatabaseField(columnName = SITE_TYPE_ID_FIELD_NAME, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private SiteType type;

    @DatabaseField(columnName = GROUP_ID_FIELD_NAME, canBeNull = true, foreign = true, foreignAutoRefresh = true)
    private SitesGrouping group;

    /**
     * The primary key is taken as given rather than generated by the database, so two sites with
     * the same id cannot both be stored.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.INTEGER, id = true)
    private int id;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String name;

    @DatabaseField(canBeNull = true, dataType = DataType.LONG_STRING)
    private String description;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String code;

    @DatabaseField(dataType = DataType.LONG)
    private long revision;

    /**
     * This list and the other plain lists below have no DatabaseField, so ORMLite neither stores
     * nor loads them. They start empty and change only through their setters or through the list a
     * getter returns.
     */
    private List<Meals> meals = new ArrayList<Meals>();

    private List<Residual> residuals = new ArrayList<Residual>();

    private List<Feedstock> feedstocks = new ArrayList<Feedstock>();

    /**
     * Lazy ORMLite collection of the zones whose foreign field points at this site, sorted by zone
     * id ascending. The empty list is only an initial value that a database load replaces, and
     * iterating the loaded collection queries the zone table.
     */
    @ForeignCollectionField(eager = false, orderColumnName = ID_FIELD_NAME, orderAscending = true)
    private Collection<Zone> zones = new ArrayList<Zone>();

    private List<Supplier> suppliers = new ArrayList<Supplier>();

    private List<GedDocument> documents = new ArrayList<GedDocument>();

    private List<User> users = new ArrayList<User>();

    private List<TypeRecord> typeRecords = new ArrayList<TypeRecord>();

    /**
     * Loaded lazily and ordered by id like zones, filled from the tablets whose site_id column
     * holds this site's id.
     */
    @ForeignCollectionField(eager = false, orderColumnName = ID_FIELD_NAME, orderAscending = true)
    private Collection<Tablet> tablets = new ArrayList<Tablet>();

    public int getId(){
        return id;
    }

    public String getCode() {
        return code;
    }

    @JsonIgnore
    public String getName(){
        return name;
    }

    @JsonIgnore
    public String getDescription(){
        return description;
    }

    @JsonIgnore
    public SiteType getType(){
        return type;
    }

    @JsonIgnore
    public Client getClient(){
        return client;
    }

    @JsonIgnore
    public Site getFather() {
        return father;
    }

    @JsonIgnore
    public Collection<Tablet> getTablets(){
        return tablets;
    }

    @JsonIgnore
    public List<User> getUsers() {
        return users;
    }

    @JsonIgnore
    public List<GedDocument> getDocuments() {
        return documents;
    }

    @JsonIgnore
    public List<TypeRecord> getTypeRecords() {
        return typeRecords;
    }

    @JsonIgnore
    public List<Supplier> getSuppliers() {
        return suppliers;
    }

    @JsonIgnore
    public Collection<Zone> getZones() {
        return zones;
    }

    @JsonIgnore
    public List<Feedstock> getFeedstocks() {
        return feedstocks;
    }

    @JsonIgnore
    public List<Meals> getMeals() {
        return meals;
    }

    @JsonIgnore
    public List<Residual> getResiduals() {
        return residuals;
    }

    /**
     * Private but made visible to Jackson by the annotation, so JSON can set the name while the
     * ignored getter keeps it out of JSON output. The setters below follow the same pattern.
     */
    @JsonProperty
    private void setName(String name) {
        this.name = name;
    }

    @JsonProperty
    private void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty
    private void setType(SiteType type) {
        this.type = type;
    }

    @JsonProperty
    private void setClient(Client client) {
        this.client = client;
    }

    @JsonProperty
    private void setFather(Site father) {
        this.father = father;
    }

    /**
     * Replaces the collection ORMLite installed with the one read from JSON, so later reads of
     * tablets see only those elements until the site is loaded again.
     */
    @JsonProperty
    private void setTablets(Collection<Tablet> tablets) {
        this.tablets = tablets;
    }

    @JsonProperty
    private void setUsers(List<User> users) {
        this.users = users;
    }

    @JsonProperty
    private void setDocuments(List<GedDocument> documents) {
        this.documents = documents;
    }

    @JsonProperty
    private void setTypeRecords(List<TypeRecord> typeRecords) {
        this.typeRecords = typeRecords;
    }

    @JsonProperty
    private void setSuppliers(List<Supplier> suppliers) {
        this.suppliers = suppliers;
    }

    @JsonProperty
    private void setZones(Collection<Zone> zones) {
        this.zones = zones;
    }

    @JsonProperty
    private void setFeedstocks(List<Feedstock> feedstocks) {
        this.feedstocks = feedstocks;
    }

    @JsonProperty
    private void setMeals(List<Meals> meals) {
        this.meals = meals;
    }

    @JsonProperty
    private void setResiduals(List<Residual> residuals) {
        this.residuals = residuals;
    }

    /**
     * It has no JsonIgnore, so Jackson includes the group in JSON output. There is no setter, and
     * on load the group comes from the group_id column.
     */
    public SitesGrouping getGroup() {
        return group;
    }

    public long getRevision() {
        return revision;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }
}
