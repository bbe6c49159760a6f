/*
 * Shared base for text-based control formats. Subclasses pass their format to the parent and
 * inherit two behaviours: a reader that turns the first TEXT response into a single-entry map, and
 * a barcode hook that produces no response.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.text;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.beans.controlFormat.provider.AbstractControlFormatProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumDataTypeCode;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractTextControlFormatProvider extends AbstractControlFormatProvider {



    protected AbstractTextControlFormatProvider(EnumFormat format) {
        super(format);
    }

    /**
     * Stops at the first TEXT response. When the action's data type has the CUSTOM_NAME code, its
     * text goes under STRING, otherwise under TEXT. The map therefore holds at most one entry and
     * is empty when no TEXT response exists. Non-TEXT responses are skipped.
     */
    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction, ControlViewBean controlViewBean) throws PlatformException {
        Map<EnumDataType, Object> mapValue = new HashMap<>();
        for (ControlResponseViewBean response : controlViewBean.getResponses()) {
            // The null checks on the data type and its code run first, so an action without a data
            // type falls through to the TEXT branch instead of failing.
            if (dataTypeTypeControlTypeAction.getDataType() != null && dataTypeTypeControlTypeAction.getDataType().getCode() != null
                    && dataTypeTypeControlTypeAction.getDataType().getCode() == EnumDataTypeCode.CUSTOM_NAME
                    && response.getTypeResponse().getId() == EnumTypeResponse.TEXT.getId()) {
                mapValue.put(EnumDataType.STRING, response.getTextResponse());
                break;
            }
            else if (response.getTypeResponse().getId() == EnumTypeResponse.TEXT.getId()) {
                mapValue.put(EnumDataType.TEXT, response.getTextResponse());
                break;
            }
        }
        return mapValue;
    }
    /**
     * Returns null for any scanned input, so text formats built on this class create no response
     * from a barcode.
     */
    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean controlView, Object response,
                                                              User user, EnumBarCode type, ElementList dataElt) throws PlatformException, ParseException {
        return null;
    }
}
