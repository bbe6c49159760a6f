package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.BonLivraisonReajustementListFragment;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

/**
 * Provider for the delivery-note readjustment format. It only supports entity responses of type
 * ELEMENT_WITH_VALUE, passed in as a Map.
 */
public class BonLivraisonsReajustementFormatProvider extends AbstractControlFormatProvider {

    /**
     * Never assigned or read by the code shown here.
     */
    private TypeControl mTypeControl;

    public BonLivraisonsReajustementFormatProvider() {
        super(EnumFormat.BON_LIVRAISON_REAJUSTEMENT);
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
        return BonLivraisonReajustementListFragment.class;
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
        // Any response at all counts as success, and its content is not checked. A null or empty
        // list leaves the control ONGOING.
        List<ControlResponseViewBean> responses = controlViewBean.getResponses();
        EnumControlState state = EnumControlState.ONGOING;
        if (responses != null && !responses.isEmpty()) {
            state = EnumControlState.SUCCESS;
        }

        return state;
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
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResp,
                                                  EnumTypeResponse enumTypeResp, Object response) throws PlatformException {
        // This is checked before the Map cast, so a wrong type fails with error 55 and never
        // reaches a ClassCastException. A null enumTypeResp throws NullPointerException.
        if (!enumTypeResp.equals(EnumTypeResponse.ELEMENT_WITH_VALUE))
            throw new PlatformException(55, "The type of response" +
                    " must be an ELEMENT.");

        if (!(response instanceof Map))
            throw new PlatformException(55, "The response must be " +
                    "of type Map.");

        // This cast is unchecked. Keys are expected to be "element" and "quantitySelected", and
        // values of the wrong type fail when they are read.
        Map<String, Object> responseArr = (Map<String, Object>) response;

        // Retrieve the type of response
        TypeResponse typeResp = TypeResponseDAO.getInstance().findById(enumTypeResp.getId());
        if (controlResp == null)
            controlResp = new ControlResponse(control, typeResp);

        // With no "element" the response is returned unchanged, yet the control is still marked
        // SUCCESS. If "element" is present, "quantitySelected" must be a non-null Integer, or
        // unboxing throws. For example, 3 is stored as 3.0f.
        if (responseArr.get("element") != null) {
            AbstractAuditedDataComponentEntity element = (AbstractAuditedDataComponentEntity) responseArr.get("element");

            // Create a value
            controlResp.setNumResponse(((Integer) responseArr.get("quantitySelected")).floatValue());

            // Update control response with element
            controlResp.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.ELEMENT_WITH_VALUE.getId()));
            controlResp.setElement((Element) element);
        }


        // The control is marked SUCCESS on every call, whatever the map held.
        control.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));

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
        // Barcode input is not supported for this format.
        return null;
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
        // Callers get null here, not an empty map.
        return null;
    }
}
