package com.seltaren.eezyandroidlib.enumeration;

/**
 * @category Enumération des différents actions possible sur le footer bar d'une {@link DialogFragment}. <br></br>
 *           {@link #NEGATIVE_BUTTON}, {@link #NEUTRAL_BUTTON}, {@link #POSITIVE_BUTTON}
 */
public enum EnumDialogFooterBar {
    /** @category permet de spécifier une action sur le bouton gauche */
    NEGATIVE_BUTTON,
    /** @category permet de spécifier une action sur le bouton central */
    NEUTRAL_BUTTON,
    /** @category permet de spécifier une action sur le bouton droite */
    POSITIVE_BUTTON;
}
