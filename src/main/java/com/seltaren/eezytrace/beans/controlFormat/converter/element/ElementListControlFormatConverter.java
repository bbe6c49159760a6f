/*
 * Converts the responses of an ELEMENT_LIST control. Incoming responses are accepted only as
 * ELEMENT type. Saved responses are read from ControlResponseDAO by the control's tablet id.
 * getResponseToString builds its display text on top of getResponse, so a control with nothing
 * saved yields null text rather than an empty string.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.element;

import android.content.Context;

import com.seltaren.eezytrace.beans.controlFormat.converter.AbstractControlResponseConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

public class ElementListControlFormatConverter extends AbstractControlResponseConverter {
    /**
     * Constructor
     */
    public ElementListControlFormatConverter() {
        super(EnumFormat.ELEMENT_LIST);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ControlResponseViewBean> getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse enumTypeResponse)
            throws PlatformException {
        // Any type other than ELEMENT is rejected with error code 55; otherwise the same list is
        // handed back with no filtering.
        if (!enumTypeResponse.equals(EnumTypeResponse.ELEMENT)) {
            throw new PlatformException(55, "The type of response must be an ELEMENT.");
        }
        return responses;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ControlResponse> getResponse(ControlViewBean control) throws PlatformException {
        // get controlresponse saved on the database.
        List<ControlResponse> oResps = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
        // Null and empty results both become null, which getResponseToString treats as the only
        // no-answer case.
        if (oResps == null || oResps.isEmpty()) {
            return null;
        }
        return oResps;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getResponseToString(Context context, ControlViewBean controlViewBean) throws PlatformException {
        String txt = null;
        List<ControlResponse> objectResponse = this.getResponse(controlViewBean);
        if (objectResponse != null) {
            // Text becomes non-null only once saved responses exist.
            txt = "";
            for (ControlResponse oResp : objectResponse) {
                // The separator goes before every label after the first, so labels A and B give A,
                // a newline, then B. A response of another type appends nothing, and the check on
                // the text built so far keeps it from adding a stray newline.
                if (!txt.isEmpty()) {
                    txt += "\n";
                }
                // ELEMENT responses show their element label and CTRL_ELEMENT responses their
                // control element label, compared by id.
                if (oResp.getTypeResponse().getId() == EnumTypeResponse.ELEMENT.getId()) {
                    txt += oResp.getElement().getLabel();
                }
                else if (oResp.getTypeResponse().getId() == EnumTypeResponse.CTRL_ELEMENT.getId()) {
                    txt += oResp.getControlElement().getLabel();
                }
            }
        }
        return txt;
    }

}
