/*
 * Upgrades the SQLite schema one database version at a time across three steps, each static method
 * finishing by calling DatabaseHelper.onUpgrade again with oldVersion raised by one so the next
 * step runs. The first step rebuilds nc_interne by copying rows one by one from a renamed table,
 * deletes entries that no record points to, then adds and back-fills a record_id link before
 * indexing. The second rebuilds alert_param and alert_event through temporary tables copied with
 * INSERT ... SELECT, and adds an acknowledgement mode. The third only fills a missing hour on
 * hourly alert parameters.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public final class DatabaseUpgradeHelper_v3_0_0 {
    /**
     * Shared logger for the nc_interne step; failures caught there are reported at debug level and
     * do not stop the upgrade.
     */
    private static final Logger mLogger = Logger.getLogger(DatabaseUpgradeHelper_v3_0_0.class);

     /**
      * Expects the pre-upgrade nc_interne and record tables to exist; record is read both to
      * recover missing creation dates and to decide which nc_interne rows survive.
      */
     static void updateFromVersion160(DatabaseHelper dh, SQLiteDatabase db,
                                      ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        // Renaming first keeps the old rows readable as nc_interne_tmp while a new nc_interne with
        // the target column set takes over the name.
        db.execSQL("ALTER TABLE `nc_interne` RENAME TO `nc_interne_tmp`");
        db.execSQL("CREATE TABLE `nc_interne` (`conformity_level` VARCHAR NOT NULL , `creationDate` VARCHAR NOT NULL , " +
                "`endDate` VARCHAR , `file1_id` INTEGER , `file2_id` INTEGER , " +
                "`file3_id` INTEGER , `other_actions` TEXT , `treatment` TEXT , " +
                "`treatment_state_id` VARCHAR , `user` BIGINT , `idOnServer` BIGINT , " +
                "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT , `uuid` VARCHAR )");
        Cursor cursorNc = null;
        String recuuid = null;

        // Any exception in the copy loop closes the cursor and is logged and swallowed, so the
        // later passes still run even if only some rows were copied.
        try {
            //cursor to get records
            cursorNc = db.rawQuery(" SELECT `conformity_level`, `creationDate`, " + "`idOnTablet`, `endDate`, " + "`file1_id`, `file2_id`, `file3_id`, `other_actions`, " + "`treatment`, `treatment_state_id`, `user`, `idOnServer`, " +
                    "`uuid`" + " from `nc_interne_tmp`", null);
            // The count is checked before moveToFirst, so an empty source table skips the loop
            // entirely.
            if(cursorNc.getCount()>0) {
                cursorNc.moveToFirst();
                while (!cursorNc.isAfterLast()) {
                    // Rows whose conformity_level is NULL are not copied, because that column is
                    // NOT NULL in the new table.
                    if (!cursorNc.isNull(0)) {
                        //recupere valeur dans le curseur
                        ContentValues initialValues = new ContentValues();
                        String conformity = cursorNc.getString(0);
                        String creationDate = cursorNc.getString(1);
                        // The old idOnTablet is carried over and inserted explicitly, so
                        // record.nc_interne_id values keep pointing at the same rows after the
                        // rebuild.
                        Integer idOnTablet = cursorNc.getInt(2);
                        // A missing creation date is taken from the first record linked to this
                        // entry that has one; if reading record throws, the fixed placeholder
                        // 1971-01-01 00:00:00 is used instead.
                        if (creationDate == null) {

                            Cursor cursorRecord = null;
                            try {
                                cursorRecord = db.rawQuery("select  `creationDate` from  `record` where `nc_interne_id`= ?", new String[]{Integer.toString(idOnTablet)});
                                if (cursorRecord.getCount() > 0) {
                                    cursorRecord.moveToFirst();
                                    while (!cursorRecord.isAfterLast()) {
                                        if (!cursorRecord.isNull(0)) {
                                            creationDate = cursorRecord.getString(0);
                                            if (creationDate == null)
                                                creationDate = "1971-01-01 00:00:00";
                                            break;
                                        }
                                        cursorRecord.moveToNext();
                                    }
                                }
                                // Closed here on the normal path and in the catch on the failure
                                // path, so the inner cursor does not stay open whichever way the
                                // lookup ends.
                                cursorRecord.close();
                            } catch (Exception cursorExeption) {

                                if (cursorRecord != null) {
                                    cursorRecord.close();
                                }

                                creationDate = "1971-01-01 00:00:00";
                            }


                        }

                        String endDate = cursorNc.getString(3);
                        Integer file1 = cursorNc.getInt(4);
                        Integer file2 = cursorNc.getInt(5);
                        Integer file3 = cursorNc.getInt(6);
                        String otherActions = cursorNc.getString(7);
                        String treatment = cursorNc.getString(8);
                        String treatmentId = cursorNc.getString(9);
                        Integer user = cursorNc.getInt(10);
                        Integer idOnServer = cursorNc.getInt(11);
                        recuuid = cursorNc.getString(12);
                        //remplit les nouvelles donnees vers la nouvelle table
                        initialValues.put("conformity_level", conformity);
                        initialValues.put("creationDate", creationDate);
                        initialValues.put("endDate", endDate);
                        // Zero is treated as "no value" for the file ids, user and idOnServer:
                        // file1 = 0 stores NULL while file1 = 42 stores 42. Storing NULL instead
                        // of 0 also matters for the unique idOnServer index, which accepts many
                        // NULLs but only one 0.
                        if (file1 == 0) {
                            initialValues.putNull("file1_id");
                        } else {
                            initialValues.put("file1_id", file1);
                        }
                        if (file2 == 0) {
                            initialValues.putNull("file2_id");
                        } else {
                            initialValues.put("file2_id", file2);
                        }
                        if (file3 == 0) {
                            initialValues.putNull("file3_id");
                        } else {
                            initialValues.put("file3_id", file3);
                        }
                        initialValues.put("other_actions", otherActions);
                        initialValues.put("treatment", treatment);
                        initialValues.put("treatment_state_id", treatmentId);
                        if (user == 0) {
                            initialValues.putNull("user");
                        } else {
                            initialValues.put("user", user);
                        }
                        if (idOnServer == 0) {
                            initialValues.putNull("idOnServer");
                        } else {
                            initialValues.put("idOnServer", idOnServer);
                        }

                        initialValues.put("idOnTablet", idOnTablet);
                        initialValues.put("uuid", recuuid);
                        db.insert("nc_interne", null, initialValues);
                    }
                    cursorNc.moveToNext();
                }
                cursorNc.close();
            }
        }catch(Exception cursorNC) {

            if (cursorNc != null) {
                cursorNc.close();
            }
            mLogger.debug("cursorNc Exception, " + cursorNC.getMessage());
        }
        // Second pass: nc_interne entries that no record references are removed, together with
        // their rows in nc_interne_actions_correctives.
        try {
            // The subquery excludes NULL nc_interne_id values because NOT IN against a list that
            // contains NULL is never true, which would make the query return no rows at all.
            cursorNc = db.rawQuery("select idOnTablet from nc_interne where idOntablet not in (select nc_interne_id from record where nc_interne_id is not null);", null);

            if(cursorNc.getCount()>0) {
                cursorNc.moveToFirst();
                while (!cursorNc.isAfterLast()) {
                    if (!cursorNc.isNull(0)) {
                        Integer delnc = cursorNc.getInt(0);
                        db.delete("nc_interne_actions_correctives", "nc_interne_id=?", new String[]{Integer.toString(delnc)});
                        db.delete("nc_interne", "idOnTablet=?", new String[]{Integer.toString(delnc)});
                        db.delete("nc_interne_actions_correctives", "nc_interne_id=?", new String[]{Integer.toString(delnc)});
                        cursorNc.moveToNext();
                    }
                }
            }
            cursorNc.close();
        } catch (Exception cursorExeption) {
            if (cursorNc != null) {
                cursorNc.close();
            }
            mLogger.debug("cursorExeption, " + cursorExeption.getMessage());


        }
        // The column is added unconditionally; if it already exists, the error is wrapped in a
        // PlatformException with code 20 and only logged. Existing rows hold 0 from the default
        // until the back-fill below.
        try {
            db.execSQL("ALTER TABLE `nc_interne` ADD COLUMN `record_id` BIGINT  NOT NULL DEFAULT 0");
        }catch (Exception e)
        {
            mLogger.debug( "record_id already exist on nc_interne",new PlatformException(20, "record_id already exist on nc_interne" ,e));
        }
        try{
            // Back-fills record_id from the record side of the link: a record with idOnTablet 7
            // and nc_interne_id 3 sets record_id = 7 on nc_interne row 3. If several records point
            // at one entry, the last one visited wins.
            cursorNc = db.rawQuery("select record.idOntablet, record.nc_interne_id  from record  join nc_interne on  record.nc_interne_id=nc_interne.idOntablet;", null);

            if (cursorNc.getCount() > 0) {
                cursorNc.moveToFirst();
                while (!cursorNc.isAfterLast()) {
                    int idOntablet = cursorNc.getInt(0);
                    int nc_interne_id = cursorNc.getInt(1);
                    ContentValues initialValues = new ContentValues();
                    initialValues.put("record_id", idOntablet);
                    db.update("nc_interne", initialValues, "idOnTablet=?", new String[]{Integer.toString(nc_interne_id)});
                    cursorNc.moveToNext();
                }

            }
            cursorNc.close();
        } catch (Exception cursorExeption) {
            if (cursorNc != null) {
                cursorNc.close();
            }
            mLogger.debug("cursorExeption, " + cursorExeption.getMessage());
        }
        // Unique indexes are built only after the cleanup and back-fill. Any duplicate idOnServer,
        // uuid or record_id still in the table makes creation throw, and these calls are outside
        // any try.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `nc_interne_idOnServer_idx` ON `nc_interne` ( `idOnServer` )");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `nc_interne_uuid_idx` ON `nc_interne` ( `uuid` )");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  `nc_interne_record_id_idx` ON `nc_interne` ( `record_id` )");


        // Calls back into DatabaseHelper.onUpgrade with oldVersion raised by one, so the steps
        // chain one version at a time toward newVersion.
        dh.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

     /**
      * Rebuilds alert_param and alert_event with new column sets. For alert_event, both
      * created_at_tablet and updated_at_tablet are filled from the old creation_date, while
      * start_date and is_deleted are left NULL for copied rows.
      */
     static void updateFromVersion161(DatabaseHelper dh, SQLiteDatabase db,
                                      ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {

        // alert_param keeps its server-assigned id as a plain BIGINT primary key, and every listed
        // column is copied one to one, so only the table definition changes.
        db.execSQL("ALTER TABLE `alert_param` RENAME TO `tmp_alert_param`");
        db.execSQL("CREATE TABLE IF NOT EXISTS `alert_param` (" +
                "`id` BIGINT PRIMARY KEY, " +
                "`inhibit` TINYINT NOT NULL, " +
                "`code_type` VARCHAR NOT NULL, " +
                "`severity` VARCHAR, " +
                "`frequency` VARCHAR, " +
                "`minutes` SMALLINT, " +
                "`hour` SMALLINT, " +
                "`dow` SMALLINT, " +
                "`dom` SMALLINT, " +
                "`parameters` VARCHAR, " +
                "`notification_message` VARCHAR, " +
                "`active` TINYINT NOT NULL" +
                ")");
        db.execSQL("INSERT INTO `alert_param`(`id`, `inhibit`, `code_type`, `severity`, `frequency`, `minutes`, `hour`, `dow`, `dom`, `parameters`, `notification_message`, `active`)" +
                " SELECT `id`, `inhibit`, `code_type`, `severity`, `frequency`, `minutes`, `hour`, `dow`, `dom`, `parameters`, `notification_message`, `active` FROM `tmp_alert_param`");
        // Dropped only after the copy has succeeded; if the INSERT throws, the old rows remain in
        // tmp_alert_param.
        db.execSQL("DROP TABLE `tmp_alert_param`");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_param_inhibit_idx` ON `alert_param` ( `inhibit` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_param_active_idx` ON `alert_param` ( `active` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_param_code_type_idx` ON `alert_param` ( `code_type` )");

        //Alert Event table update


        db.execSQL("ALTER TABLE `alert_event` RENAME TO `tmp_alert_event`");
        //create new alert event table
        db.execSQL("CREATE TABLE IF NOT EXISTS `alert_event` (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT," +
                " `idOnServer` BIGINT," +
                " `uuid` VARCHAR," +
                " `alert_param_id` BIGINT NOT NULL," +
                " `client_id` BIGINT NOT NULL," +
                " `site_id` BIGINT NOT NULL," +
                " `section_id` BIGINT," +
                " `tablet_id` BIGINT NOT NULL," +
                " `start_date` VARCHAR," +
                " `expiry_date` VARCHAR," +
                " `result` VARCHAR," +
                " `message` VARCHAR," +
                " `active` TINYINT NOT NULL," +
                " `instantly` TINYINT NOT NULL DEFAULT 0," +
                " `updated` TINYINT NOT NULL DEFAULT 0," +
                " `created_at_tablet` VARCHAR NOT NULL," +
                " `updated_at_tablet` VARCHAR NOT NULL," +
                " `is_deleted` TINYINT)");

        //transfer old data to new table
        db.execSQL("INSERT INTO `alert_event` (`idOnTablet`," +
                " `idOnServer`," +
                " `uuid`," +
                " `alert_param_id`," +
                " `client_id`," +
                " `site_id`," +
                " `section_id`," +
                " `tablet_id`," +
                " `expiry_date`," +
                " `result`," +
                " `message`," +
                " `active`," +
                " `instantly`," +
                " `updated`," +
                " `created_at_tablet`," +
                " `updated_at_tablet`)" +
                " SELECT `idOnTablet`," +
                " `idOnServer`," +
                " `uuid`," +
                " `alert_param_id`," +
                " `client_id`," +
                " `site_id`," +
                " `section_id`," +
                " `tablet_id`," +
                " `expiry_date`," +
                " `result`," +
                " `message`," +
                " `active`," +
                " `instantly`," +
                " `updated`," +
                " `creation_date`," +
                " `creation_date`" +
                " FROM `tmp_alert_event`");

        //drop old table
        db.execSQL("DROP TABLE `tmp_alert_event`");
        //add indexes to table

        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `alert_event_uuid_idx` ON `alert_event` (`uuid`)");
        // Indexes are created again because SQLite drops them along with the renamed old table.
        // uuid and idOnServer are unique here, so several NULLs are allowed but repeated values
        // are not.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `alert_event_idOnServer_idx` ON `alert_event` (`idOnServer`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_event_active_idx` ON `alert_event` (`active`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_event_updated_idx` ON `alert_event` (`updated`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_event_section_id_idx` ON `alert_event` ( `section_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_event_alert_param_id_idx` ON `alert_event` ( `alert_param_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_event_expiry_date_idx` ON `alert_event` ( `expiry_date` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_event_is_deleted_idx` ON `alert_event` ( `is_deleted` )");

        // Inserts an acknowledge key before each closing brace of the JSON text, so {"type":"X"}
        // becomes {"type":"X","acknowledge":"EVERYONE"}. A NULL message stays NULL, and nested
        // closing braces are rewritten too.
        db.execSQL("UPDATE `alert_param` SET `notification_message` = REPLACE( `notification_message`, \"}\", ',\"acknowledge\":\"EVERYONE\"}')");


         // Added after the copy, so every existing event receives 'EVERYONE' through the column
         // default, matching the value written into the alert parameters above.
         db.execSQL("ALTER TABLE `alert_event` ADD COLUMN `acknowledge_mod` VARCHAR NOT NULL DEFAULT 'EVERYONE'");
         db.execSQL("CREATE INDEX IF NOT EXISTS `alert_event_acknowledge_mod_idx` ON `alert_event` ( `acknowledge_mod` )");

        dh.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

     static void updateFromVersion162(DatabaseHelper dh, SQLiteDatabase db,
                                      ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
         // Hourly alert parameters with no hour get hour 1; rows with any other frequency, or with
         // an hour already set, are left alone.
         db.execSQL("UPDATE `alert_param` SET `hour` = 1 WHERE `frequency` = 'HOURLY' AND `hour` is null");
          dh.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
     }
}
