/*
 * Lists the two kinds of product tracking, saved by constant name.
 */
package com.seltaren.eezytrace.models.productTracking;

public enum EnumProductTrackingType {
	TRADITIONNEL,
	LIBRE_SERVICE;
}
