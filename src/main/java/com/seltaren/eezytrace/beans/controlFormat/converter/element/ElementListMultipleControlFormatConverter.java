/*
 * Converts the responses of an ELEMENT_LIST_MULTIPLE control into a short summary: the first
 * response's element label, followed by a count of the remaining responses. Incoming responses are
 * accepted only when they are of ELEMENT type.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.element;

import android.content.Context;

import com.seltaren.eezytrace.beans.controlFormat.converter.AbstractControlResponseConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

public class ElementListMultipleControlFormatConverter extends AbstractControlResponseConverter {

    /**
     * Constructor
     */
    public ElementListMultipleControlFormatConverter() {
        super(EnumFormat.ELEMENT_LIST_MULTIPLE);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getResponseToString(Context context, ControlViewBean controlViewBean) throws PlatformException {
        String txt = null;
        List<ControlResponse> objectResponse = (List<ControlResponse>) this.getResponse(controlViewBean);
        if (objectResponse != null) {
            txt = "";
            // Counts every response, while only the first one contributes its element label.
            int ie = 0;
            for (ControlResponse oResponse : objectResponse) {
                ie++;
                if (ie < 2) {
                    if (!txt.isEmpty()) {
                        txt += "\n";
                    }
                    txt += oResponse.getElement().getLabel();
                }
            }
            // For three responses labelled A, B and C, the loop leaves ie at 3, so the result is A
            // ( + 2 ). A single response gives just its label, and an empty list gives an empty
            // string.
            if (ie >= 2) {
                ie--;
                txt += " ( + " + ie + " )";
            }
        }
        return txt;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ControlResponseViewBean> getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse enumTypeResponse)
            throws PlatformException {
        // Only ELEMENT responses are accepted, otherwise error code 55; the list is returned as it
        // is.
        if (!enumTypeResponse.equals(EnumTypeResponse.ELEMENT)) {
            throw new PlatformException(55, "The type of response must be an ELEMENT.");
        }
        return responses;
    }

}
