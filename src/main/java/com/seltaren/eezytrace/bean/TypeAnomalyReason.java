/*
 * Maps a row of type_anomaly_reason, an id with a required label, and carries an enum of two fixed
 * integer codes.
 */
package com.seltaren.eezytrace.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import javax.persistence.Table;

@Table(name = TypeAnomalyReason.TABLE_NAME)
public class TypeAnomalyReason implements IEezyBean{

    /**
     * WITH_CAUTION yields 1 and REFUSAL yields 2 from getId, each number coming from the
     * constant's constructor argument.
     */
    public enum EnumTypeAnomalyReason{

        WITH_CAUTION(1),
        REFUSAL(2);

        private int id;

        EnumTypeAnomalyReason(int id){
            this.id = id;
        }

        public int getId(){
            return this.id;
        }

    }

    public static final String TABLE_NAME = "type_anomaly_reason";

    @DatabaseField(canBeNull = false, dataType = DataType.INTEGER, id = true)
    private int id;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String label;

    public TypeAnomalyReason() {
    }

    /**
     * There is no setter for id, so a reason built from a label keeps id 0, and under equals it
     * matches any other reason whose id is 0.
     */
    public TypeAnomalyReason(String label) {
        this();
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Equality is decided by id alone; the label is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if(obj instanceof TypeAnomalyReason){
            TypeAnomalyReason typeObj = (TypeAnomalyReason)obj;
            if(typeObj.getId() == getId()){
                result = true;
            }
        }
        return result;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
