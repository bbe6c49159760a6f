/*
 * Holds string keys and numeric codes that other classes refer to by name instead of repeating the
 * literals. There are no methods and no instance state, only static fields set when the class is
 * initialized. Most fields are static final primitives or Strings set from constant expressions,
 * which javac copies into each class that uses them, so a changed value takes effect there only
 * after those classes are recompiled. Several names share one value, so anything keyed by the
 * value alone can't tell those names apart.
 */
package com.seltaren.eezytrace.common;

/**
 * Final, so it can't be subclassed, and every member is static, so callers read values as
 * Constants.NAME without making an instance.
 */
public final class Constants {
    /**
     * Being -1, it differs from every count or index of zero or more, so a simple less-than-zero
     * test separates it from real values.
     */
    public static final int DEFAULT_INT_VALUE = -1;

    /**
     * A string key only finds its entry when the writer and the reader use the identical text,
     * case included, so using this constant on both sides keeps them in step.
     */
    public static final String RECORD_ID = "recordId";

    public static final String LIST_PICTURES = "LIST_PICTURES";
    public static final String LAST_PHOTO = "lastPhoto";

    /**
     * TAG_ELEMENT below holds "element", the same text as RESPONSE_ELEMENT further down, so in one
     * shared key-value map both names address the same entry.
     */
    public static final String TAG_FORMAT_AMPM ="amPm";
    public static final String TAG_REQUESTCODE = "requestCode";
    public static final String TAG_RESPONSE = "response";
    public static final String TAG_RECORD = "record";
    public static final String TAG_FILTER_ELEMENT = "filterElement";
    public static final String TAG_PRE_RECORD = "preRecord";
    public static final String TAG_TO_SELECT = "tabToSelect";
    public static final String TAG_CONFORMITY_LEVEL = "conformityLevel";
    public static final String TAG_CONTROL = "control";
    public static final String TAG_GO_BACK_TO_CAMERA = "needToGoBackToCamera";
    public static final String TAG_CURRENT_RECORD = "currentRecord";
    public static final String TAG_NUMBER_PICTURE = "numberPicture";
    public static final String TAG_PHOTO = "photo";
    /**
     * These differ from TAG_PHOTO only by a trailing digit, giving four separate keys: "photo",
     * "photo1", "photo2" and "photo3".
     */
    public static final String TAG_PHOTO1 = "photo1";
    public static final String TAG_PHOTO2 = "photo2";
    public static final String TAG_PHOTO3 = "photo3";
    public static final String TAG_AUDIO = "audio";
    public static final String TAG_TEXT = "text";
    public static final String TAG_HOURS = "hours";
    public static final String TAG_MINUTES = "minutes";
    public static final String TAG_SUPPLIER = "supplier";
    public static final String TAG_FILTER_SUPPLIER = "filterSupplier";
    public static final String TAG_MULTI_ELEMENT_FILTER_FRAGMENT = "tabMultiFilterFragment";
    public static final String TAG_MULTI_ELEMENT_FRAGMENT = "tabMultiTemperatureFragment";
    public static final String TAG_ELEMENT = "element";
    public static final String TAG_ALERT_EVENT = "alertEventViewBean";
    public static final String TAG_TABLET_ALERT = "tabletAlertViewBean";
    public static final String TAG_OPEN_FROM_DIALOG = "openFromDialog";
    public static final String TAG_ALERT_INFO_BAR = "alertsInformationBarFragment";

    public static final String NEW_ALERT = "newAlert";
    public static final String UPDATE_RECORD = "updateRecord";

    public static final String CAMERA_FRAGMENT = "camera_fragment";

    /**
     * Every DIALOG_ value here and DIALOG_TABLET_INACTIVE further down is a different string, so
     * two of them never collide when used as lookup tags.
     */
    public static final String DIALOG_CONVIVE_FILTER = "ConviveFilterDialog";
    public static final String DIALOG_CONVIVE_ADD = "AddUnknownConviveDialog";
    public static final String DIALOG_CONVIVE_REMOVE = "RemoveUnknownConviveDialog";
    public static final String DIALOG_INGREDIENTS_TAG = "MultiFragmentDialogIngredients";
    public static final String DIALOG_QRCODE = "EXPERTED_DIALOG";
    public static final String DIALOG_RECORD_FILTER = "FilterRecordDialog";
    public static final String DIALOG_USER_PROFILE_INACTIVE = "UserProfileInactiveDialog";
    public static final String DIALOG_ALERT_YOUR_MANAGER_POPIN = "AlertYourManagerDialog";
    public static final String DIALOG_OLD_SYNCHRO = "OldSynchroDialog";
    public static final String DIALOG_SYNC_OR_UPDATE = "SyncOrUpdateDialog";
    public static final String DIALOG_TYPE_RECORD_REDIRECTION_POPIN = "TypeRecordRedirectionDialog";
    public static final String DIALOG_PRODUCT_TRACKING_POPIN = "ProductTrackingDialog";

