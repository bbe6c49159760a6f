/*
 * Reads and displays the two parts of a C_NC_DATE answer: a conformity flag and a date.
 * getResponseFromControl takes the boolean or the date from the first response in a list that is
 * already loaded. getResponseToString queries the DAO separately for the control's BOOLEAN and
 * DATE responses and places both texts into the date_nc_result string resource.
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

public class CNcDateControlFormatConverter extends AbstractControlResponseConverter {

    public CNcDateControlFormatConverter() {
        super(EnumFormat.C_NC_DATE);
    }

    @Override
    public Object getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
        if ((responses != null) && (!responses.isEmpty())) {
            // Only BOOLEAN and DATE are accepted. The check runs only when responses exist, so a
            // null or empty list returns null for any type.
            if (!type.equals(EnumTypeResponse.BOOLEAN) && !type.equals(EnumTypeResponse.DATE)) {
                throw new PlatformException(55,
                        "The type of response must be an BOOLEAN or an DATE.");
            }
            if (type.equals(EnumTypeResponse.BOOLEAN)) {
                // Only the first response is read, and any further entries are ignored.
                return responses.get(0).getBoolResponse();
            } else if (type.equals(EnumTypeResponse.DATE)) {
                return responses.get(0).getDateResponse();
            }
        }
        return null;
    }

    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        // Both parts start empty, so a missing response leaves its slot blank in the final string.
        String booleanText = "";
        String dateText = "";

        List<ControlResponse> booleanResponses = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.BOOLEAN);
        if ((booleanResponses != null) && (!booleanResponses.isEmpty())) {
            ControlResponse response = booleanResponses.get(0);
            // A null flag counts as not conforming: only an explicit true gives the value_conforme
            // text.
            booleanText = ((response.getBoolResponse() != null) && response.getBoolResponse()) ? context.getString(R.string.value_conforme) : context.getString(R.string.value_non_conforme);
        }

        List<ControlResponse> dateResponses = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.DATE);
        if ((dateResponses != null) && (!dateResponses.isEmpty())) {
            ControlResponse response = dateResponses.get(0);
            // A null date leaves the date part empty; otherwise the date is formatted as a short
            // date for the given context.
            dateText = (response.getDateResponse() != null) ? FormaterHelper.getShortDate(context, response.getDateResponse()) : "";
        }

        // Example: a true flag and no DATE response give date_nc_result filled with the
        // value_conforme text followed by an empty string.
        return context.getString(R.string.date_nc_result, booleanText, dateText);
    }
}
