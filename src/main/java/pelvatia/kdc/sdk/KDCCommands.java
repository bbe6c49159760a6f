/*
 * Holds the command codes that the SDK sends to a KDC device, grouped by feature: firmware and
 * system, buttons, scan module, Bluetooth, sleep and triggers, stored data, display, beeper, NFC,
 * encryption, MSR, HID, GPS and image. Most values are short ASCII strings and follow a few
 * patterns: a lowercase and uppercase single letter for get and set, a G-prefixed code ending in G
 * for get and S for set, and a trailing 1 or 0 for enable and disable. A few codes are bare
 * prefixes that callers extend with a value. Two lock strings are assembled from raw bytes at
 * class initialization.
 */
package pelvatia.kdc.sdk;

/**
 * Package-private, so only code in pelvatia.kdc.sdk can read these constants; it has no instance
 * state and no methods.
 */
class KDCCommands
{

	//=== FW/BT/SYS
	public static final String	GET_FIRMWARE_VERSION			= "V";
	public static final String	GET_FIRMWARE_BUILD				= "Iv";
	public static final String	 GET_BLUETOOTH_FIRMWARE_VERSION	= "bTV";
	public static final String	GET_BLUETOOTH_MAC_ADDRESS		= "bT9";
	public static final String	GET_IOS_AUTHENTICACTION_CHIP_INSTALLED_OR_NOT	= "Gi";
	public static final String	WAKEUP							= "W";
	public static final String	GET_BATTERY_LEVEL				= "B";
	public static final String	GET_SERIAL_NUMBER				= "M";
	public static final String	GET_DATE_TIME					= "c";
	/**
	 * Single-letter codes pair by case: lowercase reads a value and uppercase writes it, as with
	 * "c" and "C" here, "u"/"U", "s"/"S", "o"/"O", "h"/"H", "t"/"T", "l"/"L" and "z"/"Z" below.
	 * Since codes differ only by case, a case-insensitive comparison would merge a get with its
	 * set.
	 */
	public static final String	SET_DATE_TIME					= "C";
	/**
	 * The trailing digit selects the state: "GD1" locks the date and time setting and "GD0"
	 * unlocks it.
	 */
	public static final String SET_LOCK_DATE_TIME_SETTING		= "GD1";
	public static final String SET_UNLOCK_DATE_TIME_SETTING	    = "GD0";
	public static final String	SET_FACTORY_DEFAULT				= "F"; 
	/**
	 * Get, set and confirm share the "GFC" stem and differ only in the last letter, G, S or C.
	 */
	public static final String	GET_MEMORY_COFIGURATION			= "GFCG";
	public static final String	SET_MEMORY_COFIGURATION			= "GFCS";
	public static final String	GET_CURRENT_DB_MEMORY_SIZE		= "GFM";
	public static final String	CONFIRM_MEMORY_CONFIGURATION_CHANGE	= "GFCC";
	/**
	 * "e" and "E" differ only by case but name different erase scopes, the last stored record
	 * versus the whole memory.
	 */
	public static final String	SET_ERASE_LAST_STORED_DATA		= "e";
	public static final String	SET_ERASE_MEMORY				= "E";
	public static final String	GET_AVAILABLE_MEMORY			= "GnS1";
	public static final String	GET_DATA_PROCESS_MODE			= "u";
	public static final String	SET_DATA_PROCESS_MODE			= "U";

	public static final String SET_SOFTWARE_TRIGGER				= "D";
	public static final String SET_SYMBOLOGY 					= "S";
	public static final String GET_SYMBOLOGY 					= "s";
	public static final String SET_LED_STATE 					= "GML";

	/**
	 * A bare code with no on or off digit, so the state is presumably appended by the caller.
	 */
	public static final String SET_SCAN_BUTTON_LOCK 			= "GNS";

	// === Buttons
	public static final String SET_THREE_BUTTON_LOCK_STATUS 			= "GB";
	/**
	 * Equals SET_THREE_BUTTON_LOCK_STATUS followed by CMD_ON, and SET_BUTTON_UNLOCK equals it
	 * followed by CMD_OFF, so "GB" + "1" and "GB1" send the same text.
	 */
	public static final String SET_BUTTON_LOCK 					= "GB1";
	public static final String SET_BUTTON_UNLOCK 				= "GB0";

