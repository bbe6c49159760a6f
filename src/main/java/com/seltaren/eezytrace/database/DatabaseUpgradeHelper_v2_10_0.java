/*
 * Upgrades the app's SQLite schema one version step at a time, with one static step for each
 * version from 78 through 94. Most steps run raw SQL on the SQLiteDatabase; one also creates a
 * table through ORMLite. Every step applies its changes and then calls dbHelper.onUpgrade with
 * oldVersion + 1 and the same newVersion, so the steps run as a nested chain and later steps rely
 * on the tables that earlier ones renamed or built. Changing a column's name or removing a column
 * goes through a rename-to-tmp, create, copy and drop sequence, and the indexes are rebuilt
 * afterwards. Data fixes read rows through a Cursor and write back with ContentValues, filling in
 * random UUIDs, synchro parameters, zone flags and file paths.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.enums.EnumTypeFile;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.intern.SynchroParam;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.UUID;

/**
 * Holds only static code: the package-private upgrade steps plus two private helpers,
 * addSynchroParam and setUuidValue. The only state outside a single call is the shared logger.
 */
public final class DatabaseUpgradeHelper_v2_10_0 {

    /**
     * Used only in the steps whose ALTER TABLE may fail without stopping the upgrade, to record
     * the swallowed exception at debug level.
     */
    private final static Logger mLogger = Logger.getLogger(DatabaseUpgradeHelper_v2_10_0.class);


