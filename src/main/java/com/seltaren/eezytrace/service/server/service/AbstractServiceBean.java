package com.seltaren.eezytrace.service.server.service;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.service.server.bean.AbstractBean;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Abstract implementation of AbstractService
 */
public abstract class AbstractServiceBean<T extends AbstractBean> {

    // fields
    protected T data;

    /**
     * Public constructor
     *
     * @param data data to service
     */
    public AbstractServiceBean(T data) {
        // May be null; subclasses such as InitOrUpdateSuccessfulServiceBean check for that before
        // use.
        this.data = data;
    }

    /**
     * Getter of data
     *
     * @return data
     */
    public T getData() {
        return data;
    }

    /**
     * Save in transaction
     *
     * @throws PlatformException
     */
    public void saveInTransaction() throws PlatformException {
        // save data
        try {
            // Everything save() writes commits or rolls back as one transaction.
            TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), new Callable<Tablet>() {
                @Override
                public Tablet call() throws Exception {
                    save();
                    return null;
                }
            });
            // Runs only after the transaction committed and outside it, so its failures do not
            // undo the save.
            executeAfterSave();
        } catch (SQLException e) {
            // Only SQLException is wrapped; PlatformException from save or executeAfterSave
            // propagates unchanged.
            throw new DatabaseException(52, "Error during init tablet", e);
        }

    }

    /**
     * Save data in database
     *
     * @throws PlatformException
     */
    protected abstract void save() throws PlatformException;

    /**
     * Execute code after save
     */
    protected void executeAfterSave() throws PlatformException {
    }
}
