/*
 * Defines what each control format converter provides: its format, a typed value taken from loaded
 * responses, a control's stored responses, and a display text for a control.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter;

import android.content.Context;

import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.List;

public interface ControlResponseConverter {

    EnumFormat getControlFormat();

    /**
     * The converters in this package mostly throw PlatformException when the type does not suit
     * their format. They return null when there is nothing to read.
     */
    Object getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException;

    Object getResponse(ControlViewBean control) throws PlatformException;

    String getResponseToString(Context context, ControlViewBean control) throws PlatformException;
}
