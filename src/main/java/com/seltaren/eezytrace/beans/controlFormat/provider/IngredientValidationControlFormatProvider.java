/*
 * Defines how an ingredient validation control is shown, judged and stored. The screen comes from
 * ValidationRecipeFragment. Only DATE responses can be written, using optional text, date and
 * number entries from a Map. The first DATE response's date becomes the main value, and the
 * control counts as successful as soon as it has any response. Barcode input yields no response.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.ValidationRecipeFragment;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link AbstractControlFormatProvider} for control with Format INGREDIENT_VALIDATION.
 */
public class IngredientValidationControlFormatProvider extends AbstractControlFormatProvider {

    public IngredientValidationControlFormatProvider() {
        // Registers this provider for INGREDIENT_VALIDATION.
        super(EnumFormat.INGREDIENT_VALIDATION);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat pFormat) {
        return super.isComptatibleFormat(pFormat);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {

        return ValidationRecipeFragment.class;
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction control, ControlViewBean controlResponse) throws PlatformException {
        Map<EnumDataType, Object> objectList = new HashMap<>();
        // Only the first DATE response's date is returned; the loop stops there, and the map is
        // empty when none exists.
        for (ControlResponseViewBean responseBean : controlResponse.getResponses()) {
            if (responseBean.getTypeResponse().getId() == EnumTypeResponse.DATE.getId()) {
                objectList.put(EnumDataType.DATE, responseBean.getDateResponse());
                break;
            }
        }

        return objectList;
    }

    @Override
    public EnumControlState getState(ControlViewBean controlResponse) throws PlatformException {

        // on recupere le response
        List<ControlResponseViewBean> responseList = controlResponse.getResponses();
        EnumControlState returnValue = EnumControlState.ONGOING;

        // Any response at all, of any type or content, gives SUCCESS; a null or empty list stays
        // ONGOING.
        if (responseList != null && !responseList.isEmpty()) {

            returnValue = EnumControlState.SUCCESS;
        }
        return returnValue;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse response, EnumTypeResponse typeResponse, Object value) throws PlatformException {

        if (value == null) {

            // A missing value fails with code 50 before anything is created.
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }

        // The cast happens before the type check, so a non-Map value raises ClassCastException
        // even for an unsupported type.
        Map mapValue = (Map) value;
        if (response == null) {
            response = ControlHelper.getControlResponse(control, typeResponse);
        }

        // DATE is the only accepted type; all others fail with code 55.
        if (typeResponse.equals(EnumTypeResponse.DATE)) {
            // Each entry is applied only when it has the expected runtime type; missing or wrongly
            // typed entries leave the current field as it was.
            if (mapValue.get("resp_string_value") instanceof String) {
                response.setTextResponse((String) mapValue.get("resp_string_value"));
            }
            if (mapValue.get("validationDate") instanceof Date) {
                response.setDateResponse((Date) mapValue.get("validationDate"));
            }
            // NUMBER must be a Float; a Double such as 3.0 fails the instanceof test and is
            // skipped.
            if (mapValue.get("NUMBER") != null && mapValue.get("NUMBER") instanceof Float) {
                response.setNumResponse((Float) mapValue.get("NUMBER"));
            }
        } else {

            throw new PlatformException(55, "The type of response must be an Text.");
        }

        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean control, Object value, User user, EnumBarCode barcodeType, ElementList requestedElement) throws PlatformException, ParseException {

        // Barcode scans produce no response for validation controls.
        return null;
    }
}
