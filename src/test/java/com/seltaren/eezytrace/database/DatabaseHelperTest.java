/*
 * Starts the application services in the dev environment, opens the writable database through
 * DatabaseManager, and checks the schema version, the number of user tables and one named index in
 * sqlite_master. It then stores a Tablet through TabletDAO, reads it back by serial number and
 * deletes it in a finally block, so the row never outlives the test.
 */
package com.seltaren.eezytrace.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.helper.ConfigHelper;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The database the application opens: DatabaseHelper.onCreate's schema, and an entity stored and found by its DAO. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void applicationCreatesTheSchemaAndDaosStoreAndFind() throws Exception {
        ServerTablet.newProcess();
        EezyTraceApplication app = EezyTraceApplication.getInstance();
        // The environment is chosen after newProcess and before initApplicationServices, and the
        // database is opened only after that.
        ConfigHelper.getInstance().setConfigEnvironment(app, "dev");
        app.initApplicationServices();

        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        assertEquals(304, db.getVersion());
        // Names starting with sqlite_ are SQLite's own tables, and android_metadata is the table
        // Android's database helper adds, so both are left out of the count of schema tables.
        try (Cursor tables = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
             Cursor indexes = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'index' AND name = 'element_attribute_elt_active_type_datevalue_idx'", null)) {
            tables.moveToFirst();
            assertEquals("the 137 tables of onCreate", 137, tables.getInt(0));
            indexes.moveToFirst();
            assertEquals("with the indexes added after them", 1, indexes.getInt(0));
        }

        Site site = new Site();
        site.setId(901L);
        Tablet tablet = new Tablet();
        tablet.setId(901L);
        tablet.setSerialNumber("DB-TEST-901");
        tablet.setSite(site);
        // The creation date is kept so that the read-back can compare it to the exact millisecond,
        // which requires the DAO to keep full precision.
        Date created = new Date();
        tablet.setCreationDate(created);
        tablet.setActive(true);
        TabletDAO.getInstance().createOrUpdate(tablet);
        // The finally block deletes the tablet even when an assertion fails, so a later run does
        // not find serial DB-TEST-901 already stored.
        try {
            Tablet found = TabletDAO.getInstance().findBySerialNumber("DB-TEST-901");
            assertEquals(Long.valueOf(901), found.getId());
            assertEquals(created, found.getCreationDate());
        } finally {
            TabletDAO.getInstance().delete(tablet);
        }
    }
}