	/**
	 * Raw byte values used only to build HEX_LOCK and HEX_UNLOCK; they are compile-time constants,
	 * so they are ready before those arrays are initialized.
	 */
	public static final byte	               HEX_ETX = 0x02;
	public static final byte    			HEX_STX   = 0x03;
	public static final byte	                HEX_K = 0x4B;
	public static final byte	             HEX_F     = 0x0F;
	/**
	 * Both sequences are three bytes long and identical except for the last one: 0x03 for lock and
	 * 0x02 for unlock.
	 */
	public static final byte[] HEX_LOCK = {HEX_F,HEX_K,HEX_STX};
	public static final byte[] HEX_UNLOCK = {HEX_F,HEX_K,HEX_ETX};
	
	/**
	 * Static fields initialize in textual order, so this line must stay after HEX_LOCK; moving it
	 * earlier would pass null to the String constructor and fail class initialization. new
	 * String(byte[]) decodes with the platform default charset; all three bytes are below 0x80, so
	 * an ASCII-compatible default yields a three-character string. Unlike the literal codes, this
	 * value is not a compile-time constant and is computed once when the class loads.
	 */
	public static final String SET_COMMAND_LOCK 			= new String(HEX_LOCK);
	
	public static final String SET_COMMAND_UNLOCK 			= new String(HEX_UNLOCK);

 	/**
 	 * Enable and disable share the "GuS" stem and differ only in the trailing 1 or 0, while "GuG"
 	 * reads the current state.
 	 */
 	public static final String	ENABLE_ALL_BUTTONS				= "GuS1";
 	public static final String	DISABLE_ALL_BUTTONS				= "GuS0";	
	public static final String	GET_CURRENT_KDC_BUTTON_STATUS	= "GuG";
	public static final String	GET_KDC_MODE					= "GKG";
	public static final String	SET_KDC_MODE					= "GKS";

	
	//=== Scan Module
	 public static final String GET_BARCODE_OPTION 					= "o";
	public static final String SET_BARCODE_OPTION 					= "O";
	public static final String GET_DATA_FORMAT 						= "GnF";
	/**
	 * The set code does not mirror GET_DATA_FORMAT ("GnF"), so the letter-case pairing does not
	 * apply to data format.
	 */
	public static final String SET_DATA_FORMAT 						= "w";
	 public static final String GET_PREFIX_STRING 					= "GEGP";
	public static final String SET_PREFIX_STRING 					= "GESP";
	 public static final String GET_SUFFIX_STRING 					= "GEGS";
	public static final String SET_SUFFIX_STRING 					= "GESS";
	 public static final String GET_PARTIAL_DATA_START_POSITION 	= "GEGO";
	public static final String SET_PARTIAL_DATA_START_POSITION 		= "GESO";
	 public static final String GET_PARTIAL_DATA_LENGTH 			= "GEGL";
	public static final String SET_PARTIAL_DATA_LENGTH 				= "GESL";
	 /**
	  * The matching set code is SET_PARTIAL_DATA_ACTION ("GEST"), declared further down under its
	  * own heading.
	  */
	 public static final String GET_PARTIAL_DATA_ACTION 			= "GEGT";
	 public static final String GET_HANDSHAKE_MODE 					= "h";
	public static final String SET_HANDSHAKE_MODE 					= "H";

	public static final String GET_AIM_ID_SETTING 					= "GEGA";
	public static final String SET_AIM_ID_SETTING 					= "GESA";
	
	// Get/Set all Bluetooth barcode options
	public static final String GET_BLUETOOTH_OPTION 				= "bT0";
	public static final String GET_BLUETOOTH_PROFILE 				= "bTcG";
	/**
	 * "bTc" is the common prefix of every SET_BLUETOOTH_PROFILE_* code; appending 0 to 4 gives
	 * SPP, HID on iOS, iPhone, SPP2 and HID. It differs from ACTIVATE_BLUETOOTH_CONNECTION ("bTC")
	 * only by case.
	 */
	public static final String SET_BLUETOOTH_PROFILE 				= "bTc";
	public static final String SET_BLUETOOTH_PROFILE_SPP 			= "bTc0";
	//=== New bluetooth HID module
	public static final String SET_BLUETOOTH_PROFILE_HIDIOS 		= "bTc1";
	//=== New bluetooth SPP/iAP module
	public static final String SET_BLUETOOTH_PROFILE_IPHONE			= "bTc2";
	public static final String SET_BLUETOOTH_PROFILE_SPP2 			= "bTc3";
	public static final String SET_BLUETOOTH_PROFILE_HID 			= "bTc4";