    public static final String CHECKLIST_RECORD_MAIN_FRAGMENT = "checklist_record_main_fragment";
    public static final String ANOMALY_SHEET_ONE_FRAGMENT = "anomaly_sheet_one_fragment";
    public static final String ANOMALY_SHEET_TWO_FRAGMENT = "anomaly_sheet_two_fragment";
    public static final String MULTI_RECORD_MAIN_FRAGMENT = "multi_record_main_fragment";
    public static final String TYPE_RECORD_MAIN_FRAGMENT = "type_record_main_fragment";
    public static final String RECORD_MAIN_FRAGMENT = "record_main_fragment";
    public static final String PROCESSUS_MAIN_FRAGMENT = "processus_main_fragment";
    public static final String ALERT_VIEWDETAIL_FRAGMENT = "alert_view_detail_fragment";
    public static final String ANOMALY_FRAGMENT = "anomaly_fragment";
    public static final String ADD_TEXT_FRAGMENT = "add_text_fragment";
    public static final String VIDEO_FRAGMENT = "video_fragment";

    public static final String ALERTS_FRAGMENT = "alerts_fragment";
    public static final String PHOTO_VIEWER_FRAGMENT = "photo_viewer";

    public static final String INSIDE_FRAGMENT = "inside_fragment";

    /**
     * These begin with a capital letter, while TAG_CONTROL is "control". String keys are case
     * sensitive, so "Control" and "control" are two separate keys.
     */
    public static final String ARGUMENT_CONTROL = "Control";
    public static final String ARGUMENT_NEXT_CONTROL = "NextControl";
    public static final String ARGUMENT_PREVIOUS_CONTROL = "PreviousControl";
    public static final String ARGUMENT_ALLOW_ADD_ELEMENT = "allow_add_element";
    public static final String ARGUMENT_DISPLAY_IN_SMALL_MODE = "display_small_mode";

    public static final String BARCODE_MANUAL_INPUT_FRAGMENT = "BARCODE_MANUAL_INPUT_FRAGMENT";

    public static final String ASSISTANCE_REQUIRED_PASSWORD = "$2a$10$REPLACE_WITH_ASSISTANCE_PASSWORD_BCRYPT_HASH";
    public static final String DISABLE_DELETE = "disable_delete";
    public static final String HIDE_SEARCH_BAR = "hideSearchBar";
    public static final String SHOW_FOOTER_BAR = "showFooterBar";
    /**
     * An int among string values. It can't be passed where a String tag is expected, and it shares
     * the value 3 with REQUESTCODE_AUDIO_ADD and NUMBER_OF_DIGITS.
     */
    public static final int SEARCH_FRAGMENT = 3;
    public static final String GED_ID = "gedId";
    public static final String DONT_SHOW_RESPONSE = "DONT_SHOW_RESPONSE";
    public static final String OPEN_DATE = "OPEN_DATE";

    /**
     * All four keys start with "APK_VERSION_PREFS", so a startsWith test on that text matches
     * every one of them. Use equals to pick out a single key.
     */
    public static final String APK_VERSION_PREFS_CODE = "APK_VERSION_PREFS_CODE";
    public static final String APK_VERSION_PREFS = "APK_VERSION_PREFS";
    public static final String APK_VERSION_PREFS_DOWNLOADED = "APK_VERSION_PREFS_DOWNLOADED";
    public static final String APK_VERSION_PREFS_DOWNLOADED_PATH = "APK_VERSION_PREFS_DOWNLOADED_PATH";
    public static final String INTENT_PRODUCT_TRACKING_CLOSED = "INTENT_PRODUCT_TRACKING_CLOSED";
    public static final String EXTRA_SHOW_DISCONNECT_MESSAGE = "SHOW_DISCONNECT_MESSAGE";

    /**
     * Declared long, so multiplying it by an int is done in long arithmetic. For example, 15 ×
     * 86,400,000 = 1,296,000,000 is computed without int overflow.
     */
    public static final long MAX_DAY_TO_KEEP_TABLET_ACTIVE = 15;

