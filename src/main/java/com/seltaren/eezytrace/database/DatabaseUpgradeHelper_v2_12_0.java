/*
 * Schema migration steps for the app's SQLite database, one static method per version step from
 * 107 to 117, each running raw SQL through db.execSQL. Every method finishes by calling
 * helper.onUpgrade with oldVersion + 1 and the unchanged newVersion, so any further steps run
 * nested inside the current call. The steps depend on one another's results: 110 rebuilds surface
 * with the columns 107 added, 111 reads the subtitle column 109 added, and 117 rebuilds tables
 * that 110 created. Only a few ALTER or UPDATE statements are wrapped in try/catch; any other
 * failing statement throws out of the method before the chaining call runs. The only shared state
 * is the static logger.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Database Upgrade Helper
 */
public final class DatabaseUpgradeHelper_v2_12_0 {

	/**
	 * Logger
	 */
	private static final Logger mLogger = Logger.getLogger(DatabaseUpgradeHelper_v2_12_0.class);



	/**
	 * Update from database version 107
	 *
	 * @param helper  DatabaseHelper
	 * @param db  SQLiteDatabase
	 * @param connectionSource  ConnectionSource
	 * @param oldVersion  Integer
	 * @param newVersion  Integer
	 * @throws SQLException SQLExcpetion
	 * @throws PlatformException Exception
	 */
	static void updateFromVersion107(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {

		// ADD COLUMN with no default leaves barcode NULL on every existing meals row. The
		// statement is not guarded, so if the column already exists SQLite throws and the method
		// stops before the onUpgrade call at the end.
		db.execSQL("ALTER TABLE `" + "meals" + "` ADD COLUMN `barcode` VARCHAR");
		// The index name is built by concatenation, giving meals_barcode_idx. IF NOT EXISTS lets
		// this line tolerate an existing index, but the ALTER above has no such tolerance.
		db.execSQL("CREATE INDEX IF NOT EXISTS `" + "meals" + "_barcode_idx` ON `" + "meals" + "` ( `barcode` )");

		// Same pattern as meals: a nullable barcode column plus a <table>_barcode_idx index,
		// repeated for feedstock, residual, thing, element, supplier, zone and surface.
		db.execSQL("ALTER TABLE `" + "feedstock" + "` ADD COLUMN `barcode` VARCHAR");
		db.execSQL("CREATE INDEX IF NOT EXISTS `" + "feedstock" + "_barcode_idx` ON `" + "feedstock" + "` ( `barcode` )");

		db.execSQL("ALTER TABLE `" + "residual" + "` ADD COLUMN `barcode` VARCHAR");
		db.execSQL("CREATE INDEX IF NOT EXISTS `" + "residual" + "_barcode_idx` ON `" + "residual" + "` ( `barcode` )");

		db.execSQL("ALTER TABLE `" + "thing" + "` ADD COLUMN `barcode` VARCHAR");
		db.execSQL("CREATE INDEX IF NOT EXISTS `" + "thing" + "_barcode_idx` ON `" + "thing" + "` ( `barcode` )");

		db.execSQL("ALTER TABLE `" + "element" + "` ADD COLUMN `barcode` VARCHAR");
		db.execSQL("CREATE INDEX IF NOT EXISTS `" + "element" + "_barcode_idx` ON `" + "element" + "` ( `barcode` )");

		db.execSQL("ALTER TABLE `" + "supplier" + "` ADD COLUMN `barcode` VARCHAR");
		db.execSQL("CREATE INDEX IF NOT EXISTS `" + "supplier" + "_barcode_idx` ON `" + "supplier" + "` ( `barcode` )");

		db.execSQL("ALTER TABLE `" + "zone" + "` ADD COLUMN `barcode` VARCHAR");
		db.execSQL("CREATE INDEX IF NOT EXISTS `" + "zone" + "_barcode_idx` ON `" + "zone" + "` ( `barcode` )");

		// surface gets three new columns here (barcode, code_client, tag). Step 110 copies all
		// three by name when it rebuilds surface, so it needs this step to have run first.
		db.execSQL("ALTER TABLE `" + "surface" + "` ADD COLUMN `barcode` VARCHAR");
		db.execSQL("CREATE INDEX IF NOT EXISTS `" + "surface" + "_barcode_idx` ON `" + "surface" + "` ( `barcode` )");

		// Nullable like barcode; existing rows read NULL for code_client until something writes to
		// them.
		db.execSQL("ALTER TABLE `" + "surface" + "` ADD COLUMN `code_client` VARCHAR");
		db.execSQL("CREATE INDEX IF NOT EXISTS `" + "surface" + "_code_client_idx` ON `" + "surface" + "` ( `code_client` )");

		// Last schema change of this step; the tag index follows the same naming scheme as the
		// others.
		db.execSQL("ALTER TABLE `" + "surface" + "` ADD COLUMN `tag` VARCHAR");
		db.execSQL("CREATE INDEX IF NOT EXISTS `" + "surface" + "_tag_idx` ON `" + "surface" + "` ( `tag` )");

		// Hands control back with the version advanced by one, e.g. called with oldVersion 107 and
		// newVersion 118 it calls onUpgrade(..., 108, 118). The step uses the oldVersion it
		// receives rather than a fixed 107, so it relies on the caller passing the matching
		// version.
		helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
	}

	/**
	 * Update from database version 108
	 *
	 * @param helper  DatabaseHelper
	 * @param db  SQLiteDatabase
	 * @param connectionSource  ConnectionSource
	 * @param oldVersion  Integer
	 * @param newVersion  Integer
	 * @throws SQLException SQLExcpetion
	 * @throws PlatformException Exception
	 */
	static void updateFromVersion108(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {

		// Unlike the ALTERs in step 107, this one is guarded. Any exception from the statement,
		// whatever its cause, is caught, logged and ignored, and the step carries on.
		try {

			// Declared NULL with no default, so every existing core_tablet row gets NULL in hmac.
			db.execSQL("ALTER TABLE `core_tablet` ADD COLUMN `hmac` VARCHAR NULL ");

		} catch (Exception e) {
			// The PlatformException with code 20 is only built to carry the message and the cause
			// into the debug log. It is never thrown.
			mLogger.debug("hmac already exist on core_tablet table", new PlatformException(20, "hmac already exist on core_tablet table", e));
		}

		/*
		 * Inter Tablet Synchro Data Table - Create
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS `" + "inter_tablet_synchro_data" + "` (`uuid` VARCHAR PRIMARY KEY , `type_object` VARCHAR NOT NULL ," +
				"`creationDate` VARCHAR NOT NULL )");

		// In the table just created, uuid is the text primary key. type_object gets its own index,
		// and creationDate is stored as VARCHAR text.
		db.execSQL("CREATE INDEX IF NOT EXISTS `inter_tablet_data_tablet_uuid_idx` ON `inter_tablet_synchro_data` ( `uuid` )");
		db.execSQL("CREATE INDEX IF NOT EXISTS `inter_tablet_data_tablet_type_object_idx` ON `inter_tablet_synchro_data` ( `type_object` )");

		/*
		 * Inter Tablet Synchro Data Tablet Table - Create
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS `" + "inter_tablet_synchro_data_tablet" + "` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `tablet_synchro_data_uuid` VARCHAR NOT NULL , " +
				"`downloaded` TINYINT  NOT NULL DEFAULT 0," +
				"`tablet_id` INTEGER NOT NULL, `creationDate` VARCHAR NOT NULL )");

		// The table created above has an AUTOINCREMENT integer id and a downloaded flag that
		// defaults to 0. Its tablet_synchro_data_uuid column has no declared foreign key, so
		// SQLite does not enforce any link to the other table.
		db.execSQL("CREATE INDEX IF NOT EXISTS `inter_tablet_data_tablet_tablet_id_idx` ON `inter_tablet_synchro_data_tablet` ( `tablet_id` )");
		db.execSQL("CREATE INDEX IF NOT EXISTS `inter_tablet_data_tablet_uuid_idx` ON `inter_tablet_synchro_data_tablet` ( `tablet_synchro_data_uuid` )");

		db.execSQL("CREATE INDEX IF NOT EXISTS `inter_tablet_data_tablet_uuid_idx` ON `inter_tablet_synchro_data` ( `uuid` )");

		// Advances the chain to the next version step after both inter-tablet tables exist.
		helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
	}

	/**
	 * Update from database version 109
	 *
	 * @param helper  DatabaseHelper
	 * @param db  SQLiteDatabase
	 * @param connectionSource  ConnectionSource
	 * @param oldVersion  Integer
	 * @param newVersion  Integer
	 * @throws SQLException SQLExcpetion
	 * @throws PlatformException Exception
	 */
	static void updateFromVersion109(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {

		// Nullable column with no default, so existing rows read NULL. Step 111 copies
		// type_control.subtitle into control.subtitle, so that step needs this one to have run
		// first.
		db.execSQL("ALTER TABLE `type_control` ADD COLUMN `subtitle` VARCHAR");

		// Advances the chain once subtitle exists.
		helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
	}

	/**
	 * Update from database version 110
	 *
	 * @param helper  DatabaseHelper
	 * @param db  SQLiteDatabase
	 * @param connectionSource  ConnectionSource
	 * @param oldVersion  Integer
	 * @param newVersion  Integer
	 * @throws SQLException SQLExcpetion
	 * @throws PlatformException Exception
	 */
	static void updateFromVersion110(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {

		/*
		 * TODO Table - Create
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS `todo` (" +
				"`id` BIGINT PRIMARY KEY, " +
				"`frequence_id` BIGINT NOT NULL, " +
				"`code_type` VARCHAR NOT NULL, " +
				"`type_record_id` INTEGER, " +
				"`element_id` BIGINT, " +
				"`zone_id` BIGINT, " +
				"`surface_id` INTEGER, " +
				"`meals_id` BIGINT, " +
				"`active` TINYINT NOT NULL, " +
				"`updated` TINYINT NOT NULL DEFAULT 0)");

		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_id_idx` ON `todo` ( `id` )");
		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_frequence_id_idx` ON `todo` ( `frequence_id` )");
		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_type_record_id_idx` ON `todo` ( `type_record_id` )");
		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_element_id_idx` ON `todo` ( `element_id` )");
		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_zone_id_idx` ON `todo` ( `zone_id` )");
		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_surface_id_idx` ON `todo` ( `surface_id` )");
		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_meals_id_idx` ON `todo` ( `meals_id` )");
		// active has no default and is NOT NULL, so every insert must supply it. updated defaults
		// to 0 when omitted.
		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_active_idx` ON `todo` ( `active` )");
		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_updated_idx` ON `todo` ( `updated` )");


		/*
		 * TODOProfile Table - Create
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS `todo_profile` (" +
				"`id` BIGINT PRIMARY KEY, " +
				"`todo_id` BIGINT NOT NULL, " +
				"`profile_id` INTEGER NOT NULL, " +
                "`active` TINYINT NOT NULL)");

		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_profile_id_idx` ON `todo_profile` ( `id` )");
		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_profile_todo_id_idx` ON `todo_profile` ( `todo_id` )");
		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_profile_profile_id_idx` ON `todo_profile` ( `profile_id` )");


		/*
		 * TODOSection Table - Create
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS `todo_section` (" +
				"`id` BIGINT PRIMARY KEY, " +
				"`todo_id` BIGINT NOT NULL, " +
				"`section_id` BIGINT NOT NULL, " +
                "`active` TINYINT NOT NULL)");

		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_section_id_idx` ON `todo_section` ( `id` )");
		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_section_todo_id_idx` ON `todo_section` ( `todo_id` )");
		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_section_section_id_idx` ON `todo_section` ( `section_id` )");


		/*
		 * TODOSite Table - Create
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS `todo_site` (" +
				"`id` BIGINT PRIMARY KEY, " +
				"`site_id` BIGINT NOT NULL, " +
				"`todo_id` BIGINT NOT NULL, " +
                "`active` TINYINT NOT NULL)");

		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_site_id_idx` ON `todo_site` ( `id` )");
		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_site_site_id_idx` ON `todo_site` ( `site_id` )");
		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_site_todo_id_idx` ON `todo_site` ( `todo_id` )");


		/*
		 * TODOStatus Table - Create
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS `todo_status` (" +
				"`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"`idOnServer` BIGINT, " +
				"`uuid` VARCHAR NOT NULL, " +
				"`todo_id` BIGINT NOT NULL, " +
                "`last_run` VARCHAR, " +
                "`next_run` VARCHAR, " +
				"`client_id` BIGINT NOT NULL, " +
				"`site_id` BIGINT NOT NULL, " +
				"`tablet_id` BIGINT NOT NULL, " +
                "`active` TINYINT NOT NULL, " +
                "`updated` SMALLINT NOT NULL DEFAULT 0)");

		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_status_idOnTablet_idx` ON `todo_status` ( `idOnTablet` )");
		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_status_idOnServer_idx` ON `todo_status` ( `idOnServer` )");
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `todo_status_uuid_idx` ON `todo_status` ( `uuid` )");
		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_status_todo_id_idx` ON `todo_status` ( `todo_id` )");
		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_status_active_idx` ON `todo_status` ( `active` )");
		db.execSQL("CREATE INDEX IF NOT EXISTS `todo_status_updated_idx` ON `todo_status` ( `updated` )");


		/*
		 * TODO Event Table - Create
		 */
        db.execSQL("CREATE TABLE IF NOT EXISTS `todo_event` (" +
                "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`idOnServer` BIGINT, " +
                "`todo_id` BIGINT NOT NULL, " +
                "`uuid` VARCHAR NOT NULL, " +
                "`frequence_id` BIGINT NOT NULL, " +
                "`section_id` BIGINT, " +
                "`start_date` VARCHAR NOT NULL, " +
                "`end_date` VARCHAR NOT NULL, " +
                "`todo_expected` INTEGER NOT NULL, " +
                "`todo_done` INTEGER NOT NULL, " +
                "`todo_type` VARCHAR NOT NULL, " +
                "`type_record_id` INTEGER NOT NULL, " +
                "`element_id` BIGINT, " +
                "`zone_id` BIGINT, " +
                "`surface_id` INTEGER, " +
                "`meals_id` BIGINT, " +
                "`client_id` BIGINT NOT NULL, " +
                "`site_id` BIGINT NOT NULL, " +
                "`active` TINYINT NOT NULL, " +
                "`updated` SMALLINT NOT NULL DEFAULT 0)");

        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_idOnTablet_idx` ON `todo_event` (`idOnTablet`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_idOnServer_idx` ON `todo_event` (`idOnServer`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_todo_id_idx` ON `todo_event` (`todo_id`)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `todo_event_uuid_idx` ON `todo_event` ( `uuid` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_frequence_id_idx` ON `todo_event` ( `frequence_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_section_id_idx` ON `todo_event` ( `section_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_type_record_id_idx` ON `todo_event` ( `type_record_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_element_id_idx` ON `todo_event` ( `element_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_zone_id_idx` ON `todo_event` ( `zone_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_surface_id_idx` ON `todo_event` ( `surface_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_meals_id_idx` ON `todo_event` ( `meals_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_active_idx` ON `todo_event` ( `active` )");
        // updated defaults to 0, so rows inserted without it index under 0.
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_updated_idx` ON `todo_event` ( `updated` )");


        /*
        * TODO Event Status Table - Create
        */
        db.execSQL("CREATE TABLE IF NOT EXISTS `todo_event_status` (" +
                "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`idOnServer` BIGINT, " +
                "`uuid` VARCHAR NOT NULL, " +
                "`todo_event_id` BIGINT NOT NULL, " +
                "`client_id` BIGINT NOT NULL, " +
                "`site_id` BIGINT NOT NULL, " +
                "`tablet_id` BIGINT NOT NULL, " +
                "`creation_date` VARCHAR NOT NULL)");

        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_status_idOnTablet_idx` ON `todo_event_status` ( `idOnTablet` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_status_idOnServer_idx` ON `todo_event_status` ( `idOnServer` )");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `todo_event_status_uuid_idx` ON `todo_event_status` ( `uuid` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_status_todo_event_id_idx` ON `todo_event_status` ( `todo_event_id` )");


        /*
        * TODO Event Profile Table - Create
        */
        db.execSQL("CREATE TABLE IF NOT EXISTS `todo_event_profile` (" +
                "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`idOnServer` BIGINT, " +
                "`uuid` VARCHAR NOT NULL, " +
                "`todo_event_id` BIGINT NOT NULL, " +
                "`profile_id` INTEGER NOT NULL, " +
                "`client_id` BIGINT NOT NULL)");

        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_profile_idOnTablet_idx` ON `todo_event_profile` ( `idOnTablet` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_profile_idOnServer_idx` ON `todo_event_profile` ( `idOnServer` )");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `todo_event_profile_uuid_idx` ON `todo_event_profile` ( `uuid` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_profile_todo_event_id_idx` ON `todo_event_profile` ( `todo_event_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_profile_profile_id_idx` ON `todo_event_profile` ( `profile_id` )");


        /*
        * TODO Event Record Table - Create
        */
        db.execSQL("CREATE TABLE IF NOT EXISTS `todo_event_record` (" +
                "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`idOnServer` BIGINT, " +
                "`uuid` VARCHAR NOT NULL, " +
                "`todo_event_id` BIGINT NOT NULL, " +
                "`todo_event_shared_uuid` VARCHAR NOT NULL, " +
                "`record_id` BIGINT NOT NULL, " +
                "`client_id` BIGINT NOT NULL, " +
                "`site_id` BIGINT NOT NULL, " +
                "`tablet_id` BIGINT NOT NULL)");

        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_record_idOnTablet_idx` ON `todo_event_record` ( `idOnTablet` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_record_idOnServer_idx` ON `todo_event_record` ( `idOnServer` )");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `todo_event_record_uuid_idx` ON `todo_event_record` ( `uuid` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_record_todo_event_id_idx` ON `todo_event_record` ( `todo_event_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_record_record_id_idx` ON `todo_event_record` ( `record_id` )");


        /*
         * Element/Section Table - Create
         */
        db.execSQL("CREATE TABLE element_section (" +
                "    element_id INTEGER  NOT NULL," +
                "    section_id   BIGINT   NOT NULL," +
                "    idOnServer   BIGINT," +
                "    id           INTEGER  PRIMARY KEY AUTOINCREMENT," +
                "    active       SMALLINT NOT NULL" +
                ")");

        // element_section above is created without IF NOT EXISTS. If that table already exists,
        // the CREATE throws, and the drops, the surface rebuild and the chaining call that follow
        // are never reached.
        db.execSQL("CREATE INDEX IF NOT EXISTS `element_section_id_idx` ON `element_section` ( `id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `element_section_idOnServer_idx` ON `element_section` ( `idOnServer` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `element_section_element_id_idx` ON `element_section` ( `element_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `element_section_section_id_idx` ON `element_section` ( `section_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `element_section_active_idx` ON `element_section` ( `active` )");


        /**
         * Delete unused tables
         */
        db.execSQL("DROP TABLE IF EXISTS `todo_list_element`");
        // Like the drop above it, these succeed whether or not the table exists. Any rows the
        // tables held are discarded.
        db.execSQL("DROP TABLE IF EXISTS `todo_list_type_record`");
        db.execSQL("DROP TABLE IF EXISTS `todo_list_zone`");
        db.execSQL("DROP TABLE IF EXISTS `todo_list_zone_profiles`");


        /**
         * Recreate Surface table
         */
        db.execSQL("ALTER TABLE `" + "surface" + "` RENAME TO `tmp_surface`");
        // The old surface table was renamed to tmp_surface just above, which frees the name for
        // this new definition. The new table declares the 11 columns copied below, including
        // barcode, code_client and tag from step 107.
        db.execSQL("CREATE TABLE `" + "surface" + "` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT, `zone_id` INTEGER  NOT NULL, `label` VARCHAR NOT NULL, " +
                "`description`  TEXT, `editedDate` VARCHAR, `updated` SMALLINT NOT NULL, `barcode` VARCHAR, `code_client` VARCHAR, `tag` VARCHAR, `active` SMALLINT NOT NULL)");
        // The copy names every column on both sides, so ids are kept as they were. Because the ids
        // are inserted explicitly into an AUTOINCREMENT table, SQLite records the largest one, and
        // later generated ids continue past it.
        db.execSQL("INSERT INTO `" + "surface" + "` (`id`, `idOnServer`, `zone_id`, `label`, `description`, `editedDate`, `updated`, `barcode`, `code_client`, `tag`, `active`) " +
                "SELECT `id`, `idOnServer`, `zone_id`, `label`, `description`, `editedDate`, `updated`, `barcode`, `code_client`, `tag`, `active` FROM `tmp_surface`");
        // The indexes of the old table moved with it when it was renamed and disappear with this
        // drop, which is why the indexes are recreated only afterwards.
        db.execSQL("DROP TABLE `tmp_surface`");

        // These recreate on the new table the indexes that step 107 created on the old one,
        // alongside active, updated and zone_id indexes.
        db.execSQL("CREATE INDEX IF NOT EXISTS `surface_active_idx` ON `surface` ( `active` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `surface_updated_idx` ON `surface` ( `updated` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `surface_zone_id_idx` ON `surface` ( `zone_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `surface_barcode_idx` ON `surface` ( `barcode` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `surface_code_client_idx` ON `surface` ( `code_client` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `surface_tag_idx` ON `surface` ( `tag` )");


        // Advances the chain only after the surface rebuild has completed.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
	}

	/**
	 * Update from database version 111
	 *
	 * @param helper  DatabaseHelper
	 * @param db  SQLiteDatabase
	 * @param connectionSource  ConnectionSource
	 * @param oldVersion  Integer
	 * @param newVersion  Integer
	 * @throws SQLException SQLExcpetion
	 * @throws PlatformException Exception
	 */
	static void updateFromVersion111(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {


		// SQLite only allows adding a NOT NULL column when a non-null default is given, so every
		// existing type_record row starts as 'STANDARD'.
		db.execSQL("ALTER TABLE `" + "type_record" + "` ADD COLUMN `format` VARCHAR NOT NULL DEFAULT 'STANDARD'");
		// Rows with multiInput = 1 become 'MULTI_INPUT', and all others stay 'STANDARD'. This
		// update is not guarded, so a type_record without a multiInput column throws here; step
		// 114 repeats the same update inside a try.
		db.execSQL("update " + "type_record" + " set " + "format" + " = 'MULTI_INPUT'" +
                " where " + "multiInput" + " = 1");

		/**
		 * Add new Title, SubTitle and Description columns in control and record tables
		 */
		db.execSQL("ALTER TABLE `" + "control" + "` ADD COLUMN `title` VARCHAR");
		// Nullable columns with no default, filled from type_control a few statements below.
		db.execSQL("ALTER TABLE `" + "control" + "` ADD COLUMN `subtitle` VARCHAR");
		db.execSQL("ALTER TABLE `" + "control" + "` ADD COLUMN `description` TEXT");

		// record receives title and description but no subtitle, unlike control.
		db.execSQL("ALTER TABLE `" + "record" + "` ADD COLUMN `title` VARCHAR");
		db.execSQL("ALTER TABLE `" + "record" + "` ADD COLUMN `description` TEXT");

		/**
		 * Move data from Type Control to Control table
		 */
		db.execSQL("UPDATE " + "control" + " SET title = (SELECT tc.name " +
				"FROM " + "type_control" + " tc WHERE control.typeCtrl_id = tc.id) ");

		// None of these UPDATEs has a WHERE clause, so every control row is rewritten. When
		// typeCtrl_id matches no type_control row, the correlated subquery yields NULL and the
		// column is set to NULL.
		db.execSQL("UPDATE " + "control" + " SET subtitle = (SELECT tc.subtitle " +
				"FROM " + "type_control" + " tc WHERE control.typeCtrl_id = tc.id)");

		// Third pass over control. Each column is copied with its own UPDATE and subquery rather
		// than one combined statement.
		db.execSQL("UPDATE " + "control" + " SET description = (SELECT tc.description " +
				"FROM " + "type_control" + " tc WHERE control.typeCtrl_id = tc.id)");


		/**
		 * Move data from Type Record to Record table
		 */
		db.execSQL("UPDATE " + "record" + " SET title = (SELECT tr.name " +
				"FROM " + "type_record" + " tr WHERE record.typeRecord_id = tr.id)");

		// Same correlated copy as the title update above, matching record.typeRecord_id to
		// type_record.id. Unmatched records end up with NULL.
		db.execSQL("UPDATE " + "record" + " SET description = (SELECT tr.description " +
				"FROM " + "type_record" + " tr WHERE record.typeRecord_id = tr.id)");

		// Advances the chain after the control and record copies.
		helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
	}

    /**
     * Update from database version 112
     *
     * @param helper  DatabaseHelper
     * @param db  SQLiteDatabase
     * @param connectionSource  ConnectionSource
     * @param oldVersion  Integer
     * @param newVersion  Integer
     * @throws SQLException SQLExcpetion
     * @throws PlatformException Exception
     */
    static void updateFromVersion112(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {

        /**
         * Add format column in Record table and copy it from Type Record
         */
        try {
            // Same definition as the format column step 111 added to type_record. Existing record
            // rows start as 'STANDARD'. The try lets the step continue if the column is already
            // there.
            db.execSQL("ALTER TABLE `" + "record" + "` ADD COLUMN `format` VARCHAR NOT NULL DEFAULT 'STANDARD'");
        } catch (Exception e) {
            // The failure is logged at debug level and swallowed. The wrapped PlatformException is
            // not thrown.
            mLogger.debug("format already exist on " + "record" + " table", new PlatformException(20, "mime_type already exist on " + "record" + " table", e));
        }

        // Only rows whose type_record has a non-null format that differs from their own are
        // updated. For example, a record with typeRecord_id 5 and format 'STANDARD', whose
        // type_record 5 has 'MULTI_INPUT', becomes 'MULTI_INPUT'. Records with no matching
        // type_record, or whose format already matches, are left untouched, so the NOT NULL column
        // is never set to NULL.
        db.execSQL("UPDATE " + "record" + " SET format = (SELECT d.format " +
                "FROM " + "type_record" + " d " +
                "WHERE record.typeRecord_id = d.id) WHERE EXISTS (SELECT d.format " +
                "FROM " + "type_record" +
                " d WHERE record.typeRecord_id = d.id AND " + "record" + ".format <> d.format " +
                "AND d.format IS NOT NULL)");

        // Advances the chain after record.format is aligned with type_record.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Update from database version 113
     *
     * @param helper  DatabaseHelper
     * @param db  SQLiteDatabase
     * @param connectionSource  ConnectionSource
     * @param oldVersion  Integer
     * @param newVersion  Integer
     * @throws SQLException SQLExcpetion
     * @throws PlatformException Exception
     */
    static void updateFromVersion113(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {

        /**
         * Add is_deleted columns in Todo Event table
         */
        try {
            db.execSQL("ALTER TABLE `" + "todo_event" + "` ADD COLUMN `is_deleted` TINYINT");
        } catch (Exception e) {
            // A failed ALTER, for example because the column already exists, is logged and the
            // step goes on.
            mLogger.debug("is_deleted already exist on " + "todo_event", new PlatformException(20, "is_deleted already exist on " + "todo_event", e));
        }

        // Runs whether or not the ALTER above succeeded. IF NOT EXISTS keeps a repeated run from
        // failing.
        db.execSQL("CREATE INDEX IF NOT EXISTS `"+ "todo_event" +"_is_deleted_idx` ON `" + "todo_event" + "` ( `is_deleted` )");

        // Advances the chain.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Update from database version 114
     *
     * @param helper  DatabaseHelper
     * @param db  SQLiteDatabase
     * @param connectionSource  ConnectionSource
     * @param oldVersion  Integer
     * @param newVersion  Integer
     * @throws SQLException SQLExcpetion
     * @throws PlatformException Exception
     */
    static void updateFromVersion114(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {

        // Repeats the multiInput-to-format update from step 111, but guarded. A type_record
        // without a multiInput column raises an SQLite error, which is caught here.
        try {
            // Rows with multiInput = 1 become 'MULTI_INPUT'. Other rows keep whatever format they
            // already hold.
            db.execSQL("update " + "type_record" + " set " + "format" + " = 'MULTI_INPUT' where " + "multiInput"  + " = 1");
        } catch (Exception e) {
            // Only logged; the missing column is treated as a normal case and the step continues.
            mLogger.debug("This tablet has not multiInput column.", new PlatformException(20, "This tablet has not multiInput column.", e));
        }

        // Advances the chain.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Update from database version 115
     *
     * @param helper  DatabaseHelper
     * @param db  SQLiteDatabase
     * @param connectionSource  ConnectionSource
     * @param oldVersion  Integer
     * @param newVersion  Integer
     * @throws SQLException SQLExcpetion
     * @throws PlatformException Exception
     */
    static void updateFromVersion115(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {

        // The complement of step 114. Rows with multiInput = 0 are reset to 'STANDARD', so
        // together the two steps fix both values. A row whose multiInput is NULL matches neither =
        // 1 nor = 0 and keeps its current format.
        try {
            // Runs after step 114's update, so a row holding 1 stays 'MULTI_INPUT' and a row
            // holding 0 ends as 'STANDARD' whatever it was before.
            db.execSQL("update " + "type_record" + " set " + "format" + " = 'STANDARD' where " + "multiInput"  + " = 0");
        } catch (Exception e) {
            // Same handling as step 114 when the multiInput column is absent.
            mLogger.debug("This tablet has not multiInput column.", new PlatformException(20, "This tablet has not multiInput column.", e));
        }

        // Advances the chain.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Update from database version 116
     *
     * @param helper  DatabaseHelper
     * @param db  SQLiteDatabase
     * @param connectionSource  ConnectionSource
     * @param oldVersion  Integer
     * @param newVersion  Integer
     * @throws SQLException SQLExcpetion
     * @throws PlatformException Exception
     */
    static void updateFromVersion116(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {

        /**
         * Recreate SitePrinter table
         */
        db.execSQL("ALTER TABLE `" + "site_printer" + "` RENAME TO `tmp_site_printer`");
        // The old table has just been renamed to tmp_site_printer, so IF NOT EXISTS does not skip
        // this CREATE. The new id is BIGINT PRIMARY KEY, which is not the rowid alias, so ids are
        // not generated by SQLite.
        db.execSQL("CREATE TABLE IF NOT EXISTS `" + "site_printer" + "` (`id` BIGINT PRIMARY KEY, `printer_sn` VARCHAR NOT NULL, `printer_type` VARCHAR NOT NULL, " +
                "`site_id` BIGINT, `active` SMALLINT NOT NULL)");

        // Only the five listed columns are carried over. If the old table lacks any of them, the
        // INSERT throws after the new table is created, and the step stops with tmp_site_printer
        // still present.
        db.execSQL("INSERT INTO `" + "site_printer" + "` (`id`, `printer_sn`, `printer_type`, `site_id`, `active`) " +
                "SELECT `id`, `printer_sn`, `printer_type`, `site_id`, `active` FROM `tmp_site_printer`");
        // Dropping the renamed table also removes its indexes. The indexes below are then created
        // on the new table under the same names.
        db.execSQL("DROP TABLE `tmp_site_printer`");
        db.execSQL("CREATE INDEX IF NOT EXISTS `site_printer_active_idx` ON `site_printer` ( `active` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `site_printer_id_idx` ON `site_printer` ( `id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `site_printer_site_id_idx` ON `site_printer` ( `site_id` )");

        /**
         * Recreate SectionPrinter table
         */
        db.execSQL("ALTER TABLE `" + "section_printer" + "` RENAME TO `tmp_section_printer`");
        // section_printer gets the same rename, create and copy treatment as site_printer, with
        // section_id in place of site_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `" + "section_printer" + "` (`id` BIGINT PRIMARY KEY, `printer_sn` VARCHAR NOT NULL, `printer_type` VARCHAR NOT NULL, " +
                "`section_id` BIGINT, `active` SMALLINT NOT NULL)");

        // Copies five columns by name; ids are kept as they were.
        db.execSQL("INSERT INTO `" + "section_printer" + "` (`id`, `printer_sn`, `printer_type`, `section_id`, `active`) " +
                "SELECT `id`, `printer_sn`, `printer_type`, `section_id`, `active` FROM `tmp_section_printer`");
        // Drops the old table and its indexes before the new indexes are built.
        db.execSQL("DROP TABLE `tmp_section_printer`");
        db.execSQL("CREATE INDEX IF NOT EXISTS `section_printer_id_idx` ON `section_printer` ( `id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `section_printer_section_id_idx` ON `section_printer` ( `section_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `section_printer_active_idx` ON `section_printer` ( `active` )");

        /**
         * Recreate PrinterTemplate table
         */
        db.execSQL("ALTER TABLE `" + "printer_template" + "` RENAME TO `tmp_printer_template`");
        // In the new printer_template, downloaded, is_delete and check_sum default to 0 and active
        // is NOT NULL. The copy below supplies all of them explicitly.
        db.execSQL("CREATE TABLE IF NOT EXISTS `" + "printer_template" + "` (`id` BIGINT PRIMARY KEY, `name` VARCHAR NOT NULL, `printer_type` VARCHAR NOT NULL, `active` SMALLINT NOT NULL, "+
                "`template_file_path` VARCHAR , `mime_type` VARCHAR , `hash` VARCHAR , `downloaded` TINYINT  NOT NULL DEFAULT 0, `is_delete` TINYINT NOT NULL DEFAULT 0 , "+
                "`template_server_file_path` VARCHAR , `check_sum` BIGINT NOT NULL DEFAULT 0, `paper_format`VARCHAR )");

        // All 12 columns are named on both sides. The old table must have every one of them,
        // paper_format and check_sum included, or the INSERT throws and the step stops.
        db.execSQL("INSERT INTO `" + "printer_template" + "` (`id`, `name`, `printer_type`, `active`, `template_file_path`, `mime_type`, `hash`, `downloaded`, `is_delete`, `template_server_file_path`, `check_sum`, `paper_format` ) " +
                "SELECT `id`, `name`, `printer_type`, `active`, `template_file_path`, `mime_type`, `hash`, `downloaded`, `is_delete`, `template_server_file_path`, `check_sum`, `paper_format` FROM `tmp_printer_template`");
        // Removes the old copy together with its indexes.
        db.execSQL("DROP TABLE `tmp_printer_template`");
        // Only id and active get indexes on the rebuilt printer_template.
        db.execSQL("CREATE INDEX IF NOT EXISTS `printer_template_id_idx` ON `printer_template` ( `id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `printer_template_active_idx` ON `printer_template` ( `active` )");

        // Advances the chain after the three printer tables are rebuilt.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Update from database version 117
     *
     * @param helper  DatabaseHelper
     * @param db  SQLiteDatabase
     * @param connectionSource  ConnectionSource
     * @param oldVersion  Integer
     * @param newVersion  Integer
     * @throws SQLException SQLExcpetion
     * @throws PlatformException Exception
     */
    static void updateFromVersion117(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {

        /**
         * Recreate TODO table without the updated column
         */
        db.execSQL("ALTER TABLE `" + "todo" + "` RENAME TO `tmp_todo`");
        db.execSQL("CREATE TABLE IF NOT EXISTS `" + "todo" + "` (`id` BIGINT PRIMARY KEY, `frequence_id` BIGINT NOT NULL, `code_type` VARCHAR NOT NULL, `type_record_id` INTEGER, `element_id` BIGINT, "
                + "`zone_id` BIGINT, `surface_id` INTEGER, `meals_id` BIGINT, `active` TINYINT NOT NULL)");

        // updated is left out of both column lists, so its values are discarded. Ids are copied as
        // they were.
        db.execSQL("INSERT INTO `" + "todo" + "` (`id`, `frequence_id`, `code_type`, `type_record_id`, `element_id`, `zone_id`, `surface_id`, `meals_id`, `active`) " +
                "SELECT `id`, `frequence_id`, `code_type`, `type_record_id`, `element_id`, `zone_id`, `surface_id`, `meals_id`, `active` FROM `tmp_todo`");
        db.execSQL("DROP TABLE `tmp_todo`");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_id_idx` ON `todo` ( `id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_frequence_id_idx` ON `todo` ( `frequence_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_type_record_id_idx` ON `todo` ( `type_record_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_element_id_idx` ON `todo` ( `element_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_zone_id_idx` ON `todo` ( `zone_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_surface_id_idx` ON `todo` ( `surface_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_meals_id_idx` ON `todo` ( `meals_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_active_idx` ON `todo` ( `active` )");


        /**
         * TodoEventProfile table, with new active column
         */
        db.execSQL("ALTER TABLE `" + "todo_event_profile" + "` RENAME TO `tmp_todo_event_profile`");
        // active is NOT NULL with no default, so the copy below has to provide a value for it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `" + "todo_event_profile" + "` (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT, `uuid` VARCHAR NOT NULL, "
                + "`todo_event_id` BIGINT NOT NULL, `profile_id` INTEGER NOT NULL, `client_id` BIGINT NOT NULL, `active` TINYINT NOT NULL)");

        // The literal 1 in the SELECT sets active to 1 on every copied row. Without it the NOT
        // NULL constraint would reject the insert.
        db.execSQL("INSERT INTO `" + "todo_event_profile" + "` (`idOnTablet`, `idOnServer`, `uuid`, `todo_event_id`, `profile_id`, `client_id`, `active`) " +
                "SELECT `idOnTablet`, `idOnServer`, `uuid`, `todo_event_id`, `profile_id`, `client_id`, 1 FROM `tmp_todo_event_profile`");
        // Drops the renamed profile table along with its old indexes.
        db.execSQL("DROP TABLE `tmp_todo_event_profile`");

        // These indexes are created only after tmp_todo_event_profile is dropped, since the old
        // indexes moved with the renamed table under their old names.
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_profile_idOnTablet_idx` ON `todo_event_profile` ( `idOnTablet` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_profile_idOnServer_idx` ON `todo_event_profile` ( `idOnServer` )");
        // The unique uuid index is recreated on the new table. Duplicate uuids already present in
        // the old table would make this index creation fail.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `todo_event_profile_uuid_idx` ON `todo_event_profile` ( `uuid` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_profile_todo_event_id_idx` ON `todo_event_profile` ( `todo_event_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_profile_profile_id_idx` ON `todo_event_profile` ( `profile_id` )");
        // Index for the new active column; the indexes above it mirror those step 110 created.
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_profile_active_idx` ON `todo_event_profile` ( `active` )");


        /**
         * TodoEventProfileHistory table creation
         */
        db.execSQL("CREATE TABLE IF NOT EXISTS `" + "todo_event_profile_history" + "` (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT, `uuid` VARCHAR NOT NULL, "
                + "`todo_event_profile_id` BIGINT NOT NULL, `client_id` BIGINT NOT NULL, `site_id` BIGINT NOT NULL, `tablet_id` BIGINT NOT NULL, `created_at_tablet` VARCHAR NOT NULL, `updated_at_tablet` VARCHAR NOT NULL)");

        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_profile_history_idOnTablet_idx` ON `todo_event_profile_history` ( `idOnTablet` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_profile_history_idOnServer_idx` ON `todo_event_profile_history` ( `idOnServer` )");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `todo_event_profile_history_uuid_idx` ON `todo_event_profile_history` ( `uuid` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_profile_history_todo_event_profile_id_idx` ON `todo_event_profile_history` ( `todo_event_profile_id` )");


        /**
         * Move TodoEventStatus data to the new TodoEventHistory table
         */
        db.execSQL("ALTER TABLE `" + "todo_event_status" + "` RENAME TO `tmp_todo_event_status`");
        db.execSQL("CREATE TABLE IF NOT EXISTS `" + "todo_event_history" + "` (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT, `uuid` VARCHAR NOT NULL, "
                + "`todo_event_id` BIGINT NOT NULL, `client_id` BIGINT NOT NULL, `site_id` BIGINT NOT NULL, `tablet_id` BIGINT NOT NULL, "
                + "`created_at_tablet` VARCHAR NOT NULL, `updated_at_tablet` VARCHAR NOT NULL)");

        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_history_idOnTablet_idx` ON `todo_event_history` ( `idOnTablet` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_history_idOnServer_idx` ON `todo_event_history` ( `idOnServer` )");
        // The unique uuid index exists before the copy below, so two status rows sharing a uuid
        // would make the INSERT fail.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `todo_event_history_uuid_idx` ON `todo_event_history` ( `uuid` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_history_todo_event_id_idx` ON `todo_event_history` ( `todo_event_id` )");

        // creation_date feeds both timestamp columns. A status row created at time X becomes a
        // history row whose created_at_tablet and updated_at_tablet are both X.
        db.execSQL("INSERT INTO `" + "todo_event_history" + "` (`idOnTablet`, `idOnServer`, `uuid`, `todo_event_id`, `client_id`, "
                + "`site_id`, `tablet_id`, `created_at_tablet`, `updated_at_tablet`) SELECT `idOnTablet`, `idOnServer`, `uuid`, `todo_event_id`, `client_id`, "
                + "`site_id`, `tablet_id`, `creation_date`, `creation_date` FROM `tmp_todo_event_status`");
        db.execSQL("DROP TABLE `tmp_todo_event_status`");

        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }
}
