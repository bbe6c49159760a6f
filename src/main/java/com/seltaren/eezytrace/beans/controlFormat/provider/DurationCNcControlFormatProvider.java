/*
 * Handles the DURATION_C_NC format, which is shown with BooleanDurationFragment. Manual answers
 * are stored as HOUR numbers or BOOLEAN flags, and getState derives the control state from the
 * first BOOLEAN response only. A barcode scan instead yields a NUMERIC response and sets the
 * control state directly, from the scanned value checked against the control's min, max and
 * tolerances. The same scan also stamps the user and end date on the control. No main response is
 * extracted for this format.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.BooleanDurationFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DurationCNcControlFormatProvider extends AbstractControlFormatProvider {
    /**
     * Default constructor
     */
    public DurationCNcControlFormatProvider() {
        super(EnumFormat.DURATION_C_NC);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        return super.isComptatibleFormat(format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return BooleanDurationFragment.class;
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlType, ControlViewBean controlViewBean) throws PlatformException {
        // Always an empty map, never null: no response is promoted to a main value for this
        // format.
        Map<EnumDataType, Object> mapResponse = new HashMap<>();

        return mapResponse;
    }

    /**
     * Only the first BOOLEAN response decides the state: true gives SUCCESS, false gives FAILURE.
     * Without one, or with a null boolean, the control stays ONGOING. A null response list throws
     * in the loop.
     */
    @Override
    public EnumControlState getState(ControlViewBean control) throws PlatformException {
        List<ControlResponseViewBean> responses = control.getResponses();
        EnumControlState state = EnumControlState.ONGOING;
        for (ControlResponseViewBean responseViewBean : responses) {
            if (responseViewBean.getEnumTypeResponse() == EnumTypeResponse.BOOLEAN) {
                // Example: responses HOUR 1.5 then BOOLEAN false give FAILURE, because the HOUR
                // entry is skipped and the loop stops at the first BOOLEAN.
                state = responseViewBean.getBoolResponse() == null ? EnumControlState.ONGOING : (responseViewBean.getBoolResponse() ? EnumControlState.SUCCESS : EnumControlState.FAILURE);
                break;
            }
        }

        return state;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResponse, EnumTypeResponse enumTypeResponse, Object response) throws PlatformException {
        // Checked before any lookup, so a null answer throws code 50 without creating a response.
        if (response == null) {
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }
        if (controlResponse == null) {
            // With no existing response, ControlHelper.getControlResponse supplies one for this
            // control and type. This runs before the type check, so it also runs for types that
            // are then rejected.
            controlResponse = ControlHelper.getControlResponse(control, enumTypeResponse);
        }

        // Only HOUR and BOOLEAN are accepted; anything else throws code 55.
        if (enumTypeResponse.equals(EnumTypeResponse.HOUR) || enumTypeResponse.equals(EnumTypeResponse.BOOLEAN)) {
            if (!(response instanceof Number) && !(response instanceof Boolean)) {
                throw new PlatformException(55, "The response must be of type Number or Boolean.");
            }
            // HOUR is written to the numeric field and BOOLEAN to the boolean field, which is the
            // field getState reads.
            if (enumTypeResponse.equals(EnumTypeResponse.HOUR)) {
                controlResponse.setNumResponse((Float) response);
            } else if (enumTypeResponse.equals(EnumTypeResponse.BOOLEAN)) {
                controlResponse.setBoolResponse((Boolean) response);
            }

        } else {
            throw new PlatformException(55, "The type of response must be an HOUR or BOOLEAN.");
        }

        return controlResponse;
    }

    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean control, Object value, User user, EnumBarCode type, ElementList elementList) throws PlatformException, ParseException {
        ControlResponseViewBean controlResponseViewBean = new ControlResponseViewBean();
        // The scan is stored as NUMERIC rather than HOUR or BOOLEAN, so getState would not derive
        // a state from it; the state is set on the control directly below instead.
        TypeResponse typeResponse = TypeResponseDAO.getInstance().findById(EnumTypeResponse.NUMERIC.getId());
        controlResponseViewBean.setTypeResponse(typeResponse);
        // The value goes through its string form, so an Integer 12 becomes 12.0f, while
        // non-numeric text throws NumberFormatException.
        controlResponseViewBean.setNumResponse(Float.valueOf(String.valueOf(value)));

        // The same parsed value is passed along with the control's bounds and tolerances, and the
        // returned state is then resolved to its stored ControlState by id.
        EnumControlState stateControl = ControlHelper.isSuccessWithNcMinor(Float.valueOf(String.valueOf(value)),
                control.getMinValue(),
                control.getMaxValue(),
                control.getMinTolerance(),
                control.getMaxTolerance());

        // Only the control view bean is changed here; the new response is returned but not added
        // to the control's responses.
        control.setState(ControlStateDAO.getInstance().findById(stateControl.getId()));
        control.setUser(user);
        control.setEndDate(new Date());

        return controlResponseViewBean;
    }
}
