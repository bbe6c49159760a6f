/*
 * Holds only string constants for the pointage lists: each element list gets a French display
 * label and a code, each relation between lists adds a source and a destination label, and some
 * attributes and fallback lists get a code alone. Every field is a public static final String with
 * a literal value, so Java inlines it as a compile-time constant into each class that reads it;
 * after changing a value, recompile those classes as well or they keep the old text. There are no
 * methods or mutable state, so no call order matters.
 */
package com.seltaren.eezytrace.common;

public class PointagesConstants {
	
	/**
	 * Element lists come in LABEL/CODE pairs: the LABEL holds spaces and accented letters, while
	 * the CODE is upper case with underscores, so a lookup by one can never match the other's
	 * value. The accented literals stay intact only if the source is compiled with the encoding it
	 * was saved in.
	 */
	public static final String LABEL_ELEMENT_LIST_RESERVATIONS = "Réservations";
	public static final String CODE_ELEMENT_LIST_RESERVATIONS = "RESERVATIONS_POINTAGE";
	public static final String LABEL_ELEMENT_LIST_CONTRATS = "Contrats de pointage";
	public static final String CODE_ELEMENT_LIST_CONTRATS = "CONTRATS_POINTAGE";
	public static final String LABEL_ELEMENT_LIST_VARIANTES = "Variantes";
	public static final String CODE_ELEMENT_LIST_VARIANTES = "VARIANTES_POINTAGE";
	public static final String LABEL_ELEMENT_LIST_POINTAGES = "Pointages";
	public static final String CODE_ELEMENT_LIST_POINTAGES = "POINTAGES";
	public static final String LABEL_ELEMENT_LIST_ETABLISSEMENTS = "Établissements de pointage";
	public static final String CODE_ELEMENT_LIST_ETABLISSEMENTS = "ETABLISSEMENTS_POINTAGE";
	public static final String LABEL_ELEMENT_LIST_PRESTATIONS = "Prestations de pointage";
	public static final String CODE_ELEMENT_LIST_PRESTATIONS = "PRESTATIONS_POINTAGE";
	public static final String LABEL_ELEMENT_LIST_CONVIVES = "Convives";
	public static final String CODE_ELEMENT_LIST_CONVIVES = "CONVIVES_POINTAGE";
	/**
	 * From here each relation has four constants: LABEL and CODE name the relation itself, while
	 * SRC_LABEL and DST_LABEL name its two ends. The end labels reuse element-list wording, e.g.
	 * DST_LABEL_ELEMENT_LIST_RELATION_RESERVATIONS equals LABEL_ELEMENT_LIST_RESERVATIONS, both
	 * "Réservations".
	 */
	public static final String LABEL_ELEMENT_LIST_RELATION_RESERVATIONS = "Lien convive reservations";
	public static final String CODE_ELEMENT_LIST_RELATION_RESERVATIONS = "CONVIVE_RESERVATIONS";
	/**
	 * Several end labels share one value: "Convive" is the source of both the reservations and
	 * variantes relations, and "Pointage" is the source of three relations. Code that compares
	 * labels by value therefore can't tell which relation a label came from.
	 */
	public static final String SRC_LABEL_ELEMENT_LIST_RELATION_RESERVATIONS = "Convive";
	public static final String DST_LABEL_ELEMENT_LIST_RELATION_RESERVATIONS = "Réservations";
	public static final String LABEL_ELEMENT_LIST_RELATION_VARIANTES = "Lien convive variantes";
	public static final String CODE_ELEMENT_LIST_RELATION_VARIANTES = "CONVIVE_VARIANTES";
	public static final String SRC_LABEL_ELEMENT_LIST_RELATION_VARIANTES = "Convive";
	public static final String DST_LABEL_ELEMENT_LIST_RELATION_VARIANTES = "Variantes";
	public static final String LABEL_ELEMENT_LIST_RELATION_PRESTATIONS = "Lien établissements prestations";
	public static final String CODE_ELEMENT_LIST_RELATION_PRESTATIONS = "ETABLISSEMENT_PRESTATIONS";
	public static final String SRC_LABEL_ELEMENT_LIST_RELATION_PRESTATIONS = "Établissements";
	public static final String DST_LABEL_ELEMENT_LIST_RELATION_PRESTATIONS = "Prestations";
	/**
	 * The constant name follows the destination while the value names both ends in the singular,
	 * "CONTRAT_ETABLISSEMENT", whereas other codes such as "PRESTATIONS_POINTAGES" use plurals.
	 * Relation codes must therefore be copied exactly as written rather than rebuilt from the list
	 * codes.
	 */
	public static final String LABEL_ELEMENT_LIST_RELATION_ETABLISSEMENTS = "Lien contrats établissements";
	public static final String CODE_ELEMENT_LIST_RELATION_ETABLISSEMENTS = "CONTRAT_ETABLISSEMENT";
	public static final String SRC_LABEL_ELEMENT_LIST_RELATION_ETABLISSEMENTS = "Contrat";
	public static final String DST_LABEL_ELEMENT_LIST_RELATION_ETABLISSEMENTS = "Établissements";
	public static final String LABEL_ELEMENT_LIST_RELATION_POINTAGES = "Lien prestations pointages";
	public static final String CODE_ELEMENT_LIST_RELATION_POINTAGES = "PRESTATIONS_POINTAGES";
	public static final String SRC_LABEL_ELEMENT_LIST_RELATION_POINTAGES = "Prestations";
	public static final String DST_LABEL_ELEMENT_LIST_RELATION_POINTAGES = "Pointages";
	public static final String LABEL_ELEMENT_LIST_RELATION_CONVIVES = "Lien pointages convives";
	public static final String CODE_ELEMENT_LIST_RELATION_CONVIVES = "POINTAGES_CONVIVES";
	public static final String SRC_LABEL_ELEMENT_LIST_RELATION_CONVIVES = "Pointage";
	public static final String DST_LABEL_ELEMENT_LIST_RELATION_CONVIVES = "Convives";
	/**
	 * The _ETAB suffix keeps these names distinct from the RELATION_POINTAGES constants, whose
	 * code is "PRESTATIONS_POINTAGES"; this one is "ETABLISSEMENT_POINTAGES", so the two relations
	 * both end at "Pointages" but start from different lists.
	 */
	public static final String LABEL_ELEMENT_LIST_RELATION_POINTAGES_ETAB = "Lien établissement pointages";
	public static final String CODE_ELEMENT_LIST_RELATION_POINTAGES_ETAB = "ETABLISSEMENT_POINTAGES";
	public static final String SRC_LABEL_ELEMENT_LIST_RELATION_POINTAGES_ETAB = "Établissement";
	public static final String DST_LABEL_ELEMENT_LIST_RELATION_POINTAGES_ETAB = "Pointages";
	public static final String LABEL_ELEMENT_LIST_RELATION_POINTAGE_VARIANTES = "Lien pointage variantes";
	public static final String CODE_ELEMENT_LIST_RELATION_POINTAGE_VARIANTES = "POINTAGE_VARIANTES";
	public static final String SRC_LABEL_ELEMENT_LIST_RELATION_POINTAGE_VARIANTES = "Pointage";
	public static final String DST_LABEL_ELEMENT_LIST_RELATION_POINTAGE_VARIANTES = "Variantes";
	public static final String LABEL_ELEMENT_LIST_RELATION_POINTAGE_RESERVATIONS = "Lien pointage reservations";
	public static final String CODE_ELEMENT_LIST_RELATION_POINTAGE_RESERVATIONS = "POINTAGE_RESERVATIONS";
	public static final String SRC_LABEL_ELEMENT_LIST_RELATION_POINTAGE_RESERVATIONS = "Pointage";
	public static final String DST_LABEL_ELEMENT_LIST_RELATION_POINTAGE_RESERVATIONS = "Réservations";
	public static final String LABEL_ELEMENT_LIST_RELATION_PRESTATIONS_CONVIVES = "Lien prestations convives";
	public static final String CODE_ELEMENT_LIST_RELATION_PRESTATIONS_CONVIVES = "PRESTATIONS_CONVIVES";
	public static final String SRC_LABEL_ELEMENT_LIST_RELATION_PRESTATIONS_CONVIVES = "Prestations";
	public static final String DST_LABEL_ELEMENT_LIST_RELATION_PRESTATIONS_CONVIVES = "Convives";
	public static final String LABEL_ELEMENT_LIST_RELATION_PRESTATION_VARIANTES = "Lien prestation variantes";
	public static final String CODE_ELEMENT_LIST_RELATION_PRESTATION_VARIANTES = "PRESTATION_VARIANTES";
	public static final String SRC_LABEL_ELEMENT_LIST_RELATION_PRESTATION_VARIANTES = "Prestation";
	public static final String DST_LABEL_ELEMENT_LIST_RELATION_PRESTATION_VARIANTES = "Variantes";
	public static final String LABEL_ELEMENT_LIST_RELATION_PRESTATION_RESERVATIONS = "Lien prestation reservations";
	public static final String CODE_ELEMENT_LIST_RELATION_PRESTATION_RESERVATIONS = "PRESTATION_RESERVATIONS";
	public static final String SRC_LABEL_ELEMENT_LIST_RELATION_PRESTATION_RESERVATIONS = "Prestation";
	public static final String DST_LABEL_ELEMENT_LIST_RELATION_PRESTATION_RESERVATIONS = "Réservations";
	public static final String LABEL_ELEMENT_LIST_RELATION_ETABLISSEMENT_VARIANTES = "Lien établissement variantes";
	public static final String CODE_ELEMENT_LIST_RELATION_ETABLISSEMENT_VARIANTES = "ETABLISSEMENT_VARIANTES";
	public static final String SRC_LABEL_ELEMENT_LIST_RELATION_ETABLISSEMENT_VARIANTES = "Établissement";
	public static final String DST_LABEL_ELEMENT_LIST_RELATION_ETABLISSEMENT_VARIANTES = "Variantes";
	public static final String LABEL_ELEMENT_LIST_RELATION_ETABLISSEMENT_RESERVATIONS = "Lien établissement reservations";
	public static final String CODE_ELEMENT_LIST_RELATION_ETABLISSEMENT_RESERVATIONS = "ETABLISSEMENT_RESERVATIONS";
	public static final String SRC_LABEL_ELEMENT_LIST_RELATION_ETABLISSEMENT_RESERVATIONS = "Établissement";
	public static final String DST_LABEL_ELEMENT_LIST_RELATION_ETABLISSEMENT_RESERVATIONS = "Réservations";

