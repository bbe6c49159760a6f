/*
 * Records which Section was chosen for a section-list control and works out the control's state.
 * SectionListFragment provides the form. createOrUpdateResponse puts the chosen Section either on
 * the caller's existing ControlResponse or on one obtained from ControlHelper. getState treats any
 * stored response as success, and the format offers no main response map or barcode handling.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.SectionListFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Section;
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
 * Provider tied to EnumFormat.SECTION_LIST through the superclass constructor.
 */
public class SectionListControlFormatProvider extends AbstractControlFormatProvider {
    public SectionListControlFormatProvider() {
        super(EnumFormat.SECTION_LIST);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat enumFormat) {
        return super.isComptatibleFormat(enumFormat);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return SectionListFragment.class;
    }

    /**
     * Always returns an empty map, so this format exposes no main response value.
     */
    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction, ControlViewBean controlViewBean) throws PlatformException {
        Map<EnumDataType, Object> mapDuponse = new HashMap<>();

        return mapDuponse;
    }

    /**
     * Returns ONGOING when the responses list is null or empty, and SUCCESS as soon as it holds
     * one entry of any kind.
     */
    @Override
    public EnumControlState getState(ControlViewBean controlViewBean) throws PlatformException {
        EnumControlState controlState = EnumControlState.ONGOING;

        List<ControlResponseViewBean> responses = controlViewBean.getResponses();

        if(responses != null && !responses.isEmpty()){
            controlState = EnumControlState.SUCCESS;
        }

        return controlState;
    }

    /**
     * A null response is rejected with code 50 before anything else is touched.
     */
    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResponse, EnumTypeResponse typeResponse, Object response) throws PlatformException {
        if(response == null){
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }

        // Reusing the passed response updates it in place instead of creating a second response
        // for the same control.
        ControlResponse dataResponse = controlResponse;

        if(dataResponse == null){
            // This runs before the type check, so the helper is called even when the type is then
            // rejected with code 55.
            dataResponse = ControlHelper.getControlResponse(control, typeResponse);
        }

        // Only the SECTION type carrying a Section instance is accepted; any other type or object
        // throws code 55.
        if(typeResponse.equals(EnumTypeResponse.SECTION)){
            if(response instanceof Section){
                Section section = (Section) response;

                dataResponse.setSection(section);
            }else{
                throw new PlatformException(55, "The response must be of type Section.");
            }
        }else {
            throw new PlatformException(55, "The type of response must be an SECTION.");
        }

        return dataResponse;
    }

    /**
     * Returns null, so a barcode scan yields no response for this format.
     */
    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean controlViewBean, Object listParams, User currentuser, EnumBarCode typeCodeBar, ElementList elementListScannedBar) throws PlatformException, ParseException {

        return null;
    }
}
