/*
 * Applies three migration steps to the app's SQLite database. Each step is a static method that
 * ends by calling helper.onUpgrade with oldVersion raised by one, so the steps chain through the
 * helper toward newVersion. The first adds a download flag column and its index to core_file. The
 * second reactivates inactive BREAKING_PRODUCT tracking records that are the newest of their kind.
 * The third rebuilds core_site through a temporary table. Only the first step guards a statement;
 * in the other two, a failing SQL statement throws out of the method before onUpgrade is called.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

final class DatabaseUpgradeHelper_v4_2_7 {

    //  4.2.7 ================================================================================
    static void updateFromVersion271(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion, Logger log) {
        // SQLite has no ADD COLUMN IF NOT EXISTS. On a rerun where the column already exists the
        // ALTER throws, the error is logged at debug level, and the step carries on.
        try{
            db.execSQL("ALTER TABLE `core_file` ADD COLUMN `to_download_from_server` TINYINT DEFAULT 0");
        }catch (Exception e){
            log.debug("to_download_from_server already exist on file", new PlatformException(20,"to_download_from_server already exist on file ",e));
        }
        // IF NOT EXISTS lets the index statement run whether or not the column was added just now.
        db.execSQL("CREATE INDEX IF NOT EXISTS `file_to_download_from_server_idx` ON `core_file` ( `to_download_from_server` )");
        helper.onUpgrade(db, cs, (oldVersion + 1), newVersion);
    }

    static void updateFromVersion272(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion, Logger log) {
        // The helper starts from a null cursor and offset 0 and opens its own cursor. Only the
        // cursor it returns is closed here.
        Cursor cs2 = activeBreackingProductInLastPosition(null,db,0);
        if(cs2 != null) cs2.close();
        helper.onUpgrade(db,cs,(oldVersion+1),newVersion);
    }

    // Reactivates inactive BREAKING_PRODUCT records that are the latest of their product tracking and record type
    private static Cursor activeBreackingProductInLastPosition(Cursor cursor,SQLiteDatabase db, int offset){
        // The left join looks for a later record, one with a higher idOnTablet, in the same
        // product tracking with the same type_record_id. Keeping only rows where none is found
        // selects the newest record per tracking and type. For example, with records 5 and 9 of
        // one type, 5 finds 9 and is dropped, while 9 is kept if it is inactive and in state
        // BREAKING_PRODUCT. Each call reads at most 100 ids.
        cursor = db.rawQuery("select ptr.idOnTablet from product_tracking_record ptr join product_tracking pt on pt.idOnTablet = ptr.product_tracking_id left join product_tracking_record ptr2 on pt.idOnTablet = ptr2.product_tracking_id and ptr.type_record_id = ptr2.type_record_id and ptr2.idOnTablet > ptr.idOnTablet where ptr.state = 'BREAKING_PRODUCT' and ptr.active = 0 and ptr2.idOnTablet is null LIMIT 100 offset "+offset,null);
        // An empty batch ends the recursion. This happens once no inactive newest BREAKING_PRODUCT
        // row is left.
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                Long idOnTablet = cursor.getLong(0);
                ContentValues values = new ContentValues();
                values.put("active",true);
                values.put("updated",true);
                db.update("product_tracking_record",values,"idOnTablet=?",new String[]{Long.toString(idOnTablet)} );
                cursor.moveToNext();
            }
            // Updated rows no longer match the query, so the next batch starts at the same offset
            activeBreackingProductInLastPosition(cursor,db,offset);
        }
        return cursor;
    }

    static void updateFromVersion273(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
        // Renaming first keeps the old rows readable for the copy. The old table's indexes move
        // with it and are dropped along with tmp_core_site, which is why they are created again at
        // the end. Any column of the old table that is not in the fourteen-column list is lost.
        db.execSQL("ALTER TABLE `core_site` RENAME TO `tmp_core_site`");
        // Create new table
        db.execSQL("CREATE TABLE `core_site` ( `id` BIGINT PRIMARY KEY, `client_id` BIGINT NOT NULL, `site_type_id` INTEGER NOT NULL, `calendar_id` BIGINT, `name` VARCHAR NOT NULL, `code` VARCHAR NOT NULL, `description` TEXT, `site_father_id` BIGINT, `group_id` BIGINT, `localization_enabled` TINYINT NOT NULL, `json_param` VARCHAR, `active` TINYINT NOT NULL, `auto_update_enabled` TINYINT NOT NULL, `revision` BIGINT)");
        // Copy the data
        db.execSQL("INSERT INTO `core_site` (`id`, `client_id`, `site_type_id`, `calendar_id`, `name`, `code`, `description`, `site_father_id`, `group_id`, `localization_enabled`, `json_param`,  `active`, `auto_update_enabled`, `revision`) SELECT `id`, `client_id`, `site_type_id`, `calendar_id`, `name`, `code`, `description`, `site_father_id`, `group_id`, `localization_enabled`, `json_param`,  `active`, `auto_update_enabled`, `revision` FROM `tmp_core_site`");
        // Remove the old table
        db.execSQL("DROP TABLE `tmp_core_site`");
        // Recreate the indexes
        db.execSQL("CREATE INDEX IF NOT EXISTS `core_site_active_idx` ON `core_site` ( `active` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `core_site_localization_enabled_idx` ON `core_site` ( `localization_enabled` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `core_site_auto_update_enabled_idx` ON `core_site` ( `auto_update_enabled` )");
        helper.onUpgrade(db, cs, (oldVersion + 1), newVersion);
    }
}
