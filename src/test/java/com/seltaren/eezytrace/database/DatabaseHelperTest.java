/*
 * Checks the database that the application opens at start. startedDatabase starts a new process,
 * selects the dev environment, runs initApplicationServices and then takes the helper from
 * DatabaseManager. One test checks the schema version, the number of tables and a named index, and
 * stores and finds a tablet through TabletDAO. The other test inserts a raw date response and runs
 * onUpgrade from 277 to 278 under an Arabic default locale.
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
import java.util.Locale;

/** The database the application opens: DatabaseHelper.onCreate's schema, and an entity stored and found by its DAO. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /** The database of a new process, opened as the application's start opens it. */
    private static DatabaseHelper startedDatabase() throws Exception {
        // A fresh process, so the application's start runs again and opens the database itself.
        ServerTablet.newProcess();
        EezyTraceApplication app = EezyTraceApplication.getInstance();
        ConfigHelper.getInstance().setConfigEnvironment(app, "dev");
        app.initApplicationServices();
        return DatabaseManager.getInstance().getHelper();
    }

    @Test
    public void applicationCreatesTheSchemaAndDaosStoreAndFind() throws Exception {
        SQLiteDatabase db = startedDatabase().getWritableDatabase();
        // The version the helper reports once the schema is in place.
        assertEquals(304, db.getVersion());
        // SQLite's own tables and Android's android_metadata are left out, so only the
        // application's tables are counted.
        try (Cursor tables = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
             Cursor indexes = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'index' AND name = 'element_attribute_elt_active_type_datevalue_idx'", null)) {
            tables.moveToFirst();
            assertEquals("the 137 tables of onCreate", 137, tables.getInt(0));
            indexes.moveToFirst();
            assertEquals("with the indexes added after them", 1, indexes.getInt(0));
        }

        // The site carries only an id and is not saved; the tablet refers to it by that id.
        Site site = new Site();
        site.setId(901L);
        Tablet tablet = new Tablet();
        tablet.setId(901L);
        tablet.setSerialNumber("DB-TEST-901");
        tablet.setSite(site);
        Date created = new Date();
        tablet.setCreationDate(created);
        tablet.setActive(true);
        TabletDAO.getInstance().createOrUpdate(tablet);
        // The tablet is deleted in finally, so the row is removed even when an assertion fails.
        try {
            Tablet found = TabletDAO.getInstance().findBySerialNumber("DB-TEST-901");
            assertEquals(Long.valueOf(901), found.getId());
            // The creation date has to come back equal to the Date that was stored.
            assertEquals(created, found.getCreationDate());
        } finally {
            TabletDAO.getInstance().delete(tablet);
        }
    }

    /** The upgrade to version 278 cuts a stored date response to its day, in Latin digits on a tablet set to Arabic. */
    @Test
    public void upgradeCutsStoredDatesToTheirDayInLatinDigits() throws Exception {
        DatabaseHelper helper = startedDatabase();
        SQLiteDatabase db = helper.getWritableDatabase();
        // Written with raw SQL, so the date and its time go into the column untouched.
        db.execSQL("INSERT INTO control_response (uuid, control_id, type_response_id, dateResponse) VALUES (?, ?, ?, ?)",
                new Object[]{"DB-TEST-277", 1, 1, "2020-05-01 10:00"});

        Locale locale = Locale.getDefault();
        // The default locale is restored in finally, so later tests keep theirs even if the
        // upgrade throws.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            // Only the step from 277 to 278 runs, on the same database.
            helper.onUpgrade(db, helper.getConnectionSource(), 277, 278);
        } finally {
            Locale.setDefault(locale);
        }
        try (Cursor response = db.rawQuery("SELECT dateResponse FROM control_response WHERE uuid = ?", new String[]{"DB-TEST-277"})) {
            response.moveToFirst();
            // The time is dropped, leaving the day alone, written in Latin digits.
            assertEquals("2020-05-01", response.getString(0));
        }
    }
}
