/*
 * Base class for the validation duration/temperature control formats. It turns typed input values
 * into fields of a ControlResponse and derives a control's state from its BOOLEAN response.
 * createOrUpdateResponse first rejects a null value, then obtains a response if none was passed
 * in. It then checks the response type against nine accepted types and unpacks the value according
 * to that type. getState reads only the first BOOLEAN response, while the main-response and
 * barcode hooks produce nothing. Subclasses choose the managed format through the constructor.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.validationDurationTemperature;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.controlFormat.provider.AbstractControlFormatProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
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

public abstract class AbstractValidationDurationTemperatureControlFormatProvider extends AbstractControlFormatProvider {

    /**
     * The concrete subclass chooses the format, and it is passed unchanged to the base provider.
     */
    protected AbstractValidationDurationTemperatureControlFormatProvider(EnumFormat mManagedFormat) {
        super(mManagedFormat);
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction data, ControlViewBean control) throws PlatformException {
        // Callers get a fresh, empty, modifiable map, never null, so this format contributes no
        // main-response data.
        return new HashMap<>();
    }

    @Override
    public EnumControlState getState(ControlViewBean cvb) throws PlatformException {
        // The loop below needs getResponses() to be non-null, because a null list would throw
        // before any state is chosen.
        List<ControlResponseViewBean> responses = cvb.getResponses();
        // This default is returned when no BOOLEAN response exists, for example when only hour and
        // temperature responses have been recorded.
        EnumControlState stateResult = EnumControlState.ONGOING;

        for (ControlResponseViewBean response : responses) {
            if (response.getEnumTypeResponse() == EnumTypeResponse.BOOLEAN) {
                // A BOOLEAN response with a null value (not yet answered) leaves the control ONGOING.
                stateResult = response.getBoolResponse() == null ? EnumControlState.ONGOING : (response.getBoolResponse() ? EnumControlState.SUCCESS : EnumControlState.FAILURE);
                // Only the first BOOLEAN response decides the state; any later BOOLEAN responses
                // in the list are ignored.
                break;
            }

        }
        return stateResult;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse response, EnumTypeResponse typeResponse, Object value) throws PlatformException {
        // The null check runs before a response is obtained, so a null value never creates a
        // ControlResponse.
        if (value == null) {
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }

        // When the caller passes an existing response, it is updated in place; otherwise
        // ControlHelper supplies one for this control and type.
        if (response == null) {
            response = ControlHelper.getControlResponse(control, typeResponse);
        }

        // Any type outside these nine fails here with code 55 before the switch runs; this
        // includes every non-VALIDATION type other than BOOLEAN.
        if (!(typeResponse.equals(EnumTypeResponse.VALIDATION_START_TEMPERATURE)
                || typeResponse.equals(EnumTypeResponse.VALIDATION_START_HOUR)
                || typeResponse.equals(EnumTypeResponse.VALIDATION_START_CONFORMITY)
                || typeResponse.equals(EnumTypeResponse.VALIDATION_STOP_TEMPERATURE)
                || typeResponse.equals(EnumTypeResponse.VALIDATION_STOP_HOUR)
                || typeResponse.equals(EnumTypeResponse.VALIDATION_STOP_CONFORMITY)
                || typeResponse.equals(EnumTypeResponse.VALIDATION_RESULT_HOUR)
                || typeResponse.equals(EnumTypeResponse.VALIDATION_RESULT_CONFORMITY)
                || typeResponse.equals(EnumTypeResponse.BOOLEAN))) {
            throw new PlatformException(55, "The type of response must be a VALIDATION_xxx or BOOLEAN.");
        }

        switch (typeResponse) {
            case VALIDATION_START_HOUR:
            case VALIDATION_STOP_HOUR:
                // For hour types the value must be a Map with a Date under "validationDate" and a
                // Float under "validationHour". For example, {validationDate: d, validationHour:
                // 1.5f} sets dateResponse to d and numResponse to 1.5. Values of other types throw
                // ClassCastException, and a missing key passes null to the setter.
                Map<String, Object> hourMap = (Map<String, Object>) value;
                Date hourDate = (Date) hourMap.get("validationDate");
                Float numHour = (Float) hourMap.get("validationHour");

                response.setDateResponse(hourDate);
                response.setNumResponse(numHour);
                break;
            case VALIDATION_START_TEMPERATURE:
            case VALIDATION_STOP_TEMPERATURE:
                // For temperature types the map holds a Float under "temperature" and a String
                // unit under "temperatureUnit". For example, a value of 3.5f is stored as
                // numResponse, and the unit is stored as textResponse.
                Map<String, Object> temperatureMap = (Map<String, Object>) value;
                Float temperature = (Float) temperatureMap.get("temperature");
                String unit = (String) temperatureMap.get("temperatureUnit");

                response.setNumResponse(temperature);
                response.setTextResponse(unit);
                break;
            case VALIDATION_RESULT_HOUR:
                // Unlike the start and stop hours, the result hour arrives as a bare Float rather
                // than a map; a Double or Integer here throws ClassCastException.
                response.setNumResponse((Float) value);
                break;
            case VALIDATION_START_CONFORMITY:
            case VALIDATION_STOP_CONFORMITY:
            case VALIDATION_RESULT_CONFORMITY:
            case BOOLEAN:
                // All three conformity types and BOOLEAN share this branch, so each of them must
                // be passed a Boolean.
                response.setBoolResponse((Boolean) value);
                break;
            default:
                throw new PlatformException(55, "No type of response is matching.");
        }

        // The method returns the same object it filled in: either the caller's response or the one
        // obtained from ControlHelper.
        return response;
    }

    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean crtControl, Object response, User crtUser, EnumBarCode crtBarCodeType, ElementList elList) throws PlatformException, ParseException {
        // A barcode scan yields no response for these formats, so this method returns null.
        return null;
    }
}
