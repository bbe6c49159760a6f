/*
 * Shared base for providers whose control is answered by a single boolean.
 * getMainResponseFromControl copies the first BOOLEAN-typed response of a view bean into a map
 * keyed by EnumDataType.BOOLEAN. createOrUpdateResponse checks a new value and writes it into a
 * model response, getting one from ControlHelper when none is passed. Subclasses supply the
 * fragment, the extra accepted formats and the rule that turns responses into a state.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.bool;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.controlFormat.provider.AbstractControlFormatProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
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
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractBooleanControlFormatProvider extends AbstractControlFormatProvider{

    protected AbstractBooleanControlFormatProvider(EnumFormat format) {
        super(format);
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction controlType, ControlViewBean control) throws PlatformException {
        Map<EnumDataType,Object> responses = new HashMap<>();
        // Only the first BOOLEAN response is used. With none, the map is empty, while an
        // unanswered one still adds a BOOLEAN key with a null value.
        for(ControlResponseViewBean cResponse:control.getResponses()){
            // Matches on the response type's id rather than on the enum itself.
            if(cResponse.getTypeResponse().getId()== EnumTypeResponse.BOOLEAN.getId()){
                responses.put(EnumDataType.BOOLEAN,cResponse.getBoolResponse());
                break;
            }
        }
        return responses;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse cReponse, EnumTypeResponse enumTypeResponse, Object value) throws PlatformException {
        // A null value is rejected before any response is looked up or created.
        if(value == null){
            throw new PlatformException(50, "The response can't be null for control "+control.getIdOnTablet());
        }

        // The response is obtained before the type checks, so ControlHelper is still called when
        // the type or value is then rejected.
        if(cReponse==null){
            cReponse = ControlHelper.getControlResponse(control,enumTypeResponse);
        }

        if(!enumTypeResponse.equals(EnumTypeResponse.BOOLEAN)){
            throw new PlatformException(55,"The type of response must be an BOOLEAN.");
        }

        // Both checks use code 55. For example, the String "true" fails here even when the type is
        // BOOLEAN.
        if(!(value instanceof Boolean)){
            throw new PlatformException(55,"The response must be of type Boolean.");
        }

        cReponse.setBoolResponse((Boolean) value);
        return cReponse;
    }

    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean control, Object value, User user, EnumBarCode barCod, ElementList controlGaugingLastCSVFile) throws PlatformException, ParseException {
        // Bar-code input gives no response for boolean formats; the result is null.
        return null;
    }
}