	/**
	 * This label pair uses the plural "Établissements", while the ETABLISSEMENT_VARIANTES and
	 * ETABLISSEMENT_RESERVATIONS relations use the singular "Établissement". These are distinct
	 * strings, so any match must use the exact form.
	 */
	public static final String LABEL_ELEMENT_LIST_RELATION_ETABLISSEMENTS_CONVIVES = "Lien établissements convives";
	public static final String CODE_ELEMENT_LIST_RELATION_ETABLISSEMENTS_CONVIVES = "ETABLISSEMENTS_CONVIVES";
	public static final String SRC_LABEL_ELEMENT_LIST_RELATION_ETABLISSEMENTS_CONVIVES = "Établissements";
	public static final String DST_LABEL_ELEMENT_LIST_RELATION_ETABLISSEMENTS_CONVIVES = "Convives";
	
	/**
	 * These attribute codes have no LABEL partner, and a value need not repeat its constant name:
	 * CODE_ELEMENT_LIST_ATTRIBUTE_CODE_ETABLISSEMENT is "CODE_INSTITUTION". Search by constant
	 * name, not by value, when looking for uses.
	 */
	public static final String CODE_ELEMENT_LIST_ATTRIBUTE_CODE_ETABLISSEMENT = "CODE_INSTITUTION";
	public static final String CODE_ELEMENT_LIST_ATTRIBUTE_CODE_CONVIVE_LASTNAME = "CODE_CONVIVE_LASTNAME";
	public static final String CODE_ELEMENT_LIST_ATTRIBUTE_CODE_CONVIVE_FIRSTNAME = "CODE_CONVIVE_FIRSTNAME";
	public static final String CODE_ELEMENT_LIST_ATTRIBUTE_CODE_CONVIVE_BIRTHDATE = "CODE_CONVIVE_BIRTHDATE";
	public static final String CODE_ELEMENT_LIST_ATTRIBUTE_CODE_CONVIVE_BADGE_NUMBER = "CODE_CONVIVE_BADGE_NUMBER";
	public static final String LABEL_ELEMENT_LIST_ATTRIBUTE_VARIANTES_VISIBLES = "Variantes visibles";
	public static final String CODE_ELEMENT_LIST_ATTRIBUTE_VARIANTES_VISIBLES = "VARIANTES_VISIBLES";
	/**
	 * The words in the value are in the reverse order of the constant name ("RESERVATION_DATE" for
	 * DATE_RESERVATION), so the value can't be derived from the name.
	 */
	public static final String LABEL_ELEMENT_LIST_ATTRIBUTE_DATE_RESERVATION = "Date de réservation";
	public static final String CODE_ELEMENT_LIST_ATTRIBUTE_DATE_RESERVATION = "RESERVATION_DATE";
	public static final String LABEL_ELEMENT_LIST_ATTRIBUTE_DERNIERE_SYNCHRO = "Dernière synchronisation";
	public static final String CODE_ELEMENT_LIST_ATTRIBUTE_DERNIERE_SYNCHRO = "DERNIERE_SYNCHRO";
	public static final String LABEL_ELEMENT_LIST_ATTRIBUTE_VISIBLE = "Visible";
	public static final String CODE_ELEMENT_LIST_ATTRIBUTE_VISIBLE = "VISIBLE";
	public static final String LABEL_ELEMENT_LIST_ATTRIBUTE_RESERVATIONS_VISIBLES = "Réservations visibles";
	public static final String CODE_ELEMENT_LIST_ATTRIBUTE_RESERVATIONS_VISIBLES = "RESERVATIONS_VISIBLES";


