package com.seltaren.eezytrace.beans.controlFormat.converter.element;

import android.content.Context;

import com.seltaren.eezytrace.beans.controlFormat.converter.AbstractControlResponseConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

/**
 * Counts the people served: each ELEMENT response stands for one entry.
 */
public class ConvivesControlFormatConverter extends AbstractControlResponseConverter {

    public ConvivesControlFormatConverter() {
        super(EnumFormat.CONVIVES);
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
        // Only ELEMENT responses are counted, while the response lookup below returns every type.
        List<ControlResponse> responses = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.ELEMENT);
        if (responses != null && !responses.isEmpty()) {
            // For example three ELEMENT responses give "3".
            return String.valueOf(responses.size());
        } else {
            return null;
        }
    }

    /**
     * Get responses of a control.
     *
     * @param control the control
     * @return a list of ControlResponse
     * @throws PlatformException the platform exception
     */
    @Override
    public List<ControlResponse> getResponse(ControlViewBean control) throws PlatformException {
        // Returns the full list, not just the first response; an empty result becomes null.
        List<ControlResponse> response = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
        if (response != null && !response.isEmpty()) {
            return response;
        } else {
            return null;
        }
    }

    /**
     * Transform response with special format to list of controlResponseViewBean.
     *
     * @param controlResponses the control responses
     * @param typeResponse     the type of response
     * @return the list transform responses
     * @throws PlatformException if the type of response is not ELEMENT
     */
    @Override
    public List<ControlResponseViewBean> getResponseFromControl(List<ControlResponseViewBean> controlResponses, EnumTypeResponse typeResponse) throws PlatformException {
        // The list is checked first, so an empty or null list returns null whatever the type, and
        // the type error is only raised when responses exist.
        if (controlResponses != null && !controlResponses.isEmpty()) {
            if (typeResponse.equals(EnumTypeResponse.ELEMENT)) {
                return controlResponses;
            } else {
                throw new PlatformException(55, "The type of response must be an ELEMENT.");
            }
        }
        return null;
    }
}
