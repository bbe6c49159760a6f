/*
 * Reads the answer of a validation-signature control, which holds both a boolean and a file.
 * getResponseFromControl picks one field from the first in-memory response according to the
 * requested type. getResponseToString first checks the answer through the inherited getResponse.
 * It then loads the control's BOOLEAN and SIGNATURE rows from the DAO and turns them into a
 * conforming or non-conforming label.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter;

import android.content.Context;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

/**
 * <p>Converter qui permet de récupérer et d'enregistrer la valeur d'une
 * réponse de contrôle de format {@link com.seltaren.eezytrace.common.enums.EnumFormat#VALIDATION_SIGNATURE}.</p>
 *
 * <p><code>${EnumFormat.VALIDATION_SIGNATURE}</code> nécessite un booléen et un fichier.</p>
 *
 */
public class ValidationSignatureControlFormatConverter extends AbstractControlResponseConverter {

    public ValidationSignatureControlFormatConverter() {
        super(EnumFormat.VALIDATION_SIGNATURE);
    }

    /**
     * Only BOOLEAN, TEXT and SIGNATURE are accepted: any other type throws code 55, even when the
     * list is empty, while an accepted type with a null or empty list returns null. Only the first
     * response of the list is read, whatever its size.
     */
    @Override
    public Object getResponseFromControl(List<ControlResponseViewBean> controlResponse, EnumTypeResponse typeAttempted) throws PlatformException {
        if (typeAttempted.equals(EnumTypeResponse.BOOLEAN)
                || typeAttempted.equals(EnumTypeResponse.TEXT)
                || typeAttempted.equals(EnumTypeResponse.SIGNATURE)) {
            if (controlResponse != null && !controlResponse.isEmpty()) {
                if (typeAttempted.equals(EnumTypeResponse.BOOLEAN)) {
                    return controlResponse.get(0).getBoolResponse();
                } else if(typeAttempted.equals(EnumTypeResponse.TEXT)){
                    return controlResponse.get(0).getTextResponse();
                } else if(typeAttempted.equals(EnumTypeResponse.SIGNATURE)){
                    return controlResponse.get(0).getFile();
                } else {
                    throw new PlatformException(55, "No type of response is matching.");
                }
            }
            return null;
        }
        throw new PlatformException(55, "The type of response not matching.");
    }

    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        // The inherited answer is used only as a gate: when it is null the method returns null at
        // once and neither DAO lookup runs.
        Object o = this.getResponse(control);
        if(o != null) {
            List<ControlResponse> cres = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.BOOLEAN);
            List<ControlResponse> csign = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.SIGNATURE);

            // A BOOLEAN row and a SIGNATURE row are both required; if either lookup is null or
            // empty the result is an empty string, which differs from the null returned when there
            // is no answer at all.
            if(cres != null && !cres.isEmpty() && csign != null && !csign.isEmpty()){
                ControlResponse boolControlResponse = cres.get(0);
                ControlResponse fileControlResponse = csign.get(0);
                String result = "" ;
                // Conforming needs the boolean to be true and a file to be present, and the null
                // test comes first so the unboxing cannot throw; for example true with no file, or
                // a null boolean, gives the non-conforming label.
                if(boolControlResponse.getBoolResponse() != null && boolControlResponse.getBoolResponse() && fileControlResponse.getFile() != null){
                    result = context.getString(R.string.value_conforme) ;
                } else {
                    result = context.getString(R.string.value_non_conforme) ;
                }
                return result ;
            }
            return "" ;
        }
        return null;
    }
}
