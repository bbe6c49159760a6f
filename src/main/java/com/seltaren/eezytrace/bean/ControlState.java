/*
 * Maps a row of the control_state table to an id and label pair filled by ORMLite, with equality
 * decided by the id alone.
 */
package com.seltaren.eezytrace.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import javax.persistence.Table;

/**
 * Etat d'un controle
 *
 */
@Table( name = ControlState.TABLE_NAME )
public class ControlState implements IEezyBean {

    public static final String TABLE_NAME = "control_state";

    @DatabaseField(canBeNull = false, id = true, dataType = DataType.INTEGER)
    public int id;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    public String label;

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false ;
        if (obj instanceof ControlState) {
            ControlState stateObj = (ControlState) obj;
            // Labels are not compared, so two states with the same id are equal even when their
            // labels differ.
            if ( stateObj.getId() == getId() )
                result = true;
        }
        return result;
    }
}
