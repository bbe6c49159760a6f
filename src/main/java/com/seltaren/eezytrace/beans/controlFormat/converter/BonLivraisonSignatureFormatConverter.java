/*
 * Hands back signature responses unchanged for the BON_LIVRAISON_SIGNATURE format. With SIGNATURE
 * as the type, a null or empty list gives null, and otherwise the list itself is returned. No text
 * form is produced.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter;

import android.content.Context;

import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.List;

public class BonLivraisonSignatureFormatConverter extends AbstractControlResponseConverter {

    public BonLivraisonSignatureFormatConverter() {
        super(EnumFormat.BON_LIVRAISON_SIGNATURE);
    }

    @Override
    public Object getResponseFromControl(List<ControlResponseViewBean> responses, EnumTypeResponse type) throws PlatformException {
        // The type check comes before the empty check, so any type other than SIGNATURE throws
        // even when the list is null or empty.
        if (!type.equals(EnumTypeResponse.SIGNATURE)) {
            throw new PlatformException(55,
                    "The type of response not matching.");
        } else if ((responses != null) && (!responses.isEmpty())) {
            if (type.equals(EnumTypeResponse.SIGNATURE)) {
                return responses;
            } else {
                throw new PlatformException(55,
                        "No type of response is matching.");
            }
        }
        return null;
    }

    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        return null;
    }
}
