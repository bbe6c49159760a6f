/*
 * Shared base for numeric-format providers: it reads the numeric answer back, computes the control
 * state and writes a number into a response. The first NUMERIC response is the one that counts. It
 * is exposed as a FLOAT, or as an integer string when the control's type code is CUSTOM_NAME, and
 * it is judged with ControlHelper.isSuccess against the min, max and tolerance values. Answers
 * entered from a barcode also stamp the control with the user and the current date. Subclasses
 * supply only the format and the fragment.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.numeric;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.controlFormat.provider.AbstractControlFormatProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumDataTypeCode;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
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

/**
 * This class contains all necessary information to handle the display and result of a Control
 * whose format is numeric
 */

public abstract class AbstractNumericControlFormatProvider extends AbstractControlFormatProvider {

    protected AbstractNumericControlFormatProvider(EnumFormat format) {
        // The format is handed to the base provider, which uses it for format compatibility.
        super(format);
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction, ControlViewBean control) throws PlatformException {
        // This map stays empty when no response is NUMERIC.
        Map<EnumDataType,Object> resultMap = new HashMap<>();

        for(ControlResponseViewBean controlResponse : control.getResponses()) {
           // For CUSTOM_NAME type controls the number is shown as a truncated integer string. For
           // example, 12.7f gives "12". Both branches stop at the first NUMERIC response.
           if( control.getTypeControl().getCode()!=null && control.getTypeControl().getCode().equals(EnumDataTypeCode.CUSTOM_NAME.name()) && controlResponse.getTypeResponse().getId() == EnumTypeResponse.NUMERIC.getId()) {
                resultMap.put(EnumDataType.STRING, String.valueOf(controlResponse.getNumResponse().intValue()));
                break;
           }else if(controlResponse.getTypeResponse().getId() == EnumTypeResponse.NUMERIC.getId()) {
                // All other type controls expose the raw float under FLOAT.
                resultMap.put(EnumDataType.FLOAT, controlResponse.getNumResponse());
                break;
           }

        }

        return resultMap;
    }

    @Override
    public EnumControlState getState(ControlViewBean controlBean) throws PlatformException {
        List<ControlResponseViewBean> controlResponseViewBeans = controlBean.getResponses();
        // ONGOING remains when no NUMERIC response is found, including when the list is empty.
        EnumControlState controlState = EnumControlState.ONGOING;
        for (ControlResponseViewBean myControlResponseBean : controlResponseViewBeans) {
            if (myControlResponseBean.getEnumTypeResponse() == EnumTypeResponse.NUMERIC) {
                // Only the first NUMERIC response is compared against the range, giving SUCCESS or
                // FAILURE.
                controlState = ControlHelper.isSuccess(myControlResponseBean.getNumResponse(),
                        controlBean.getMinValue(),
                        controlBean.getMaxValue(),
                        controlBean.getMinTolerance(),
                        controlBean.getMaxTolerance()) ? EnumControlState.SUCCESS : EnumControlState.FAILURE;
                break;
            }
        }
        return controlState;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResponse, EnumTypeResponse enumTypeResponse, Object value) throws PlatformException {
        if (value == null) {
            // A null value is rejected first, with code 50 and the control's tablet id, before any
            // response is looked up.
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }
        if (controlResponse == null) {
            // Without a given response, ControlHelper provides one for this control and type.
            controlResponse = ControlHelper.getControlResponse(control, enumTypeResponse);
        }
        if (!enumTypeResponse.equals(EnumTypeResponse.NUMERIC)) {
            throw new PlatformException(55, "The type of response must be an NUMERIC.");
        }
        // The check accepts any Number, but the cast below needs an actual Float. An Integer, for
        // example, passes here and then throws ClassCastException.
        if (!(value instanceof Number)) {
            throw new PlatformException(55, "The response must be of type Number.");
        }

        controlResponse.setNumResponse((Float)value);

        return controlResponse;
    }

    /**
     * Create a control response from the Object inputted in the Fragment
     * and update the state, user and end date of the control
     *
     * @param controlBean the Control to update
     * @param value       the result of the User Action if any
     * @param user        the User found
     * @param eezyCode    the Barcode found
     * @param listElement the current ListElement
     * @return the new control response
     * @throws PlatformException when an error occurred while loading the data
     */
    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean controlBean, Object value, User user, EnumBarCode eezyCode, ElementList listElement) throws PlatformException, ParseException {
        ControlResponseViewBean newControlResponseBean = new ControlResponseViewBean();

        newControlResponseBean.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.NUMERIC.getId()));
        // The value is parsed from its string form, so 7 becomes 7.0f. A null or non-numeric value
        // throws NumberFormatException.
        newControlResponseBean.setNumResponse(Float.valueOf(String.valueOf(value)));

        // The parsed value is tested against the control's range and tolerances, and the matching
        // SUCCESS or FAILURE state is loaded by id.
        if(ControlHelper.isSuccess(Float.valueOf(String.valueOf(value)),
                controlBean.getMinValue(),
                controlBean.getMaxValue(),
                controlBean.getMinTolerance(),
                controlBean.getMaxTolerance())) {
            controlBean.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));
        } else {
            controlBean.setState(ControlStateDAO.getInstance().findById(EnumControlState.FAILURE.getId()));
        }

        // The control records who answered and when, using the moment this method runs.
        controlBean.setUser(user);
        controlBean.setEndDate(new Date());

        return newControlResponseBean;
    }
}
