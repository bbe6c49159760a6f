/*
 * ORMLite entity for a residual that also moves between Android components as a Parcelable. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them: id, server
 * id, label, active flag, updated flag, edited date in milliseconds, then the label without
 * accents. Null ids and a null date are written as the minimum value of their type and become
 * unset fields again on read. Neither the section links nor the bar codes are written to the
 * parcel.
 */
package com.seltaren.eezytrace.models.residual;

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
@DatabaseTable(tableName=Residual.TABLE_NAME)
public class Residual extends AbstractAuditedDataProductEntity implements Parcelable {

    public static final String TABLE_NAME = "residual";
	
	/**
	 * ORMLite fills this from ResidualSection rows whose residual_id points to this residual,
	 * ordered by their id column.
	 */
	@ForeignCollectionField(orderColumnName = "id")
	private Collection<ResidualSection> residualSections;
	
	/**
	 * Starts with an empty list so callers can add sections before the entity is saved.
	 * Thing(String) reaches this through this(), but the Parcel constructor does not.
	 */
	public Residual() {
		super();
		residualSections = new ArrayList<ResidualSection>();
	}

	public Residual(String label) {
		this();
		this.label = label;
	}

	public Residual(Parcel in) {
		// negative values mark an id that was not set
		Integer id = in.readInt();
        if(id>=0) {
    		this.id = id;
        }
        
        // The server id follows the same rule as the id: the Long.MIN_VALUE written for null is
        // negative, so the field stays unset.
        Long idOnServer = in.readLong();
        if(idOnServer>=0) {
        	this.idOnServer = idOnServer;
    	}
        
        this.label = in.readString();
        this.active = in.readByte() != 0;
        this.updated = in.readByte() != 0;

        Long editedDate = in.readLong();
        // Only a positive time is restored. The Long.MIN_VALUE written for a null date fails this
        // test, and so does a time of 0, so editedDate stays null in both cases.
        if (editedDate > 0) {
        	Calendar editedDateCal = GregorianCalendar.getInstance();
        	editedDateCal.setTimeInMillis(editedDate);
        	this.editedDate = editedDateCal.getTime();
        }
        
        this.labelWithoutAccent = in.readString(); 
			
	}
	
	/**
	 * @return the residualSections
	 */
	public Collection<ResidualSection> getResidualSections() {
		return residualSections;
	}

	/**
	 * @param residualSections the residualSections to set
	 */
	public void setResidualSections(Collection<ResidualSection> residualSections) {
		this.residualSections = residualSections;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel primitives cannot carry null, so null is written as the minimum value of the
		// type. The reader treats any negative value as absent, while 0 and above come back as-is.
		dest.writeInt(this.id!=null?this.id:Integer.MIN_VALUE);
        dest.writeLong(this.idOnServer!=null?this.idOnServer:Long.MIN_VALUE);
        dest.writeString(label);
        dest.writeByte((byte) (this.active ? 1 : 0));
        dest.writeByte((byte) (this.updated ? 1 : 0));
        
        dest.writeLong((editedDate!=null)?editedDate.getTime():Long.MIN_VALUE);
        dest.writeString(this.labelWithoutAccent);
	}
	
	/**
	 * Searches the inherited barCodes by code and type with the last flag false. Unlike
	 * getActiveBarcode, it hands barCodes to BarCode.find even when that collection is null or
	 * empty.
	 */
	public BarCode getBarcode(String code, EnumBarCode barCodeType) {
		
		return BarCode.find(this.barCodes, code, barCodeType, false);
	}
	
	/**
	 * Returns null at once when barCodes is null or empty, without calling BarCode.find. Otherwise
	 * it runs the same search as getBarcode with the flag set to true.
	 */
	public BarCode getActiveBarcode(String code, EnumBarCode barCodeType) {
		
		if( (this.barCodes!=null) && (!this.barCodes.isEmpty()))
		{
			return BarCode.find(this.barCodes, code, barCodeType, true);
		}
		
		return null;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this to rebuild a Residual through the Parcel constructor and to size arrays
	 * when it reads typed arrays.
	 */
	public static final Parcelable.Creator<Residual> CREATOR = new Parcelable.Creator<Residual>() {

        @Override
        public Residual createFromParcel(Parcel source) {
            return new Residual(source);
        }

        @Override
        public Residual[] newArray(int size) {
            return new Residual[size];
        }
    };

	
}