	/**
	 * Most Bluetooth settings are "bT" plus one character; they read or toggle a value only when a
	 * further digit is added, as with "bTA1"/"bTA0" and "bTO0"/"bTO1".
	 */
	public static final String SET_BLUETOOTH_POWER 					= "bT1";
	public static final String SET_BLUETOOTH_BEEP_WARNING 			= "bT6";
	public static final String SET_BLUETOOTH_AUTO_CONNECT 			= "bT3";
	public static final String SET_BLUETOOTH_PAIRING 				= "bT2";
	public static final String SET_BLUETOOTH_MASTER_MODE 			= "bTA1";
	public static final String SET_BLUETOOTH_SLAVE_MODE 			= "bTA0";
	public static final String SET_BLUETOOTH_PIN 					= "bTE";
	//=== New bluetooth pin
	public static final String SET_BLUETOOTH_PIN2 					= "bTP";
	public static final String SET_BLUETOOTH_MAC_ADDRESS 			= "bTD";
	/**
	 * ACTIVATE_BLUETOOTH_CONNECTION and SET_BLUETOOTH_ACTIVATE_CONNECTION hold the same string
	 * "bTC", so either name sends the same command.
	 */
	public static final String ACTIVATE_BLUETOOTH_CONNECTION 		= "bTC";
	public static final String SET_BLUETOOTH_ACTIVATE_CONNECTION 	= "bTC";
	//=== Bluetooth socket reconnection
	public static final String GET_AUTO_RECONNECT 					= "bTRG";
	public static final String SET_AUTO_RECONNECT 					= "bTRS";
	//=== Bluetooth auto power-on/off
	public static final String SET_BLUETOOTH_AUTO_POWER_OFF 		= "bT5";
	public static final String SET_BLUETOOTH_AUTO_POWER_ON 			= "bT4";
	public static final String GET_BLUETOOTH_AUTO_POWER_ON_DELAY 	= "bTO0";
	public static final String SET_BLUETOOTH_AUTO_POWER_ON_DELAY 	= "bTO1";
	/**
	 * Here 0 reads the timeout and 1 writes it ("bT70" gets, "bT71" sets), the opposite of the
	 * enable/disable meaning the digits have in "bT81"/"bT80".
	 */
	public static final String GET_BLUETOOTH_AUTO_POWER_OFF_TIMEOUT = "bT70";
	public static final String SET_BLUETOOTH_AUTO_POWER_OFF_TIMEOUT = "bT71";
	public static final String SET_BLUETOOTH_POWER_OFF_MESSAGE_ENABLE = "bT81";
	public static final String SET_BLUETOOTH_POWER_OFF_MESSAGE_DISABLE = "bT80";

	/**
	 * "GfS" and "GfG" follow the S for set and G for get pattern; the enable code carries no state
	 * digit.
	 */
	public static final String ENABLE_CURRENT_MFI_MODE 				= "GfS";
	public static final String IS_CURRENT_MFI_MODE_ENABLED 			= "GfG";
	public static final String ENABLE_ENTER_KEY_FUNCTION =    "GESE";
	public static final String IS_ENTER_KEY_FUNCTION_ENABLED = "GEGE";

	// Get setting of "Confirm to Send" - on/off
	public static final String GET_TERMINATION_CHARACTER		= "GTG";
	public static final String SET_TERMINATION_CHARACTER		= "GTS";
	public static final String SET_CONFIRM_TO_SEND_ENABLE 	    = "bTS1";
	public static final String SET_CONFIRM_TO_SEND_DISABLE 	    = "bTS0";
	/**
	 * Has the same value as SET_BLUETOOTH_WAKEUP_NULL_ENABLE ("bTW1"), and the DISABLE pair both
	 * equal "bTW0", so each is a second name for the same command.
	 */
	public static final String SET_LEADING_NULL_BYTES_ENABLE 	= "bTW1";
	public static final String SET_LEADING_NULL_BYTES_DISABLE 	= "bTW0";
	public static final String SET_BLUETOOTH_WAKEUP_NULL_ENABLE  = "bTW1";
	public static final String SET_BLUETOOTH_WAKEUP_NULL_DISABLE = "bTW0";

	//=== Sleep/Auto timeout
	public static final String GET_SLEEP_TIMEOUT 					= "GnTG";
	public static final String SET_SLEEP_TIMEOUT 					= "GnTS";

