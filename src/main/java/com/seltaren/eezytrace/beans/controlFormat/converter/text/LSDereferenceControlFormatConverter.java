/*
 * Turns the stored state of an LS dereference control into a localized label and a display colour.
 * getResponseToString passes only the first stored text response from the inherited getResponse.
 * getResponseOfControlResponse therefore also accepts a full response bean, whose date decides how
 * THROW and MISSING read. getColorStateFromState maps a state to a colour resource independently
 * of any stored response.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.text;

import android.content.Context;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class LSDereferenceControlFormatConverter extends AbstractTextControlFormatConverter {

    public LSDereferenceControlFormatConverter() {
        super(EnumFormat.LS_DEREFERENCE);
    }

    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        String response = getResponse(control);
        return getResponseOfControlResponse(context, response);
    }

    public String getResponseOfControlResponse(Context context, Object controlResponse) {
        String response = null;

        if (controlResponse != null) {
            // Either a ControlResponseViewBean or the String from getResponse, which carries
            // the text response and no date response.
            ControlResponseViewBean bean = (controlResponse instanceof ControlResponseViewBean) ?
                    (ControlResponseViewBean) controlResponse : null;
            // Any object other than a bean is read through toString, so a String passes unchanged;
            // its text must then be an exact enum constant name, or valueOf throws
            // IllegalArgumentException.
            String textResponse = (bean != null) ? bean.getTextResponse() : controlResponse.toString();
            EnumProductTrackingState productTrackingState = EnumProductTrackingState.valueOf(textResponse);

            switch (productTrackingState) {
                case OPENING:
                case REOPENING:
                    response = context.getResources().getString(R.string.product_tracking_opening_value);
                    break;

                case ON_GOING:
                    response = context.getResources().getString(R.string.product_tracking_ongoing_value);
                    break;

                // Without a bean there is no date to check, so a THROW reached through
                // getResponseToString is always labelled as a broken product; only a bean with a
                // date gives throw_product.
                case THROW:
                    String throwValue = (bean == null || bean.getDateResponse() == null) ?
                            context.getResources().getString(R.string.breaking_product) :
                            context.getResources().getString(R.string.throw_product);
                    response = throwValue;
                    break;

                // MISSING follows the same rule: a String input or an undated bean gives
                // breaking_product, and a dated bean gives absent_product.
                case MISSING:
                    String missingValue = (bean == null || bean.getDateResponse() == null) ?
                            context.getResources().getString(R.string.breaking_product) :
                            context.getResources().getString(R.string.absent_product);
                    response = missingValue;
                    break;

                case CHECKED:
                    response = context.getResources().getString(R.string.present_product);
                    break;

                case DEREFERENCED:
                    response = context.getResources().getString(R.string.product_tracking_deferenced_value);
                    break;

                // BREAKING_PRODUCT and any other unlisted state leave the label null.
                default:
                    break;
            }
        }

        return response;
    }

    /**
     * The colour depends only on the state, so a THROW labelled as broken is still red, and
     * DEREFERENCED has a label but keeps the page background colour.
     */
    public int getColorStateFromState(EnumProductTrackingState productTrackingState) {
        int colorId = R.color.page_background;

        switch (productTrackingState) {
            case OPENING:
            case REOPENING:
            case ON_GOING:
            case CHECKED:
                colorId = R.color.eezyGreen;
                break;

            case THROW:
            case MISSING:
            case BREAKING_PRODUCT:
                colorId = R.color.eezyRed;
                break;

            default:
                break;
        }
        return colorId;
    }

}
