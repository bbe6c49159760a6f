/*
 * Common read view of labeled elements with optional numeric bounds that can pass through an
 * Android Parcel.
 */
package com.seltaren.eezytrace.bean;

import android.os.Parcelable;

public interface IElement extends IEezyBean, Parcelable {

    String LABEL_FIELD_NAME = "label";

    String getLabel();

    Double getMaxValue();

    Double getMinValue();

    Double getTolerance();

    long getId();
}
