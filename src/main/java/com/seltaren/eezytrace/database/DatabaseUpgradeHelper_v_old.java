/*
 * Upgrades the app's SQLite schema in a chain of static steps named updateFromVersionN. Each step
 * changes tables with raw SQL on the SQLiteDatabase, or creates ORM-mapped tables with ORMLite's
 * TableUtils on the ConnectionSource. It then calls DatabaseHelper.onUpgrade again with oldVersion
 * + 1 and the same newVersion. Where a column's type or constraint must change, a step renames the
 * table to tmp_<name>, creates the new definition under the old name, copies the rows and drops
 * the temporary table. Many statements sit in try/catch blocks that log a PlatformException at
 * debug level, so those statements tolerate a column, row, index or table that is already there.
 * Steps build on earlier ones, so later SQL uses the table and column names that earlier steps
 * produce.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.alert.Alert;
import com.seltaren.eezytrace.models.alert.TabletAlert;
import com.seltaren.eezytrace.models.common.ActionCorrective;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.core.Icon;
import com.seltaren.eezytrace.models.core.ProfileRight;
import com.seltaren.eezytrace.models.core.Right;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.UserRight;
import com.seltaren.eezytrace.models.core.UserSection;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.ctrlElement.ControlElementList;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.FeedstockSection;
import com.seltaren.eezytrace.models.meals.MealSection;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.NCInterneActionCorrectives;
import com.seltaren.eezytrace.models.residual.ResidualSection;
import com.seltaren.eezytrace.models.thing.ThingSection;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordActionCorrectives;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordSections;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Package-private and final, so only classes in the database package call these steps. It holds no
 * state besides the logger, so steps pass data to one another only through the database itself.
 */
final class DatabaseUpgradeHelper_v_old {

    /**
     * Used by every guarded statement to record, at debug level, the exception it swallowed before
     * the step carries on.
     */
    private static final Logger mLogger = Logger.getLogger(DatabaseUpgradeHelper_v_old.class);

