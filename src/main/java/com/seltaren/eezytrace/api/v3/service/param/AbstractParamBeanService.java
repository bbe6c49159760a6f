/*
 * Base for services that persist one bean of type T. saveInTransaction runs the subclass's save
 * inside one ORMLite database transaction, then calls the executeAfterSave hook once that
 * transaction has returned, and logs the elapsed time. Subclasses supply save and may override
 * executeAfterSave. The InitOrUpdateService given to the first constructor is kept for them, while
 * the second constructor leaves it null.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.AbstractBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Tablet;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public abstract class AbstractParamBeanService<T extends AbstractBean>
{

    private static final Logger mLogger = Logger.getLogger(AbstractParamBeanService.class);

    protected InitOrUpdateService mInitOrUpdateService;

    protected T data;

    public AbstractParamBeanService(InitOrUpdateService initOrUpdateService, T data)
    {
        mInitOrUpdateService = initOrUpdateService;
        this.data = data;

    }

    public AbstractParamBeanService(T data)
    {
        this.data = data;
    }

    public T getData()
    {
        return data;
    }

    public void saveInTransaction() throws PlatformException
    {

        try
        {
            ConnectionSource connectionSource = DatabaseManager.getInstance().getHelper().getConnectionSource();
            Long startTime = System.currentTimeMillis();
            // callInTransaction commits when save returns normally and rolls back when it throws.
            // The Callable's return value is not used, so it returns null.
            TransactionManager.callInTransaction(connectionSource, new Callable<Tablet>()
            {
                @Override
                public Tablet call() throws Exception
                {
                    save();
                    return null;
                }
            });
            // Runs only after the commit, outside the transaction, so a failure here leaves the
            // saved data committed.
            executeAfterSave();
            Long endTime = System.currentTimeMillis();
            mLogger.debug("---------------------------------------- : temps d'execution du traitement global "
                    + "with commit : " + (endTime - startTime));
        }
        catch (SQLException e)
        {
            // Any SQLException from the transaction becomes a DatabaseException with code 52, and
            // the elapsed-time log is skipped.
            throw new DatabaseException(52, "Error during saveInTransaction", e);
        }

    }

    protected abstract void save() throws PlatformException;
    
    /**
     * A executer apres le save pour la class.
     * @throws PlatformException 
     */
    protected void executeAfterSave() throws PlatformException
    {
        //RAS
    }
}
