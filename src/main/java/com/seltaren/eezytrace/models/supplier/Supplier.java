/*
 * ORMLite entity for a supplier, stored with indexed string columns for the client code, tag and
 * barcode, plus a lazily loaded collection of BarCode rows; it also moves between Android
 * components as a Parcelable. Its parcel layout differs from Residual and Thing: first the five
 * strings (label, description, client code, tag, barcode), then the id and server id, and last the
 * label without accents. The Parcel constructor and writeToParcel must keep that same order. The
 * barCodes collection is not parcelled. Both lookup methods search barCodes through BarCode.find,
 * but only getActiveBarcode guards against a null or empty collection.
 */
package com.seltaren.eezytrace.models.supplier;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@SuppressWarnings("serial")
@DatabaseTable(tableName = Supplier.TABLE_NAME)
public class Supplier extends AbstractAuditedDataComponentEntity implements Parcelable {

	public static final String TABLE_NAME = "supplier";
	/**
	 * CODE_CLIENT_FIELD_NAME holds the Java field name, while the database column is named by
	 * CODE_CLIENT_COLUMN; the two strings differ, so pick the constant that matches what the
	 * caller expects.
	 */
	public static final String CODE_CLIENT_FIELD_NAME = "codeClient";
	public static final String BARCODE_FIELD_NAME = "barcode";
	public static final String TAG_FIELD_NAME = "tag";
	public static final String LABEL_WITHOUT_ACCENT_FIELD_NAME = "label_without_accent";
	
	public static final String CODE_CLIENT_COLUMN = "code_client";
	
	/**
	 * index=true gives each of these three string columns its own index, so suppliers can be
	 * searched by client code, tag or barcode.
	 */
	@DatabaseField(index=true, dataType=DataType.STRING, columnName=CODE_CLIENT_COLUMN)
	private String codeClient;

	@DatabaseField(index=true, dataType=DataType.STRING, columnName=TAG_FIELD_NAME)
	private String tag;

	/**
	 * A single barcode stored as a plain string column, kept apart from the BarCode rows in
	 * barCodes.
	 */
	@DatabaseField(index=true, dataType=DataType.STRING, columnName=BARCODE_FIELD_NAME)
	protected String barcode;
	
	/**
	 * Because eager=false, ORMLite fills this with a lazy collection that queries its BarCode rows
	 * when it is iterated, not when the supplier is loaded.
	 */
	@ForeignCollectionField(eager = false, orderAscending = true)
	private Collection<BarCode> barCodes;
	
	public Supplier(){
		super();
	}

	/**
	 * @return the codeClient
	 */
	public String getCodeClient() {
		return codeClient;
	}

	/**
	 * @param codeClient the codeClient to set
	 */
	public void setCodeClient(String codeClient) {
		this.codeClient = codeClient;
	}

	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * @param tag the tag to set
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @return the barcode
	 */
	public String getBarcode() {
		return barcode;
	}

	/**
	 * @param barcode the barcode to set
	 */
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	
	/**
	 * Overloads the plain string getter getBarcode(). It searches the BarCode rows by code and
	 * type with the last flag false, and passes barCodes to BarCode.find even when that collection
	 * is null or empty.
	 */
	public BarCode getBarcode(String code, EnumBarCode barCodeType) {
		
		return BarCode.find(this.barCodes, code, barCodeType, false);
	}
	
	/**
	 * @return the barCodes
	 */
	public Collection<BarCode> getBarCodes() {
		return barCodes;
	}

	/**
	 * @param barCodes the barCodes to set
	 */
	public void setBarCodes(Collection<BarCode> barCodes) {
		this.barCodes = barCodes;
	}

	public static final Parcelable.Creator<Supplier> CREATOR = new Parcelable.Creator<Supplier>() {

		public Supplier createFromParcel(Parcel in) {
			return new Supplier(in);
		}

		public Supplier[] newArray(int size) {
			return new Supplier[size];
		}
	};

	/**
	 * Reads the five strings first, then the ids, then the label without accents, matching
	 * writeToParcel. Swapping any two reads would assign every later value to the wrong field.
	 */
	public Supplier(Parcel in) {
		this.label = in.readString();
		this.description = in.readString();
		this.codeClient = in.readString();
		this.tag = in.readString();
		this.barcode = in.readString();
		
		// negative values mark an id that was not set
        Integer id = in.readInt();
        if(id>=0) {
    		this.id = id;
        }
        
        // A negative server id, such as the Long.MIN_VALUE written for null, leaves idOnServer
        // unset.
        Long idOnServer = in.readLong();
        if(idOnServer>=0) {
        	this.idOnServer = idOnServer;
    	}
        
        this.labelWithoutAccent = in.readString(); 
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.label);
		dest.writeString(this.description);
		dest.writeString(this.codeClient);
		dest.writeString(this.tag);
		dest.writeString(this.barcode);
		// A null id is written as Integer.MIN_VALUE, which is negative, so the reader leaves the
		// id unset. An id of 0 survives the round trip because the reader accepts 0 and above.
		dest.writeInt(this.id!=null?this.id:Integer.MIN_VALUE);
		dest.writeLong(this.idOnServer!=null?this.idOnServer:Long.MIN_VALUE);
        dest.writeString(this.labelWithoutAccent);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Returns null at once when barCodes is null or empty, without calling BarCode.find. Otherwise
	 * it searches with the flag set to true.
	 */
	public BarCode getActiveBarcode(String code, EnumBarCode barCodeType) {
		
		if( (this.barCodes!=null) && (!this.barCodes.isEmpty()))
		{
			return BarCode.find(this.barCodes, code, barCodeType, true);
		}
		
		return null;
	}

}
