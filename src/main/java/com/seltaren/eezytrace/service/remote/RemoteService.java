/*
 * Buffers timestamped log lines in memory and writes them to the Android system log in batches.
 * Other code reaches the running service through the static instance, which onCreate sets and
 * onDestroy clears, and calls log on it. Each onStartCommand drains the queue with flush, and
 * onDestroy drains it one last time. The queue is shared by every caller and by flush, so each
 * access locks on it.
 */
package com.seltaren.eezytrace.service.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.Locale;

/**
 * Remote copy of the application log. Started by an alarm every 5 s when the configuration sets
 * "RemoteServiceEnabled"; while it runs, the Logger hands it every message (config "LogRemote"),
 * and each start of the alarm writes the waiting messages to the system log, where a remote
 * debugging session (adb logcat) reads them. Messages logged while the service is not running are
 * not kept.
 */
public class RemoteService extends Service {

    private static final String TAG = "RemoteService";

    /** Oldest messages are dropped beyond this count, so a stopped reader cannot fill the memory. */
    private static final int MAX_WAITING_MESSAGES = 1000;

    /**
     * Volatile so that threads calling getInstance see the value written by onCreate and onDestroy
     * without taking a lock.
     */
    private static volatile RemoteService sInstance;

    /**
     * Shared by log callers and flush. ArrayDeque is not thread-safe, so every access to it locks
     * on the deque itself.
     */
    private final Deque<String> mWaitingMessages = new ArrayDeque<>();

    /**
     * Prefixes each queued line with the local time to the millisecond, formatted for the device
     * locale.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    /**
     * The running service, null when it is not started.
     */
    public static RemoteService getInstance() {
        // Returns null before onCreate and after onDestroy, so callers have to check it before
        // calling log.
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start drains every line queued since the previous start.
        flush();
        // Kept running between two alarms so that the messages are collected meanwhile
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Drains once more before the instance is cleared, so lines queued up to now are written
        // rather than dropped with the service.
        flush();
        sInstance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started; binding returns no binder.
        return null;
    }

    /**
     * Queues a message of the given level (trace, debug, info, warn, error) until the next start.
     */
    public void log(String message, String level) {
        // The line is built before the lock is taken, so the lock covers only the deque, giving
        // "<time> [warn] <message>".
        String line = mDateFormat.format(new Date()) + " [" + level + "] " + message;
        synchronized (mWaitingMessages) {
            // At the cap the oldest line goes first, so the queue never holds more than
            // MAX_WAITING_MESSAGES: with 1000 queued, a new message pushes out the oldest one.
            if (mWaitingMessages.size() >= MAX_WAITING_MESSAGES) {
                mWaitingMessages.pollFirst();
            }
            mWaitingMessages.addLast(line);
        }
    }

    private void flush() {
        String line;
        // Takes one line per lock, so log callers are not held up while Log.i writes. The loop
        // ends when pollFirst returns null on an empty queue.
        while (true) {
            synchronized (mWaitingMessages) {
                line = mWaitingMessages.pollFirst();
            }
            if (line == null) {
                break;
            }
            Log.i(TAG, line);
        }
    }
}
