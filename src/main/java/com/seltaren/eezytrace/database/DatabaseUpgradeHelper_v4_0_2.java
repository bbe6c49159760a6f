/*
 * Adds a `hash` column to `core_node` and renames three legacy node type labels to current
 * EnumTypeNode names. Failure to add the column is only logged, so the row pass still runs. The
 * pass reads every id and type, maps the old labels, writes each row back by id and closes the
 * cursor in finally. The remaining version range is then handed to the helper's onUpgrade with
 * oldVersion plus one.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.enums.ged.EnumTypeNode;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

final class DatabaseUpgradeHelper_v4_0_2 {
    /**
     * Used only to log, at debug level, steps of this upgrade that throw.
     */
    private static final Logger mLogger = Logger.getLogger(DatabaseUpgradeHelper_v4_0_2.class);

    static void updateFromVersion238(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // An exception here, such as the column already existing, is logged and the upgrade
            // goes on.
            db.execSQL("ALTER TABLE `core_node` ADD COLUMN  `hash` VARCHAR");
        } catch (Exception e) {
            mLogger.debug("can not add hash column, " + e.getMessage());
        }
        Cursor cursorNc = null;
        try {
            cursorNc = db.rawQuery(
                    " SELECT  `id`, `type` "
                            +"from `core_node`"
                    , null);

            if (cursorNc.getCount() > 0) {
                cursorNc.moveToFirst();
                while (!cursorNc.isAfterLast()) {

                    // Rows with a NULL id are not rewritten.
                    if (!cursorNc.isNull(0)) {

                        ContentValues values = new ContentValues();
                        Integer id = cursorNc.getInt(0);

                        String type = cursorNc.getString(1);


                        // Example: a row typed STANDARD is stored back with DOCUMENT's enum name.
                        // Any other value, NULL included, is written back unchanged.
                        if ("STANDARD".equals(type)) {
                            type = EnumTypeNode.DOCUMENT.name();
                        } else if ("HELP_RECIPE".equals(type)) {
                            type = EnumTypeNode.RECIPE.name();
                        } else if ("HELP_TYPE_RECORD".equals(type)) {
                            type = EnumTypeNode.TYPE_RECORD.name();
                        }

                        values.put("id", id);
                        values.put("type", type);
                        // Each row is updated on its own by id; putting `id` in the values
                        // rewrites it with the same number.
                        db.update("core_node", values, "id=?", new String[]{Integer.toString(id)});
                        cursorNc.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            mLogger.debug("cursorNc Exception, " + e.getMessage());
        } finally {
            if (cursorNc != null) {
                cursorNc.close();
            }
        }

        databaseHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }
}