	public static final String GET_AUTO_TRIGGER_MODE				= "GtGM";
	/**
	 * "GtSM" plus 1 or 0 enables or disables auto trigger, and "GtGM" reads it back; the reread
	 * delay uses the same stem with D.
	 */
	public static final String SET_AUTO_TRIGGER_MODE_ENABLE			= "GtSM1";
	public static final String SET_AUTO_TRIGGER_MODE_DISABLE		= "GtSM0";
	public static final String GET_AUTO_TRIGGER_REREAD_DELAY	    = "GtGD";
	public static final String SET_AUTO_TRIGGER_REREAD_DELAY	    = "GtSD";

	public static final String GET_AUTO_ERASE_SETTING				= "GnEG";
	public static final String SET_AUTO_ERASE_ENABLE				= "GnES1";
	public static final String SET_AUTO_ERASE_DISABLE				= "GnES0";

	// Duplicate Checking
	public static final String GET_DUPLICATE_CHECK 				    = "GnDG";
	public static final String SET_DUPLICATE_CHECK_ENABLE 	        = "GnDS1";
	public static final String SET_DUPLICATE_CHECK_DISABLE 	        = "GnDS0";

	//--- On/Off customized command
	public static final String CMD_TERMINATOR  = "#";
	
	public static final String CMD_ON  = "1";
	/**
	 * CMD_ON is the character "1" (byte 0x31 in ASCII) while CMD_ON_HEX is the numeric byte 1, so
	 * the two are not interchangeable on the wire; the same holds for CMD_OFF and CMD_OFF_HEX.
	 */
	public static final byte   CMD_ON_HEX  = 1;
	public static final String CMD_OFF = "0";
	public static final byte   CMD_OFF_HEX = 0;

	// Stored barcodes and scan settings
	public static final String GET_NUMBER_STORED_BARCODE = "N";
	public static final String GET_STORED_BARCODE = "p";
	/**
	 * "P" fetches every stored barcode and "p" a single one, again differing only by case.
	 */
	public static final String GET_STORED_BARCODE_ALL = "P";
	public static final String GET_SCAN_TIMEOUT = "t";
	public static final String SET_SCAN_TIMEOUT = "T";
	public static final String GET_MINIMUM_BARCODE_LENGTH = "l";
	public static final String SET_MINIMUM_BARCODE_LENGTH = "L";
	public static final String GET_SECURITY_LEVEL = "z";
	public static final String SET_SECURITY_LEVEL = "Z";
	public static final String SET_FAILURE_ALERT_BEEP = "GMB0";
	public static final String SET_SUCCESS_ALERT_BEEP = "GMB1";
	public static final String SET_CUSTOM_BEEP_TONE = "GMBC";

	// Synchronization
	public static final String SET_START_SYNCHRONIZATION = "GS1";
	public static final String SET_FINISH_SYNCHRONIZATION = "GS0";

	// Display
 	public static final String SET_DISPLAY_FORMAT = "GY";
 	public static final String SET_DISPLAY_SCROLL_ENABLE = "GL1";
 	public static final String SET_DISPLAY_SCROLL_DISABLE = "GL0";
 	public static final String SET_DISPLAY_PORT_CONNECTION_STATUS_ENABLE = "GC1";
 	public static final String SET_DISPLAY_PORT_CONNECTION_STATUS_DISABLE = "GC0";
 	public static final String SET_DISPLAY_CLEAR = "GMC0";
	public static final String SET_DISPLAY_MESSAGE = "GMT";

	//GMd(nr bytes flag bytes bitmap data): Display bitmap data
	public static final String SET_DISPLAY_BITMAP = "GMd";

	public static final String SET_DISPLAY_BITMAP_AFTER_CLEAR = "GMD";

	// "GM{y position}{x position}(font size){text}
	public static final String SET_DISPLAY_POSITION = "GM";
	public static final String SET_DISPLAY_MESSAGE_FONT_SIZE = "GMf";
	public static final String SET_DISPLAY_MESSAGE_TEXT_ATTRIBUTE = "GMR";
	public static final String SET_DISPLAY_MESSAGE_DURATION = "GMS";

	// Terminal Lock function
	public static final String SET_MENU_PASSWORD = "GW";
	/**
	 * SET_MENU_PASSWORD followed by "0" yields this code, "GW0".
	 */
	public static final String SET_MENU_PASSWORD_NONE = "GW0";

