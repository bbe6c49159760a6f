/*
 * Base for date-based control formats. Each subclass only picks its fragment and the set of
 * formats it accepts as compatible. Responses of type DATE hold a Date and responses of type HOUR
 * hold a float. The main response and the state both look only at DATE responses. A scanned
 * barcode is turned into a DATE response. As a side effect the control is marked SUCCESS, stamped
 * with the current user and given the current time as its end date. createOrUpdateResponse reuses
 * the given response or gets a new one from ControlHelper. It then rejects null values, types
 * other than DATE or HOUR, and values that are neither Date nor Number.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.date;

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
import com.seltaren.eezytrace.helper.FormaterHelper;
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

public abstract class AbstractDateControlFormatProvider extends AbstractControlFormatProvider {

    protected AbstractDateControlFormatProvider(EnumFormat format) {
        super(format);
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction, ControlViewBean controlViewBean) throws PlatformException {
        Map<EnumDataType, Object> map = new HashMap<>();

        for (ControlResponseViewBean response : controlViewBean.getResponses()) {
            // Matching is by type id, and only the first DATE response counts. HOUR responses
            // never appear in the map, and an empty response list gives an empty map.
            if (response.getTypeResponse().getId() == EnumTypeResponse.DATE.getId()) {
                    map.put(EnumDataType.DATE, response.getDateResponse());
                    break;
                }
            }

        return map;
    }

    @Override
    public EnumControlState getState(ControlViewBean controlViewBean) throws PlatformException {
        EnumControlState state = EnumControlState.ONGOING;
        List<ControlResponseViewBean> responses = controlViewBean.getResponses();
        // HOUR responses alone leave the control ONGOING. Only an enum type of DATE marks it
        // SUCCESS, and whether the date value is null is not checked here.
        for (ControlResponseViewBean response : responses) {
                if (response.getEnumTypeResponse() == EnumTypeResponse.DATE) {
                    state = EnumControlState.SUCCESS;
                    break;
                }
            }
        return state;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse existingResponse, EnumTypeResponse typeResponse, Object valeurResponse) throws PlatformException {
        if(valeurResponse == null) {
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }

        ControlResponse controlResponse = existingResponse;

        if (existingResponse == null) {
            controlResponse = ControlHelper.getControlResponse(control, typeResponse);
        }

        if(!typeResponse.equals(EnumTypeResponse.DATE) && !typeResponse.equals(EnumTypeResponse.HOUR)) {
            throw new PlatformException(55,"The type of response must be an DATE or HOUR");
        }
        // Any Number subclass is accepted, because the HOUR branch converts it with floatValue.
        if(!(valeurResponse instanceof Date) && !(valeurResponse instanceof Number)) {
            throw new PlatformException(55,"The response must be of type Date or Number");
        }

        // DATE stores the value as a Date. HOUR stores its float form, so an Integer 90 becomes
        // 90.0f in numResponse.
        if(typeResponse.equals(EnumTypeResponse.DATE)) {
            controlResponse.setDateResponse((Date)valeurResponse);
        } else {
            controlResponse.setNumResponse(((Number)valeurResponse).floatValue());
        }
        return controlResponse;
    }

    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean control, Object valueCodeBare, User currentUser, EnumBarCode enumBarCode, ElementList elementList) throws PlatformException, ParseException {
        ControlResponseViewBean response = new ControlResponseViewBean();
        // The response carries the stored DATE TypeResponse entity, fetched by id, rather than the
        // enum itself.
        response.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.DATE.getId()));
        // The barcode value is cast to String before FormaterHelper parses it, so any other object
        // type fails with a ClassCastException.
        response.setDateResponse(FormaterHelper.getDateFromCodeBare((String) valueCodeBare));

        // The control bean is changed in place, while the response is only returned. Adding it to
        // the control's responses is left to the caller.
        control.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));
        control.setUser(currentUser);
        control.setEndDate(new Date());

        return response;
    }
}
