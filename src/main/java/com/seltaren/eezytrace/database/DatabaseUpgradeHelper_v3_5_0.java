/*
 * Three steps of the chained schema upgrade, each ending with thiz.onUpgrade(oldVersion + 1) to
 * hand control back to DatabaseHelper. Step 210 adds one fixed row to type_response. Step 211 lets
 * ORMLite create four event tables from their annotated classes. Step 212 creates indexes on
 * record, control, element_relation and attendance. Every statement uses an insert or an IF NOT
 * EXISTS, so rerunning a step over a database that already has its tables and indexes leaves them
 * unchanged.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.models.events.Event;
import com.seltaren.eezytrace.models.events.EventField;
import com.seltaren.eezytrace.models.events.EventFieldValue;
import com.seltaren.eezytrace.models.events.EventRecord;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Holds no state; the helper and the database are passed into every call.
 */
final class DatabaseUpgradeHelper_v3_5_0 {

    /**
     * Inserts label ELEMENT_WITH_VALUE with the fixed id 31.
     */
    static void updateFromVersion210(final DatabaseHelper thiz, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion){
        try {
            // Any exception from the insert, for example a row that conflicts with an existing
            // one, is swallowed, so the upgrade still moves on to version 211.
            db.execSQL("INSERT INTO `type_response` (`label`, `id`) VALUES ('ELEMENT_WITH_VALUE', 31)");
        } catch (Exception e) {
            //Failure is ignored
        }
        thiz.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * TableUtils builds each CREATE TABLE from the ORMLite annotations on the model class and
     * leaves an existing table as it is.
     */
    static void updateFromVersion211(final DatabaseHelper thiz, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, Event.class);
        TableUtils.createTableIfNotExists(connectionSource, EventField.class);
        TableUtils.createTableIfNotExists(connectionSource, EventFieldValue.class);
        TableUtils.createTableIfNotExists(connectionSource, EventRecord.class);
        // A SQLException from any create propagates out of this method, so onUpgrade is not
        // reached and later tables are not attempted.
        thiz.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }
    /**
     * The record and control index names match the ones created in step 208, so on a database that
     * went through 208 these statements are no-ops.
     */
    static void updateFromVersion212(final DatabaseHelper thiz, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException {
        // A missing table or column makes execSQL throw Android's unchecked SQLException, which
        // stops the step before any later index is created.
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_recipe_id_idx` ON `record` (`recipe_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_type_record_idx` ON `record` (`typeRecord_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_ingredient_id_idx` ON `record` (`ingredient_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_instance_id_idx` ON `record` (`instance_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_record_creation_version_idx` ON `record` (`record_creation_version`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_section_idx` ON `record` (`section_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_element_idx` ON `record` (`element_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_record_state_idx` ON `record` (`state_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_updated_idx` ON `record` (`updated`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_parent_record_id_idx` ON `record` (`parent_record_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_zone_idx` ON `record` (`zone_id`)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `record_idOnServer_idx` ON `record` (`idOnServer`)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `record_uuid_idx` ON `record` (`uuid`)");

        //Indexes creation TABLE CONTROL
        db.execSQL("CREATE INDEX IF NOT EXISTS `control_filter_list_id_idx` ON `control` (`filter_list_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `control_main_idx` ON `control` (`main`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `control_state_idx` ON `control` (`state_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `control_type_control_idx` ON `control` (`typeCtrl_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `control_magic_filter_idx` ON `control` (`magic_filter`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `control_format_idx` ON `control` (`format`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `control_element_list_id_idx` ON `control` (`element_list_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `control_record_idx` ON `control` (`record_id`)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `control_uuid_idx` ON `control` (`uuid`)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `control_idOnServer_idx` ON `control` (`idOnServer`)");

        //Indexes creation TABLE element_relation
        db.execSQL("CREATE INDEX IF NOT EXISTS `element_relation_src_id_idx` ON `element_relation` ( `src_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `element_relation_dst_id_idx` ON `element_relation` ( `dst_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `element_relation_relation_id_idx` ON `element_relation` ( `relation_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `element_relation_idOnServer_idx` ON `element_relation` (`idOnServer`)");

        //Indexes creation TABLE attendance
        db.execSQL("CREATE INDEX IF NOT EXISTS `attendance_institution_id_idx` ON `attendance` (`institution_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `attendance_state_idx` ON `attendance` (`state`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `attendance_attendance_id_idx` ON `attendance` (`attendance_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `attendance_section_id_idx` ON `attendance` (`section_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `attendance_reservation_id_idx` ON `attendance` (`reservation_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `attendance_variant_id_idx` ON `attendance` (`variant_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `attendance_prestation_id_idx` ON `attendance` (`prestation_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `attendance_guest_id_idx` ON `attendance` (`guest_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `attendance_updated_idx` ON `attendance` (`updated`)");
        // The unique indexes fail if attendance already holds duplicate non-NULL idOnServer or
        // uuid values, and that failure is not caught here.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `attendance_idOnServer_idx` ON `attendance` (`idOnServer`)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `attendance_uuid_idx` ON `attendance` (`uuid`)");

        // Runs only when every index statement above has succeeded.
        thiz.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

}
