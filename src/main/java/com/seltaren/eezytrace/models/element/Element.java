package com.seltaren.eezytrace.models.element;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.core.Client;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

@DatabaseTable(tableName = Element.TABLE_NAME)
public class Element extends AbstractAuditedDataProductEntity implements Parcelable {
    public static final String TABLE_NAME = "element";
    public static final String TARGET_VALUE_FIELD_NAME = "targetValue";
    public static final String TARGET_VALUE_COlUMN_NAME = "target_value";
    public static final String ELEMENT_LIST_ID_JOIN_COLUMN = "element_list_id";

    public static final String CLIENT_ID_JOIN_COLUMN = "client_id";

    /**
     * The list is auto-refreshed one level deep, so loading an Element also loads its ElementList
     * but not that list's own foreign objects.
     */
    @DatabaseField(columnName = ELEMENT_LIST_ID_JOIN_COLUMN, foreign = true, foreignAutoRefresh = true, canBeNull = false, maxForeignAutoRefreshLevel = 1, indexName = "element_element_list_idx")
    private ElementList elementList;
    @DatabaseField(columnName = CLIENT_ID_JOIN_COLUMN, foreign = true, canBeNull = false)
    private Client client;
    @DatabaseField(columnName = TARGET_VALUE_COlUMN_NAME, dataType = DataType.DOUBLE_OBJ)
    protected Double targetValue;
    /**
     * Sections come back in ascending id order, which is insertion order when ids are increasing.
     */
    @ForeignCollectionField(orderColumnName = "id")
    private Collection<ElementSection> elementSections;
    /**
     * Relations where this element is the source; dstElementRelations holds those where it is the
     * target.
     */
    @ForeignCollectionField(foreignFieldName = "src")
    private Collection<ElementRelation> srcElementRelations;
    @ForeignCollectionField(foreignFieldName = "dst")
    private Collection<ElementRelation> dstElementRelations;
    @ForeignCollectionField(foreignFieldName = "element")
    private Collection<ElementAttribute> attributes;

    public static final String UUID_COLUMN = "uuid";
    /**
     * Unique index: two rows with the same uuid cannot both be stored.
     */
    @DatabaseField(columnName = UUID_COLUMN, dataType = DataType.STRING, uniqueIndex = true)
    protected String uuid;

    public static final Creator<Element> CREATOR = new Creator<Element>() {
        @Override
        public Element createFromParcel(Parcel source) {
            return new Element(source);
        }

        @Override
        public Element[] newArray(int size) {
            return new Element[size];
        }
    };

