/*
 * Handles EXPRESSION_EVALUATE answers, which are made of a boolean outcome and a numeric value.
 * getResponseFromControl returns the boolean or the number of the first loaded response.
 * getResponseToString queries the DAO for the control's BOOLEAN and NUMERIC responses and places
 * the flag text and the formatted number into date_nc_result.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter;

import android.content.Context;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

public class ExpressionEvaluateControlFormatConverter extends AbstractControlResponseConverter {

    public ExpressionEvaluateControlFormatConverter() {
        super(EnumFormat.EXPRESSION_EVALUATE);
    }

    @Override
    public Object getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
        if ((responses != null) && (!responses.isEmpty())) {
            // Only BOOLEAN and NUMERIC pass. A null or empty list skips this check and yields
            // null.
            if (!type.equals(EnumTypeResponse.BOOLEAN) && !type.equals(EnumTypeResponse.NUMERIC)) {
                throw new PlatformException(55,
                        "The type of response must be an BOOLEAN or NUMERIC.");
            }
            if (type.equals(EnumTypeResponse.BOOLEAN)) {
                // Only the first response is read, and any further entries are ignored.
                return responses.get(0).getBoolResponse();
            } else if (type.equals(EnumTypeResponse.NUMERIC)) {
                return responses.get(0).getNumResponse();
            }
        }
        return null;
    }

    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        // Both texts default to empty, so a missing response gives a blank slot instead of an
        // error.
        String booleanText = "";
        String hourText = "";

        List<ControlResponse> booleanResponses = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.BOOLEAN);
        if ((booleanResponses != null) && (!booleanResponses.isEmpty())) {
            ControlResponse response = booleanResponses.get(0);
            // A null boolean is shown as not conforming, the same as false.
            booleanText = ((response.getBoolResponse() != null) && response.getBoolResponse()) ? context.getString(R.string.value_conforme) : context.getString(R.string.value_non_conforme);
        }

        List<ControlResponse> numericResponses = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.NUMERIC);
        if ((numericResponses != null) && (!numericResponses.isEmpty())) {
            ControlResponse response = numericResponses.get(0);
            // The number is cut to a long and formatted by getHourFromMinutes; for example, 45.9
            // is passed as 45. A null number keeps the slot empty.
            hourText = (response.getNumResponse() != null) ? FormaterHelper.getHourFromMinutes(context, response.getNumResponse().longValue()) : "";
        }

        // The flag text fills the first slot of date_nc_result and the number text fills the
        // second.
        return context.getString(R.string.date_nc_result, booleanText, hourText);
    }
}
