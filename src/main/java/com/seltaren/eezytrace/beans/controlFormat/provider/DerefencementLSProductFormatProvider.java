/*
 * Supplies the LS_DEREFERENCE format, shown in DerefencementLSProductFragment, as an element-based
 * provider. A control is ongoing until it holds a response and counts as a success after that.
 * createOrUpdateResponse accepts only PRODUCT_TRACKING_DEREFERENCEMENT responses given as a Map.
 * It keeps one response per text value by reusing any response with the same "resp_string_value",
 * and each accepted call also sets the control's state to SUCCESS.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.control.DerefencementLSProductFragment;
import com.seltaren.eezytrace.beans.controlFormat.provider.element.AbstractElementControlFormatProvider;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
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

public class DerefencementLSProductFormatProvider extends AbstractElementControlFormatProvider {


    private TypeControl mTypeControl;

    public DerefencementLSProductFormatProvider() {
        // Binds this provider to EnumFormat.LS_DEREFERENCE through the superclass constructor.
        super(EnumFormat.LS_DEREFERENCE);
    }


    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        return super.isComptatibleFormat(format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return DerefencementLSProductFragment.class;
    }

    @Override
    public EnumControlState getState(ControlViewBean controlBeanInstance) throws PlatformException {
        List<ControlResponseViewBean> controlResponses = controlBeanInstance.getResponses();
        // A null or empty list stays ONGOING; any response gives SUCCESS.
        EnumControlState state = EnumControlState.ONGOING;
        if (controlResponses != null && !controlResponses.isEmpty()) {
            state = EnumControlState.SUCCESS;
        }
        return state;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse oldResponse,
                                                  EnumTypeResponse responseType, Object dataToSave) throws PlatformException {

        // Any other response type is rejected with code 55 before the data is checked.
        if (!responseType.equals(EnumTypeResponse.PRODUCT_TRACKING_DEREFERENCEMENT)) {
            throw new PlatformException(55, "The type of response must be an ELEMENT.");
        }

        // Null also fails the instanceof test, so null data is rejected here with code 55, not 50.
        if (!(dataToSave instanceof Map)) {
            throw new PlatformException(55, "The response must be of type Map.");
        }
        Map<Object, Object> data = (Map<Object, Object>) dataToSave;
        ControlResponse newResponse = null;
        // The map must contain "resp_string_value"; if it is missing, toString() throws
        // NullPointerException. The match is made on the control's tablet id, the type and that
        // text.
        List<ControlResponse> controlResponses = ControlResponseDAO.getInstance().findByControlAndTypeAndTextValue(control.getIdOnTablet(), responseType, data.get("resp_string_value").toString());
        if (controlResponses != null && !controlResponses.isEmpty()) {
            // Reusing the first match means sending the same value again updates that response
            // instead of adding another.
            newResponse = controlResponses.get(0);
        } else {
            TypeResponse typeResponse = TypeResponseDAO.getInstance().findById(responseType.getId());
            newResponse = new ControlResponse(control, typeResponse);
        }

        newResponse.setTextResponse(data.get("resp_string_value").toString());
        // The JSON is only overwritten when supplied, so a reused response keeps its previous JSON
        // otherwise.
        if (data.get("RESPONSE_JSON") != null)
            newResponse.setJsonResponse(data.get("RESPONSE_JSON").toString());

        // Every accepted call marks the control SUCCESS, using the state loaded through
        // ControlStateDAO; this matches getState, which reports SUCCESS once any response exists.
        control.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));
        return newResponse;
    }
}
