/*
 * Catalogue of control formats, plus static predicates and fixed arrays that group the formats
 * into families (temperature, date, time, numeric, multi-display, validation and others) so
 * callers can test a family instead of single constants. Most predicates use compareTo, which
 * throws on a null argument, so they need a non-null format; isBarcodeFormat and
 * isDataQrCodeFormat return false for null instead. Families overlap: NUMERIC_WITH_ELEMENT_PARAM
 * is both numeric and product-parameter, and DLV_CALCULATE is both date and validation.
 * isBarcodeFormat alone looks beyond the constant, parsing the control type's JSON parameters.
 */
package com.seltaren.eezytrace.common.enums;

import com.seltaren.eezytrace.beans.jsonparam.ProductSearchListInterpreterBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Lists;

import java.io.IOException;

public enum EnumFormat {

  C_NC,
  ADD_DAY,
  PHOTO_AUDIO_TEXTE,
  LIST_SURFACE,
  C_NC_DATE,
  DO_IT,
  HOUR,
  REAL_DATE,
  REAL_DATE_CONSO,
  NUMERIC,
  NUMERIC_UNITE,
  NUMERIC_WITH_ELEMENT_PARAM,
  VALIDATION_SIGNATURE,
  DLC_SECONDAIRE,
  CONTROL_ELEMENT,
  CONTROL_ELEMENT_MULTIPLE,
  MINUS_DAY,
  ADD_MORE_DAY,
  DURATION,
  FORMULA,
  SECTION_LIST,
  THREE_THRESHOLDS,
  DURATION_C_NC,
  CALENDAR,
  CALENDAR_CONSO,
  CALENDAR_DLC_SECONDAIRE,
  CALENDAR_DLC_SUPPLIER,
  CALENDAR_DLV_RETAIL_SECONDAIRE,
  VALIDATION_DURATION_TEMPERATURE,
  VALIDATION_DURATION_TEMPERATURE_BOOLEAN,
  DLV_CALCULATE,
  DLV_RETAIL,
  CLOSE_PRODUCT_TRACKING,
  DECLA_NC,
  TEXT,
  NUMERIC_QUANTITY_RECIPE,
  RECIPE,
  INGREDIENT_FORM,
  INGREDIENT_VALIDATION,
  CONVIVES,
  CASH_BALANCING,
  TEMPERATURE,
  TEMPERATURE_MAINTENANCE,
  TEMPERATURE_BLUETOOTH,
  TEMPERATURE_BLUETOOTH_BLE,
  HEURE_TEMP_BLUETOOTH_BLE,
  HEURE_TEMP_BLUETOOTH,
  HEURE_TEMP,
  INSTANCE_NUMERIC_QUANTITY,
  EXPIRED,
  PRODUCT_SEARCH_LIST_INTERPRETER,
  NUMERIC_UNITE_ELEMENT,
  EXPRESSION_EVALUATE,
  BON_LIVRAISON_REAJUSTEMENT,
  BON_LIVRAISON_SIGNATURE,
  DLV_RETAIL_ELEMENT,
  RECIPE_FROM_MEALS,
  ELEMENT_RECIPE_FORM,
  TEMPERATURE_MULTI,
  TEMPERATURE_COMPONENT,
  PRODUCT_TRACKING_MULTI,
  LS_MULTI,
  CHECKLIST,
  SATISFACTION,
  LS_DEREFERENCE,
  LS_VALIDATION,
  CHECKLIST_MEDIA,
  ELEMENT_LIST,
  ELEMENT_LIST_MULTIPLE,
  BARCODE_INTERPRETER,
  INSTANCE_QRCODE_INTERPRETER,
  INSTANCE_KEYBOARD_QRCODE_INTERPRETER,
  INSTANCE_CAMERA_QRCODE_INTERPRETER,
  BARCODE_KDC,
  BARCODE_KEYBOARD_INTERPRETER,
  BARCODE_CAMERA_INTERPRETER,
  INSTANCE_QRCODE_SEARCH_LIST_INTERPRETER,
  COMPONENT_QRCODE_SEARCH_LIST_INTERPRETER,
  LIST,
  SEARCHABLE,
  MEALS_CODECLIENT_4DIGITS,
  MEALS_CODECLIENT_5DIGITS,
  ATTENDANCE_SUMMARY_VARIANT,
  ATTENDANCE_SUMMARY_CLASSROOM,
  ATTENDANCE_SUMMARY_PRE_ATTENDANCE,
  CUSTOM_WIDGET;

  /**
   * Used only by isBarcodeFormat, to log JSON parsing failures.
   */
  private static final Logger mLogger = Logger.getLogger(EnumFormat.class);

