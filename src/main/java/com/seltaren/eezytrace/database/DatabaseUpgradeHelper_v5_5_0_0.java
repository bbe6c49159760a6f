/*
 * Two upgrade steps: one adds a barcode column, the other creates the IotData table and a flag
 * with an index on core_site. Each step ends by calling the helper's onUpgrade with oldVersion +
 * 1.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.IotData;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

final class DatabaseUpgradeHelper_v5_5_0_0 {

	static void updateFromVersion301(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion, Logger logger) throws SQLException {
		// Existing rows get NULL barcode, since no default is given; step 303 later turns empty
		// strings into NULL as well.
		db.execSQL("ALTER TABLE `product_tracking_record` ADD COLUMN `barcode` VARCHAR" );
		helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
	}

	static void updateFromVersion302(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion, Logger logger)
			throws SQLException {
		// This call sits outside the try, so a SQLException here propagates and skips the rest of
		// this step.
		TableUtils.createTableIfNotExists(connectionSource, IotData.class);

		// The ALTER and the index share one try, so if the column add fails, the index is not
		// created.
		try {
			// SQLite needs a default to add a NOT NULL column to a table that already has rows, so
			// existing sites start at 0.
			db.execSQL("ALTER TABLE core_site ADD COLUMN `iot_data_enabled` SMALLINT NOT NULL DEFAULT 0 ");
			db.execSQL("CREATE INDEX IF NOT EXISTS `iot_data_enabled_idx` ON `core_site` ( `iot_data_enabled` )");
		} catch (Exception e) {
			logger.debug("add iot_data_enabled in  core_site ", new PlatformException(20,
					"add column iot_data_enabled on table ", e));
		}

		helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
	}
}
