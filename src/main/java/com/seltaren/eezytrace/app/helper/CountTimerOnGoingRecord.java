package com.seltaren.eezytrace.app.helper;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.seltaren.eezytrace.app.adapter.records.OnGoingRecordViewHolder;
import com.seltaren.eezytrace.beans.viewbeans.data.record.OnGoingRecordViewBean;

/**
 *  Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 *
 * The calls to {@link CountTimerListener#onTick} are synchronized to this object so that one call
 * won't ever occur before the previous callback is complete.
 */
public class CountTimerOnGoingRecord {

    /**
     * Duration in millis from the call to {@link #start()} until the countdown ends.
     */
    private final long mMillisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long mCountdownInterval;

    private long mStopTimeInFuture;
    
    private OnGoingRecordViewHolder mHolder;
    private OnGoingRecordViewBean mRecordViewBean;
    private CountTimerListener mListener;
    
    /**
     * boolean representing if the timer was cancelled
     */
    private boolean mCancelled = false;

    /**
     * @param millisInFuture The number of millis in the future from the call to {@link #start()}
     *   until the countdown is done.
     * @param countDownInterval The interval along the way to receive
     *   {@link CountTimerListener#onTick} callbacks.
     */
    public CountTimerOnGoingRecord(long millisInFuture, long countDownInterval, CountTimerListener pListener
    		, OnGoingRecordViewBean pRecordViewBean, OnGoingRecordViewHolder pHolder) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        mListener = pListener;
        mRecordViewBean = pRecordViewBean;
        mHolder = pHolder;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }


    /**
     * Start the countdown.
     */
    public synchronized final CountTimerOnGoingRecord start() {
        mCancelled = false;
        // elapsedRealtime is monotonic, so wall-clock changes do not move the stop time.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        // The first tick fires immediately, not after one interval.
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    private static final int MSG = 1;


    // handles counting down
    private Handler mHandler = new Handler() {

        // The handler is bound to the Looper of the thread that creates this object, so construct
        // it on a Looper thread. onTick then runs on that thread.
        @Override
        public void handleMessage(Message msg) {

            synchronized (CountTimerOnGoingRecord.this) {
                // cancel() removes queued messages, but a message already being dispatched still
                // arrives here. This flag stops it from rescheduling.
                if (mCancelled) {
                    return;
                }

                // Nothing ends the loop at the stop time. Ticks continue with a negative
                // millisLeft until cancel() is called.
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                final long lastTickStart = SystemClock.elapsedRealtime();
                
                mListener.onTick(millisLeft, mHolder, mRecordViewBean);
                
                // take into account user's onTick taking time to execute
                long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                // special case: user's onTick took more than interval to
                // complete, skip to next interval
                while (delay < 0) delay += mCountdownInterval;

                // Example: with an interval of 1000 ms, if onTick took 250 ms the delay is 750. If
                // it took 2300 ms, the delay of -1300 rises to 700, so ticks stay on the interval
                // grid.
                sendMessageDelayed(obtainMessage(MSG), delay);
            }
        }
    };
    
    public interface CountTimerListener {
    	/**
    	 * Callback fired on regular interval.
    	 * @param millisUntilFinished The amount of time until finished.
    	 */
    	public void onTick(long millisUntilFinished, OnGoingRecordViewHolder pHolder, OnGoingRecordViewBean pRecordViewBean);
    }
    
}
