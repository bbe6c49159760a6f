/*
 * Manages a validation control made of a yes/no decision, a text and a drawn signature, shown by
 * ValidationSignatureFragment. createOrUpdateResponse stores each part as its own ControlResponse,
 * chosen by the response type. getMainResponseFromControl gathers the parts back into a map keyed
 * by data type. getState decides the outcome only once both the decision and the signature exist.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.ValidationSignatureFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.FileViewBean;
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
 * Provider tied to EnumFormat.VALIDATION_SIGNATURE through the superclass constructor.
 */
public class ValidationSignatureControlFormatProvider extends AbstractControlFormatProvider {
    public ValidationSignatureControlFormatProvider() {
        super(EnumFormat.VALIDATION_SIGNATURE);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat enumFormat) {
        return super.isComptatibleFormat(enumFormat);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return ValidationSignatureFragment.class;
    }

    /**
     * Maps a BOOLEAN response to BOOLEAN, a TEXT response to TEXT, and a SIGNATURE response's file
     * to PHOTO. Responses of other types are skipped. If a type appears more than once, the last
     * one in the list wins, because put replaces the earlier value.
     */
    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction, ControlViewBean controlViewBean) throws PlatformException {
        Map<EnumDataType, Object> mapDuponse = new HashMap<>();

        List<ControlResponseViewBean> responseViewBeans = controlViewBean.getResponses();

        for(ControlResponseViewBean response: responseViewBeans){
            if(response.getTypeResponse().getId() == EnumTypeResponse.BOOLEAN.getId()){
                mapDuponse.put(EnumDataType.BOOLEAN, response.getBoolResponse());
            }else if(response.getTypeResponse().getId() == EnumTypeResponse.TEXT.getId()){
                mapDuponse.put(EnumDataType.TEXT, response.getTextResponse());
            }else if(response.getTypeResponse().getId() == EnumTypeResponse.SIGNATURE.getId()){
                mapDuponse.put(EnumDataType.PHOTO, response.getFile());
            }
        }

        return mapDuponse;
    }

    /**
     * Keeps the last BOOLEAN value and the last SIGNATURE file found, and never looks at the text
     * response.
     */
    @Override
    public EnumControlState getState(ControlViewBean controlViewBean) throws PlatformException {
        Boolean isValide = null;
        FileViewBean fileViewBean = null;

        List<ControlResponseViewBean> responses = controlViewBean.getResponses();

        for(ControlResponseViewBean response: responses){
            if(response.getEnumTypeResponse() == EnumTypeResponse.BOOLEAN){
                isValide = response.getBoolResponse();
            }else if(response.getEnumTypeResponse() == EnumTypeResponse.SIGNATURE){
                fileViewBean = response.getFile();
            }
        }

        // Stays ONGOING until both parts are present; then true gives SUCCESS and false gives
        // FAILURE. For example, true with no signature is ONGOING, while false with a signature is
        // FAILURE.
        EnumControlState controlState = EnumControlState.ONGOING;

        // A signature response whose file is null counts as missing, as does a boolean response
        // holding null.
        if(isValide != null && fileViewBean != null){
            if(isValide){
                controlState = EnumControlState.SUCCESS;
            }else{
                controlState = EnumControlState.FAILURE;
            }
        }

        return controlState;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResponse, EnumTypeResponse typeResponse, Object response) throws PlatformException {
        // A null response is rejected with code 50.
        if(response == null){
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }

        // An existing response is reused; otherwise ControlHelper supplies one before the type is
        // checked.
        ControlResponse dataResponse = controlResponse;

        if(dataResponse == null){
            dataResponse = ControlHelper.getControlResponse(control, typeResponse);
        }

        // The value is cast according to the response type, so an object of the wrong class throws
        // ClassCastException. Unsupported types throw code 55.
        if(typeResponse.equals(EnumTypeResponse.BOOLEAN)){
            dataResponse.setBoolResponse((Boolean) response);
        }else if(typeResponse.equals(EnumTypeResponse.TEXT)){
            dataResponse.setTextResponse((String) response);
        }else if(typeResponse.equals(EnumTypeResponse.SIGNATURE)){
            // A SIGNATURE response arrives as raw bytes.
            byte[] dataFile = (byte[]) response;

            // The object returned by createDataFile replaces dataResponse, so the caller receives
            // whatever the helper hands back.
            dataResponse = ControlHelper.createDataFile(dataResponse, dataFile);
        }else{
            throw new PlatformException(55, "The type of response not matching.");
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
