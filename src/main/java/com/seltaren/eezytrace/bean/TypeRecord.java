/*
 * Defines a record type row stored by ORMLite in the type_record table and filled from JSON. Most
 * properties are one-way for Jackson: the getter carries @JsonIgnore while the private setter
 * carries @JsonProperty, so values are read from incoming JSON but left out when the object is
 * written. id, showSummary and anomalySheet have unignored getters, so they are also written. The
 * processus and elementList references load with the row, documents load lazily, and typeControls
 * and profiles live only in memory.
 */
package com.seltaren.eezytrace.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.persistence.Table;

@Table(name = TypeRecord.TABLE_NAME)
public class TypeRecord extends BaseActivatedBean implements IEezyBean {
    //Table name
    public static final String TABLE_NAME = "type_record";
    //Field names
    public static final String PROCESSUS_ID_FIELD_NAME = "processus_id";
    /**
     * These constants are the column names used in the annotations below, so queries can use the
     * same spelling.
     */
    public static final String ELEMENT_LIST_ID_FIELD_NAME = "element_list_id";
    public static final String ANOMALY_SHEET_FIELD_NAME = "anomalySheet";

    /**
     * id=true makes this the primary key, taken from the data rather than generated by the
     * database.
     */
    @DatabaseField(canBeNull = false,dataType = DataType.INTEGER,id=true)
    private int id;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String name;
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_STRING)
    private String description;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String icon;
    @DatabaseField(canBeNull = false,dataType = DataType.BYTE_ARRAY)
    private byte[] iconBytes;
    @DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN)
    private boolean showSupplier;
    @DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN)
    private boolean showSummary;
    @DatabaseField(canBeNull = false,dataType = DataType.DATE)
    private Date creationDate;
    /**
     * foreignAutoRefresh makes ORMLite load the full Processus when this row is read. processus is
     * required, while elementList below may be null.
     */
    @DatabaseField(columnName = PROCESSUS_ID_FIELD_NAME, canBeNull = false, foreign = true,foreignAutoRefresh = true)
    private Processus processus;
    @DatabaseField(columnName = ELEMENT_LIST_ID_FIELD_NAME,canBeNull=true, foreign = true,foreignAutoRefresh = true)
    private ElementList elementList;
    /**
     * No dataType is given, so ORMLite infers it from the boolean field.
     */
    @DatabaseField(columnName = ANOMALY_SHEET_FIELD_NAME)
    private boolean anomalySheet;
    /**
     * typeControls and profiles have no ORMLite annotation, so they are never stored and hold only
     * what JSON or code puts in them.
     */
    private List<TypeControl> typeControls = new ArrayList<TypeControl>();
    /**
     * Documents whose foreign key points at this record, read in ascending id order when iterated.
     * The ArrayList only serves until ORMLite assigns its own collection.
     */
    @ForeignCollectionField(eager = false, orderAscending = true, orderColumnName = "id")
    private Collection<GedDocument> documents = new ArrayList<GedDocument>();
    private List<Profile> profiles = new ArrayList<Profile>();

    public int getId() {
        return id;
    }

    @JsonIgnore
    public String getName() {
        return name;
    }

    @JsonIgnore
    public String getDescription() {
        return description;
    }

    @JsonIgnore
    public boolean isShowSupplier() {
        return showSupplier;
    }

    @JsonIgnore
    public Date getCreationDate() {
        return creationDate;
    }

    @JsonIgnore
    public ElementList getElementList() {
        return elementList;
    }

    @JsonIgnore
    public List<TypeControl> getTypeControls() {
        return typeControls;
    }

    @JsonIgnore
    public Collection<GedDocument> getDocuments() {
        return documents;
    }

    @JsonIgnore
    public List<Profile> getProfiles() {
        return profiles;
    }

    @JsonIgnore
    public Processus getProcessus() {
        return processus;
    }

    @JsonIgnore
    public byte[] getIconBytes(){
        return iconBytes;
    }

    @JsonIgnore
    public String getIcon() {
        return icon;
    }
    @JsonProperty
    private void setName(String name) {
        this.name = name;
    }

    @JsonProperty
    private void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty
    private void setIcon(String icon) {
        this.icon = icon;
    }

    @JsonProperty
    private void setIconBytes(byte[] iconBytes){
        this.iconBytes = iconBytes;
    }
    @JsonProperty
    private void setShowSupplier(boolean showSupplier) {
        this.showSupplier = showSupplier;
    }

    @JsonProperty
    private void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    @JsonProperty
    private void setTypeControls(List<TypeControl> typeControls) {
        this.typeControls = typeControls;
    }

    @JsonProperty
    private void setDocuments(Collection<GedDocument> documents) {
        this.documents = documents;
    }

    @JsonProperty
    private void setProfiles(List<Profile> profiles) {
        this.profiles = profiles;
    }

    @JsonProperty
    private void setElementList(ElementList elementList) {
        this.elementList = elementList;
    }

    @JsonProperty
    private void setProcessus(Processus processus) {
        this.processus = processus;
    }

    /**
     * showSummary has no Jackson annotations, so it is both read from and written to JSON.
     */
    public boolean isShowSummary() {
        return showSummary;
    }

    public void setShowSummary(boolean showSummary) {
        this.showSummary = showSummary;
    }

    public boolean isAnomalySheet() {
        return anomalySheet;
    }
    
    @JsonProperty
    public void setAnomalySheet(boolean anomalySheet) {
        this.anomalySheet = anomalySheet;
    }
}
