/*
 * Holds only string constants in five groups: event names, entity codes, attribute codes, relation
 * codes and signature roles. All are compile-time constants that Java inlines into each class
 * reading them, so a changed value needs those classes recompiled too. Nothing is computed or
 * stored at run time.
 */
package com.seltaren.eezytrace.common;

public class SodexoBlConstants {
	//**************************************************
	//** Parameters ************************************
	//**************************************************
	
	public static final String TOURNEE_EVENT = "TOURNEE";
	/**
	 * Each event value equals its constant name without "_EVENT". For TOURNEE, LIVRAISON,
	 * SITE_LIVRE and PRESTATION, it also equals the matching entity code without its "BL_" prefix:
	 * "TOURNEE" against EL_TOURNEE's "BL_TOURNEE".
	 */
	public static final String LIVRAISON_EVENT = "LIVRAISON";
	public static final String SITE_LIVRE_EVENT = "SITE_LIVRE";
	public static final String SITE_TOURNEE_EVENT = "SITE_TOURNEE";
	public static final String PRESTATION_EVENT = "PRESTATION";
	public static final String REAJUSTEMENT_EVENT = "REAJUSTEMENT";

	
	//**************************************************
	//** Entities **************************************
	//**************************************************
    public static final String EL_TOURNEE_DEF = "BL_TOURNEE_DEF";
    /**
     * The EL_ constants hold values starting with "BL_", so the name prefix and the value prefix
     * differ; search for both when tracing where an entity is used.
     */
    public static final String EL_TOURNEE = "BL_TOURNEE";
    public static final String EL_SITE_LIVRE = "BL_SITE_LIVRE";
    public static final String EL_SITE = "BL_SITE";
    public static final String EL_LIVRAISON = "BL_LIVRAISON";
    public static final String EL_CLIENT = "BL_CLIENT";
	public static final String EL_MARCHANDISE = "BL_MARCHANDISE";
	public static final String EL_FAMILLE_PRESTATION = "BL_FAMILLE_PRESTATION";
	public static final String EL_PRESTATION = "BL_PRESTATION";
	
	//**************************************************
	//** Attributes ************************************
	//**************************************************
	public static final String ATTR_NOM_LONG = "NOM_LONG";
	public static final String ATTR_CODE_TOURNEE = "CODE_TOURNEE";
	public static final String ATTR_DATE_TOURNEE = "DATE_TOURNEE";
	public static final String ATTR_ORDRE_TOURNEE = "ORDRE_TOURNEE";
	public static final String ATTR_ORDRE_DANS_TOURNEE = "ORDRE_DANS_TOURNEE";
	public static final String ATTR_NOM_COURT = "NOM_COURT";
	public static final String ATTR_TRIGRAMME_SITE_LIVRE = "TRIGRAMME_SITE_LIVRE";
	public static final String ATTR_TYPE = "TYPE";
	public static final String ATTR_NB_PLAT = "NB_PLAT";
	public static final String ATTR_CODE_PLAT = "CODE_PLAT";
	public static final String ATTR_QUANTITE = "QUANTITE";
	public static final String ATTR_GROUPE = "GROUPE";
	public static final String ATTR_EST_GROUPE = "EST_GROUPE";
	public static final String ATTR_DETAIL_GROUPE = "DETAIL_GROUPE";
	public static final String ATTR_TOTAL_GROUPE = "TOTAL_GROUPE";
	
	//**************************************************
	//** Relations *************************************
	//**************************************************
    public static final String REL_TOURNEE_DEF_TOURNEE = "BL_TOURNEE_DEF_TOURNEE";
    /**
     * Each relation value is "BL_" followed by the names of the two linked entities, e.g.
     * "BL_TOURNEE" plus "LIVRAISON" is "BL_TOURNEE_LIVRAISON". Unlike these, attribute codes carry
     * no "BL_" prefix.
     */
    public static final String REL_TOURNEE_LIVRAISON = "BL_TOURNEE_LIVRAISON";
    public static final String REL_SITE_TOURNEE = "BL_SITE_TOURNEE";
    public static final String REL_SITE_LIVRE_LIVRAISON = "BL_SITE_LIVRE_LIVRAISON";
	public static final String REL_LIVRAISON_CLIENT = "BL_LIVRAISON_CLIENT";
	public static final String REL_LIVRAISON_MARCHANDISE = "BL_LIVRAISON_MARCHANDISE";
	public static final String REL_LIVRAISON_FAMILLE_PRESTATION = "BL_LIVRAISON_FAMILLE_PRESTATION";
	public static final String REL_LIVRAISON_PRESTATION = "BL_LIVRAISON_PRESTATION";

	//**************************************************
	//** Signatures ************************************
	//**************************************************
	public static final String SIGNATURE_RESPONSABLE = "RESPONSABLE";
	/**
	 * Each signature value equals its constant name without "SIGNATURE_".
	 */
	public static final String SIGNATURE_LIVREUR = "LIVREUR";

}
