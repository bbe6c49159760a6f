/*
 * Serves the CUSTOM_WIDGET format, whose display text comes from CustomWidgetService for the given
 * control. Taking a value from a response list always returns null. Loading stored responses uses
 * the base class DAO query.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter;

import android.content.Context;

import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.mvp.service.widget.CustomWidgetService;

import java.util.List;

public class CustomWidgetControlFormatConverter extends AbstractControlResponseConverter {

    public CustomWidgetControlFormatConverter() {
        super(EnumFormat.CUSTOM_WIDGET);
    }

    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        // The context is not used here; only the control is passed to the service.
        return CustomWidgetService.getInstance().getStringTextResultState(control);
    }

    @Override
    public Object getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
        return null;
    }
}
