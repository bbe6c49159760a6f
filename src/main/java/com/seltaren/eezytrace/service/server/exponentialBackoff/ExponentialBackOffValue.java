package com.seltaren.eezytrace.service.server.exponentialBackoff;

import com.seltaren.eezytrace.log.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Value of exponential backoff mechanism
 */
public class ExponentialBackOffValue {

    // value
    public static final Long MAX_ELAPSED_TIME_MILLIS = 1000 * 60 * 30L;
    /**
     * Growth factor applied per error number in calculateNextTry.
     */
    public static final Double DEFAULT_MULTIPLIER = 1.5;
    private static final int low = 1;
    /**
     * Jitter is drawn from 1 to 999 ms inclusive.
     */
    private static final int high = 1000;

    // Fields
    private static final Logger mLogger = Logger.getLogger(ExponentialBackOffValue.class);
    private Long lastTry;    // for each execution
    private Double nextTry;   // when it's possible for new execution
    /**
     * Starts at one so the first delay already uses the multiplier once.
     */
    private int errorNumber = 1;

    /**
     * Public constructor default backoff mechanism delay
     *
     * @param defaultDelay default delay
     */
    public ExponentialBackOffValue(double defaultDelay) {
        lastTry = new Date().getTime();
        // nextTry is an absolute epoch time in milliseconds, held as a double.
        nextTry = lastTry + calculateNextTry(defaultDelay, DEFAULT_MULTIPLIER, errorNumber);
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Math.round(nextTry));

        mLogger.info("########### create map ExponentialBackOFF create next try: = " + df.format(calendar.getTime()));
    }

    /**
     * Calculate next try in function of the current error number
     *
     * @param defaultDelay     time is ms between two execution
     * @param multiplier       multiplier
     * @param currentErrorTime current error time
     * @return next delay in ms
     */
    public static double calculateNextTry(double defaultDelay, double multiplier, int currentErrorTime) {
        Random rn = new Random();
        // The power is rounded to a whole factor before scaling; with a 1000 ms delay, error 3
        // gives round(3.375)=3, so 3000 ms plus jitter.
        return (int) Math.round(Math.pow(multiplier, currentErrorTime)) * defaultDelay + (rn.nextInt(high - low) + low);
    }

    /**
     * Update exponential backoff mechanism value
     *
     * @param defaultDelay default delay for one error
     */
    void update(double defaultDelay, String uuid) {
        errorNumber++;
        lastTry = new Date().getTime();
        // Past 30 minutes the count resets to one and the delay restarts from now instead of
        // piling onto nextTry.
        if (calculateNextTry(defaultDelay, DEFAULT_MULTIPLIER, errorNumber) > MAX_ELAPSED_TIME_MILLIS) {
            errorNumber = 1;
            nextTry = lastTry + calculateNextTry(defaultDelay, DEFAULT_MULTIPLIER, errorNumber);
        } else
            nextTry = nextTry + calculateNextTry(defaultDelay, DEFAULT_MULTIPLIER, errorNumber);
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Math.round(nextTry));
        mLogger.info(uuid + "      -------update map ExponentialBackOFF create next try: = " + df.format(calendar.getTime()));

        mLogger.info("########### updateExponentialBackOffValue map ExponentialBackOFF error:" + errorNumber + "--" + calendar.getTime().toString()
                + " next try " + calculateNextTry(defaultDelay, DEFAULT_MULTIPLIER, errorNumber)
                + " ###########");
    }

    /**
     * Get next try
     *
     * @return next try
     */
    Double getNextTry() {
        return nextTry;
    }

    /**
     * Get last try
     *
     * @return last try
     */
    Long getLastTry() {
        return lastTry;
    }
}
