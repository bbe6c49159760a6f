/*
 * Holds no database state of its own: a lazily made single instance hands out the application's
 * helper and makes DAOs from it. Each call asks DatabaseManager again, so this class always uses
 * whatever helper the application currently has.
 */
package com.seltaren.eezyandroidlib.database;

import com.seltaren.eezytrace.database.DatabaseManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Access of the library to the database of the application: the library's DAOs and transactions
 * run on the same SQLite helper as the application's, which the application opens at start.
 */
public class EezyDatabaseManager {

    private static EezyDatabaseManager mInstance;

    private EezyDatabaseManager() {
    }

    /**
     * synchronized, so threads racing on the first call still get one instance.
     */
    public static synchronized EezyDatabaseManager getInstance() {
        if (mInstance == null) {
            mInstance = new EezyDatabaseManager();
        }
        return mInstance;
    }

    /**
     * The open helper of the application's database.
     */
    public OrmLiteSqliteOpenHelper getHelper() {
        // Not cached here, so each call goes back to DatabaseManager.
        return DatabaseManager.getInstance().getHelper();
    }

    /**
     * The ORMLite DAO of a bean class.
     *
     * @throws SQLException when the DAO cannot be made (no such table mapping)
     */
    public <T> Dao<T, Object> getDAO(Class<T> clazz) throws SQLException {
        return getHelper().getDao(clazz);
    }
}
