package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.BooleanDateFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.common.TypeResponse;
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
 * Provider for a conform/non-conform check with a date. It takes BOOLEAN and DATE responses, and
 * the boolean decides the state.
 */
public class CNcDateControlFormatProvider extends AbstractControlFormatProvider {

    public CNcDateControlFormatProvider() {
        super(EnumFormat.C_NC_DATE);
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
        return BooleanDateFragment.class;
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
            // The map keeps at most one BOOLEAN and one DATE. When there are duplicates, the last
            // one in list order wins.
            if (controlResponse.getTypeResponse().getId() == EnumTypeResponse.BOOLEAN.getId()) {
                retVal.put(EnumDataType.BOOLEAN, controlResponse.getBoolResponse());
            } else if (controlResponse.getTypeResponse().getId() == EnumTypeResponse.DATE.getId()) {
                retVal.put(EnumDataType.DATE, controlResponse.getDateResponse());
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
        EnumControlState state = EnumControlState.ONGOING;

        // The first BOOLEAN response found sets the state: true means SUCCESS, false means
        // FAILURE. Later ones are ignored. With no BOOLEAN, or with only a date, the control stays
        // ONGOING, as it does with a null boolean value.
        for (ControlResponseViewBean controlRespViewBean : responses) {
            if (controlRespViewBean.getEnumTypeResponse() == EnumTypeResponse.BOOLEAN) {
                state = controlRespViewBean.getBoolResponse() == null ? EnumControlState.ONGOING :
                        (controlRespViewBean.getBoolResponse() ? EnumControlState.SUCCESS : EnumControlState.FAILURE);
                break;
            }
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
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResp, EnumTypeResponse enumTypeResp, Object response) throws PlatformException {
        // Throw error if value is null
        if (response == null)
            throw new PlatformException(50, "The response can't be " +
                    "null for control " + control.getIdOnTablet());

        // When no response is passed in, the helper looks one up or builds one for this control
        // and type.
        if (controlResp == null)
            controlResp = ControlHelper.getControlResponse(control, enumTypeResp);

        // The type is checked before the value is cast. Any type other than BOOLEAN or DATE fails
        // with error 55.
        if (!enumTypeResp.equals(EnumTypeResponse.BOOLEAN) && !enumTypeResp.equals(EnumTypeResponse.DATE))
            throw new PlatformException(55, "The type of response" +
                    " must be an BOOLEAN or an DATE.");

        // The cast matches the type, so a Boolean value sent with the DATE type throws
        // ClassCastException.
        if (enumTypeResp.equals(EnumTypeResponse.BOOLEAN))
            controlResp.setBoolResponse((Boolean) response);
        else
            controlResp.setDateResponse((Date) response);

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
        // This builds only a detached DATE view bean. It is not saved or added to the control
        // here.
        ControlResponseViewBean response = new ControlResponseViewBean();

        TypeResponse tresp = TypeResponseDAO.getInstance().findById(EnumTypeResponse.DATE.getId());
        response.setTypeResponse(tresp);

        // The barcode value must be a String. Its parsing is up to FormaterHelper, which may throw
        // ParseException.
        response.setDateResponse(FormaterHelper.getDateFromCodeBare((String) barcodeVal));

        // The control is stamped with SUCCESS, the scanning user and the current time, even though
        // the response is not yet stored.
        control.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));
        control.setUser(mytUser);
        control.setEndDate(new Date());

        return response;
    }
}
