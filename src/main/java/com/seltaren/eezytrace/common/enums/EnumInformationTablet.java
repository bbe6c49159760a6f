/*
 * Eight tablet information keys, from SECTION_NAME to ENVIRONMENT, as bare constants.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumInformationTablet {

    SECTION_NAME, CLIENT_CODE, CLIENT_NAME, SITE_CODE, SITE_NAME, TABLET_SERIAL_NUMBER, NUMBER_TO_SYNC, ENVIRONMENT

}