	public static final String SET_DISPLAY_DATA_TYPE_TIME = "GY0";
	public static final String SET_DISPLAY_DATA_TIME_BATTERY_STATUS = "GY1";
	public static final String SET_DISPLAY_DATA_TYPE_BATTERY_STATUS = "GY2";
	public static final String SET_DISPLAY_MEMORY_STATUS = "GY3";
	public static final String SET_DISPLAY_GPS_DATA = "GY4";
	public static final String SET_DISPLAY_BARCODE_ONLY = "GY5";

	//Hybrid KDC Beeper
	public static final String SET_BEEPER_ON  = "Gb1";
	public static final String SET_BEEPER_OFF = "Gb0";
	/**
	 * This get code breaks the letter pattern: "Gb2" reads the beeper setting, and "Gb1"/"Gb0" set
	 * it.
	 */
	public static final String GET_BEEPER_SETTING = "Gb2";

	/**
	 * Volume uses the "GbV" stem plus 1 for high or 0 for low, while the read-back code is "Gb3".
	 */
	public static final String SET_BEEPER_VOLUME_HIGH = "GbV1";
	public static final String SET_BEEPER_VOLUME_LOW = "GbV0";
	public static final String GET_BEEPER_VOLUME_SETTING = "Gb3";
	
	// Auto menu exit
	public static final String SET_AUTO_MENU_EXIT_ENABLE = "GX1";
	public static final String SET_AUTO_MENU_EXIT_DISABLE = "GX0";

	public static final String SET_HID_AUTO_LOCK_TIME = "GHTS";
	public static final String GET_HID_AUTO_LOCK_TIME = "GHTG";
	
	//Parameter setting Prefix/Suffix
	public static final String SET_DATA_PREFIX 		    = "GESP";
	public static final String SET_DATA_SUFFIX 		    = "GESS";
	public static final String GET_DATA_PREFIX 		    = "GEGP";
	public static final String GET_DATA_SUFFIX 		    = "GEGS";

	public static final String GET_HID_REPLACEMENT_CHAR_OF_CONTROL_CHAR = "GHRG";
	public static final String SET_HID_REPLACEMENT_CHAR_OF_CONTROL_CHAR = "GHRS";

	public static final String GET_NFC_DATA_FORMAT = "GRDG";
	public static final String SET_NFC_DATA_FORMAT = "GRDS";
	public static final String SET_NFC_DATA_INTO_TAG = "GRW";

	// NFC UID only
	public static final String GET_NFC_UID_ONLY_ENABLE = "GRFG";
	public static final String SET_NFC_UID_ONLY = "GRFS";
	/**
	 * SET_NFC_UID_ONLY ("GRFS") plus "1" gives this value, and plus "0" gives
	 * SET_NFC_UID_ONLY_DISABLE.
	 */
	public static final String SET_NFC_UID_ONLY_ENABLE = "GRFS1";
	public static final String SET_NFC_UID_ONLY_DISABLE = "GRFS0";


	/**
	 * "GRfS" and "GRFS" differ only in the case of one letter, which separates the extended-format
	 * setting from the UID-only setting.
	 */
	public static final String SET_NFC_EXTENDED_FORMAT = "GRfS";
	public static final String GET_NFC_EXTENDED_FORMAT = "GRfG";
	
	public static final String SET_NFC_POWER_ENABLE = "GRNS";
	public static final String GET_NFC_POWER_ENABLE = "GRNG";

	//=== HHP menu barcode state
	public static final String SET_HHP_MENU_BARCODE_STATE = "GnBS";
	public static final String GET_HHP_MENU_BARCODE_STATE = "GnBG";

	//=== Partial data
	public static final String SET_PARTIAL_DATA_ACTION = "GEST";

	//=== AES Encryption
	public static final String SET_AES_KEY          = "GnMKS";
	public static final String GET_AES_KEY          = "GnMKG";
	/**
	 * Key length and key differ only by the case of k in "GnMkS" versus "GnMKS", and likewise for
	 * their get codes.
	 */
	public static final String SET_AES_KEY_LENGTH   = "GnMkS";
	public static final String GET_AES_KEY_LENGTH   = "GnMkG";