	/**
	 * The UNKNOWN lists and their relations are coded in English and have no LABEL constants,
	 * unlike the French-coded lists above.
	 */
	public static final String CODE_ELEMENT_LIST_UNKNOWN_ATTENDANCE = "UNKNOWN_ATTENDANCE";
	public static final String CODE_ELEMENT_LIST_UNKNOWN_GUEST = "UNKNOWN_GUEST";
	public static final String CODE_ELEMENT_LIST_UNKNOWN_INSTITUTION = "UNKNOWN_INSTITUTION";

	/**
	 * Each value joins its two ends, e.g. "UNKNOWN_INSTITUTION" and "ATTENDANCE" form
	 * "UNKNOWN_INSTITUTION_ATTENDANCE". Their relative order is the only difference from the list
	 * codes above.
	 */
	public static final String CODE_ELEMENT_LIST_RELATION_UNKNOWN_INSTITUTION_ATTENDANCE = "UNKNOWN_INSTITUTION_ATTENDANCE";
	public static final String CODE_ELEMENT_LIST_RELATION_UNKNOWN_INSTITUTION_GUEST = "UNKNOWN_INSTITUTION_GUEST";
	public static final String CODE_ELEMENT_LIST_RELATION_UNKNOWN_ATTENDANCE_GUEST = "UNKNOWN_ATTENDANCE_GUEST";
}