    /**
     * Rebuilds eight tables with new definitions, copying each listed column by name, then adds
     * revision and active columns. Nothing here is guarded, so any table or column named must
     * exist in the old schema. Otherwise the exception leaves the method and the onUpgrade call at
     * its end is never reached.
     */
    static void updateFromVersion1(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // SQLite's ALTER TABLE cannot change an existing column's definition, so the table is
        // renamed out of the way, recreated under the old name and refilled. The rename must come
        // first because CREATE TABLE fails while the name is still taken.
        database.execSQL("ALTER TABLE `sitesgrouping` RENAME TO `tmp_sitesgrouping`");
        database.execSQL("CREATE TABLE `sitesgrouping` (`client_id` INTEGER NOT NULL , `description` TEXT , `father_id` INTEGER , `name` VARCHAR NOT NULL , `id` INTEGER NOT NULL , PRIMARY KEY (`id`) )");
        // Columns are named on both sides, so the copy does not depend on the column order in
        // tmp_sitesgrouping. A column there that is not listed is lost when the temporary table is
        // dropped.
        database.execSQL("INSERT INTO `sitesgrouping`(`client_id`, `description`, `father_id`, `name`, `id`) SELECT `client_id`, `description`, `father_id`, `name`, `id` FROM `tmp_sitesgrouping`");
        database.execSQL("DROP TABLE `tmp_sitesgrouping`");

        database.execSQL("ALTER TABLE `supplier` RENAME TO `tmp_supplier`");
        database.execSQL("CREATE TABLE `supplier` (`name` VARCHAR NOT NULL , `description` TEXT , `id` INTEGER NOT NULL , PRIMARY KEY (`id`) )");
        database.execSQL("INSERT INTO `supplier`(`name`, `description`, `id`) SELECT `name`, `description`, `id` FROM `tmp_supplier`");
        database.execSQL("DROP TABLE `tmp_supplier`");

        database.execSQL("ALTER TABLE `feedstock` RENAME TO `tmp_feedstock`");
        // The new id is BIGINT NOT NULL and the label is NOT NULL, so every old feedstock row
        // needs both for the INSERT below to succeed.
        database.execSQL("CREATE TABLE `feedstock` (`tolerance` DOUBLE PRECISION , `description` TEXT , `minValue` DOUBLE PRECISION , `label` VARCHAR NOT NULL , `maxValue` DOUBLE PRECISION , `id` BIGINT NOT NULL , PRIMARY KEY (`id`) )");
        database.execSQL("INSERT INTO `feedstock` (`tolerance`, `description`, `minValue`, `label`, `maxValue`, `id`) SELECT `tolerance`, `description`, `minValue`, `label`, `maxValue`, `id` FROM `tmp_feedstock`");
        database.execSQL("DROP TABLE `tmp_feedstock`");

        database.execSQL("ALTER TABLE `meals` RENAME TO `tmp_meals`");
        // idOnTablet is copied explicitly, so existing meals keep the local ids that other rows
        // may hold. AUTOINCREMENT then numbers new rows above the largest id already used.
        database.execSQL("CREATE TABLE `meals` (`label` VARCHAR NOT NULL , `description` TEXT , `idOnServer` BIGINT , `idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT , `active` SMALLINT NOT NULL )");
        database.execSQL("INSERT INTO `meals` (`label`, `description`, `idOnServer`, `idOnTablet`, `active`) SELECT `label`, `description`, `idOnServer`, `idOnTablet`, `active` FROM `tmp_meals`");
        database.execSQL("DROP TABLE `tmp_meals`");

        database.execSQL("ALTER TABLE `zone` RENAME TO `tmp_zone`");
        database.execSQL("CREATE TABLE `zone` (`zone_type_id` INTEGER NOT NULL , `description` TEXT , `tolerance` DOUBLE PRECISION , `label` VARCHAR NOT NULL , `site_id` INTEGER NOT NULL , `temperatureMax` DOUBLE PRECISION , `temperatureMin` DOUBLE PRECISION , `id` BIGINT NOT NULL ,  PRIMARY KEY (`id`) )");
        database.execSQL("INSERT INTO `zone` (`zone_type_id`, `description`, `tolerance`, `label`, `site_id`, `temperatureMax`, `temperatureMin`, `id`) SELECT `zone_type_id`, `description`, `tolerance`, `label`, `site_id`, `temperatureMax`, `temperatureMin`, `id` FROM tmp_zone");
        database.execSQL("DROP TABLE `tmp_zone`");

        database.execSQL("ALTER TABLE `typerecord` RENAME TO `tmp_typerecord`");
        // icon and iconBytes are NOT NULL in the new definition, so a type record with NULL in
        // either makes the copy fail and the step throw.
        database.execSQL("CREATE TABLE `typerecord` (`creationDate` VARCHAR NOT NULL , `description` TEXT , `element_list_id` BIGINT , `icon` VARCHAR NOT NULL , `iconBytes` BLOB NOT NULL , `name` VARCHAR NOT NULL , `processus_id` INTEGER NOT NULL , `id` INTEGER NOT NULL , `showSummary` SMALLINT NOT NULL , `showSupplier` SMALLINT NOT NULL , `active` SMALLINT NOT NULL ,  PRIMARY KEY (`id`) )");
        database.execSQL("INSERT INTO `typerecord` (`creationDate`, `description`, `element_list_id`, `icon`, `iconBytes`, `name`, `processus_id`, `id`, `showSummary`, `showSupplier`, `active`) SELECT `creationDate`, `description`, `element_list_id`, `icon`, `iconBytes`, `name`, `processus_id`, `id`, `showSummary`, `showSupplier`, `active` FROM `tmp_typerecord`");
        database.execSQL("DROP TABLE `tmp_typerecord`");

        database.execSQL("ALTER TABLE `typecontrol` RENAME TO `tmp_typecontrol`");
        database.execSQL("CREATE TABLE `typecontrol` (`typeRecord_id` INTEGER NOT NULL , `creationDate` VARCHAR NOT NULL , `description` TEXT , `format_control_id` INTEGER NOT NULL , `icon` VARCHAR NOT NULL , `iconBytes` BLOB NOT NULL , `tolerance` DOUBLE PRECISION , `maxValue` DOUBLE PRECISION , `minValue` DOUBLE PRECISION , `name` VARCHAR NOT NULL , `obligatory` SMALLINT NOT NULL , `id` INTEGER NOT NULL , `active` SMALLINT NOT NULL ,  PRIMARY KEY (`id`) )");
        database.execSQL("INSERT INTO `typecontrol`  (`typeRecord_id`, `creationDate`, `description`, `format_control_id`, `icon`, `iconBytes`, `tolerance`, `maxValue`, `minValue`, `name`, `obligatory`, `id`, `active`) SELECT `typeRecord_id`, `creationDate`, `description`, `format_control_id`, `icon`, `iconBytes`, `tolerance`, `maxValue`, `minValue`, `name`, `obligatory`, `id`, `active` FROM tmp_typecontrol");
        database.execSQL("DROP TABLE `tmp_typecontrol`");

        database.execSQL("ALTER TABLE `frequence` RENAME TO `tmp_frequence`");
        // The id here is a nullable INTEGER PRIMARY KEY, which SQLite treats as the rowid alias,
        // so a row copied with a NULL id receives a generated value instead.
        database.execSQL("CREATE TABLE `frequence` (`description` TEXT , `label` VARCHAR , `id` INTEGER , PRIMARY KEY (`id`) )");
        database.execSQL("INSERT INTO `frequence`  (`description` , `label` , `id`) SELECT `description` , `label` , `id` FROM `tmp_frequence`");
        database.execSQL("DROP TABLE `tmp_frequence`");

        // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given. Existing
        // rows read that default, here 0.
        database.execSQL("ALTER TABLE `tablet` ADD COLUMN `currentRevision` BIGINT NOT NULL DEFAULT 0");

        database.execSQL("ALTER TABLE `site` ADD COLUMN `revision` BIGINT NOT NULL DEFAULT 0");

        // zone, feedstock and supplier were recreated above, so the column lands on the new
        // tables. Every existing row comes out with active 1.
        database.execSQL("ALTER TABLE `zone` ADD COLUMN `active` SMALLINT NOT NULL DEFAULT 1");
        database.execSQL("ALTER TABLE `feedstock` ADD COLUMN `active` SMALLINT NOT NULL DEFAULT 1");
        database.execSQL("ALTER TABLE `supplier` ADD COLUMN `active` SMALLINT NOT NULL DEFAULT 1");

        // Passes oldVersion + 1 with the same newVersion, so whatever upgrade work runs next
        // starts from the schema this step leaves. Every step below ends the same way.
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Rebuilds geddocument with a fixed definition, then adds a nullable path column, so every
     * existing document starts with path NULL.
     */
    static void updateFromVersion2(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        database.execSQL("ALTER TABLE `geddocument` RENAME TO `tmp_geddocument`");
        database.execSQL("CREATE TABLE `geddocument` (`zone_id` BIGINT , `description` TEXT , `digest` VARCHAR NOT NULL , `typeRecord_id` INTEGER , `filename` VARCHAR NOT NULL , `ged_topic_id` INTEGER , `name` VARCHAR NOT NULL , `id` INTEGER NOT NULL , `downloaded` SMALLINT NOT NULL , `active` SMALLINT NOT NULL , PRIMARY KEY (`id`) )");
        // With no column lists, the copy goes by position. tmp_geddocument must have exactly these
        // ten columns in this order: a count mismatch is rejected, and an order mismatch stores
        // values under the wrong columns.
        database.execSQL("INSERT INTO `geddocument` SELECT * FROM `tmp_geddocument`");
        database.execSQL("DROP TABLE `tmp_geddocument`");
        // path is added only after the copy because the positional INSERT above expects the new
        // table to have the same columns as tmp_geddocument.
        database.execSQL("ALTER TABLE geddocument ADD COLUMN `path` VARCHAR NULL");

        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * anomalySheet is added nullable, so existing type records hold NULL until updateFromVersion14
     * back-fills it before making the column NOT NULL.
     */
    static void updateFromVersion3(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        database.execSQL("ALTER TABLE `typerecord` ADD COLUMN `anomalySheet` SMALLINT NULL");
        database.execSQL("ALTER TABLE `surface` ADD COLUMN `active` SMALLINT NOT NULL DEFAULT 1");

        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Rebuilds user. The INSERT names source columns but not target ones, so the SELECT list must
     * follow the column order of the CREATE TABLE, and any other column in tmp_user is dropped.
     */
    static void updateFromVersion4(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        database.execSQL("ALTER TABLE `user` RENAME TO `tmp_user`");
        database.execSQL("CREATE TABLE `user` (`avatarUrl` VARCHAR , `creationDate` VARCHAR , `email` VARCHAR , `firstName` VARCHAR NOT NULL , `profile_id` INTEGER NOT NULL , `lastModifiedDate` VARCHAR , `lastName` VARCHAR NOT NULL , `id` INTEGER NOT NULL , `active` SMALLINT NOT NULL , PRIMARY KEY (`id`) )");
        database.execSQL("INSERT INTO `user` SELECT `avatarUrl` , `creationDate` , `email` , `firstName` , `profile_id` , `lastModifiedDate` , `lastName` , `id` , `active` FROM `tmp_user`");
        database.execSQL("DROP TABLE `tmp_user`");

        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Existing tablets read active 1 from the default.
     */
    static void updateFromVersion5(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        database.execSQL("ALTER TABLE `tablet` ADD COLUMN `active` SMALLINT NOT NULL DEFAULT 1");

        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Existing records get NULL for the new frequence_id.
     */
    static void updateFromVersion7(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        database.execSQL("ALTER TABLE `record` " + "ADD COLUMN `frequence_id` BIGINT default null");

        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Only rows whose idOnServer is NULL are set active. Rows that carry a server id keep whatever
     * active value they had.
     */
    static void updateFromVersion8(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        database.execSQL("update meals set active = 1 where idOnServer is null");
        database.execSQL("update residual set active = 1 where idOnServer is null");

        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Creates thing with the same idOnServer/idOnTablet pair as meals, adds its site link table
     * and lets a record point at a thing. site_things is dropped again in updateFromVersion21.
     */
    static void updateFromVersion9(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        database.execSQL("CREATE TABLE `thing` (`label` VARCHAR NOT NULL , `description` TEXT , `idOnServer` BIGINT , `idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT , `active` SMALLINT NOT NULL)");

        database.execSQL("CREATE TABLE `site_things` (`id` INTEGER PRIMARY KEY AUTOINCREMENT , `site_id` INTEGER NOT NULL, `thing_id` BIGINT NOT NULL )");

        database.execSQL("ALTER TABLE `record` " + "ADD COLUMN `thing_id` BIGINT default null");


        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    static void updateFromVersion10(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // printable is nullable here; updateFromVersion14 later back-fills NULLs with 0 on both
        // tables before rebuilding them with printable NOT NULL.
        database.execSQL("ALTER TABLE `typerecord` ADD COLUMN `printable` SMALLINT NULL");
        database.execSQL("ALTER TABLE `typecontrol` ADD COLUMN `printable` SMALLINT NULL");

        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    static void updateFromVersion11(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Existing type controls have no printable name until one is written.
        database.execSQL("ALTER TABLE `typecontrol` ADD COLUMN `printableName` VARCHAR NULL");

        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    static void updateFromVersion12(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // All six columns are nullable with no default, so existing rows hold NULL in each.
        database.execSQL("ALTER TABLE `typerecord` ADD COLUMN `position` INTEGER NULL");
        database.execSQL("ALTER TABLE `typecontrol` ADD COLUMN `position` INTEGER NULL");
        database.execSQL("ALTER TABLE `control` ADD COLUMN `position` INTEGER NULL");
        database.execSQL("ALTER TABLE `control` ADD COLUMN `minValue` DOUBLE PRECISION NULL");
        database.execSQL("ALTER TABLE `control` ADD COLUMN `maxValue` DOUBLE PRECISION NULL");
        database.execSQL("ALTER TABLE `control` ADD COLUMN `tolerance` DOUBLE PRECISION NULL");

        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Adds the non-conformity, element, control-element and section structures: raw ALTERs add
     * columns to existing tables and TableUtils creates new ORM-mapped ones. It declares
     * java.sql.SQLException because TableUtils does. Nothing is guarded, so a column that already
     * exists stops the step.
     */
    static void updateFromVersion13(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        database.execSQL("ALTER TABLE `record` ADD COLUMN `treatment_state_id` TEXT NULL");


        database.execSQL("ALTER TABLE `typerecord` ADD COLUMN `showActionCorrectiveInTab` SMALLINT NULL");

        // createTableIfNotExists builds each table from its class mapping only when the table is
        // absent. An existing table therefore does not fail the call, and the columns come from
        // the mapped class rather than SQL written here.
        TableUtils.createTableIfNotExists(connectionSource, ActionCorrective.class);
        TableUtils.createTableIfNotExists(connectionSource, NCInterne.class);
        TableUtils.createTableIfNotExists(connectionSource, NCInterneActionCorrectives.class);
        TableUtils.createTableIfNotExists(connectionSource, TypeRecordActionCorrectives.class);

        TableUtils.createTableIfNotExists(connectionSource, Element.class);

        // element_list
        database.execSQL("ALTER TABLE elementlist ADD COLUMN `code` TEXT NOT NULL default ''");
        // The NOT NULL columns carry defaults because SQLite requires one when adding such a
        // column, so existing lists get code '', client_id 0 and active 1.
        database.execSQL("ALTER TABLE elementlist ADD COLUMN `client_id` INTEGER NOT NULL default 0");
        database.execSQL("ALTER TABLE elementlist ADD COLUMN `dlc_secondaire` INTEGER NULL");
        database.execSQL("ALTER TABLE elementlist ADD COLUMN `min_value` DOUBLE PRECISION NULL");
        database.execSQL("ALTER TABLE elementlist ADD COLUMN `max_value` DOUBLE PRECISION NULL");
        database.execSQL("ALTER TABLE elementlist ADD COLUMN `tolerance` DOUBLE PRECISION NULL");
        database.execSQL("ALTER TABLE elementlist ADD COLUMN `active` SMALLINT NOT NULL default 1");

        // Record
        database.execSQL("ALTER TABLE `record` ADD COLUMN `element_id` BIGINT NULL");

        // Both control element tables are created from their mappings. The columns added next to
        // typecontrol and controlresponse are plain nullable BIGINTs with no constraint declared
        // here.
        TableUtils.createTableIfNotExists(connectionSource, ControlElementList.class);
        TableUtils.createTableIfNotExists(connectionSource, ControlElement.class);

        // Typecontrol
        database.execSQL("ALTER TABLE `typecontrol` ADD COLUMN `ctrl_element_list_id` BIGINT NULL");


        // Controlresponse
        database.execSQL("ALTER TABLE `controlresponse` ADD COLUMN `element_list_id` BIGINT NULL");

        // Frequence
        database.execSQL("ALTER TABLE `frequence` ADD COLUMN `code` TEXT NOT NULL default ''");
        // Existing frequences get code '' and active 1 from the defaults, the same scheme used for
        // element lists above.
        database.execSQL("ALTER TABLE `frequence` ADD COLUMN `active` SMALLINT NOT NULL default 1");

        // Zone
        database.execSQL("ALTER TABLE `zone` ADD COLUMN `frequence_id` BIGINT NULL");

        // Section
        TableUtils.createTableIfNotExists(connectionSource, Section.class);
        // The section tables are created before record gets its section_id so the link column and
        // its tables arrive in the same step.
        TableUtils.createTableIfNotExists(connectionSource, UserSection.class);
        TableUtils.createTableIfNotExists(connectionSource, TypeRecordSections.class);

        // Record
        database.execSQL("ALTER TABLE `record` ADD COLUMN `section_id` BIGINT NULL");

        // Typerecord
        database.execSQL("ALTER TABLE `typerecord` ADD COLUMN `nc_message` TEXT NULL");

        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Extends processus, creates the icon table, rebuilds typerecord and typecontrol with NOT NULL
     * flags and without iconBytes, and renames obligatory to mandatory. It then seeds core_icon
     * from the icon names both tables hold.
     */
    static void updateFromVersion14(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // Processus
        database.execSQL("ALTER TABLE `processus` ADD COLUMN `description` TEXT NULL");
        // Each NOT NULL column needs a default for existing rows: code, color and icon become ''
        // and active becomes 1.
        database.execSQL("ALTER TABLE `processus` ADD COLUMN `code` TEXT NOT NULL default ''");
        database.execSQL("ALTER TABLE `processus` ADD COLUMN `color` TEXT NOT NULL default ''");
        database.execSQL("ALTER TABLE `processus` ADD COLUMN `icon` TEXT NOT NULL default ''");
        database.execSQL("ALTER TABLE `processus` ADD COLUMN `active` SMALLINT NOT NULL default 1");

        // Icon
        TableUtils.createTableIfNotExists(connectionSource, Icon.class);

        // TypeRecord
        database.execSQL("UPDATE `typerecord` SET `icon` = '' where `icon` IS NULL");
        // These back-fills must run before the rebuild because icon, showActionCorrectiveInTab and
        // printable also become NOT NULL there. For example, a type record with printable NULL is
        // copied with printable 0.
        database.execSQL("UPDATE `typerecord` SET `showActionCorrectiveInTab` = 0 where `showActionCorrectiveInTab` IS NULL");
        database.execSQL("UPDATE `typerecord` SET `printable` = 0 where `printable` IS NULL");
        database.execSQL("UPDATE `typerecord` SET `anomalySheet` = 0 where `anomalySheet` IS NULL");

// update typerecord
        database.execSQL("ALTER TABLE `typerecord` RENAME TO `tmp_typerecord`");
        // iconBytes is absent from the new typerecord, so that data is discarded when
        // tmp_typerecord is dropped. anomalySheet is now NOT NULL, so it is back-filled
        // above. A NULL in that column would make the INSERT below fail.
        database.execSQL("CREATE TABLE `typerecord` (`creationDate` VARCHAR NOT NULL , `description` TEXT ," +
                "`nc_message` TEXT , `element_list_id` BIGINT , `icon` VARCHAR NOT NULL , `name` VARCHAR NOT NULL , `position` INTEGER, `processus_id` INTEGER NOT NULL , `id` INTEGER NOT NULL, `showActionCorrectiveInTab` SMALLINT NOT NULL, `anomalySheet` SMALLINT NOT NULL, `printable` SMALLINT NOT NULL , `showSummary` SMALLINT NOT NULL , `showSupplier` SMALLINT NOT NULL , `active` SMALLINT NOT NULL ,  PRIMARY KEY (`id`) )");
        // The SELECT reads nc_message, position, showActionCorrectiveInTab and printable, which
        // earlier steps added. If any of them is missing from tmp_typerecord, the statement fails.
        database.execSQL("INSERT INTO `typerecord` (`creationDate`, `description`, `nc_message`, `element_list_id`, `icon`, `name`, `position`, `processus_id`, `id`, `showActionCorrectiveInTab`, `anomalySheet`, `printable`, `showSummary`, `showSupplier`, `active`) SELECT `creationDate`, `description`, `nc_message`, `element_list_id`, `icon`, `name`, `position`, `processus_id`, `id`, `showActionCorrectiveInTab`, `anomalySheet`, `printable`, `showSummary`, `showSupplier`, `active` FROM `tmp_typerecord`");
        database.execSQL("DROP TABLE `tmp_typerecord`");

        // update typecontrol
        database.execSQL("UPDATE `typecontrol` SET `printable` = 0 where `printable` IS NULL");
        // printable was set to 0 where it was NULL just before this, so the NOT NULL printable
        // column in the rebuilt table accepts every row.
        database.execSQL("ALTER TABLE `typecontrol` RENAME TO `tmp_typecontrol`");
        // The new definition drops iconBytes, keeps ctrl_element_list_id and printableName, and
        // calls the required flag mandatory instead of obligatory.
        database.execSQL("CREATE TABLE `typecontrol` (`typeRecord_id` INTEGER NOT NULL , `creationDate` VARCHAR NOT NULL , `description` TEXT, `ctrl_element_list_id` BIGINT , `format_control_id` INTEGER NOT NULL , `icon` VARCHAR NOT NULL, `position` INTEGER, `tolerance` DOUBLE PRECISION , `maxValue` DOUBLE PRECISION , `minValue` DOUBLE PRECISION , `name` VARCHAR NOT NULL , `mandatory` SMALLINT NOT NULL, `printable` SMALLINT NOT NULL, `printableName` TEXT, `id` INTEGER NOT NULL , `active` SMALLINT NOT NULL ,  PRIMARY KEY (`id`) )");
        // The old obligatory value feeds mandatory, so each control keeps its flag under the new
        // name. icon must be non-null in every typecontrol row for the copy to succeed, because
        // only typerecord's icon was back-filled.
        database.execSQL("INSERT INTO `typecontrol`  (`typeRecord_id`, `creationDate`, `description`, `ctrl_element_list_id`, `format_control_id`, `icon`, `position`, `tolerance`, `maxValue`, `minValue`, `name`, `mandatory`, `printable`, `printableName`, `id`, `active`) " +
                "SELECT `typeRecord_id`, `creationDate`, `description`, `ctrl_element_list_id`, `format_control_id`, `icon`, `position`, `tolerance`, `maxValue`, `minValue`, `name`, `obligatory`, `printable`, `printableName`, `id`, `active` FROM tmp_typecontrol");
        database.execSQL("DROP TABLE `tmp_typecontrol`");

        // Add Icon
        database.execSQL("INSERT INTO `core_icon` (`creation_date`, `name`, `active`) SELECT `creationDate`, `icon`, 1 FROM `typerecord`");
        // Runs after the typecontrol rebuild and reads the new table, which still carries
        // creationDate and icon.
        database.execSQL("INSERT INTO `core_icon` (`creation_date`, `name`, `active`) SELECT `creationDate`, `icon`, 1 FROM `typecontrol`");

        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Creates the alert tables from their mappings. Existing tables are left as they are.
     */
    static void updateFromVersion15(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // Alerts
        TableUtils.createTableIfNotExists(connectionSource, Alert.class);
        TableUtils.createTableIfNotExists(connectionSource, TabletAlert.class);

        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Adds columns on alerts, type records, zones, elements, frequences and user sections, then
     * creates the rights tables. Columns that may already exist get their own try block, so one
     * existing column does not stop the others. Any unwrapped ALTER throws out of the step if its
     * column exists.
     */
    static void updateFromVersion16(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // ADD COLUMN throws when the column is already present. The catch turns that into a debug
        // log and the step continues with the next statement.
        try {
            // TabletAlert
            database.execSQL("ALTER TABLE `tablet_alert` ADD COLUMN `acknowledged_date` VARCHAR NULL");
        } catch (Exception e) {
            mLogger.debug("acknowledged_date already exists on table tablet_alert",
                    new PlatformException(20, "acknowledged_date already exists on table tablet_alert", e));
        }

        try {
            // Alert
            database.execSQL("ALTER TABLE `alert` ADD COLUMN `date_sent` VARCHAR NULL");
        } catch (Exception e) {
            mLogger.debug("date_sent already exists on table alert",
                    new PlatformException(20, "date_sent already exists on table alert", e));
        }

        // TypeRecord
        database.execSQL("ALTER TABLE `typerecord` ADD COLUMN `to_validate_on_nc` SMALLINT NULL DEFAULT 0");

        // update zone
        database.execSQL("ALTER TABLE `zone` ADD COLUMN `editedDate` VARCHAR NULL");

        // The element column is guarded the same way, so an element table that already has
        // editedDate does not stop the frequence change below.
        try {
            database.execSQL("ALTER TABLE `element` ADD COLUMN `editedDate` VARCHAR NULL");
        } catch (Exception e) {
            mLogger.debug("date_sent already exists on table alert",
                    new PlatformException(20, "date_sent already exists on table alert", e));
        }

        // Frequence
        database.execSQL("ALTER TABLE `frequence` ADD COLUMN `editedDate` VARCHAR NULL");

        // Existing user sections come out active 1 when the column is new. If it already exists,
        // the catch leaves the current values untouched.
        try {
            database.execSQL("ALTER TABLE `user_section` ADD COLUMN `active` SMALLINT NOT NULL default 1");
        } catch (Exception e) {
            mLogger.debug("active already exists on table user_section",
                    new PlatformException(20, "active already exists on table user_section", e));
        }

        // Rights
        TableUtils.createTableIfNotExists(connectionSource, Right.class);
        // The rights tables are created last. createTableIfNotExists leaves tables that already
        // exist unchanged.
        TableUtils.createTableIfNotExists(connectionSource, ProfileRight.class);
        TableUtils.createTableIfNotExists(connectionSource, UserRight.class);

        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Existing profiles get a NULL code and active 1.
     */
    static void updateFromVersion17(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // Profile update
        database.execSQL("ALTER TABLE `profile` ADD COLUMN `code` VARCHAR NULL");
        database.execSQL("ALTER TABLE `profile` ADD COLUMN `active` SMALLINT NOT NULL default 1");

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * The four editedDate columns are nullable, so existing meals, things, residuals and suppliers
     * read NULL. None of these statements is guarded.
     */
    static void updateFromVersion18(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // more of editableDate
        database.execSQL("ALTER TABLE `meals` ADD COLUMN `editedDate` VARCHAR NULL");
        database.execSQL("ALTER TABLE `thing` ADD COLUMN `editedDate` VARCHAR NULL");
        database.execSQL("ALTER TABLE `residual` ADD COLUMN `editedDate` VARCHAR NULL");
        database.execSQL("ALTER TABLE `supplier` ADD COLUMN `editedDate` VARCHAR NULL");

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Creates one section link table each for feedstock, meals, residual and thing, and skips any
     * that already exists.
     */
    static void updateFromVersion19(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // section link tables
        TableUtils.createTableIfNotExists(connectionSource, FeedstockSection.class);
        TableUtils.createTableIfNotExists(connectionSource, MealSection.class);
        TableUtils.createTableIfNotExists(connectionSource, ResidualSection.class);
        TableUtils.createTableIfNotExists(connectionSource, ThingSection.class);

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Existing type record profile rows read active 1. updateFromVersion21 later deletes only the
     * rows whose active was set to 0 afterwards.
     */
    static void updateFromVersion20(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // type record profiles
        database.execSQL("ALTER TABLE `type_record_profiles` ADD COLUMN `active` SMALLINT NOT NULL default 1");

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Lets a zone reference a section, removes inactive type record profiles and drops the site
     * link tables. Only the zone column is guarded.
     */
    static void updateFromVersion21(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // add section to Zone
        try {
            // Guarded so a zone table that already has section_id still lets the deletes and drops
            // below run.
            database.execSQL("ALTER TABLE `zone` ADD COLUMN `section_id` BIGINT NULL");
        } catch (Exception e) {
            mLogger.debug("section_id already exists on table zone",
                    new PlatformException(20, "section_id already exists on table zone", e));
        }

        // remove inactive type record profiles and the site link tables
        database.execSQL("DELETE FROM `type_record_profiles` where `active` = 0");

        // The delete just before relies on the active column from updateFromVersion20. DROP TABLE
        // without IF EXISTS throws on a missing table, so each of these eight tables must exist
        // for the step to reach onUpgrade; site_things comes from updateFromVersion9.
        database.execSQL("DROP TABLE `site_users`");
        database.execSQL("DROP TABLE `site_suppliers`");
        database.execSQL("DROP TABLE `site_type_records`");
        database.execSQL("DROP TABLE `site_documents`");
        database.execSQL("DROP TABLE `site_feedstocks`");
        database.execSQL("DROP TABLE `site_meals`");
        database.execSQL("DROP TABLE `site_residuals`");
        database.execSQL("DROP TABLE `site_things`");

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Existing frequences get position 0.
     */
    static void updateFromVersion22(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // add position to frequence
        database.execSQL("ALTER TABLE `frequence` ADD COLUMN `position` INTEGER NOT NULL default 0");

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Rebuilds surface so that zone_id, frequence_id, name, active and id are all NOT NULL.
     */
    static void updateFromVersion23(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // rebuild surface table
        database.execSQL("ALTER TABLE `surface` RENAME TO `tmp_surface`");
        // Any surface with NULL in a NOT NULL column makes the copy below fail. The old table must
        // also already have a frequence_id column for the SELECT to succeed.
        database.execSQL("CREATE TABLE `surface` (`zone_id` BIGINT NOT NULL ,`frequence_id` BIGINT NOT NULL , `description` TEXT, `name` VARCHAR NOT NULL , `active` SMALLINT NOT NULL, `id` BIGINT NOT NULL ,  PRIMARY KEY (`id`) )");
        database.execSQL("INSERT INTO `surface` (`zone_id`, `frequence_id`, `description`, `name`, `active`, `id`) SELECT `zone_id`, `frequence_id`, `description`, `name`, `active`, `id` FROM tmp_surface");
        database.execSQL("DROP TABLE `tmp_surface`");

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Guarded so a controlresponse table that already has ctrl_element_id still moves on to the
     * next version.
     */
    static void updateFromVersion24(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // Controlresponse / addCtrlElement
        try {
            database.execSQL("ALTER TABLE `controlresponse` ADD COLUMN `ctrl_element_id` BIGINT NULL");
        } catch (Exception e) {
            mLogger.debug("ctrl_element_id already exists on table controlresponse",
                    new PlatformException(20, "ctrl_element_id already exists on table controlresponse", e));
        }

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * The table is still called elementlist here; updateFromVersion40 renames it to element_list.
     */
    static void updateFromVersion25(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // Elementlist / addDescription
        try {
            database.execSQL("ALTER TABLE elementlist ADD COLUMN `description` TEXT NULL");
        } catch (Exception e) {
            mLogger.debug("description already exists on table elementlist",
                    new PlatformException(20, "description already exists on table elementlist", e));
        }

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Guarded because feedstock may already carry editedDate; if so, the catch logs it and the
     * step moves on.
     */
    static void updateFromVersion26(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // Feedstock / addEditeDate
        try {
            database.execSQL("ALTER TABLE `feedstock` ADD COLUMN `editedDate` VARCHAR NULL");
        } catch (Exception e) {
            mLogger.debug("editedDate already exists on table feedstock",
                    new PlatformException(20, "editedDate already exists on table feedstock", e));
        }

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * All four new columns are nullable, so existing type controls and type records read NULL
     * until values are written.
     */
    static void updateFromVersion27(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // TypeControl
        database.execSQL("ALTER TABLE `typecontrol` ADD COLUMN `formula` TEXT NULL");
        database.execSQL("ALTER TABLE `typecontrol` ADD COLUMN `result` TEXT NULL");
        database.execSQL("ALTER TABLE `typecontrol` ADD COLUMN `comparison` TEXT NULL");

        // TypeRecord
        database.execSQL("ALTER TABLE `typerecord` ADD COLUMN `multiInput` SMALLINT NULL");

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Moves element and controlelement to a local idOnTablet key, with the old id stored as
     * idOnServer. It moves non-conformity data from record columns and record_actions_correctives
     * into nc_interne and nc_interne_actions_correctives, links records to them and adds
     * validate_by. The two re-key blocks are guarded, so a schema that was already re-keyed skips
     * them.
     */
    static void updateFromVersion28(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // Elements
        try {
            // The query only checks that element still has an id column. If it fails, the catch
            // skips the whole block, including the rename.
            database.rawQuery("SELECT id from element", null);
            database.execSQL("ALTER TABLE `element` RENAME TO `tmp_element`");
            // The rename freed the name element, so this builds the mapped Element table fresh.
            TableUtils.createTableIfNotExists(connectionSource, Element.class);
            // The old id becomes idOnServer. idOnTablet is left out of the list, so the new table
            // supplies it.
            database.execSQL("INSERT INTO `element` (`client_id`, `description`, `dlc_secondaire`, `editedDate`, `element_list_id`,`tolerance`,`label`, `max_value`, `min_value`, `active`, `idOnServer`) " +
                    "SELECT `client_id`, `description`, `dlc_secondaire`, `editedDate`, `element_list_id`, `tolerance`,`label`, `max_value`, `min_value`, `active`, `id` FROM tmp_element");
            // Translates each record's element_id from a server id to the new local id. A record
            // holding 57 gets the idOnTablet of the element whose idOnServer is 57, say 3. A value
            // that matches no element, or a NULL, ends as NULL because the subquery returns no
            // row.
            database.execSQL("UPDATE `record` SET `element_id` = ( SELECT `idOnTablet` FROM element WHERE element.idOnServer = record.element_id)");
            database.execSQL("DROP TABLE `tmp_element`");
        } catch (Exception e) {
            mLogger.debug("Table element already updated",
                    new PlatformException(20, "Table element already updated", e));
        }
        // Applies the same probe, rename, rebuild and copy to controlelement.
        // controlresponse.ctrl_element_id is translated from server id to idOnTablet the same way.
        try {
            // ControlElement
            database.rawQuery("SELECT id from controlelement", null);
            database.execSQL("ALTER TABLE `controlelement` RENAME TO `tmp_controlelement`");
            TableUtils.createTableIfNotExists(connectionSource, ControlElement.class);
            database.execSQL("INSERT INTO `controlelement` (`client_id`, `ctrl_element_list_id`, `description`, `label`, `active`, `idOnServer`) " +
                    "SELECT `client_id`, `ctrl_element_list_id`, `description`, `label`, `active`, `id` FROM tmp_controlelement");
            database.execSQL("UPDATE `controlresponse` SET `ctrl_element_id` = ( SELECT `idOnTablet` FROM controlelement WHERE controlelement.idOnServer = controlresponse.ctrl_element_id)");
            database.execSQL("DROP TABLE `tmp_controlelement`");
        } catch (Exception e) {
            mLogger.debug("Table ctrlelement already updated",
                    new PlatformException(20, "Table ctrlelement already updated", e));
        }

        //NC Interne
        TableUtils.createTableIfNotExists(connectionSource, NCInterne.class);
        // The create just before ensures nc_interne exists, so this rename cannot fail on a
        // missing table. The old rows stay in tmp_nc_interne, which gains a record_id used only
        // for matching during this step.
        database.execSQL("ALTER TABLE `nc_interne` RENAME TO `tmp_nc_interne`");
        database.execSQL("ALTER TABLE `tmp_nc_interne` ADD COLUMN `record_id` BIGINT NULL");

        //NC Interne Actions Correctives
        TableUtils.createTableIfNotExists(connectionSource, NCInterneActionCorrectives.class);
        // The link table is handled the same way: ensured, renamed and given a temporary
        // record_id.
        database.execSQL("ALTER TABLE `nc_interne_actions_correctives` RENAME TO `tmp_nc_interne_actions_correctives`");
        database.execSQL("ALTER TABLE `tmp_nc_interne_actions_correctives` ADD COLUMN `record_id` BIGINT NULL");

        // Creates one non-conformity per record that has a treatment state or corrective action
        // text. correctiveActions becomes other_actions, and the record's idOnTablet becomes
        // record_id, the key every later match uses.
        database.execSQL("INSERT INTO `tmp_nc_interne` (`other_actions`, `treatment`, `treatment_state_id`, `record_id` ) SELECT " +
                "`correctiveActions`, `treatment`, `treatment_state_id`, `idOnTablet` FROM record where treatment_state_id is not null OR correctiveActions is not null");

        try {
            // Records that have corrective action links but no non-conformity yet get an empty one
            // carrying only record_id. DISTINCT gives one row per record even when it has several
            // links. The whole block is skipped if record_actions_correctives is absent.
            database.execSQL("INSERT INTO `tmp_nc_interne` (`record_id` ) SELECT distinct `record_id` FROM record_actions_correctives where record_id not in (select record_id from tmp_nc_interne)");
            database.execSQL("INSERT INTO `tmp_nc_interne_actions_correctives` (`record_id`, `action_corrective_id`, `id` ) SELECT " +
                    "`record_id`, `action_corrective_id`, `id` FROM record_actions_correctives");

            // Points each link at its non-conformity. A link with record_id 12 gets the idOnTablet
            // of the tmp_nc_interne row whose record_id is 12, or NULL if there is none.
            database.execSQL("UPDATE `tmp_nc_interne_actions_correctives` SET `nc_interne_id` =  (SELECT `idOnTablet` FROM tmp_nc_interne where tmp_nc_interne.record_id = tmp_nc_interne_actions_correctives.record_id )");
        } catch (Exception e) {
            mLogger.debug("Table record_actions_correctives already updated",
                    new PlatformException(20, "Table record_actions_correctives already updated", e));
        }

        // record
        database.execSQL("ALTER TABLE `record` ADD COLUMN `nc_interne_id` BIGINT NULL");
        // Back-links each record to its non-conformity by matching tmp_nc_interne.record_id to
        // record.idOnTablet. Records without one get NULL.
        database.execSQL("UPDATE `record` SET `nc_interne_id` =  (SELECT `idOnTablet` FROM tmp_nc_interne where tmp_nc_interne.record_id = record.idOnTablet )");

        // Re-create New tables with new structure
        TableUtils.createTableIfNotExists(connectionSource, NCInterne.class);
        // The rename freed the name, so the create just before builds nc_interne from the current
        // mapping. idOnTablet is copied so the ids written into record and into the links still
        // match. record_id stays behind because record now holds the link.
        database.execSQL("INSERT INTO `nc_interne` (`other_actions`, `treatment`, `treatment_state_id`, `idOnTablet` ) " +
                "SELECT `other_actions`, `treatment`, `treatment_state_id`, `idOnTablet` FROM tmp_nc_interne");

        TableUtils.createTableIfNotExists(connectionSource, NCInterneActionCorrectives.class);
        // The nc_interne_id set above travels with each link, and the temporary record_id is left
        // out.
        database.execSQL("INSERT INTO `nc_interne_actions_correctives` (`action_corrective_id`, `nc_interne_id`, `id` ) " +
                "SELECT `action_corrective_id`, `nc_interne_id`, `id` FROM tmp_nc_interne_actions_correctives");

        // If record_actions_correctives is already gone, the first statement fails, the catch logs
        // it and the drop is skipped.
        try {
            database.execSQL("SELECT id from record_actions_correctives");
            database.execSQL("DROP TABLE `record_actions_correctives`");
        } catch (Exception e) {
            mLogger.debug("Table record_actions_correctives already updated",
                    new PlatformException(20, "Table record_actions_correctives already updated", e));
        }
        // The temporary tables are dropped last, after every UPDATE and INSERT that reads them.
        database.execSQL("DROP TABLE `tmp_nc_interne`");
        database.execSQL("DROP TABLE `tmp_nc_interne_actions_correctives`");

        // Record
        try {
            // Guarded so a record table that already has validate_by still lets the step finish
            // and call onUpgrade.
            database.execSQL("ALTER TABLE `record` ADD COLUMN `validate_by` INTEGER NULL");
        } catch (Exception e) {
            mLogger.debug("Table record already updated",
                    new PlatformException(20, "Table record already updated", e));
        }

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Replaces typecontrol's numeric format_control_id with a text format and then drops the
     * formatcontrol table.
     */
    static void updateFromVersion29(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // TypeControl
        database.execSQL("ALTER TABLE `typecontrol` ADD COLUMN `format` VARCHAR NULL");

        // Each statement maps one format_control_id from 1 to 20 onto a name. A row with
        // format_control_id 4 ends with 'HEURE_TEMP', and a value outside 1 to 20 leaves format
        // NULL.
        database.execSQL("UPDATE `typecontrol` SET `format` = 'TEMPERATURE' where `format_control_id` = 1");
        database.execSQL("UPDATE `typecontrol` SET `format` = 'C_NC' where `format_control_id` = 2");
        database.execSQL("UPDATE `typecontrol` SET `format` = 'ADD_DAY' where `format_control_id` = 3");
        database.execSQL("UPDATE `typecontrol` SET `format` = 'HEURE_TEMP' where `format_control_id` = 4");
        database.execSQL("UPDATE `typecontrol` SET `format` = 'PHOTO_AUDIO_TEXTE' where `format_control_id` = 5");
        database.execSQL("UPDATE `typecontrol` SET `format` = 'LIST_SURFACE' where `format_control_id` = 6");
        database.execSQL("UPDATE `typecontrol` SET `format` = 'C_NC_DATE' where `format_control_id` = 7");
        database.execSQL("UPDATE `typecontrol` SET `format` = 'DO_IT' where `format_control_id` = 8");
        database.execSQL("UPDATE `typecontrol` SET `format` = 'HOUR' where `format_control_id` = 9");
        database.execSQL("UPDATE `typecontrol` SET `format` = 'REAL_DATE' where `format_control_id` = 10");
        database.execSQL("UPDATE `typecontrol` SET `format` = 'NUMERIC' where `format_control_id` = 11");
        database.execSQL("UPDATE `typecontrol` SET `format` = 'VALIDATION_SIGNATURE' where `format_control_id` = 12");
        database.execSQL("UPDATE `typecontrol` SET `format` = 'DLC_SECONDAIRE' where `format_control_id` = 13");
        database.execSQL("UPDATE `typecontrol` SET `format` = 'CONTROL_ELEMENT' where `format_control_id` = 14");
        database.execSQL("UPDATE `typecontrol` SET `format` = 'CONTROL_ELEMENT_MULTIPLE' where `format_control_id` = 15");
        database.execSQL("UPDATE `typecontrol` SET `format` = 'MINUS_DAY' where `format_control_id` = 16");
        database.execSQL("UPDATE `typecontrol` SET `format` = 'NUMERIC_UNITE' where `format_control_id` = 17");
        database.execSQL("UPDATE `typecontrol` SET `format` = 'ADD_MORE_DAY' where `format_control_id` = 18");
        database.execSQL("UPDATE `typecontrol` SET `format` = 'DURATION' where `format_control_id` = 19");
        database.execSQL("UPDATE `typecontrol` SET `format` = 'FORMULA' where `format_control_id` = 20");

        // The rebuild leaves format_control_id behind. The mapped TypeControl table receives only
        // the listed columns, each of which must exist in both tables.
        database.execSQL("ALTER TABLE `typecontrol` RENAME TO `tmp_typecontrol`");
        TableUtils.createTableIfNotExists(connectionSource, TypeControl.class);
        database.execSQL("INSERT INTO `typecontrol` (`comparison`, `ctrl_element_list_id`, `creationDate`, `description`, `format`, `formula`, `icon`, `typeRecord_id`, `tolerance`, `maxValue`, `minValue`, `name`, `result`, `printableName`, `printable`, `position`, `mandatory`, `id`, `active`) " +
                "SELECT `comparison`, `ctrl_element_list_id`, `creationDate`, `description`, `format`, `formula`, `icon`, `typeRecord_id`, `tolerance`, `maxValue`, `minValue`, `name`, `result`, `printableName`, `printable`, `position`, `mandatory`, `id`, `active` FROM tmp_typecontrol");
        database.execSQL("DROP TABLE `tmp_typecontrol`");

        // Unguarded: the step throws here if formatcontrol does not exist.
        database.execSQL("DROP TABLE `formatcontrol`");

        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Seeds three type response rows with fixed ids. All three share one try block, so if the
     * first insert fails, the other two are not attempted.
     */
    static void updateFromVersion30(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        try {
            database.execSQL("INSERT INTO `typeresponse` (`label`, `id`) VALUES ('FORMULA_FORMULA', 13)");
            database.execSQL("INSERT INTO `typeresponse` (`label`, `id`) VALUES ('FORMULA_RESULT', 14)");
            database.execSQL("INSERT INTO `typeresponse` (`label`, `id`) VALUES ('FORMULA_COMPARISON', 15)");
        } catch (Exception e) {
            mLogger.debug("insert new formula type response",
                    new PlatformException(20, "insert new formula type response", e));
        }

        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Existing records read updated 0. updateFromVersion35 later sets it to 1 for a fixed list.
     */
    static void updateFromVersion31(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // Record
        database.execSQL("ALTER TABLE `record` ADD COLUMN `updated` SMALLINT NOT NULL DEFAULT 0");

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Creates the file table and adds file references to controlresponse and nc_interne, all
     * inside one try block. If any statement fails, the ones after it are skipped; for example, an
     * existing file_id column leaves nc_interne without the new file columns.
     */
    static void updateFromVersion32(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        try {
            TableUtils.createTableIfNotExists(connectionSource, File.class);

// ControlResponse
            database.execSQL("ALTER TABLE `controlresponse` ADD COLUMN `file_id` INTEGER NULL");

            // NCInterne
            database.execSQL("ALTER TABLE `nc_interne` ADD COLUMN `file1_id` INTEGER NULL");
            database.execSQL("ALTER TABLE `nc_interne` ADD COLUMN `file2_id` INTEGER NULL");
            database.execSQL("ALTER TABLE `nc_interne` ADD COLUMN `file3_id` INTEGER NULL");
        } catch (Exception e) {
            mLogger.debug("insert new ncInterne fields",
                    new PlatformException(20, "insert new ncInterne Fields", e));
        }

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Seeds record state 10, then moves matching records into it.
     */
    static void updateFromVersion33(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {

        try {
            database.execSQL("INSERT INTO `recordstate` (`label`, `id`) VALUES ('Non Conformité avec ncInterne', 10)");
        } catch (Exception e) {
            mLogger.debug("insert new state of record",
                    new PlatformException(20, "insert new state of record", e));
        }

        // Runs even if the insert above failed. A record with state_id 1 and nc_interne_id 5 moves
        // to 10, while one with nc_interne_id NULL stays in state 1.
        database.execSQL("update record set state_id = 10 where state_id = 1 and nc_interne_id is not null");

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    static void updateFromVersion34(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {

        try {
            // CREATE INDEX without IF NOT EXISTS fails on an existing index. The catch then logs a
            // message with no exception attached.
            database.execSQL("CREATE INDEX eezy_error_idOnServer_idx ON eezyerror(idOnServer)");
        } catch (Exception e) {
            mLogger.debug("INDEX eezy_error_idOnServer_idx already exists");
        }

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    static void updateFromVersion35(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {

        // Sets updated = 1 on the records whose idOnServer is in this fixed list. Ids that are
        // absent from the table match nothing, so the number of rows changed may be anywhere from
        // zero to the size of the list.
        database.execSQL("update record set updated = 1 " +
                "where idOnServer in ( " +
                "652241, 652242, 652562, 652563, " +
                "652564, 652565, 652566, 652568, " +
                "652578, 652579, 652581, 652582, " +
                "652583, 652584, 652585, 652592, " +
                "652594, 652595, 652597, 652602, " +
                "652603, 652713, 652714, 652715, " +
                "652716, 652721, 652732, 652733, " +
                "652734, 652735, 652736, 652737, " +
                "653609, 653610, 653611, 653612, " +
                "653613, 653614, 653615, 653616, " +
                "653617, 653618, " +
                "655529, " +
                "658314" +
                ")");

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    static void updateFromVersion36(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        //ElementList
        database.execSQL("ALTER TABLE `elementlist` ADD COLUMN `searchable` TINYINT NOT NULL DEFAULT 0");
        // Every code outside the four listed becomes searchable. A list with code 'FEEDSTOCK'
        // keeps 0, while one with code '' becomes 1.
        database.execSQL("UPDATE `elementlist` SET `searchable` = 1 WHERE `code` NOT IN ('FEEDSTOCK','ZONE_STANDARD','ZONE_STOCKAGE','FREQUENCE')");

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Adds showAllElement with default 0 to typerecord and tries to add a 'Mobile' zone type,
     * logging instead of failing if the insert is refused.
     */
    static void updateFromVersion37(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        //TypeRecord
        database.execSQL("ALTER TABLE `typerecord` ADD COLUMN `showAllElement` TINYINT NOT NULL DEFAULT 0");

        try {
            database.execSQL("INSERT INTO `typezone` (`label`) VALUES ('Mobile')");
        } catch (Exception e) {
            mLogger.debug("insert new type of zone",
                    new PlatformException(20, "insert new type of zone", e));
        }

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Column and row share one try block, so if section_id already exists on controlresponse, the
     * SECTION type response is not inserted.
     */
    static void updateFromVersion38(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        try {
            database.execSQL("ALTER TABLE `controlresponse` ADD COLUMN `section_id` BIGINT NULL");

            database.execSQL("INSERT INTO `typeresponse` (`label`, `id`) VALUES ('SECTION', 16)");
        } catch (Exception e) {
            mLogger.debug("insert new type of response",
                    new PlatformException(20, "insert new type of response", e));
        }

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    static void updateFromVersion39(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        //Frequence
        database.execSQL("ALTER TABLE `frequence` ADD COLUMN `label_short` VARCHAR NULL");
        // Existing frequences get main 0.
        database.execSQL("ALTER TABLE `frequence` ADD COLUMN `main` TINYINT NOT NULL DEFAULT 0");

        // Only the three listed codes get a short label. A frequence with any other code keeps
        // label_short NULL.
        database.execSQL("UPDATE `frequence` SET `label_short` = 'M' WHERE `code` = 'MENSUEL'");
        database.execSQL("UPDATE `frequence` SET `label_short` = 'H' WHERE `code` = 'HEBDOMADAIRE'");
        database.execSQL("UPDATE `frequence` SET `label_short` = 'Q' WHERE `code` = 'QUOTIDIEN'");

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Renames eighteen tables to underscore names. The renames are unguarded, so each old name
     * must exist and no new name may already be taken. Every later step uses the new names.
     */
    static void updateFromVersion40(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        database.execSQL("ALTER TABLE `geddocument` RENAME TO `ged_document`");

        database.execSQL("ALTER TABLE `eezyerror` RENAME TO `eezy_error`");

        database.execSQL("ALTER TABLE `gedtopic` RENAME TO `ged_topic`");

        database.execSQL("ALTER TABLE `typerecord` RENAME TO `type_record`");
        database.execSQL("ALTER TABLE `typecontrol` RENAME TO `type_control`");

        database.execSQL("ALTER TABLE `recordstate` RENAME TO `record_state`");

        database.execSQL("ALTER TABLE `anomalysheet` RENAME TO `anomaly_sheet`");

        database.execSQL("ALTER TABLE `elementlist` RENAME TO `element_list`");

        database.execSQL("ALTER TABLE `typezone` RENAME TO `type_zone`");

        database.execSQL("ALTER TABLE `sitetype` RENAME TO `site_type`");

        database.execSQL("ALTER TABLE `sitesgrouping` RENAME TO `sites_grouping`");

        database.execSQL("ALTER TABLE `controlstate` RENAME TO `control_state`");

        database.execSQL("ALTER TABLE `anomalyreason` RENAME TO `anomaly_reason`");

        database.execSQL("ALTER TABLE `controlresponse` RENAME TO `control_response`");

        // The control element tables take the ctrl_ prefix instead of control.
        database.execSQL("ALTER TABLE `controlelementlist` RENAME TO `ctrl_element_list`");
        database.execSQL("ALTER TABLE `controlelement` RENAME TO `ctrl_element`");

        database.execSQL("ALTER TABLE `typeresponse` RENAME TO `type_response`");

        database.execSQL("ALTER TABLE `typeanomalyreason` RENAME TO `type_anomaly_reason`");

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * The four columns are nullable with no default, so existing type records read NULL.
     */
    static void updateFromVersion41(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {

        //TypeRecord
        database.execSQL("ALTER TABLE `type_record` ADD COLUMN `control_time` VARCHAR");
        database.execSQL("ALTER TABLE `type_record` ADD COLUMN `start_temperature` DOUBLE");
        database.execSQL("ALTER TABLE `type_record` ADD COLUMN `stop_temperature` DOUBLE");
        database.execSQL("ALTER TABLE `type_record` ADD COLUMN `category_id` BIGINT");

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Gives record the same control_time and temperature columns that updateFromVersion41 gave
     * type_record, all NULL for existing records.
     */
    static void updateFromVersion42(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        //Record
        database.execSQL("ALTER TABLE `record` ADD COLUMN `control_time` VARCHAR");
        database.execSQL("ALTER TABLE `record` ADD COLUMN `start_temperature` DOUBLE");
        database.execSQL("ALTER TABLE `record` ADD COLUMN `stop_temperature` DOUBLE");

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Uses type_response, the name given in updateFromVersion40. The failure of this fixed-id
     * insert is logged rather than thrown.
     */
    static void updateFromVersion43(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        try {
            database.execSQL("INSERT INTO `type_response` (`label`, `id`) VALUES ('THRESHOLD', 17)");
        } catch (Exception e) {
            mLogger.debug("insert new type of response",
                    new PlatformException(20, "insert new type of response", e));
        }

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }

    /** Add here code relative to upgrade  ***/
    static void updateFromVersion46(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {

        // continue
        databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
    }
}
