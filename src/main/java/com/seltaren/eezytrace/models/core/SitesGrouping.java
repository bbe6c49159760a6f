/*
 * Maps a row of core_sites_grouping through ORMLite. Each group belongs to a client, may point at
 * a parent group, and exposes the sites whose group_id column refers to it. Groups thus form a
 * tree over sites. The site list is filled by ORMLite on load, or started empty by the name
 * constructor.
 */
package com.seltaren.eezytrace.models.core;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Model of sitesGrouping
 */
@DatabaseTable(tableName = SitesGrouping.TABLE_NAME)
public class SitesGrouping extends AbstractAuditedEntity {
    public static final String TABLE_NAME = "core_sites_grouping";
    public static final String CLIENT_ID_FIELD_NAME = "client_id";
    public static final String GROUP_FATHER_ID_FIELD_NAME = "father_id";

    @DatabaseField(canBeNull = false, columnName = CLIENT_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Client client;

    /**
     * No initializer, so after the no-argument constructor this stays null until ORMLite assigns
     * its collection on load; before that, getListSites and addSite throw NullPointerException.
     */
    @ForeignCollectionField(orderColumnName = "id")
    private Collection<Site> sites;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String name;

    @DatabaseField(dataType = DataType.LONG_STRING)
    private String description;

    /**
     * Nullable parent; a null father marks a top-level group.
     */
    @DatabaseField(canBeNull = true, columnName = GROUP_FATHER_ID_FIELD_NAME, foreign = true,
            foreignAutoRefresh = true)
    private SitesGrouping father;

    public SitesGrouping() {
        super();
    }

    /**
     * Construct a sitesGrouping object
     *
     * @param name The name
     * @throws PlatformException
     */
    public SitesGrouping(String name) throws PlatformException {
        // Chains to the no-argument constructor, then gives sites an empty list so addSite works
        // on a group that has not been saved.
        this();
        this.name = name;
        this.sites = new ArrayList<Site>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return The sites
     */
    public Collection<Site> getSites() {
        return this.sites;
    }


    /**
     * @return The sites
     */
    public List<Site> getListSites() {
        // Copies the current members into a new list; for a loaded group this runs one query, and
        // later changes to the copy do not affect the group.
        return new ArrayList<Site>(this.sites);
    }

    public void addSite(Site site) {
        // On a collection ORMLite loaded, add creates the site row in the database; on the list
        // from the name constructor it only changes memory.
        this.sites.add(site);
    }


    /**
     * @return the father
     */
    public SitesGrouping getFather() {
        return father;
    }

    /**
     * @param father the father to set
     */
    public void setFather(SitesGrouping father) {
        this.father = father;
    }

    /**
     * @param client the client to set
     */
    public void setClient(Client client) {
        this.client = client;
    }

    /**
     * @return the client
     */
    public Client getClient() {
        return client;
    }


}
