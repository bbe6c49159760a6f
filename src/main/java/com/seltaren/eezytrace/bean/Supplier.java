/*
 * Maps a supplier row with a required name, an optional description and a caller-supplied id. Name
 * and description are read from JSON but left out of JSON output.
 */
package com.seltaren.eezytrace.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import javax.persistence.Table;

@Table(name = Supplier.TABLE_NAME)
public class Supplier extends BaseActivatedBean implements IEezyBean{

    public static final String TABLE_NAME = "supplier";

    /**
     * Used as the name column's name, so the column and this constant stay in step.
     */
    public static final String NAME_FIELD_NAME = "name";

    @DatabaseField(columnName = NAME_FIELD_NAME, canBeNull = false, dataType = DataType.STRING)
    private String name;

    @DatabaseField(canBeNull = false, dataType = DataType.INTEGER, id = true)
    private int id;

    @DatabaseField(canBeNull = true, dataType = DataType.LONG_STRING)
    private String description;

    @JsonIgnore
    public String getName() {
        return name;
    }
    @JsonIgnore
    public String getDescription() {
        return description;
    }

    @JsonProperty
    private void setName(String name) {
        this.name = name;
    }

    @JsonProperty
    private void setDescription(String description) {
        this.description = description;
    }

    /**
     * Two suppliers are equal exactly when their ids match, whatever their names. For example, two
     * suppliers with id 5 but different names compare equal, while null or an object of any other
     * type gives false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if(obj instanceof Supplier){
            Supplier oObj = (Supplier)obj;
            if(oObj.getId() == getId()){
                result = true;
            }
        }
        return result;
    }

    public int getId() {
        return id;
    }
}
