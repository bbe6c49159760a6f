/*
 * Holds the options for a product search list: the selection mode, which search, scan and add
 * features are on, the chosen scan modes, and optional nested QR-code and attribute-filter
 * settings. These options travel as JSON through the Jackson field annotations, and between
 * Android components as a Parcelable. The no-argument constructor sets every option to off with
 * simple selection and an empty scan-mode list, and the scan-mode constructor builds on it.
 * writeToParcel and the Parcel constructor must move the fields in exactly the same order, because
 * a Parcel is read back by position.
 */
package com.seltaren.eezytrace.beans.jsonparam;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezytrace.common.enums.EnumScanMode;
import com.seltaren.eezytrace.common.enums.EnumSelectionMode;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchListInterpreterBean implements Parcelable {

    /**
     * Each JSON key is the same as its field name, and Jackson reads and writes the private fields
     * directly through these annotations.
     */
    @JsonProperty("componentSelected")
    private String componentSelected;

    /**
     * Stored as the name of an EnumSelectionMode constant rather than as the enum itself; the
     * default constructor puts SIMPLE's name here.
     */
    @JsonProperty("singleOrMultiSelection")
    private String singleOrMultiSelection;

    @JsonProperty("allowNoBarcode")
    private boolean allowNoBarcode;

    @JsonProperty("allowScan")
    private boolean allowScan;

    @JsonProperty("allowSearch")
    private boolean allowSearch;

    @JsonProperty("allowVariableWeight")
    private boolean allowVariableWeight;


    @JsonProperty("instanceQrCodeSearchListInterpreterData")
    private InstanceQrCodeSearchListInterpreterBean instanceQrCodeSearchListInterpreterData;

    @JsonProperty("elementListAttributesFilterData")
    private ElementListAttributeFilterBean elementListAttributesFilterData;

    /**
     * Holds EnumScanMode names as strings; the getter hands out this same list, so a caller that
     * adds to it changes the bean.
     */
    @JsonProperty("scanModesSelected")
    private List<String> scanModesSelected;

    @JsonProperty("allowAddElement")
    private boolean allowAddElement;

    @JsonProperty("favorizeScanMode")
    private boolean favorizeScanMode;

    @JsonProperty("showProductFormResult")
    private boolean showProductFormResult;

    @JsonProperty("sortByUsageDate")
    private boolean sortByUsageDate;

    /**
     * Starts every flag false, the two nested settings null and the scan-mode list empty, so later
     * add calls never meet a null list; componentSelected is left null.
     */
    public ProductSearchListInterpreterBean() {
        allowSearch = false;
        allowNoBarcode = false;
        singleOrMultiSelection = EnumSelectionMode.SIMPLE.name();
        instanceQrCodeSearchListInterpreterData = null;
        elementListAttributesFilterData = null;
        allowAddElement = false;
        favorizeScanMode = false;
        allowScan = false;
        showProductFormResult = false;
        scanModesSelected = new ArrayList<>();
        sortByUsageDate = false;
    }

    /**
     * Calls this() first so the list exists before the mode's name is added, then turns scanning
     * on; a null mode throws NullPointerException at name(). For example, passing one mode gives a
     * one-entry list holding that mode's name and allowScan true, with every other option at its
     * default.
     */
    public ProductSearchListInterpreterBean(EnumScanMode enumScanMode) {
        this();
        scanModesSelected.add(enumScanMode.name());
        allowScan = true;
    }

    // Getters Setters

    public String getComponentSelected() {
        return componentSelected;
    }

    public void setComponentSelected(String componentSelected) {
        this.componentSelected = componentSelected;
    }

    public boolean isAllowScan() {
        return allowScan;
    }

    public void setAllowScan(boolean allowScan) {
        this.allowScan = allowScan;
    }

    public List<String> getScanModesSelected() {
        return scanModesSelected;
    }

    public void setScanModesSelected(List<String> scanModesSelected) {
        this.scanModesSelected = scanModesSelected;
    }

    public boolean isAllowSearch() {
        return allowSearch;
    }

    public void setAllowSearch(boolean allowSearch) {
        this.allowSearch = allowSearch;
    }

    public boolean isAllowNoBarcode() {
        return allowNoBarcode;
    }

    public void setAllowNoBarcode(boolean allowNoBarcode) {
        this.allowNoBarcode = allowNoBarcode;
    }

    public String getSingleOrMultiSelection() {
        return singleOrMultiSelection;
    }

    public void setSingleOrMultiSelection(String singleOrMultiSelection) {
        this.singleOrMultiSelection = singleOrMultiSelection;
    }

    public InstanceQrCodeSearchListInterpreterBean getInstanceQrCodeSearchListInterpreterData() {
        return instanceQrCodeSearchListInterpreterData;
    }

    public void setInstanceQrCodeSearchListInterpreterData(InstanceQrCodeSearchListInterpreterBean instanceQrCodeSearchListInterpreterData) {
        this.instanceQrCodeSearchListInterpreterData = instanceQrCodeSearchListInterpreterData;
    }

    //Parcelable implementation

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as the ints 1 or 0 and read back as true only when equal to 1; the two
     * nested objects go last and may be null, which writeParcelable records so the reader gets
     * null back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(componentSelected);
        dest.writeString(singleOrMultiSelection);
        dest.writeInt(allowNoBarcode ? 1 : 0);
        dest.writeInt(allowScan ? 1 : 0);
        dest.writeInt(allowSearch ? 1 : 0);
        dest.writeInt(allowVariableWeight ? 1 : 0);
        // writeList tags each element with its type, so the strings come back as strings.
        dest.writeList(scanModesSelected);
        dest.writeInt(allowAddElement ? 1 : 0);
        dest.writeInt(favorizeScanMode ? 1 : 0);
        dest.writeInt(showProductFormResult ? 1 : 0);
        dest.writeInt(sortByUsageDate ? 1 : 0);
        dest.writeParcelable(instanceQrCodeSearchListInterpreterData, 0);
        dest.writeParcelable(elementListAttributesFilterData, 0);
    }

    /**
     * Android looks up this public static field by name when it rebuilds the bean from a Parcel.
     */
    public static final Creator<ProductSearchListInterpreterBean> CREATOR = new Creator<ProductSearchListInterpreterBean>() {
        public ProductSearchListInterpreterBean createFromParcel(Parcel source) {
            return new ProductSearchListInterpreterBean(source);
        }

        public ProductSearchListInterpreterBean[] newArray(int size) {
            return new ProductSearchListInterpreterBean[size];
        }
    };

    /**
     * Does not call this(), so every field comes from the parcel in the order writeToParcel wrote
     * it; a new field must be added at the same position in both methods.
     */
    public ProductSearchListInterpreterBean(Parcel in) {
        componentSelected = in.readString();
        singleOrMultiSelection = in.readString();
        allowNoBarcode = (in.readInt() == 1);
        allowScan = (in.readInt() == 1);
        allowSearch = (in.readInt() == 1);
        allowVariableWeight = (in.readInt() == 1);
        // A fresh list is needed because readList adds into an existing list rather than returning
        // a new one.
        scanModesSelected = new ArrayList<>();
        in.readList(scanModesSelected, String.class.getClassLoader());
        allowAddElement = (in.readInt() == 1);
        favorizeScanMode = in.readInt() == 1;
        showProductFormResult = in.readInt() == 1;
        sortByUsageDate = in.readInt() == 1;
        instanceQrCodeSearchListInterpreterData = in.readParcelable(InstanceQrCodeSearchListInterpreterBean.class.getClassLoader());
        elementListAttributesFilterData = in.readParcelable(ElementListAttributeFilterBean.class.getClassLoader());

    }

    public boolean isAllowAddElement() {
        return allowAddElement;
    }

    public void setAllowAddElement(boolean allowAddElement) {
        this.allowAddElement = allowAddElement;
    }

    public boolean isFavorizeScanMode() {
        return favorizeScanMode;
    }

    public void setFavorizeScanMode(boolean favorizeScanMode) {
        this.favorizeScanMode = favorizeScanMode;
    }

    public boolean isShowProductFormResult() {
        return showProductFormResult;
    }

    public void setShowProductFormResult(boolean showProductFormResult) {
        this.showProductFormResult = showProductFormResult;
    }

    public ElementListAttributeFilterBean getElementListAttributesFilterData() {
        return elementListAttributesFilterData;
    }

    public void setElementListAttributesFilterData(ElementListAttributeFilterBean elementListAttributesFilterData) {
        this.elementListAttributesFilterData = elementListAttributesFilterData;
    }

    public boolean isAllowVariableWeight() {
        return allowVariableWeight;
    }

    public void setAllowVariableWeight(boolean allowVariableWeight) {
        this.allowVariableWeight = allowVariableWeight;
    }

    public boolean isSortByUsageDate() {
        return sortByUsageDate;
    }

    public void setSortByUsageDate(boolean sortByUsageDate) {
        this.sortByUsageDate = sortByUsageDate;
    }
}
