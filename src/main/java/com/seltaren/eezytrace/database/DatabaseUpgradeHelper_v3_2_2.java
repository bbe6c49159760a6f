/*
 * Two further migration steps, for versions 191 and 192, built like the earlier ones: apply schema
 * changes, then call DatabaseHelper.onUpgrade with oldVersion+1 and the same newVersion.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.TabletData;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public final class DatabaseUpgradeHelper_v3_2_2 {

	private static final Logger mLogger = Logger.getLogger(DatabaseUpgradeHelper_v3_2_2.class);


	static void updateFromVersion191(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) throws SQLException, PlatformException {

        // ORMLite builds the TabletData table from its class and skips it if already present; the
        // record ALTER below has no such guard and throws on a second run.
        TableUtils.createTableIfNotExists(connectionSource, TabletData.class);
        database.execSQL("ALTER TABLE record ADD COLUMN `timezone` VARCHAR ");

        databaseHelper.onUpgrade(database, connectionSource, oldVersion+1, newVersion);
	}

	static void updateFromVersion192(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) throws SQLException, PlatformException {

        // SQLite accepts a NOT NULL column in ALTER only with a non-null default, so existing
        // sites read 0.
        database.execSQL("ALTER TABLE core_site ADD COLUMN `localization_enabled` SMALLINT NOT NULL DEFAULT 0 ");
        database.execSQL("CREATE INDEX IF NOT EXISTS `localization_enabled_idx` ON `core_site` ( `localization_enabled` )");

        databaseHelper.onUpgrade(database, connectionSource, oldVersion+1, newVersion);
	}

}
