/*
 * Maps one row of the ctrl_element table through ORMLite. Each row must point to a Client and to
 * the ControlElementList that owns it, and may carry an optional numeric value. ControlElementList
 * reaches these rows through its foreign collection. The id and label used in toString are
 * inherited from the superclass.
 */
package com.seltaren.eezytrace.models.ctrlElement;

import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.Client;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ControlElement database table entity.
 */
@DatabaseTable(tableName = ControlElement.TABLE_NAME)
public class ControlElement extends AbstractAuditedDataComponentEntity {

    public static final String TABLE_NAME = "ctrl_element";
    /**
     * The value field has no explicit columnName, so ORMLite names its column after the field;
     * this constant is therefore both the field name and the column name.
     */
    public static final String VALUE_FIELD_NAME = "value";

    public static final String CLIENT_ID_JOIN_COLUMN = "client_id";
    public static final String CONTROL_ELEMENT_LIST_ID_JOIN_COLUMN = "ctrl_element_list_id";

    /**
     * With canBeNull = false the client and list columns are NOT NULL, so both must be set before
     * the row is inserted. Foreign fields store only the referenced row's id.
     */
    @DatabaseField(columnName = ControlElement.CLIENT_ID_JOIN_COLUMN, foreign = true, canBeNull = false)
    private Client client;
    @DatabaseField(columnName = ControlElement.CONTROL_ELEMENT_LIST_ID_JOIN_COLUMN, foreign = true, canBeNull = false, indexName="control_element_ctrl_element_list_idx")
    private ControlElementList controlElementList;
    /**
     * Nullable, so null means no value is stored rather than zero.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.DOUBLE_OBJ)
    private Double value;

    /**
     * @return the client
     */
    public Client getClient() {
        return client;
    }

    /**
     * @param client the client to set
     */
    public void setClient(Client client) {
        this.client = client;
    }

    /**
     * @return the controlElementList
     */
    public ControlElementList getControlElementList() {
        return controlElementList;
    }

    /**
     * @param controlElementList the controlElementList to set
     */
    public void setControlElementList(ControlElementList controlElementList) {
        this.controlElementList = controlElementList;
    }

    /**
     * @return the value
     */
    public Double getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(Double value) {
        this.value = value;
    }

	@Override
    public String toString() {
        return "id : " + id +
                ", label : " + label;
    }
}
