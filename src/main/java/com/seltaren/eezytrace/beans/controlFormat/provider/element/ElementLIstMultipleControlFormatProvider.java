/*
 * Handles a control answered by choosing several elements on a searchable multi-selection screen
 * during the CONTROL phase. The control counts as successful once any of its responses is of
 * ELEMENT type. Its main value is the label of the first such element. An incoming answer carries
 * the element in a map under the key "element". It is matched against responses already stored for
 * that control and element, so picking the same element again reuses the stored response and a new
 * element gets a new one. Barcode input is not handled and yields null.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.element;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.control.SearchableMultiElementInControlFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumInstanceDataType;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Element provider implementation for the {@link EnumFormat#ELEMENT_LIST_MULTIPLE} format
 */
public class ElementLIstMultipleControlFormatProvider extends AbstractElementControlFormatProvider {

    /**
     * Constructor
     */
    public ElementLIstMultipleControlFormatProvider() {
        // ELEMENT_LIST_MULTIPLE passed here is the format the parent keeps for this provider.
        super(EnumFormat.ELEMENT_LIST_MULTIPLE);
    }


    @Override
    public EnumPhaseTypeControl getPhaseTypeControl() {
        return EnumPhaseTypeControl.CONTROL;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return SearchableMultiElementInControlFragment.class;
    }

    @Override
    public Map<EnumInstanceDataType, Object> getMainResponseFromControl(ControlViewBean control) throws PlatformException {
        Map<EnumInstanceDataType, Object> result = new HashMap<EnumInstanceDataType, Object>();
        // Walks the responses in order and stops at the first one whose type id equals ELEMENT's.
        // With several chosen elements, only the first label lands in the map under STRING. With
        // no ELEMENT response, the map comes back empty.
        for (ControlResponseViewBean controlResponse : control.getResponses()) {
            if (controlResponse.getTypeResponse().getId() == EnumTypeResponse.ELEMENT.getId()) {
                Element el = controlResponse.getElement();
                result.put(EnumInstanceDataType.STRING, el.getLabel());
                break;
            }
        }

        return result;
    }

    @Override
    public EnumControlState getState(ControlViewBean control) throws PlatformException {
        // Starts as ONGOING and switches to SUCCESS on the first ELEMENT response. An empty
        // response list leaves it ONGOING, and no other state is ever returned.
        EnumControlState result = EnumControlState.ONGOING;
        for (ControlResponseViewBean controlResponse : control.getResponses()) {
            if (controlResponse.getEnumTypeResponse() == EnumTypeResponse.ELEMENT){
                result = EnumControlState.SUCCESS;
                break;
            }
        }
        return result;
    }

    @Override
    public ControlResponse createOrUpdateResponse(Control control, ControlResponse controlResponse, EnumTypeResponse typeResponse, Object value) throws PlatformException {
        if (controlResponse == null) {
            ControlHelper.getControlResponse(control, typeResponse);
        }

        // Only ELEMENT answers get past this point; any other type fails with code 55 before the
        // value is examined.
        if (!typeResponse.equals(EnumTypeResponse.ELEMENT)){
            throw new PlatformException(55, "The type of response must be an ELEMENT.");
        }

        // The value must be a map. Null also fails here, since instanceof is false for null.
        if(!(value instanceof Map)){
            throw new PlatformException(55, "The response must be of type Map.");
        }

        // The cast does not check the map's key or value types. A map without an "element" key
        // gives a null element, which then goes into the lookup.
        Map<String, AbstractAuditedDataComponentEntity> v = (Map<String, AbstractAuditedDataComponentEntity>) value;
        Element element = (Element) v.get("element");

        // Reuse the existing response for this element, or create a new one
        ControlResponseDAO crDao = ControlResponseDAO.getInstance();
        // Stored responses are searched by the control's tablet id, the response type and the
        // chosen element together.
        List<ControlResponse> crs = crDao.findByControlAndTypeAndElement(control.getIdOnTablet(), typeResponse, element);
        ControlResponse cResponse;

        // A null or empty result means nothing is stored for this element. The TypeResponse entity
        // is loaded by the enum's id, and a new response is built for the control with the element
        // attached.
        if (crs == null || crs.isEmpty()) {
            TypeResponse response = TypeResponseDAO.getInstance().findById(typeResponse.getId());
            cResponse = new ControlResponse(control, response);
            cResponse.setElement(element);
        }
        else{
            // If several stored responses match, the first in the returned list is used.
            cResponse = crs.get(0);
        }

        return cResponse;
    }

    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean control, Object parent, User user, EnumBarCode codeBareType) throws PlatformException, ParseException {
        // Barcode input is not supported for this format; callers receive null.
        return null;
    }
}
