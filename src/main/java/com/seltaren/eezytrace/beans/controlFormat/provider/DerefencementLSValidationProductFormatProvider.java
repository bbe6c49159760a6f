/*
 * Handles the LS_VALIDATION control format on the element-provider base, and points the UI to
 * DerefencementLSValidationFragment. Answers arrive as Maps tagged either
 * PRODUCT_TRACKING_DEREFERENCEMENT or its MULTI variant. The single form reuses a stored response
 * of the control that has the same text value, while the multi form always builds a new one and
 * may attach a child record. Once either branch has produced a response, the control is switched
 * to SUCCESS, and getState likewise reports SUCCESS as soon as any response exists.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.DerefencementLSValidationFragment;
import com.seltaren.eezytrace.beans.controlFormat.provider.element.AbstractElementControlFormatProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.List;
import java.util.Map;

public class DerefencementLSValidationProductFormatProvider extends AbstractElementControlFormatProvider {
    /**
     * TypeControl of the Element
     */
    private TypeControl mTypeControl;

    /**
     * Default constructor
     */
    public DerefencementLSValidationProductFormatProvider() {
        // Hands LS_VALIDATION to the parent, and isComptatibleFormat below defers to the parent
        // unchanged.
        super(EnumFormat.LS_VALIDATION);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        return super.isComptatibleFormat(format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return DerefencementLSValidationFragment.class;
    }

    @Override
    public EnumControlState getState(ControlViewBean control) throws PlatformException {
        List<ControlResponseViewBean> responses = control.getResponses();
        EnumControlState state = EnumControlState.ONGOING;
        // Response types are not inspected: a null or empty list keeps ONGOING, and a single
        // response of any type gives SUCCESS.
        if (responses != null && !responses.isEmpty()) {
            state = EnumControlState.SUCCESS;
        }
        return state;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResponse, EnumTypeResponse enumTypeResponse, Object response) throws PlatformException {
        ControlResponse result = null;
        // enumTypeResponse must be non-null because equals is called on it; the controlResponse
        // argument is not consulted in either branch.
        if (enumTypeResponse.equals(EnumTypeResponse.PRODUCT_TRACKING_DEREFERENCEMENT) ||
                enumTypeResponse.equals(EnumTypeResponse.PRODUCT_TRACKING_DEREFERENCEMENT_MULTI)) {
            // The Map check guards both accepted types; a wrong payload throws code 55 before the
            // control state is touched.
            if (!(response instanceof Map)) {
                throw new PlatformException(55, "The response must be of type Map.");
            }

            Map mapResponse = (Map) response;
            if (enumTypeResponse == EnumTypeResponse.PRODUCT_TRACKING_DEREFERENCEMENT) {
                // Searching by control, type and text value means scanning the same value twice
                // updates one response instead of adding a second. The map must hold
                // resp_string_value, otherwise toString on null throws NullPointerException.
                List<ControlResponse> controlResponses = ControlResponseDAO.getInstance().findByControlAndTypeAndTextValue(
                        control.getIdOnTablet(),
                        enumTypeResponse,
                        mapResponse.get("resp_string_value").toString());
                if (controlResponses != null && !controlResponses.isEmpty()) {
                    result = controlResponses.get(0);
                } else {
                    TypeResponse type = TypeResponseDAO.getInstance().findById(enumTypeResponse.getId());
                    result = new ControlResponse(control, type);
                }
                result.setTextResponse(mapResponse.get("resp_string_value").toString());
                // RESPONSE_JSON is optional; without it, any JSON already on a reused response is
                // kept.
                if (mapResponse.get("RESPONSE_JSON") != null){
                    result.setJsonResponse(mapResponse.get("RESPONSE_JSON").toString());
                }
            } else {
                // Multi answers are never deduplicated: each call yields a fresh response carrying
                // the PRODUCT_TRACKING_STATE string and, when present, the child_record view bean
                // converted to its model with create().
                TypeResponse type = TypeResponseDAO.getInstance().findById(enumTypeResponse.getId());
                result = new ControlResponse(control, type);
                result.setTextResponse((String) mapResponse.get("PRODUCT_TRACKING_STATE"));
                if(mapResponse.get("child_record") != null){
                    result.setRecordResponse(((RecordViewBean) mapResponse.get("child_record")).create());
                }
            }

        } else {
            throw new PlatformException(55, "The type of response must be an ELEMENT.");
        }
        // Reached only after a branch has built the result, so each accepted answer marks the
        // control SUCCESS through the state loaded by id.
        control.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));
        return result;
    }
}
