/*
 * Handles the BON_LIVRAISON_REAJUSTEMENT format by mapping each response's product element to the
 * response itself. Only ELEMENT_WITH_VALUE is accepted as the response type. Stored responses are
 * loaded from the DAO by the control's tablet id. No text form is produced.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter;

import android.content.Context;

import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BonLivraisonReajustementFormatConverter extends AbstractControlResponseConverter {

    public BonLivraisonReajustementFormatConverter() {
        super(EnumFormat.BON_LIVRAISON_REAJUSTEMENT);
    }

    @Override
    public Map<Element, Object> getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
        // A null or empty list returns null before the type is checked, so a wrong type with no
        // responses does not throw.
        if ((responses != null) && (!responses.isEmpty())) {
            if (!type.equals(EnumTypeResponse.ELEMENT_WITH_VALUE)) {
                throw new PlatformException(55,
                        "The type of response must be ELEMENT.");
            }
            Map<Element, Object> result = new HashMap<>();
            if (type.equals(EnumTypeResponse.ELEMENT_WITH_VALUE) && (responses != null)) {
                for (ControlResponseViewBean response : responses) {
                    // Each response is resolved to a product component using its own element type.
                    // Responses that give no component are left out, so the map can hold fewer
                    // entries than the list.
                    AbstractViewAuditedDataComponentBean component = ControlHelper.getProductFromControlResponse(response, response.getElementType());
                    if (component != null) {
                        // The created object is cast to Element, and the cast throws if it is of
                        // another type. Responses whose created elements are equal share one
                        // HashMap key, and the later response replaces the earlier one.
                        result.put((Element) component.create(), response);
                    }
                }
            }
            return result;
        }
        return null;
    }

    @Override
    public List<ControlResponse> getResponse(ControlViewBean control) throws PlatformException {
        // Narrows the return type to List but keeps the base behaviour: a null or empty DAO result
        // becomes null.
        List<ControlResponse> responses = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
        return ((responses != null) && (!responses.isEmpty())) ? responses : null;
    }

    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        return null;
    }
}