    /**
     * The values 17, 10, 200, 400, 300, 1111 and 2222 are all different, so they can sit together
     * as case labels in one switch. 17 is not equal to REQUESTCODE_FINISH_RECORD, which is 18.
     */
    public static final int RESULTCODE_FINISH_RECORD = 17;
    public static final int RESULTCODE_DELETE_RESPONSE = 10;
    public static final int RESULT_SYNCHRO_DONE = 200;
    public static final int RESULT_SYNCHRO_NOT_NEEDED = 400;
    public static final int RESULT_DOWNLOAD_FILE_DONE = 300;
    public static final int RESULT_GO_HOME = 1111;
    public static final int RESULT_NEW_ELEMENT = 2222;

    /**
     * Shares the value 10000 with CONNECTION_TIME_OUT.
     */
    public static final int PDF_DISPLAY_REQUEST = 10000;

    /**
     * All twelve request codes in this run are different: 1 to 4, 13 to 15 and 18 to 22. The
     * numbers 5 to 12, 16 and 17 are not used by this run.
     */
    public static final int REQUESTCODE_TEXT_ADD = 1;
    public static final int REQUESTCODE_TEXT_MODIFY = 2;
    public static final int REQUESTCODE_AUDIO_ADD = 3;
    public static final int REQUESTCODE_AUDIO_MODIFY = 4;
    public static final int REQUESTCODE_CAMERA_MULTIPLE = 13;
    public static final int REQUESTCODE_NUMBER_PRINT = 14;
    public static final int REQUESTCODE_PHOTO_VIEWER = 15;
    public static final int REQUESTCODE_FINISH_RECORD = 18;
    public static final int REQUESTCODE_HOURS_MINUTES = 19;
    public static final int REQUESTCODE_PRODUCT_TRACKING_POPUP = 20;
    public static final int REQUESTCODE_TYPE_RECORD_POPUP = 21;
    public static final int REQUESTCODE_RECORD_FILTERS_POPUP = 22;
    /**
     * REDIRECT_TO_CLOSE_FRAGMENT and REDIRECT_TO_PLU_4DIGITS are both 1, and
     * REDIRECT_TO_PLU_5DIGITS is 2, the same values as REQUESTCODE_TEXT_ADD and
     * REQUESTCODE_TEXT_MODIFY. Java rejects two case labels with the same value in one switch, so
     * these names have to be told apart by context, not by value.
     */
    public static final int REDIRECT_TO_CLOSE_FRAGMENT = 1;
    public static final int REDIRECT_TO_PLU_4DIGITS = 1;
    public static final int REDIRECT_TO_PLU_5DIGITS = 2;

    /**
     * Both start with "PRODUCT_TRACKING_BARCODE", the full value of PRODUCT_TRACKING_BARCODE
     * further down, so only equals, not startsWith, tells the three apart.
     */
    public static final String PRODUCT_TRACKING_BARCODE_PRODUCT = "PRODUCT_TRACKING_BARCODE_PRODUCT";
    public static final String PRODUCT_TRACKING_BARCODE_TYPE = "PRODUCT_TRACKING_BARCODE_TYPE";

    public static final String FAVORITES_PROB_MAC_ADDRESS = "FAVORITES_PROB_MAC_ADDRESS";

    /**
     * The value carries no unit here; the unit is fixed by whatever receives it.
     */
    public static final int CONNECTION_TIME_OUT = 10000;

    public static final String NAVIGATION_FRAGMENT = "navigation_fragment";
    public static final String FRAGMENT_SECTION = "fragmentSection";
    public static final String FRAGMENT_USER = "fragmentUser";


    public static final String FILTER_INSTITUTION = "FILTER_INSTITUTION";
    public static final String FILTER_ATTENDANCE = "FILTER_ATTENDANCE";

    public static final String FRAGMENT_TABLET_ALERT_LIST = "FragmentTabletAlertList";
    public static final String FRAGMENT_ALERT_EVENT_LIST = "FragmentAlertEventList";
    public static final String FRAGMENT_BLUETHERM_LIST_DEVICE = "FragmentListMultiDevice";
    public static final String FRAGMENT_PRINTER_LIST_DEVICE = "FragmentListMultiPrinterDevice";
    public static final String FRAGMENT_BLUE_THERM_DOWNLOADING = "blueThermDownloading";
    public static final String FRAGMENT_BLUE_THERM_FOUNDED = "blueThermFounded";
    public static final String FRAGMENT_BLUE_THERM_NOT_FOUND = "blueThermNotFounded";
    public static final String FRAGMENT_BLUE_THERM_NUMERIC_PAD = "blueThermNumericPad";
    public static final String FRAGMENT_EXTRA_CONTROL_DLV = "control_dlv";

