/*
 * Persists a named filter that belongs to one FilterList and owns a lazily loaded set of
 * FilterCondition rows, and parcels part of itself for Android. The no-argument constructor starts
 * with an empty condition list, while the Parcel constructor restores only id, label, description
 * and codeClient, in the order writeToParcel emits them. The filter list and conditions are not
 * carried, and filterConditions stays null after unparcelling.
 */
package com.seltaren.eezytrace.models.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = Filter.TABLE_NAME)
public class Filter extends AbstractAuditedEntity implements Parcelable {

    public static final String TABLE_NAME = "filter";
    /**
     * The *_FIELD_NAME constants hold Java field names and the *_COLUMN constants hold database
     * column names; they differ for filterList (filter_list_id) and codeClient (code_client).
     */
    public static final String LABEL_FIELD_NAME = "label";
    public static final String DESCRIPTION_FIELD_NAME = "description";
    public static final String FILTER_LIST_FIELD_NAME = "filterList";
    public static final String CODE_CLIENT_FIELD_NAME = "codeClient";

    public static final String FILTER_LIST_ID_COLUMN = "filter_list_id";
    public static final String CODE_CLIENT_COLUMN = "code_client";

    /**
     * label is NOT NULL in the schema, so a Filter without one cannot be inserted.
     */
    @DatabaseField(columnName = "label", canBeNull = false, dataType = DataType.STRING)
    private String label;

    @DatabaseField(columnName = "description", canBeNull = true, dataType = DataType.LONG_STRING)
    private String description;

    @DatabaseField(columnName = Filter.CODE_CLIENT_COLUMN, canBeNull = true, dataType = DataType.STRING, indexName = "filter_code_client_idx")
    private String codeClient;

    /**
     * Ordered by the filter_id column of filter_condition, the same foreign key FilterCondition
     * declares through FILTER_ID_COLUMN.
     */
    @ForeignCollectionField(eager = false, orderColumnName = "filter_id", orderAscending = true)
    private Collection<FilterCondition> filterConditions;

    /**
     * Required parent list; only its id is stored in filter_list_id.
     */
    @DatabaseField(columnName = Filter.FILTER_LIST_ID_COLUMN, canBeNull = false, foreign = true, indexName = "filter_filter_list_id_idx")
    private FilterList filterList;

    public Filter () {
        super();
        filterConditions = new ArrayList<FilterCondition>();
    }

    public String getLabel () {
        return this.label;
    }

    public void setLabel (String label) {
        this.label = label;
    }

    public String getDescription () {
        return this.description;
    }

    public void setDescription (String description) {
        this.description = description;
    }

    public String getCodeClient () {
        return this.codeClient;
    }

    public void setCodeClient (String codeClient) {
        this.codeClient = codeClient;
    }

    public FilterList getFilterList () {
        return this.filterList;
    }

    public void setFilterList (FilterList filterList) {
        this.filterList = filterList;
    }

    public Collection<FilterCondition> getFilterConditions () {
        return this.filterConditions;
    }

    public void setFilterConditions (Collection<FilterCondition> filterConditions) {
        this.filterConditions = filterConditions;
    }

    /**
     * Does not chain to this(), so filterConditions and filterList remain null. The -1 written for
     * a null id is mapped back to null.
     */
    public Filter (Parcel parcel) {
        Long longValue = parcel.readLong();
        if (longValue != -1) {
            this.id = longValue;
        }

        this.label = parcel.readString();

        this.description = parcel.readString();

        this.codeClient = parcel.readString();
    }

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        if (this.id != null) {
            dest.writeLong(this.id);
        } else {
            // when serializing the model, we need a default value to be sent otherwise unmarshalling fail
            dest.writeLong(-1L);
        }

        // Each of the three strings may be null; Parcel.writeString accepts null and readString
        // returns it.
        dest.writeString(this.label);
        dest.writeString(this.description);
        dest.writeString(this.codeClient);
    }

    public static final Creator<Filter> CREATOR = new Creator<Filter>() {
        public Filter createFromParcel (Parcel source) {
            return new Filter(source);
        }

        public Filter[] newArray (int size) {
            return new Filter[size];
        }
    };
}
