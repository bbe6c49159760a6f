/*
 * Turns a satisfaction rating into a stored control response and works out the state of a
 * satisfaction control. SatisfactionFragment shows the form. Answers arrive through
 * createOrUpdateResponse as an EnumSatisfaction value and are kept as the constant's name in the
 * text field. getState checks only whether the control's view bean holds any response at all, so
 * any saved rating counts as success.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.SatisfactionFragment;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumSatisfaction;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provider tied to EnumFormat.SATISFACTION through the superclass constructor.
 */
public class SatisfactionControlFormatProvider extends AbstractControlFormatProvider {
    public SatisfactionControlFormatProvider() {
        super(EnumFormat.SATISFACTION);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat enumFormat) {
        return super.isComptatibleFormat(enumFormat);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return SatisfactionFragment.class;
    }

    /**
     * Returns an empty map, so this format gives callers no main response value.
     */
    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction, ControlViewBean controlViewBean) throws PlatformException {
        Map<EnumDataType, Object> mapDuponse = new HashMap<>();

        return mapDuponse;
    }

    /**
     * Starts as ONGOING and becomes SUCCESS once the responses list has at least one entry,
     * whatever its content. For example, a single rating of any level already gives SUCCESS.
     */
    @Override
    public EnumControlState getState(ControlViewBean controlViewBean) throws PlatformException {
        EnumControlState controlState = EnumControlState.ONGOING;

        List<ControlResponseViewBean> responses = controlViewBean.getResponses();

        if(!responses.isEmpty()){
            controlState = EnumControlState.SUCCESS;
        }

        return controlState;
    }

    /**
     * A null response is rejected with code 50. Otherwise a fresh ControlResponse is always built
     * from the control and the TypeResponse loaded by id, and the controlResponse argument is not
     * read.
     */
    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResponse, EnumTypeResponse typeResponse, Object response) throws PlatformException {

        if(response == null){
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        }

        // The lookup runs before the type check, so it also happens for calls that are then
        // rejected with code 55.
        TypeResponse type = TypeResponseDAO.getInstance().findById(typeResponse.getId());

        ControlResponse dataResponse = new ControlResponse(control, type);

        // Only the SATISFACTION type carrying an EnumSatisfaction value is accepted; anything else
        // throws code 55.
        if(typeResponse.equals(EnumTypeResponse.SATISFACTION)){
            if(response instanceof EnumSatisfaction){
                EnumSatisfaction enumSatisfaction = (EnumSatisfaction) response;
                // Storing name() keeps the exact constant name as text, so
                // EnumSatisfaction.valueOf can turn it back into the constant.
                dataResponse.setTextResponse(enumSatisfaction.name());
            }else{
                throw new PlatformException(55, "The response must be of type EnumSatisfaction.");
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
