/*
 * Maps a feedstock row for ORMLite and lets it travel between Android components as a Parcelable.
 * The Parcel constructor reads values in exactly the order writeToParcel writes them, with -1,
 * Long.MIN_VALUE and NaN marking missing values. Only scalar fields are parcelled, so sections and
 * barcodes are not carried, and an unparcelled instance has a null section collection. Barcode
 * lookups delegate to BarCode.find on the inherited barCodes collection.
 */
package com.seltaren.eezytrace.models.feedstock;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.common.enums.EnumTypeFeedstock;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;

@DatabaseTable(tableName = Feedstock.TABLE_NAME)
public class Feedstock extends AbstractAuditedDataProductEntity implements Parcelable {

    /**
     * Nom de la table en base
     */
    public static final String TABLE_NAME = "feedstock";
    public static final String TYPE_COLUMN = "type";
    // database
    @ForeignCollectionField(eager = false, orderColumnName = "id", orderAscending = true)
    private Collection<FeedstockSection> feedstockSections;

    /**
     * Stored as the constant's name, so renaming an EnumTypeFeedstock constant no longer matches
     * existing rows; writeToParcel also sends name().
     */
    @DatabaseField(columnName = TYPE_COLUMN, dataType = DataType.ENUM_STRING)
    private EnumTypeFeedstock type;

    /**
     * The RECEIPT default also keeps writeToParcel's unconditional type.name() call from failing
     * on a fresh instance.
     */
    public Feedstock () {
        super();
        type = EnumTypeFeedstock.RECEIPT;
        feedstockSections = new ArrayList<FeedstockSection>();
    }

    /**
     * Reordering the reads here or the writes in writeToParcel shifts every later value.
     * feedstockSections is never assigned here, so it stays null.
     */
    public Feedstock (Parcel parcel) {
        // Any negative value counts as absent, so the -1 marker written for a null id leaves id
        // null.
        Integer intValue = parcel.readInt();
        if (intValue >= 0) {
            this.id = intValue;
        }

        Long longValue = parcel.readLong();
        if (longValue >= 0) {
            this.idOnServer = longValue;
        }

        this.label = parcel.readString();

        // writeToParcel sends NaN for each null Double, so isNaN restores null while a value such
        // as 12.5 round-trips; the four reads follow max, min, minTolerance, maxTolerance order.
        Double doubleValue = Double.valueOf(parcel.readDouble());
        if (!doubleValue.isNaN()) {
            this.maxValue = Double.valueOf(doubleValue);
        }

        doubleValue = Double.valueOf(parcel.readDouble());
        if (!doubleValue.isNaN()) {
            this.minValue = Double.valueOf(doubleValue);
        }

        doubleValue = Double.valueOf(parcel.readDouble());
        if (!doubleValue.isNaN()) {
            this.minTolerance = Double.valueOf(doubleValue);
        }

        doubleValue = Double.valueOf(parcel.readDouble());
        if (!doubleValue.isNaN()) {
            this.maxTolerance = Double.valueOf(doubleValue);
        }

        // Only strictly positive milliseconds are restored, so the Long.MIN_VALUE marker, and any
        // date at or before the epoch, yields null.
        Long dateValue = parcel.readLong();
        if (dateValue > 0) {
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTimeInMillis(dateValue);
            this.editedDate = cal.getTime();
        }

        // valueOf throws IllegalArgumentException when the string names no EnumTypeFeedstock
        // constant.
        this.type = EnumTypeFeedstock.valueOf(parcel.readString());
        this.labelWithoutAccent = parcel.readString();
    }

    public Collection<FeedstockSection> getFeedstockSections() {
        return feedstockSections;
    }

    public void setFeedstockSections(Collection<FeedstockSection> feedstockSections) {
        this.feedstockSections = feedstockSections;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id != null ? this.id : -1);
        dest.writeLong(this.idOnServer != null ? this.idOnServer : Long.MIN_VALUE);
        dest.writeString(this.label);
        dest.writeDouble(this.maxValue != null ? this.maxValue : Double.NaN);
        dest.writeDouble(this.minValue != null ? this.minValue : Double.NaN);
        dest.writeDouble(this.minTolerance != null ? this.minTolerance : Double.NaN);
        dest.writeDouble(this.maxTolerance != null ? this.maxTolerance : Double.NaN);
        dest.writeLong(this.editedDate != null ? this.editedDate.getTime() : Long.MIN_VALUE);
        dest.writeString(this.type.name());
        dest.writeString(this.labelWithoutAccent);
    }

    public static final Creator<Feedstock> CREATOR = new Creator<Feedstock> () {
        public Feedstock createFromParcel (Parcel source) {
            return new Feedstock(source);
        }

        public Feedstock[] newArray (int size) {
            return new Feedstock[size];
        }
    };

    /**
     * Returns null without calling find when barCodes is null or empty; otherwise passes false as
     * find's last argument.
     */
    public BarCode getBarcode(String barCode, EnumBarCode barCodeType) {
        BarCode newBarCode = null;
        if (this.barCodes != null && !this.barCodes.isEmpty()) {
            newBarCode = BarCode.find(this.barCodes, barCode, barCodeType, false);
        }
        return newBarCode;
    }

    public EnumTypeFeedstock getType () {
        return this.type;
    }

    public void setType (EnumTypeFeedstock type) {
        this.type = type;
    }

    /**
     * Unlike getBarcode, it passes true as the last argument and calls find even when barCodes is
     * null or empty.
     */
    public BarCode getActiveBarcode (String barcodeValue, EnumBarCode barCodeType) {
        return BarCode.find(this.barCodes, barcodeValue, barCodeType, true);
    }
}
