package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.CashBalancingFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provider for cash balancing. TEXT responses store raw JSON, and every other type expects a map
 * holding a numeric value per element.
 */
public class CashBalancingControlFormatProvider extends AbstractControlFormatProvider {

    public CashBalancingControlFormatProvider() {
        super(EnumFormat.CASH_BALANCING);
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
        return CashBalancingFragment.class;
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
        // Callers get null here instead of a state.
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
        return new HashMap<EnumDataType, Object>();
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

        // Retrieve or create the control response
        if (controlResp == null)
            controlResp = ControlHelper.getControlResponse(control, enumTypeResp);

        // TEXT takes a String and writes it into the JSON field of the response that was looked up
        // or passed in.
        if (enumTypeResp.equals(EnumTypeResponse.TEXT)) {
            controlResp.setJsonResponse((String) response);
        } else {
            // Keys are "NUMERIC", which must be a non-null Double, and "element". For example,
            // 12.5 is stored as 12.5f.
            Map<String, Object> arrRep = (Map<String, Object>) response;

            // Retrieve values
            Float value = ((Double) arrRep.get("NUMERIC")).floatValue();
            Element element = (Element) arrRep.get("element");

            // Update next controlResp
            List<ControlResponse> listControlResp = ControlResponseDAO.getInstance().findByControlAndTypeAndElement(control, enumTypeResp, element);
            // The response is looked up by control, type and element, so each element gets at most
            // one response. A new one is built only when none exists, and this replaces any
            // controlResp passed in.
            if (listControlResp == null || listControlResp.isEmpty()) {
                // Create a value
                TypeResponse typeResp = TypeResponseDAO.getInstance().findById(enumTypeResp.getId());
                controlResp = new ControlResponse(control, typeResp);
                controlResp.setNumResponse(value);
                controlResp.setElement(element);
            } else {
                // An existing response is updated with the new numeric value. When
                // there are several matches, the first one is used.
                controlResp = listControlResp.get(0);
                controlResp.setNumResponse(value);
            }
        }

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
}
