/*
 * Each step runs its SQL straight on the open SQLiteDatabase, then calls back into
 * DatabaseHelper.onUpgrade with oldVersion + 1 and the same newVersion. One upgrade is therefore a
 * chain of nested calls, one per version, that unwinds after the last step returns. Only the step
 * from 118 executes statements; the steps from 119 to 130 just pass the version on. Tables are
 * created before their indexes, because an index needs its table. A statement that fails throws
 * before the step's onUpgrade call, so no later step runs.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Schema upgrade steps for database versions 118 to 130 (application 2.12.1).
 * <p>
 * Version 118 brings the recipes: the tables recipe, ingredient, recipe_section, recipe_produced
 * and ingredient_used, which later steps alter but no earlier step creates. Their columns are the
 * ones the later steps expect (for example the copies of version 142 for recipe_produced and
 * ingredient_used); the columns added by later steps (label_without_accent, the extra data, uuid,
 * updated...) are left to those steps. Versions 119 to 130 change nothing in the schema here.
 * Like every step, each one ends by calling onUpgrade with oldVersion + 1, so the chain goes on.
 */
public final class DatabaseUpgradeHelper_v2_12_1 {

    /**
     * No instances: the class is final, the constructor private and the steps static and
     * package-private, so only the database package calls them.
     */
    private DatabaseUpgradeHelper_v2_12_1() {
    }

