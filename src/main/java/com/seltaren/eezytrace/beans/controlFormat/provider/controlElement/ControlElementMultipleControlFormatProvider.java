/*
 * Provider for the multiple control-element format, in which several list entries can be picked
 * for one control. Each picked ControlElement maps to its own ControlResponse. After the null,
 * type and class checks, ControlResponseDAO is searched for a response already tying this control,
 * type and element together. A match is reused unchanged. Otherwise a new ControlResponse is built
 * around the TypeResponse loaded by id and given the element. So picking the same element twice
 * returns the stored response rather than adding a second one.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.controlElement;

import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

public class ControlElementMultipleControlFormatProvider extends AbstractControlElementControlFormatProvider {

    public ControlElementMultipleControlFormatProvider() {
        super(EnumFormat.CONTROL_ELEMENT_MULTIPLE);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // Adds no other formats to the superclass check, unlike the single-element provider, which
        // also accepts this format.
        return super.isComptatibleFormat(format);
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse existingResponse, EnumTypeResponse typeResponse, Object valeurResponse) throws PlatformException {
        if(valeurResponse == null) {
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }

        ControlResponse controlResponse = existingResponse;

        if (existingResponse == null) {
            ControlHelper.getControlResponse(control, typeResponse);
        }

        if(!typeResponse.equals(EnumTypeResponse.CTRL_ELEMENT)) {
            throw new PlatformException(55,"The type of response must be an CTRL_ELEMENT.");
        }
        if(!(valeurResponse instanceof ControlElement)) {
            throw new PlatformException(55,"The response must be of type ControlElement.");
        }

        ControlResponseDAO controlResponseDAO = ControlResponseDAO.getInstance();
        // If the DAO holds several matching rows, only the first one in the list it returns is
        // used.
        List<ControlResponse> existingControlResponses = controlResponseDAO.findByControlAndTypeAndCtrlElement(control, typeResponse, (ControlElement) valeurResponse);
        if (existingControlResponses != null && !existingControlResponses.isEmpty()) {
            controlResponse = existingControlResponses.get(0);
        } else {
            // The TypeResponse entity is loaded from its DAO by the enum's id, so the new response
            // refers to the stored type record.
            TypeResponse resp = TypeResponseDAO.getInstance().findById(typeResponse.getId());
            controlResponse = new ControlResponse(control, resp);
            controlResponse.setControlElement((ControlElement) valeurResponse);
        }
        return controlResponse;
    }
}