  /**
   * True for eight formats: TEMPERATURE, TEMPERATURE_MAINTENANCE, TEMPERATURE_COMPONENT, the
   * bluetooth and BLE variants, and the three HEURE_TEMP forms. TEMPERATURE_MULTI is not in this
   * set.
   */
  public static boolean isTemperatureFormat(EnumFormat format) {
    return TEMPERATURE.compareTo(format) == 0 ||
            HEURE_TEMP.compareTo(format) == 0 ||
            TEMPERATURE_BLUETOOTH.compareTo(format) == 0 ||
            TEMPERATURE_MAINTENANCE.compareTo(format) == 0 ||
            HEURE_TEMP_BLUETOOTH.compareTo(format) == 0 ||
            TEMPERATURE_BLUETOOTH_BLE.compareTo(format) == 0 ||
            HEURE_TEMP_BLUETOOTH_BLE.compareTo(format) == 0 ||
            TEMPERATURE_COMPONENT.compareTo(format) == 0;
  }

  /**
   * Every temperature format plus NUMERIC_WITH_ELEMENT_PARAM, so adding a format to
   * isTemperatureFormat also adds it here.
   */
  public static boolean isUseOfProductParametersFormat(EnumFormat format) {
    return EnumFormat.isTemperatureFormat(format) ||
            EnumFormat.NUMERIC_WITH_ELEMENT_PARAM.compareTo(format) == 0;
  }

  /**
   * Twelve date formats. The CALENDAR, DLV and day-offset variants qualify, but REAL_DATE_CONSO,
   * C_NC_DATE and DLV_RETAIL_ELEMENT do not.
   */
  public static boolean isDateFormat(EnumFormat format) {
    return EnumFormat.ADD_DAY.compareTo(format) == 0 ||
            EnumFormat.REAL_DATE.compareTo(format) == 0 ||
            EnumFormat.DLC_SECONDAIRE.compareTo(format) == 0 ||
            EnumFormat.MINUS_DAY.compareTo(format) == 0 ||
            EnumFormat.ADD_MORE_DAY.compareTo(format) == 0 ||
            EnumFormat.CALENDAR.compareTo(format) == 0 ||
            EnumFormat.CALENDAR_CONSO.compareTo(format) == 0 ||
            EnumFormat.CALENDAR_DLC_SECONDAIRE.compareTo(format) == 0 ||
            EnumFormat.CALENDAR_DLC_SUPPLIER.compareTo(format) == 0 ||
            EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE.compareTo(format) == 0 ||
            EnumFormat.DLV_RETAIL.compareTo(format) == 0 ||
            EnumFormat.DLV_CALCULATE.compareTo(format) == 0;
  }

  /**
   * HOUR and both DURATION formats; the HEURE_TEMP formats count as temperature, not time.
   */
  public static boolean isTimeHoursMinutesFormat(EnumFormat format) {
    return EnumFormat.HOUR.compareTo(format) == 0 ||
            EnumFormat.DURATION.compareTo(format) == 0 ||
            EnumFormat.DURATION_C_NC.compareTo(format) == 0;
  }

  /**
   * Only DO_IT qualifies; C_NC and C_NC_DATE are not included.
   */
  public static boolean isYesOrNoFormat(EnumFormat format) {
    return EnumFormat.DO_IT.compareTo(format) == 0;
  }

  /**
   * NUMERIC_QUANTITY_RECIPE, NUMERIC_UNITE_ELEMENT and INSTANCE_NUMERIC_QUANTITY fall outside this
   * set; the last is the one metric format below.
   */
  public static boolean isNumericFormat(EnumFormat format) {
    return EnumFormat.NUMERIC.compareTo(format) == 0 ||
            EnumFormat.NUMERIC_UNITE.compareTo(format) == 0 ||
            EnumFormat.NUMERIC_WITH_ELEMENT_PARAM.compareTo(format) == 0;
  }

  public static boolean isMetricFormat(EnumFormat format) {
    return EnumFormat.INSTANCE_NUMERIC_QUANTITY.compareTo(format) == 0;
  }

  public static boolean isSectionListFormat(EnumFormat format) {
    return EnumFormat.SECTION_LIST.compareTo(format) == 0;
  }

  /**
   * Builds a new array on each call, so a caller changing it does not affect other callers; the
   * other array getters below do the same.
   */
  public static EnumFormat[] getControlElementFormat() {
    return new EnumFormat[]{EnumFormat.CONTROL_ELEMENT, EnumFormat.CONTROL_ELEMENT_MULTIPLE};
  }

  /**
   * Array form of the single format that isControlHeureTempFormat accepts.
   */
  public static EnumFormat[] getHeureTempControlFormat() {
    return new EnumFormat[]{EnumFormat.TEMPERATURE_COMPONENT};
  }

  public static boolean isControlHeureTempFormat(EnumFormat format) {
    return EnumFormat.TEMPERATURE_COMPONENT.compareTo(format) == 0;
  }


  public static boolean isTemperatureMaintenance(EnumFormat format) {
    return EnumFormat.TEMPERATURE_MAINTENANCE.compareTo(format) == 0;
  }

