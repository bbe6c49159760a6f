/*
 * Defines how a control in FORMULA format is shown, judged and stored. The screen comes from
 * FormulaFragment, and this provider adds no main-response entries for it. The control's state
 * comes only from FORMULA_COMPARISON responses. createOrUpdateResponse writes the formula's value
 * and expression, or the comparison result, from a Map onto a ControlResponse, creating one
 * through ControlHelper when none is passed in. Barcode input yields no response.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.FormulaFragment;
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

/**
 * Implementation of {@link AbstractControlFormatProvider} for control with Format FORMULA.
 */
public class FormulaControlFormatProvider extends AbstractControlFormatProvider {

    private static final String PATTERN = "#";

    public FormulaControlFormatProvider() {
        // Registers this provider for FORMULA, which the inherited isComptatibleFormat checks
        // against.
        super(EnumFormat.FORMULA);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat pFormat) {
        return super.isComptatibleFormat(pFormat);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return FormulaFragment.class;
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction control, ControlViewBean controlResponse) throws PlatformException {

        // Always returns an empty map, so callers get no main value to display for a formula
        // control.
        Map<EnumDataType, Object> objectList = new HashMap<>();

        return objectList;
    }

    @Override
    public EnumControlState getState(ControlViewBean controlResponse) throws PlatformException {

        List<ControlResponseViewBean> responseList = controlResponse.getResponses();
        // Stays ONGOING unless a comparison response holds a non-null boolean.
        EnumControlState state = EnumControlState.ONGOING;

        // The first FORMULA_COMPARISON response with a non-null boolean decides the state; those
        // with a null boolean are skipped. For example, responses [FORMULA_RESULT,
        // FORMULA_COMPARISON(null), FORMULA_COMPARISON(false)] give FAILURE.
        for (ControlResponseViewBean response : responseList) {

            if (response.getEnumTypeResponse() == EnumTypeResponse.FORMULA_COMPARISON) {

                Boolean comparison = response.getBoolResponse();

                if (comparison != null && comparison) {

                    state = EnumControlState.SUCCESS;
                    break;
                } else if (comparison != null && !comparison) {

                    state = EnumControlState.FAILURE;
                    break;
                }
            }
        }

        return state;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse response, EnumTypeResponse typeResponse, Object value) throws PlatformException {

        // Rejects a missing value with code 50 before any response is created or changed.
        if (value == null) {
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }

        if (response == null) {
            // Creates a response for this control and type only when the caller passes none, so an
            // existing response is updated in place.
            response = ControlHelper.getControlResponse(control, typeResponse);
        }

        // Only the three formula types are accepted; any other type, or a value that is not a Map,
        // fails with code 55.
        if (!typeResponse.equals(EnumTypeResponse.FORMULA_FORMULA) && !typeResponse.equals(EnumTypeResponse.FORMULA_RESULT) && !typeResponse.equals(EnumTypeResponse.FORMULA_COMPARISON)) {

            throw new PlatformException(55, "The type of response must be an FORMULA_RESULT, FORMULA_FORMULA or FORMULA_COMPARISON.");
        } else if (!(value instanceof Map)) {

            throw new PlatformException(55, "The response must be of type Map.");
        } else {

            Map mapValue = (Map) value;

            if (typeResponse.equals(EnumTypeResponse.FORMULA_FORMULA)) {

                // The Map must hold a Double under FORMULA_VALUE and a String under
                // FORMULA_EXPRESSION; other types there raise ClassCastException.
                Double numValue = (Double) mapValue.get("FORMULA_VALUE");
                String textValue = (String) mapValue.get("FORMULA_EXPRESSION");

                // An infinite or NaN value leaves the previous numeric response untouched, while
                // the expression is still written. A finite value is narrowed to float, so 2.5 is
                // stored as 2.5f.
                if (numValue != null && (!numValue.isInfinite()) && (!numValue.isNaN())) {
                    response.setNumResponse(numValue.floatValue());
                }

                response.setTextResponse(textValue);
            } else if (typeResponse.equals(EnumTypeResponse.FORMULA_RESULT)) {

                // FORMULA_RESULT is stored exactly like FORMULA_FORMULA: a finite number plus the
                // expression text.
                Double value1 = (Double) mapValue.get("FORMULA_VALUE");
                String value2 = (String) mapValue.get("FORMULA_EXPRESSION");

                if (value1 != null && (!value1.isInfinite()) && (!value1.isNaN())) {
                    response.setNumResponse(value1.floatValue());
                }

                response.setTextResponse(value2);
            } else if (typeResponse.equals(EnumTypeResponse.FORMULA_COMPARISON)) {

                Boolean value1 = (Boolean) mapValue.get("FORMULA_VALUE");
                String value2 = (String) mapValue.get("FORMULA_EXPRESSION");

                // A null FORMULA_VALUE is stored as a null boolean, which getState then ignores,
                // leaving the control ONGOING.
                response.setBoolResponse(value1);
                response.setTextResponse(value2);
            } else {

                throw new PlatformException(55, "No type of response is matching.");
            }

            return response;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean control, Object value, User user, EnumBarCode barcodeType, ElementList requestedElement) throws PlatformException, ParseException {

        // Barcode scans produce no response for formula controls.
        return null;
    }
}
