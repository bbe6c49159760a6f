/*
 * Shows a multi-probe temperature control from the first stored row of any type, as returned by
 * the inherited getResponse. A true boolean response replaces the reading with the
 * temperature_maintenance_degiv text. Otherwise the reading is shown with its unit when one is
 * stored. No stored row gives null.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.temperature;

import android.content.Context;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.ControlResponse;

/**
 * Control format converter used for temperature data and code retrieved by scanner connected by bluetooth.
 */
public class TemperatureMultiControlFormatConverter extends AbstractTemperatureBluetoothControlFormatConverter {

    /**
     * Constructor.
     */
    public TemperatureMultiControlFormatConverter() {
        super(EnumFormat.TEMPERATURE_MULTI);
    }

    @Override
    public String getResponseToString(final Context context, final ControlViewBean control) throws PlatformException {

        String strResponse = null;
        final Object response = getResponse(control);
        if (response != null) {
            // The cast relies on the inherited getResponse returning a ControlResponse.
            final ControlResponse controlResponse = (ControlResponse) response;

            if (controlResponse.getBoolResponse() != null && (controlResponse.getBoolResponse() == null
                    || controlResponse.getBoolResponse())) {
                strResponse = context.getString(R.string.temperature_maintenance_degiv);
            } else {
                final String temperature = String.valueOf(controlResponse.getNumResponse());
                final String unity = controlResponse.getTextResponse();

                // A missing unit shows the bare number instead of the formatted string.
                if (unity != null) {
                    strResponse = context.getString(R.string.temperature_result, temperature, unity);
                } else {
                    strResponse = temperature;
                }
            }
        }

        return strResponse;
    }

}
