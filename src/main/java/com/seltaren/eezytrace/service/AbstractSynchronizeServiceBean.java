/*
 * Runs a subclass's save() inside one ORMLite database transaction, then runs an after-commit hook
 * and logs the total elapsed time. A subclass receives its bean through the constructor and reads
 * it from data. It must implement save() and may override executeAfterSave(). The call order is
 * fixed: save() runs inside the transaction, and executeAfterSave() runs only after the
 * transaction has returned. An SQLException becomes a DatabaseException with code 52.
 */
package com.seltaren.eezytrace.service;

import com.seltaren.eezytrace.api.v3.bean.AbstractBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Tablet;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public abstract class AbstractSynchronizeServiceBean<T extends AbstractBean> {

    /**
     * Logger
     */
    private static final Logger mLogger = Logger.getLogger(AbstractSynchronizeServiceBean.class);

    /**
     * bean to save
     */
    protected T data;

    /**
     * Constructor
     *
     * @param data data
     */
    public AbstractSynchronizeServiceBean(T data) {
        this.data = data;
    }

    /**
     * @return the data
     */
    public T getData() {
        return data;
    }

    // Database management

    /**
     * Saving in transaction
     */
    public void saveInTransaction() throws PlatformException {
        try {
            final ConnectionSource connectionSource = DatabaseManager.getInstance().getHelper().getConnectionSource();
            // The timing starts before the transaction, so the logged duration covers the
            // transaction, the commit and the after-save hook.
            final Long startTime = System.currentTimeMillis();
            // callInTransaction commits when the callable returns and rolls back if it throws. It
            // wraps an exception from save() that is not an SQLException in an SQLException, so
            // that case also reaches the catch below.
            TransactionManager.callInTransaction(connectionSource,
                    new Callable<Tablet>() {
                        @Override
                        public Tablet call() throws Exception {
                            AbstractSynchronizeServiceBean.this.save();
                            // The Callable's result is never read, so null is returned.
                            return null;
                        }
                    });
            // The hook runs after the commit, so an exception thrown here does not roll back what
            // save() wrote.
            executeAfterSave();
            final Long endTime = System.currentTimeMillis();
            mLogger.debug("---------------------------------------- : temps d'execution du traitement global with commit : " + (endTime - startTime));
        } catch (SQLException e) {
            throw new DatabaseException(52, "Error during init tablet", e);
        }
    }

    /**
     * Save DTO list
     *
     * @throws PlatformException PlatformException
     */
    protected abstract void save() throws PlatformException;

    /**
     * Execute logic after commit
     */
    protected void executeAfterSave() throws PlatformException {
    }

}
