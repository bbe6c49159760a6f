package com.seltaren.eezyandroidlib.enumeration;

/**
 * @category Permet de définir les différentes variantes de l'application. </br></br><b>DEV</b> : Développement </br>
 *           <b>VALID</b> : Site de validation </br> <b>INTEG</b> : Intégration </br> <b>PROD</b> : Production </br>
 *           <b>DEMO</b> : Démonstration
 */
public enum EnumProductFlavorsEezytrace {
  /**
   * The values are lower case, unlike the other enums, so they can match flavour names as text;
   * demo_multi has no entry in the Javadoc.
   */
  dev, valid, integ, prod, demo, demo_multi
}
