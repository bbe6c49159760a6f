/*
 * Mutable holder for one convive's data. It keeps element references for the convive, institution,
 * prestation and attendance, along with reservation and variant details, the name, the client
 * code, the attendance date, object and state, and three boolean flags. Equality and hashing
 * depend only on the convive id. Two beans with the same id are therefore equal whatever their
 * other fields hold, and all beans without an id are equal to each other. In a HashSet or as map
 * keys, such beans collapse to a single entry.
 */
package com.seltaren.eezytrace.beans.convive;

import com.seltaren.eezytrace.common.enums.EnumAttendanceState;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.element.Element;

import java.util.Date;

public class ConviveBean {

    /**
     * This is the only field used by equals and hashCode. Changing it while the bean sits in a
     * hash-based collection changes its hash and makes it hard to find there.
     */
    private Integer mIdConvive;
    /**
     * Nothing in this class ties this element to mIdConvive; each is set separately through its
     * own setter.
     */
    private Element mConvive;
    private Integer mReservation;
    private String mVariantCode;
    private String mVariantLabel;
    private Integer mVariant;
    private String mName;
    private String mCodeClient;
    private Element mInstitution;
    private Element mPrestation;
    private Element mAttendance;
    private Date mAttendanceDate;
    private Attendance mAttendanceObject;
    /**
     * mChecked and mPrechecked start as false by Java default, and mSelectedByUser is also set to
     * false explicitly.
     */
    private boolean mChecked;
    private boolean mPrechecked;
    private boolean mSelectedByUser = false;
    /**
     * This field is null until setState is called.
     */
    private EnumAttendanceState state;

    public Integer getIdConvive() {
        return mIdConvive;
    }

    public void setIdConvive(Integer mIdConvive) {
        this.mIdConvive = mIdConvive;
    }

    public Element getConvive() {
        return mConvive;
    }

    public void setConvive(Element mConvive) {
        this.mConvive = mConvive;
    }

    public Integer getReservation() {
        return mReservation;
    }

    public void setReservation(Integer mReservation) {
        this.mReservation = mReservation;
    }

    public String getVariantCode() {
        return mVariantCode;
    }

    public void setVariantCode(String mVariantCode) {
        this.mVariantCode = mVariantCode;
    }

    public String getVariantLabel() {
        return mVariantLabel;
    }

    public void setVariantLabel(String mVariantLabel) {
        this.mVariantLabel = mVariantLabel;
    }

    public Integer getVariant() {
        return mVariant;
    }

    public void setVariant(Integer mVariant) {
        this.mVariant = mVariant;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getCodeClient() {
        return mCodeClient;
    }

    public void setCodeClient(String mCodeClient) {
        this.mCodeClient = mCodeClient;
    }

    public Element getInstitution() {
        return mInstitution;
    }

    public void setInstitution(Element mInstitution) {
        this.mInstitution = mInstitution;
    }

    public Element getPrestation() {
        return mPrestation;
    }

    public void setPrestation(Element mPrestation) {
        this.mPrestation = mPrestation;
    }

    public Element getAttendance() {
        return mAttendance;
    }

    public void setAttendance(Element mAttendance) {
        this.mAttendance = mAttendance;
    }

    public Date getAttendanceDate() {
        return mAttendanceDate;
    }

    public void setAttendanceDate(Date mAttendanceDate) {
        this.mAttendanceDate = mAttendanceDate;
    }

    public Attendance getAttendanceObject() {
        return mAttendanceObject;
    }

    public void setAttendanceObject(Attendance mAttendanceObject) {
        this.mAttendanceObject = mAttendanceObject;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }

    public boolean isPrechecked() {
        return mPrechecked;
    }

    public void setPrechecked(boolean mPrechecked) {
        this.mPrechecked = mPrechecked;
    }

    public EnumAttendanceState getState() {
        return state;
    }

    public void setState(EnumAttendanceState state) {
        this.state = state;
    }

    public boolean isSelectedByUser() {
        return mSelectedByUser;
    }

    public void setSelectedByUser(boolean mSelectedByUser) {
        this.mSelectedByUser = mSelectedByUser;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the exact getClass comparison, an instance of a subclass is never equal to a
        // plain ConviveBean.
        if (o == null || getClass() != o.getClass()) return false;

        ConviveBean that = (ConviveBean) o;

        // When both ids are present, they are compared by value. For example, ids 7 and 7 are
        // equal even if the names or variants differ.
        if (mIdConvive != null && that.mIdConvive != null) {
            return mIdConvive.equals(that.mIdConvive);
        } else if (that.mIdConvive != null) {
            // This bean has no id but the other one does, so they are not equal.
            return false;
        }

        // Reached when that.mIdConvive is null. This returns true only when both ids are null.
        return mIdConvive == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. This agrees with equals, since all id-less beans are equal and
        // share that hash.
        return mIdConvive != null ? mIdConvive.hashCode() : 0;
    }

}
