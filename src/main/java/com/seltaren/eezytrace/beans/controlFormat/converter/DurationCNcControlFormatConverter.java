/*
 * Handles DURATION_C_NC answers, which pair a number read as a duration with a conformity flag.
 * getResponseFromControl reads the number or the boolean of the first loaded response.
 * getResponseToString queries the DAO separately for the control's HOUR and BOOLEAN responses and
 * places the flag text and the duration text into date_nc_result.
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

public class DurationCNcControlFormatConverter extends AbstractControlResponseConverter {

    public DurationCNcControlFormatConverter() {
        super(EnumFormat.DURATION_C_NC);
    }

    @Override
    public Object getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
        if ((responses != null) && (!responses.isEmpty())) {
            // HOUR and BOOLEAN are the only accepted types. The check runs only once the list is
            // non-empty, so a null or empty list returns null for any type.
            if (!type.equals(EnumTypeResponse.HOUR) && !type.equals(EnumTypeResponse.BOOLEAN)) {
                throw new PlatformException(55,
                        "The type of response must be an HOUR or BOOLEAN.");
            }
            if (type.equals(EnumTypeResponse.HOUR)) {
                // The HOUR type is read from the numeric field of the first response.
                return responses.get(0).getNumResponse();
            } else if (type.equals(EnumTypeResponse.BOOLEAN)) {
                return responses.get(0).getBoolResponse();
            }
        }
        return null;
    }

    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        // Both texts default to empty, so a missing response gives a blank slot instead of an
        // error.
        String hourText = "";
        String booleanText = "";

        List<ControlResponse> hourResponses = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.HOUR);
        if ((hourResponses != null) && (!hourResponses.isEmpty())) {
            ControlResponse response = hourResponses.get(0);
            // The number is cut to a long before getHourFromMinutes formats it; for example, 90.7
            // is passed as 90. A null number leaves the duration slot empty.
            hourText = (response.getNumResponse() != null) ? FormaterHelper.getHourFromMinutes(context, response.getNumResponse().longValue()) : "";
        }

        List<ControlResponse> booleanResponses = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.BOOLEAN);
        if ((booleanResponses != null) && (!booleanResponses.isEmpty())) {
            ControlResponse response = booleanResponses.get(0);
            // Only an explicit true counts as conforming; null or false give the
            // value_non_conforme text.
            booleanText = ((response.getBoolResponse() != null) && response.getBoolResponse()) ? context.getString(R.string.value_conforme) : context.getString(R.string.value_non_conforme);
        }

        // The flag text is passed first and the duration second, the same order the C_NC_DATE
        // converter uses for this resource, even though the duration is read first here.
        return context.getString(R.string.date_nc_result, booleanText, hourText);
    }
}
