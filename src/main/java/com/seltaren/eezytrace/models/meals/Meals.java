/*
 * Persists a meal product with an optional integer dlv, its links to sections, and lookups into
 * its inherited barcode list. It can also travel between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel form a pair that must read and write the same fields in the
 * same order, with minimum-value sentinels standing in for nulls. Section links and barcodes are
 * not carried across a Parcel.
 */
package com.seltaren.eezytrace.models.meals;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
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

@DatabaseTable(tableName = Meals.TABLE_NAME)
public class Meals extends AbstractAuditedDataProductEntity implements Parcelable {

    public final static String TABLE_NAME = "meals";
    public final static String DLV_COLUMN = "dlv";

    @DatabaseField(columnName = DLV_COLUMN, dataType = DataType.INTEGER_OBJ)
    protected Integer dlv;

    /**
     * Loaded ordered by the MealSection id column. The no-argument constructor starts it as an
     * empty list, so a newly built Meals returns an empty list here rather than null.
     */
    @ForeignCollectionField(orderColumnName = "id")
    private Collection<MealSection> mealSections;

    public Meals() {
        mealSections = new ArrayList<>();
    }

    public Collection<MealSection> getMealSections() {
        return mealSections;
    }

    public void setMealSections(Collection<MealSection> mealSections) {
        this.mealSections = mealSections;
    }

    @Override
    public Long getIdOnServer() {
        return super.getIdOnServer();
    }

    public Meals(String label) {
        this();
        this.label = label;
    }

    public Meals(Parcel in) {
        Integer id = in.readInt();
        // The Integer.MIN_VALUE written for a null id is negative, so the id stays unset; the same
        // holds for idOnServer with Long.MIN_VALUE below.
        if (id >= 0) {
            this.id = id;
        }

        Long idOnServer = in.readLong();
        if (idOnServer >= 0) {
            this.idOnServer = idOnServer;
        }

        this.label = in.readString();

        this.active = in.readByte() != 0;
        this.updated = in.readByte() != 0;

        Long editedDateLong = in.readLong();
        // Only positive times are restored, so the Long.MIN_VALUE written for a null date leaves
        // editedDate unset; a stored time of exactly 0 is also read back as no date.
        if (editedDateLong > 0) {
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTimeInMillis(editedDateLong);
            this.editedDate = cal.getTime();

        }
        // Integer.MIN_VALUE marks a null dlv
        int dlvValue = in.readInt();
        if (dlvValue != Integer.MIN_VALUE) {
            this.dlv = dlvValue;
        }
        this.labelWithoutAccent = in.readString();
    }

    public static final Creator<Meals> CREATOR = new Creator<Meals>() {
        @Override
        public Meals createFromParcel(Parcel in) {
            return new Meals(in);
        }

        @Override
        public Meals[] newArray(int size) {
            return new Meals[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here must match the reads in Meals(Parcel) exactly; inserting, dropping or
        // reordering one write shifts every later read.
        dest.writeInt(id != null ? id : Integer.MIN_VALUE);
        dest.writeLong(idOnServer != null ? idOnServer : Long.MIN_VALUE);
        dest.writeString(label);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (updated ? 1 : 0));
        dest.writeLong(editedDate != null ? editedDate.getTime() : Long.MIN_VALUE);
        dest.writeInt(dlv != null ? dlv : Integer.MIN_VALUE);
        dest.writeString(labelWithoutAccent);
    }



    public Integer getDlv() {
        return dlv;
    }

    public void setDlv(Integer dlv) {
        this.dlv = dlv;
    }



    public BarCode getBarcode(String barCode, EnumBarCode barCodeType) {

        // Returns null without calling BarCode.find when the inherited barcode list is null or
        // empty. The final false argument, against true in getActiveBarcode, is the only
        // difference between the two lookups.
        if (barCodes != null && !barCodes.isEmpty()) {

            return BarCode.find(barCodes, barCode, barCodeType, false);
        }

        return null;
    }

    public BarCode getActiveBarcode(String barCode, EnumBarCode barCodeType) {

        if (barCodes != null && !barCodes.isEmpty()) {

            return BarCode.find(barCodes, barCode, barCodeType, true);
        }

        return null;
    }

}
