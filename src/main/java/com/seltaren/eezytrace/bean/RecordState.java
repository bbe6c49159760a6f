/*
 * Row of the record_state table with an assigned integer id and a label. Record's state predicates
 * compare this id with EnumRecordState ids, and equality and hashing here also use the id alone.
 */
package com.seltaren.eezytrace.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import javax.persistence.Table;

/**
 * RecordState n'est pas actif / inactif
 */
@Table(name = RecordState.TABLE_NAME)
public class RecordState implements IEezyBean
{
    /**
     * Nom de la table en base de données
     */
    public static final String TABLE_NAME = "record_state";

    /**
     * The fields are public, so any code can overwrite the id and label directly, in addition to
     * ORMLite filling them when a row is loaded.
     */
    @DatabaseField(id = true, canBeNull = false, dataType = DataType.INTEGER)
    public int id;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    public String label;

    public int getId()
    {
        return id;
    }

    public String getLabel()
    {
        return label;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj instanceof RecordState)
        {
            RecordState stateObj = (RecordState) obj;
            if (stateObj.getId() == getId())
            {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        return getId();
    }
}
