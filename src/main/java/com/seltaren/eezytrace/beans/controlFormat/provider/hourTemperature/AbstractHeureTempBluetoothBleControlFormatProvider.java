/*
 * Shared base for hour-plus-temperature formats that keep two response types on one control: an
 * HOUR number and a TEMPERATURE reading, which may instead be flagged as maintenance. Responses
 * are written from a map of named values, either onto the stored ControlResponse or onto the view
 * bean. They are read back into a map keyed by data type. State is graded from the TEMPERATURE
 * response, with the conformity level choosing between ControlHelper.isSuccess and
 * isSuccessWithNcMinor. A scanned value becomes a NUMERIC response, is graded the same way and
 * also closes the control. Subclasses choose the fragment and any extra compatible formats.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.hourTemperature;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.controlFormat.provider.AbstractControlFormatProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractHeureTempBluetoothBleControlFormatProvider extends AbstractControlFormatProvider {

    protected AbstractHeureTempBluetoothBleControlFormatProvider(EnumFormat pEnumFormat) {
        super(pEnumFormat);
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction pControl, ControlViewBean pControlViewBean) throws PlatformException {
        // Each data type key holds one value, so if several TEMPERATURE or HOUR responses exist,
        // the last one in list order wins.
        final Map<EnumDataType, Object> temperatureControlData = new HashMap<>();
        for (final ControlResponseViewBean r : pControlViewBean.getResponses()) {
            if (r.getTypeResponse().getId() == EnumTypeResponse.TEMPERATURE.getId()) {
                // FLOAT carries the temperature, STRING its unit or maintenance comment, and
                // BOOLEAN the maintenance flag; TEXT is added only when device JSON exists.
                temperatureControlData.put(EnumDataType.FLOAT, r.getNumResponse());
                temperatureControlData.put(EnumDataType.STRING, r.getTextResponse());
                temperatureControlData.put(EnumDataType.BOOLEAN, r.getBoolResponse());
                if (r.getJsonResponse() != null) {
                    temperatureControlData.put(EnumDataType.TEXT, r.getJsonResponse());
                }
            } else if (r.getTypeResponse().getId() == EnumTypeResponse.HOUR.getId()) {
                // The hour float is truncated to a long under NUMBER, e.g. 14.75 becomes 14; this
                // needs a non-null numeric response.
                temperatureControlData.put(EnumDataType.NUMBER, r.getNumResponse().longValue());
            }
        }

        return temperatureControlData;
    }

    @Override
    public EnumControlState getState(ControlViewBean pControlViewBean) throws PlatformException {
        // Stays ONGOING if no TEMPERATURE response has a non-null flag, or if the flag is false
        // and the conformity level is neither NC_MAJOR nor NC_MINOR.
        EnumControlState enumControlState = EnumControlState.ONGOING;
        final List<ControlResponseViewBean> responses = pControlViewBean.getResponses();
        for (ControlResponseViewBean r : responses) {
            if (r.getEnumTypeResponse() == EnumTypeResponse.TEMPERATURE) {
                if (r != null && r.getBoolResponse() != null) {
                    // A true flag gives SUCCESS but does not break, so a later TEMPERATURE
                    // response with a false flag can still overwrite it.
                    if (r.getBoolResponse()) {
                        enumControlState = EnumControlState.SUCCESS;
                    } else if (pControlViewBean.getConformityLevel() == EnumConformityLevel.NC_MAJOR) {
                        // Under NC_MAJOR the reading is pass or fail against min, max and
                        // tolerances, and the loop stops at this response.
                        final boolean success = ControlHelper.isSuccess(
                                r.getNumResponse(),
                                pControlViewBean.getMinValue(),
                                pControlViewBean.getMaxValue(),
                                pControlViewBean.getMinTolerance(),
                                pControlViewBean.getMaxTolerance());
                        enumControlState = success ? EnumControlState.SUCCESS : EnumControlState.FAILURE;
                        break;
                    } else if (pControlViewBean.getConformityLevel() == EnumConformityLevel.NC_MINOR) {
                        // Under NC_MINOR the helper returns the state directly instead of a pass
                        // or fail boolean.
                        enumControlState = ControlHelper.isSuccessWithNcMinor(
                                r.getNumResponse(),
                                pControlViewBean.getMinValue(),
                                pControlViewBean.getMaxValue(),
                                pControlViewBean.getMinTolerance(),
                                pControlViewBean.getMaxTolerance());
                        break;
                    }
                }
            }
        }

        return enumControlState;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control command, ControlResponse response, EnumTypeResponse typeResponse, Object responseValue)
            throws PlatformException {
        // Null is rejected before any response is looked up or created.
        if (responseValue == null) {
            throw new PlatformException(50, "The response can't be null for control " + command.getIdOnTablet());
        }
        // Reuses the given response or gets a new one for this control and type from
        // ControlHelper.
        if (response == null) {
            response = ControlHelper.getControlResponse(command, typeResponse);
        }
        // HOUR values must be a Number and are stored as float; a type other than HOUR or
        // TEMPERATURE returns the response without setting any value.
        if (typeResponse.equals(EnumTypeResponse.HOUR)) {
            if (responseValue instanceof Number) {
                Float valueHour = ((Number) responseValue).floatValue();
                response.setNumResponse(valueHour);
            } else {
                throw new PlatformException(55, "The response must be of type Number.");
            }
        } else if (typeResponse.equals(EnumTypeResponse.TEMPERATURE)) {
            // For TEMPERATURE the value must be a Map with string keys, and each entry must match
            // its cast, e.g. a Double under temperature fails the Float cast.
            final Map<String, Object> data = (Map<String, Object>) responseValue;
            Float temperature;
            final Boolean temperatureMaintenance = (Boolean) data.get("temperatureMaintenance");
            // A false flag means a measured reading, so temperature, unit and device JSON are
            // stored; a true or missing flag takes the maintenance branch, which clears the number
            // and stores the comment as text.
            if (temperatureMaintenance != null && !temperatureMaintenance) {
                temperature = (Float) data.get("temperature");
                String temperatureUnit = (String) data.get("temperatureUnit");
                String jsonResponse = (String) data.get("device_infos");
                response.setNumResponse(temperature);
                response.setTextResponse(temperatureUnit);
                response.setJsonResponse(jsonResponse);
            } else {
                response.setNumResponse(null);
                final String jsonResponse = (String) data.get("device_infos");
                response.setJsonResponse(jsonResponse);
                response.setTextResponse((String) data.get("temperatureMaintenanceComment"));
            }
            // The flag is stored as given, so a missing flag is saved as null even though the
            // maintenance branch was taken.
            response.setBoolResponse(temperatureMaintenance);
        }
        return response;
    }

    @Override
    public ControlResponseViewBean createOrUpdateResponseViewBean(ControlViewBean command, ControlResponseViewBean responseViewBeanFromDB, EnumTypeResponse typeResponse, Object responseValue)
            throws PlatformException {
        // Same flow as createOrUpdateResponse but writes to the view bean, creating one through
        // ControlHelper when none came from the database.
        if (responseValue == null) {
            throw new PlatformException(50, "The response can't be null for control " + command.getIdOnTablet());
        }
        if (responseViewBeanFromDB == null) {
            responseViewBeanFromDB = ControlHelper.getControlResponseViewBean(command, typeResponse);
        }

        if (typeResponse.equals(EnumTypeResponse.HOUR)) {
            if (responseValue instanceof Number) {
                final Float valueHour = ((Number) responseValue).floatValue();
                responseViewBeanFromDB.setNumResponse(valueHour);
            } else {
                throw new PlatformException(55, "The response must be of type Number.");
            }
        } else if (typeResponse.equals(EnumTypeResponse.TEMPERATURE)) {
            final Map<String, Object> data = (Map<String, Object>) responseValue;
            Float temperature;
            final Boolean temperatureMaintenance = (Boolean) data.get("temperatureMaintenance");
            if (temperatureMaintenance != null && !temperatureMaintenance) {
                temperature = (Float) data.get("temperature");
                final String temperatureUnit = (String) data.get("temperatureUnit");
                String jsonResponse = null;
                // Device JSON comes from device_infos when present, else from iot_data, else stays
                // null; createOrUpdateResponse reads device_infos only.
                if (data.get("device_infos") != null) {
                    jsonResponse = (String) data.get("device_infos");
                } else if (data.get("iot_data") != null) {
                    jsonResponse = (String) data.get("iot_data");
                }
                responseViewBeanFromDB.setNumResponse(temperature);
                responseViewBeanFromDB.setTextResponse(temperatureUnit);
                responseViewBeanFromDB.setJsonResponse(jsonResponse);
            } else {
                // In the maintenance branch the number is cleared and the comment goes into the
                // text field, while device JSON uses the same fallback.
                responseViewBeanFromDB.setNumResponse(null);
                String jsonResponse = null;
                if (data.get("device_infos") != null) {
                    jsonResponse = (String) data.get("device_infos");
                } else if (data.get("iot_data") != null) {
                    jsonResponse = (String) data.get("iot_data");
                }
                responseViewBeanFromDB.setJsonResponse(jsonResponse);
                responseViewBeanFromDB.setTextResponse((String) data.get("temperatureMaintenanceComment"));
            }
            responseViewBeanFromDB.setBoolResponse(temperatureMaintenance);
        }
        return responseViewBeanFromDB;
    }

    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean pControlViewBean, Object pResponseValue, User pUser, EnumBarCode pEnumBarCode, ElementList elementList) throws PlatformException, ParseException {
        ControlResponseViewBean r = new ControlResponseViewBean();
        // As in the hour base, the scanned response is typed NUMERIC and its value is parsed from
        // the data's string form.
        r.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.NUMERIC.getId()));
        r.setNumResponse(Float.valueOf(String.valueOf(pResponseValue)));
        // cState stays null when the conformity level is neither NC_MAJOR nor NC_MINOR, and that
        // null is still set on the control below.
        ControlState cState = null;

        // NC_MAJOR maps the pass or fail result to the SUCCESS or FAILURE entity; NC_MINOR lets
        // the helper pick the state.
        if (pControlViewBean.getConformityLevel() == EnumConformityLevel.NC_MAJOR) {
            boolean success = ControlHelper.isSuccess(
                    Float.valueOf(String.valueOf(pResponseValue)),
                    pControlViewBean.getMinValue(),
                    pControlViewBean.getMaxValue(),
                    pControlViewBean.getMinTolerance(),
                    pControlViewBean.getMaxTolerance());

            cState = success ?
                    ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()) :
                    ControlStateDAO.getInstance().findById(EnumControlState.FAILURE.getId());
        } else if (pControlViewBean.getConformityLevel() == EnumConformityLevel.NC_MINOR) {
            final EnumControlState enumControlState = ControlHelper.isSuccessWithNcMinor(
                    Float.valueOf(String.valueOf(pResponseValue)),
                    pControlViewBean.getMinValue(),
                    pControlViewBean.getMaxValue(),
                    pControlViewBean.getMinTolerance(),
                    pControlViewBean.getMaxTolerance());

            cState = ControlStateDAO.getInstance().findById(enumControlState.getId());
        }

        // The control is closed with this user and the current time whatever the grading outcome.
        pControlViewBean.setState(cState);
        pControlViewBean.setUser(pUser);
        pControlViewBean.setEndDate(new Date());
        return r;
    }
}