    public static final String FRAGMENT_EXTRA_CONTROL_ELEMENT = "FragmentControlElement";
    public static final String FRAGMENT_CAME_FROM_MERGE = "FRAGMENT_CAME_FROM_MERGE";

    public static final String CONTROL_ID = "controlId";
    public static final String CONTROL_RESPONSE_ID = "controlResponseId";
    public static final String CONTROL_JSON_PARAMS = "json_params";
    public static final String TABLET_ALERT_ID = "tabletAlertId";

    /**
     * RESPONSE_INGREDIENT_QUANTITY holds "ingredient_quantity", the same text as
     * FRAGMENT_EXTRA_ELEMENT_INGREDIENT_QUANTITY, so a value stored under one name is read back
     * under the other.
     */
    public static final String RESPONSE_CHILD_RECORD = "child_record";
    public static final String RESPONSE_ELEMENT_TYPE = "elementType";
    public static final String RESPONSE_INGREDIENT = "ingredient_id";
    public static final String RESPONSE_INGREDIENT_QUANTITY = "ingredient_quantity";
    public static final String RESPONSE_INGREDIENT_USED = "ingredientUsed";
    public static final String RESPONSE_INGREDIENT_DLC = "ingredientDLC";
    public static final String RESPONSE_INGREDIENT_ALLERGEN = "ingredientAllergen";
    public static final String RESPONSE_INGREDIENT_LOT_NUMBER = "ingredientLotNumber";
    public static final String RESPONSE_INGREDIENT_OTHER_RESPONSES = "OTHER_VALID_RESPONSES";
    public static final String RESPONSE_QUANTITY_SELECTED = "quantitySelected";
    public static final String RESPONSE_QUANTITY_DATA = "quantity_data";
    public static final String RESPONSE_QUANTITY_UNITY = "quantityUpdated";

    public static final String RESPONSE_CHECKED = "checked";
    public static final String RESPONSE_MULTI_SELECTION_MODE = "multi_selection";
    /**
     * "resp_string" is a prefix of RESPONSE_STRING_VALUE ("resp_string_value"), so a
     * startsWith("resp_string") check also matches the longer key.
     */
    public static final String RESPONSE_FILE = "resp_string";
    public static final String RESPONSE_FILTER = "filter";
    public static final String RESPONSE_IOT_DATA = "iot_data";
    public static final String RESPONSE_IOT_DATA_DEVICE = "iot_data_device";
    public static final String RESPONSE_DEVICE_BLUETOOTH = "device_infos";
    public static final String RESPONSE_AUDIO_DURATION = "duration";
    public static final String RESPONSE_AUDIO_DATAS = "datas";
    public static final String RESPONSE_NA = "na";
    public static final String RESPONSE_PRODUCT_TRACKING_STATE = "PRODUCT_TRACKING_STATE";
    public static final String REAJUSTED_VALUE = "REAJUSTED_VALUE";
    public static final String RESPONSE_JSON = "RESPONSE_JSON";

    /**
     * DATE_CODE_RESPONSE ("DATE") is a prefix of DATE_OUVREE_CODE_RESPONSE ("DATE_OUVREE"). A
     * startsWith test would treat both as "DATE", so compare with equals.
     */
    public static final String BOOLEAN_RESPONSE = "BOOLEAN";
    public static final String NUTRITIVE_EXTRA_DATA_PRINTNAME = "extra_nutr";
    public static final String INGREDIENT_EXTRA_DATA_PRINTNAME = "extra_ing";
    public static final String ALLERGENS_EXTRA_DATA_PRINTNAME = "extra_alle";
    public static final String DATE_CODE_RESPONSE = "DATE";
    public static final String DATE_OUVREE_CODE_RESPONSE = "DATE_OUVREE";

