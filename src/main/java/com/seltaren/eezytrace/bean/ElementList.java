/*
 * Maps a row of element_list to a long id and a label, with equality by id only and a toString
 * that shows both fields.
 */
package com.seltaren.eezytrace.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import javax.persistence.Table;

@Table(name = ElementList.TABLE_NAME)
public class ElementList implements IEezyBean {

    public static final String TABLE_NAME = "element_list";

    @DatabaseField(canBeNull = false, id = true, dataType = DataType.LONG)
    private long id;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String label;

    public long getId() {
        return id;

    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false ;
        if (obj instanceof ElementList) {
            ElementList stateObj = (ElementList) obj;
            // Labels are ignored, so two lists with the same id compare equal.
            if ( stateObj.getId() == getId() )
                result = true;
        }
        return result;
    }

    @Override
    public String toString() {
        // For id 4 and label Main this yields "id : 4, label : Main".
        return "id : " + id + ", label : " + label;
    }
}
