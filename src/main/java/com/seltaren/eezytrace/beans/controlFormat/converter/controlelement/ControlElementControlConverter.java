package com.seltaren.eezytrace.beans.controlFormat.converter.controlelement;

import android.content.Context;

import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

/**
 * <p>Converter qui permet de récupérer et d'enregistrer la valeur d'une
 * réponse de contrôle de format {@link com.seltaren.eezytrace.common.enums.EnumFormat#CONTROL_ELEMENT}.</p>
 *
 * <p><code>${EnumFormat.CONTROL_ELEMENT}</code> nécessite d'avoir répondu à un ou plusieurs éléments de contrôles.</p>
 *
 */
public class ControlElementControlConverter extends AbstractControlElementConverter{

    public ControlElementControlConverter() {
        super(EnumFormat.CONTROL_ELEMENT);
    }

    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {

        Object result = this.getResponse(control);
        if(result != null) {
            String response = "";

            // Labels are joined one per line, for example two elements give "A\nB" with no
            // trailing newline.
            for (ControlResponse controlResponse : (List<ControlResponse>) result) {
                if (!response.isEmpty()) {
                    response += "\n";
                }
                // Each stored response is expected to carry a control element, since its label is
                // read directly.
                response += controlResponse.getControlElement().getLabel();
            }
            // The result is never empty when responses exist, unless every label is empty.
            return response;
        }
        return null;
    }
}