    public static final String BARCODE_RESPONSE_JSON = "barcode_json";
    public static final String BARCODE_RESPONSE_VALUE = "barcode_string";
    public static final String BARCODE_RESPONSE_VALUE_NO_BARCODE = "barcode_no_barcode";
    /**
     * "instance_resp" is a prefix of "instance_resps", so these two differ only by a final "s" and
     * need an exact comparison.
     */
    public static final String INSTANCE_RESPONSE_VALUE = "instance_resp";
    public static final String INSTANCE_RESPONSE_VALUES = "instance_resps";
    public static final String RESPONSE_STRING_VALUE = "resp_string_value";
    /**
     * Starts with "###", which contains EXPRESSION_DELIMITER_PATTERN. If both appear in one
     * string, "###CHECKLIST_ITEM".split("##") gives ["", "#CHECKLIST_ITEM"]: the split happens at
     * index 0 and leaves a stray "#".
     */
    public static final String CHECKLIST_ITEM_TAG_EMPTY_LABEL = "###CHECKLIST_ITEM";
    public static final String RESPONSE_NUMBER = "NUMBER";
    /**
     * "temperature" is a prefix of the next three keys and of nothing else here, so an exact match
     * is needed to keep it apart from "temperatureUnit" and the two maintenance keys.
     */
    public static final String RESPONSE_TEMPERATURE = "temperature";
    public static final String RESPONSE_TEMPERATURE_UNIT = "temperatureUnit";
    public static final String RESPONSE_TEMPERATURE_MAINTENANCE = "temperatureMaintenance";
    public static final String RESPONSE_TEMPERATURE_MAINTENANCE_COMMENT = "temperatureMaintenanceComment";
    public static final String RESPONSE_TEMPERATURE_BLUETHERM_DOWNLOAD = "FragmentDownloadProbResponse";


    public static final String RESPONSE_FORMULA_EXPRESSION = "FORMULA_EXPRESSION";
    public static final String RESPONSE_FORMULA_VALUE = "FORMULA_VALUE";

    public static final String ELEMENT_ATTRIBUTE_MANDATORY = "MANDATORY";
    public static final String ELEMENT_ATTRIBUTE_POSITION = "POSITION";
    public static final String ELEMENT_ATTRIBUTE_BOLD = "BOLD";

    /**
     * These are one-character Strings, not chars. "(" and ")" are regex metacharacters, so passing
     * them straight to String.split or replaceAll throws PatternSyntaxException; use Pattern.quote
     * or String.replace instead.
     */
    public static final String OPEN_PARANTHESE = "(";
    public static final String CLOSE_PARANTHESE = ")";
    /**
     * "##" has no regex metacharacters, so split works on it literally. Two delimiters in a row
     * leave an empty piece: "a####b".split("##") gives ["a", "", "b"].
     */
    public static final String EXPRESSION_DELIMITER_PATTERN = "##";
    public static final String EXPRESSION_ERROR = "error";
    /**
     * "FORMULA" is a prefix of RESPONSE_FORMULA_EXPRESSION and RESPONSE_FORMULA_VALUE, so
     * startsWith("FORMULA") matches all three.
     */
    public static final String EXPRESSION_FORMULA = "FORMULA";
    public static final String EXPRESSION_RESULT = "RESULT";

    public static final String OBJECT_NAME_DAY_FIRST_LETTERS = "day_letter";

    /**
     * "FragmentElement" is a prefix of the next five values, and "FragmentElementRecord" is a
     * prefix of "FragmentElementRecordMap". Only equals separates them.
     */
    public static final String FRAGMENT_EXTRA_ELEMENT = "FragmentElement";
    public static final String FRAGMENT_EXTRA_ELEMENT_LIST = "ELEMENT_LIST";
    public static final String FRAGMENT_EXTRA_ELEMENT_POSITION = "FragmentElementPosition";
    public static final String FRAGMENT_EXTRA_ELEMNT_RECORD_MAP = "FragmentElementRecordMap";
    public static final String FRAGMENT_EXTRA_ELEMENT_RECORD = "FragmentElementRecord";
    public static final String FRAGMENT_EXTRA_ELEMENTS = "FragmentElements";

    /**
     * Holds "SiteURL", the same text as CONFIG_SITE_URL, so in one shared key-value store the two
     * names address the same entry.
     */
    public static final String FRAGMENT_EXTRA_SITE_URL = "SiteURL";
    public static final String FRAGMENT_EXTRA_TYPE_RECORD = "FragmentTypeRecordID";
    public static final String FRAGMENT_EXTRA_ELEMENT_RECIPE_ID = "recipe_id";
    public static final String FRAGMENT_EXTRA_ELEMENT_INGREDIENT_CHILD_RECORD = "ingredient_child_record";
    public static final String FRAGMENT_EXTRA_ELEMENT_INGREDIENT_QUANTITY = "ingredient_quantity";
    public static final String FRAGMENT_EXTRA_ELEMENT_CURRENT_POSITION = "multi_pager_current_position";
    public static final String FRAGMENT_EXTRA_RECORD_FINISHED = "record_is_finished";
    public static final String FRAGMENT_EXTRA_RECORD_CANCELED = "record_is_canceled";

