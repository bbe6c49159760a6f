/*
 * Shared logic for formats answered by a single boolean. getResponse reads the first stored
 * response of the control through the DAO, and getResponseFromControl reads the first in-memory
 * response instead. getResponseToString builds on getResponse, mapping true and false to the
 * conforming and non-conforming labels.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.bool;

import android.content.Context;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.controlFormat.converter.AbstractControlResponseConverter;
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
 * réponse de contrôle de format de type boolean.</p>
 *
 * <p>Les formats {@link com.seltaren.eezytrace.common.enums.EnumFormat#DECLA_NC}, {@link com.seltaren.eezytrace.common.enums.EnumFormat#DO_IT},{@link com.seltaren.eezytrace.common.enums.EnumFormat#C_NC}
 * peuvent hériter de cette classe, car ils sont tous 3 des booléens qui n'attendent chacun qu'une réponse.</p>
 *
 */
public abstract class AbstractBooleanControlFormConverter extends AbstractControlResponseConverter {

    protected AbstractBooleanControlFormConverter(EnumFormat format) {
        super(format);
    }

    /**
     * Narrows the inherited return type to Boolean; when several rows are stored only the first
     * one counts, and no row at all gives null.
     */
    @Override
    public Boolean getResponse(ControlViewBean control) throws PlatformException {
        List<ControlResponse> cres = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
        if (cres != null && !cres.isEmpty()) {
            return cres.get(0).getBoolResponse();
        }
        return null;
    }


    /**
     * The type is tested only when the list is non-empty, so a wrong type with an empty or null
     * list still returns null instead of throwing code 55.
     */
    @Override
    public Boolean getResponseFromControl(List<ControlResponseViewBean> controlResponse, EnumTypeResponse typeAttempted) throws PlatformException {
        if (controlResponse != null && !controlResponse.isEmpty()) {
            if(typeAttempted.equals(EnumTypeResponse.BOOLEAN)) {
                return controlResponse.get(0).getBoolResponse();
            } else {
                throw new PlatformException(55, "The type of response must be an BOOLEAN.");
            }
        }
        return null;
    }

    @Override
    public String getResponseToString(Context context, ControlViewBean control) throws PlatformException {
        // A null answer gives null rather than a label, which keeps an unanswered control apart
        // from one answered non-conforming.
        Boolean result = this.getResponse(control);
        if(result != null) {
            if (result) {
                return context.getResources().getString(R.string.value_conforme);
            } else {
                return context.getResources().getString(R.string.value_non_conforme);
            }
        }
        return null;
    }
}
