/*
 * Schema steps for database versions 147 to 149, each altering tables in place and then calling
 * the helper's onUpgrade with the version raised by one, so one step leads into the next until the
 * target is reached. Version 147 adds code and init_expression columns with no guard, so any
 * failure there ends the chain. Version 148 adds min_tolerance and max_tolerance to nine tables,
 * catching the error SQLite raises for a column that already exists, and after each table's pair
 * hands that table to the helper's tolerance routine. Version 149 adds tolerance_control_time to
 * two tables in the same guarded way.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Every method is package-private and static and takes the DatabaseHelper it must call back into;
 * because that call sits inside each step, a walk across several versions nests one onUpgrade call
 * per step.
 */
public final class DatabaseUpgradeHelper_v2_14_0 {
    private static final Logger mLogger = Logger.getLogger(DatabaseUpgradeHelper_v2_14_0.class);

    /**
     * Adds the four columns with bare ALTER statements; ADD COLUMN leaves existing rows with NULL
     * in them, and if a column is already present execSQL throws and the onUpgrade call below is
     * never reached.
     */
    static void updateFromVersion147(DatabaseHelper pDatabaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int currentVersion, int targetVersion) throws SQLException, PlatformException {
        database.execSQL("ALTER TABLE `type_control` ADD COLUMN `code` VARCHAR ");
        database.execSQL("ALTER TABLE `type_control` ADD COLUMN `init_expression` VARCHAR ");
        database.execSQL("ALTER TABLE `control` ADD COLUMN `code` VARCHAR ");
        database.execSQL("ALTER TABLE `control` ADD COLUMN `init_expression` VARCHAR ");
        // Continue update loop
        pDatabaseHelper.onUpgrade(database, connectionSource, currentVersion + 1, targetVersion);
    }