    /**
     * All five keys share the prefix "FragmentActionsCorrectives" and differ only in the ending,
     * so each one is unique.
     */
    public static final String FRAGMENT_EXTRA_ACTIONS_CORRECTIVES_RECORD_ID = "FragmentActionsCorrectivesRecordId";
    public static final String FRAGMENT_EXTRA_ACTIONS_CORRECTIVES_POSITION = "FragmentActionsCorrectivesPosition";
    public static final String FRAGMENT_EXTRA_ACTIONS_CORRECTIVES_TITLE_RESOURCE_ID = "FragmentActionsCorrectivesTitleResourceId";
    public static final String FRAGMENT_EXTRA_ACTIONS_CORRECTIVES_COUNT = "FragmentActionsCorrectivesCount";
    public static final String FRAGMENT_EXTRA_ACTIONS_CORRECTIVES_CONFORMITY_LEVEL = "FragmentActionsCorrectivesConformityLevel";

    /**
     * The value is "ELEMENT_LIST_COUNT", without the _TOTAL that ends the field name, so code that
     * matches the literal must use that shorter text.
     */
    public static final String ELEMENT_LIST_COUNT_TOTAL = "ELEMENT_LIST_COUNT";

    public static final String RESPONSE_VALIDATION_DATE = "validationDate";
    public static final String RESPONSE_VALIDATION_HOUR = "validationHour";

    /**
     * "element" and "elements" differ only by the trailing "s"; RESPONSES_ARRAY is "responses".
     */
    public static final String RESPONSE_ELEMENT = "element";
    public static final String RESPONSE_ELEMENTS = "elements";
    public static final String RESPONSES_ARRAY = "responses";

    /**
     * Concatenation appends it as written: "record" + _LOCAL gives "record_LOCAL".
     */
    public static final String _LOCAL = "_LOCAL";

    /**
     * "success" is a prefix of "success_with_anomaly_sheet", so a startsWith("success") test
     * matches both transitions.
     */
    public static final String TRANSITION_BACK = "back";
    public static final String TRANSITION_DEFAULT = "default";
    public static final String TRANSITION_FAILURE = "failure";
    public static final String TRANSITION_SUCCESS = "success";
    public static final String TRANSITION_SUCCESS_WITH_ANOMALY_SHEET = "success_with_anomaly_sheet";

    public static final String THREAD_NAME_GENERATE_ALERTS = "GenerateAlertEventActor";
    public static final String THREAD_NAME_GENERATE_TODO = "GenerateTodoEventActor";
    public static final String THREAD_NAME_SHOW_NOTIFICATIONS = "ShowNotificationsActor";

    public static final String INTERTABLET_FILE_DOWNLOAD_HEADER = "UUID";

    //SharedPrefs
    public static final String CONFIG_ENVIRONNEMENT = "Environment";
    /**
     * A stored entry is found only by the exact same string, so changing one of these values
     * leaves anything already saved under the old text unreachable. CONFIG_ENVIRONNEMENT
     * ("Environment") and PREFERENCE_CONFIG_ENVIRONMENT ("config_environment") are two separate
     * keys.
     */
    public static final String CONFIG_SITE_URL = "SiteURL";
    public static final String CONFIG_WEBSOCKET_URL = "WebsocketURL";
    public static final String CONFIG_EXTERNAL_BDD = "ExternalBDD";
    public static final String CONFIG_REMOTE_SERVICE_ENABLED = "RemoteServiceEnabled";
    public static final String CONFIG_START_UPDATE_WITH_APPLICATION = "startUpdateWithApplication";
    public static final String CONFIG_LOGLEVEL = "LogLevel";
    public static final String CONFIG_LOGREMOTE = "LogRemote";
    public static final String CONFIG_LOGINFILE = "LogInFile";
    public static final String CONFIG_TIME_BETWEEN_TWO_SYNCHRO = "timeBetweenTwoSynchronization";
    /**
     * "timeBetweenTwoUpdate" is a prefix of "timeBetweenTwoUpdateData", so only an exact
     * comparison tells the two keys apart.
     */
    public static final String CONFIG_TIME_BETWEEN_TWO_UPDATE = "timeBetweenTwoUpdate";
    public static final String CONFIG_TIME_BETWEEN_TWO_UPDATE_DATA = "timeBetweenTwoUpdateData";
    public static final String CONFIG_TIME_BETWEEN_TWO_UPLOAD = "timeBetweenTwoUpload";
    public static final String CONFIG_TIME_BETWEEN_TWO_DOWNLOAD = "timeBetweenTwoDownload";
    public static final String CONFIG_TIME_BETWEEN_TWO_ERROR = "timeBetweenTwoError";
    public static final String CONFIG_PURGE_RECORDS_MAX_AGE = "purgeRecordsMaxAge";
    public static final String CONFIG_TIME_BETWEEN_PURGE = "timeBetweenPurge";
    public static final String CONFIG_TIME_BETWEEN_TWO_IOT_UPDATE = "timeBetweenTwoIoTUpdate";

