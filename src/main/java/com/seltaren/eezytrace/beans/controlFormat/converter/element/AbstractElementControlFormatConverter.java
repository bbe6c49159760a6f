package com.seltaren.eezytrace.beans.controlFormat.converter.element;

import android.content.Context;

import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.controlFormat.converter.AbstractControlResponseConverter;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared base for formats whose answer is a single chosen element, labelled according to its
 * element type.
 */
public abstract class AbstractElementControlFormatConverter extends AbstractControlResponseConverter {

    protected AbstractElementControlFormatConverter(EnumFormat format) {
        super(format);
    }

    /**
     * Transform an element to a string.
     *
     * @param context the context of the application
     * @param control the control
     * @return a string
     * @throws PlatformException the platform exception
     */
    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        ControlResponse response = getResponse(control);

        if (response != null) {
            EnumElementList type = response.getElementType();
            // Without an element type, the generic element's label is used when present.
            if (type == null && response.getElement() != null) {
                return response.getElement().getLabel();
            }

            // A response with neither a type nor an element has no label.
            if (type == null) {
                return null;
            }
            switch (type) {
                case MEALS:
                    return response.getMeals().getLabel();
                // All three zone kinds take their label from the same zone field.
                case ZONE_STANDARD:
                case ZONE_STOCKAGE:
                case ZONE_MOBILE:
                    return response.getZone().getLabel();
                case RESIDUAL:
                    return response.getResidual().getLabel();
                case THING:
                    return response.getThing().getLabel();
                case FEEDSTOCK:
                    return response.getFeedstock().getLabel();
                case FREQUENCE:
                    // Frequencies have no stored label and are translated through the locale
                    // helper.
                    return LocaleHelper.getInstance().getTrad(response.getFrequence(), EnumParamTranslateFieldName.LABEL);
                case SUPPLIER:
                    return response.getSupplier().getLabel();
                case RECIPE:
                    return response.getRecipe().getLabel();
                default:
                    break;
            }
        }

        return null;
    }

    /**
     * Transform response with filter to Map.
     *
     * @param controlResponses the control responses
     * @param typeResponse     the type of response
     * @return the map transform responses
     * @throws PlatformException if the type of response is not ELEMENT
     */
    @Override
    public Map<String, Object> getResponseFromControl(List<ControlResponseViewBean> controlResponses, EnumTypeResponse typeResponse) throws PlatformException {

        // The type is checked before the list, so a wrong type throws even when the list is empty.
        if (typeResponse.equals(EnumTypeResponse.ELEMENT)) {
            if (controlResponses != null && !controlResponses.isEmpty()) {
                Map<String, Object> map = new HashMap<>();
                map.put("elementType", controlResponses.get(0).getElementType());
                // Only the first response is used; its own element type selects which joined
                // element is returned.
                map.put("element", controlResponses.get(0).getJoinedElement(controlResponses.get(0).getElementType()));
                map.put("filter", controlResponses.get(0).getFilter());
                return map;
            }
            return null;
        } else {
            // Error code 55 is the same one the other element converters raise for a non-ELEMENT
            // type.
            throw new PlatformException(55, "The type of response must be ELEMENT.");
        }
    }

    /**
     * Get the first response of a control.
     *
     * @param control the control
     * @return the first ControlResponse of the control
     * @throws PlatformException the platform exception
     */
    @Override
    public ControlResponse getResponse(ControlViewBean control) throws PlatformException {
        // Responses are looked up by the control's tablet-side id; only the first is kept.
        List<ControlResponse> response = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
        if (response != null && !response.isEmpty()) {
            return response.get(0);
        } else {
            return null;
        }
    }

}
