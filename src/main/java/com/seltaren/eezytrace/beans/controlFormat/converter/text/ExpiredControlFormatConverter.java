/*
 * Turns the stored state of an expiry control into a localized label and a display colour. Unlike
 * the other text converters, getResponseToString reads the stored responses itself, so the date of
 * the first one reaches getResponseOfControlResponse. That method needs the date to tell a thrown
 * or missing product from a broken one. getColorStateFromState maps a state to a colour resource
 * on its own, without reading any stored data.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.text;

import android.content.Context;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

public class ExpiredControlFormatConverter extends AbstractTextControlFormatConverter {

    public ExpiredControlFormatConverter() {
        super(EnumFormat.EXPIRED);
    }

    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        // The first stored response is passed whole, with its date, as the bean the cast expects.
        List<ControlResponse> responses = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
        // No stored rows, or a null list, gives a null argument and therefore a null label.
        return getResponseOfControlResponse(context, (responses != null && !responses.isEmpty()) ? new ControlResponseViewBean(responses.get(0)) : null);
    }

    public String getResponseOfControlResponse(Context context, Object controlResponse) {
        String response = null;

        if (controlResponse != null) {
            // The cast expects a ControlResponseViewBean, which getResponseToString passes too.
            ControlResponseViewBean bean = (ControlResponseViewBean) controlResponse;
            // The text response must be an exact enum constant name, or valueOf throws
            // IllegalArgumentException; a null text response throws too.
            EnumProductTrackingState productTrackingState = EnumProductTrackingState.valueOf(bean.getTextResponse());

            switch (productTrackingState) {
                case OPENING:
                case REOPENING:
                    response = context.getResources().getString(R.string.product_tracking_opening_value);
                    break;

                case ON_GOING:
                    response = context.getResources().getString(R.string.product_tracking_ongoing_value);
                    break;

                // THROW with no date is shown as a broken product and with a date as a thrown one,
                // so a bean holding THROW and a date gives throw_product.
                case THROW:
                    String throwValue = (bean.getDateResponse() == null) ?
                            context.getResources().getString(R.string.breaking_product) :
                            context.getResources().getString(R.string.throw_product);
                    response = throwValue;
                    break;

                case MISSING:
                    String missingValue = (bean.getDateResponse() == null) ?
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

                // States without a case here, BREAKING_PRODUCT among them, leave the label null.
                default:
                    break;
            }
        }

        return response;
    }

    /**
     * The colour ignores dates, so THROW is red whether it was labelled as thrown or broken;
     * DEREFERENCED and any state not listed keep the page background colour.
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
