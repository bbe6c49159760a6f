/*
 * Holds the shared logic for the qrcode interpreter converters, whose subclasses only choose their
 * EnumFormat. Both directions work on the first response alone. The display text is the label of
 * that response's instance. The outgoing value is a map built from its element type and its
 * instance.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.qrcode;

import android.content.Context;

import com.seltaren.eezytrace.beans.controlFormat.converter.AbstractControlResponseConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstracct helper class to build control format for qrcode interpreter *
 */
abstract class AbstractQrcodeInterpreterControlFormatConverter extends AbstractControlResponseConverter {

    /**
     * Constructor
     */
    protected AbstractQrcodeInterpreterControlFormatConverter(EnumFormat enumFormat) {
        super(enumFormat);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getResponseToString(Context context, ControlViewBean controlViewBean) throws PlatformException {
        String txt = null;
        // The result of getResponse is cast to ArrayList, so for these formats it has to come back
        // as that concrete list type.
        ArrayList<ControlResponse> objectResponse = (ArrayList<ControlResponse>) this.getResponse(controlViewBean);
        if (objectResponse != null) {
            txt = objectResponse.get(0).getInstance().getLabel();
        }
        return txt;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse typeResponse) throws PlatformException {
        Object oResponse = null;
        // A null or empty list returns null before the type is checked, so it never triggers the
        // INSTANCE error.
        if (responses != null && !responses.isEmpty()) {
            if (!typeResponse.equals(EnumTypeResponse.INSTANCE)) {
                throw new PlatformException(55, "The type of response must be INSTANCE.");
            }
            // The map carries the first response under the keys elementType and instance_resp;
            // later responses are ignored.
            Map<String, Object> mapResponse = new HashMap<>();
            mapResponse.put("elementType", responses.get(0).getElementType());
            mapResponse.put("instance_resp", responses.get(0).getInstance());
            oResponse = mapResponse;
        }
        return oResponse;
    }

}
