/*
 * Handles the answers of temperature and duration validation controls, where one control stores
 * several typed responses. getResponse hands back the whole list of stored responses for a
 * control. getResponseFromControl reads the first bean of a given list and shapes it by response
 * type into a date-and-hour map, a temperature-and-unit map, a boolean or a number.
 * getResponseToString ignores stored responses altogether and labels the control from its state.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.validationtemperature;

import android.content.Context;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.controlFormat.converter.hourtemperature.AbstractHeureTempConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractValidationDurationTemperatureControlFormatConverter extends AbstractHeureTempConverter {


    protected AbstractValidationDurationTemperatureControlFormatConverter(EnumFormat format) {
        super(format);
    }

    @Override
    public Object getResponse(ControlViewBean control) throws PlatformException {

        // Unlike the text converters, the result is the full list typed as Object rather than one
        // value; no rows or a null list give null.
        Object responseToAdd = null;

        List<ControlResponse> controlResponse = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
        if (controlResponse != null && !controlResponse.isEmpty()) {
            responseToAdd = controlResponse;
        }

        return responseToAdd;
    }

    @Override
    public Object getResponseFromControl(List<ControlResponseViewBean> lstControlResponses, EnumTypeResponse typeResponse) throws PlatformException {

        Object controlResponseToRestitute = null;

        if (lstControlResponses != null && !lstControlResponses.isEmpty()) {

            // A null typeResponse throws NullPointerException here, but only when the list has
            // entries, since a null or empty list returns null first.
            switch (typeResponse) {
                // DateTime case
                case VALIDATION_START_HOUR:
                case VALIDATION_STOP_HOUR:

                    // The map keys are literal strings, so a reader has to look up exactly
                    // validationDate and validationHour; the hour comes from the numeric response,
                    // not from the date.
                    Map<String, Object> responseHeure = new HashMap<>();
                    responseHeure.put("validationDate", lstControlResponses.get(0).getDateResponse());
                    responseHeure.put("validationHour", lstControlResponses.get(0).getNumResponse());

                    controlResponseToRestitute = responseHeure;
                    break;

                case VALIDATION_START_TEMPERATURE:
                case VALIDATION_STOP_TEMPERATURE:
                    // The temperature is the numeric response, and its unit is the text response
                    // of the same first bean.
                    Map<String, Object> responseTemperatures = new HashMap<>();
                    responseTemperatures.put("temperature", lstControlResponses.get(0).getNumResponse());
                    responseTemperatures.put("temperatureUnit", lstControlResponses.get(0).getTextResponse());

                    controlResponseToRestitute = responseTemperatures;
                    break;

                case VALIDATION_START_CONFORMITY:
                case VALIDATION_STOP_CONFORMITY:
                case VALIDATION_RESULT_CONFORMITY:
                case BOOLEAN:
                    controlResponseToRestitute = lstControlResponses.get(0).getBoolResponse();
                    break;

                case VALIDATION_RESULT_HOUR:
                    controlResponseToRestitute = lstControlResponses.get(0).getNumResponse();
                    break;

                // Any type outside the validation and BOOLEAN cases, TEXT included, throws code 55
                // even though the list is not empty.
                default:
                    throw new PlatformException(55, "The type of response must be a VALIDATION_xxx.");
            }

        }

        return controlResponseToRestitute;
    }

    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        String response = null;

        // SUCCESS and FAILURE_MINOR both read as conforming, so a minor failure is not shown as a
        // failure; FAILURE reads as non-conforming, and any other state leaves the result null.
        if (EnumControlState.SUCCESS.equals(EnumControlState.getState(control.getState().getId()))
                || EnumControlState.FAILURE_MINOR.equals(EnumControlState.getState(control.getState().getId()))) {

            response = context.getResources().getString(R.string.value_conforme);
        } else if (EnumControlState.FAILURE.equals(EnumControlState.getState(control.getState().getId()))) {

            response = context.getResources().getString(R.string.value_non_conforme);
        }

        return response;
    }

}
