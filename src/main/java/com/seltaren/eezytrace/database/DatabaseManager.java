package com.seltaren.eezytrace.database;

import android.annotation.SuppressLint;
import android.content.Context;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.IEezyEntity;
import com.google.common.base.Preconditions;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder of the single DatabaseHelper and a cache of ORMLite DAOs keyed by model
 * class.
 */
public class DatabaseManager {
    private static final Logger mLogger = Logger.getLogger(DatabaseManager.class);
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    private static DatabaseManager mInstance;
    private DatabaseHelper mHelper;
    /**
     * Filled lazily by getDAO; a plain HashMap, so concurrent first calls for one class may each
     * create a DAO.
     */
    private Map<Class, Dao<IEezyEntity, Object>> mDaos = new HashMap<>();

    private DatabaseManager(Context context) {
        mHelper = new DatabaseHelper(context);
    }

    /**
     * Initialize the shared instance of the DataManager with the given context.<br>
     * <i>The DataManager <b>must</b> be initialized before be used.</i>
     *
     * @param context - The application context
     */
    public static void init(Context context) {
        // A second init call is ignored, so the first context passed stays in use for the life of
        // the process.
        if (mInstance == null) {
            mContext = context;
            mInstance = new DatabaseManager(context);
        }
    }

    /**
     * Return the instance of the DataManager
     *
     * @return the instance
     */
    public static DatabaseManager getInstance() {
        // Fails fast with a null-pointer error when init has not run yet.
        Preconditions.checkNotNull(mInstance,
                "The DataManager hasn't been initialized. Please call the functionn init before use this.");
        return mInstance;
    }

    /**
     * Return the application context instance
     *
     * @return the context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Return the application instance
     *
     * @return the application
     */
    public EezyTraceApplication getApplication() {
        // Assumes the context passed to init belongs to an EezyTraceApplication; any other
        // application class fails this cast.
        return (EezyTraceApplication) mContext.getApplicationContext();
    }

    /**
     * Return the database helper
     *
     * @return the instance
     */
    public DatabaseHelper getHelper() {
        return mHelper;
    }

    /**
     * Return the dao for the given model
     *
     * @param clazz - Class of the model
     * @return the dao
     */
    public <T> Dao<T, Object> getDAO(Class<T> clazz) {
        // Raw types let one cache map hold DAOs of every model type under an Object id type.
        Dao dao = mDaos.get(clazz);

        if (dao == null) {
            try {
                // Only reached on a cache miss, so each class asks the helper for its DAO once per
                // process.
                dao = mHelper.getDao(clazz);
            } catch (SQLException e) {
                mLogger.error("Exception during getDAO", new PlatformException(20, "Exception during getDAO", e));
                // The checked SQLException is logged, then rethrown unchecked so callers need no
                // throws clause.
                throw new RuntimeException(e);
            }
            mDaos.put(clazz, dao);
        }

        return dao;
    }
}
