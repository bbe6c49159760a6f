/*
 * Converts the stored responses of a date or time control into a raw value or into display text,
 * for the calendar format that each subclass passes in. getResponseFromControl reads only the
 * first response, returning its date for DATE or its numeric value for HOUR. getResponseToString
 * formats whatever getResponse yields for the control through FormaterHelper. A Date or a
 * one-element list becomes a short date, while a longer list is scanned for a date and an hour to
 * join.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.dateTime;

import android.content.Context;

import com.seltaren.eezytrace.beans.controlFormat.converter.AbstractControlResponseConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AbstractDateTimeControlFormatConverter extends AbstractControlResponseConverter {

    protected AbstractDateTimeControlFormatConverter(EnumFormat format) {
        super(format);
    }

    /**
     * Get the date or the hour of the first response.
     *
     * @param controlResponses the control response
     * @param typeResponse     the type of response
     * @return a object
     * @throws PlatformException the platform exception
     */
    @Override
    public Object getResponseFromControl(List<ControlResponseViewBean> controlResponses, EnumTypeResponse typeResponse) throws PlatformException {

        // A null or empty list, or any type other than DATE or HOUR, falls through to null.
        if (controlResponses != null && !controlResponses.isEmpty()) {
            if (typeResponse.equals(EnumTypeResponse.DATE)) {
                return controlResponses.get(0).getDateResponse();
            } else if (typeResponse.equals(EnumTypeResponse.HOUR)) {
                // The hour is read from the numeric response field as a Float, and later responses
                // are ignored.
                return controlResponses.get(0).getNumResponse();
            }
        }

        return null;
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
        Object date = getResponse(control);

        if (date != null && date instanceof Date) {
            return FormaterHelper.getShortDate(context, (Date) date);
        } else if (date instanceof ArrayList) {
            // A single response is shown as a short date only, with no hour.
            if (((List<ControlResponse>) date).size() == 1) {
                return FormaterHelper.getShortDate(context, ((List<ControlResponse>) date).get(0).getDateResponse());
            }
            Date date_ = null;
            Float hour_ = null;
            // A response with a date sets the date, otherwise one with a number sets the hour, and
            // later matches overwrite earlier ones. For example [date D, number 9.0] gives date_ D
            // and hour_ 9.0.
            for (ControlResponse response : (List<ControlResponse>) date) {
                if (response.getDateResponse() != null) {
                    date_ = response.getDateResponse();
                } else if (response.getNumResponse() != null) {
                    hour_ = response.getNumResponse();
                }
            }

            // If both parts are found they are joined. If only a date is found, the first
            // response's date is formatted. If no date is found, null is returned.
            if (date_ != null && hour_ != null) {
                return FormaterHelper.getDateWithHour(context, date_, hour_);
            } else if (date_ != null) {
                return FormaterHelper.getShortDate(context, ((List<ControlResponse>) date).get(0).getDateResponse());
            }
        }

        return null;
    }

}
