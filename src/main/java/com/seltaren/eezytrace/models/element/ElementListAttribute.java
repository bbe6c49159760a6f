/*
 * Maps one row of the element_list_attribute table through ORMLite annotations. Each attribute
 * carries a code, a display label, a type and a cardinality, and points to the element list that
 * owns it. The class holds only state: the ORM fills the annotated fields when a row is loaded and
 * reads them back when it is saved, and the getters and setters just read and write those fields.
 */
package com.seltaren.eezytrace.models.element;

import com.seltaren.eezytrace.common.enums.EnumAttributeType;
import com.seltaren.eezytrace.common.enums.EnumCardinality;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Attribute defined on an element list
 */
@DatabaseTable(tableName = ElementListAttribute.TABLE_NAME)
public class ElementListAttribute extends AbstractAuditedEntity {

    public final static String TABLE_NAME = "element_list_attribute";

    public final static String ID_COLUMN = "id";
    public final static String CODE_COLUMN = "code";
    public final static String LABEL_COLUMN = "label";
    public final static String TYPE_COLUMN = "type";
    public final static String CARDINALITY_COLUMN = "cardinality";
    public final static String ELEMENT_LIST_JOIN_COLUMN = "element_list_id";

    /**
     * Holds the Java field name of elementList below rather than its column name, so it has to
     * change together with that field.
     */
    public final static String ELEMENT_LIST_FIELD_NAME = "elementList";

    /**
     * The code of the attribute
     */
    @DatabaseField(canBeNull = false, dataType = DataType.STRING, columnName = CODE_COLUMN)
    private String code;

    /**
     * The label of the attribute for display
     */
    @DatabaseField(canBeNull = false, dataType = DataType.STRING, columnName = LABEL_COLUMN)
    private String label;

    /**
     * The element list the attribute belongs to
     */
    @DatabaseField(canBeNull = false, foreign = true, index = true, columnName = ELEMENT_LIST_JOIN_COLUMN)
    private ElementList elementList;

    /**
     * The type of the attribute
     */
    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_STRING, columnName = TYPE_COLUMN)
    private EnumAttributeType type;

    /**
     * The cardinality of an attribute
     */
    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_STRING, columnName = CARDINALITY_COLUMN)
    private EnumCardinality cardinality;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ElementList getElementList() {
        return elementList;
    }

    /**
     * Only the list's id is written to element_list_id, and that column is non-null, so a list has
     * to be set before the attribute is saved.
     */
    public void setElementList(ElementList elementList) {
        this.elementList = elementList;
    }

    public EnumAttributeType getType() {
        return type;
    }

    public void setType(EnumAttributeType type) {
        this.type = type;
    }

    public EnumCardinality getCardinality() {
        return cardinality;
    }

    public void setCardinality(EnumCardinality cardinality) {
        this.cardinality = cardinality;
    }
}
