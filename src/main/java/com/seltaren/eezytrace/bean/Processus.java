/*
 * Persisted row of the processus table, with an integer id, a label and an order value. The class
 * has no setters or constructor that take values, so the ORM fills the fields through reflection
 * when it loads a row. Equality and hashing use the id alone, so separately loaded instances that
 * share an id match in sets and maps.
 */
package com.seltaren.eezytrace.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import javax.persistence.Table;

/**
 * Processus n'est pas actif / inactif
 */
@Table(name = Processus.TABLE_NAME)
public class Processus implements IEezyBean
{
    /**
     * Nom de la table en base de données
     */
    public static final String TABLE_NAME = "processus";

    /**
     * Nom du champ Order du processus
     */
    public static final String ORDER_FIELD_NAME = "orderProcessus";

    /**
     * The id is assigned, not generated: id = true without generatedId means the stored key is
     * used as is.
     */
    @DatabaseField(id = true, canBeNull = false, dataType = DataType.INTEGER)
    private int id;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String label;
    /**
     * The column is named with ORDER_FIELD_NAME, so queries can sort or filter by order through
     * that constant.
     */
    @DatabaseField(columnName = ORDER_FIELD_NAME, canBeNull = false, dataType = DataType.INTEGER)
    private int orderProcessus;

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
        if (obj instanceof Processus)
        {
            Processus stateObj = (Processus) obj;
            // Equality is by id alone; hashCode is also derived from the id.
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
        return id;
    }

    public int getOrderProcessus()
    {
        return this.orderProcessus;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        // Example: id 3, label "Reception" and order 2 give "id : 3, label : Reception, order :
        // 2".
        sb.append("id : ").append(this.id).append(", label : ").append(this.label).append(", order : ").append(this.orderProcessus);
        return sb.toString();
    }
}
