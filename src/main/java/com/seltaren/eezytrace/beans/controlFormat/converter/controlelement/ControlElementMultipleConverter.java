/*
 * Turns the stored responses of a multiple control-element answer into a short label: the first
 * element's label, followed by a count of the remaining ones.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.controlelement;

import android.content.Context;

import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.List;

/**
 * <p>Converter qui permet de récupérer et d'enregistrer la valeur d'une
 * réponse de contrôle de format {@link com.seltaren.eezytrace.common.enums.EnumFormat#CONTROL_ELEMENT_MULTIPLE}.</p>
 *
 * <p><code>${EnumFormat.CONTROL_ELEMENT_MULTIPLE}</code> nécessite d'avoir répondu à un ou plusieurs éléments de contrôles.</p>
 *
 */
public class ControlElementMultipleConverter extends AbstractControlElementConverter{

    public ControlElementMultipleConverter() {
        super(EnumFormat.CONTROL_ELEMENT_MULTIPLE);
    }

    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        // getResponse from the control-element base returns either null or a non-empty list of
        // ControlResponse rows, so the cast in the loop below holds.
        Object result = this.getResponse(control);
        if(result != null) {
            String response = "";
            int i = 0 ;
            // i counts every response, but only the first one, when i is 1, adds its label.
            for (ControlResponse controlResponse : (List<ControlResponse>) result) {
                i++ ;
                if(i < 2){
                    if (!response.isEmpty()) {
                        response += "\n";
                    }
                    response += controlResponse.getControlElement().getLabel();
                }
            }
            // Example: three responses leave i at 3, which is decremented to 2 and gives the first
            // label followed by " ( + 2 )"; a single response gets no suffix.
            if(i >= 2){
                i--;
                response  += " ( + " + i + " )";
            }
            return response;
        }
        return null;
    }
}
