/*
 * Renders a temperature component control as text, choosing the path by how many responses the
 * control bean holds in memory. With several, getTemperatureHourResponse reads the hour and
 * temperature rows from the database and combines them. With one, getResponseOfControlResponse
 * formats that view bean directly, giving a failure reason, an IoT delay message or the reading
 * with its unit. No responses give an empty string.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.temperature;

import android.content.Context;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.bean.data.iot.IotDataJsonBean;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

/**
 * Control format converter used for temperature data retrieved by scanner connected by bluetooth.
 */
public class TemperatureControlFormatConverter extends AbstractTemperatureBluetoothControlFormatConverter {

    private static final String PATTERN = "#";

    /**
     * Constructor.
     */
    public TemperatureControlFormatConverter() {
        super(EnumFormat.TEMPERATURE_COMPONENT);
    }

    /** {@inheritDoc} */
    @Override
    public String getResponseToString(final Context context, final ControlViewBean control) throws PlatformException {

        String strResponse;
        // The count comes from control.getResponses() in memory, while the multi-response path
        // then queries the database by tablet id.
        if(control.getResponses().size() > 1){
            strResponse = getTemperatureHourResponse(context, control);
        } else if(control.getResponses().size() == 1){
            strResponse = getResponseOfControlResponse(context, control.getResponses().get(0));
        } else {
            strResponse = "";
        }

        return strResponse;
    }

    /**
     * Methdo used to get the response of the control if a time response exist.
     *
     * @param context : the context.
     * @param control : the control to treat.
     *
     * @return values of responses filled.
     *
     * @throws DatabaseException : if an error occurs.
     */
    private String getTemperatureHourResponse(final Context context, final ControlViewBean control) throws DatabaseException {

        // The hour response stores minutes in its numeric value; FormaterHelper turns that into a
        // local time, and a missing value leaves the time empty.
        final List<ControlResponse> responses_time = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.HOUR);
        String time = "";
        if(responses_time != null && !responses_time.isEmpty()) {
            ControlResponse response = responses_time.get(0);

            if(response.getNumResponse() != null) {
                time = FormaterHelper.getLocalTimeFromMinutes(context, response.getNumResponse().longValue());
            }
        }

        final List<ControlResponse> responses_temp = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.TEMPERATURE);
        String temperature = "";
        String unity = "";
        if(responses_temp != null && !responses_temp.isEmpty()){
            final ControlResponse response = responses_temp.get(0);

            temperature = String.valueOf(response.getNumResponse());
            unity = response.getTextResponse();
        }

        // temperature_hour_result receives the temperature, unit and time in that order.
        return context.getString(R.string.temperature_hour_result, temperature, unity, time);
    }

    /**
     * Method used to get the string value(s) of a control.
     *
     * @param context : the parent context.
     * @param controlResponse : the control to treat.
     *
     * @return values of response filled.
     */
    public String getResponseOfControlResponse(final Context context, final ControlResponseViewBean controlResponse) {
        // A null response yields null rather than an empty string.
        if (controlResponse != null) {

            boolean error = false;
            // A true boolean response marks an error reading; false or null fall through to
            // temperature formatting.
            if ((controlResponse.getBoolResponse() != null && (controlResponse.getBoolResponse() == null
                    || controlResponse.getBoolResponse()))) {
                error = true;
            }

            if (error) {
                // The reason text is read from the JSON payload according to the control's type,
                // and the result is empty when there is none.
                final String reason = UIHelper.getReasonValueFromTemperatureResponse(controlResponse.getJsonResponse(), controlResponse.getControl().getTypeControl());

                String strResponse;
                if (reason != null) {
                    strResponse = reason;
                } else {
                    strResponse = "";
                }

                return strResponse;
            } else {
                String strResponse;

                final String temperature = String.valueOf(controlResponse.getNumResponse());
                final String unity = controlResponse.getTextResponse();

                // Only payloads containing the text zone are parsed as IoT data; the others are
                // formatted with their unit.
                if (controlResponse.getJsonResponse() != null && controlResponse.getJsonResponse().contains("zone")) {

                    String strZone = null;

                    final ObjectMapper mapper = new ObjectMapper();
                    // Lets a single JSON value be read where the bean expects an array, so
                    // single-item payloads still parse.
                    mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

                    try {
                        final IotDataJsonBean iotData = mapper.readValue(controlResponse.getJsonResponse(), IotDataJsonBean.class);

                        // Delay is expressed in minutes
                        if (iotData.getDelay() != null && (iotData.getDelay() == null ||
                                (iotData.getResponseDate().getTime() - iotData.getMeasureDate().getTime() - iotData.getDelay() * 60 * 1000L >= 0))) {
                            strZone = String.format(context.getString(R.string.iot_item_delay_passed_ongoing_item));
                        }

                    } catch (IOException exc) {

                    }

                    // A parse failure or a delay not yet reached leaves strZone null, and then the
                    // bare temperature without a unit is shown.
                    if (strZone != null) {
                        strResponse = strZone;
                    } else {
                        strResponse = temperature;
                    }
                } else {
                    // Without a unit only the number is shown, instead of the formatted string.
                    if (unity != null) {
                        strResponse = context.getString(R.string.temperature_result, temperature, unity);
                    } else {
                        strResponse = temperature;
                    }
                }

                return strResponse;
            }
        }
        return null;
    }

}
