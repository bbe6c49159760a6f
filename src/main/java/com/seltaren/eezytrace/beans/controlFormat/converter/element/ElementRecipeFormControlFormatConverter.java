package com.seltaren.eezytrace.beans.controlFormat.converter.element;

import android.content.Context;

import com.seltaren.eezytrace.beans.controlFormat.converter.AbstractControlResponseConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

/**
 * Recipe form converter whose display text is the date of its first DATE response.
 */
public class ElementRecipeFormControlFormatConverter extends AbstractControlResponseConverter {

    public ElementRecipeFormControlFormatConverter() {
        super(EnumFormat.ELEMENT_RECIPE_FORM);
    }

    /**
     * Transform a control response to a string.
     *
     * @param context the context of the application
     * @param control the control
     * @return a string
     * @throws PlatformException the platform exception
     */
    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        // No DATE response at all gives null, which differs from the empty string returned when a
        // DATE response exists without a usable date.
        List<ControlResponse> dateResponse = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.DATE);

        if (dateResponse != null && !dateResponse.isEmpty()) {
            // This repeats the same lookup just made.
            dateResponse = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.DATE);
            if (dateResponse != null && !dateResponse.isEmpty()) {
                ControlResponse response = dateResponse.get(0);
                if (response.getDateResponse() != null) {
                    return FormaterHelper.getShortDate(context, response.getDateResponse());
                }
            }
            // Reached when the first DATE response has no date value.
            return "";
        } else {
            return null;
        }
    }

    /**
     * Get the value of the responses for the given type of response.
     *
     * @param controlResponses the control responses
     * @param typeResponse     the type of response
     * @return the value of the responses
     */
    @Override
    public Object getResponseFromControl(List<ControlResponseViewBean> controlResponses, EnumTypeResponse typeResponse) throws PlatformException {

        if (controlResponses != null && !controlResponses.isEmpty()) {
            // The typeResponse selects which field of the first response is returned, or the whole
            // list for ELEMENT and PHOTO.
            switch (typeResponse) {
                case TEXT:
                    return controlResponses.get(0).getTextResponse();
                case DATE:
                    return controlResponses.get(0).getDateResponse();
                case INGREDIENT:
                    //first one
                    return controlResponses.get(0).getJsonResponse();
                case ELEMENT:
                case PHOTO:
                    //all
                    return controlResponses;
                default:
                    // Any other response type gives null rather than an error.
                    return null;
            }
        }
        return null;
    }

}
