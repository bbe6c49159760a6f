/*
 * Handles an uncaught exception in three steps. It wraps the exception in a PlatformException with
 * STANDARD_EXCEPTION and logs it twice, once without and once with the context. It then runs the
 * subclass's redirectionActivity. Finally it passes the exception on to the default handler
 * captured at construction.
 */
package com.seltaren.eezyandroidlib.exception;

import android.content.Context;

import com.seltaren.eezyandroidlib.log.Logger;
import com.seltaren.eezytrace.common.exception.PlatformException;

public abstract class EezyInterceptExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final Logger mLogger = Logger.getLogger(EezyInterceptExceptionHandler.class);
    private Thread.UncaughtExceptionHandler mExceptionHandler;
    protected Context mContext;

    public EezyInterceptExceptionHandler(Context context) {
        this.mContext = context;
        // The default handler is read only here, so the instance must be built before it is
        // installed as the default; otherwise it would capture itself and call itself again.
        mExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // here we can intercept the exception and handle otherwise...
        mLogger.error("Intercepted Exception", new PlatformException(CodeException.STANDARD_EXCEPTION, "standard exception", ex));

        mLogger.error(mContext, "Intercepted Exception", new PlatformException(CodeException.STANDARD_EXCEPTION, "standard exception", ex));

        // The previous default handler usually ends the process, so the redirection runs before it.
        this.redirectionActivity();

        mExceptionHandler.uncaughtException(thread, ex);
    }

    protected abstract void redirectionActivity();
}
