/*
 * Supplies the text-based converters with two ways to read a control's answer: from a list of
 * response beans already in memory, or from the responses stored for the control's tablet id. Both
 * take only the first entry's text and return null when there is nothing to read.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.text;

import com.seltaren.eezytrace.beans.controlFormat.converter.AbstractControlResponseConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

public abstract class AbstractTextControlFormatConverter extends AbstractControlResponseConverter {

    protected AbstractTextControlFormatConverter(EnumFormat format) {
        super(format);
    }

    @Override
    public String getResponseFromControl(List<ControlResponseViewBean> lstControlResponses, EnumTypeResponse typeResponse) throws PlatformException {

        String controlResponseToRestitute = null;

        // A null or empty list skips the type check and yields null without throwing; once the
        // list has entries, typeResponse must be non-null, since equals is called on it.
        if (lstControlResponses != null && !lstControlResponses.isEmpty()) {
            if (typeResponse.equals(EnumTypeResponse.TEXT)) {
                controlResponseToRestitute = lstControlResponses.get(0).getTextResponse();
            } else {
                throw new PlatformException(55, "The type of response must be an TEXT.");
            }
        }

        return controlResponseToRestitute;
    }

    @Override
    public String getResponse(ControlViewBean control) throws PlatformException {

        String controlResponseToRestitute = null;

        // Only the first stored response counts, and no rows or a null list from the DAO leave the
        // result null.
        List<ControlResponse> controlResponse = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
        if (controlResponse != null && !controlResponse.isEmpty()) {
            controlResponseToRestitute = controlResponse.get(0).getTextResponse();
        }

        return controlResponseToRestitute;
    }

}
