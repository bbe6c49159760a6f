/*
 * Stores a three-level threshold answer and maps it to a control state; ThreeThresholdFragment
 * provides the form. createOrUpdateResponse writes the chosen EnumThreshold's name into the text
 * field. getState parses that text back with EnumThreshold.valueOf, so both methods depend on the
 * same name-based encoding. The format offers no main response map or barcode handling.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.ThreeThresholdFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumThreshold;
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
 * Provider tied to EnumFormat.THREE_THRESHOLDS through the superclass constructor.
 */
public class ThreeThresholdsControlFormatProvider extends AbstractControlFormatProvider {
    public ThreeThresholdsControlFormatProvider() {
        super(EnumFormat.THREE_THRESHOLDS);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat enumFormat) {
        return super.isComptatibleFormat(enumFormat);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return ThreeThresholdFragment.class;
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
     * Uses only the first THRESHOLD response: RED gives FAILURE and any other constant gives
     * SUCCESS. With no threshold response the state stays ONGOING. For example, a response saved
     * from EnumThreshold.RED holds "RED", which valueOf turns back into RED and so into FAILURE.
     */
    @Override
    public EnumControlState getState(ControlViewBean controlViewBean) throws PlatformException {
        EnumControlState controlState = EnumControlState.ONGOING;

        List<ControlResponseViewBean> responses = controlViewBean.getResponses();

        for(ControlResponseViewBean response: responses){
            if(response.getEnumTypeResponse() == EnumTypeResponse.THRESHOLD){
                String sResponse = response.getTextResponse();

                // valueOf throws IllegalArgumentException when the text is not a constant's name,
                // and NullPointerException when it is null.
                EnumThreshold enumThreshold = EnumThreshold.valueOf(sResponse);

                if(enumThreshold == EnumThreshold.RED){
                    controlState = EnumControlState.FAILURE;
                }else{
                    controlState = EnumControlState.SUCCESS;
                }

                break;
            }
        }

        return controlState;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResponse, EnumTypeResponse typeResponse, Object response) throws PlatformException {
        // A null response is rejected with code 50 before any response object is obtained.
        if(response == null){
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }

        // An existing response is updated in place. Otherwise ControlHelper supplies one, and that
        // call comes before the type is checked.
        ControlResponse dataResponse = controlResponse;

        if(dataResponse == null){
            dataResponse = ControlHelper.getControlResponse(control, typeResponse);
        }

        // Only the THRESHOLD type carrying an EnumThreshold value is accepted; anything else
        // throws code 55.
        if(typeResponse.equals(EnumTypeResponse.THRESHOLD)){
            if(response instanceof EnumThreshold){
                EnumThreshold enumThreshold = (EnumThreshold) response;

                // Storing name() must stay in step with valueOf in getState; text in any other
                // form would make getState throw.
                dataResponse.setTextResponse(enumThreshold.name());
            }else{
                throw new PlatformException(55, "The response must be of type EnumThreshold.");
            }
        }else {
            throw new PlatformException(55, "The type of response must be an THRESHOLD.");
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
