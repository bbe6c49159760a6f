package com.seltaren.eezytrace.service.server.exponentialBackoff;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.common.exception.NetworkException;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * System of exponential back-off for server services
 */
public class ExponentialBackOffSingleton {

    // Fields
    private static final Logger mLogger = Logger.getLogger(ExponentialBackOffSingleton.class);
    /**
     * Lazily created without synchronization, so two threads calling first at the same moment
     * could each build an instance.
     */
    private static ExponentialBackOffSingleton instance;
    /**
     * Synchronized wrapper makes single calls atomic, but get-then-put sequences in put and
     * startExponentialBackOff are not atomic together.
     */
    private final Map<BackOffKey, ExponentialBackOffValue> map = Collections.synchronizedMap(new HashMap<BackOffKey, ExponentialBackOffValue>());

    /**
     * Private constructor
     */
    private ExponentialBackOffSingleton() {
    }

    /**
     * Return instance of singleton
     *
     * @return instance of singleton
     */
    public static ExponentialBackOffSingleton getInstance() {
        if (instance == null) {
            instance = new ExponentialBackOffSingleton();
        }
        return instance;
    }

    /**
     * Update exponential backoff mechanism value
     *
     * @param key key of backoffValue
     */
    public void put(BackOffKey key) {
        // Existing entries grow only once the default delay has passed since the last try, so
        // bursts of failures within that window count as one error.
        ExponentialBackOffValue exponentialBackOffValue = get(key);
        double defaultDelay = getDefaultDelayByServiceType(key.getExponentialBackoffKeyType());
        if (exponentialBackOffValue != null) {
            // Both sides are in milliseconds; lastTry comes from Date.getTime().
            if (new Date().getTime() - exponentialBackOffValue.getLastTry() > defaultDelay) {
                exponentialBackOffValue.update(defaultDelay, key.getUuid());
            }
        } else {
            // First failure starts at error number one, giving roughly 2 times the default delay
            // (1.5 rounded) plus up to 999 ms of jitter.
            exponentialBackOffValue = new ExponentialBackOffValue(defaultDelay);
        }
        // Put even when unchanged, which keeps the same value object under the key.
        map.put(key, exponentialBackOffValue);
    }

    /**
     * Get default backoff mechanism delay
     *
     * @param exponentialBackoffKeyType type of backoffValue
     * @return delay value by type
     */
    private double getDefaultDelayByServiceType(BackOffKey.ExponentialBackoffKeyType exponentialBackoffKeyType) {
        // GLOBAL_ERROR falls to default and shares the synchronization interval with CREATE.
        switch (exponentialBackoffKeyType) {
            case CREATE:
                return EezyTraceApplication.getInstance().getContext().getResources().getInteger(R.integer.timeBetweenTwoSynchronization);
            case UPDATE:
                return EezyTraceApplication.getInstance().getContext().getResources().getInteger(R.integer.timeBetweenTwoUpdate);
            case UPLOAD:
                return EezyTraceApplication.getInstance().getContext().getResources().getInteger(R.integer.timeBetweenTwoUpload);
            case DOWNLOADED:
                return EezyTraceApplication.getInstance().getContext().getResources().getInteger(R.integer.timeBetweenTwoDownload);
            default:
                return EezyTraceApplication.getInstance().getContext().getResources().getInteger(R.integer.timeBetweenTwoSynchronization);
        }
    }

    /**
     * Get backoff mechanism value by his key
     *
     * @param key key of backoffValue
     * @return backOffValue
     */
    public ExponentialBackOffValue get(BackOffKey key) {
        return map.get(key);

    }

    /**
     * Check if restrictions not locked the service
     *
     * @param key key of backoffValue
     * @return true only if service can be executed
     */
    public boolean canStart(BackOffKey key) {
        // Goes through getInstance rather than this, which is the same object because the class is
        // a singleton.
        ExponentialBackOffValue exponentialBackOffValue = ExponentialBackOffSingleton.getInstance().get(key);
        // With no entry the service may always run; otherwise only strictly after nextTry.
        return exponentialBackOffValue == null || new Date().getTime() > exponentialBackOffValue.getNextTry();
    }

    /**
     * Update exponential backoff if necessary
     *
     * @param key key key of backoffValue
     */
    public void startExponentialBackOff(BackOffKey key) {
        // Nothing changes while still locked, so repeated failures during the wait do not push
        // nextTry further.
        if (canStart(key)) {
            mLogger.info("########### startExponentialBackOff ####" + TimeHelper.getCurrentLocalDate().toString() + " ###########");
            double defaultDelay = getDefaultDelayByServiceType(key.getExponentialBackoffKeyType());
            ExponentialBackOffValue exponentialBackOffValue = get(key);
            if (exponentialBackOffValue == null)
                exponentialBackOffValue = new ExponentialBackOffValue(defaultDelay);
            else
                exponentialBackOffValue.update(defaultDelay, key.getUuid());
            map.put(key, exponentialBackOffValue);
        }
    }

    /**
     * Remove backoffValue entry in map restrictions
     *
     * @param key key of backoffValue
     */
    public void clear(BackOffKey key) {
        // Called after success so the next failure starts again from error number one.
        map.remove(key);
    }

    /**
     * Check if exception is a global error
     *
     * @param mException exception to check
     * @return true if it's a global error
     */
    public boolean isGlobalError(Exception mException) {
        if (mException instanceof ConnectException || mException instanceof SocketTimeoutException)
            return true;
        // Stays -1 when no NetworkException is found, so any other exception counts as a global
        // error.
        int codeException = -1;
        if (mException instanceof NetworkException)
            codeException = ((NetworkException) mException).getCodeException();
        else if (mException.getCause() instanceof NetworkException)
            codeException = ((NetworkException) mException.getCause()).getCodeException();

        // unauthorized, not found and internal server error are not global errors
        return codeException != HttpURLConnection.HTTP_UNAUTHORIZED && codeException != HttpURLConnection.HTTP_NOT_FOUND
                && codeException != HttpURLConnection.HTTP_INTERNAL_ERROR;
    }
}
