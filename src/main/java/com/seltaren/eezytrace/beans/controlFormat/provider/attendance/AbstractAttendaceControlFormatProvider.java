/*
 * Shared base for the attendance summary providers. It passes its format to the base provider and
 * answers the response-related calls without data. getMainResponseFromControl gives an empty map,
 * while createOrUpdateResponse, createResponseFromCodeBare and getState give null. Subclasses only
 * pick the format and the fragment class that shows it.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.attendance;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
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
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAttendaceControlFormatProvider extends AbstractControlFormatProvider{
    protected AbstractAttendaceControlFormatProvider(EnumFormat format) {
        super(format);
    }

    /**
     * Accepts exactly the formats the base class accepts and no others.
     */
    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        if(super.isComptatibleFormat(format)){
            return true;
        }
        return false;
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction controlType, ControlViewBean control) throws PlatformException {
        // A new empty map on each call, so a caller that adds entries to it changes nothing held
        // by this provider.
        return new HashMap<>();
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse cReponse, EnumTypeResponse enumTypeResponse, Object value) throws PlatformException {
        // Null for any input, including a null value; unlike the boolean providers, nothing is
        // checked and no exception is thrown.
        return null;
    }

    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean control, Object value, User user, EnumBarCode barCod, ElementList controlGaugingLastCSVFile) throws PlatformException, ParseException {
        return null;
    }

    @Override
    public EnumControlState getState(ControlViewBean controlViewBean) throws PlatformException {
        // A caller asking for the state of an attendance control gets null, not ONGOING or any
        // other EnumControlState.
        return null;
    }
}