	//=== MSR
	//---Encryption Mode
	public static final String SET_MSR_DATA_ENCRYPT_MODE = "GnMES";
	public static final String GET_MSR_DATA_ENCRYPT_MODE = "GnMEG";
	//---Track Selection
	public static final String SET_MSR_TRACK_SELECTION = "GnMTS";
	public static final String GET_MSR_TRACK_SELECTION = "GnMTG";
	//---Error Alert Feedback
	public static final String SET_MSR_ERROR_BEEP = "GnMBS";
	public static final String GET_MSR_ERROR_BEEP = "GnMBG";
	//---Track Separator
	public static final String SET_MSR_TRACK_SEPARATOR = "GnMSS";
	public static final String GET_MSR_TRACK_SEPARATOR = "GnMSG";
	//---Card Type
	public static final String SET_MSR_CARD_TYPE = "GnMYS";
	public static final String GET_MSR_CARD_TYPE = "GnMYG";
	//---Data Type
	public static final String SET_MSR_DATA_TYPE = "GnMDS";
	public static final String GET_MSR_DATA_TYPE = "GnMDG";

	//=== Partial data
	public static final String SET_MSR_PARTIAL_DATA_ACTION_FLAG = "GnMPTS";
	public static final String GET_MSR_PARTIAL_DATA_ACTION_FLAG = "GnMPTG";
	public static final String SET_MSR_PARTIAL_DATA_START_POSITION = "GnMPOS";
	public static final String GET_MSR_PARTIAL_DATA_START_POSITION = "GnMPOG";
	public static final String SET_MSR_PARTIAL_DATA_LENGTH = "GnMPLS";
	public static final String GET_MSR_PARTIAL_DATA_LENGTH = "GnMPLG";

	//=== HID
	//---Keyboard Layout
	public static final String SET_HID_KEYBOARD_LAYOUT = "GHKS";
	public static final String GET_HID_KEYBOARD_LAYOUT = "GHKG";
	//---Control Char Mode
	public static final String SET_HID_CONTROL_CHARATER_MODE = "GnCS";
	public static final String GET_HID_CONTROL_CHARATER_MODE = "GnCG";
	//---Initial Delay
	public static final String SET_HID_INITIAL_DELAY = "GndBS";
	public static final String GET_HID_INITIAL_DELAY = "GndBG";
	//---Inter-Character Key Delay
	public static final String SET_HID_INTER_CHARATER_DELAY = "GndCS";
	public static final String GET_HID_INTER_CHARATER_DELAY = "GndCG";

	//=== Power management for GPS function
	public static final String SET_GPS_MODULE_POWER = "GG1";
	public static final String SET_GPS_AUTO_POWER_OFF = "GG5";
	public static final String SET_GPS_BYPASS_DATA_MODE = "GG2";
	public static final String SET_GPS_MODULE_RESET = "GG3";
	public static final String SET_GPS_SIGNAL_ACQUIRING_TEST = "GG4";

	// GPS power mode
	public static final String SET_GPS_POWER_MODE = "GG6S";
	public static final String GET_GPS_POWER_MODE = "GG6G";
	public static final String SET_GPS_AUTO_POWER_OFF_TIMEOUT = "GG7S";
	public static final String GET_GPS_AUTO_POWER_OFF_TIMEOUT = "GG7G";

	//=== Partial display menu entry lock
	public static final String SET_LOCK_PARTIAL_DISPLAY_MENU_ENTRY = "Gpm1";
	public static final String SET_UNLOCK_PARTIAL_DISPLAY_MENU_ENTRY = "Gpm0";

	//=== Display partial data
	public static final String SET_DISPLAY_PARTIAL_DATA_ACTION = "Gpt";
	public static final String SET_DISPLAY_PARTIAL_DATA_LENGTH = "Gpl";
	public static final String SET_DISPLAY_PARTIAL_DATA_START_POSITION = "Gps";

	//=== Image
	public static final String SET_IMAGE_SNAP_SHIP = "GINH";
	//---Image Format
	public static final String SET_IMAGE_FORMAT = "GIFS";
	public static final String GET_IMAGE_FORMAT = "GIFG";
	//---Image Pixel Depth
	public static final String SET_IMAGE_PIXEL_DEPTH = "GIDS";
	public static final String GET_IMAGE_PIXEL_DEPTH = "GIDG";
	//---Image Capture Setting
	public static final String SET_IMAGE_CAPTURE_ENABLE = "GIMS1";
	public static final String SET_IMAGE_CAPTURE_DISABLE = "GIMS0";
	public static final String GET_IMAGE_CAPTURE_SETTING = "GIMG";


}