    /**
     * Update from database version 118: creates the recipe tables.
     *
     * @param helper  DatabaseHelper
     * @param db  SQLiteDatabase
     * @param connectionSource  ConnectionSource
     * @param oldVersion  Integer
     * @param newVersion  Integer
     * @throws SQLException SQLExcpetion
     * @throws PlatformException Exception
     */
    static void updateFromVersion118(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {

        // recipe
        db.execSQL("CREATE TABLE IF NOT EXISTS `recipe` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT, "
                + "`active` SMALLINT NOT NULL, `label` VARCHAR NOT NULL, `description` TEXT, `updated` SMALLINT NOT NULL, "
                + "`editedDate` VARCHAR, `meals_id` INTEGER NOT NULL, `bar_code` VARCHAR, `recipe_time` BIGINT, "
                + "`preservation_temperature` DOUBLE PRECISION, `conditioning` INTEGER, `dlc` INTEGER, `infos` VARCHAR, `unit` VARCHAR)");
        // Every CREATE uses IF NOT EXISTS, so running this step on a database that already has
        // these tables or indexes changes nothing and does not fail. In SQLite a unique index lets
        // several rows hold NULL. Recipes not yet known to the server can therefore share a null
        // idOnServer, while two rows with the same non-null server id make the insert fail.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `recipe_idOnServer_idx` ON `recipe` ( `idOnServer` )");
        // The indexes on active, label and updated serve lookups by those columns; recipe and
        // ingredient each get the same four indexes.
        db.execSQL("CREATE INDEX IF NOT EXISTS `recipe_active_idx` ON `recipe` ( `active` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `recipe_label_idx` ON `recipe` ( `label` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `recipe_updated_idx` ON `recipe` ( `updated` )");

        // ingredient
        db.execSQL("CREATE TABLE IF NOT EXISTS `ingredient` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT, "
                + "`active` SMALLINT NOT NULL, `label` VARCHAR NOT NULL, `description` TEXT, `updated` SMALLINT NOT NULL, "
                + "`editedDate` VARCHAR, `recipe_id` INTEGER NOT NULL, `feedstock_id` INTEGER, `meals_id` INTEGER, "
                + "`quantity` DOUBLE PRECISION NOT NULL, `percentage` DOUBLE PRECISION NOT NULL, `unit` VARCHAR NOT NULL, `dlc` INTEGER)");
        // Same unique-index rule as recipe: idOnServer may be null on many ingredients, but any
        // non-null value appears once. recipe_id is NOT NULL, so each ingredient must carry one,
        // while feedstock_id and meals_id may be null.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `ingredient_idOnServer_idx` ON `ingredient` ( `idOnServer` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `ingredient_active_idx` ON `ingredient` ( `active` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `ingredient_label_idx` ON `ingredient` ( `label` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `ingredient_updated_idx` ON `ingredient` ( `updated` )");

        // recipe_section
        db.execSQL("CREATE TABLE IF NOT EXISTS `recipe_section` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT, "
                + "`active` SMALLINT NOT NULL, `recipe_id` INTEGER NOT NULL, `section_id` BIGINT NOT NULL)");
        // recipe_section links a recipe to a section by ids, and both are NOT NULL. recipe_id is
        // INTEGER while section_id is BIGINT, which SQLite stores the same way since both have
        // integer affinity.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `recipe_section_idOnServer_idx` ON `recipe_section` ( `idOnServer` )");
        // This table has no label or updated column, so only active is indexed besides idOnServer.
        db.execSQL("CREATE INDEX IF NOT EXISTS `recipe_section_active_idx` ON `recipe_section` ( `active` )");

        // recipe_produced (rebuilt by version 142, which copies these columns)
        db.execSQL("CREATE TABLE IF NOT EXISTS `recipe_produced` (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "`idOnServer` BIGINT, `label` VARCHAR NOT NULL, `recipe_record_id` BIGINT NOT NULL, `recipe_id` BIGINT, "
                + "`creation_date` VARCHAR NOT NULL, `quantity` DOUBLE PRECISION, `recipe_dlc` VARCHAR NOT NULL, `section_id` INTEGER, "
                + "`site_id` INTEGER NOT NULL, `client_id` INTEGER NOT NULL, `tablet_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL)");

        // ingredient_used (rebuilt by version 142, which copies these columns)
        db.execSQL("CREATE TABLE IF NOT EXISTS `ingredient_used` (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "`idOnServer` BIGINT, `name` VARCHAR NOT NULL, `recipe_produced_id` BIGINT NOT NULL, `ingredient_id` BIGINT NOT NULL, "
                + "`parent_record_id` BIGINT NOT NULL, `quantity` INTEGER NOT NULL, `dlc` VARCHAR NOT NULL, "
                + "`quantity_final` DOUBLE PRECISION NOT NULL, `percentage` DOUBLE PRECISION, `unit` VARCHAR NOT NULL)");

        // recipe_produced and ingredient_used, created just above, get no index and use idOnTablet
        // as their key instead of id; in ingredient_used, quantity is an INTEGER and
        // quantity_final a DOUBLE PRECISION. Passing oldVersion + 1 rather than a fixed 119 relies
        // on this step being called with 118: for an upgrade from 118 to 131, the next call
        // receives 119 and 131.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Update from database version 119: no schema change.
     *
     * @param helper  DatabaseHelper
     * @param db  SQLiteDatabase
     * @param connectionSource  ConnectionSource
     * @param oldVersion  Integer
     * @param newVersion  Integer
     * @throws SQLException SQLExcpetion
     * @throws PlatformException Exception
     */
    static void updateFromVersion119(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        // No statement runs; the call only moves the chain from 119 to 120, with newVersion
        // unchanged.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Update from database version 120: no schema change.
     *
     * @param helper  DatabaseHelper
     * @param db  SQLiteDatabase
     * @param connectionSource  ConnectionSource
     * @param oldVersion  Integer
     * @param newVersion  Integer
     * @throws SQLException SQLExcpetion
     * @throws PlatformException Exception
     */
    static void updateFromVersion120(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        // Same forwarding: with oldVersion 120, the next onUpgrade receives 121.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Update from database version 121: no schema change.
     *
     * @param helper  DatabaseHelper
     * @param db  SQLiteDatabase
     * @param connectionSource  ConnectionSource
     * @param oldVersion  Integer
     * @param newVersion  Integer
     * @throws SQLException SQLExcpetion
     * @throws PlatformException Exception
     */
    static void updateFromVersion121(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        // Forwards at once, adding one nested call to the chain and nothing to the schema; 121
        // becomes 122.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Update from database version 122: no schema change.
     *
     * @param helper  DatabaseHelper
     * @param db  SQLiteDatabase
     * @param connectionSource  ConnectionSource
     * @param oldVersion  Integer
     * @param newVersion  Integer
     * @throws SQLException SQLExcpetion
     * @throws PlatformException Exception
     */
    static void updateFromVersion122(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        // Nothing is created or altered at 122; the only effect is the onUpgrade call with 123.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Update from database version 123: no schema change.
     *
     * @param helper  DatabaseHelper
     * @param db  SQLiteDatabase
     * @param connectionSource  ConnectionSource
     * @param oldVersion  Integer
     * @param newVersion  Integer
     * @throws SQLException SQLExcpetion
     * @throws PlatformException Exception
     */
    static void updateFromVersion123(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        // Any exception thrown by later steps passes back through this call, since nothing here
        // catches it; 123 goes on to 124.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Update from database version 124: no schema change.
     *
     * @param helper  DatabaseHelper
     * @param db  SQLiteDatabase
     * @param connectionSource  ConnectionSource
     * @param oldVersion  Integer
     * @param newVersion  Integer
     * @throws SQLException SQLExcpetion
     * @throws PlatformException Exception
     */
    static void updateFromVersion124(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        // Forwards 124 as 125; any statement for this version has to come before this call so that
        // the next step sees its result.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Update from database version 125: no schema change.
     *
     * @param helper  DatabaseHelper
     * @param db  SQLiteDatabase
     * @param connectionSource  ConnectionSource
     * @param oldVersion  Integer
     * @param newVersion  Integer
     * @throws SQLException SQLExcpetion
     * @throws PlatformException Exception
     */
    static void updateFromVersion125(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        // Pure hand-off: 125 becomes 126, and the database, connection source and target version
        // are passed on unchanged.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Update from database version 126: no schema change.
     *
     * @param helper  DatabaseHelper
     * @param db  SQLiteDatabase
     * @param connectionSource  ConnectionSource
     * @param oldVersion  Integer
     * @param newVersion  Integer
     * @throws SQLException SQLExcpetion
     * @throws PlatformException Exception
     */
    static void updateFromVersion126(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        // Forwards 126 as 127 without touching db.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Update from database version 127: no schema change.
     *
     * @param helper  DatabaseHelper
     * @param db  SQLiteDatabase
     * @param connectionSource  ConnectionSource
     * @param oldVersion  Integer
     * @param newVersion  Integer
     * @throws SQLException SQLExcpetion
     * @throws PlatformException Exception
     */
    static void updateFromVersion127(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        // 127 becomes 128; like every step here, it returns only after all later steps have run.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Update from database version 128: no schema change.
     *
     * @param helper  DatabaseHelper
     * @param db  SQLiteDatabase
     * @param connectionSource  ConnectionSource
     * @param oldVersion  Integer
     * @param newVersion  Integer
     * @throws SQLException SQLExcpetion
     * @throws PlatformException Exception
     */
    static void updateFromVersion128(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        // Forwards 128 as 129, keeping the chain at one version per call.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Update from database version 129: no schema change.
     *
     * @param helper  DatabaseHelper
     * @param db  SQLiteDatabase
     * @param connectionSource  ConnectionSource
     * @param oldVersion  Integer
     * @param newVersion  Integer
     * @throws SQLException SQLExcpetion
     * @throws PlatformException Exception
     */
    static void updateFromVersion129(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        // Forwards 129 as 130, the last version this class handles.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Update from database version 130: no schema change.
     *
     * @param helper  DatabaseHelper
     * @param db  SQLiteDatabase
     * @param connectionSource  ConnectionSource
     * @param oldVersion  Integer
     * @param newVersion  Integer
     * @throws SQLException SQLExcpetion
     * @throws PlatformException Exception
     */
    static void updateFromVersion130(final DatabaseHelper helper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        // Last step of this class: 130 becomes 131, the first version past its range, for
        // onUpgrade to go on with.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }
}
