/*
 * Mutable holder for a pointage record. It stores the record's own id, label and client code, plus
 * the id, label and client code of its convive. As in ConviveBean, equality and hashing depend
 * only on mId. Two beans with the same id are equal, two beans with null ids are equal, and a bean
 * with an id never equals one without.
 */
package com.seltaren.eezytrace.beans.convive;

public class PointageBean {
    private Integer mId;
    private String mLabel;
    private String mCodeClient;
    private Integer mConviveId;
    private String mConviveLabel;
    private String mConviveCodeClient;

    public Integer getId() {
        return mId;
    }

    public void setId(Integer mId) {
        this.mId = mId;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String mLabel) {
        this.mLabel = mLabel;
    }

    public String getCodeClient() {
        return mCodeClient;
    }

    public void setCodeClient(String mCodeClient) {
        this.mCodeClient = mCodeClient;
    }

    public Integer getConviveId() {
        return mConviveId;
    }

    public void setConviveId(Integer mConviveId) {
        this.mConviveId = mConviveId;
    }

    public String getConviveLabel() {
        return mConviveLabel;
    }

    public void setConviveLabel(String mConviveLabel) {
        this.mConviveLabel = mConviveLabel;
    }

    public String getConviveCodeClient() {
        return mConviveCodeClient;
    }

    public void setConviveCodeClient(String mConviveCodeClient) {
        this.mConviveCodeClient = mConviveCodeClient;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the exact getClass comparison, a subclass instance is never equal to a
        // PointageBean.
        if (o == null || getClass() != o.getClass()) return false;

        PointageBean that = (PointageBean) o;

        // When both ids are present, they are compared by value. For example, ids 12 and 12 are
        // equal even if the labels differ.
        if (mId != null && that.mId != null) {
            return mId.equals(that.mId);
        } else if (mId != null || that.mId != null) {
            return false;
        }

        // This is reached only when both ids are null.
        return true;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which matches equals treating all id-less beans as equal.
        return mId != null ? mId.hashCode() : 0;
    }
}
