/*
 * Maps a row of the sites_grouping table, which names a group of sites owned by a client and
 * optionally nested under a parent group. Sites are read lazily from the site table through their
 * group_id column. addSite and getListSites work on whichever collection the group currently
 * holds.
 */
package com.seltaren.eezytrace.bean;

import com.seltaren.eezyandroidlib.models.Client;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.Table;

@Table(name = SitesGrouping.TABLE_NAME)
public class SitesGrouping implements IEezyBean{

    public static final String TABLE_NAME = "sites_grouping";

    public static final String CODE_FIELD_NAME = "code";

    public static final String CLIENT_ID_FIELD_NAME = "client_id";

    public static final String GROUP_FATHER_ID_FIELD_NAME = "father_id";

    public static final String ID_FIELD_NAME = "id";

    @DatabaseField(columnName = CLIENT_ID_FIELD_NAME, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private Client client;

    /**
     * Optional parent group in the same table, with null marking a top-level group.
     */
    @DatabaseField(columnName = GROUP_FATHER_ID_FIELD_NAME, canBeNull = true, foreign = true, foreignAutoRefresh = true)
    private SitesGrouping father;

    @DatabaseField(canBeNull = false, dataType = DataType.INTEGER, id = true)
    private int id;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String name;

    @DatabaseField(canBeNull = true, dataType = DataType.LONG_STRING)
    private String description;

    /**
     * The no-arg constructor leaves this null. It is set by ORMLite when a row is loaded or by the
     * named constructor, so addSite and getListSites need one of those first.
     */
    @ForeignCollectionField(eager = false, orderColumnName = ID_FIELD_NAME, orderAscending = true)
    private Collection<Site> sites;

    public SitesGrouping() {}

    public SitesGrouping(String nameGroup) throws PlatformException {
        this();
        name = nameGroup;
        sites = new ArrayList<>();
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

    public Collection<Site> getSites() {
        return sites;
    }

    /**
     * Copies the current contents into a new list, so changes to the result do not affect the
     * group. Copying an ORMLite-loaded collection iterates it and so reads the sites from the
     * database.
     */
    public List<Site> getListSites(){
        return new ArrayList<Site>(sites);
    }

    public void addSite(Site site){
        sites.add(site);
    }

    public int getId(){
        return id;
    }

    public SitesGrouping getFather() {
        return father;
    }

    public void setFather(SitesGrouping father) {
        this.father = father;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public Client getClient() {
        return client;
    }
}
