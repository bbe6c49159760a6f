package com.seltaren.eezytrace.beans.controlFormat.converter.bool;

import com.seltaren.eezytrace.common.enums.EnumFormat;

/**
 * <p>Converter qui permet de récupérer et d'enregistrer la valeur d'une
 * réponse de contrôle de format {@link com.seltaren.eezytrace.common.enums.EnumFormat#DO_IT}.</p>
 *
 * <p><code>${EnumFormat.DO_IT}</code> nécessite d'avoir répondu fait ou non fait.</p>
 *
 */
public class DoItControlFormatConverter extends AbstractBooleanControlFormConverter {

    /**
     * Binds the shared boolean logic to the DO_IT format, displayed with the conforming labels.
     */
    public DoItControlFormatConverter() {
        super(EnumFormat.DO_IT);
    }
}
