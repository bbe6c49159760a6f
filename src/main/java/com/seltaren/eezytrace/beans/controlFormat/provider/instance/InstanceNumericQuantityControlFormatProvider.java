/*
 * Handles controls whose answer is an instance quantity: it chooses the fragment class, reads the
 * stored numeric answer back, computes the control state and writes answers into responses. A
 * response carries the selected quantity as a float and the quantity the user typed as text. Both
 * are passed in as one Map under the keys "quantitySelected" and "quantityUpdated". The state
 * comes from the first NUMERIC response, checked against the control's min and max values and its
 * tolerances through ControlHelper.isSuccess.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.instance;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.InstanceNumericQuantityFragment;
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
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class InstanceNumericQuantityControlFormatProvider extends AbstractControlFormatProvider {

    public InstanceNumericQuantityControlFormatProvider() {
        super(EnumFormat.INSTANCE_NUMERIC_QUANTITY);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // Besides whatever the base class accepts for this provider's own format, it also accepts
        // plain NUMERIC and NUMERIC_WITH_ELEMENT_PARAM controls.
        return super.isComptatibleFormat(format)
                || EnumFormat.NUMERIC == format
                || EnumFormat.NUMERIC_WITH_ELEMENT_PARAM == format;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return InstanceNumericQuantityFragment.class;
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction,
                                                                ControlViewBean control) throws PlatformException {
        // The map stays empty when the control has no NUMERIC response, so callers must handle
        // missing keys.
        Map<EnumDataType, Object> resultMap = new HashMap<>();

        for (ControlResponseViewBean response : control.getResponses()) {
            // Response types are matched by id. Only the first NUMERIC response is read, and the
            // break stops the loop there.
            if (response.getTypeResponse().getId() == EnumTypeResponse.NUMERIC.getId()) {
                resultMap.put(EnumDataType.FLOAT, response.getNumResponse());
                // The STRING entry holds the typed quantity and is added only when text was
                // stored, so the FLOAT entry can appear alone.
                if (response.getTextResponse() != null) {
                    resultMap.put(EnumDataType.STRING, response.getTextResponse());
                }
                break;
            }
        }
        return resultMap;
    }

    @Override
    public EnumControlState getState(ControlViewBean controlBean) throws PlatformException {
        // ONGOING is kept when no response is NUMERIC, for example when the response list is
        // empty.
        EnumControlState controlState = EnumControlState.ONGOING;
        for (ControlResponseViewBean myControlResponseBean : controlBean.getResponses()) {
            if (myControlResponseBean.getEnumTypeResponse() == EnumTypeResponse.NUMERIC) {
                // The first NUMERIC response alone decides between SUCCESS and FAILURE. Any later
                // responses are ignored.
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
        if (controlResponse == null) {
            // An existing response is updated in place. Otherwise ControlHelper supplies one for
            // this control and type, before the checks below run.
            controlResponse = ControlHelper.getControlResponse(control, enumTypeResponse);
        }
        if (!enumTypeResponse.equals(EnumTypeResponse.NUMERIC)) {
            throw new PlatformException(55, "The type of response must be an NUMERIC.");
        }
        // The value must be a Map. A missing key yields null for that field.
        if (!(value instanceof Map)) {
            throw new PlatformException(55, "The response must be of type Map.");
        }
        Map<String,Object> responseQuantity = (Map<String,Object>)value;
        // These casts require a Float under "quantitySelected" and a String under
        // "quantityUpdated". Any other type throws ClassCastException.
        Float instanceQuantity = (Float)responseQuantity.get("quantitySelected");
        String inputQuantity = (String)responseQuantity.get("quantityUpdated");

        // Both fields are overwritten on every call, so a null typed quantity clears the text
        // stored earlier.
        controlResponse.setNumResponse(instanceQuantity);
        controlResponse.setTextResponse(inputQuantity);

        return controlResponse;
    }

    /**
     * Create a control response from the Object inputted in the Fragment
     * and update the state of the control accordingly
     *
     * @param controlBean the Control whose state is updated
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
        // The value is converted through its string form. For example, Integer 12 becomes "12" and
        // then 12.0f. A null or non-numeric value throws NumberFormatException.
        newControlResponseBean.setNumResponse(Float.valueOf(String.valueOf(value)));

        // The same conversion is repeated for the range check. The state is written onto the
        // passed control bean, while its user and end date are left unchanged.
        if(ControlHelper.isSuccess(Float.valueOf(String.valueOf(value)),
                controlBean.getMinValue(),
                controlBean.getMaxValue(),
                controlBean.getMinTolerance(),
                controlBean.getMaxTolerance())) {
            // The state entity is loaded by the enum's id, so the matching row must exist in the
            // control state table.
            controlBean.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));
        } else {
            controlBean.setState(ControlStateDAO.getInstance().findById(EnumControlState.FAILURE.getId()));
        }

        return newControlResponseBean;
    }
}
