/*
 * Handles controls answered with a number plus an element, such as a unit picked from an element
 * list. The number is held in a NUMERIC response and the element in an ELEMENT response. The two
 * are read back as FLOAT and the element's label as STRING. When writing, a number is stored from
 * any Number, and the element is taken from a Map under the key "element". The state is SUCCESS
 * once a number exists. A barcode answer instead uses ControlHelper.isSuccessWithNcMinor and
 * stamps the user and end date.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.numeric;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.NumericUniteElementFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.controlFormat.provider.AbstractControlFormatProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.Element;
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
 * When its reference, the format is NUMERIC_UNITE_ELEMENT
 */

public class NumericUniteElementControlFormatProvider extends AbstractControlFormatProvider {

    public NumericUniteElementControlFormatProvider() {
        super(EnumFormat.NUMERIC_UNITE_ELEMENT);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // Compatibility is exactly the base rule for NUMERIC_UNITE_ELEMENT, with no extra formats.
        return super.isComptatibleFormat(format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return NumericUniteElementFragment.class;
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction, ControlViewBean control) throws PlatformException {
        // The map stays empty when the control has neither kind of response.
        Map<EnumDataType, Object> resultMap = new HashMap<>();

        for (ControlResponseViewBean controlResponse : control.getResponses()) {
            // Without a break, the last NUMERIC response seen is the one kept under FLOAT.
            if (controlResponse.getTypeResponse().getId() == EnumTypeResponse.NUMERIC.getId()) {
                resultMap.put(EnumDataType.FLOAT, controlResponse.getNumResponse());
            }
            // An ELEMENT response with no element gives no label.
            if (controlResponse.getTypeResponse().getId() == EnumTypeResponse.ELEMENT.getId() && controlResponse.getElement() != null) {
                // The last ELEMENT response that has an element supplies the STRING label.
                resultMap.put(EnumDataType.STRING, controlResponse.getElement().getLabel());
            }
        }

        return resultMap;
    }

    @Override
    public EnumControlState getState(ControlViewBean controlBean) throws PlatformException {
        List<ControlResponseViewBean> controlResponseViewBeans = controlBean.getResponses();
        // No range check applies here. Any NUMERIC response makes the control SUCCESS, and
        // otherwise it stays ONGOING.
        EnumControlState controlState = EnumControlState.ONGOING;
        for (ControlResponseViewBean myControlResponseBean : controlResponseViewBeans) {
            if (myControlResponseBean.getEnumTypeResponse() == EnumTypeResponse.NUMERIC) {
                controlState = EnumControlState.SUCCESS;
                break;
            }
        }
        return controlState;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResponse, EnumTypeResponse enumTypeResponse, Object value) throws PlatformException {
        if (value == null) {
            // A null value fails with code 50, naming the control's tablet id.
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }
        if (controlResponse == null) {
            // A missing response is obtained from ControlHelper before the type checks run.
            controlResponse = ControlHelper.getControlResponse(control, enumTypeResponse);
        }
        // Responses of any type other than NUMERIC or ELEMENT are refused with code 55.
        if (!enumTypeResponse.equals(EnumTypeResponse.NUMERIC) && !enumTypeResponse.equals(EnumTypeResponse.ELEMENT)) {
            throw new PlatformException(55, "The type of response must be an NUMERIC or ELEMENT.");
        }
        // The expected value depends on the type: NUMERIC needs a Number and ELEMENT needs a Map.
        // For example, ELEMENT with Float 3 is rejected.
        if (enumTypeResponse.equals(EnumTypeResponse.NUMERIC) ? !(value instanceof Number) : !(value instanceof Map)) {
            throw new PlatformException(55, "The response must be of type Number or Element.");
        }

        if (enumTypeResponse.equals(EnumTypeResponse.NUMERIC)) {
            // Any Number is accepted through floatValue, so Integer 4 is stored as 4.0f.
            controlResponse.setNumResponse(((Number) value).floatValue());
        } else if (enumTypeResponse.equals(EnumTypeResponse.ELEMENT)) {
            // A Map without "element" stores null. A value under that key that is not an Element
            // throws ClassCastException.
            controlResponse.setElement( (Element) ((Map)value).get("element"));
        }

        return controlResponse;
    }

    public Object getResponse(ControlViewBean controlBean) throws PlatformException {
        // The responses saved for this control are loaded by its tablet id.
        List<ControlResponse> controlResponses = ControlResponseDAO.getInstance().findByControl(controlBean.getIdOnTablet());
        // Both null and an empty list map to null.
        return (controlResponses != null && !controlResponses.isEmpty()) ? controlResponses : null;
    }


    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean controlBean, Object value, User user, EnumBarCode eezyCode, ElementList listElement) throws PlatformException, ParseException {
        ControlResponseViewBean newControlResponseBean = new ControlResponseViewBean();

        newControlResponseBean.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.NUMERIC.getId()));
        // The value is parsed from its string form, so Integer 9 becomes 9.0f. A null or
        // non-numeric value throws NumberFormatException.
        newControlResponseBean.setNumResponse(Float.valueOf(String.valueOf(value)));

        // The helper yields the control state directly from the value, the range and the
        // tolerances.
        EnumControlState enumControlState = ControlHelper.isSuccessWithNcMinor(Float.valueOf(String.valueOf(value)),
                controlBean.getMinValue(),
                controlBean.getMaxValue(),
                controlBean.getMinTolerance(),
                controlBean.getMaxTolerance());

        // The state row is loaded by the state's id. The user and the current time are then
        // recorded on the control.
        controlBean.setState(ControlStateDAO.getInstance().findById(enumControlState.getId()));
        controlBean.setUser(user);
        controlBean.setEndDate(new Date());

        return newControlResponseBean;
    }
}