    /**
     * Each ALTER is wrapped on its own, so one column already being present does not stop its
     * partner or the tables after it; a rerun over a partly migrated database therefore passes,
     * with only a debug line per skipped column.
     */
    static void updateFromVersion148(DatabaseHelper pDatabaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int currentVersion, int targetVersion) throws SQLException, PlatformException {
        try
        {
            database.execSQL("ALTER TABLE `control` ADD COLUMN  `max_tolerance` DOUBLE PRECISION  ");
        }
        catch(Exception e)
        {
            // Caught broadly: SQLite rejects ADD COLUMN for a name that already exists, and that
            // error is logged at debug level and ignored.
            mLogger.debug("max_tolerance already exist on control", new PlatformException(20, "max_tolerance already exist control ", e));
        }
        try
        {
            database.execSQL("ALTER TABLE `control` ADD COLUMN `min_tolerance` DOUBLE PRECISION  ");
        }
        catch(Exception e)
        {
            mLogger.debug("min_tolerance already exist on control", new PlatformException(20, "min_tolerance already exist control ", e));
        }

        // Called only after both ALTERs have been tried, so both tolerance columns exist whether
        // they were just added or already there; the arguments are the key column, the table, then
        // the max and min value columns, max first, and control is keyed by idOnTablet where the
        // later tables use id.
        pDatabaseHelper.dataRecoveryMinMaxToleranceColumn(database, "idOnTablet", "control", "maxValue", "minValue");

        try
        {
            database.execSQL("ALTER TABLE `type_control` ADD COLUMN  `max_tolerance` DOUBLE PRECISION  ");
        }
        catch(Exception e)
        {
            mLogger.debug("max_tolerance already exist on type_control", new PlatformException(20, "max_tolerance already exist type_control ", e));
        }
        try
        {
            database.execSQL("ALTER TABLE `type_control` ADD COLUMN `min_tolerance` DOUBLE PRECISION  ");
        }
        catch(Exception e)
        {
            mLogger.debug("min_tolerance already exist on type_control", new PlatformException(20, "min_tolerance already exist type_control ", e));
        }
        // type_control is keyed by id rather than idOnTablet but uses the same camel-case maxValue
        // and minValue names as control.
        pDatabaseHelper.dataRecoveryMinMaxToleranceColumn(database, "id", "type_control", "maxValue", "minValue");

        try
        {
            database.execSQL("ALTER TABLE `zone` ADD COLUMN  `max_tolerance` DOUBLE PRECISION  ");
        }
        catch(Exception e)
        {
            mLogger.debug("max_tolerance already exist on zone", new PlatformException(20, "max_tolerance already exist zone ", e));
        }
        try
        {
            database.execSQL("ALTER TABLE `zone` ADD COLUMN `min_tolerance` DOUBLE PRECISION  ");
        }
        catch(Exception e)
        {
            mLogger.debug("min_tolerance already exist on zone", new PlatformException(20, "min_tolerance already exist zone ", e));
        }
        // zone passes temperatureMax and temperatureMin in the max and min positions; these are
        // the same columns the version 49 rebuild copies.
        pDatabaseHelper.dataRecoveryMinMaxToleranceColumn(database, "id", "zone", "temperatureMax", "temperatureMin");

        try
        {
            database.execSQL("ALTER TABLE `feedstock` ADD COLUMN  `max_tolerance` DOUBLE PRECISION  ");
        }
        catch(Exception e)
        {
            mLogger.debug("max_tolerance already exist on feedstock", new PlatformException(20, "max_tolerance already exist feedstock ", e));
        }
        try
        {
            database.execSQL("ALTER TABLE `feedstock` ADD COLUMN `min_tolerance` DOUBLE PRECISION  ");
        }
        catch(Exception e)
        {
            mLogger.debug("min_tolerance already exist on feedstock", new PlatformException(20, "min_tolerance already exist feedstock ", e));
        }
        // From feedstock on, every table passes the snake_case max_value and min_value names.
        pDatabaseHelper.dataRecoveryMinMaxToleranceColumn(database, "id", "feedstock", "max_value", "min_value");

        try
        {
            database.execSQL("ALTER TABLE `meals` ADD COLUMN  `max_tolerance` DOUBLE PRECISION  ");
        }
        catch(Exception e)
        {
            mLogger.debug("max_tolerance already exist on meals", new PlatformException(20, "max_tolerance already exist meals ", e));
        }
        try
        {
            database.execSQL("ALTER TABLE `meals` ADD COLUMN `min_tolerance` DOUBLE PRECISION  ");
        }
        catch(Exception e)
        {
            mLogger.debug("min_tolerance already exist on meals", new PlatformException(20, "min_tolerance already exist meals ", e));
        }
        pDatabaseHelper.dataRecoveryMinMaxToleranceColumn(database, "id", "meals", "max_value", "min_value");

        try
        {
            database.execSQL("ALTER TABLE `residual` ADD COLUMN  `max_tolerance` DOUBLE PRECISION  ");
        }
        catch(Exception e)
        {
            mLogger.debug("max_tolerance already exist on residual", new PlatformException(20, "max_tolerance already exist residual ", e));
        }
        try
        {
            database.execSQL("ALTER TABLE `residual` ADD COLUMN  `min_tolerance` DOUBLE PRECISION  ");
        }
        catch(Exception e)
        {
            mLogger.debug("min_tolerance already exist on residual", new PlatformException(20, "min_tolerance already exist residual ", e));
        }
        pDatabaseHelper.dataRecoveryMinMaxToleranceColumn(database, "id", "residual", "max_value", "min_value");

        try
        {
            database.execSQL("ALTER TABLE `thing` ADD COLUMN  `max_tolerance` DOUBLE PRECISION  ");
        }
        catch(Exception e)
        {
            mLogger.debug("max_tolerance already exist on thing", new PlatformException(20, "max_tolerance already exist thing ", e));
        }
        try
        {
            database.execSQL("ALTER TABLE `thing` ADD COLUMN  `min_tolerance` DOUBLE PRECISION  ");
        }
        catch(Exception e)
        {
            mLogger.debug("min_tolerance thing exist on residual", new PlatformException(20, "min_tolerance already exist thing ", e));
        }
        pDatabaseHelper.dataRecoveryMinMaxToleranceColumn(database, "id", "thing", "max_value", "min_value");

        try
        {
            database.execSQL("ALTER TABLE `element` ADD COLUMN  `max_tolerance` DOUBLE PRECISION  ");
        }
        catch(Exception e)
        {
            mLogger.debug("max_tolerance already exist on thing", new PlatformException(20, "max_tolerance already exist thing ", e));
        }
        try
        {
            database.execSQL("ALTER TABLE `element` ADD COLUMN  `min_tolerance` DOUBLE PRECISION  ");
        }
        catch(Exception e)
        {
            mLogger.debug("min_tolerance thing exist on residual", new PlatformException(20, "min_tolerance already exist thing ", e));
        }
        pDatabaseHelper.dataRecoveryMinMaxToleranceColumn(database, "id", "element", "max_value", "min_value");

        try
        {
            database.execSQL("ALTER TABLE `element_list` ADD COLUMN  `max_tolerance` DOUBLE PRECISION  ");
        }
        catch(Exception e)
        {
            mLogger.debug("max_tolerance already exist on thing", new PlatformException(20, "max_tolerance already exist thing ", e));
        }
        try
        {
            database.execSQL("ALTER TABLE `element_list` ADD COLUMN  `min_tolerance` DOUBLE PRECISION  ");
        }
        catch(Exception e)
        {
            mLogger.debug("min_tolerance thing exist on residual", new PlatformException(20, "min_tolerance already exist thing ", e));
        }
        // The recovery runs on element_list once both of its tolerance columns exist.
        pDatabaseHelper.dataRecoveryMinMaxToleranceColumn(database, "id", "element_list", "max_value", "min_value");

        // Continue update loop
        pDatabaseHelper.onUpgrade(database, connectionSource, currentVersion + 1, targetVersion);
    }

    /**
     * Adds tolerance_control_time to control and type_control with the same per-statement guard as
     * version 148, so an existing column is logged and skipped; nothing fills the column, so
     * existing rows read NULL.
     */
    static void updateFromVersion149(DatabaseHelper pDatabaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int currentVersion, int targetVersion) throws SQLException, PlatformException {
        try
        {
            database.execSQL("ALTER TABLE `control` ADD COLUMN  `tolerance_control_time` DOUBLE PRECISION  ");
        }
        catch(Exception e)
        {
            mLogger.debug("tolerance_control_time already exist on control", new PlatformException(20, "tolerance_control_time already exist control ", e));
        }
        try
        {
            database.execSQL("ALTER TABLE `type_control` ADD COLUMN  `tolerance_control_time` DOUBLE PRECISION  ");
        }
        catch(Exception e)
        {
            mLogger.debug("tolerance_control_time already exist on type_control", new PlatformException(20, "tolerance_control_time already exist type_control ", e));
        }

        // Continue update loop
        pDatabaseHelper.onUpgrade(database, connectionSource, currentVersion + 1, targetVersion);
    }
}
