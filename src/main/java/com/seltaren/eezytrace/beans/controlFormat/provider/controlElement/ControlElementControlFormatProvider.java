/*
 * Provider for the single control-element format, which also accepts CONTROL_ELEMENT_MULTIPLE
 * controls as compatible. getMainResponseFromControl scans the control's responses and reports the
 * label of the first CTRL_ELEMENT response as a STRING entry, or an empty map when none is found.
 * createOrUpdateResponse fills either the response it is given or a new one from ControlHelper. It
 * first checks that the value is non-null, that the type is CTRL_ELEMENT and that the value is a
 * ControlElement. Each failed check throws a PlatformException.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.controlElement;

import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumDataTypeCode;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.HashMap;
import java.util.Map;

public class ControlElementControlFormatProvider extends AbstractControlElementControlFormatProvider {

    public ControlElementControlFormatProvider() {
        super(EnumFormat.CONTROL_ELEMENT);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        return super.isComptatibleFormat(format) || EnumFormat.CONTROL_ELEMENT_MULTIPLE == format;
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction, ControlViewBean controlViewBean) throws PlatformException {
        Map<EnumDataType, Object> map = new HashMap<>();
        for (ControlResponseViewBean response : controlViewBean.getResponses()) {
            // Both branches give the same result whether or not the data type code is CUSTOM_NAME.
            // The first response whose type id matches CTRL_ELEMENT supplies its label under
            // STRING, and the break drops any later ones. For example, responses [COMMENT,
            // CTRL_ELEMENT "A", CTRL_ELEMENT "B"] yield {STRING: "A"}.
            if (dataTypeTypeControlTypeAction.getDataType() != null && dataTypeTypeControlTypeAction.getDataType().getCode() != null && dataTypeTypeControlTypeAction.getDataType().getCode().equals(EnumDataTypeCode.CUSTOM_NAME.name())) {
                if (response.getTypeResponse().getId() == EnumTypeResponse.CTRL_ELEMENT.getId()) {
                    map.put(EnumDataType.STRING, response.getControlElement().getLabel());
                    break;
                }
            } else {
                if (response.getTypeResponse().getId() == EnumTypeResponse.CTRL_ELEMENT.getId()) {
                    map.put(EnumDataType.STRING, response.getControlElement().getLabel());
                    break;
                }
            }
        }
        return map;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse existingResponse, EnumTypeResponse typeResponse, Object valeurResponse) throws PlatformException {
        // The null check runs before anything else, and its message carries the control's tablet
        // id.
        if(valeurResponse == null) {
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }

        ControlResponse controlResponse = existingResponse;

        // A fresh response is obtained only when the caller passes none, and it is obtained before
        // the type and value checks below run.
        if (existingResponse == null) {
            controlResponse = ControlHelper.getControlResponse(control, typeResponse);
        }

        // Both checks throw error code 55. A wrong response type is rejected before the value's
        // class is looked at.
        if(!typeResponse.equals(EnumTypeResponse.CTRL_ELEMENT)) {
            throw new PlatformException(55,"The type of response must be an CTRL_ELEMENT.");
        }
        if(!(valeurResponse instanceof ControlElement)) {
            throw new PlatformException(55,"The response must be of type ControlElement.");
        }

        // On a reused response this replaces whatever element it held before, so a control of this
        // format keeps one element per response object.
        controlResponse.setControlElement((ControlElement) valeurResponse);

        return controlResponse;
    }
}
