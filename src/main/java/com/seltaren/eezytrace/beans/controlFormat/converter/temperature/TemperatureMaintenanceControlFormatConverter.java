/*
 * Handles a control that records both a maintenance flag and a temperature. getResponse returns
 * every stored row or null. getResponseFromControl maps the first view bean's maintenance flag, or
 * its temperature and unit, depending on the requested type. getResponseToString queries the
 * maintenance and temperature rows separately and joins whatever text each one produces.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.temperature;

import android.content.Context;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.beans.controlFormat.converter.AbstractControlResponseConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Control format converter used for temperature maintenance.
 */
public class TemperatureMaintenanceControlFormatConverter extends AbstractControlResponseConverter {

    /**
     * Constructor.
     */
    public TemperatureMaintenanceControlFormatConverter() {
        super(EnumFormat.TEMPERATURE_MAINTENANCE);
    }

    /** {@inheritDoc} */
    @Override
    public Object getResponse(final ControlViewBean control) throws PlatformException {
        final List<ControlResponse> responses = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
        // Returns the whole list, not just the first row, with an empty result normalised to null.
        return responses != null && !responses.isEmpty() ? responses : null;
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, Object> getResponseFromControl(final List<ControlResponseViewBean> responses, final EnumTypeResponse typeResp)
            throws PlatformException {


        if(responses  != null && !responses.isEmpty()) {
            // Only MAINTENANCE and TEMPERATURE are accepted; any other type fails with error code
            // 55.
            if(!typeResp.equals(EnumTypeResponse.MAINTENANCE) && !typeResp.equals(EnumTypeResponse.TEMPERATURE)){
                throw new PlatformException(55, "The type of response must be TEMPERATURE.");
            }

            final Map<String, Object> params = new HashMap<>();

            // Exactly one of the two blocks runs, so the map holds either the maintenance key or
            // the two temperature keys.
            if(typeResp.equals(EnumTypeResponse.MAINTENANCE)) {
                params.put("temperatureMaintenance", responses.get(0).getBoolResponse());
            }

            if(typeResp.equals(EnumTypeResponse.TEMPERATURE)) {
                params.put("temperature", responses.get(0).getNumResponse());
                params.put("temperatureUnit", responses.get(0).getTextResponse());
            }
            return params;
        }
        return null;
    }

    @Override
    public String getResponseToString(final Context context, final ControlViewBean control) throws PlatformException {
        final List<ControlResponse> responses_maintenance = ControlResponseDAO.getInstance().
                findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.MAINTENANCE);
        String maintenance_response = "";

        if(responses_maintenance != null && !responses_maintenance.isEmpty()) {
            ControlResponse response = responses_maintenance.get(0);

            // Only a true maintenance flag produces text, taken from the reason in the JSON
            // payload; false, null or a missing reason leave the text empty.
            if(response.getBoolResponse() != null && response.getBoolResponse()) {
                String reason = UIHelper.getReasonValueFromTemperatureResponse(response.getJsonResponse(), control.getTypeControl());

                if(reason != null) {
                    maintenance_response = reason;
                }
            }
        }

        final List<ControlResponse> responses_temp = ControlResponseDAO.getInstance().
                findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.TEMPERATURE);
        String temp_response = "";

        if(responses_temp != null && !responses_temp.isEmpty()){
            final ControlResponse response = responses_temp.get(0);

            final String temperature = String.valueOf(response.getNumResponse());
            final String unity = response.getTextResponse();

            // The first temperature row is formatted with its unit through temperature_result.
            temp_response = context.getString(R.string.temperature_result, temperature, unity);
        }

        // When both parts have text they are joined by date_nc_result; with only a maintenance
        // reason, that reason is returned alone; otherwise the temperature text is returned, which
        // is empty when neither part exists.
        if(maintenance_response.length() > 0 && temp_response.length() > 0) {

            return context.getString(R.string.date_nc_result, maintenance_response, temp_response);
        } else if(maintenance_response.length() > 0 && temp_response.length() == 0) {

            return maintenance_response;
        } else {

            return temp_response;
        }
    }
}
