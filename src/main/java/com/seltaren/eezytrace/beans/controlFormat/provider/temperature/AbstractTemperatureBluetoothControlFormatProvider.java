/*
 * Turns temperature readings into control responses for Bluetooth temperature formats. The reading
 * arrives as a map: "temperature", a Float, goes to the numeric response, "temperatureUnit" to the
 * text response, and device details to the JSON response. This is done both for stored
 * ControlResponse objects and for view beans. A scanned value instead becomes a NUMERIC response,
 * and its conformity against the control's limits sets the control state.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.temperature;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.controlFormat.provider.hourTemperature.AbstractHeureTempBluetoothBleControlFormatProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

public abstract class AbstractTemperatureBluetoothControlFormatProvider extends AbstractHeureTempBluetoothBleControlFormatProvider {

    protected AbstractTemperatureBluetoothControlFormatProvider(EnumFormat format) {
        super(format);
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse response, EnumTypeResponse typeResponse, Object temperature) throws PlatformException {
        // A null reading is rejected with code 50 before any response is obtained; the message
        // carries the control's tablet id.
        if (temperature == null) {
            throw new PlatformException((short) 50, "The response can't be null for control " + control.getIdOnTablet());
        }
        ControlResponse controlResponse;
        // An existing response is updated in place; otherwise ControlHelper supplies one for this
        // control and type.
        if (response == null) {
            controlResponse = ControlHelper.getControlResponse(control, typeResponse);
        } else {
            controlResponse = response;
        }
        // Only TEMPERATURE is accepted; any other type throws code 55.
        if (!typeResponse.equals(EnumTypeResponse.TEMPERATURE)) {
            throw new PlatformException((short) 55, "The type of response must be a TEMPERATURE.");
        }
        // The cast is unchecked: a reading that is not a Map throws ClassCastException, and a
        // missing key yields a null value for that field.
        final Map<String, Object> resultMap = (Map<String, Object>) temperature;
        Float temperatureBluetooth = (Float) resultMap.get("temperature");
        String sensor = (String) resultMap.get("temperatureUnit");
        String device_infos = (String) resultMap.get("device_infos");
        controlResponse.setNumResponse(temperatureBluetooth);
        controlResponse.setTextResponse(sensor);
        controlResponse.setJsonResponse(device_infos);
        return controlResponse;
    }

    @Override
    public ControlResponseViewBean createOrUpdateResponseViewBean(ControlViewBean control, ControlResponseViewBean response, EnumTypeResponse typeResponse, Object temperature) throws PlatformException {
        if (temperature == null) {
            throw new PlatformException((short) 50, "The response can't be null for control " + control.getIdOnTablet());
        }
        ControlResponseViewBean controlResponse;
        if (response == null) {
            controlResponse = ControlHelper.getControlResponseViewBean(control, typeResponse);
        } else {
            controlResponse = response;
        }
        if (!typeResponse.equals(EnumTypeResponse.TEMPERATURE)) {
            throw new PlatformException((short) 55, "The type of response must be a TEMPERATURE.");
        }
        final Map<String, Object> resultMap = (Map<String, Object>) temperature;
        Float temperatureBluetooth = (Float) resultMap.get("temperature");
        String sensor = (String) resultMap.get("temperatureUnit");
        // Unlike the stored-response version, the view bean falls back to "iot_data" when
        // "device_infos" is absent, and stays null if neither key is present.
        String device_infos = null;
        if (resultMap.get("device_infos") != null) {
            device_infos = (String) resultMap.get("device_infos");
        } else if (resultMap.get("iot_data") != null) {
            device_infos = (String) resultMap.get("iot_data");
        }
        controlResponse.setNumResponse(temperatureBluetooth);
        controlResponse.setTextResponse(sensor);
        controlResponse.setJsonResponse(device_infos);
        return controlResponse;
    }

    /**
     * The scanned value is turned into text and parsed as a float, so "4.5" becomes 4.5f. Text
     * that does not parse, including a null response read as "null", throws NumberFormatException.
     * The response type is NUMERIC, not TEMPERATURE.
     */
    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean controlViewBean, Object response,
                                                              User user, EnumBarCode type, ElementList elementList) throws PlatformException, ParseException {
        ControlResponseViewBean controlResponseViewBean = new ControlResponseViewBean();
        controlResponseViewBean.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.NUMERIC.getId()));
        controlResponseViewBean.setNumResponse(Float.valueOf(String.valueOf(response)));
        ControlState state;
        // NC_MAJOR gives a plain SUCCESS or FAILURE from ControlHelper.isSuccess against the min,
        // max and tolerances. NC_MINOR lets ControlHelper.isSuccessWithNcMinor return the state,
        // whose id is then loaded. Any other level, or none, leaves the state null.
        if (controlViewBean.getConformityLevel() == EnumConformityLevel.NC_MAJOR) {
            if (ControlHelper.isSuccess(Float.valueOf(String.valueOf(response)), controlViewBean.getMinValue(), controlViewBean.getMaxValue(), controlViewBean.getMinTolerance(), controlViewBean.getMaxTolerance())) {
                state = ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId());
            } else {
                state = ControlStateDAO.getInstance().findById(EnumControlState.FAILURE.getId());
            }
        } else if (controlViewBean.getConformityLevel() == EnumConformityLevel.NC_MINOR) {
            EnumControlState enumControlState = ControlHelper.isSuccessWithNcMinor(Float.valueOf(String.valueOf(response)), controlViewBean.getMinValue(), controlViewBean.getMaxValue(), controlViewBean.getMinTolerance(), controlViewBean.getMaxTolerance());
            state = ControlStateDAO.getInstance().findById(enumControlState.getId());
        } else {
            state = null;
        }
        // State, user and end date are written on every call, so a control with neither NC_MAJOR
        // nor NC_MINOR has its state set to null.
        controlViewBean.setState(state);
        controlViewBean.setUser(user);
        controlViewBean.setEndDate(new Date());
        return controlResponseViewBean;
    }

}
