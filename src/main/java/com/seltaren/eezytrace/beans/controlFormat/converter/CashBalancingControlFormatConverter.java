/*
 * Returns the JSON field of the first CASH_BALANCING response and builds on the text converter
 * base. Only TEXT is accepted as the type, and no display string is produced.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter;

import android.content.Context;

import com.seltaren.eezytrace.beans.controlFormat.converter.text.AbstractTextControlFormatConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.List;

public class CashBalancingControlFormatConverter extends AbstractTextControlFormatConverter {

    public CashBalancingControlFormatConverter() {
        super(EnumFormat.CASH_BALANCING);
    }

    @Override
    public String getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
        // A null or empty list returns null before the type is checked, so a wrong type with no
        // responses does not throw.
        if ((responses != null) && (!responses.isEmpty())) {
            if (!type.equals(EnumTypeResponse.TEXT)) {
                throw new PlatformException(55,
                        "The type of response must be an TEXT.");
            }
            // The first response's JSON field is returned, and any further responses are ignored.
            return responses.get(0).getJsonResponse();
        }
        return null;
    }

    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        // No text form exists for this format, so callers always get null.
        return null;
    }
}
