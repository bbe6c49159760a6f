/*
 * Turns the stored state of a close-product-tracking control into a localized label.
 * getResponseToString reads the first stored text response through the inherited getResponse and
 * hands it to getResponseOfControlResponse, which parses it as a product tracking state name and
 * picks the matching string resource.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.text;

import android.content.Context;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class CloseProductTrackingControlFormatConverter extends AbstractTextControlFormatConverter {

    public CloseProductTrackingControlFormatConverter() {
        super(EnumFormat.CLOSE_PRODUCT_TRACKING);
    }

    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        String response = getResponse(control);
        return getResponseOfControlResponse(context, response);
    }

    public String getResponseOfControlResponse(Context context, Object controlResponse) {
        String response = null;

        // A null response, as when no response is stored, gives null rather than a label.
        if (controlResponse != null) {
            String state = (String) controlResponse;
            // The text must match an enum constant name exactly, case included: "SOLD" maps to the
            // sold label, while "sold" makes valueOf throw IllegalArgumentException.
            EnumProductTrackingState productTrackingState = EnumProductTrackingState.valueOf(state);

            switch (productTrackingState) {
                case SOLD:
                    response = context.getResources().getString(R.string.product_tracking_sold_value);
                    break;
                case FAILURE:
                    response = context.getResources().getString(R.string.product_tracking_failure_value);
                    break;
                case ON_GOING:
                    response = context.getResources().getString(R.string.product_tracking_ongoing_value);
                    break;
                case REMOVED_SALES:
                    response = context.getResources().getString(R.string.product_tracking_removed_sales_value);
                    break;

                // Every other state, THROW or MISSING for example, falls back to the on-going
                // label.
                default:
                    response = context.getResources().getString(R.string.product_tracking_ongoing_value);
                    break;
            }
        }

        return response;
    }

}
