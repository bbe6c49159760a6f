/*
 * Maps one row of the ctrl_element_list table through ORMLite, holding a code, a label, an
 * addElement flag and a required Client. Its controlElements collection is filled by ORMLite from
 * ctrl_element rows whose ctrl_element_list_id points back to this list, sorted by label.
 * ControlElement supplies the matching foreign field that makes this link work.
 */
package com.seltaren.eezytrace.models.ctrlElement;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.Client;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * ControlElementList database table entity.
 */
@DatabaseTable(tableName = ControlElementList.TABLE_NAME)
public class ControlElementList extends AbstractAuditedEntity {

    public static final String TABLE_NAME = "ctrl_element_list";
    public static final String ADD_ELEMENT_COLUMN = "add_element";
    public static final String CODE_COLUMN = "code";

    public static final String CLIENT_ID_JOIN_COLUMN = "client_id";

    /**
     * Code and label are declared NOT NULL, so both must be set before the row is persisted.
     */
    @DatabaseField(canBeNull = false, columnName = ControlElementList.CODE_COLUMN, dataType = DataType.STRING)
    private String code;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String label;
    /**
     * A primitive boolean, so a list whose flag is never set is stored as false.
     */
    @DatabaseField(canBeNull = false, columnName = ControlElementList.ADD_ELEMENT_COLUMN, dataType = DataType.BOOLEAN)
    private boolean addElement;
    @DatabaseField(columnName = ControlElementList.CLIENT_ID_JOIN_COLUMN, foreign = true, canBeNull = false)
    private Client client;
    /**
     * No foreignFieldName is given, so ORMLite matches this collection to the single
     * ControlElementList foreign field in ControlElement. Rows are ordered ascending by the
     * ctrl_element column named label, so that column must exist on the child table.
     */
    @ForeignCollectionField(orderColumnName = "label", orderAscending = true)
    private Collection<ControlElement> controlElements;

    /**
     * Constructeur par defaut.
     */
    public ControlElementList() {
        // ORMLite needs a no-argument constructor to build instances when it reads rows.
        super();
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * @return the client
     */
    public Client getClient() {
        return client;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @param code the code to set
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @param client the client to set
     */
    public void setClient(Client client) {
        this.client = client;
    }

    /**
     * @return the controlElements
     */
    public Collection<ControlElement> getControlElements() {
        return controlElements;
    }

    /**
     * @param controlElements the controlElements to set
     */
    public void setControlElements(Collection<ControlElement> controlElements) {
        this.controlElements = controlElements;
    }

    /**
     * @return the addElement
     */
    public boolean isAddElement() {
        return addElement;
    }

    /**
     * @param addElement the addElement to set
     */
    public void setAddElement(boolean addElement) {
        this.addElement = addElement;
    }

	@Override
    public String toString() {
        // Uses the inherited id together with this class's own label.
        return "id : " + id +
                ", label : " + label;
    }
}
