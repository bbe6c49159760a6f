package com.seltaren.eezytrace.app.actor;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Single worker thread that handles queued messages one at a time in arrival order.
 */
public abstract class AbstractTypeActor<T> extends Thread {

    private static final Logger mLogger = Logger.getLogger(AbstractTypeActor.class);

    private BlockingQueue<T> mQueue;


    public AbstractTypeActor() {
        mQueue = new LinkedBlockingQueue<>();
    }

    @Override
    public void run() {
        // Background priority keeps message handling from competing with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Run the Actor
        while (!isInterrupted()) {
            // An interrupt while waiting ends the thread; an interrupt during process only stops
            // it at the next loop check.
            T t = null;
            try {
                // Wait for a message
                t = mQueue.take();
            } catch (InterruptedException ex) {
                return;
            }

            // Only PlatformException is caught; any other exception from process ends the thread.
            try {
                // Process this message
                process(t);
            } catch (PlatformException e) {
                // An error occurred while processing msg
                mLogger.error("Error while processing message " + t, e);
            }
            // Checked after each message, so queueIsEmpty runs once the backlog is drained, not
            // while idle.
            if (mQueue.isEmpty()) {
                queueIsEmpty();
            }
        }
    }

    /**
     * Put new element in the queue
     *
     * @param msg element to process
     * @throws InterruptedException
     */
    public void putInQueue(T msg) throws InterruptedException {
        // The queue is unbounded, so put does not block for lack of space.
        mQueue.put(msg);
    }

    /**
     * Process the element send to the runnable
     *
     * @param msg element taken from the queue
     * @throws PlatformException
     */
    protected abstract void process(T msg) throws PlatformException;

    /**
     * Method called when the queue is empty after processing an element
     */
    protected abstract void queueIsEmpty();
}