    /**
     * Starts with empty collections, so callers can add to them before the ORM fills them, and
     * gives each new element a random UUID.
     */
    public Element() {
        elementSections = new ArrayList<>();
        srcElementRelations = new ArrayList<>();
        dstElementRelations = new ArrayList<>();
        attributes = new ArrayList<>();
        uuid = UUID.randomUUID().toString();
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them. A -1 id or server id
     * and NaN doubles are read back as "unset" and leave the field null. Collections, uuid, client
     * and elementList are not carried by the parcel and stay null here.
     */
    public Element(Parcel in) {
        Integer readId = in.readInt();
        // A negative id means the element had none, so a real negative id would not survive the
        // round trip.
        if (readId >= 0) id = readId;
        Long readIdOnServer = in.readLong();
        if (readIdOnServer >= 0) idOnServer = readIdOnServer;
        label = in.readString();
        Double readMaxValue = in.readDouble();
        if (!readMaxValue.isNaN()) maxValue = readMaxValue;
        Double readMinValue = in.readDouble();
        if (!readMinValue.isNaN()) minValue = readMinValue;
        Double readMinTolerance = in.readDouble();
        if (!readMinTolerance.isNaN()) minTolerance = readMinTolerance;
        Double readMaxTolerance = in.readDouble();
        if (!readMaxTolerance.isNaN()) maxTolerance = readMaxTolerance;
        // Booleans travel as one byte each, 1 for true and 0 for false.
        active = in.readByte() != 0;
        updated = in.readByte() != 0;
        labelWithoutAccent = in.readString();
        Double readTargetValue = in.readDouble();
        if (!readTargetValue.isNaN()) targetValue = readTargetValue;
    }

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
     * @return the elementList
     */
    public ElementList getElementList() {
        return elementList;
    }

    /**
     * @param elementList the elementList to set
     */
    public void setElementList(ElementList elementList) {
        this.elementList = elementList;
    }

    /**
     * @return the elementSections
     */
    public Collection<ElementSection> getElementSections() {
        return elementSections;
    }

    /**
     * @param elementSections the elementSections to set
     */
    public void setElementSections(Collection<ElementSection> elementSections) {
        this.elementSections = elementSections;
    }

    /**
     * @return the srcElementRelations
     */
    public Collection<ElementRelation> getSrcElementRelations() {
        return srcElementRelations;
    }

    /**
     * @param srcElementRelations the srcElementRelations to set
     */
    public void setSrcElementRelations(Collection<ElementRelation> srcElementRelations) {
        this.srcElementRelations = srcElementRelations;
    }

    /**
     * @return the dstElementRelations
     */
    public Collection<ElementRelation> getDstElementRelations() {
        return dstElementRelations;
    }

    /**
     * @param dstElementRelations the dstElementRelations to set
     */
    public void setDstElementRelations(Collection<ElementRelation> dstElementRelations) {
        this.dstElementRelations = dstElementRelations;
    }

    /**
     * @return the attributes
     */
    public Collection<ElementAttribute> getAttributes() {
        return attributes;
    }

    /**
     * @param attributes the attributes to set
     */
    public void setAttributes(Collection<ElementAttribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same layout as read by Element(Parcel): int id, long idOnServer, then the rest
        dest.writeInt(id != null ? id : -1);
        // The long is written after the int id, which matches the read order in Element(Parcel).
        Long serverId = idOnServer;
        // -1 marks a null server id. Element(Parcel) treats any negative value as null.
        dest.writeLong(serverId != null ? serverId : -1L);
        dest.writeString(label);
        // NaN stands for null, because writeDouble cannot carry null. For example, a null maxValue
        // is written as NaN and read back as null.
        dest.writeDouble(maxValue != null ? maxValue : Double.NaN);
        dest.writeDouble(minValue != null ? minValue : Double.NaN);
        dest.writeDouble(minTolerance != null ? minTolerance : Double.NaN);
        dest.writeDouble(maxTolerance != null ? maxTolerance : Double.NaN);
        // The order of active, updated and labelWithoutAccent must stay in step with the
        // constructor.
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (updated ? 1 : 0));
        dest.writeString(labelWithoutAccent);
        dest.writeDouble(targetValue != null ? targetValue : Double.NaN);
    }

    @Override
    public String toString() {
        return "id : " + id +
                ", label : " + label;
    }

    /**
     * Returns the bar code matching the given value and type, or null if none matches.
     *
     * @param barCode     the bar code value
     * @param barCodeType the bar code type
     * @return the matching bar code or null
     */
    public BarCode getBarcode(String barCode, EnumBarCode barCodeType) {
        // Returns the first bar code whose value and type both equal the arguments, whatever its
        // active flag.
        return BarCode.find(barCodes, barCode, barCodeType, false);
    }

    /**
     * Returns the active bar code matching the given value and type.
     *
     * @param barCode     the bar code value
     * @param barCodeType the bar code type
     * @return the matching active bar code or null
     */
    public BarCode getActiveBarcode(String barCode, EnumBarCode barCodeType) {
        // Returns null when the barcode collection is null or empty, or when no active entry
        // matches.
        if (barCodes != null && !barCodes.isEmpty()) {
            return BarCode.find(barCodes, barCode, barCodeType, true);
        }

        return null;
    }

    /**
     * Search into the attribute to retrieve the Attribute having the right code.
     *
     * @param code the attribute code
     * @return the attribute or null if not found
     */
    public ElementAttribute findElementAttributeWithCode(String code) {
        // Returns null when attributes is null, or when no attribute's list attribute carries the
        // given code.
        if (attributes != null) {
            for (ElementAttribute attribute : attributes) {
                // Matches on the code of the linked ElementListAttribute, not on this attribute's
                // own value.
                if (attribute.getAttribute().getCode().equals(code)) {
                    return attribute;
                }
            }
        }

        return null;
    }

    /**
     * @return the targetValue
     */
    public Double getTargetValue() {
        return targetValue;
    }

    /**
     * @param targetValue the targetValue to set
     */
    public void setTargetValue(Double targetValue) {
        this.targetValue = targetValue;
    }

    /**
     * @return the uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * @param uuid the uuid to set
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
