/*
 * Each method applies one schema step to the SQLite database passed in, then calls
 * DatabaseHelper.onUpgrade with pOldVersion + 1 and the same pNewVersion, which hands control back
 * to the helper after every step. updateFromVersion59 to updateFromVersion62 only add indexes.
 * Their CREATE INDEX statements sit in try blocks whose exceptions are logged at debug level and
 * swallowed. updateFromVersion63 and updateFromVersion64 rebuild product_tracking by renaming it,
 * creating a new table, copying the rows back and dropping the renamed copy. The only state the
 * methods share is the static logger.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * 
 * Class which upgrade the database schema organized by minor version number
 *
 */
public final class DatabaseUpgradeHelper_v2_6_1
{
	//============================================================================================//
	//====================================== Attributes ==========================================//
	//============================================================================================//

	private final static Logger mLogger = Logger.getLogger( DatabaseUpgradeHelper_v2_6_1.class );

	//============================================================================================//
	//=================================== Package Methods ========================================//
	//============================================================================================//

	/**
	 * Update from version 2.6.1
	 * 
	 * @param pDatabaseHelper DatabaseHelper
	 * @param pDatabase SQLiteDatabase
	 * @param pConnectionSource ConnectionSource
	 * @param pOldVersion int
	 * @param pNewVersion int
	 * @throws SQLException SQLException
	 * @throws PlatformException PlatformException
	 */
	static void updateFromVersion59( DatabaseHelper pDatabaseHelper, SQLiteDatabase pDatabase, ConnectionSource pConnectionSource, int pOldVersion, int pNewVersion )
			throws SQLException, PlatformException
	{
		// None of these CREATE INDEX statements use IF NOT EXISTS, so SQLite throws
		// android.database.SQLException, which is unchecked, when an index name is already taken
		// or when a table or column is missing. Statements in one try stand or fall together. If
		// zone_type_idx already exists, control jumps straight to the catch and the four zone
		// indexes after it are never attempted.
		try
		{
			// Zone
			pDatabase.execSQL( "CREATE INDEX `zone_type_idx` ON `zone` ( `zone_type_id` )" );
			// Indexing link columns such as section_id and zone_type_id lets lookups of zones by
			// their parent row use an index instead of scanning the whole zone table.
			pDatabase.execSQL( "CREATE INDEX `zone_section_idx` ON `zone` ( `section_id` )" );
			pDatabase.execSQL( "CREATE INDEX `zone_id_idx` ON `zone` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `zone_code_client_idx` ON `zone` ( `code_client` )" );
			pDatabase.execSQL( "CREATE INDEX `zone_tag_idx` ON `zone` ( `tag` )" );
		}
		catch(Exception e)
		{
			// The SQLite error is wrapped in a PlatformException with code 20 only as a log
			// argument. Nothing is thrown, so the method goes on to the surface group. Every
			// index-building catch in this file uses the same message text, so the wrapped cause,
			// which carries SQLite's own error text, is what shows which statement failed.
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// Each table family has its own try, so a surface failure is kept apart from the zone
		// group above and the user group below. Moving a statement into another block changes
		// which indexes get skipped together.
		try
		{
			// Surface
			pDatabase.execSQL( "CREATE INDEX `surface_zone_idx` ON `surface` ( `zone_id` )" );
			pDatabase.execSQL( "CREATE INDEX `surface_id_idx` ON `surface` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `surface_frequence_idx` ON `surface` ( `frequence_id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// Only id and profile_id are indexed on user here; the index on its active column is added
		// later, in updateFromVersion61.
		try
		{
			// User
			pDatabase.execSQL( "CREATE INDEX `user_id_idx` ON `user` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `user_profile_idx` ON `user` ( `profile_id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// The user_section and user_right groups index both sides of each link, user_id plus
		// section_id or right_id, so a lookup from either end can use an index.
		try
		{
			// UserSection
			pDatabase.execSQL( "CREATE INDEX `user_section_id_idx` ON `user_section` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `user_section_user_idx` ON `user_section` ( `user_id` )" );
			pDatabase.execSQL( "CREATE INDEX `user_section_section_idx` ON `user_section` ( `section_id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// UserRight
			pDatabase.execSQL( "CREATE INDEX `user_right_id_idx` ON `user_right` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `user_right_user_idx` ON `user_right` ( `user_id` )" );
			pDatabase.execSQL( "CREATE INDEX `user_right_right_idx` ON `user_right` ( `right_id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// Despite the TypeZone label, this try also creates the id indexes for type_response and
		// type_anomaly_reason. If type_zone_id_idx throws, those two are skipped as well.
		try
		{
			// TypeZone
			pDatabase.execSQL( "CREATE INDEX `type_zone_id_idx` ON `type_zone` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `type_response_id_idx` ON `type_response` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `type_anomaly_reason_id_idx` ON `type_anomaly_reason` ( `id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// type_record gets indexes on processus_id and element_list_id, the columns that point at
		// processus and element_list rows. Its position column is indexed separately by
		// updateFromVersion62, and its active column by updateFromVersion61.
		try
		{
			// TypeRecord
			pDatabase.execSQL( "CREATE INDEX `type_record_processus_idx` ON `type_record` ( `processus_id` )" );
			pDatabase.execSQL( "CREATE INDEX `type_record_id_idx` ON `type_record` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `type_record_element_list_idx` ON `type_record` ( `element_list_id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// The three type_record join tables follow one pattern, each in its own try: one index per
		// link column plus one on id.
		try
		{
			// TypeRecordSections
			pDatabase.execSQL( "CREATE INDEX `type_record_sections_type_record_idx` ON `type_record_sections` ( `type_record_id` )" );
			pDatabase.execSQL( "CREATE INDEX `type_record_sections_section_idx` ON `type_record_sections` ( `section_id` )" );
			pDatabase.execSQL( "CREATE INDEX `type_record_sections_id_idx` ON `type_record_sections` ( `id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// TypeRecordProfiles
			pDatabase.execSQL( "CREATE INDEX `type_record_profiles_type_record_idx` ON `type_record_profiles` ( `type_record_id` )" );
			pDatabase.execSQL( "CREATE INDEX `type_record_profiles_profile_idx` ON `type_record_profiles` ( `profile_id` )" );
			pDatabase.execSQL( "CREATE INDEX `type_record_profiles_id_idx` ON `type_record_profiles` ( `id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// TypeRecordActionCorrective
			pDatabase.execSQL( "CREATE INDEX `type_record_actions_correctives_type_record_idx` ON `type_record_actions_correctives` ( `type_record_id` )" );
			pDatabase.execSQL( "CREATE INDEX `type_record_actions_correctives_id_idx` ON `type_record_actions_correctives` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `type_record_actions_correctives_action_idx` ON `type_record_actions_correctives` ( `action_corrective_id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// TypeControl
			pDatabase.execSQL( "CREATE INDEX `type_control_id_idx` ON `type_control` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `type_control_format_idx` ON `type_control` ( `format` )" );
			// type_control spells its link column typeRecord_id, while the join tables above use
			// type_record_id. Each quoted column name must match the real column, or SQLite throws
			// and the rest of this group is skipped.
			pDatabase.execSQL( "CREATE INDEX `type_control_type_record_idx` ON `type_control` ( `typeRecord_id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// This group spans both thing and thing_section. The link table's key column is
		// id_on_tablet, while thing itself is indexed on idOnTablet, so the two spellings cannot
		// be swapped when editing either statement.
		try
		{
			// Thing
			pDatabase.execSQL( "CREATE INDEX `thing_idOnTablet_idx` ON `thing` ( `idOnTablet` )" );
			pDatabase.execSQL( "CREATE INDEX `thing_code_client_idx` ON `thing` ( `code_client` )" );
			pDatabase.execSQL( "CREATE INDEX `thing_tag_idx` ON `thing` ( `tag` )" );

			pDatabase.execSQL( "CREATE INDEX `thing_section_thing_idx` ON `thing_section` ( `thing_id` )" );
			pDatabase.execSQL( "CREATE INDEX `thing_section_section_idx` ON `thing_section` ( `section_id` )" );
			pDatabase.execSQL( "CREATE INDEX `thing_section_id_idx` ON `thing_section` ( `id_on_tablet` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// Single-statement groups such as tablet, site, rights, processus and the others below can
		// only fail themselves, so an existing index there never blocks another table's index.
		try
		{
			// Tablet
			pDatabase.execSQL( "CREATE INDEX `tablet_id_idx` ON `tablet` ( `id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// TabletAlert
			pDatabase.execSQL( "CREATE INDEX `tablet_alert_tablet_idx` ON `tablet_alert` ( `tablet_id` )" );
			pDatabase.execSQL( "CREATE INDEX `tablet_alert_id_idx` ON `tablet_alert` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `tablet_alert_alert_idx` ON `tablet_alert` ( `alert_id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// Supplier
			pDatabase.execSQL( "CREATE INDEX `supplier_id_idx` ON `supplier` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `supplier_code_client_idx` ON `supplier` ( `code_client` )" );
			pDatabase.execSQL( "CREATE INDEX `supplier_tag_idx` ON `supplier` ( `tag` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// Site
			pDatabase.execSQL( "CREATE INDEX `site_id_idx` ON `site` ( `id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// Section
			pDatabase.execSQL( "CREATE INDEX `section_id_idx` ON `section` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `section_site_idx` ON `section` ( `site_id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// The quoted table name is rights, and that is what SQLite resolves; the index name is
		// only a label. It must still be unique across the whole database, not just within this
		// table.
		try
		{
			// Right
			pDatabase.execSQL( "CREATE INDEX `right_id_idx` ON `rights` ( `id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// Processus
			pDatabase.execSQL( "CREATE INDEX `processus_id_idx` ON `processus` ( `id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// SQLite compares table names without regard to ASCII case, so core_passwordInfo matches
		// the table whatever case was used when it was created.
		try
		{
			// PasswordInfo
			pDatabase.execSQL( "CREATE INDEX `passwordinfo_id_idx` ON `core_passwordInfo` ( `id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// residual follows the same layout as thing and meals: the main table is indexed on
		// idOnTablet, code_client and tag, and its section link table on both link columns plus
		// id_on_tablet.
		try
		{
			// Residual
			pDatabase.execSQL( "CREATE INDEX `residual_idOnTablet_idx` ON `residual` ( `idOnTablet` )" );
			pDatabase.execSQL( "CREATE INDEX `residual_code_client_idx` ON `residual` ( `code_client` )" );
			pDatabase.execSQL( "CREATE INDEX `residual_tag_idx` ON `residual` ( `tag` )" );

			pDatabase.execSQL( "CREATE INDEX `residual_section_section_idx` ON `residual_section` ( `section_id` )" );
			pDatabase.execSQL( "CREATE INDEX `residual_section_residual_idx` ON `residual_section` ( `residual_id` )" );
			pDatabase.execSQL( "CREATE INDEX `residual_section_id_idx` ON `residual_section` ( `id_on_tablet` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// Profiles
			pDatabase.execSQL( "CREATE INDEX `profile_id_idx` ON `profile` ( `id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// ProfileRight
			pDatabase.execSQL( "CREATE INDEX `profile_right_right_idx` ON `profile_right` ( `right_id` )" );
			pDatabase.execSQL( "CREATE INDEX `profile_right_profile_idx` ON `profile_right` ( `profile_id` )" );
			pDatabase.execSQL( "CREATE INDEX `profile_right_id_idx` ON `profile_right` ( `id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// Meals
			pDatabase.execSQL( "CREATE INDEX `meals_idOnTablet_idx` ON `meals` ( `idOnTablet` )" );
			pDatabase.execSQL( "CREATE INDEX `meals_code_client_idx` ON `meals` ( `code_client` )" );
			pDatabase.execSQL( "CREATE INDEX `meals_tag_idx` ON `meals` ( `tag` )" );

			pDatabase.execSQL( "CREATE INDEX `meals_section_section_idx` ON `meals_section` ( `section_id` )" );
			pDatabase.execSQL( "CREATE INDEX `meals_section_meals_idx` ON `meals_section` ( `meals_id` )" );
			pDatabase.execSQL( "CREATE INDEX `meals_section_id_idx` ON `meals_section` ( `id_on_tablet` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// Icon
			pDatabase.execSQL( "CREATE INDEX `icon_id_idx` ON `core_icon` ( `id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// Three related tables share one try: ged, ged_topic and ged_document. A failure at
		// ged_id_idx leaves all six later ged_topic and ged_document indexes uncreated.
		try
		{
			// Ged
			pDatabase.execSQL( "CREATE INDEX `ged_id_idx` ON `ged` ( `id` )" );

			pDatabase.execSQL( "CREATE INDEX `ged_topic_id_idx` ON `ged_topic` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `ged_topic_ged_idx` ON `ged_topic` ( `ged_id` )" );

			pDatabase.execSQL( "CREATE INDEX `ged_document_id_idx` ON `ged_document` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `ged_document_zone_idx` ON `ged_document` ( `zone_id` )" );
			pDatabase.execSQL( "CREATE INDEX `ged_document_type_record_idx` ON `ged_document` ( `typeRecord_id` )" );
			pDatabase.execSQL( "CREATE INDEX `ged_document_topic_idx` ON `ged_document` ( `ged_topic_id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// frequence is indexed on code as well as on code_client and tag, so lookups by any of
		// these three columns can use an index.
		try
		{
			// Frequence
			pDatabase.execSQL( "CREATE INDEX `frequence_id_idx` ON `frequence` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `frequence_code_idx` ON `frequence` ( `code` )" );
			pDatabase.execSQL( "CREATE INDEX `frequence_code_client_idx` ON `frequence` ( `code_client` )" );
			pDatabase.execSQL( "CREATE INDEX `frequence_tag_idx` ON `frequence` ( `tag` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// Feedstock
			pDatabase.execSQL( "CREATE INDEX `feedstock_id_idx` ON `feedstock` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `feedstock_code_client_idx` ON `feedstock` ( `code_client` )" );
			pDatabase.execSQL( "CREATE INDEX `feedstock_tag_idx` ON `feedstock` ( `tag` )" );

			pDatabase.execSQL( "CREATE INDEX `feedstock_section_section_idx` ON `feedstock_section` ( `section_id` )" );
			pDatabase.execSQL( "CREATE INDEX `feedstock_section_id_idx` ON `feedstock_section` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `feedstock_section_feedstock_idx` ON `feedstock_section` ( `feedstock_id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// ElementList
			pDatabase.execSQL( "CREATE INDEX `element_list_id_idx` ON `element_list` ( `id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// Element
			pDatabase.execSQL( "CREATE INDEX `element_idOnTablet_idx` ON `element` ( `idOnTablet` )" );
			pDatabase.execSQL( "CREATE INDEX `element_element_list_idx` ON `element` ( `element_list_id` )" );
			pDatabase.execSQL( "CREATE INDEX `element_code_client_idx` ON `element` ( `code_client` )" );
			pDatabase.execSQL( "CREATE INDEX `element_tag_idx` ON `element` ( `tag` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// ControlElementList
			pDatabase.execSQL( "CREATE INDEX `control_element_list_id_idx` ON `ctrl_element_list` ( `id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// ctrl_element points at ctrl_element_list through ctrl_element_list_id; the list table's
		// own id index is created in the group above.
		try
		{
			// ControlElement
			pDatabase.execSQL( "CREATE INDEX `control_element_idOnTablet_idx` ON `ctrl_element` ( `idOnTablet` )" );
			pDatabase.execSQL( "CREATE INDEX `control_element_ctrl_element_list_idx` ON `ctrl_element` ( `ctrl_element_list_id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// Client
			pDatabase.execSQL( "CREATE INDEX `client_id_idx` ON `client` ( `id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// Alert
			pDatabase.execSQL( "CREATE INDEX `alert_id_idx` ON `alert` ( `id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// ActionCorrective
			pDatabase.execSQL( "CREATE INDEX `action_corrective_id_idx` ON `action_corrective` ( `id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// eezy_error is indexed on both idOnTablet and idOnServer, the same pair of ids that
		// record and core_file also get.
		try
		{
			// EezyError
			pDatabase.execSQL( "CREATE INDEX `eezy_error_idOnTablet_idx` ON `eezy_error` ( `idOnTablet` )" );
			pDatabase.execSQL( "CREATE INDEX `eezy_error_idOnServer_idx` ON `eezy_error` ( `idOnServer` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// record receives eight indexes here, covering its links, both its tablet and server ids,
		// and the updated flag. Its creationDate index is added in updateFromVersion60, a separate
		// method with its own try, so none of these eight can block it.
		try
		{
			// Record
			pDatabase.execSQL( "CREATE INDEX `record_zone_idx` ON `record` ( `zone_id` )" );
			pDatabase.execSQL( "CREATE INDEX `record_type_record_idx` ON `record` ( `typeRecord_id` )" );
			pDatabase.execSQL( "CREATE INDEX `record_section_idx` ON `record` ( `section_id` )" );
			pDatabase.execSQL( "CREATE INDEX `record_record_state_idx` ON `record` ( `state_id` )" );
			pDatabase.execSQL( "CREATE INDEX `record_idOnTablet_idx` ON `record` ( `idOnTablet` )" );
			pDatabase.execSQL( "CREATE INDEX `record_idOnServer_idx` ON `record` ( `idOnServer` )" );
			pDatabase.execSQL( "CREATE INDEX `record_element_idx` ON `record` ( `element_id` )" );
			pDatabase.execSQL( "CREATE INDEX `record_updated_idx` ON `record` ( `updated` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// Only the idOnTablet index is on nc_interne itself; the other three are on its link table
		// to action_corrective rows.
		try
		{
			// NcInterne
			pDatabase.execSQL( "CREATE INDEX `nc_interne_idOnTablet_idx` ON `nc_interne` ( `idOnTablet` )" );
			pDatabase.execSQL( "CREATE INDEX `nc_interne_actions_correctives_nc_interne_idx` ON `nc_interne_actions_correctives` ( `nc_interne_id` )" );
			pDatabase.execSQL( "CREATE INDEX `nc_interne_actions_correctives_id_idx` ON `nc_interne_actions_correctives` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `nc_interne_actions_correctives_action_idx` ON `nc_interne_actions_correctives` ( `action_corrective_id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// control gets only its typeCtrl_id index in this group. Its record_id, idOnTablet and
		// state indexes are created inside the ControlResponse group below.
		try
		{
			// Control
			pDatabase.execSQL( "CREATE INDEX `control_type_control_idx` ON `control` ( `typeCtrl_id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// ControlResponse
			pDatabase.execSQL( "CREATE INDEX `control_response_type_idx` ON `control_response` ( `type_response_id` )" );
			pDatabase.execSQL( "CREATE INDEX `control_response_idOnTablet_idx` ON `control_response` ( `idOnTablet` )" );

			// The last three statements target control rather than control_response, but they
			// share this try. An existing control_response index therefore stops them from
			// running.
			pDatabase.execSQL( "CREATE INDEX `control_response_control_idx` ON `control_response` ( `control_id` )" );
			pDatabase.execSQL( "CREATE INDEX `control_record_idx` ON `control` ( `record_id` )" );
			pDatabase.execSQL( "CREATE INDEX `control_idOnTablet_idx` ON `control` ( `idOnTablet` )" );
			pDatabase.execSQL( "CREATE INDEX `control_state_idx` ON `control` ( `state_id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// core_file is indexed on downloaded as well as on both of its ids.
		try
		{
			// EezyFile
			pDatabase.execSQL( "CREATE INDEX `file_idOnTablet_idx` ON `core_file` ( `idOnTablet` )" );
			pDatabase.execSQL( "CREATE INDEX `file_idOnServer_idx` ON `core_file` ( `idOnServer` )" );
			pDatabase.execSQL( "CREATE INDEX `file_downloaded_idx` ON `core_file` ( `downloaded` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// anomaly_sheet links to record through record_id. Its reasons live in
		// anomaly_sheet_reason, which the next group indexes on both of its link columns.
		try
		{
			// AnomalySheet
			pDatabase.execSQL( "CREATE INDEX `anomaly_sheet_idOnTablet_idx` ON `anomaly_sheet` ( `idOnTablet` )" );
			pDatabase.execSQL( "CREATE INDEX `anomaly_sheet_record_idx` ON `anomaly_sheet` ( `record_id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// AnomalySheetReason
			pDatabase.execSQL( "CREATE INDEX `anomaly_sheet_reason_id_idx` ON `anomaly_sheet_reason` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `anomaly_sheet_reason_sheet_idx` ON `anomaly_sheet_reason` ( `anomaly_sheet_id` )" );
			pDatabase.execSQL( "CREATE INDEX `anomaly_sheet_reason_reason_idx` ON `anomaly_sheet_reason` ( `anomaly_reason_id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		try
		{
			// AnomalyReason
			pDatabase.execSQL( "CREATE INDEX `anomaly_reason_id_idx` ON `anomaly_reason` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `anomaly_reason_type_idx` ON `anomaly_reason` ( `typeReason_id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// Five indexes over filter_list, filter and filter_condition share one try, so a failure
		// at filter_list_id_idx leaves filter and filter_condition without their indexes too.
		try
		{
			// Filter
			pDatabase.execSQL( "CREATE INDEX `filter_list_id_idx` ON `filter_list` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `filter_id_idx` ON `filter` ( `id` )" );
			pDatabase.execSQL( "CREATE INDEX `filter_filter_list_id_idx` ON `filter` ( `filter_list_id` )" );
			pDatabase.execSQL( "CREATE INDEX `filter_code_client_idx` ON `filter` ( `code_client` )" );
			pDatabase.execSQL( "CREATE INDEX `filter_condition_id_idx` ON `filter_condition` ( `id` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// These six indexes are on product_tracking, which updateFromVersion63 and
		// updateFromVersion64 later rename and drop. SQLite moves an index along with a renamed
		// table and removes it on DROP TABLE, so each rebuild leaves the new product_tracking
		// without these indexes.
		try
		{
			// ProductTracking
			pDatabase.execSQL( "CREATE INDEX `product_tracking_id_idx` ON `product_tracking` ( `idOnTablet` )" );
			pDatabase.execSQL( "CREATE INDEX `product_tracking_record_open_id_idx` ON `product_tracking` ( `record_open_id` )" );
			pDatabase.execSQL( "CREATE INDEX `product_tracking_record_close_id_idx` ON `product_tracking` ( `record_close_id` )" );
			pDatabase.execSQL( "CREATE INDEX `product_tracking_state_idx` ON `product_tracking` ( `state` )" );
			pDatabase.execSQL( "CREATE INDEX `product_tracking_section_id_idx` ON `product_tracking` ( `section_id` )" );
			pDatabase.execSQL( "CREATE INDEX `product_tracking_updated_idx` ON `product_tracking` ( `updated` )" );
		}
		catch(Exception e)
		{
			// Each catch swallows its exception, so the onUpgrade call below is reached even if
			// every group failed. Only an exception raised by onUpgrade itself leaves this method.
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// Update next minor version
		pDatabaseHelper.onUpgrade( pDatabase, pConnectionSource, pOldVersion + 1, pNewVersion );
	}

	/**
	 * Adds the creationDate index on record, then calls onUpgrade with pOldVersion + 1 and an
	 * unchanged pNewVersion. Called with 60 and 65, for example, it passes 61 and 65 on. The
	 * version numbers are not checked here, so the caller alone decides when this step runs.
	 */
	static void updateFromVersion60( DatabaseHelper pDatabaseHelper, SQLiteDatabase pDatabase, ConnectionSource pConnectionSource, int pOldVersion, int pNewVersion )
			throws SQLException, PlatformException
	{
		try
		{
			// Range filters and sorting of record by creationDate can use this index. If the index
			// already exists, the catch below logs the error and the method still moves on.
			pDatabase.execSQL( "CREATE INDEX `record_creation_date_idx` ON `record` ( `creationDate` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}
		
		// Update next minor version
		pDatabaseHelper.onUpgrade( pDatabase, pConnectionSource, pOldVersion + 1, pNewVersion );
	}

	/**
	 * Indexes the active column of each listed table inside a single try, then hands on to
	 * onUpgrade with the old version raised by one.
	 */
	static void updateFromVersion61( DatabaseHelper pDatabaseHelper, SQLiteDatabase pDatabase, ConnectionSource pConnectionSource, int pOldVersion, int pNewVersion )
			throws SQLException, PlatformException
	{
		// All 37 statements share this one try, so the first failure ends the block. Suppose
		// processus_active_idx, the twentieth, already exists. Then the 17 indexes after it, from
		// profile_active_idx to filter_condition_active_idx, are not created. The 19 created
		// before it are not undone by the catch.
		try
		{
			// Zone
			pDatabase.execSQL( "CREATE INDEX `zone_active_idx` ON `zone` ( `active` )" );

			// Surface
			pDatabase.execSQL( "CREATE INDEX `surface_active_idx` ON `surface` ( `active` )" );

			// TypeRecord
			pDatabase.execSQL( "CREATE INDEX `type_record_active_idx` ON `type_record` ( `active` )" );

			// TypeControl
			pDatabase.execSQL( "CREATE INDEX `type_control_active_idx` ON `type_control` ( `active` )" );

			// Feedstock
			pDatabase.execSQL( "CREATE INDEX `feedstock_active_idx` ON `feedstock` ( `active` )" );

			// Meals
			pDatabase.execSQL( "CREATE INDEX `meals_active_idx` ON `meals` ( `active` )" );

			// Residual
			pDatabase.execSQL( "CREATE INDEX `residual_active_idx` ON `residual` ( `active` )" );

			// Thing
			pDatabase.execSQL( "CREATE INDEX `thing_active_idx` ON `thing` ( `active` )" );

			// Element
			pDatabase.execSQL( "CREATE INDEX `element_active_idx` ON `element` ( `active` )" );

			// User
			pDatabase.execSQL( "CREATE INDEX `user_active_idx` ON `user` ( `active` )" );

			// UserSection
			pDatabase.execSQL( "CREATE INDEX `user_section_active_idx` ON `user_section` ( `active` )" );

			// UserRight
			pDatabase.execSQL( "CREATE INDEX `user_right_active_idx` ON `user_right` ( `active` )" );

			// TypeRecordSections
			pDatabase.execSQL( "CREATE INDEX `type_record_sections_active_idx` ON `type_record_sections` ( `active` )" );

			// TypeRecordProfiles
			pDatabase.execSQL( "CREATE INDEX `type_record_profiles_active_idx` ON `type_record_profiles` ( `active` )" );

			// TypeRecordActionCorrective
			pDatabase.execSQL( "CREATE INDEX `type_record_actions_correctives_active_idx` ON `type_record_actions_correctives` ( `active` )" );

			// TabletAlert
			pDatabase.execSQL( "CREATE INDEX `tablet_alert_active_idx` ON `tablet_alert` ( `active` )" );

			// Supplier
			pDatabase.execSQL( "CREATE INDEX `supplier_active_idx` ON `supplier` ( `active` )" );

			// Section
			pDatabase.execSQL( "CREATE INDEX `section_active_idx` ON `section` ( `active` )" );

			// Right
			pDatabase.execSQL( "CREATE INDEX `right_active_idx` ON `rights` ( `active` )" );

			// Processus
			pDatabase.execSQL( "CREATE INDEX `processus_active_idx` ON `processus` ( `active` )" );

			// Profiles
			pDatabase.execSQL( "CREATE INDEX `profile_active_idx` ON `profile` ( `active` )" );

			// ProfileRight
			pDatabase.execSQL( "CREATE INDEX `profile_right_active_idx` ON `profile_right` ( `active` )" );

			// Meals
			pDatabase.execSQL( "CREATE INDEX `meals_section_active_idx` ON `meals_section` ( `active` )" );

			// Thing
			pDatabase.execSQL( "CREATE INDEX `thing_section_active_idx` ON `thing_section` ( `active` )" );

			// Icon
			pDatabase.execSQL( "CREATE INDEX `icon_active_idx` ON `core_icon` ( `active` )" );

			// Ged
			pDatabase.execSQL( "CREATE INDEX `ged_document_active_idx` ON `ged_document` ( `active` )" );

			// Frequence
			pDatabase.execSQL( "CREATE INDEX `frequence_active_idx` ON `frequence` ( `active` )" );

			// Feedstock
			pDatabase.execSQL( "CREATE INDEX `feedstock_section_active_idx` ON `feedstock_section` ( `active` )" );

			// ElementList
			pDatabase.execSQL( "CREATE INDEX `element_list_active_idx` ON `element_list` ( `active` )" );

			// ControlElementList
			pDatabase.execSQL( "CREATE INDEX `control_element_list_active_idx` ON `ctrl_element_list` ( `active` )" );

			// ControlElement
			pDatabase.execSQL( "CREATE INDEX `control_element_active_idx` ON `ctrl_element` ( `active` )" );

			// Alert
			pDatabase.execSQL( "CREATE INDEX `alert_active_idx` ON `alert` ( `active` )" );

			// ActionCorrective
			pDatabase.execSQL( "CREATE INDEX `action_corrective_active_idx` ON `action_corrective` ( `active` )" );

			// AnomalyReason
			pDatabase.execSQL( "CREATE INDEX `anomaly_reason_active_idx` ON `anomaly_reason` ( `active` )" );

			// Filter
			pDatabase.execSQL( "CREATE INDEX `filter_list_active_idx` ON `filter_list` ( `active` )" );
			// filter_list, filter and filter_condition close the list. A failure at
			// filter_list_active_idx skips both of the last two statements.
			pDatabase.execSQL( "CREATE INDEX `filter_active_idx` ON `filter` ( `active` )" );
			pDatabase.execSQL( "CREATE INDEX `filter_condition_active_idx` ON `filter_condition` ( `active` )" );
		}
		catch(Exception e)
		{
			// Logged and swallowed like the other index groups. pNewVersion passes unchanged into
			// the next step.
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// Update next minor version
		pDatabaseHelper.onUpgrade( pDatabase, pConnectionSource, pOldVersion + 1, pNewVersion );
	}

	/**
	 * Adds an index on type_record.position, which queries ordering record types by that column
	 * can use, then continues the chain with pOldVersion + 1.
	 */
	static void updateFromVersion62( DatabaseHelper pDatabaseHelper, SQLiteDatabase pDatabase, ConnectionSource pConnectionSource, int pOldVersion, int pNewVersion )
			throws SQLException, PlatformException
	{
		try
		{
			pDatabase.execSQL( "CREATE INDEX `type_record_position_idx` ON `type_record` ( `position` )" );
		}
		catch(Exception e)
		{
			mLogger.debug( "Indexes already exist on product_tracking table", new PlatformException( 20, "Indexes already exist on product_tracking table", e ) );
		}

		// Update next minor version
		pDatabaseHelper.onUpgrade( pDatabase, pConnectionSource, pOldVersion + 1, pNewVersion );
	}

	/**
	 * Rebuilds product_tracking by copying it. The live table is renamed to tmp_product_tracking,
	 * and a new product_tracking is created from the explicit definition. Every row is then copied
	 * across by an INSERT ... SELECT that names all 21 columns in matching order, and the
	 * temporary table is dropped. Only CREATE TABLE is guarded: if the rename, copy or drop
	 * throws, the exception leaves the method and onUpgrade is never called.
	 */
	static void updateFromVersion63( DatabaseHelper pDatabaseHelper, SQLiteDatabase pDatabase, ConnectionSource pConnectionSource, int pOldVersion, int pNewVersion )
			throws SQLException, PlatformException
	{
		// Save table
		pDatabase.execSQL( "ALTER TABLE `product_tracking` RENAME TO `tmp_product_tracking`" );

		// A failure here is only logged, yet the INSERT below still runs and needs a
		// product_tracking table to exist. Column types follow SQLite affinity: VARCHAR gives
		// TEXT; INTEGER, BIGINT and SMALLINT give INTEGER; DOUBLEPRECISION gives REAL because it
		// contains DOUB. idOnTablet as INTEGER PRIMARY KEY AUTOINCREMENT is the rowid, so copied
		// rows keep their ids and new rows get ids above the largest used.
		try
		{
			// Recreate table
			pDatabase.execSQL(
					"CREATE TABLE `product_tracking` ("
						+ "`client_id` INTEGER NOT NULL, "
						+ "`date_close` VARCHAR, "
						+ "`date_dlc_supplier` VARCHAR, "
						+ "`date_dlv_calculate` VARCHAR, "
						+ "`date_dlv_category` VARCHAR, "
						+ "`date_open` VARCHAR NOT NULL, "
						+ "`idOnServer` BIGINT, "
						+ "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "`limit_orange` DOUBLEPRECISION, "
						+ "`limit_red` DOUBLEPRECISION, "
						+ "`lot` VARCHAR, "
						+ "`meals_id` BIGINT NOT NULL, "
						+ "`record_close_id` BIGINT, "
						+ "`record_open_id` BIGINT NOT NULL, "
						+ "`section_id` INTEGER, "
						+ "`site_id` INTEGER NOT NULL, "
						+ "`state` VARCHAR, "
						+ "`tablet_id` INTEGER NOT NULL, "
						+ "`user_open_id` INTEGER NOT NULL, "
						+ "`user_close_id` INTEGER, "
						+ "`updated` SMALLINT NOT NULL DEFAULT 0"
					+ ")"
			);
		}
		catch(Exception e)
		{
			// Only a CREATE TABLE error reaches this catch; it is logged with code 20 and the
			// method carries on. The INSERT below names updated explicitly, so DEFAULT 0 is not
			// applied to copied rows. A NULL carried over into any NOT NULL column, such as
			// updated or site_id, makes the copy throw.
			mLogger.debug( "updateFromVersion63 ProductTracking sectionId NULL to NOT NULL",
					new PlatformException( 20, "product_tracking update constraint section_id", e ) );
		}

		// Get data
		pDatabase.execSQL( "INSERT INTO `product_tracking` (`client_id`, `date_close`, `date_dlc_supplier`, `date_dlv_calculate`, `date_dlv_category`, `date_open`, `idOnServer`, `idOnTablet`, `limit_orange`, `limit_red`, `lot`, `meals_id`, `record_close_id`, `record_open_id`, `section_id`, `site_id`, `state`, `tablet_id`, `user_open_id`, `user_close_id`, `updated`) "
				+ " SELECT  `client_id`, `date_close`, `date_dlc_supplier`, `date_dlv_calculate`, `date_dlv_category`, `date_open`, `idOnServer`, `idOnTablet`, `limit_orange`, `limit_red`, `lot`, `meals_id`, `record_close_id`, `record_open_id`, `section_id`, `site_id`, `state`, `tablet_id`, `user_open_id`, `user_close_id`, `updated` FROM tmp_product_tracking" );

		// Remove temp table
		pDatabase.execSQL( "DROP TABLE `tmp_product_tracking`" );

		// Update next minor version
		pDatabaseHelper.onUpgrade( pDatabase, pConnectionSource, pOldVersion + 1, pNewVersion );
	}

	/**
	 * Gives product_tracking a NOT NULL state column. The UPDATE must run before the rename and
	 * copy, because the new table's state column rejects NULL. A row with a NULL state and
	 * idOnTablet 7 first becomes ON_GOING, so it reaches the new table as ON_GOING with idOnTablet
	 * 7 instead of aborting the whole INSERT ... SELECT. Rows that already have a state keep their
	 * value.
	 */
	static void updateFromVersion64( DatabaseHelper pDatabaseHelper, SQLiteDatabase pDatabase, ConnectionSource pConnectionSource, int pOldVersion, int pNewVersion )
			throws SQLException, PlatformException
	{
		// Give a default state to rows without one
		pDatabase.execSQL( "update product_tracking set state = 'ON_GOING' where state is null" );
		// Save table
		pDatabase.execSQL( "ALTER TABLE `product_tracking` RENAME TO `tmp_product_tracking`" );

		// The definition matches the one in updateFromVersion63 except that state is declared NOT
		// NULL. The try again covers only CREATE TABLE, so a failure is logged and the INSERT and
		// DROP below still run.
		try
		{
			// Change state from null to not null
			pDatabase.execSQL(
					"CREATE TABLE `product_tracking` ("
						+ "`client_id` INTEGER NOT NULL, "
						+ "`date_close` VARCHAR, "
						+ "`date_dlc_supplier` VARCHAR, "
						+ "`date_dlv_calculate` VARCHAR, "
						+ "`date_dlv_category` VARCHAR, "
						+ "`date_open` VARCHAR NOT NULL, "
						+ "`idOnServer` BIGINT, "
						+ "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "`limit_orange` DOUBLEPRECISION, "
						+ "`limit_red` DOUBLEPRECISION, "
						+ "`lot` VARCHAR, "
						+ "`meals_id` BIGINT NOT NULL, "
						+ "`record_close_id` BIGINT, "
						+ "`record_open_id` BIGINT NOT NULL, "
						+ "`section_id` INTEGER, "
						+ "`site_id` INTEGER NOT NULL, "
						+ "`state` VARCHAR NOT NULL, "
						+ "`tablet_id` INTEGER NOT NULL, "
						+ "`user_open_id` INTEGER NOT NULL, "
						+ "`user_close_id` INTEGER, "
						+ "`updated` SMALLINT NOT NULL DEFAULT 0"
					+ ")"
			);
		}
		catch(Exception e)
		{
			// Logged at debug level with code 20. If the INSERT that follows throws, for example
			// because another NOT NULL column holds a NULL, the exception leaves the method and
			// the onUpgrade call at its end is skipped.
			mLogger.debug( "updateFromVersion64 ProductTracking state NULL to NOT NULL",
					new PlatformException( 20, "product_tracking update constraint state", e ) );
		}

		// Get data
		pDatabase.execSQL( "INSERT INTO `product_tracking` (`client_id`, `date_close`, `date_dlc_supplier`, `date_dlv_calculate`, `date_dlv_category`, `date_open`, `idOnServer`, `idOnTablet`, `limit_orange`, `limit_red`, `lot`, `meals_id`, `record_close_id`, `record_open_id`, `section_id`, `site_id`, `state`, `tablet_id`, `user_open_id`, `user_close_id`, `updated`) "
				+ " SELECT  `client_id`, `date_close`, `date_dlc_supplier`, `date_dlv_calculate`, `date_dlv_category`, `date_open`, `idOnServer`, `idOnTablet`, `limit_orange`, `limit_red`, `lot`, `meals_id`, `record_close_id`, `record_open_id`, `section_id`, `site_id`, `state`, `tablet_id`, `user_open_id`, `user_close_id`, `updated` FROM tmp_product_tracking" );

		// Remove temp table
		pDatabase.execSQL( "DROP TABLE `tmp_product_tracking`" );
		
		// Update next minor version
		pDatabaseHelper.onUpgrade( pDatabase, pConnectionSource, pOldVersion + 1, pNewVersion );
	}
}
