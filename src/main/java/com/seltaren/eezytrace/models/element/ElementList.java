/*
 * Maps one row of the element_list table through ORMLite and implements Parcelable so a reduced
 * copy can be passed between Android components. The database side holds a code, a label, a
 * client, an addElement flag, an optional dlc_secondaire number and optional min/max values with
 * tolerances. It also exposes foreign collections of elements, source and destination relations,
 * and attributes. Only id, label and the four bounds cross a Parcel, with NaN standing for a null
 * bound. getActiveElements delegates entirely to TypeControlHelper.
 */
package com.seltaren.eezytrace.models.element;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.List;

/**
 * The table name is written here as a literal and must stay equal to TABLE_NAME, because queries
 * elsewhere can build on that constant.
 */
@DatabaseTable(tableName = "element_list")
public class ElementList extends AbstractAuditedEntity implements Parcelable {
    public static final String TABLE_NAME = "element_list";
    public static final String CLIENT_ID_JOIN_COLUMN = "client_id";
    public static final String CODE_COLUMN = "code";
    public static final String ADD_ELEMENT_COLUMN = "add_element";

    public static final String MIN_VALUE_COLUMN = "min_value";
    public static final String MAX_VALUE_COLUMN = "max_value";
    public static final String MIN_TOLERNCE_COLUMN = "min_tolerance";
    public static final String MAX_TOLERNCE_COLUMN = "max_tolerance";

    @DatabaseField(columnName = CODE_COLUMN, dataType = DataType.STRING, canBeNull = false)
    private String code;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String label;

    @DatabaseField(dataType = DataType.LONG_STRING)
    private String description;

