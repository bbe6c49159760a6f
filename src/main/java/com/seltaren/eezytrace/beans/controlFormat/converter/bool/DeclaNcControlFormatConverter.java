package com.seltaren.eezytrace.beans.controlFormat.converter.bool;

import com.seltaren.eezytrace.common.enums.EnumFormat;

/**
 * <p>Converter qui permet de récupérer et d'enregistrer la valeur d'une
 * réponse de contrôle de format {@link com.seltaren.eezytrace.common.enums.EnumFormat#DECLA_NC}.</p>
 *
 * <p><code>${EnumFormat.DECLA_NC}</code> nécessite d'avoir répondu oui ou non.</p>
 *
 */
public class DeclaNcControlFormatConverter extends AbstractBooleanControlFormConverter {

    /**
     * Binds the shared boolean logic to the DECLA_NC format, displayed with the conforming labels.
     */
    public DeclaNcControlFormatConverter() {
        super(EnumFormat.DECLA_NC);
    }
}
