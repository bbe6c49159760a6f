/*
 * Handles the EXPRESSION_EVALUATE format, which is shown with ExpressionEvaluateFragment. An
 * answer is either a numeric value supplied as a String or a Boolean, chosen by its runtime class
 * rather than by the response type. getState follows the first BOOLEAN response that has a value,
 * so numeric answers alone leave the control ONGOING. No main response is extracted, and barcode
 * scans produce no response.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.ExpressionEvaluateFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressionEvaluateControlFormatProvider extends AbstractControlFormatProvider {
    private static final String PATTERN = "#";

    /**
     * Default constructor
     */
    public ExpressionEvaluateControlFormatProvider() {
        super(EnumFormat.EXPRESSION_EVALUATE);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        return super.isComptatibleFormat(format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return ExpressionEvaluateFragment.class;
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlType, ControlViewBean controlViewBean) throws PlatformException {
        // Always an empty map, never null, for this format.
        Map<EnumDataType, Object> mapResponse = new HashMap<>();

        return mapResponse;
    }

    @Override
    public EnumControlState getState(ControlViewBean control) throws PlatformException {
        List<ControlResponseViewBean> responses = control.getResponses();
        EnumControlState state = EnumControlState.ONGOING;
        for (ControlResponseViewBean responseViewBean : responses) {
            // BOOLEAN responses without a value are skipped and the scan continues: null followed
            // by true gives SUCCESS, while the first false stops at FAILURE.
            if (responseViewBean.getEnumTypeResponse() == EnumTypeResponse.BOOLEAN) {
                Boolean boolResponse = responseViewBean.getBoolResponse();
                if (boolResponse != null && boolResponse) {
                    state = EnumControlState.SUCCESS;
                    break;
                } else if (boolResponse != null) {
                    state = EnumControlState.FAILURE;
                    break;
                }
            }
        }

        return state;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResponse, EnumTypeResponse enumTypeResponse, Object response) throws PlatformException {
        // Checked first, so a null answer throws code 50 before any response is looked up.
        if (response == null) {
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }
        if (controlResponse == null) {
            // enumTypeResponse is used only here, to pick the response through ControlHelper when
            // none is passed in.
            controlResponse = ControlHelper.getControlResponse(control, enumTypeResponse);
        }

        // A String is parsed as a float, so "3.5" becomes 3.5f, and non-numeric text throws
        // NumberFormatException. Any other object must be a Boolean, or the cast throws
        // ClassCastException.
        if (response instanceof String) {
            controlResponse.setNumResponse(Float.valueOf((String) response));
        } else {
            controlResponse.setBoolResponse((Boolean) response);
        }

        return controlResponse;
    }

    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean control, Object value, User user, EnumBarCode type, ElementList elementList) throws PlatformException, ParseException {
        // Scans are not handled: callers get null, and the control is left unchanged.
        return null;
    }
}
