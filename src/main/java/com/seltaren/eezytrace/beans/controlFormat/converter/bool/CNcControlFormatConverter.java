package com.seltaren.eezytrace.beans.controlFormat.converter.bool;

import com.seltaren.eezytrace.common.enums.EnumFormat;

/**
 * <p>Converter qui permet de récupérer et d'enregistrer la valeur d'une
 * réponse de contrôle de format {@link com.seltaren.eezytrace.common.enums.EnumFormat#C_NC}.</p>
 *
 * <p><code>${EnumFormat.C_NC}</code> nécessite d'avoir répondu conforme ou non conforme.</p>
 *
 */
public class CNcControlFormatConverter extends AbstractBooleanControlFormConverter {

    /**
     * Binds the shared boolean logic to the C_NC format, where true reads as conforming.
     */
    public CNcControlFormatConverter() {
        super(EnumFormat.C_NC);
    }
}
