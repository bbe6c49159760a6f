/*
 * Base class for temperature converters fed by a Bluetooth probe; it inherits the hour-temperature
 * behaviour and fixes how a stored reading is shown. getResponseToString reads only
 * TEMPERATURE-typed rows and formats the first row's numeric value and unit text with the
 * temperature_result string. getResponse returns the first stored row of any type, or null.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.temperature;

import android.content.Context;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.controlFormat.converter.hourtemperature.AbstractHeureTempConverter;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

/**
 * Canonical control format converter used for temperature data retrieved by bluetooth scanner.
 */
public abstract class AbstractTemperatureBluetoothControlFormatConverter extends AbstractHeureTempConverter {

    /**
     * Constructor.
     *
     * @param format : supported format.
     */
    protected AbstractTemperatureBluetoothControlFormatConverter(final EnumFormat format) {
        // The concrete subclass supplies the format it is registered for.
        super(format);
    }

    /** {@inheritDoc} */
    @Override
    public String getResponseToString(final Context context, final ControlViewBean control) throws PlatformException {

        final List<ControlResponse> responses = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.TEMPERATURE);

        // Both values default to empty strings, so the formatted text still renders when no
        // reading is stored.
        String temperature = "";
        String unity = "";
        if(responses != null && !responses.isEmpty()){
            final ControlResponse response = responses.get(0);

            temperature = String.valueOf(response.getNumResponse());
            unity = response.getTextResponse();
        }

        return context.getString(R.string.temperature_result, temperature, unity);
    }

    /** {@inheritDoc} */
    @Override
    public Object getResponse(final ControlViewBean control) throws PlatformException {
        // Unlike getResponseToString, no type filter is applied here, so the first row may be of
        // any response type.
        final List<ControlResponse> responses = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());

        Object response = null;
        if(responses != null && !responses.isEmpty()){
            response = responses.get(0);
        }

        return response;
    }
}
