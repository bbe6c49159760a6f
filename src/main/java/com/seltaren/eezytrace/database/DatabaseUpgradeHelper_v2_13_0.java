/*
 * Applies one-step schema and data migrations to the app's SQLite database. Each static method
 * alters or rebuilds tables, creates indexes and, in a few steps, moves or repairs rows with
 * cursors. It then calls the helper's onUpgrade with oldVersion + 1 and the unchanged newVersion,
 * so the next step runs inside the current one and an exception from any step propagates out
 * through every step still on the stack. Tables whose column constraints change are rebuilt in the
 * same order each time: rename to a tmp_ table, create the new shape, copy rows with their ids,
 * drop the temporary table, and only then recreate indexes. Later steps read data shaped by
 * earlier ones; for example, attendance_record rows written in one step drive the
 * last_modified_date backfill in another.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.app.helper.FixHelper;
import com.seltaren.eezytrace.common.enums.EnumAttendanceState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

/**
 * Holds no state besides the logger. Every method is static and package-private and takes the same
 * five arguments, so each step receives the open database and the version range in the same form.
 */
public final class DatabaseUpgradeHelper_v2_13_0 {

    /**
     * Used only by updateFromVersion141, where it records a swallowed failure instead of letting
     * the upgrade stop.
     */
    private static final Logger mLogger = Logger.getLogger(DatabaseUpgradeHelper_v2_13_0.class);