  /**
   * Only RECIPE counts; RECIPE_FROM_MEALS does not, although isMultiFormat accepts both.
   */
  public static boolean hasChildrenRecords(EnumFormat format) {
    return EnumFormat.RECIPE.compareTo(format) == 0;
  }


  public static boolean isIngredient(EnumFormat format) {
    return EnumFormat.INGREDIENT_FORM.compareTo(format) == 0;
  }

  /**
   * Returns true only when the control type's JSON parameters set componentSelected to EXTERN;
   * format is checked for null and otherwise does not affect the result. A missing bean, type
   * control or JSON, any other component, or a parse error all give false, and parse errors are
   * logged rather than thrown.
   */
  public static boolean isBarcodeFormat(EnumFormat format, ControlViewBean controlViewBean) {
    if (format == null) {
      return false;
    }
    if (controlViewBean != null &&
            controlViewBean.getTypeControl() != null &&
            controlViewBean.getTypeControl().getJsonParam() != null) {
      // A new mapper per call; ACCEPT_SINGLE_VALUE_AS_ARRAY lets a single JSON value bind to an
      // array or collection property of the bean.
      final ObjectMapper mLocalMapper = new ObjectMapper();
      mLocalMapper.configure
              (DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
      try {
        final ProductSearchListInterpreterBean param = mLocalMapper.readValue(controlViewBean.getTypeControl().getJsonParam(), ProductSearchListInterpreterBean.class);
        // String compareTo returns zero only for an exact, case-sensitive match, so "extern" would
        // not count.
        if (param.getComponentSelected() != null && param.getComponentSelected().compareTo(EnumComponentType.EXTERN.name()) == 0) {
          return true;
        }
      } catch (IOException e) {
        mLogger.error("error during parsing JsonParam", new PlatformException(80, "error during parsing JsonParam", e));
      }
    }
    return false;
  }

  public static boolean isDataQrCodeFormat(EnumFormat format) {
    if (format == null) {
      return false;
    }
    // Copies the one-element array into a list to use contains, so only
    // PRODUCT_SEARCH_LIST_INTERPRETER gives true.
    return Lists.newArrayList(getDataQrFormatControl()).contains(format);
  }

  public static EnumFormat[] getDataQrFormatControl() {
    return new EnumFormat[]{PRODUCT_SEARCH_LIST_INTERPRETER};
  }

  /**
   * The same four formats that isMultiDisplay accepts, in array form.
   */
  public static EnumFormat[] getMultiFormatForList() {
    return new EnumFormat[]{TEMPERATURE_MULTI, PRODUCT_TRACKING_MULTI, LS_MULTI, CHECKLIST};
  }

  public static boolean isMultiDisplay(EnumFormat format) {
    return EnumFormat.TEMPERATURE_MULTI.compareTo(format) == 0
            || EnumFormat.PRODUCT_TRACKING_MULTI.compareTo(format) == 0
            || EnumFormat.LS_MULTI.compareTo(format) == 0
            || EnumFormat.CHECKLIST.compareTo(format) == 0;
  }

  /**
   * Subset of isMultiDisplay: PRODUCT_TRACKING_MULTI and LS_MULTI are multi-display but not full.
   */
  public static boolean isMultiDisplayFull(EnumFormat format) {
    return EnumFormat.TEMPERATURE_MULTI.compareTo(format) == 0
            || EnumFormat.CHECKLIST.compareTo(format) == 0;
  }

  /**
   * Superset of isMultiDisplay that also accepts RECIPE and RECIPE_FROM_MEALS.
   */
  public static boolean isMultiFormat(EnumFormat format) {
    return EnumFormat.TEMPERATURE_MULTI.compareTo(format) == 0
            || EnumFormat.PRODUCT_TRACKING_MULTI.compareTo(format) == 0
            || EnumFormat.CHECKLIST.compareTo(format) == 0
            || EnumFormat.LS_MULTI.compareTo(format) == 0
            || EnumFormat.RECIPE.compareTo(format) == 0
            || EnumFormat.RECIPE_FROM_MEALS.compareTo(format) == 0;
  }

  /**
   * DLV_CALCULATE belongs to both this set and isDateFormat, so which branch it takes depends on
   * the order in which a caller tests them.
   */
  public static boolean isValidationFormat(EnumFormat format){
    return EnumFormat.LS_VALIDATION.compareTo(format) == 0
      || EnumFormat.INGREDIENT_VALIDATION.compareTo(format) == 0
      || EnumFormat.DLV_CALCULATE.compareTo(format) == 0
      || EnumFormat.VALIDATION_DURATION_TEMPERATURE.compareTo(format) == 0
      || EnumFormat.VALIDATION_DURATION_TEMPERATURE_BOOLEAN.compareTo(format) == 0;
  }
}
