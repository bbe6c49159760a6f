/*
 * Upgrade steps for versions 49 and 53, each ending with onUpgrade at the next version. Version 49
 * rebuilds zone to match the current Zone mapping by rename, create, copy and drop; version 53
 * sets updated to 1 on a chosen set of records.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.zone.Zone;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public final class DatabaseUpgradeHelper_v2_5_3 {
    static void updateFromVersion49(DatabaseHelper pDatabaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int currentVersion, int targetVersion) throws SQLException, PlatformException {
        // Renaming first frees the name zone for the new table; without it createTableIfNotExists
        // would find the old table and do nothing.
        database.execSQL("ALTER TABLE `zone` RENAME TO `tmp_zone`");
        TableUtils.createTableIfNotExists(connectionSource, Zone.class);
        // Copies the listed columns and writes a literal 0 into updated for every row; columns of
        // the new table that are not listed take their defaults.
        database.execSQL("INSERT INTO `zone` (`id`, `label`, `description`, `site_id`, `zone_type_id`, `section_id`, `temperatureMin`, `temperatureMax`, `tolerance`, `editedDate`, `active`,`updated`) SELECT `id`, `label`, `description`, `site_id`, `zone_type_id`, `section_id`, `temperatureMin`, `temperatureMax`, `tolerance`, `editedDate`, `active`, 0 FROM tmp_zone");
        // Dropped only after the copy, so the old rows stay readable until they are in zone.
        database.execSQL("DROP TABLE `tmp_zone`");
        // Continue update loop
        pDatabaseHelper.onUpgrade(database, connectionSource, currentVersion + 1, targetVersion);
    }

    static void updateFromVersion53(DatabaseHelper pDatabaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int currentVersion, int targetVersion) throws SQLException, PlatformException
    {
        // Picks records that have an idOnServer, a state_id of 5, 6, 8 or 9, and at least one
        // anomaly_sheet row pointing at them through record_id.
        database.execSQL("update record set updated = 1 where idOnServer is not null and state_id in (5,6,8,9) and idOnTablet in (select record_id from anomaly_sheet)");
        // Continue update loop
        pDatabaseHelper.onUpgrade(database, connectionSource, currentVersion + 1, targetVersion);
    }
}
