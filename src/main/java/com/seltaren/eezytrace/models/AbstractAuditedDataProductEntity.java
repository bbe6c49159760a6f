/*
 * Extends the labelled record with product data (value and tolerance bounds, client code, tag,
 * barcode, the dlcSecondaire fields, extra text columns and a lazily loaded collection of BarCode
 * rows) and makes it Parcelable. Unparcelling goes through CREATOR, which reads a leading int type
 * code and hands the rest of the parcel to the matching subclass constructor. The shared Parcel
 * constructor and writeToParcel carry only label and codeClient, in that order.
 */
package com.seltaren.eezytrace.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.thing.Thing;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.Collection;

public abstract class AbstractAuditedDataProductEntity extends
        AbstractAuditedDataComponentEntity implements Parcelable {

	/**
	 * Type codes read by getConcreteClass to choose the subclass; each value maps to exactly one
	 * constructor there.
	 */
	public static final int CLASS_TYPE_ELEMENT = 1;
	public static final int CLASS_TYPE_FEEDSTOCK = 2;
	public static final int CLASS_TYPE_MEALS = 3;
	public static final int CLASS_TYPE_RESIDUAL = 4;
	public static final int CLASS_TYPE_THINGS = 5;
	public static final String MIN_VALUE_COLUMN = "min_value";
	public static final String MAX_VALUE_COLUMN = "max_value";
	public static final String MIN_TOLERNCE_COLUMN = "min_tolerance";
	public static final String MAX_TOLERNCE_COLUMN = "max_tolerance";

	public static final String DLC_TIME_COLUMN = "dlc_time";
	public static final String BARCODE_FIELD_NAME = "barcode";
	public static final String INGREDIENT_EXTRA_DATA_COLUMN = "ingredient_extra_data";
	public static final String ALLERGENS_EXTRA_DATA_COLUMN = "allergens_extra_data";
	public static final String NUTRITIVE_EXTRA_DATA_COLUMN = "nutritive_extra_data";
	public static final String CODE_CLIENT_FIELD_NAME = "codeClient";
	public static final String CODE_CLIENT_COLUMN = "code_client";
	public static final String TAG_FIELD_NAME = "tag";
	public static final String DLC_SECONDAIRE_COLUMN = "dlc_secondaire";

	/**
	 * Nullable Double bounds where null means unset; no ordering between min and max values or
	 * tolerances is enforced in this class.
	 */
	@DatabaseField(columnName = MIN_VALUE_COLUMN, dataType = DataType.DOUBLE_OBJ)
	protected Double minValue;

	@DatabaseField(columnName = MAX_VALUE_COLUMN, dataType = DataType.DOUBLE_OBJ)
	protected Double maxValue;

	@DatabaseField(columnName = CODE_CLIENT_COLUMN, dataType = DataType.STRING, index = true)
	protected String codeClient;

	@DatabaseField(columnName = MIN_TOLERNCE_COLUMN, dataType = DataType.DOUBLE_OBJ)
	protected Double minTolerance;

	@DatabaseField(columnName = MAX_TOLERNCE_COLUMN, dataType = DataType.DOUBLE_OBJ)
	protected Double maxTolerance;

	@DatabaseField(columnName = TAG_FIELD_NAME, index = true, dataType = DataType.STRING)
	protected String tag;

	@DatabaseField(columnName = BARCODE_FIELD_NAME, index = true, dataType = DataType.STRING)
	protected String barcode;

	@DatabaseField(columnName = DLC_SECONDAIRE_COLUMN, dataType = DataType.INTEGER_OBJ)
	protected Integer dlcSecondaire;

	/**
	 * The literal equals DLC_TIME_COLUMN; this field is private, unlike its neighbours, so
	 * subclasses reach it only through its getter and setter.
	 */
	@DatabaseField(columnName = "dlc_time", dataType = DataType.INTEGER_OBJ)
	private Integer dlcSecondaireTime;

	/**
	 * BarCode rows pointing back at this entity; with eager set to false ORMLite fetches them when
	 * the collection is iterated, not when this row is loaded.
	 */
	@ForeignCollectionField(orderAscending = true, eager = false)
	protected Collection<BarCode> barCodes;

	/**
	 * The three extra-data columns hold free-form strings stored as given; nothing in this class
	 * parses them.
	 */
	@DatabaseField(columnName = INGREDIENT_EXTRA_DATA_COLUMN, dataType = DataType.STRING)
	protected String ingredientExtraData;

	@DatabaseField(columnName = ALLERGENS_EXTRA_DATA_COLUMN, dataType = DataType.STRING)
	protected String allergensExtraData;

	@DatabaseField(columnName = NUTRITIVE_EXTRA_DATA_COLUMN, dataType = DataType.STRING)
	protected String nutritiveExtraData;

	public AbstractAuditedDataProductEntity() {
		super();
		// Starts as an empty list so a new, unsaved instance returns a non-null collection from
		// getBarCodes.
		barCodes = new ArrayList<BarCode>();
	}

	public Double getMinValue() {
		return minValue;
	}

	public void setMinValue(Double minValue) {
		this.minValue = minValue;
	}

	public Double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Double maxValue) {
		this.maxValue = maxValue;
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

	public Integer getDlcSecondaire() {
		return dlcSecondaire;
	}

	public void setDlcSecondaire(Integer dlcSecondaire) {
		this.dlcSecondaire = dlcSecondaire;
	}

	public String getCodeClient() {
		return codeClient;
	}

	public void setCodeClient(String codeClient) {
		this.codeClient = codeClient;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	/**
	 * Returns the field itself, not a copy, so callers that add to it change this entity's
	 * collection.
	 */
	public Collection<BarCode> getBarCodes() {
        return barCodes;
    }

    // ==========================================
	// IMPLEMENTATION of Parcelable
	// ==========================================

	public AbstractAuditedDataProductEntity(Parcel in) {
		super();
		// Reads in the order writeToParcel writes, label first and then codeClient; other fields
		// keep their defaults, and barCodes stays null because this constructor does not run the
		// no-arg one.
		this.label = in.readString();
		this.codeClient = in.readString();

	}

	public static AbstractAuditedDataProductEntity getConcreteClass(Parcel in) {
		// The type code comes before the fields, so it is consumed before a subclass constructor
		// reads label and codeClient; for example 3 builds a Meals from the remaining data.
		int classType = in.readInt();
		switch (classType) {
			case CLASS_TYPE_ELEMENT:
				return new Element(in);
			case CLASS_TYPE_FEEDSTOCK:
				return new Feedstock(in);
			case CLASS_TYPE_MEALS:
				return new Meals(in);
			case CLASS_TYPE_RESIDUAL:
				return new Residual(in);
			case CLASS_TYPE_THINGS:
				return new Thing(in);
		}
		// Any code outside 1 to 5 yields null and leaves the rest of the parcel unread.
		return null;
	}

	public static final Parcelable.Creator<AbstractAuditedDataProductEntity> CREATOR = new Creator<AbstractAuditedDataProductEntity>() {

		public AbstractAuditedDataProductEntity createFromParcel(Parcel source) {

			// Delegating lets one creator rebuild any of the five subclasses from a parcel typed
			// as the abstract base.
			return getConcreteClass(source);
		}

		public AbstractAuditedDataProductEntity[] newArray(int size) {
			return new AbstractAuditedDataProductEntity[size];
		}

	};

	@Override
	public int describeContents() {
		// 0 declares no special contents such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(this.label);
		dest.writeString(this.codeClient);
	}

    /**
     * Replaces the collection reference outright; a null argument is stored and is then what
     * getBarCodes returns.
     */
    public void setBarCodes(Collection<BarCode> barCodes) {
        this.barCodes = barCodes;
    }

    public Integer getDlcSecondaireTime() {
        return dlcSecondaireTime;
    }

    public void setDlcSecondaireTime(Integer dlcSecondaireTime) {
        this.dlcSecondaireTime = dlcSecondaireTime;
    }

    /**
     * @return the ingredientExtraData
     */
    public String getIngredientExtraData() {
        return ingredientExtraData;
    }

    /**
     * @param ingredientExtraData
     *      the ingredientExtraData to set
     */
    public void setIngredientExtraData(String ingredientExtraData) {
        this.ingredientExtraData = ingredientExtraData;
    }

    /**
     * @return the allergensExtraData
     */
    public String getAllergensExtraData() {
        return allergensExtraData;
    }

    /**
     * @param allergensExtraData
     *      the allergensExtraData to set
     */
    public void setAllergensExtraData(String allergensExtraData) {
        this.allergensExtraData = allergensExtraData;
    }

    /**
     * @return the nutritiveExtraData
     */
    public String getNutritiveExtraData() {
        return nutritiveExtraData;
    }

    /**
     * @param nutritiveExtraData
     *      the nutritiveExtraData to set
     */
    public void setNutritiveExtraData(String nutritiveExtraData) {
        this.nutritiveExtraData = nutritiveExtraData;
    }

}
