/*
 * Shared base for hour-style control formats. It returns no main response data and writes HOUR
 * responses as floats. It also turns a scanned barcode value into a numeric response and closes
 * the control. createOrUpdateResponse reuses the response it is given, or builds one through
 * ControlHelper, and accepts only HOUR with a Number value. createResponseFromCodeBare parses the
 * scanned data through its text form into a Float and grades it against the control's min, max and
 * tolerances. It then stamps state, user and end date on the control bean. Subclasses supply the
 * fragment and the state rule.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.hour;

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
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Hour Format
 */
public abstract class AbstractHourControlFormatProvider extends AbstractControlFormatProvider {

    protected AbstractHourControlFormatProvider(EnumFormat pFormat) {
        super(pFormat);
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction pControl, ControlViewBean pControlViewBean) throws PlatformException {
        // Hour formats expose no main response data, so callers get an empty, mutable map.
        return new HashMap<>();
    }

    /**
     * For Hour Format, the response must be a number
     * @param command
     * @param response
     * @param typeResponse
     */
    @Override
    public ControlResponse createOrUpdateResponse(Control command, ControlResponse response, EnumTypeResponse typeResponse, Object responseValue)
            throws PlatformException {
        // A null value is rejected before any response is created, so no blank response is built
        // for the control.
        if (responseValue == null) {
            throw new PlatformException(50, "The response can't be null for control " + command.getIdOnTablet());
        }
        // When no existing response is passed, a new one is obtained from ControlHelper for this
        // control and type; otherwise the given one is updated in place.
        if (response == null) {
            response = ControlHelper.getControlResponse(command, typeResponse);
        }
        // Only HOUR is accepted; any other type, or a non-Number value for HOUR, ends with error
        // code 55.
        if (typeResponse.equals(EnumTypeResponse.HOUR)) {
            if (responseValue instanceof Number) {
                // Any Number subtype is narrowed to float, e.g. an Integer 90 becomes 90.0f and a
                // Double 1.5 becomes 1.5f.
                Float valueHour = ((Number) responseValue).floatValue();
                response.setNumResponse(valueHour);
            } else {
                throw new PlatformException(55, "The response must be of type Number.");
            }
        } else {
            throw new PlatformException(55, "The type of response must be an HOUR.");
        }
        return response;
    }

    /**
     * Create a controlResponse from a codeBare and update the control status
     * @param ctrl
     * @param data
     * @param user
     * @return the created response
     * @throws PlatformException
     */
    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean ctrl, Object data, User user, EnumBarCode barCodeType, ElementList element) throws PlatformException, ParseException {
        // The returned response is typed NUMERIC, not HOUR, and is not attached to the control
        // here.
        ControlResponseViewBean r = new ControlResponseViewBean();
        r.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.NUMERIC.getId()));
        // The data goes through its string form, so an Integer 12 and a String "12.5" both parse;
        // text that is not a number throws NumberFormatException.
        r.setNumResponse(Float.valueOf(String.valueOf(data)));
        // NC-minor grading is applied whatever the control's conformity level, and the returned
        // enum id is then looked up as a ControlState entity.
        final EnumControlState enumControlState = ControlHelper.isSuccessWithNcMinor(
                Float.valueOf(String.valueOf(data)),
                ctrl.getMinValue(),
                ctrl.getMaxValue(),
                ctrl.getMinTolerance(),
                ctrl.getMaxTolerance());
        ctrl.setState(ControlStateDAO.getInstance().findById(enumControlState.getId()));
        ctrl.setUser(user);
        // The control is marked finished at the current time by the given user.
        ctrl.setEndDate(new Date());

        return r;
    }
}