    /**
     * Not final, so this is not a compile-time constant. It is read from this class at run time,
     * any code can reassign it, and it can't be a case label.
     */
    public static String PREFERENCE_CONFIG_ENVIRONMENT = "config_environment";
    public static final String TYPE_ACTION_PRODUCT_TRACKING_REPLACE = "PRODUCT_TRACKING_REPLACE";
    public static final String TYPE_ACTION_PRODUCT_TRACKING_NOT_REPLACE = "PRODUCT_TRACKING_NOT_REPLACE";
    public static final String TYPE_ACTION_PRODUCT_TRACKING_POPUP = "PRODUCT_TRACKING_POPUP";
    public static final String TYPE_ACTION_CHANGE_ZONE_SECTION = "CHANGE_ZONE_SECTION";
    /**
     * Also not final, with the same run-time reading and no switch-label use. Its value
     * "DISPLAY_MULTI_COMPONENT" does not repeat the field name.
     */
    public static String FRAGMENT_EXTRA_DISPLAY_BLUETOOH_COMPONENT = "DISPLAY_MULTI_COMPONENT";

    /**
     * "..._count_list" is a prefix of "..._count_list_active", and "..._type_record" is a prefix
     * of "..._type_record_id", so these need exact matches.
     */
    public static final String PRODUCT_TRACKING_DEREFERENCEMENT_LIST_COUNT = "product_tracking_record_dereferencement_count_list";
    public static final String PRODUCT_TRACKING_DEREFERENCEMENT_LIST_COUNT_ACTIVE = "product_tracking_record_dereferencement_count_list_active";
    public static final String PRODUCT_TRACKING_DEREFERENCEMENT_LIST_IDS = "product_tracking_record_dereferencement_ids_list";
    public static final String PRODUCT_TRACKING_DEREFERENCEMENT_STATE = "product_tracking_record_dereferencement_state";
    public static final String PRODUCT_TRACKING_DEREFERENCEMENT_TYPE_RECORD = "product_tracking_record_dereferencement_type_record";
    public static final String PRODUCT_TRACKING_DEREFERENCEMENT_TYPE_RECORD_ID = "product_tracking_record_dereferencement_type_record_id";
    public static final String PRODUCT_TRACKING_CLOSE = "PRODUCT_TRACKING_CLOSE";
    public static final String PRODUCT_TRACKING_OPEN = "PRODUCT_TRACKING_OPEN";
    public static final String PRODUCT_TRACKING_BARCODE = "PRODUCT_TRACKING_BARCODE";
    public static final String WAKE_APP = "WAKE_EEZYTRACE";

    /**
     * Boxed Long, not primitive long. Callers must unbox, null-check if passing these on, and
     * compare with equals or longValue rather than ==.
     */
    public static final Long LIMIT = 20L;
    public static final Long ALERTS_LIMIT = 10L;
    /**
     * Takes the object already stored in LIMIT, so it depends on LIMIT being initialized first.
     * Static fields initialize in text order, and a qualified read of a field declared further
     * down would see null.
     */
    public static final Long LOAD_LIMIT = LIMIT;
    public static final Long ALERTS_LOAD_LIMIT = ALERTS_LIMIT;