    @DatabaseField(columnName = ADD_ELEMENT_COLUMN, dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean addElement;

    @DatabaseField(columnName = CLIENT_ID_JOIN_COLUMN, foreign = true, canBeNull = false)
    private Client client;

    /**
     * Private, unlike the other column constants, so code outside this class cannot refer to the
     * dlc_secondaire column by this name.
     */
    private static final String DLC_SECONDAIRE_COLUMN = "dlc_secondaire";

    @DatabaseField(columnName = DLC_SECONDAIRE_COLUMN, dataType = DataType.INTEGER_OBJ)
    private Integer dlcSecondaire = null;

    /**
     * The four bounds are nullable, and null means the bound is absent. writeToParcel encodes null
     * as NaN, and the Parcel constructor turns NaN back into null.
     */
    @DatabaseField(columnName = MAX_VALUE_COLUMN, dataType = DataType.DOUBLE_OBJ)
    private Double maxValue = null; // Maximum value of the element

    @DatabaseField(columnName = MIN_VALUE_COLUMN, dataType = DataType.DOUBLE_OBJ)
    private Double minValue = null; // Minimum value of the element

    @DatabaseField(columnName = MIN_TOLERNCE_COLUMN, dataType = DataType.DOUBLE_OBJ, canBeNull = true)
    private Double minTolerance = null; // Minimum tolernce of the min value of the element

    @DatabaseField(columnName = MAX_TOLERNCE_COLUMN, dataType = DataType.DOUBLE_OBJ, canBeNull = true)
    private Double maxTolerance = null; // Maximum tolerance of maxvalue

    // Elements this Elementslist defines
    @ForeignCollectionField(orderColumnName = "label")
    private Collection<Element> elements;

    // Elements relations
    @ForeignCollectionField(foreignFieldName = "src")
    private Collection<ElementListRelation> srcElementListRelations;

    /**
     * Relations are split by which foreign field in ElementListRelation points at this list: src
     * for outgoing links, dst for incoming ones.
     */
    @ForeignCollectionField(foreignFieldName = "dst")
    private Collection<ElementListRelation> dstElementListRelations;

    /**
     * Attributes are matched through ElementListAttribute's elementList foreign field.
     */
    @ForeignCollectionField(foreignFieldName = "elementList")
    private Collection<ElementListAttribute> attributes;

    /**
     * Required by ORMLite. A list built this way keeps null collections until ORMLite loads it or
     * a setter assigns them.
     */
    public ElementList() {}

    /**
     * Reads values in exactly the order writeToParcel writes them: long id, label, then max, min,
     * min tolerance and max tolerance. Fields that are not parcelled, such as code, client,
     * description, addElement, dlcSecondaire and the collections, stay at their defaults (null or
     * false) in the rebuilt object.
     */
    public ElementList(Parcel in) {
        id = in.readLong();
        label = in.readString();
        Double readMaxValue = in.readDouble();
        // A NaN read leaves the field null. For example, minValue null is written as NaN and comes
        // back null, while 2.5 comes back as 2.5. A bound that was genuinely NaN would also come
        // back as null.
        if (!Double.valueOf(readMaxValue).isNaN()) maxValue = readMaxValue;
        Double readMinValue = in.readDouble();
        if (!Double.valueOf(readMinValue).isNaN()) minValue = readMinValue;
        Double readMinTolerance = in.readDouble();
        if (!Double.valueOf(readMinTolerance).isNaN()) minTolerance = readMinTolerance;
        Double readMaxTolerance = in.readDouble();
        if (!Double.valueOf((readMaxTolerance)).isNaN()) maxTolerance = readMaxTolerance;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public Double getMinValue() {
        return minValue;
    }

    public Double getMinTolerance() {
        return minTolerance;
    }

    public void setMinTolerance(Double minTolerance) {
        this.minTolerance = minTolerance;
    }

    public Double getMaxTolerance() {
        return maxTolerance;
    }

    public void setMaxTolerance(Double maxTolerance) {
        this.maxTolerance = maxTolerance;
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

    public Integer getDlcSecondaire() {
        return dlcSecondaire;
    }

    public boolean isAddElement() {
        return addElement;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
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

    public void setDlcSecondaire(Integer dlcSecondaire) {
        this.dlcSecondaire = dlcSecondaire;
    }

    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }


    public void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    public void setAddElement(boolean addElement) {
        this.addElement = addElement;
    }

    public Collection<Element> getElements() {
        return elements;
    }

    public void setElements(Collection<Element> elements) {
        this.elements = elements;
    }

    public Collection<ElementListRelation> getSrcElementListRelations() {
        return srcElementListRelations;
    }

    public void setSrcElementListRelations(Collection<ElementListRelation> srcElementListRelations) {
        this.srcElementListRelations = srcElementListRelations;
    }

    public Collection<ElementListRelation> getDstElementListRelations() {
        return dstElementListRelations;
    }

    public void setDstElementListRelations(Collection<ElementListRelation> dstElementListRelations) {
        this.dstElementListRelations = dstElementListRelations;
    }

    public Collection<ElementListAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(Collection<ElementListAttribute> attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        // Same id and label format as the other entities, so logs show which row is meant.
        return "id : " + id +
                ", label : " + label;
    }

    /**
     * Android looks up a static field named CREATOR to rebuild ElementList instances from a
     * Parcel.
     */
    public static final Creator<ElementList> CREATOR = new Creator<ElementList>() {
        @Override
        public ElementList createFromParcel(Parcel source) {
            return new ElementList(source);
        }

        @Override
        public ElementList[] newArray(int size) {
            return new ElementList[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field. Adding, removing or
        // reordering a value here without the same change there shifts every later read.
        dest.writeLong(id);
        dest.writeString(label);
        // Null bounds are written as NaN, because writeDouble cannot carry null.
        dest.writeDouble(maxValue != null ? maxValue : Double.NaN);
        dest.writeDouble(minValue != null ? minValue : Double.NaN);
        dest.writeDouble(minTolerance != null ? minTolerance : Double.NaN);
        dest.writeDouble(maxTolerance != null ? maxTolerance : Double.NaN);
    }

    /**
     * Passes only typeControl and two null arguments to the helper and none of this list's own
     * fields, so the result depends on typeControl and the helper alone. Any PlatformException
     * from the helper propagates to the caller.
     */
    public List<AbstractAuditedDataComponentEntity> getActiveElements(TypeControl typeControl)
            throws PlatformException {
        return TypeControlHelper.getListElementsOffsetLimitFilter(typeControl, null, null);
    }
}
