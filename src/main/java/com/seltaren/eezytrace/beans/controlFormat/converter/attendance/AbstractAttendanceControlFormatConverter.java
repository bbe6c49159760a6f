/*
 * Base converter for the attendance-summary formats, where each subclass only passes its own
 * format to the parent constructor and inherits the boolean reading and empty text form below.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.attendance;

import android.content.Context;

import com.seltaren.eezytrace.beans.controlFormat.converter.AbstractControlResponseConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.List;

public class AbstractAttendanceControlFormatConverter extends AbstractControlResponseConverter{

    protected AbstractAttendanceControlFormatConverter(EnumFormat format) {
        super(format);
    }

    /**
     * The type is checked only when the list has items, so a null or empty list returns null even
     * for a wrong type; with items, anything but BOOLEAN throws code 55 and only the first
     * response's boolean is returned.
     */
    @Override
    public Object getResponseFromControl(List<ControlResponseViewBean> controlResponse, EnumTypeResponse typeAttempted) throws PlatformException {
        if (controlResponse != null && !controlResponse.isEmpty()) {
            if(typeAttempted.equals(EnumTypeResponse.BOOLEAN)) {
                return controlResponse.get(0).getBoolResponse();
            } else {
                throw new PlatformException(55, "The type of response must be an BOOLEAN.");
            }
        }
        return null;
    }

    /**
     * No text form is produced for attendance formats: this always returns null, whatever the
     * control holds.
     */
    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        return null;
    }
}
