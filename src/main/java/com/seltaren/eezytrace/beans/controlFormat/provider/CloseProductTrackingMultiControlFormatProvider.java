/*
 * Supplies the PRODUCT_TRACKING_MULTI format, shown in MultiProductTrackingToCloseFragment. It
 * reports no main response, and it treats a control as done as soon as it has any response.
 * Responses are saved only for the TEXT type: each call builds a new ControlResponse holding the
 * product tracking state text, the JSON payload and, when given, a child record.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.multi.MultiProductTrackingToCloseFragment;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloseProductTrackingMultiControlFormatProvider  extends AbstractControlFormatProvider {


    public CloseProductTrackingMultiControlFormatProvider() {
        // Binds this provider to EnumFormat.PRODUCT_TRACKING_MULTI through the superclass
        // constructor.
        super(EnumFormat.PRODUCT_TRACKING_MULTI);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        return super.isComptatibleFormat(format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return MultiProductTrackingToCloseFragment.class;
    }

    @Override
    public Map<EnumDataType, Object> getMainResponseFromControl(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction, ControlViewBean control) throws PlatformException {

        // Every control yields an empty map, whatever responses it holds.
        return new HashMap<EnumDataType, Object>();
    }

    @Override
    public EnumControlState getState(ControlViewBean control) throws PlatformException {
        List<ControlResponseViewBean> controlResponses = control.getResponses();


        // A null or empty list stays ONGOING; any response at all, of any type, gives SUCCESS.
        EnumControlState state = EnumControlState.ONGOING;
        if (controlResponses != null && !controlResponses.isEmpty()) {
            state = EnumControlState.SUCCESS;
         }
        return state;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse oldResponse,
                                                  EnumTypeResponse responseType, Object dataToSave) throws PlatformException {

        if (dataToSave == null) {
            throw new PlatformException(50, "The response can't be null for control " + control.getIdOnTablet());
        } else if (!responseType.equals(EnumTypeResponse.TEXT)) {
            return null;
        }
        // Unchecked cast: non-Map data fails with ClassCastException.
        Map<Object, Object> data = (Map<Object, Object>) dataToSave;

        TypeResponse typeResponse = TypeResponseDAO.getInstance().findById(responseType.getId());

        // oldResponse is never reused, so each call produces a new response for the control.
        ControlResponse newResponse = new ControlResponse(control, typeResponse);
        // Missing "PRODUCT_TRACKING_STATE" or "RESPONSE_JSON" keys leave those fields null.
        newResponse.setTextResponse((String) data.get("PRODUCT_TRACKING_STATE"));
        newResponse.setJsonResponse((String) data.get("RESPONSE_JSON"));
        if (data.get("child_record") != null) {
            // The child record bean is turned into an entity with create() before being attached.
            newResponse.setRecordResponse(((RecordViewBean) data.get("child_record")).create());
        }
        return newResponse;
    }

    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean control, Object responseObject, User userLoggeddIn, EnumBarCode typeCode, ElementList elementList) throws PlatformException, ParseException {
        // Always returns null, so this format builds no response from a scanned code.
        return null;
    }
}
