/*
 * ORMLite entity for a thing with an ordered collection of ThingSection links. It is parcelled the
 * same way as Residual: id, server id, label, active and updated flags, edited date in
 * milliseconds, then the label without accents, and the Parcel constructor reads in that exact
 * order. Null ids and a null date are written as minimum values and read back as unset. Sections
 * and bar codes are not written to the parcel.
 */
package com.seltaren.eezytrace.models.thing;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;

@SuppressWarnings("serial")
@DatabaseTable(tableName=Thing.TABLE_NAME)
public class Thing extends AbstractAuditedDataProductEntity implements Parcelable {

    public static final String TABLE_NAME = "thing";
    
	/**
	 * ORMLite fills this from ThingSection rows whose thing_id points to this thing, ordered by
	 * their id column.
	 */
	@ForeignCollectionField(orderColumnName = "id")
	private Collection<ThingSection> thingSections;
	
	/**
	 * Only this constructor, and Thing(String) through this(), create the empty section list. The
	 * Parcel constructor does not call it.
	 */
	public Thing() {
		thingSections = new ArrayList<ThingSection>();
	}

	public Thing(String label) {
		this();
		this.label = label;
	}

	public Thing(Parcel in) {
		// negative values mark an id that was not set
		Integer id = in.readInt();
        if(id>=0) {
    		this.id = id;
        }
        
        Long idOnServer = in.readLong();
        if(idOnServer>=0) {
        	this.idOnServer = idOnServer;
    	}
		this.label = in.readString();
        this.active = in.readByte() != 0;
        this.updated = in.readByte() != 0;

        Long editedDate = in.readLong();
        // Example: a date written as 1000 comes back as one second after the epoch. The
        // Long.MIN_VALUE written for a null date fails the test, so editedDate stays null.
        if (editedDate > 0) {
        	Calendar editedDateCal = GregorianCalendar.getInstance();
        	editedDateCal.setTimeInMillis(editedDate);
        	this.editedDate = editedDateCal.getTime();
        }
        
        this.labelWithoutAccent = in.readString(); 
	}
	
	/**
	 * @return the thingSections
	 */
	public Collection<ThingSection> getThingSections() {
		return thingSections;
	}

	/**
	 * @param thingSections the thingSections to set
	 */
	public void setThingSections(Collection<ThingSection> thingSections) {
		this.thingSections = thingSections;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must mirror the read order of the Parcel constructor. Null ids are
		// written as minimum values, which the reader treats as absent.
		dest.writeInt(this.id!=null?this.id:Integer.MIN_VALUE);
        dest.writeLong(this.idOnServer!=null?this.idOnServer:Long.MIN_VALUE);
        dest.writeString(label);
        dest.writeByte((byte) (this.active ? 1 : 0));
        dest.writeByte((byte) (this.updated ? 1 : 0));
        
        dest.writeLong((editedDate!=null)?editedDate.getTime():Long.MIN_VALUE);
        dest.writeString(this.labelWithoutAccent);
	}
	
	public BarCode getBarcode(String code, EnumBarCode barCodeType) {
		
		return BarCode.find(this.barCodes, code, barCodeType, false);
	}
	
	/**
	 * Unlike the Residual and Supplier versions, this passes barCodes to BarCode.find without
	 * first checking for null or empty, so what it returns in that case depends on BarCode.find.
	 */
	public BarCode getActiveBarcode(String code, EnumBarCode barCodeType) {
		
		return BarCode.find(this.barCodes, code, barCodeType, true);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this to rebuild a Thing through the Parcel constructor and to size arrays when
	 * it reads typed arrays.
	 */
	public static final Parcelable.Creator<Thing> CREATOR = new Parcelable.Creator<Thing>() {

        @Override
        public Thing createFromParcel(Parcel source) {
            return new Thing(source);
        }

        @Override
        public Thing[] newArray(int size) {
            return new Thing[size];
        }
    };
    
}
