/*
 * Handles a control answered by picking a single element on a searchable screen during the CONTROL
 * phase. The answer lives in one response: createOrUpdateResponse takes or fetches the control's
 * ELEMENT response and sets the chosen element on it, overwriting any element it already held.
 * getMainResponseFromControl reads that element's label back. getState reports SUCCESS once an
 * ELEMENT response exists. Barcode input yields null.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.element;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.app.fragment.control.control.SearchableElementInControlFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumInstanceDataType;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Element provider implementation for the {@link EnumFormat#ELEMENT_LIST} format
 */
public class ElementListControlFormatProvider extends AbstractElementControlFormatProvider {

    /**
     * Constructor
     */
    public ElementListControlFormatProvider() {
        // ELEMENT_LIST is stored by the parent as this provider's format.
        super(EnumFormat.ELEMENT_LIST);
    }


    @Override
    public EnumPhaseTypeControl getPhaseTypeControl() {
        return EnumPhaseTypeControl.CONTROL;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return SearchableElementInControlFragment.class;
    }

    @Override
    public Map<EnumInstanceDataType, Object> getMainResponseFromControl(ControlViewBean control) throws PlatformException {
        Map<EnumInstanceDataType, Object> result = new HashMap<EnumInstanceDataType, Object>();
        // Uses the first response whose type id equals ELEMENT's, placing its element label under
        // STRING.
        for (ControlResponseViewBean controlResponse : control.getResponses()) {
            if (controlResponse.getTypeResponse().getId() == EnumTypeResponse.ELEMENT.getId()) {
                Element el = controlResponse.getElement();
                // A response of ELEMENT type may not yet hold an element. In that case the map
                // stays empty, but the loop still stops at this first match instead of trying
                // later responses.
                if (el != null) {
                    result.put(EnumInstanceDataType.STRING, el.getLabel());
                }
                break;
            }
        }

        return result;
    }

    @Override
    public EnumControlState getState(ControlViewBean control) throws PlatformException {
        // Stays ONGOING until an ELEMENT response is found, then returns SUCCESS. An empty
        // response list leaves it ONGOING.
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
        // With no response supplied, the control's response of the given type is fetched through
        // ControlHelper. This runs before the type check below, so the lookup happens even for a
        // type that is then refused.
        if (controlResponse == null) {
            controlResponse = ControlHelper.getControlResponse(control, typeResponse);
        }

        // Any type other than ELEMENT is refused with code 55.
        if (!typeResponse.equals(EnumTypeResponse.ELEMENT)){
            throw new PlatformException(55, "The type of response must be an ELEMENT.");
        }

        // Null and non-map values both fail here with code 55.
        if(!(value instanceof Map)){
            throw new PlatformException(55, "The response must be of type Map.");
        }

        Map<String, AbstractAuditedDataComponentEntity> v = (Map<String, AbstractAuditedDataComponentEntity>) value;
        // The element is read from the "element" key; a missing key gives null, and a value of
        // another type fails the cast.
        Element element = (Element) v.get("element");
        // Overwrites whatever element the response held, so a second pick replaces the first. A
        // null from the map clears the choice.
        controlResponse.setElement(element);


        // Returns the same response object it modified; nothing in this method stores it.
        return controlResponse;
    }

    @Override
    public ControlResponseViewBean createResponseFromCodeBare(ControlViewBean control, Object parent, User user, EnumBarCode codeBareType) throws PlatformException, ParseException {
        // Barcode input is not handled for this format, so null is returned.
        return null;
    }
}