    /**
     * Reworks the schema at version 78. It renames the snake_case id columns of the three
     * *_section link tables, moves the core tables under a core_ prefix, and adds an active flag
     * to client, site, ged and ged_topic. It then adds uuid columns to the record-related tables,
     * creates the synchro parameter table and seeds it from unsynced local data.
     */
    static void updateFromVersion78(DatabaseHelper dbHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        // No default is given, so every existing anomaly_reason row gets NULL in the new column.
        db.execSQL("ALTER TABLE `anomaly_reason` ADD COLUMN `client_id` BIGINT");

        // MEALS SECTION
        db.execSQL("ALTER TABLE `meals_section"
                + "` RENAME TO `tmp_meals_section"
                + "`");
        // In this file ALTER TABLE only renames tables or adds columns. To turn id_on_server and
        // id_on_tablet into idOnServer and idOnTablet, the rows are therefore moved into a freshly
        // created table.
        db.execSQL("CREATE TABLE `meals_section"
                + "` (`idOnServer` BIGINT, `idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, `meals_id` BIGINT, `section_id` BIGINT, `active` SMALLINT NOT NULL)");
        // INSERT ... SELECT pairs columns by position, so id_on_server feeds idOnServer and
        // id_on_tablet feeds idOnTablet. Example: the old row (id_on_server NULL, id_on_tablet 4,
        // meals_id 2) arrives as (idOnServer NULL, idOnTablet 4, meals_id 2), so the tablet ids
        // keep their values.
        db.execSQL("INSERT INTO `meals_section"
                + "`(`idOnServer`, `idOnTablet`, `meals_id`, `section_id`, `active`) SELECT `id_on_server`, `id_on_tablet`, `meals_id`, `section_id`, `active` FROM `tmp_meals_section"
                + "`");
        db.execSQL("DROP TABLE `tmp_meals_section"
                + "`");
        // The indexes are created only after the DROP. An index keeps its name when its table is
        // renamed and goes away only with that table, so an index with the same name created
        // before the drop would clash with it.
        db.execSQL("CREATE INDEX `meals_section_section_idx` ON `meals_section` ( `section_id` )");
        db.execSQL("CREATE INDEX `meals_section_meals_idx` ON `meals_section` ( `meals_id` )");
        db.execSQL("CREATE INDEX `meals_section_id_idx` ON `meals_section` ( `idOnTablet` )");
        db.execSQL("CREATE INDEX `meals_section_active_idx` ON `meals_section` ( `active` )");

        // RESIDUAL SECTION
        db.execSQL("ALTER TABLE `residual_section"
                + "` RENAME TO `tmp_residual_section"
                + "`");
        // Same column renaming as meals_section, keyed by residual_id instead of meals_id. The
        // active flag keeps its NOT NULL constraint, so an old row with NULL active would make the
        // copy below fail.
        db.execSQL("CREATE TABLE `residual_section"
                + "` (`idOnServer` BIGINT, `idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, `residual_id` BIGINT, `section_id` BIGINT, `active` SMALLINT NOT NULL)");
        db.execSQL("INSERT INTO `residual_section"
                + "`(`idOnServer`, `idOnTablet`, `residual_id`, `section_id`, `active`) SELECT `id_on_server`, `id_on_tablet`, `residual_id`, `section_id`, `active` FROM `tmp_residual_section"
                + "`");
        db.execSQL("DROP TABLE `tmp_residual_section"
                + "`");
        db.execSQL("CREATE INDEX `residual_section_section_idx` ON `residual_section` ( `section_id` )");
        db.execSQL("CREATE INDEX `residual_section_residual_idx` ON `residual_section` ( `residual_id` )");
        db.execSQL("CREATE INDEX `residual_section_id_idx` ON `residual_section` ( `idOnTablet` )");
        db.execSQL("CREATE INDEX `residual_section_active_idx` ON `residual_section` ( `active` )");

        //THING SECTION
        db.execSQL("ALTER TABLE `thing_section"
                + "` RENAME TO `tmp_thing_section"
                + "`");
        db.execSQL("CREATE TABLE `thing_section"
                + "` (`idOnServer` BIGINT, `idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, `thing_id` BIGINT, `section_id` BIGINT, `active` SMALLINT NOT NULL)");
        // Copies thing_section rows by position. Column order in the select list must follow the
        // insert list exactly, or values would land in the wrong columns without any error.
        db.execSQL("INSERT INTO `thing_section"
                + "`(`idOnServer`, `idOnTablet`, `thing_id`, `section_id`, `active`) SELECT `id_on_server`, `id_on_tablet`, `thing_id`, `section_id`, `active` FROM `tmp_thing_section"
                + "`");
        db.execSQL("DROP TABLE `tmp_thing_section"
                + "`");
        db.execSQL("CREATE INDEX `thing_section_thing_idx` ON `thing_section` ( `thing_id` )");
        db.execSQL("CREATE INDEX `thing_section_section_idx` ON `thing_section` ( `section_id` )");
        db.execSQL("CREATE INDEX `thing_section_id_idx` ON `thing_section` ( `idOnTablet` )");
        db.execSQL("CREATE INDEX `thing_section_active_idx` ON `thing_section` ( `active` )");

        /*** CORE ***/
        db.execSQL("ALTER TABLE `client"
                + "` RENAME TO `tmp_client"
                + "`");
        // client is rebuilt rather than just renamed because core_client gains a NOT NULL active
        // column. The id stays a plain BIGINT primary key, so the copied ids are kept as they are.
        db.execSQL("CREATE TABLE `core_"
                + "client"
                + "` (`id` BIGINT PRIMARY KEY, `code` VARCHAR NOT NULL, `name` VARCHAR NOT NULL, `description` TEXT, `active` SMALLINT NOT NULL)");
        // The literal 1 in the select list fills active, so every migrated client starts out
        // active.
        db.execSQL("INSERT INTO `core_"
                + "client"
                + "`(`id`, `code`, `name`, `description`, `active`) SELECT `id`, `code`, `name`, `description`, 1 FROM `tmp_client"
                + "`");
        db.execSQL("DROP TABLE `tmp_client"
                + "`");
        db.execSQL("CREATE INDEX `client_id_idx` ON `core_client` ( `id` )");

        // Tables whose columns do not change are only renamed into the core_ prefix. The rename
        // keeps their rows and indexes in place.
        db.execSQL("ALTER TABLE `profile"
                + "` RENAME TO `core_"
                + "profile"
                + "`");

        db.execSQL("ALTER TABLE `profile_right"
                + "` RENAME TO `core_"
                + "profile_right"
                + "`");

        db.execSQL("ALTER TABLE `rights"
                + "` RENAME TO `core_"
                + "rights"
                + "`");

        db.execSQL("ALTER TABLE `section"
                + "` RENAME TO `core_"
                + "section"
                + "`");

        db.execSQL("ALTER TABLE `site"
                + "` RENAME TO `tmp_site"
                + "`");
        // site is rebuilt to add a NOT NULL active column. code, name and site_type_id are NOT
        // NULL in the new table, so an old site row with NULL in any of them makes the copy fail.
        db.execSQL("CREATE TABLE `core_"
                + "site"
                + "` (`client_id` BIGINT NOT NULL, `code` VARCHAR NOT NULL, `description` TEXT, `site_father_id` BIGINT, `group_id` BIGINT, `name` VARCHAR NOT NULL, `site_type_id` INTEGER NOT NULL, `revision` BIGINT, `id` BIGINT NOT NULL PRIMARY KEY, `calendar_id` BIGINT, `active` SMALLINT NOT NULL)");
        // As with clients, every copied site receives active = 1 from the literal in the select
        // list. All other columns are copied unchanged, in the order they are listed.
        db.execSQL("INSERT INTO `core_"
                + "site"
                + "` (`client_id`, `code`, `description`, `site_father_id`, `group_id`, `name`, `site_type_id`, `revision`, `id`, `calendar_id`, `active`) SELECT `client_id`, `code`, `description`, `site_father_id`, `group_id`, `name`, `site_type_id`, `revision`, `id`, `calendar_id`, 1 FROM `tmp_site"
                + "`");
        db.execSQL("DROP TABLE `tmp_site"
                + "`");
        db.execSQL("CREATE INDEX `site_id_idx` ON `core_site` ( `id` )");

        // Step 89 adds an active column to core_sites_grouping, so it relies on this rename having
        // run first.
        db.execSQL("ALTER TABLE `sites_grouping"
                + "` RENAME TO `core_"
                + "sites_grouping"
                + "`");

        // Step 79 adds columns to core_tablet, which exists under that name only after this
        // rename.
        db.execSQL("ALTER TABLE `tablet"
                + "` RENAME TO `core_"
                + "tablet"
                + "`");

        db.execSQL("ALTER TABLE `user"
                + "` RENAME TO `core_"
                + "user"
                + "`");

        db.execSQL("ALTER TABLE `user_right"
                + "` RENAME TO `core_"
                + "user_right"
                + "`");

        db.execSQL("ALTER TABLE `user_section"
                + "` RENAME TO `core_"
                + "user_section"
                + "`");

        db.execSQL("ALTER TABLE `ged"
                + "` RENAME TO `tmp_ged"
                + "`");
        // ged is rebuilt here with an active flag, and step 93 later drops ged, ged_topic and
        // ged_document altogether.
        db.execSQL("CREATE TABLE `ged"
                + "` (`description` TEXT, `dirname` VARCHAR NOT NULL, `name` VARCHAR NOT NULL, `isHelp` SMALLINT NOT NULL, `id` BIGINT NOT NULL PRIMARY KEY, `active` SMALLINT NOT NULL)");
        // isHelp is NOT NULL in the new table, so old rows must already hold a value there for the
        // copy to succeed. Each copied row is marked active with the literal 1.
        db.execSQL("INSERT INTO `ged"
                + "` (`description`, `dirname`, `name`, `isHelp`, `id`, `active`) SELECT `description`, `dirname`, `name`, `isHelp`, `id`, 1 FROM `tmp_ged"
                + "`");
        db.execSQL("DROP TABLE `tmp_ged"
                + "`");
        db.execSQL("CREATE INDEX `ged_id_idx` ON `ged` ( `id` )");

        db.execSQL("ALTER TABLE `ged_topic"
                + "` RENAME TO `tmp_ged_topic"
                + "`");
        db.execSQL("CREATE TABLE `ged_topic"
                + "` (`description` TEXT, `dirname` VARCHAR NOT NULL, `ged_id` BIGINT NOT NULL, `name` VARCHAR NOT NULL, `id` BIGINT NOT NULL PRIMARY KEY, `active` SMALLINT NOT NULL)");
        // ged_id is NOT NULL in the new ged_topic, so every old topic must point at a ged row id
        // for the copy to succeed.
        db.execSQL("INSERT INTO `ged_topic"
                + "` (`description`, `dirname`, `ged_id`, `name`, `id`, `active`) SELECT `description`, `dirname`, `ged_id`, `name`, `id`, 1 FROM `tmp_ged_topic"
                + "`");
        db.execSQL("DROP TABLE `tmp_ged_topic"
                + "`");
        db.execSQL("CREATE INDEX `ged_topic_id_idx` ON `ged_topic` ( `id` )");
        db.execSQL("CREATE INDEX `ged_topic_ged_idx` ON `ged_topic` ( `ged_id` )");

        // Each table named here must exist under that name at this point, so core_file is named as
        // it already stands. The boolean is false only for nc_interne_actions_correctives,
        // anomaly_sheet_reason and the three link tables. Steps 82 and 88 later assign random
        // values to rows whose uuid is still NULL.
        dbHelper.addUuidColumn(db, "record", true);
        dbHelper.addUuidColumn(db, "control", true);
        dbHelper.addUuidColumn(db, "control_response", true);
        dbHelper.addUuidColumn(db, "nc_interne", true);
        dbHelper.addUuidColumn(db, "nc_interne_actions_correctives", false);
        dbHelper.addUuidColumn(db, "anomaly_sheet", true);
        dbHelper.addUuidColumn(db, "anomaly_sheet_reason", false);
        dbHelper.addUuidColumn(db, "ctrl_element", true);
        dbHelper.addUuidColumn(db, "eezy_error", true);
        dbHelper.addUuidColumn(db, "element", true);
        dbHelper.addUuidColumn(db, "core_file", true);
        dbHelper.addUuidColumn(db, "meals", true);
        dbHelper.addUuidColumn(db, "residual", true);
        dbHelper.addUuidColumn(db, "thing", true);

        // The uuid columns of the three link tables are added after the rebuilds above. Added
        // before them, they would be lost, because the new CREATE TABLE statements for these
        // tables list no uuid.
        dbHelper.addUuidColumn(db, "meals_section", false);
        dbHelper.addUuidColumn(db, "residual_section", false);
        dbHelper.addUuidColumn(db, "thing_section", false);
        dbHelper.addUuidColumn(db, "product_tracking", true);

        // createTableIfNotExists does not fail when the table is already there. This call and the
        // zone.updated column below must both be in place before addSynchroParam runs, since it
        // inserts into intern_synchro_param and sets zone.updated.
        TableUtils.createTableIfNotExists(connectionSource, SynchroParam.class);
        // The NOT NULL column needs a default so that existing zones can receive it. Every zone
        // starts at 0, and addSynchroParam then raises some zones to 1.
        db.execSQL("ALTER TABLE `zone"
                + "` ADD COLUMN `updated` SMALLINT NOT NULL DEFAULT 0");
        addSynchroParam(db);

        // Continues the chain one version higher with newVersion unchanged. Because each step
        // calls back from inside itself, the calls nest and the stack grows with every version
        // crossed.
        dbHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Records which unsynced modules each unsynced record points at. Five queries pair record with
     * meals, residual, thing and element, and with ctrl_element through control and
     * control_response; they keep only pairs where both sides have a NULL idOnServer. Each pair
     * becomes one intern_synchro_param row holding the type name, the module's idOnTablet as
     * param_id and the record's idOnTablet as record_id. A sixth query sets updated on the zones
     * of some of those records.
     */
    private static void addSynchroParam(SQLiteDatabase db) {
        long typeId;
        long moduleId;
        ContentValues values;
        // Example: record 12 with meals_id 5, where neither row has an idOnServer, yields (12, 5)
        // and so the row param_type MEALS, param_id 5, record_id 12. If meal 5 already has a
        // server id, the join filter drops the pair.
        String sql = "select r.idOnTablet, m.idOnTablet from record r, meals m where r.meals_id = m.idOnTablet and r.idOnServer is null and m.idOnServer is null;";
        Cursor cur = db.rawQuery(sql, null);

        // The count check skips the loop when the result is empty. The cursor is closed in both
        // cases before cur is reassigned to the next query.
        if (cur.getCount() > 0) {

            cur.moveToFirst();
            while (!cur.isAfterLast()) {

                // Column 0 is the record's idOnTablet, and a NULL there skips the row. typeId
                // receives that record id and moduleId the joined module's idOnTablet.
                if (!cur.isNull(0)) {
                    typeId = cur.getLong(0);
                    moduleId = cur.getLong(1);

                    values = new ContentValues();
                    // param_type stores the enum constant's name() text, so the stored value
                    // matches the constant's identifier rather than any display form.
                    values.put("param_type", SynchroParam.EnumSynchroParamType.MEALS.name());
                    values.put("param_id", moduleId);
                    values.put("record_id", typeId);
                    db.insert("intern_synchro_param", null, values);
                }//end if

                cur.moveToNext();
            }//end while
        }
        cur.close();

        // Same pattern for residual through record.residual_id. Rows are tagged RESIDUAL, and cur
        // is reused after the previous cursor has been closed.
        sql = "select r.idOnTablet, m.idOnTablet from record r, residual m where r.residual_id = m.idOnTablet and r.idOnServer is null and m.idOnServer is null;";
        cur = db.rawQuery(sql, null);

        if (cur.getCount() > 0) {

            cur.moveToFirst();
            while (!cur.isAfterLast()) {

                if (!cur.isNull(0)) {
                    typeId = cur.getLong(0);
                    moduleId = cur.getLong(1);

                    values = new ContentValues();
                    values.put("param_type", SynchroParam.EnumSynchroParamType.RESIDUAL.name());
                    values.put("param_id", moduleId);
                    values.put("record_id", typeId);
                    db.insert("intern_synchro_param", null, values);
                }//end  if

                cur.moveToNext();
            }//end  while
        }
        cur.close();

        // The thing pairs come through record.thing_id and are tagged THING. A record that links
        // to several modules produces one synchro row per module type.
        sql = "select r.idOnTablet, m.idOnTablet from record r, thing m where r.thing_id = m.idOnTablet and r.idOnServer is null and m.idOnServer is null;";
        cur = db.rawQuery(sql, null);

        if (cur.getCount() > 0) {

            cur.moveToFirst();
            while (!cur.isAfterLast()) {

                if (!cur.isNull(0)) {
                    typeId = cur.getLong(0);
                    moduleId = cur.getLong(1);

                    values = new ContentValues();
                    values.put("param_type", SynchroParam.EnumSynchroParamType.THING.name());
                    values.put("param_id", moduleId);
                    values.put("record_id", typeId);
                    db.insert("intern_synchro_param", null, values);
                }//end if

                cur.moveToNext();
            }//end while
        }
        cur.close();

        // The element pairs come through record.element_id and are tagged ELEMENT. In the SQL the
        // alias m stands for whichever module table is joined.
        sql = "select r.idOnTablet, m.idOnTablet from record r, element m where r.element_id = m.idOnTablet and r.idOnServer is null and m.idOnServer is null;";
        cur = db.rawQuery(sql, null);

        if (cur.getCount() > 0) {

            cur.moveToFirst();
            while (!cur.isAfterLast()) {

                if (!cur.isNull(0)) {
                    typeId = cur.getLong(0);
                    moduleId = cur.getLong(1);

                    values = new ContentValues();
                    values.put("param_type", SynchroParam.EnumSynchroParamType.ELEMENT.name());
                    values.put("param_id", moduleId);
                    values.put("record_id", typeId);
                    db.insert("intern_synchro_param", null, values);
                }//end if

                cur.moveToNext();
            }//end while
        }
        cur.close();

        // Control elements are reached through record, then control via record_id, then
        // control_response via control_id, then ctrl_element. A record whose responses name the
        // same ctrl_element more than once yields that pair once per response, and each copy is
        // inserted.
        sql = "select r.idOnTablet, ce.idOnTablet from record r, control c, control_response cr, ctrl_element ce where r.idOnTablet = c.record_id and c.idOnTablet = cr.control_id and cr.ctrl_element_id = ce.idOnTablet and ce.idOnServer is null and r.idOnServer is null;";
        cur = db.rawQuery(sql, null);

        if (cur.getCount() > 0) {

            cur.moveToFirst();
            while (!cur.isAfterLast()) {

                if (!cur.isNull(0)) {
                    typeId = cur.getLong(0);
                    moduleId = cur.getLong(1);

                    values = new ContentValues();
                    values.put("param_type", SynchroParam.EnumSynchroParamType.CONTROL_ELEMENT.name());
                    values.put("param_id", moduleId);
                    values.put("record_id", typeId);
                    db.insert("intern_synchro_param", null, values);
                }//end if

                cur.moveToNext();
            }//end while
        }
        cur.close();

        // Only the zone id is selected. Each unsynced record with at least one control response
        // carrying a section_id marks its zone. A zone can come back many times, and repeating the
        // update only sets the same value again.
        sql = "select r.zone_id from record r, control c, control_response cr where r.idOnTablet = c.record_id and c.idOnTablet = cr.control_id and cr.section_id is not null and " +
                "r.idOnServer is null;";
        cur = db.rawQuery(sql, null);

        if (cur.getCount() > 0) {

            cur.moveToFirst();
            while (!cur.isAfterLast()) {

                if (!cur.isNull(0)) {
                    moduleId = cur.getLong(0);

                    values = new ContentValues();
                    values.put("updated", 1);
                    // Matches zone.id rather than an idOnTablet, binding record.zone_id as its
                    // decimal string.
                    db.update("zone", values, "id" + "=?", new String[]{Long.toString(moduleId)});
                }//end if

                cur.moveToNext();
            }//end while
        }
        cur.close();
    }


    /**
     * Gives core_tablet an upgradeRequired flag, which defaults to 0 for existing tablets, and a
     * nullable upgradeRequiredDate that stays NULL until something writes it.
     */
    static void updateFromVersion79(DatabaseHelper dbHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        db.execSQL("ALTER TABLE `core_"
                + "tablet"
                + "` ADD COLUMN `upgradeRequired` TINYINT NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE `core_"
                + "tablet"
                + "` ADD COLUMN `upgradeRequiredDate` VARCHAR NULL");

        dbHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }


    /**
     * Rebuilds nc_interne_actions_correctives into the tablet-local key layout: an idOnTablet
     * AUTOINCREMENT key, a nullable idOnServer, and the uuid column added in step 78.
     */
    static void updateFromVersion80(DatabaseHelper dbHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        // NC INTERNE ACTIONS CORRECTIVES
        db.execSQL("ALTER TABLE `nc_interne_actions_correctives"
                + "` RENAME TO `tmp_nc_interne_actions_correctives"
                + "`");
        db.execSQL("CREATE TABLE `nc_interne_actions_correctives` ("
                + "`idOnServer` BIGINT, "
                + "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`action_corrective_id` BIGINT, "
                + "`nc_interne_id` BIGINT, "
                + "`uuid` VARCHAR)");
        // The old id becomes idOnTablet, and idOnServer is left out of the copy, so every migrated
        // row has a NULL idOnServer. Example: the old row (id 9, uuid NULL) arrives as idOnTablet
        // 9, idOnServer NULL, uuid NULL.
        db.execSQL("INSERT INTO `nc_interne_actions_correctives`"
                + "(`idOnTablet`, "
                + "`action_corrective_id`, "
                + "`nc_interne_id`, "
                + "`uuid`) " +
                "SELECT `id`, `action_corrective_id`, `nc_interne_id`, `uuid` FROM `tmp_nc_interne_actions_correctives"
                + "`");
        db.execSQL("DROP TABLE `tmp_nc_interne_actions_correctives"
                + "`");

        // SQLite treats NULLs as distinct in a UNIQUE index, so rows copied with a NULL uuid do
        // not conflict with each other. Two equal non-NULL uuids in the old table would make this
        // statement throw.
        db.execSQL("CREATE UNIQUE INDEX "
                + "nc_interne_actions_correctives_uuid_idx ON "
                + "nc_interne_actions_correctives("
                + "uuid)");
        db.execSQL("CREATE INDEX nc_interne_actions_correctives_action_idx ON "
                + "nc_interne_actions_correctives("
                + "action_corrective_id)");
        db.execSQL("CREATE UNIQUE INDEX "
                + "nc_interne_actions_correctives_idOnTablet_idx ON "
                + "nc_interne_actions_correctives("
                + "idOnTablet)");
        db.execSQL("CREATE INDEX nc_interne_actions_correctives_nc_interne_idx ON "
                + "nc_interne_actions_correctives("
                + "nc_interne_id)");

        dbHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Adds a NOT NULL mime_type to core_file. The default gives every existing file image/jpeg,
     * and the following update changes only names ending in .png.
     */
    static void updateFromVersion81(DatabaseHelper dbHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        db.execSQL("ALTER TABLE `core_"
                + "file"
                + "` ADD COLUMN `mime_type` VARCHAR NOT NULL DEFAULT 'image/jpeg'");

        // SQLite's LIKE ignores ASCII case by default, so 'A.PNG' matches as well as 'a.png',
        // while 'scan.gif' keeps image/jpeg.
        db.execSQL("UPDATE `core_"
                + "file"
                + "` set `mime_type` = 'image/png' where name like '%.png'");

        dbHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }


    /**
     * Fills the uuids of local action rows, rebuilds anomaly_sheet_reason into the same key layout
     * as step 80, and then fills the uuids of its local rows.
     */
    static void updateFromVersion82(DatabaseHelper dbHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        // A row counts as local when idOnServer is NULL or 0. After the step-80 copy every action
        // row has a NULL idOnServer, so when both steps run in one upgrade, every action row still
        // lacking a uuid is selected.
        String sql = "Select idOnTablet from `nc_interne_actions_correctives` where (idOnServer is null or idOnServer = 0)"
                + " and uuid is null";
        Cursor cur = db.rawQuery(sql, null);

        if (cur.getCount() > 0) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                if (!cur.isNull(0)) {
                    int idOnTablet = cur.getInt(0);
                    ContentValues values = new ContentValues();
                    // Each row gets its own random UUID, which keeps the values distinct as the
                    // unique uuid index from step 80 requires.
                    values.put("uuid", UUID.randomUUID().toString());
                    db.update("nc_interne_actions_correctives", values, "idOnTablet"
                            + "=?", new String[]{Integer.toString(idOnTablet)});
                }//end if
                cur.moveToNext();
            }//end while
        }
        cur.close();

        // ANOMALY SHEET REASONS
        db.execSQL("ALTER TABLE `anomaly_sheet_reason"
                + "` RENAME TO `tmp_anomaly_sheet_reason"
                + "`");
        db.execSQL("CREATE TABLE `anomaly_sheet_reason` ("
                + "`idOnServer` BIGINT, "
                + "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`anomaly_sheet_id` BIGINT, "
                + "`anomaly_reason_id` BIGINT, "
                + "`uuid` VARCHAR)");
        // The old id is copied into idOnTablet, and idOnServer stays NULL on every migrated row,
        // as in step 80. This is why the query that follows picks up all copied rows that have no
        // uuid.
        db.execSQL("INSERT INTO `anomaly_sheet_reason`"
                + "(`idOnTablet`, "
                + "`anomaly_sheet_id`, "
                + "`anomaly_reason_id`, "
                + "`uuid`) "
                + "SELECT `id`, `anomaly_sheet_id`, `anomaly_reason_id`, `uuid` FROM `tmp_anomaly_sheet_reason"
                + "`");
        db.execSQL("DROP TABLE `tmp_anomaly_sheet_reason"
                + "`");

        db.execSQL("CREATE INDEX `anomaly_sheet_reason_sheet_idx` ON `anomaly_sheet_reason` ( `anomaly_sheet_id` )");
        db.execSQL("CREATE INDEX `anomaly_sheet_reason_reason_idx` ON `anomaly_sheet_reason` ( `anomaly_reason_id` )");
        db.execSQL("CREATE INDEX `anomaly_sheet_reason_id_idx` ON `anomaly_sheet_reason` ( `idOnTablet` )");
        // The uuid index on this table is not UNIQUE, unlike the one on
        // nc_interne_actions_correctives.
        db.execSQL("CREATE INDEX `anomaly_sheet_reason_uuid_idx` ON `anomaly_sheet_reason` ( `uuid` )");

        // Runs only after the rebuild, so the updates target the new table. The update is keyed by
        // idOnTablet and bound as text.
        sql = "Select idOnTablet from `anomaly_sheet_reason` where (idOnServer is null or idOnServer = 0)"
                + " and uuid is null";
        cur = db.rawQuery(sql, null);

        if (cur.getCount() > 0) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                if (!cur.isNull(0)) {
                    int idOnTablet = cur.getInt(0);
                    ContentValues values = new ContentValues();
                    values.put("uuid", UUID.randomUUID().toString());
                    db.update("anomaly_sheet_reason", values, "idOnTablet"
                            + "=?", new String[]{Integer.toString(idOnTablet)});
                }//end if
                cur.moveToNext();
            }//end while
        }
        cur.close();

        dbHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }


    /**
     * Adds an updated flag to the five tables whose rows addSynchroParam pairs with records. The
     * default sets it to 0 on every existing row.
     */
    static void updateFromVersion83(DatabaseHelper dbHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        // MEALS
        db.execSQL("ALTER TABLE `meals"
                + "` ADD COLUMN `updated` SMALLINT NOT NULL DEFAULT 0");

        // RESIDUAL
        db.execSQL("ALTER TABLE `residual"
                + "` ADD COLUMN `updated` SMALLINT NOT NULL DEFAULT 0");

        // THING
        db.execSQL("ALTER TABLE `thing"
                + "` ADD COLUMN `updated` SMALLINT NOT NULL DEFAULT 0");

        // ELEMENT
        db.execSQL("ALTER TABLE `element"
                + "` ADD COLUMN `updated` SMALLINT NOT NULL DEFAULT 0");

        // CTRL ELEMENT
        db.execSQL("ALTER TABLE `ctrl_element"
                + "` ADD COLUMN `updated` SMALLINT NOT NULL DEFAULT 0");

        dbHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }


    /**
     * Rewrites legacy core_file.type values to the text of EnumTypeFile constants. Rows holding
     * any other type value are left untouched.
     */
    static void updateFromVersion84(DatabaseHelper dbHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        // Audio
        db.execSQL("update core_file set type = '" + EnumTypeFile.CONTROL_RESPONSE_AUDIO + "' where type = 'AUDIO'");

        // Photo
        db.execSQL("update core_file set type = '" + EnumTypeFile.CONTROL_RESPONSE_PHOTO + "' where type = 'PHOTO'");

        // Signature
        db.execSQL("update core_file set type = '" + EnumTypeFile.CONTROL_RESPONSE_SIGNATURE + "' where type = 'SIGNATURE'");

        // NC photo
        db.execSQL("update core_file set type = '" + EnumTypeFile.NC_INTERNE_PHOTO + "' where type = 'nc_interne_photo'");

        dbHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }


    /**
     * Adds a nullable path column to core_file and fills it as /recordId/fileName for each file
     * linked to a record. Files linked through neither query keep a NULL path.
     */
    static void updateFromVersion85(DatabaseHelper dbHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        db.execSQL("ALTER TABLE `core_file"
                + "` ADD COLUMN `path` VARCHAR");

        // Any of the three file slots of the record's nc_interne can match. Example: record 7
        // whose nc_interne has file2_id 30, with the file named img.jpg, sets file 30's path to
        // /7/img.jpg.
        String sql = "select r.idOnTablet, f.idOnTablet, f.name from record r, core_file f, nc_interne nc where r.nc_interne_id = nc.idOnTablet "
                + "and (nc.file1_id = f.idOnTablet or nc.file2_id = f.idOnTablet or nc.file3_id = f.idOnTablet)";
        Cursor cur = db.rawQuery(sql, null);

        if (cur.getCount() > 0) {

            cur.moveToFirst();
            while (!cur.isAfterLast()) {

                if (!cur.isNull(0)) {
                    long recordId = cur.getLong(0);
                    long fileId = cur.getLong(1);
                    String fileName = cur.getString(2);

                    ContentValues values = new ContentValues();
                    values.put("path", "/" + recordId + "/" + fileName);
                    db.update("core_file", values, "idOnTablet" + "=?", new String[]{Long.toString(fileId)});
                }//end  if
                cur.moveToNext();
            }//end  while
        }
        cur.close();

        // Files of control responses are handled second, so for a file reachable both ways the
        // path written here is the one that remains.
        sql = "select r.idOnTablet, f.idOnTablet, f.name from record r, core_file"
                + " f, control c, control_response cr where r.idOnTablet = c.record_id and c.idOnTablet = cr.control_id "
                + "and cr.file_id = f.idOnTablet;";
        cur = db.rawQuery(sql, null);

        if (cur.getCount() > 0) {

            cur.moveToFirst();
            while (!cur.isAfterLast()) {

                if (!cur.isNull(0)) {
                    long recordId = cur.getLong(0);
                    long fileId = cur.getLong(1);
                    String fileName = cur.getString(2);

                    ContentValues values = new ContentValues();
                    values.put("path", "/" + recordId + "/" + fileName);
                    db.update("core_file", values, "idOnTablet" + "=?", new String[]{Long.toString(fileId)});
                }//end if
                cur.moveToNext();
            }//end while
        }
        cur.close();

        dbHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }


    /**
     * Adds an updated flag to core_file, which the default sets to 0 on every existing file.
     */
    static void updateFromVersion86(DatabaseHelper dbHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        // TABLE FILES
        db.execSQL("ALTER TABLE `core_"
                + "file"
                + "` ADD COLUMN `updated` SMALLINT NOT NULL DEFAULT 0");

        dbHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }


    /**
     * Adds download tracking to core_icon: downloaded defaults to 0, while hash and mime_type
     * start as NULL.
     */
    static void updateFromVersion87(DatabaseHelper dbHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        // ICON
        db.execSQL("ALTER TABLE `core_"
                + "icon"
                + "` ADD COLUMN `downloaded` SMALLINT NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE `core_"
                + "icon"
                + "` ADD COLUMN `hash` VARCHAR");
        db.execSQL("ALTER TABLE `core_"
                + "icon"
                + "` ADD COLUMN `mime_type` VARCHAR");

        // TYPE RECORD
        db.execSQL("ALTER TABLE `type_record"
                + "` RENAME TO `tmp_type_record"
                + "`");
        // icon_id is declared but left out of the copy lists, so every migrated type_record row
        // has a NULL icon_id. The same holds for type_control and processus below.
        db.execSQL("CREATE TABLE `type_record` ("
                + "`category_id` BIGINT, "
                + "`creationDate` VARCHAR NOT NULL, "
                + "`description` TEXT, "
                + "`display_format` VARCHAR, "
                + "`element_list_id` BIGINT, "
                + "`filter_list_id` BIGINT, "
                + "`filter_supplier_list_id` BIGINT, "
                + "`icon_id` BIGINT, "
                + "`name` VARCHAR NOT NULL, "
                + "`nc_message` TEXT, "
                + "`processus_id` BIGINT NOT NULL, "
                + "`showSummary` SMALLINT NOT NULL, "
                + "`showSupplier` SMALLINT NOT NULL, "
                + "`to_validate_on_nc` SMALLINT, "
                + "`showAllElement` SMALLINT NOT NULL, "
                + "`showActionCorrectiveInTab` SMALLINT, "
                + "`printable` SMALLINT NOT NULL, "
                + "`position` INTEGER NOT NULL, "
                + "`multiInput` SMALLINT, "
                + "`anomalySheet` SMALLINT, "
                + "`id` BIGINT NOT NULL PRIMARY KEY, "
                + "`active` SMALLINT NOT NULL)");

        // The copy carries every other column by position. creationDate, name, processus_id,
        // showSummary, showSupplier, showAllElement, printable and position are NOT NULL in the
        // new table and must already hold values in the old rows.
        db.execSQL("INSERT INTO `type_record`( "
                + "`category_id`, "
                + "`creationDate`, "
                + "`description`, "
                + "`display_format`, "
                + "`element_list_id`, "
                + "`filter_list_id`, "
                + "`filter_supplier_list_id`, "
                + "`name`, "
                + "`nc_message`, "
                + "`processus_id`, "
                + "`showSummary`, "
                + "`showSupplier`, "
                + "`to_validate_on_nc`, "
                + "`showAllElement`, "
                + "`showActionCorrectiveInTab`, "
                + "`printable`, "
                + "`position`, "
                + "`multiInput`, "
                + "`anomalySheet`, "
                + "`id`, "
                + "`active`) SELECT  "
                + "`category_id`, "
                + "`creationDate`, "
                + "`description`, "
                + "`display_format`, "
                + "`element_list_id`, "
                + "`filter_list_id`, "
                + "`filter_supplier_list_id`, "
                + "`name`, "
                + "`nc_message`, "
                + "`processus_id`, "
                + "`showSummary`, "
                + "`showSupplier`, "
                + "`to_validate_on_nc`, "
                + "`showAllElement`, "
                + "`showActionCorrectiveInTab`, "
                + "`printable`, "
                + "`position`, "
                + "`multiInput`, "
                + "`anomalySheet`, "
                + "`id`, "
                + "`active` FROM `tmp_type_record"
                + "`");
        db.execSQL("DROP TABLE `tmp_type_record"
                + "`");
        db.execSQL("CREATE INDEX `type_record_processus_idx` ON `type_record"
                + "` ( `processus_id"
                + "` )");
        db.execSQL("CREATE INDEX `type_record_id_idx` ON `type_record"
                + "` ( `id"
                + "` )");
        db.execSQL("CREATE INDEX `type_record_element_list_idx` ON `type_record"
                + "` ( `element_list_id"
                + "` )");
        db.execSQL("CREATE INDEX `type_record_position_idx` ON `type_record"
                + "` ( `position"
                + "` )");
        db.execSQL("CREATE INDEX `type_record_active_idx` ON `type_record"
                + "` ( `active"
                + "` )");

        // TYPE CONTROL
        db.execSQL("ALTER TABLE `type_control"
                + "` RENAME TO `tmp_type_control"
                + "`");
        // DOUBLEPRECISION contains DOUB, so under SQLite's type-name rules maxValue, minValue and
        // tolerance take REAL affinity.
        db.execSQL("CREATE TABLE `type_control` ("
                + "`comparison` VARCHAR, "
                + "`conformity_level` VARCHAR, "
                + "`ctrl_element_list_id` BIGINT, "
                + "`control_time` BIGINT, "
                + "`creationDate` VARCHAR NOT NULL, "
                + "`description` TEXT, "
                + "`format` VARCHAR NOT NULL, "
                + "`formula` VARCHAR, "
                + "`icon_id` BIGINT, "
                + "`warning_time` BIGINT, "
                + "`maxValue` DOUBLEPRECISION, "
                + "`minValue` DOUBLEPRECISION, "
                + "`name` VARCHAR NOT NULL, "
                + "`phase` VARCHAR NOT NULL, "
                + "`typeRecord_id` BIGINT NOT NULL, "
                + "`tolerance` DOUBLEPRECISION, "
                + "`printableName` VARCHAR, "
                + "`result` VARCHAR, "
                + "`printable` SMALLINT NOT NULL, "
                + "`position` INTEGER, "
                + "`visible_in_history` SMALLINT NOT NULL, "
                + "`mandatory` SMALLINT NOT NULL, "
                + "`id` BIGINT NOT NULL PRIMARY KEY, "
                + "`active` SMALLINT NOT NULL)");

        db.execSQL("INSERT INTO `type_control`( "
                + "`comparison`, "
                + "`conformity_level`, "
                + "`ctrl_element_list_id`, "
                + "`control_time`, "
                + "`creationDate`, "
                + "`description`, "
                + "`format`, "
                + "`formula`, "
                + "`warning_time`, "
                + "`maxValue`, "
                + "`minValue`, "
                + "`name`, "
                + "`phase`, "
                + "`typeRecord_id`, "
                + "`tolerance`, "
                + "`printableName`, "
                + "`result`, "
                + "`printable`, "
                + "`position`, "
                + "`visible_in_history`, "
                + "`mandatory`, "
                + "`id`, "
                + "`active`) SELECT  "
                + "`comparison`, "
                + "`conformity_level`, "
                + "`ctrl_element_list_id`, "
                + "`control_time`, "
                + "`creationDate`, "
                + "`description`, "
                + "`format`, "
                + "`formula`, "
                + "`warning_time`, "
                + "`maxValue`, "
                + "`minValue`, "
                + "`name`, "
                + "`phase`, "
                + "`typeRecord_id`, "
                + "`tolerance`, "
                + "`printableName`, "
                + "`result`, "
                + "`printable`, "
                + "`position`, "
                + "`visible_in_history`, "
                + "`mandatory`, "
                + "`id`, "
                + "`active` FROM `tmp_type_control"
                + "`");
        db.execSQL("DROP TABLE `tmp_type_control"
                + "`");
        db.execSQL("CREATE INDEX `type_control_format_idx` ON `type_control"
                + "` ( `format"
                + "` )");
        db.execSQL("CREATE INDEX `type_control_id_idx` ON `type_control"
                + "` ( `id"
                + "` )");
        db.execSQL("CREATE INDEX `type_control_typeRecord_idx` ON `type_control"
                + "` ( `typeRecord_id"
                + "` )");
        db.execSQL("CREATE INDEX `type_control_position_idx` ON `type_control"
                + "` ( `position"
                + "` )");
        db.execSQL("CREATE INDEX `type_control_active_idx` ON `type_control"
                + "` ( `active"
                + "` )");

        // PROCESSUS
        db.execSQL("ALTER TABLE `processus"
                + "` RENAME TO `tmp_processus"
                + "`");
        db.execSQL("CREATE TABLE `processus` ("
                + "`code` VARCHAR NOT NULL, "
                + "`color` VARCHAR NOT NULL, "
                + "`icon_id` BIGINT, "
                + "`label` VARCHAR NOT NULL, "
                + "`position` INTEGER NOT NULL, "
                + "`id` BIGINT NOT NULL PRIMARY KEY, "
                + "`active` SMALLINT NOT NULL)");

        // orderProcessus is copied into position because columns pair by place in the two lists.
        // Example: a row with orderProcessus 3 arrives with position 3 and a NULL icon_id.
        db.execSQL("INSERT INTO `processus`( "
                + "`code`, "
                + "`color`, "
                + "`label`, "
                + "`position`, "
                + "`id`, "
                + "`active`) SELECT  "
                + "`code`, "
                + "`color`, "
                + "`label`, "
                + "`orderProcessus`" + ", "
                + "`id`, "
                + "`active` FROM `tmp_processus"
                + "`");
        db.execSQL("DROP TABLE `tmp_processus"
                + "`");
        db.execSQL("CREATE INDEX `processus_id_idx` ON `processus"
                + "` ( `id` )");
        db.execSQL("CREATE INDEX `processus_position_idx` ON `processus"
                + "` ( `position` )");
        db.execSQL("CREATE INDEX `processus_active_idx` ON `processus"
                + "` ( `active` )");

        dbHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * setUuidValue ignores idOnServer, unlike the filter in step 82. Every row of these eight
     * tables that still has a NULL uuid therefore receives one, including rows that already have a
     * server id.
     */
    static void updateFromVersion88(DatabaseHelper dbHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        // Tout le monde avec un UUID
        setUuidValue(db, "record");
        setUuidValue(db, "control");
        setUuidValue(db, "control_response");
        setUuidValue(db, "nc_interne");
        setUuidValue(db, "nc_interne_actions_correctives");
        setUuidValue(db, "anomaly_sheet");
        setUuidValue(db, "anomaly_sheet_reason");
        setUuidValue(db, "product_tracking");

        dbHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    static void updateFromVersion89(DatabaseHelper dbHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        // ACTIVE in core_sites_grouping
        try {
            // Existing groupings get active 1 through the default.
            db.execSQL("ALTER TABLE `core_"
                    + "sites_grouping"
                    + "` ADD COLUMN `active` SMALLINT NOT NULL DEFAULT 1");
        } catch (Exception e) {
            // Any exception from the ALTER is caught, not only a duplicate column. It is wrapped
            // in a PlatformException with code 20 for the log and then dropped, so the step still
            // reaches onUpgrade.
            PlatformException platformException = new PlatformException(20, "active already exist on core_sites_grouping table", e);
            mLogger.debug("active already exist on core_sites_grouping table", platformException);

        }
        dbHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);

    }

    /**
     * Gives every row of tableName whose uuid is NULL a new random UUID, matching rows by
     * idOnTablet. The table must have both columns, or rawQuery throws. tableName is pasted into
     * the SQL text, and the only caller passes literal table names.
     */
    private static void setUuidValue(SQLiteDatabase db, String tableName) {
        String sql = "Select idOnTablet from `" + tableName + "` where uuid is null";
        Cursor cur = db.rawQuery(sql, null);

        if (cur.getCount() > 0) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                // Rows whose idOnTablet is NULL are skipped. Example: rows 1 and 2 with a NULL
                // uuid each receive a distinct UUID string, while a row that already has a uuid is
                // not selected at all.
                if (!cur.isNull(0)) {
                    int idOnTablet = cur.getInt(0);
                    ContentValues values = new ContentValues();
                    values.put("uuid", UUID.randomUUID().toString());
                    db.update(tableName, values, "idOnTablet"
                            + "=?", new String[]{Integer.toString(idOnTablet)});
                }//end if
                cur.moveToNext();
            }//end while
        }
        cur.close();
    }

    /**
     * Adds print_element and print_supplier to type_record, both 0 for existing rows, and creates
     * the printer and printer template tables with their indexes.
     */
    static void updateFromVersion90(DatabaseHelper dbHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        // PRINT ELEMENT AND SUPPLIER
        db.execSQL("ALTER TABLE `type_record"
                + "` ADD COLUMN `print_element` SMALLINT NOT NULL DEFAULT 0 ");
        db.execSQL("ALTER TABLE `type_record"
                + "` ADD COLUMN `print_supplier` SMALLINT NOT NULL DEFAULT 0 ");

        // SITE_PRINTER
        String sql = "CREATE TABLE IF NOT EXISTS `site_printer"
                + "` (`id` BIGINT PRIMARY KEY, "
                + "`printer_sn` VARCHAR NOT NULL, "
                + "`printer_type` VARCHAR NOT NULL CHECK (`printer_type`  in ('BROTHER_QL_720','EPSON_LW_600P','BROTHER_TD_2120N_BLUETOOTH')) , "
                + "`site_id` BIGINT, "
                + "`active` SMALLINT NOT NULL)";
        // The CHECK limits printer_type to three literal values, so an insert or update with any
        // other text fails with a constraint error. site_id is nullable.
        db.execSQL(sql);

        db.execSQL("CREATE INDEX `site_printer_id_idx` ON `site_printer"
                + "` ( `id"
                + "` )");
        db.execSQL("CREATE INDEX `site_printer_section_id_idx` ON `site_printer"
                + "` ( `site_id"
                + "` )");


        // SECTION_PRINTER
        sql = "CREATE TABLE IF NOT EXISTS `section_printer"
                + "` (`id` BIGINT PRIMARY KEY, "
                + "`printer_sn` VARCHAR NOT NULL, "
                + "`printer_type` VARCHAR NOT NULL CHECK (`printer_type`  in ('BROTHER_QL_720','EPSON_LW_600P','BROTHER_TD_2120N_BLUETOOTH')) , "
                + "`section_id` BIGINT, "
                + "`active` SMALLINT NOT NULL)";
        // Same layout and printer_type rule as site_printer, attached to section_id instead of
        // site_id.
        db.execSQL(sql);

        db.execSQL("CREATE INDEX `section_printer_id_idx` ON `section_printer"
                + "` ( `id"
                + "` )");
        db.execSQL("CREATE INDEX `section_printer_section_id_idx` ON `section_printer"
                + "` ( `section_id"
                + "` )");


        // PRINTER_TEMPLATE
        sql = "CREATE TABLE IF NOT EXISTS `printer_template"
                + "` (`id` BIGINT PRIMARY KEY, "
                + "`name` VARCHAR NOT NULL, "
                + "`printer_type` VARCHAR NOT NULL CHECK (`printer_type`  in ('BROTHER_QL_720','EPSON_LW_600P','BROTHER_TD_2120N_BLUETOOTH')) , "
                + "`active` SMALLINT NOT NULL, "
                + "`template_file_path` VARCHAR , "
                + "`mime_type` VARCHAR , "
                + "`hash` VARCHAR , "
                + "`downloaded` TINYINT  NOT NULL DEFAULT 0, "
                + "`is_delete` TINYINT NOT NULL DEFAULT 0 , "
                + "`template_server_file_path` VARCHAR ,"
                + "`check_sum` BIGINT NOT NULL DEFAULT 0, "
                + "`paper_format`VARCHAR )";
        // downloaded, is_delete and check_sum default to 0. The template file path, server path,
        // mime_type, hash and paper_format columns start NULL.
        db.execSQL(sql);

        db.execSQL("CREATE INDEX `printer_template_id_idx` ON `printer_template"
                + "` ( `id"
                + "` )");

        /****** TYPE_RECORD_PRINTER_TEMPLATE ******/
        sql = "CREATE TABLE  IF NOT EXISTS `type_record_printer_template"
                + "` (`id` BIGINT PRIMARY KEY, "
                + "`site_id` BIGINT, "
                + "`section_id` BIGINT, "
                + "`type_record_id` INTEGER, "
                + "`printer_template_id` BIGINT, "
                + "`active` SMALLINT NOT NULL)";
        // A join table with nullable site_id, section_id, type_record_id and printer_template_id.
        // Only id is required, so a row may link a template at site level, at section level or
        // both.
        db.execSQL(sql);

        db.execSQL("CREATE INDEX `type_record_printer_template_id_idx` ON `type_record_printer_template"
                + "` ( `id"
                + "` )");

        db.execSQL("CREATE INDEX `type_record_printer_template_site_id_idx` ON `type_record_printer_template"
                + "` ( `site_id"
                + "` )");

        db.execSQL("CREATE INDEX `type_record_printer_template_section_id_idx` ON `type_record_printer_template"
                + "` ( `section_id"
                + "` )");

        db.execSQL("CREATE INDEX `type_record_printer_template_type_record_id_idx` ON `type_record_printer_template"
                + "` ( `type_record_id"
                + "` )");


        dbHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);

    }


    /**
     * Creates the alert tables. The tables written on the tablet use the local key layout, and the
     * others use a plain id.
     */
    static void updateFromVersion91(DatabaseHelper dbHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {

        /****** ALERT_EVENT ******/
        String sql = "CREATE TABLE IF NOT EXISTS `alert_event"
                + "` (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`idOnServer` BIGINT, "
                + "`uuid` VARCHAR, "
                + "`alert_param_id` BIGINT NOT NULL, "
                + "`client_id` BIGINT NOT NULL, "
                + "`site_id` BIGINT NOT NULL, "
                + "`section_id` BIGINT, "
                + "`tablet_id` BIGINT NOT NULL, "
                + "`expiry_date` VARCHAR, "
                + "`creation_date` VARCHAR NOT NULL, "
                + "`result` VARCHAR, "
                + "`message` VARCHAR, "
                + "`active` TINYINT NOT NULL, "
                + "`updated` SMALLINT NOT NULL DEFAULT 0)";
        // alert_event, alert_event_user and alert_status use idOnTablet AUTOINCREMENT plus a
        // nullable idOnServer and uuid. alert_notification_profiles, alert_param, alert_sections,
        // alert_sites and alert_notifications keep a BIGINT id primary key.
        db.execSQL(sql);

        // As a UNIQUE index, it allows any number of rows with a NULL uuid, since SQLite treats
        // NULLs as distinct.
        db.execSQL("CREATE UNIQUE INDEX `alert_event_uuid_idx` ON `alert_event` (`uuid`)");
        db.execSQL("CREATE INDEX `alert_event_updated_idx` ON `alert_event` (`updated`)");
        db.execSQL("CREATE INDEX `alert_event_id_idx` ON `alert_event"
                + "` ( `idOnTablet"
                + "` )");

        db.execSQL("CREATE INDEX `alert_event_section_id_idx` ON `alert_event"
                + "` ( `section_id"
                + "` )");

        db.execSQL("CREATE INDEX `alert_event_alert_param_id_idx` ON `alert_event"
                + "` ( `alert_param_id"
                + "` )");

        /****** ALERT_EVENT_USER ******/
        sql = "CREATE TABLE IF NOT EXISTS `alert_event_user"
                + "` (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`idOnServer` BIGINT, "
                + "`uuid` VARCHAR, "
                + "`alert_event_id` BIGINT NOT NULL, "
                + "`client_id` BIGINT NOT NULL, "
                + "`site_id` BIGINT NOT NULL, "
                + "`section_id` BIGINT, "
                + "`tablet_id` BIGINT NOT NULL, "
                + "`user_id` BIGINT NOT NULL, "
                + "`acknowledge_date` VARCHAR NOT NULL)";
        // acknowledge_date and user_id are NOT NULL, so a row can only be written once a user has
        // acknowledged the event.
        db.execSQL(sql);

        db.execSQL("CREATE UNIQUE INDEX alert_event_user_uuid_idx ON alert_event_user (uuid)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_event_user_id_idx` ON `alert_event_user"
                + "` ( `idOnTablet"
                + "` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_event_user_alert_event_id_idx` ON `alert_event_user"
                + "` ( `alert_event_id"
                + "` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_event_user_section_id_idx` ON `alert_event_user"
                + "` ( `section_id"
                + "` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_event_user_user_id_idx` ON `alert_event_user"
                + "` ( `user_id"
                + "` )");

        /****** ALERT_NOTIFICATION_PROFILES ******/
        sql = "CREATE TABLE IF NOT EXISTS `alert_notification_profiles"
                + "` (`id` BIGINT PRIMARY KEY, "
                + "`alert_notifications_id` BIGINT NOT NULL, "
                + "`profile_id` BIGINT NOT NULL, "
                + "`active` TINYINT NOT NULL)";
        db.execSQL(sql);

        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_notification_profiles_id_idx` ON `alert_notification_profiles"
                + "` ( `id"
                + "` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_notification_profiles_alert_notifications_id_idx` ON `alert_notification_profiles"
                + "` ( `alert_notifications_id"
                + "` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_notification_profiles_profile_id_idx` ON `alert_notification_profiles"
                + "` ( `profile_id"
                + "` )");

        /****** ALERT_PARAM ******/
        sql = "CREATE TABLE IF NOT EXISTS `alert_param"
                + "` (`id` BIGINT PRIMARY KEY, "
                + "`inhibit` TINYINT NOT NULL, "
                + "`code_type` VARCHAR NOT NULL, "
                + "`severity` VARCHAR, "
                + "`frequency` VARCHAR, "
                + "`minutes` SMALLINT, "
                + "`hour` SMALLINT, "
                + "`dow` SMALLINT, "
                + "`dom` SMALLINT, "
                + "`instantly` TINYINT NOT NULL, "
                + "`parameters` VARCHAR, "
                + "`notification_message` VARCHAR, "
                + "`active` TINYINT NOT NULL)";
        // The instantly column created here is removed again in step 94 and added to alert_status
        // instead.
        db.execSQL(sql);

        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_param_id_idx` ON `alert_param"
                + "` ( `id"
                + "` )");

        /****** ALERT_SECTIONS ******/
        sql = "CREATE TABLE IF NOT EXISTS `alert_sections"
                + "` (`id` BIGINT PRIMARY KEY, "
                + "`alert_param_id` BIGINT NOT NULL, "
                + "`section_id` BIGINT NOT NULL, "
                + "`inhibit` TINYINT NOT NULL, "
                + "`active` TINYINT NOT NULL)";
        db.execSQL(sql);

        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_sections_id_idx` ON `alert_sections"
                + "` ( `id"
                + "` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_sections_alert_param_id_idx` ON `alert_sections"
                + "` ( `alert_param_id"
                + "` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_sections_section_id_idx` ON `alert_sections"
                + "` ( `section_id"
                + "` )");

        /****** ALERT_SITES ******/
        sql = "CREATE TABLE IF NOT EXISTS `alert_sites"
                + "` (`id` BIGINT PRIMARY KEY, "
                + "`site_id` BIGINT NOT NULL, "
                + "`alert_param_id` BIGINT NOT NULL, "
                + "`inhibit` TINYINT NOT NULL, "
                + "`active` TINYINT NOT NULL)";
        db.execSQL(sql);

        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_sites_id_idx` ON `alert_sites"
                + "` ( `id"
                + "` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_sites_site_id_idx` ON `alert_sites"
                + "` ( `site_id"
                + "` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_sites_alert_param_id_idx` ON `alert_sites"
                + "` ( `alert_param_id"
                + "` )");

        /****** ALERT_NOTIFICATIONS ******/
        sql = "CREATE TABLE IF NOT EXISTS `alert_notifications"
                + "` (`id` BIGINT PRIMARY KEY, "
                + "`alert_param_id` BIGINT NOT NULL, "
                + "`code` VARCHAR NOT NULL, "
                + "`parameters` VARCHAR, "
                + "`active` TINYINT NOT NULL)";
        db.execSQL(sql);

        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_notifications_id_idx` ON `alert_notifications"
                + "` ( `id"
                + "` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_notifications_alert_param_id_idx` ON `alert_notifications"
                + "` ( `alert_param_id"
                + "` )");

        /****** ALERT_STATUS ******/
        sql = "CREATE TABLE IF NOT EXISTS `alert_status"
                + "` (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`idOnServer` BIGINT, "
                + "`uuid` VARCHAR, "
                + "`alert_param_id` BIGINT NOT NULL, "
                + "`client_id` BIGINT NOT NULL, "
                + "`site_id` BIGINT NOT NULL, "
                + "`tablet_id` BIGINT NOT NULL, "
                + "`last_run` VARCHAR, "
                + "`next_run` VARCHAR, "
                + "`updated` SMALLINT NOT NULL DEFAULT 0)";
        // updated defaults to 0, and last_run and next_run are nullable text columns.
        db.execSQL(sql);

        db.execSQL("CREATE UNIQUE INDEX alert_status_uuid_idx ON alert_status (uuid)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_status_id_idx` ON `alert_status"
                + "` ( `idOnTablet"
                + "` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_status_alert_param_id_idx` ON `alert_status"
                + "` ( `alert_param_id"
                + "` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_status_updated_idx` ON `alert_status"
                + "` ( `updated"
                + "` )");

        dbHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }


    /**
     * Creates core_node_section with its indexes and adds type_record_id to core_node.
     */
    static void updateFromVersion92(DatabaseHelper dbHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        /****** CORE_NODE_SECTION ******/
        String sql = "CREATE TABLE IF NOT EXISTS `core_node_section"
                + "` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`node_id` INTEGER NOT NULL, "
                + "`section_id` BIGINT NOT NULL, "
                + "`active` SMALLINT NOT NULL)";
        // id is a local AUTOINCREMENT key. node_id is INTEGER and section_id BIGINT, and both are
        // NOT NULL.
        db.execSQL(sql);

        sql = "CREATE INDEX `core_node_section"
                + "_id"
                + "_idx` ON `core_node_section"
                + "` ( `id"
                + "` )";
        db.execSQL(sql);

        sql = "CREATE INDEX `core_node_section"
                + "_node_id"
                + "_idx` ON `core_node_section"
                + "` ( `node_id"
                + "` )";
        db.execSQL(sql);

        sql = "CREATE INDEX `core_node_section"
                + "_section_id"
                + "_idx` ON `core_node_section"
                + "` ( `section_id"
                + "` )";
        db.execSQL(sql);

        sql = "CREATE INDEX `core_node_section"
                + "_active"
                + "_idx` ON `core_node_section"
                + "` ( `active"
                + "` )";
        db.execSQL(sql);

        /*** ADD TYPE_RECORD_ID TO CORE_NODE ***/
        try {
            sql = "ALTER TABLE `core_node"
                    + "` ADD COLUMN `type_record_id` BIGINT ";
            // As in step 89, any failure of this ALTER is logged at debug level and skipped. A
            // core_node that already has type_record_id, which makes SQLite reject the duplicate
            // column, does not stop the chain.
            db.execSQL(sql);
        } catch (Exception e) {
            PlatformException platformException = new PlatformException(20, "type_record_id already exist on core_node table", e);
            mLogger.debug("type_record_id already exist on core_node table", platformException);

        }
        dbHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);

    }


    static void updateFromVersion93(DatabaseHelper dbHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        /*** DROP GED, GED_TOPIC & GED_DOCUMENT ***/
        db.execSQL("DROP TABLE `ged_document"
                + "`");
        db.execSQL("DROP TABLE `ged_topic"
                + "`");
        db.execSQL("DROP TABLE `ged"
                + "`");

        dbHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }


    /**
     * Moves instantly from alert_param to alert_status. alert_param is rebuilt without that column
     * and gains an updated flag, and alert_status gains instantly with an index.
     */
    static void updateFromVersion94(DatabaseHelper dbHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        /****** ALERT_PARAM ******/
        /*** DELETE COLUMN INSTANTLY ***/
        db.execSQL("ALTER TABLE `alert_param"
                + "` RENAME TO `tmp_alert_param"
                + "`");
        // IF NOT EXISTS cannot match here, since the rename has just freed the alert_param name.
        String sql = "CREATE TABLE IF NOT EXISTS `alert_param"
                + "` (`id` BIGINT PRIMARY KEY, "
                + "`inhibit` TINYINT NOT NULL, "
                + "`code_type` VARCHAR NOT NULL, "
                + "`severity` VARCHAR, "
                + "`frequency` VARCHAR, "
                + "`minutes` SMALLINT, "
                + "`hour` SMALLINT, "
                + "`dow` SMALLINT, "
                + "`dom` SMALLINT, "
                + "`parameters` VARCHAR, "
                + "`notification_message` VARCHAR, "
                + "`active` TINYINT NOT NULL)";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS `alert_param"
                + "_id"
                + "_idx` ON `alert_param` ( `id` )";
        db.execSQL(sql);

        // instantly is the only old column not copied. The other twelve pair by position with the
        // new table.
        sql = "INSERT INTO `alert_param`"
                + "(`id`, "
                + "`inhibit`, "
                + "`code_type`, "
                + "`severity`, "
                + "`frequency`, "
                + "`minutes`, "
                + "`hour`, "
                + "`dow`, "
                + "`dom`, "
                + "`parameters`, "
                + "`notification_message`, "
                + "`active`) SELECT "
                + "`id`, "
                + "`inhibit`, "
                + "`code_type`, "
                + "`severity`, "
                + "`frequency`, "
                + "`minutes`, "
                + "`hour`, "
                + "`dow`, "
                + "`dom`, "
                + "`parameters`, "
                + "`notification_message`, "
                + "`active` FROM `tmp_alert_param`";
        db.execSQL(sql);

        sql = "DROP TABLE `tmp_alert_param`";
        db.execSQL(sql);

        /*** ADD COLUMN UPDATED TO TABLE ALERT PARAM ***/
        sql = "ALTER TABLE `alert_param"
                + "` ADD COLUMN `updated"
                + "` TINYINT NOT NULL DEFAULT 0";
        // Added after the copy, so every copied row takes the default 0 and the INSERT does not
        // need a value for it.
        db.execSQL(sql);

        /****** ALERT_STATUS ******/
        /*** ADD COLUMN INSTANTLY ***/
        sql = "ALTER TABLE `alert_status"
                + "` ADD COLUMN `instantly"
                + "` TINYINT NOT NULL DEFAULT 0";
        // Existing alert_status rows start with instantly set to 0. The per-param values dropped
        // from alert_param are not carried over.
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS `alert_status"
                + "_instantly"
                + "_idx` ON `alert_status` ( `instantly` )";
        db.execSQL(sql);

        dbHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);

    }
}
