/*
 * Shows a free-text control's answer as stored: the first stored text response, with no
 * translation, or null when the control has none.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.text;

import android.content.Context;

import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class TextControlFormatConverter extends AbstractTextControlFormatConverter {

    public TextControlFormatConverter() {
        super(EnumFormat.TEXT);
    }

    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        String response = null;
        // The inherited getResponse already returns a String, so the cast below only narrows the
        // declared type.
        Object responseObject = getResponse(control);

        if (responseObject != null) {
            response = (String) responseObject;
        }

        return response;
    }

}
