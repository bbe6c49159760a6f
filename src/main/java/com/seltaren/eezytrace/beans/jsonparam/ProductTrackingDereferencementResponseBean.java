/*
 * Carries the result of a product-tracking dereferencement request: a filter state, a list of
 * tracking ids, two counts, and a record type with its id. Jackson reads it from JSON through the
 * field annotations, toJSON writes it back by hand under the same keys, and it passes between
 * Android components as a Parcelable. The Parcel constructor must read the fields in the order
 * writeToParcel writes them.
 */
package com.seltaren.eezytrace.beans.jsonparam;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordFilter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keys in the incoming JSON that match no field are skipped, so extra keys do not stop
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductTrackingDereferencementResponseBean implements Parcelable {

    @JsonProperty("product_tracking_record_dereferencement_state")
    EnumProductTrackingRecordFilter enumDateOptionChoice;

    @JsonProperty("product_tracking_record_dereferencement_ids_list")
    List<String> productTrackingIdsList;

    @JsonProperty("product_tracking_record_dereferencement_count_list")
    Integer countOfListOfReferences;

    @JsonProperty("product_tracking_record_dereferencement_count_list_active")
    Integer countTotalElementsActive;

    @JsonProperty("product_tracking_record_dereferencement_type_record")
    String typeRecordProductTrackingLS;

    @JsonProperty("product_tracking_record_dereferencement_type_record_id")
    Long typeRecordProductTrackingLSId;

    /**
     * Gives the ids list an empty start, so toJSON can loop over it on a bean built by Jackson or
     * by this constructor when the JSON has no ids key.
     */
    public ProductTrackingDereferencementResponseBean() {
        productTrackingIdsList = new ArrayList<>();
    }

    /**
     * The list argument replaces the empty list set by this(), so it must not be null if toJSON
     * will be called later.
     */
    public ProductTrackingDereferencementResponseBean(EnumProductTrackingRecordFilter a_enumDateOptionChoice,
                                                      List<String> a_productTrackingIdsList,
                                                      Integer a_countOfListOfReferences,
                                                      String a_typeRecordProductTrackingLS,
                                                      Long a_typeRecordProductTrackingLSId,
                                                      Integer a_CountTotalElementsActive) {
        this();
        enumDateOptionChoice = a_enumDateOptionChoice;
        productTrackingIdsList = a_productTrackingIdsList;
        countOfListOfReferences = a_countOfListOfReferences;
        typeRecordProductTrackingLS = a_typeRecordProductTrackingLS;
        typeRecordProductTrackingLSId = a_typeRecordProductTrackingLSId;
        countTotalElementsActive = a_CountTotalElementsActive;
    }

    public EnumProductTrackingRecordFilter getEnumDateOptionChoice() {
        return enumDateOptionChoice;
    }

    public void setEnumDateOptionChoice(EnumProductTrackingRecordFilter enumDateOptionChoice) {
        this.enumDateOptionChoice = enumDateOptionChoice;
    }

    public List<String> getProductTrackingIdsList() {
        return productTrackingIdsList;
    }

    public void setProductTrackingIdsList(List<String> productTrackingIdsList) {
        this.productTrackingIdsList = productTrackingIdsList;
    }

    public Integer getCountOfListOfReferences() {
        return countOfListOfReferences;
    }

    public void setCountOfListOfReferences(Integer countOfListOfReferences) {
        this.countOfListOfReferences = countOfListOfReferences;
    }

    public String getTypeRecordProductTrackingLS() {
        return typeRecordProductTrackingLS;
    }

    public void setTypeRecordProductTrackingLS(String typeRecordProductTrackingLS) {
        this.typeRecordProductTrackingLS = typeRecordProductTrackingLS;
    }

    public Integer getCountTotalElementsActive() {
        return countTotalElementsActive;
    }

    public void setCountTotalElementsActive(Integer countTotalElementsActive) {
        this.countTotalElementsActive = countTotalElementsActive;
    }

    public Long getTypeRecordProductTrackingLSId() {
        return typeRecordProductTrackingLSId;
    }

    public void setTypeRecordProductTrackingLSId(Long typeRecordProductTrackingLSId) {
        this.typeRecordProductTrackingLSId = typeRecordProductTrackingLSId;
    }

    /**
     * Builds the JSON by hand with org.json, using the same keys as the Jackson annotations; a
     * null field is left out, since JSONObject.put with a null value removes the key. On a
     * JSONException the stack trace is printed and an empty string is returned rather than partial
     * JSON. Example: ids "a" and "b" with a count of 2 give an object whose ids key holds the
     * array ["a","b"] and whose count key holds 2.
     */
    public String toJSON() {
        JSONObject rootObject = new JSONObject();
        String stringResult = "";

        try {

            rootObject.put("product_tracking_record_dereferencement_state", enumDateOptionChoice);
            rootObject.put("product_tracking_record_dereferencement_count_list", countOfListOfReferences);
            rootObject.put("product_tracking_record_dereferencement_type_record", typeRecordProductTrackingLS);
            rootObject.put("product_tracking_record_dereferencement_type_record_id", typeRecordProductTrackingLSId);
            rootObject.put("product_tracking_record_dereferencement_count_list_active", countTotalElementsActive);

            JSONArray ids = new JSONArray();

            // Copies the ids in list order; this calls size() on the list, so the list must not be
            // null.
            for (int i = 0; i < productTrackingIdsList.size(); i++)
                ids.put(productTrackingIdsList.get(i));

            rootObject.put("product_tracking_record_dereferencement_ids_list", ids);

            stringResult = rootObject.toString();

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return stringResult;
    }

    //Parcelable implementation

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum goes out as its name, or as null, because the Parcel constructor rebuilds it
        // with valueOf, which throws IllegalArgumentException for a name that is not one of its
        // constants.
        dest.writeString(enumDateOptionChoice == null ? null : enumDateOptionChoice.name());
        dest.writeList(productTrackingIdsList);
        // writeValue is used for the Integer and Long fields because it records null, which
        // writeInt or writeLong could not carry.
        dest.writeValue(countOfListOfReferences);
        dest.writeValue(countTotalElementsActive);
        dest.writeString(typeRecordProductTrackingLS);
        dest.writeValue(typeRecordProductTrackingLSId);
    }

    /**
     * Android looks up this public static field by name to rebuild the bean from a Parcel.
     */
    public static final Creator<ProductTrackingDereferencementResponseBean> CREATOR = new Creator<ProductTrackingDereferencementResponseBean>() {
        public ProductTrackingDereferencementResponseBean createFromParcel(Parcel source) {
            return new ProductTrackingDereferencementResponseBean(source);
        }

        public ProductTrackingDereferencementResponseBean[] newArray(int size) {
            return new ProductTrackingDereferencementResponseBean[size];
        }
    };

    /**
     * Reads in the same order as writeToParcel: state, ids, the two counts, the type, then the
     * type id.
     */
    public ProductTrackingDereferencementResponseBean(Parcel in) {
        String state = in.readString();
        // A null name from the parcel stays null instead of being passed to valueOf.
        enumDateOptionChoice = state == null ? null : EnumProductTrackingRecordFilter.valueOf(state);
        productTrackingIdsList = new ArrayList<>();
        // writeList tagged each element with its type, so the ids come back as strings in the
        // fresh list.
        in.readList(productTrackingIdsList, Integer.class.getClassLoader());
        countOfListOfReferences = (Integer) in.readValue(Integer.class.getClassLoader());
        countTotalElementsActive = (Integer) in.readValue(Integer.class.getClassLoader());
        typeRecordProductTrackingLS = in.readString();
        typeRecordProductTrackingLSId = (Long) in.readValue(Long.class.getClassLoader());
    }
}