    /**
     * Adds list, filter, show-all and main columns to type_control and control, new reference
     * columns to control_response and a version column to record, with indexes on those columns
     * and on older foreign-key columns. ALTER TABLE ADD COLUMN throws when the column already
     * exists, so this step must run once per database; the CREATE INDEX IF NOT EXISTS statements
     * alone would tolerate a rerun.
     */
    static void updateFromVersion131(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws java.sql.SQLException, PlatformException {
        database.execSQL("ALTER TABLE `type_control` ADD COLUMN `element_list_id` BIGINT");
        database.execSQL("ALTER TABLE `type_control` ADD COLUMN `filter_list_id` BIGINT");
        // SQLite accepts NOT NULL on an added column only when it has a non-null default, so every
        // existing type_control row reads 0 here; without the DEFAULT the statement would fail.
        database.execSQL("ALTER TABLE `type_control` ADD COLUMN `show_all_element` TINYINT NOT NULL DEFAULT 0");
        database.execSQL("ALTER TABLE `type_control` ADD COLUMN `main` TINYINT NOT NULL DEFAULT 0");
        // SQLite index names are unique across the whole schema, not per table. With IF NOT
        // EXISTS, a same-named index already present anywhere makes the statement a silent no-op,
        // whatever column that index covers.
        database.execSQL("CREATE INDEX IF NOT EXISTS `type_control_type_record_idx` ON `type_control` ( `typeRecord_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `type_control_type_record_controllable_idx` ON `type_control` ( `type_record_controllable` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `type_control_format_idx` ON `type_control` ( `format` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `type_control_active_idx` ON `type_control` ( `active` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `type_control_icon_id_idx` ON `type_control` ( `icon_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `type_control_element_list_idx` ON `type_control` ( `element_list_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `type_control_filter_list_idx` ON `type_control` ( `filter_list_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `type_control_main_idx` ON `type_control` ( `main` )");

        database.execSQL("ALTER TABLE `control` ADD COLUMN `element_list_id` BIGINT");
        database.execSQL("ALTER TABLE `control` ADD COLUMN `filter_list_id` BIGINT");
        database.execSQL("ALTER TABLE `control` ADD COLUMN `show_all_element` TINYINT NOT NULL DEFAULT 0");
        database.execSQL("ALTER TABLE `control` ADD COLUMN `main` TINYINT NOT NULL DEFAULT 0");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_type_control_idx` ON `control` ( `typeCtrl_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_state_idx` ON `control` ( `state_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_record_idx` ON `control` ( `record_id` )");
        // A UNIQUE index can only be built if no two control rows share a non-null uuid, and the
        // same holds for idOnServer on the next line. SQLite treats NULLs as distinct, so several
        // rows with a null value still pass. A duplicate makes execSQL throw and stops the chain
        // here.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `control_uuid_idx` ON `control` ( `uuid` )");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `control_idOnServer_idx` ON `control` ( `idOnServer` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_element_list_idx` ON `control` ( `element_list_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_filter_list_idx` ON `control` ( `filter_list_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_main_idx` ON `control` ( `main` )");

        // Inserts the ELEMENT response type with id 29 through INSERT ... SELECT ... WHERE NOT
        // EXISTS. Nothing is added when a row with both that id and that label is already present;
        // the check looks at the pair, not at the id alone.
        database.execSQL("INSERT INTO `type_response` (`label`, `id`) SELECT 'ELEMENT', 29 WHERE NOT EXISTS(SELECT 1 FROM `type_response` WHERE id = 29 AND label = 'ELEMENT')");

        // Adds one nullable reference column per element kind, plus element_type. None of them has
        // a default, so every existing control_response row gets NULL in all eleven.
        database.execSQL("ALTER TABLE `control_response` ADD COLUMN `filter_id` BIGINT");
        database.execSQL("ALTER TABLE `control_response` ADD COLUMN `element_type` VARCHAR");
        database.execSQL("ALTER TABLE `control_response` ADD COLUMN `feedstock_id` BIGINT");
        database.execSQL("ALTER TABLE `control_response` ADD COLUMN `meals_id` BIGINT");
        database.execSQL("ALTER TABLE `control_response` ADD COLUMN `zone_id` BIGINT");
        database.execSQL("ALTER TABLE `control_response` ADD COLUMN `residual_id` BIGINT");
        database.execSQL("ALTER TABLE `control_response` ADD COLUMN `frequence_id` BIGINT");
        database.execSQL("ALTER TABLE `control_response` ADD COLUMN `thing_id` BIGINT");
        database.execSQL("ALTER TABLE `control_response` ADD COLUMN `recipe_id` BIGINT");
        database.execSQL("ALTER TABLE `control_response` ADD COLUMN `supplier_id` BIGINT");
        database.execSQL("ALTER TABLE `control_response` ADD COLUMN `element_id` BIGINT");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_response_filter_id_idx` ON `control_response` ( `filter_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_response_element_type_idx` ON `control_response` ( `element_type` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_response_feedstock_id_idx` ON `control_response` ( `feedstock_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_response_meals_id_idx` ON `control_response` ( `meals_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_response_zone_id_idx` ON `control_response` ( `zone_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_response_residual_id_idx` ON `control_response` ( `residual_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_response_frequence_id_idx` ON `control_response` ( `frequence_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_response_thing_id_idx` ON `control_response` ( `thing_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_response_recipe_id_idx` ON `control_response` ( `recipe_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_response_supplier_id_idx` ON `control_response` ( `supplier_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_response_element_id_idx` ON `control_response` ( `element_id` )");

        // The default stamps every existing record row with 1. The NOT NULL constraint is accepted
        // only because that default is non-null.
        database.execSQL("ALTER TABLE `record` ADD COLUMN `record_creation_version` INTEGER NOT NULL DEFAULT 1");
        database.execSQL("CREATE INDEX IF NOT EXISTS `record_creation_version_idx` ON `record` ( `record_creation_version` )");

        //appel récursif
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Creates the element list relation, element relation, element list attribute, element
     * attribute and attendance tables, then adds magic_filter to type_control and control. Every
     * CREATE uses IF NOT EXISTS, so a table that already exists keeps its old definition. The two
     * ALTER statements are the ones that throw on a rerun.
     */
    static void updateFromVersion132(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws java.sql.SQLException, PlatformException {

        //liste element relation
        database.execSQL("CREATE TABLE IF NOT EXISTS `element_list_relation` (" +
                "`id` BIGINT NOT NULL, " +
                "`code` VARCHAR NOT NULL, " +
                "`src_id` BIGINT NOT NULL, " +
                "`dst_id` BIGINT NOT NULL, " +
                "`label` VARCHAR NOT NULL, " +
                "`src_label` VARCHAR NOT NULL, " +
                "`dst_label` VARCHAR NOT NULL, " +
                "`src_cardinality` VARCHAR NOT NULL, " +
                "`dst_cardinality` VARCHAR NOT NULL, " +
                "`src_propagation` TINYINT NOT NULL, " +
                "`dst_propagation` TINYINT NOT NULL, " +
                "`src_navigable` TINYINT NOT NULL, " +
                "`dst_navigable` TINYINT NOT NULL, " +
                "`active` TINYINT NOT NULL)");
        // The element_list_relation, element_relation, element_list_attribute and
        // element_attribute tables keep id as a plain NOT NULL column with no PRIMARY KEY or
        // unique index. The schema therefore does not reject two rows with the same id; only these
        // secondary lookup indexes are built.
        database.execSQL("CREATE INDEX IF NOT EXISTS `element_list_relation_src_id_idx` ON `element_list_relation` ( `src_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `element_list_relation_dst_id_idx` ON `element_list_relation` ( `dst_id` )");

        //element relation
        database.execSQL("CREATE TABLE IF NOT EXISTS `element_relation` (" +
                "`id` BIGINT NOT NULL, " +
                "`src_id` BIGINT NOT NULL, " +
                "`dst_id` BIGINT NOT NULL, " +
                "`relation_id` BIGINT NOT NULL, " +
                "`display` TINYINT NOT NULL, " +
                "`active` TINYINT NOT NULL)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `element_relation_src_id_idx` ON `element_relation` ( `src_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `element_relation_dst_id_idx` ON `element_relation` ( `dst_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `element_relation_relation_id_idx` ON `element_relation` ( `relation_id` )");

        //buisness attribute
        database.execSQL("CREATE TABLE IF NOT EXISTS `element_list_attribute` (" +
                "`id` BIGINT NOT NULL, " +
                "`code` VARCHAR NOT NULL, " +
                "`label` VARCHAR NOT NULL, " +
                "`element_list_id` BIGINT NOT NULL, " +
                "`type` VARCHAR NOT NULL, " +
                "`cardinality` VARCHAR NOT NULL, " +
                "`active` TINYINT NOT NULL)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `element_list_attribute_element_list_id_idx` ON `element_list_attribute` ( `element_list_id` )");

        //buisness attribute value
        database.execSQL("CREATE TABLE IF NOT EXISTS `element_attribute` (" +
                "`id` BIGINT NOT NULL, " +
                "`element_id` BIGINT NOT NULL, " +
                "`attribute_id` BIGINT NOT NULL, " +
                "`type` VARCHAR NOT NULL, " +
                "`boolean_value` TINYINT NULL, " +
                "`string_value` VARCHAR NULL, " +
                "`text_value` TEXT NULL, " +
                "`date_value` VARCHAR NULL, " +
                "`datetime_value` VARCHAR NULL, " +
                "`int_value` BIGINT NULL, " +
                "`float_value` DOUBLE NULL, " +
                "`active` TINYINT NOT NULL)");
        // element_attribute has one nullable column per value kind beside a NOT NULL type string.
        // Nothing in the schema ties which value column is filled to the type stored next to it.
        database.execSQL("CREATE INDEX IF NOT EXISTS `element_attribute_element_id_idx` ON `element_attribute` ( `element_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `element_attribute_attribute_id_idx` ON `element_attribute` ( `attribute_id` )");

        //attendance
        database.execSQL("CREATE TABLE IF NOT EXISTS `attendance` (" +
                "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`idOnServer` BIGINT, " +
                "`uuid` VARCHAR NOT NULL, " +
                "`record_pre_attendance_id` BIGINT, " +
                "`record_attendance_id` BIGINT, " +
                "`consommation_date` VARCHAR NOT NULL, " +
                "`institution_id` BIGINT NOT NULL, " +
                "`prestation_id` BIGINT NOT NULL, " +
                "`attendance_id` BIGINT NOT NULL, " +
                "`guest_id`  BIGINT NOT NULL, " +
                "`variant_id` BIGINT, " +
                "`reservation_id` BIGINT, " +
                "`checked` TINYINT NOT NULL DEFAULT 0, " +
                "`client_id` BIGINT NOT NULL, " +
                "`updated` TINYINT NOT NULL DEFAULT 0)");
        // attendance_uuid_idx is UNIQUE while attendance_idOnServer_idx is not, so two attendance
        // rows may share a server id but never a uuid.
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_idOnServer_idx` ON `attendance` ( `idOnServer` )");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `attendance_uuid_idx` ON `attendance` ( `uuid` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_pre_attendance_id_idx` ON `attendance` ( `record_pre_attendance_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_attendance_id_idx` ON `attendance` ( `record_attendance_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_institution_id_idx` ON `attendance` ( `institution_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_prestation_id_idx` ON `attendance` ( `prestation_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_attendance_id_idx` ON `attendance` ( `attendance_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_guest_id_idx` ON `attendance` ( `guest_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_variant_id_idx` ON `attendance` ( `variant_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_reservation_id_idx` ON `attendance` ( `reservation_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_client_id_idx` ON `attendance` ( `client_id` )");

        // magic_filter is added as NOT NULL DEFAULT 0, so existing type_control rows, and control
        // rows in the statement below, read 0 until changed.
        database.execSQL("ALTER TABLE `type_control` ADD COLUMN `magic_filter` TINYINT NOT NULL DEFAULT 0");
        database.execSQL("CREATE INDEX IF NOT EXISTS `type_control_magic_filter_idx` ON `type_control` ( `magic_filter` )");

        database.execSQL("ALTER TABLE `control` ADD COLUMN `magic_filter` TINYINT NOT NULL DEFAULT 0");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_magic_filter_idx` ON `control` ( `magic_filter` )");

        //appel récursif
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }


    /**
     * Replaces the attendance table with a wider definition that adds site, tablet, section, and
     * attendance and pre-attendance user and date columns. The DROP discards every existing
     * attendance row instead of copying it. It has no IF EXISTS, so it throws when attendance is
     * absent.
     */
    static void updateFromVersion133(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws java.sql.SQLException, PlatformException {
        database.execSQL("DROP TABLE `attendance`");
        // Dropping the table also drops its indexes, which frees their names, so the CREATE INDEX
        // IF NOT EXISTS statements below build fresh indexes on the new table.
        database.execSQL("CREATE TABLE IF NOT EXISTS `attendance` (" +
                "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`idOnServer` BIGINT, " +
                "`uuid` VARCHAR NOT NULL, " +
                "`record_pre_attendance_id` BIGINT, " +
                "`record_attendance_id` BIGINT, " +
                "`consommation_date` VARCHAR NOT NULL, " +
                "`institution_id` BIGINT NOT NULL, " +
                "`prestation_id` BIGINT NOT NULL, " +
                "`attendance_id` BIGINT NOT NULL, " +
                "`guest_id`  BIGINT NOT NULL, " +
                "`variant_id` BIGINT, " +
                "`reservation_id` BIGINT, " +
                "`checked` TINYINT NOT NULL DEFAULT 0, " +
                "`client_id` BIGINT NOT NULL, " +
                "`updated` TINYINT NOT NULL DEFAULT 0, " +
                "`site_id` BIGINT NOT NULL, " +
                "`tablet_id` BIGINT NOT NULL, " +
                "`section_id` BIGINT, " +
                "`user_attendance_id` BIGINT NOT NULL, " +
                "`date_attendance` VARCHAR NOT NULL, " +
                "`user_pre_attendance_id` BIGINT, " +
                "`date_pre_attendance` VARCHAR)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_idOnServer_idx` ON `attendance` ( `idOnServer` )");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `attendance_uuid_idx` ON `attendance` ( `uuid` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_pre_attendance_id_idx` ON `attendance` ( `record_pre_attendance_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_attendance_id_idx` ON `attendance` ( `record_attendance_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_institution_id_idx` ON `attendance` ( `institution_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_prestation_id_idx` ON `attendance` ( `prestation_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_attendance_id_idx` ON `attendance` ( `attendance_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_guest_id_idx` ON `attendance` ( `guest_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_variant_id_idx` ON `attendance` ( `variant_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_reservation_id_idx` ON `attendance` ( `reservation_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_client_id_idx` ON `attendance` ( `client_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_site_id_idx` ON `attendance` ( `site_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_tablet_id_idx` ON `attendance` ( `tablet_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_section_id_idx` ON `attendance` ( `section_id` )");

        //appel récursif
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Rebuilds attendance only to make attendance_id nullable. SQLite's ALTER TABLE cannot relax a
     * NOT NULL constraint, so the table is renamed, recreated, refilled and the old copy dropped.
     * Each row keeps its idOnTablet because that column is copied explicitly instead of being
     * reassigned by AUTOINCREMENT.
     */
    static void updateFromVersion134(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws java.sql.SQLException, PlatformException {
        // The rename carries the existing indexes with the data onto tmp_attendance, still under
        // their old names.
        database.execSQL("ALTER TABLE `attendance` RENAME TO `tmp_attendance`");
        database.execSQL(" CREATE TABLE IF NOT EXISTS `attendance` (" +
                "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`idOnServer` BIGINT, " +
                "`uuid` VARCHAR NOT NULL, " +
                "`record_pre_attendance_id` BIGINT, " +
                "`record_attendance_id` BIGINT, " +
                "`consommation_date` VARCHAR NOT NULL, " +
                "`institution_id` BIGINT NOT NULL, " +
                "`prestation_id` BIGINT NOT NULL, " +
                "`attendance_id` BIGINT, " +
                "`guest_id`  BIGINT NOT NULL, " +
                "`variant_id` BIGINT, " +
                "`reservation_id` BIGINT, " +
                "`checked` TINYINT NOT NULL DEFAULT 0, " +
                "`client_id` BIGINT NOT NULL, " +
                "`updated` TINYINT NOT NULL DEFAULT 0, " +
                "`site_id` BIGINT NOT NULL, " +
                "`tablet_id` BIGINT NOT NULL, " +
                "`section_id` BIGINT, " +
                "`user_attendance_id` BIGINT NOT NULL, " +
                "`date_attendance` VARCHAR NOT NULL, " +
                "`user_pre_attendance_id` BIGINT, " +
                "`date_pre_attendance` VARCHAR)");
        // Copies all twenty-two columns by name, in matching order. Every attendance_id was NOT
        // NULL in the old table, so each value also satisfies the relaxed column.
        database.execSQL("INSERT INTO `attendance` " +
                "(`idOnTablet`, `idOnServer`, `uuid`, `record_pre_attendance_id`, `record_attendance_id`, `consommation_date`, `institution_id`, " +
                "`prestation_id`, `attendance_id`, `guest_id`, `variant_id`, `reservation_id`, `checked`, `client_id`, `updated`, `site_id`, `tablet_id`, " +
                "`section_id`, `user_attendance_id`, `date_attendance`, `user_pre_attendance_id`, `date_pre_attendance`) " +
                "SELECT `idOnTablet`, `idOnServer`, `uuid`, `record_pre_attendance_id`, `record_attendance_id`, `consommation_date`, `institution_id`, " +
                "`prestation_id`, `attendance_id`, `guest_id`, `variant_id`, `reservation_id`, `checked`, `client_id`, `updated`, `site_id`, `tablet_id`, " +
                "`section_id`, `user_attendance_id`, `date_attendance`, `user_pre_attendance_id`, `date_pre_attendance` FROM tmp_attendance");
        // Indexes are created only after this DROP. Until then their names still belong to the
        // indexes on tmp_attendance, and IF NOT EXISTS would skip them, leaving the new table
        // without indexes.
        database.execSQL("DROP TABLE `tmp_attendance`");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_idOnServer_idx` ON `attendance` ( `idOnServer` )");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `attendance_uuid_idx` ON `attendance` ( `uuid` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_pre_attendance_id_idx` ON `attendance` ( `record_pre_attendance_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_attendance_id_idx` ON `attendance` ( `record_attendance_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_institution_id_idx` ON `attendance` ( `institution_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_prestation_id_idx` ON `attendance` ( `prestation_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_attendance_id_idx` ON `attendance` ( `attendance_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_guest_id_idx` ON `attendance` ( `guest_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_variant_id_idx` ON `attendance` ( `variant_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_reservation_id_idx` ON `attendance` ( `reservation_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_client_id_idx` ON `attendance` ( `client_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_site_id_idx` ON `attendance` ( `site_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_tablet_id_idx` ON `attendance` ( `tablet_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_section_id_idx` ON `attendance` ( `section_id` )");

        //appel récursif
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }


    /**
     * Adds a nullable expression column to type_action. Existing rows get NULL and no data is
     * moved.
     */
    static void updateFromVersion135(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws java.sql.SQLException, PlatformException {
        database.execSQL("ALTER TABLE `type_action` ADD COLUMN `expression` VARCHAR");

        //appel récursif
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Moves the link between an attendance and its attendance record out of the attendance table
     * into a new attendance_record table. It then rebuilds attendance without the six record, user
     * and date columns. The order matters: the old index name is freed first, links are copied
     * while attendance still has record_attendance_id, and only then is the table reshaped.
     */
    static void updateFromVersion136(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws java.sql.SQLException, PlatformException {

        // This index name is still attached to the attendance table. Because index names are
        // schema-wide, it must be dropped before the same name can go to the attendance_record
        // index below; otherwise the IF NOT EXISTS there would skip that index.
        database.execSQL("DROP INDEX IF EXISTS `attendance_record_attendance_id_idx`");
        //attendance_record
        database.execSQL("CREATE TABLE IF NOT EXISTS `attendance_record` (" +
                "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`idOnServer` BIGINT, " +
                "`uuid` VARCHAR NOT NULL, " +
                "`record_id` INTEGER NOT NULL, " +
                "`attendance_id` INTEGER NOT NULL)");
        // attendance_record gets its own UNIQUE uuid index. The copy below fills uuid from the
        // attendance row, so each attendance yields one link row, and uniqueness follows from the
        // unique uuid index on attendance.
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_idOnServer_idx` ON `attendance_record` ( `idOnServer` )");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `attendance_record_uuid_idx` ON `attendance_record` ( `uuid` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_record_id_idx` ON `attendance_record` ( `record_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_attendance_id_idx` ON `attendance_record` ( `attendance_id` )");

        //on transforme les attendances déjà scannés
        String query = "Select idOnTablet, uuid, record_attendance_id from `attendance` where record_attendance_id is not null";
        // Reads only attendances that already have an attendance record. record_pre_attendance_id
        // is not read, so those values are gone once the column disappears in the rebuild below.
        Cursor cursor = database.rawQuery(query, null);
        // getCount runs the query. For an empty result the loop is skipped and the cursor is still
        // closed below.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Column 0 is the attendance's idOnTablet, stored as attendance_id in the link;
                // column 2 becomes record_id. Example: an attendance with idOnTablet 7, uuid U and
                // record_attendance_id 15 produces an attendance_record row with uuid U, record_id
                // 15 and attendance_id 7, and AUTOINCREMENT assigns that row's own idOnTablet.
                int attendId = cursor.getInt(0);
                String uuid = cursor.getString(1);
                int attendanceRecId = cursor.getInt(2);
                ContentValues newValues = new ContentValues();
                newValues.put("uuid", uuid);
                newValues.put("record_id", attendanceRecId);
                newValues.put("attendance_id", attendId);
                // SQLiteDatabase.insert returns -1 on a constraint failure instead of throwing, so
                // a row that cannot be inserted is skipped and the loop goes on.
                database.insert("attendance_record", null, newValues);
                cursor.moveToNext();
            }
        }
        cursor.close();

        // The rename must wait until the cursor above has been read and closed, because its query
        // names attendance. From here on, the columns it read no longer exist in the live table.
        database.execSQL("ALTER TABLE `attendance` RENAME TO `tmp_attendance`");
        database.execSQL(" CREATE TABLE IF NOT EXISTS `attendance` (" +
                "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`idOnServer` BIGINT, " +
                "`uuid` VARCHAR NOT NULL, " +
                "`consommation_date` VARCHAR NOT NULL, " +
                "`institution_id` BIGINT NOT NULL, " +
                "`prestation_id` BIGINT NOT NULL, " +
                "`attendance_id` BIGINT, " +
                "`guest_id`  BIGINT NOT NULL, " +
                "`variant_id` BIGINT, " +
                "`reservation_id` BIGINT, " +
                "`checked` TINYINT NOT NULL DEFAULT 0, " +
                "`client_id` BIGINT NOT NULL, " +
                "`updated` TINYINT NOT NULL DEFAULT 0, " +
                "`site_id` BIGINT NOT NULL, " +
                "`tablet_id` BIGINT NOT NULL, " +
                "`section_id` BIGINT)");
        // Copies the sixteen kept columns. idOnTablet is copied explicitly so the attendance_id
        // values written into attendance_record above still point at the same rows.
        database.execSQL("INSERT INTO `attendance` " +
                "(`idOnTablet`, `idOnServer`, `uuid`, `consommation_date`, `institution_id`, " +
                "`prestation_id`, `attendance_id`, `guest_id`, `variant_id`, `reservation_id`, `checked`, `client_id`, `updated`, `site_id`, `tablet_id`, " +
                "`section_id`) " +
                "SELECT `idOnTablet`, `idOnServer`, `uuid`, `consommation_date`, `institution_id`, " +
                "`prestation_id`, `attendance_id`, `guest_id`, `variant_id`, `reservation_id`, `checked`, `client_id`, `updated`, `site_id`, `tablet_id`, " +
                "`section_id`" +
                " FROM tmp_attendance");
        // Dropping tmp_attendance removes the indexes that moved with the rename, which frees
        // their names for the statements below.
        database.execSQL("DROP TABLE `tmp_attendance`");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_idOnServer_idx` ON `attendance` ( `idOnServer` )");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `attendance_uuid_idx` ON `attendance` ( `uuid` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_institution_id_idx` ON `attendance` ( `institution_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_prestation_id_idx` ON `attendance` ( `prestation_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_attendance_id_idx` ON `attendance` ( `attendance_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_guest_id_idx` ON `attendance` ( `guest_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_variant_id_idx` ON `attendance` ( `variant_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_reservation_id_idx` ON `attendance` ( `reservation_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_record_client_id_idx` ON `attendance` ( `client_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_site_id_idx` ON `attendance` ( `site_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_tablet_id_idx` ON `attendance` ( `tablet_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_section_id_idx` ON `attendance` ( `section_id` )");

        //appel récursif
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Rebuilds type_record with an explicit PRIMARY KEY on id and the seventeen listed columns,
     * copying rows by name. Any other column the old table had is not carried into the new one. A
     * duplicate id among the old rows makes the INSERT throw under the new primary key.
     */
    static void updateFromVersion137(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws java.sql.SQLException, PlatformException {

        //type_record
        database.execSQL("ALTER TABLE `type_record` RENAME TO `tmp_type_record`");
        database.execSQL("CREATE TABLE `type_record` (" +
                "`category_id` BIGINT , " +
                "`creationDate` VARCHAR NOT NULL , " +
                "`description` TEXT , " +
                "`format` VARCHAR NOT NULL , " +
                "`icon_id` BIGINT , " +
                "`name` VARCHAR NOT NULL , " +
                "`nc_message` TEXT , " +
                "`processus_id` BIGINT , " +
                "`showSummary` SMALLINT NOT NULL, " +
                "`to_validate_on_nc` SMALLINT , " +
                "`showActionCorrectiveInTab` SMALLINT , " +
                "`printable` SMALLINT NOT NULL , " +
                "`position` INTEGER NOT NULL , " +
                "`controllable` SMALLINT NOT NULL , " +
                "`anomalySheet` SMALLINT , " +
                "`id` BIGINT NOT NULL , " +
                "`active` SMALLINT NOT NULL , " +
                "PRIMARY KEY (`id`)" +
                ") ");
        database.execSQL("INSERT INTO `type_record` " +
                "(`anomalySheet`, `category_id`, `creationDate`, `description`, `format`, `icon_id`, `name`, " +
                "`nc_message`, `position`, `printable`, `processus_id`, `showActionCorrectiveInTab`, `showSummary`, " +
                "`to_validate_on_nc`, `active`, `controllable`, `id`) " +
                "SELECT `anomalySheet`, `category_id`, `creationDate`, `description`, `format`, `icon_id`, `name`, " +
                "`nc_message`, `position`, `printable`, `processus_id`, `showActionCorrectiveInTab`, `showSummary`, " +
                "`to_validate_on_nc`, `active`, `controllable`, `id` FROM `tmp_type_record`");
        database.execSQL("DROP TABLE `tmp_type_record`");
        // These CREATE INDEX statements have no IF NOT EXISTS and depend on the DROP above. The
        // old indexes moved to tmp_type_record with the rename and were deleted with it; if any of
        // these names were still taken, the statement would throw.
        database.execSQL("CREATE INDEX `type_record_processus_id_idx` ON `type_record` ( `processus_id` )");
        database.execSQL("CREATE INDEX `type_record_id_idx` ON `type_record` ( `id` )");
        database.execSQL("CREATE INDEX `type_record_active_idx` ON `type_record` ( `active` )");
        database.execSQL("CREATE INDEX `type_record_position_idx` ON `type_record` ( `position` )");
        database.execSQL("CREATE INDEX `type_record_icon_id_idx` ON `type_record` ( `icon_id` )");

        //appel récursif
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Rebuilds attendance to add a NOT NULL state column that has no default. SQLite accepts such
     * a column through ALTER only with a default, so the table is renamed, created, refilled and
     * dropped instead. Every existing row is stamped with the ATTENDANCE constant's name as its
     * state, and indexes come back under attendance_ names.
     */
    static void updateFromVersion138(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws java.sql.SQLException, PlatformException {
        database.execSQL("ALTER TABLE `attendance` RENAME TO `tmp_attendance`");
        database.execSQL(" CREATE TABLE IF NOT EXISTS `attendance` (" +
                "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`idOnServer` BIGINT, " +
                "`uuid` VARCHAR NOT NULL, " +
                "`state` VARCHAR NOT NULL, " +
                "`consommation_date` VARCHAR NOT NULL, " +
                "`institution_id` BIGINT NOT NULL, " +
                "`prestation_id` BIGINT NOT NULL, " +
                "`attendance_id` BIGINT, " +
                "`guest_id`  BIGINT NOT NULL, " +
                "`variant_id` BIGINT, " +
                "`reservation_id` BIGINT, " +
                "`checked` TINYINT NOT NULL DEFAULT 0, " +
                "`client_id` BIGINT NOT NULL, " +
                "`updated` TINYINT NOT NULL DEFAULT 0, " +
                "`site_id` BIGINT NOT NULL, " +
                "`tablet_id` BIGINT NOT NULL, " +
                "`section_id` BIGINT)");
        // The state value is spliced into the SELECT as a quoted literal, fourth in line to match
        // state in the column list. An enum name is a Java identifier and cannot contain a quote,
        // so the resulting SQL is well formed.
        database.execSQL("INSERT INTO `attendance` " +
                "(`idOnTablet`, `idOnServer`, `uuid`, `state`, `consommation_date`, `institution_id`, " +
                "`prestation_id`, `attendance_id`, `guest_id`, `variant_id`, `reservation_id`, `checked`, `client_id`, `updated`, `site_id`, `tablet_id`, " +
                "`section_id`) " +
                "SELECT `idOnTablet`, `idOnServer`, `uuid`, " +
                "'" + EnumAttendanceState.ATTENDANCE.name() + "'" + ", " +
                "`consommation_date`, `institution_id`, " +
                "`prestation_id`, `attendance_id`, `guest_id`, `variant_id`, `reservation_id`, `checked`, `client_id`, `updated`, `site_id`, `tablet_id`, " +
                "`section_id`" +
                " FROM tmp_attendance");
        // The indexes that moved to tmp_attendance are gone with it, so the new names below are
        // free to be created on the rebuilt table.
        database.execSQL("DROP TABLE `tmp_attendance`");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_idOnServer_idx` ON `attendance` ( `idOnServer` )");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `attendance_uuid_idx` ON `attendance` ( `uuid` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_institution_id_idx` ON `attendance` ( `institution_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_prestation_id_idx` ON `attendance` ( `prestation_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_attendance_id_idx` ON `attendance` ( `attendance_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_guest_id_idx` ON `attendance` ( `guest_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_variant_id_idx` ON `attendance` ( `variant_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_reservation_id_idx` ON `attendance` ( `reservation_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_client_id_idx` ON `attendance` ( `client_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_site_id_idx` ON `attendance` ( `site_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_tablet_id_idx` ON `attendance` ( `tablet_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_section_id_idx` ON `attendance` ( `section_id` )");
        // state gets its own index, created in this step together with the column.
        database.execSQL("CREATE INDEX IF NOT EXISTS `attendance_state_idx` ON `attendance` ( `state` )");


        //appel récursif
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Adds a nullable jsonResponse column to control_response. Existing rows get NULL and no data
     * is moved.
     */
    static void updateFromVersion139(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws java.sql.SQLException, PlatformException {

        database.execSQL("ALTER TABLE `control_response` ADD COLUMN `jsonResponse` VARCHAR NULL");

        //appel récursif
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Removes tablet-only meals_section rows that repeat the meals and section pair of a row that
     * has a server id. A row is deleted only when its idOnServer is null and another row with the
     * same meals_id and section_id has idOnServer greater than zero. Pairs where every row lacks a
     * server id are kept. Example: ids 5 (meals 3, section 7, idOnServer null) and 9 (meals 3,
     * section 7, idOnServer 42) select id 5 for deletion and leave 9.
     */
    static void updateFromVersion140(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws java.sql.SQLException, PlatformException {

        // DISTINCT lists each null-server row once even when several server rows match it, so each
        // id is deleted a single time. The opposite idOnServer conditions on ms1 and ms2 also keep
        // a row from matching itself.
        Cursor cursor = database.rawQuery("select distinct ms1.id FROM meals_section ms1 join meals_section ms2 " +
                "on (ms1.meals_id = ms2.meals_id and ms1.section_id = ms2.section_id) " +
                "where ms2.idOnServer > 0 and ms1.idOnServer is null", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int idOnTabletDoublon = cursor.getInt(0);
                // Deletes by id with a bound parameter. Every id the query returns has a null
                // idOnServer, so none of the rows with a server id are deleted.
                database.delete("meals_section", "id=?", new String[]{Integer.toString(idOnTabletDoublon)});
                cursor.moveToNext();
            }
        }
        // The cursor is closed after the loop whether or not any row matched.
        cursor.close();

        //appel récursif
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Calls addUuidColumn on recipe_produced with the flag true, inside a try/catch that catches
     * every Exception. A failure is wrapped in a PlatformException with code 20 and logged at
     * debug level, and the chain still moves on to the next version.
     */
    static void updateFromVersion141(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws java.sql.SQLException, PlatformException {

        //ajout de uuid
        try {
            databaseHelper.addUuidColumn(database, "recipe_produced", true);
        } catch (Exception e) {
            mLogger.debug("problem to create unique index on uuid", new PlatformException(20, "problem to create unique index on uuid", e));
        }

        //appel récursif
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Rebuilds recipe_produced and then ingredient_used by rename, create, copy and drop, calling
     * addUuidColumn after each rebuild and recreating indexes last. Neither copy lists a uuid
     * column, so these INSERTs carry no uuid values from the old tables. Unlike
     * updateFromVersion141, the addUuidColumn calls here are not wrapped, so an exception from
     * them ends the upgrade.
     */
    static void updateFromVersion142(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws java.sql.SQLException, PlatformException {

        //recipe_produced
        database.execSQL("ALTER TABLE `recipe_produced` RENAME TO `tmp_recipe_produced`");
        // The new definition has thirteen columns. Any other column of the old table is not
        // carried into the rebuilt one.
        database.execSQL("CREATE TABLE IF NOT EXISTS `recipe_produced` " +
                "(`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "`idOnServer` BIGINT," +
                "`label` VARCHAR NOT NULL," +
                "`recipe_record_id` BIGINT NOT NULL ," +
                "`recipe_id` BIGINT ," +
                "`creation_date` VARCHAR NOT NULL," +
                "`quantity` DOUBLE PRECISION," +
                "`recipe_dlc` VARCHAR  NOT NULL," +
                "`section_id` INTEGER," +
                "`site_id` INTEGER NOT NULL," +
                "`client_id` INTEGER NOT NULL," +
                "`tablet_id` INTEGER NOT NULL," +
                "`user_id` INTEGER NOT NULL)");
        // idOnTablet is copied explicitly, so every row keeps its id. label, creation_date,
        // recipe_dlc, site_id, client_id, tablet_id and user_id are NOT NULL, so an old row
        // holding NULL in any of them makes the INSERT throw.
        database.execSQL("INSERT INTO `recipe_produced` (`idOnTablet`,`idOnServer`,`label`,`recipe_record_id`,`recipe_id`,`creation_date`,`quantity`,`recipe_dlc`,`section_id`, `site_id`, `client_id`, `tablet_id`, `user_id`) " +
                "SELECT `idOnTablet`,`idOnServer`,`label`,`recipe_record_id`,`recipe_id`,`creation_date`,`quantity`,`recipe_dlc`,`section_id`,`site_id`, `client_id`, `tablet_id`, `user_id` FROM tmp_recipe_produced");
        database.execSQL("DROP TABLE `tmp_recipe_produced`");

        // Runs after tmp_recipe_produced is dropped, so the call works only on the rebuilt table.
        databaseHelper.addUuidColumn(database, "recipe_produced", true);

        // Indexes are built after the DROP because the renamed table took the old indexes with it.
        // Any name still held there would make IF NOT EXISTS skip the new index.
        database.execSQL("CREATE INDEX IF NOT EXISTS `recipe_produced_idOnServer_idx` ON `recipe_produced` ( `idOnServer` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `recipe_produced_recipe_record_id_idx` ON `recipe_produced` ( `recipe_record_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `recipe_produced_recipe_id_idx` ON `recipe_produced` ( `recipe_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `recipe_produced_section_id_idx` ON `recipe_produced` ( `section_id` )");


        //ingredient_used
        database.execSQL("ALTER TABLE `ingredient_used` RENAME TO `tmp_ingredient_used`");
        // ingredient_used gains a nullable batch_number column that the copy below does not list,
        // so every copied row starts with NULL there.
        database.execSQL("CREATE TABLE IF NOT EXISTS `ingredient_used` (" +
                "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "`idOnServer` BIGINT," +
                "`name` VARCHAR NOT NULL," +
                "`recipe_produced_id` BIGINT NOT NULL ," +
                "`ingredient_id` BIGINT NOT NULL ," +
                "`parent_record_id` BIGINT NOT NULL," +
                "`quantity` INTEGER NOT NULL," +
                "`dlc` VARCHAR NOT NULL," +
                "`quantity_final` DOUBLE PRECISION NOT NULL," +
                "`batch_number` VARCHAR," +
                "`percentage` DOUBLE PRECISION," +
                "`unit` VARCHAR NOT NULL)");
        // Copies eleven columns by name. quantity, quantity_final, dlc, unit and the three id
        // columns are NOT NULL, so an old row holding NULL in any of them stops the upgrade with
        // an exception.
        database.execSQL("INSERT INTO `ingredient_used` (`idOnTablet`,`idOnServer`,`name`,`recipe_produced_id`,`ingredient_id`,`parent_record_id`,`quantity`,`dlc`,`quantity_final`,`percentage`, `unit`) " +
                "SELECT `idOnTablet`,`idOnServer`,`name`,`recipe_produced_id`,`ingredient_id`,`parent_record_id`,`quantity`,`dlc`,`quantity_final`,`percentage`, `unit` FROM tmp_ingredient_used");
        database.execSQL("DROP TABLE `tmp_ingredient_used`");

        // The same call as for recipe_produced, here on the rebuilt ingredient_used table and
        // again without a try/catch.
        databaseHelper.addUuidColumn(database, "ingredient_used", true);

        database.execSQL("CREATE INDEX IF NOT EXISTS `ingredient_used_recipe_produced_id_idx` ON `ingredient_used` ( `recipe_produced_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `ingredient_used_idOnServer_idx` ON `ingredient_used` ( `idOnServer` )");
        // Despite its name, this index covers the parent_record_id column.
        database.execSQL("CREATE INDEX IF NOT EXISTS `ingredient_used_record_id_idx` ON `ingredient_used` ( `parent_record_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `ingredient_used_ingredient_id_idx` ON `ingredient_used` ( `ingredient_id` )");

        //appel récursif
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Passes the raw database to FixHelper.fixDuplicateElements, then moves on to the next
     * version. updateFromVersion146 makes the same call again as a separate step.
     */
    static void updateFromVersion143(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws java.sql.SQLException, PlatformException {
        FixHelper.fixDuplicateElements(database);
        //appel récursif
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Adds last_modified_date to attendance and fills it in two passes: first from linked records,
     * then from the consumption date for rows still NULL. The second pass depends on the first,
     * because it selects its rows by last_modified_date being NULL.
     */
    static void updateFromVersion144(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws java.sql.SQLException, PlatformException {

        database.execSQL("ALTER TABLE `attendance` ADD COLUMN `last_modified_date` VARCHAR");

        //on récupère les attendances passé aux états suivants
        String query = "select max(r.endDate), attendance_id from attendance_record ar, record r " +
                "where ar.record_id = r.idOnTablet " +
                "GROUP by ar.attendance_id " +
                "ORDER by ar.attendance_id, r.endDate desc";
        // For each attendance that has rows in attendance_record, takes the greatest endDate among
        // the linked records, joined through record.idOnTablet. In the rows written by
        // updateFromVersion136, ar.attendance_id holds the attendance's idOnTablet, which is why
        // the update below keys on it. Example: an attendance with idOnTablet 7, linked to records
        // whose endDate values are A and B, with B sorting after A as text, receives B.
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // max over text compares the stored strings and returns NULL when every linked
                // record has a NULL endDate. Putting that NULL leaves the column NULL, so such
                // attendances fall through to the second pass.
                String lastModifiedDate = cursor.getString(0);
                int idOnTablet = cursor.getInt(1);
                ContentValues values = new ContentValues();
                values.put("last_modified_date", lastModifiedDate);
                // Updates by primary key with a bound parameter, one row per attendance. An
                // attendance_id with no matching attendance row updates nothing.
                database.update("attendance", values, "idOnTablet=?", new String[]{Integer.toString(idOnTablet)});
                cursor.moveToNext();
            }
        }
        cursor.close();

        //cas ou l'attendances n'est pas passé aux états suivants
        query = "select idOnTablet, consommation_date from attendance where last_modified_date is null";
        // Covers attendances with no linked record and those whose linked records had no endDate.
        // Each takes its own consommation_date, which is NOT NULL in the current attendance
        // definition, so this pass leaves no NULL behind.
        cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int idOnTablet = cursor.getInt(0);
                String consommation_date = cursor.getString(1);
                ContentValues values = new ContentValues();
                values.put("last_modified_date", consommation_date);
                database.update("attendance", values, "idOnTablet=?", new String[]{Integer.toString(idOnTablet)});
                cursor.moveToNext();
            }
        }
        cursor.close();

        //appel récursif
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Rewrites every control_response row whose type_response_id is 26 to 8. Rows with other
     * values are untouched, and a second run changes nothing.
     */
    static void updateFromVersion145(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws java.sql.SQLException, PlatformException {
        database.execSQL("update control_response  set type_response_id = 8 where type_response_id =26");
        //appel récursif
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Runs FixHelper.fixDuplicateElements again, the same call as in updateFromVersion143, before
     * passing on to the next version.
     */
    static void updateFromVersion146(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws java.sql.SQLException, PlatformException {

        FixHelper.fixDuplicateElements(database);
        //appel récursif
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }
}
