package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.BonLivraisonSignatureFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provider for delivery-note signatures. Only SIGNATURE responses are accepted, and the control
 * counts as complete once two of them exist.
 */
public class BonLivraisonsSignatureFormatProvider extends AbstractControlFormatProvider {

    public BonLivraisonsSignatureFormatProvider() {
        super(EnumFormat.BON_LIVRAISON_SIGNATURE);
    }

    /**
     * Return if current instance fit the format.
     *
     * @param enumFormat The format to test.
     * @return TRUE if matching the format, FALSE otherwise.
     */
    @Override
    public boolean isComptatibleFormat(EnumFormat enumFormat) {
        return super.isComptatibleFormat(enumFormat);
    }

    /**
     * Retrieve class of the fragment associate to the format or {@code null}.
     *
     * @return Class of fragment or null.
     */
    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return BonLivraisonSignatureFragment.class;
    }

    /**
     * Retrieve the main responses of a control for a specified domain and control enumeration of types.
     *
     * @param enumTypeControl Of type of control.
     * @param domain          Of the domain.
     * @return Map of responses by data type.
     */
    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction enumTypeControl, ControlViewBean domain) throws PlatformException {
        Map<EnumDataType, Object> retVal = new HashMap<EnumDataType, Object>();

        List<ControlResponseViewBean> responses = domain.getResponses();
        for (ControlResponseViewBean controlResponse : responses) {
            // Types are compared by id. Each later signature overwrites the PHOTO entry, so the
            // map holds only the last signature's file.
            if (controlResponse.getTypeResponse().getId() == EnumTypeResponse.SIGNATURE.getId()) {
                retVal.put(EnumDataType.PHOTO, controlResponse.getFile());
            }
        }

        return retVal;
    }

    /**
     * Retrieve current state of control.
     *
     * @param controlViewBean Instance of control.
     * @return The associate state.
     * @throws PlatformException The PlatformException instance.
     */
    @Override
    public EnumControlState getState(ControlViewBean controlViewBean) throws PlatformException {
        List<ControlResponseViewBean> responses = controlViewBean.getResponses();

        List<Object> signatures = new ArrayList<Object>();
        for (ControlResponseViewBean controlRespViewBean : responses) {
            // A null responses list throws NullPointerException here.
            if (controlRespViewBean.getEnumTypeResponse() == EnumTypeResponse.SIGNATURE) {
                signatures.add(controlRespViewBean.getFile());
            }
        }

        int sizeSign = signatures.size();
        // Exactly two signatures gives SUCCESS. Zero, one, or three or more all stay ONGOING, so
        // an extra signature takes the control out of SUCCESS.
        if (sizeSign == 2) {
            return EnumControlState.SUCCESS;
        } else {
            return EnumControlState.ONGOING;
        }
    }

    /**
     * Create or update a ControlResponse instance.
     *
     * @param control      The Control instance.
     * @param controlResp  The ControlResponse instance.
     * @param enumTypeResp The type of response.
     * @param response     The entity for related response.
     * @throws PlatformException The PlatformException instance.
     */
    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResp, EnumTypeResponse enumTypeResp, Object response) throws PlatformException {
        // Throw error if value is null
        if (response == null)
            throw new PlatformException(50, "The response can't be " +
                    "null for control " + control.getIdOnTablet());

        // Retrieve the type of response
        TypeResponse typeResp = TypeResponseDAO.getInstance().findById(enumTypeResp.getId());
        // A new response is built before the type check below, so an invalid type still costs a
        // DAO lookup.
        if (controlResp == null)
            controlResp = new ControlResponse(control, typeResp);

        // Verify all type response available
        if (!enumTypeResp.equals(EnumTypeResponse.SIGNATURE))
            throw new PlatformException(55, "The type of response" +
                    " not matching.");

        // The check above makes this always true, so the else branch cannot be reached.
        if (enumTypeResp.equals(EnumTypeResponse.SIGNATURE)) {
            Map<String, Object> responseArr = (Map<String, Object>) response;

            // A missing "resp_string" passes null bytes to createDataFile. Any present value must
            // be a byte[].
            byte[] stringRep = null;
            if (responseArr.get("resp_string") != null)
                stringRep = (byte[]) responseArr.get("resp_string");

            // The helper's return value replaces the response, so the rest of the method uses
            // whatever instance it hands back.
            controlResp = ControlHelper.createDataFile(controlResp, stringRep);
            controlResp.setTextResponse((String) responseArr.get("resp_string_value"));
        } else
            throw new PlatformException(55, "No type of response " +
                    "is matching.");


        return controlResp;
    }

    /**
     * Create a control response and is associate instance for current control. It's used for bare
     * code response. It's positionned depending on parameter of current control.
     *
     * @param control     Current control instance.
     * @param barcodeVal  Value of the bar code read.
     * @param mytUser     User that scan the barcode.
     * @param barCodeMode The mode of the barcode.
     * @return The ControlResponse define for the current values.
     */
    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean control, Object barcodeVal, User mytUser, EnumBarCode barCodeMode, ElementList elementsToUser) throws PlatformException, ParseException {
        // There's no bare code for the current
        return null;
    }
}
