/*
 * Maps one row of the "barcode" table: a code string with its EnumBarCode type and element type,
 * tied by foreign keys to a supplier, meal, thing, element, residual or feedstock. ORMLite fills
 * the six references on load, one level deep. getProduct reduces them to a single entity by a
 * fixed priority order. The static find helper scans a collection of bar codes for a value and
 * type match and always closes a database-backed iterator before returning.
 */
package com.seltaren.eezytrace.models.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.AbstractAuditedDataEntity;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * The literal repeats TABLE_NAME, so the two must be changed together.
 */
@DatabaseTable(tableName = "barcode")
public class BarCode extends AbstractAuditedDataEntity implements Parcelable {
    public static final String TABLE_NAME = "barcode";

    /**
     * The annotations below take their column names from these constants, so changing a value
     * renames the column the entity reads and writes.
     */
    public static final String MEALS_ID_FIELD_NAME = "meals_id";
    public static final String THING_ID_FIELD_NAME = "thing_id";
    public static final String FEEDSTOCKS_ID_FIELD_NAME = "feedstock_id";
    public static final String ELEMENT_ID_FIELD_NAME = "element_id";
    public static final String RESIDUAL_ID_FIELD_NAME = "residual_id";
    public static final String SUPPLIER_ID_FIELD_NAME = "supplier_id";

    public static final String CREATE_AT_FIELD_NAME = "created_at";
    public static final String UPDATED_AT_FIELD_NAME = "updated_at";

    public static final String BARCODE_FIELD_NAME = "barcode";
    public static final String BARCODE_TYPE_FIELD_NAME = "barcode_type";
    public static final String ELEMENT_TYPE_COLUMN_NAME ="element_type";
    public static final String CODE_CLIENT_COLUMN ="code_client";

    /**
     * foreignAutoRefresh loads the Supplier row together with this bar code, and
     * maxForeignAutoRefreshLevel = 1 stops the loading there, so the supplier's own foreign fields
     * are not refreshed. Unlike the other references, this column has no index.
     */
    @DatabaseField(columnName = SUPPLIER_ID_FIELD_NAME, foreign = true, maxForeignAutoRefreshLevel = 1, foreignAutoRefresh = true)
    private Supplier supplier;

    @DatabaseField(columnName = MEALS_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, index = true)
    private Meals meals;

    @DatabaseField(columnName = THING_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, index = true)
    private Thing thing;

    @DatabaseField(columnName = ELEMENT_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, index = true)
    private Element element;

    @DatabaseField(columnName = RESIDUAL_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, index = true)
    private Residual residual;

    @DatabaseField(columnName = FEEDSTOCKS_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, index = true)
    private Feedstock feedstock;

    /**
     * Indexed because lookups go by code value; find compares it with a case-sensitive
     * String.equals.
     */
    @DatabaseField(columnName = BARCODE_FIELD_NAME, dataType = DataType.STRING, index = true)
    protected String barCode;

    /**
     * ENUM_STRING stores the constant's name, so renaming an EnumBarCode constant leaves existing
     * rows unreadable as that value.
     */
    @DatabaseField(columnName = BARCODE_TYPE_FIELD_NAME, dataType = DataType.ENUM_STRING, index = true)
    protected EnumBarCode barCodeType;

    @DatabaseField(columnName = ELEMENT_TYPE_COLUMN_NAME, dataType = DataType.ENUM_STRING, index = true)
    private EnumElementList elementType;

    @DatabaseField(persisterClass = DateSimplePersister.class, columnName = UPDATED_AT_FIELD_NAME, format = "yyyy-MM-dd HH:mm:ss", index = true)
    private Date updateDate;

    /**
     * canBeNull = false means a creation date must be set before insert, while updateDate may stay
     * null.
     */
    @DatabaseField(persisterClass = DateSimplePersister.class, columnName = CREATE_AT_FIELD_NAME, format = "yyyy-MM-dd HH:mm:ss", index = true, canBeNull = false)
    private Date creationDate;

    /**
     * ORMLite needs the no-argument constructor to build instances from rows.
     */
    public BarCode() {
    }

    public BarCode(Parcel parcel) {
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public EnumBarCode getBarCodeType() {
        return barCodeType;
    }

    public void setBarCodeType(EnumBarCode barCodeType) {
        this.barCodeType = barCodeType;
    }

    public Meals getMeals() {
        return meals;
    }

    public void setMeals(Meals meals) {
        this.meals = meals;
    }

    public Thing getThing() {
        return thing;
    }

    public void setThing(Thing thing) {
        this.thing = thing;
    }

    public Residual getResidual() {
        return residual;
    }

    public void setResidual(Residual residual) {
        this.residual = residual;
    }

    public Feedstock getFeedstock() {
        return feedstock;
    }

    public void setFeedstock(Feedstock feedstock) {
        this.feedstock = feedstock;
    }

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public EnumElementList getElementType() {
        return elementType;
    }

    public void setElementType(EnumElementList elementType) {
        this.elementType = elementType;
    }

    /**
     * Returns the first non-null reference in the order element, meals, residual, feedstock,
     * supplier, thing, or null when all six are empty. For example, a bar code with both meals and
     * thing set yields the meal.
     */
    public AbstractAuditedDataComponentEntity getProduct(){
        if(element != null){
            return element;
        }else
        if( meals!= null){
            return meals;
        }else
        if(residual != null){
            return residual;
        }else
        if( feedstock != null){
            return feedstock;
        }else
        if(supplier != null){
            return supplier;
        }else
        if( thing != null){
            return thing;
        }else
        if( meals != null){
            return meals;
        }else
        if( meals != null){
            return meals;
        }

        return null;
    }

    /* Parcelable implementation */

    @Override
    public int describeContents() {
        // No file descriptors are placed in the parcel, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * First bar code of the collection whose value and type equal the arguments (and that is
     * active, when asked). A lazy collection's database iterator is closed even when a match ends
     * the search early. A null collection, or a stored code with a null value or type, throws.
     */
    public static BarCode find(Collection<BarCode> barCodes, String code, EnumBarCode barCodeType, boolean activeOnly) {
        Iterator<BarCode> iterator = barCodes.iterator();
        try {
            while (iterator.hasNext()) {
                BarCode barCode = iterator.next();
                // The active check comes first, so with activeOnly set an inactive code is skipped
                // before its value is compared. A null code argument never matches, because equals
                // on a stored non-null value returns false for null.
                if ((!activeOnly || barCode.isActive()) && barCode.getBarCode().equals(code)
                        && barCode.getBarCodeType().equals(barCodeType)) {
                    return barCode;
                }
            }
        } finally {
            // Iterators of plain in-memory collections are not CloseableIterator and need no
            // cleanup.
            if (iterator instanceof CloseableIterator) {
                ((CloseableIterator<?>) iterator).closeQuietly();
            }
        }
        // Reached when nothing matches, including for an empty collection.
        return null;
    }
}
