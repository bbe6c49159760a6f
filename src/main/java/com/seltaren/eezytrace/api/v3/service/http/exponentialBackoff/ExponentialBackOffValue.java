/*
 * Holds the retry timing for one backoff entry. The constructor schedules the first retry from
 * now, and each call to update pushes the next retry further out. Each delay comes from
 * calculateNextTry: the base delay times 1.5 raised to the error count, plus 1 to 999 ms of random
 * jitter. ExponentialBackOffSingleton keeps one instance per BackOffKey, calls update, and reads
 * getNextTry and getLastTry to decide when an exchange may run again.
 */
package com.seltaren.eezytrace.api.v3.service.http.exponentialBackoff;

import com.seltaren.eezytrace.log.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * ExponentialBackOffValue Object contenant les timers pour les algos de BackOff Exponentiel
 *
 */
public class ExponentialBackOffValue
{
    private static final int high = 1000;
    private static final int low = 1;
    public static final Long MAX_ELAPSED_TIME_MILLIS = 1800000l; // 30 min == 30*60*1000 == 1800000
    public static final Double DEFAULT_MULTIPLIER = 1.5d;

    private static final Logger mLogger = Logger.getLogger(ExponentialBackOffValue.class);

    /**
     * Nombre d'erreurs
     */
	private int errorNumber = 1;

    /**
     * Long representatnt le prochain retry
     */
	private Long nextTry;
    /**
     * Long representant le dernier retry
     */
	private Long lastTry;

	void update(long delay, String uuid)
	{
        errorNumber++;
        lastTry = new Date().getTime();

	    Double multiplier = DEFAULT_MULTIPLIER;
	    
		// With delay 60000, errorNumber 2 gives round(2.25)=2, so 120000 ms plus jitter.
		// errorNumber 9 gives round(38.44)=38, so 2280000 ms, which is past the cap.
		long nextDelay = calculateNextTry(delay,  multiplier,  errorNumber);
		// Past the cap, the count drops back to 1 and the next try is measured from now. Below the
		// cap, the delay is added to the previous nextTry, so successive delays stack up.
		if(nextDelay > MAX_ELAPSED_TIME_MILLIS){
            errorNumber = 1;
			nextTry = lastTry + nextDelay;
		}else{
			nextTry = nextTry + nextDelay;
		}
		
        //log 
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
		Calendar calendarNextUpdate = Calendar.getInstance();
		calendarNextUpdate.setTimeInMillis(Math.round(nextTry));
        
		mLogger.info(uuid + "      -------update map ExponentialBackOFF create next try: = " + formatter.format(calendarNextUpdate.getTime()));
		mLogger.info("########### updateExponentialBackOffValue map ExponentialBackOFF error:" + errorNumber + "--"
                        + calendarNextUpdate.getTime().toString() + " next try "
                        + calculateNextTry(delay,  DEFAULT_MULTIPLIER,  errorNumber) + " ###########");
	}

	Long getNextTry()
	{
		return nextTry;
	}

	Long getLastTry(){
		return lastTry;
	}

	/**
	 * constructeur de la classe 
	 * @param delay
	 */
	public ExponentialBackOffValue(long delay){		
        lastTry = new Date().getTime();

		nextTry = lastTry + calculateNextTry(delay,  DEFAULT_MULTIPLIER,  errorNumber);
		
        //log 
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
		Calendar calendarNextUpdate = Calendar.getInstance();
		calendarNextUpdate.setTimeInMillis(Math.round(nextTry));
        mLogger.info("########### create map ExponentialBackOFF create next try: = " +  formatter.format(calendarNextUpdate.getTime()));
	}

	
	public static long calculateNextTry(long delay, double multiplier, int errorNumber){
		Random rand = new Random();
	    // nextInt(high - low) returns 0 to 998, so the jitter is 1 to 999 ms. For example, delay
	    // 1000 with errorNumber 1 gives round(1.5)=2, so 2001 to 2999 ms.
	    return (int) Math.round(Math.pow(multiplier, errorNumber)) * delay + (rand.nextInt(high - low) + low);
	}
}