    /**
     * "RecordID" and "TypeRecordID" differ in case from RECORD_ID ("recordId"), and "GedID"
     * differs from GED_ID ("gedId"). Keys are case sensitive, so these are distinct keys.
     */
    public static final String INTENT_EXTRA_TYPE_RECORD_BEANS = "TYPE_RECORD_BEANS";
    public static final String INTENT_EXTRA_RECORD = "RecordID";
    public static final String INTENT_EXTRA_TYPE_RECORD = "TypeRecordID";
    public static final String INTENT_EXTRA_GED = "GedID";
    public static final String INTENT_EXTRA_PDF = "PDF";
    public static final String INTENT_EXTRA_VIDEO = "VIDEO";
    public static final String INTENT_EXTRA_ELEMENT = "Element";
    public static final String INTENT_EXTRA_FORCE_DISPLAY_USER_FRAGMENT = "displayUserFragment";
    public static final String INTENT_EXTRA_START_SERVICES_ON_LAUNCH_APP = "startServicesOnLaunchApp";
    public static final String INTENT_EXTRA_MAIN_FREQUENCE = "MAIN_FREQUENCE";
    public static final String INTENT_EXTRA_DISPLAY_VIEWS_FOR_MAIN_PROCESSUS = "DISPLAY_VIEWS_FOR_MAIN_PROCESSUS";
    public static final String INTENT_EXTRA_HAS_TODO_EVENT = "HAS_TODO_EVENT";
    public static final String INTENT_EXTRA_HAS_ONGOING = "HAS_ONGOING";
    public static final String INTENT_EXTRA_TODO_EVENT_BY_PROCESSUS = "TODO_EVENT_BY_PROCESSUS";
    public static final String INTENT_EXTRA_TODO_EVENT_BY_TYPE_RECORD = "TODO_EVENT_BY_TYPE_RECORD";
    public static final String INTENT_EXTRA_CAN_VALIDATE = "CAN_VALIDATE";
    public static final String INTENT_EXTRA_CAN_CLEAR_FILTERS = "CAN_CLEAR_FILTERS";
    public static final String INTENT_EXTRA_ONGOING_BY_PROCESSUS = "ONGOING_BY_PROCESSUS";
    public static final String INTENT_EXTRA_TODO_MODIFY = "TODO_MODIFY";
    public static final String INTENT_EXTRA_ALERTS_MODIFY = "ALERTS_MODIFY";
    public static final String INTENT_EXTRA_SHOW_COMMENT_CURSOR = "SHOW_COMMENT_CURSOR";

    public static final String ALERT_EVENT_USER = "alertEventUser";
    public static final String ALERT_EVENT_USER_ID = "alertEventUserId";
    public static final String ALERT_EVENT_ID = "alertEventId";

    public static final String DIALOG_TABLET_INACTIVE = "TabletInactiveDialog";

    /**
     * 30 × 1000 = 30,000 milliseconds, which is 30 seconds.
     */
    public static final int CRON_RESTART_TIME_DEFAULT_ERROR_MILLIS = 30 * 1000;
    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 milliseconds, which is one day. int tops out at
     * 2,147,483,647, so this product in int arithmetic overflows past about 24.8 days, for example
     * at 25 days (2,160,000,000).
     */
    public static final int PURGE_INTENTSERVICE_RESTART_TIME_DEFAULT_ERROR_MILLIS = 1000 * 60 * 60 * 24;
    /**
     * 1000 × 60 × 60 × 12 = 43,200,000 milliseconds, which is 12 hours and exactly half of the
     * purge value above.
     */
    public static final int TABLET_DATA_INTENTSERVICE_RESTART_LAUNCH_MILLIS = 1000 * 60 * 60 * 12;
    public static final int INSTANTLY_EXPIRY_ADD_DAY = 10;
    /**
     * The values differ from the JSON_PARAM_ keys below: "PICTURES_MANDATORY" versus
     * "ADD_PICTURES", and "COMMENTS_MANDATORY" versus "ADD_COMMENTS". Each pair names two distinct
     * keys.
     */
    public static final String CHECKLIST_ADD_PICTURES_MANDATORY = "PICTURES_MANDATORY";
    public static final String CHECKLIST_ADD_COMMENTS_MANDATORY = "COMMENTS_MANDATORY";
    public static final String JSON_PARAM_CHECKLIST_ADD_PICTURES = "ADD_PICTURES";
    public static final String JSON_PARAM_CHECKLIST_ADD_COMMENTS = "ADD_COMMENTS";
    public static final String JSON_PARAM_ALLOW_NA = "allowNa";
    public static final String CONTROL_4_5_DIGITS_ALLOW_ADD_MODIFY = "ADD_MODIFY";
    public static final int RECORD_TODO_EVENT_LINK_LIMIT_DATE = 7;

    public static final String COINS = "COINS";
    public static final String NOTES = "NOTES";

    /**
     * Plain int literals with no unit. NUMBER_OF_DIGITS shares 3 with SEARCH_FRAGMENT, and
     * THRESHOLD shares 10 with RESULTCODE_DELETE_RESPONSE and INSTANTLY_EXPIRY_ADD_DAY, so
     * changing one value leaves the others unchanged.
     */
    public static final int NUMBER_OF_DIGITS = 3;
    public static final int TEMPERATURE_NUMBER_OF_DIGITS = 1;
    public static final int THRESHOLD = 10;

    /**
     * One-character separators for concatenation: "a" + UNDERSCORE + "b" gives "a_b", and "a" +
     * MINUS + "b" gives "a-b".
     */
    public static final String UNDERSCORE = "_";
    public static final String MINUS = "-";
}
