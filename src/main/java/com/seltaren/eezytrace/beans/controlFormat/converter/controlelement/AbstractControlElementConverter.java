package com.seltaren.eezytrace.beans.controlFormat.converter.controlelement;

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
 * réponse de contrôle de format de type controlElement.</p>
 *
 * <p>Les formats {@link com.seltaren.eezytrace.common.enums.EnumFormat#CONTROL_ELEMENT}, {@link com.seltaren.eezytrace.common.enums.EnumFormat#CONTROL_ELEMENT_MULTIPLE}
 * peuvent hériter de cette classe, car ils ont tous 2 le même type de réponse : une liste d'éléments de contrôle.</p>
 *
 */
public abstract class AbstractControlElementConverter extends AbstractControlResponseConverter {

    protected AbstractControlElementConverter(EnumFormat format) {
        super(format);
    }

    @Override
    public List<ControlResponseViewBean> getResponseFromControl(List<ControlResponseViewBean> controlResponse, EnumTypeResponse typeAttempted) throws PlatformException {
        // A null or empty list returns null before the type is checked, so no error is raised
        // without responses.
        if (controlResponse != null && !controlResponse.isEmpty()) {
            if (typeAttempted.equals(EnumTypeResponse.CTRL_ELEMENT)) {
                // The whole list is returned as given, since these formats allow several selected
                // elements.
                return controlResponse ;
            } else {
                throw new PlatformException(55, "The type of response must be an CTRL_ELEMENT.");
            }
        }
        return null;
    }

    @Override
    public Object getResponse(ControlViewBean control) throws PlatformException {
        // Returns the full stored list of ControlResponse models, not view beans; subclasses cast
        // it back to that type.
        List<ControlResponse> cres = ControlResponseDAO.getInstance().findByControl(control.getIdOnTablet());
        if (cres != null && !cres.isEmpty()) {
            return cres ;
        }
        // An empty result is turned into null, so callers never receive an empty list.
        return null;
    }

}
