/*
 * Writes log messages to Android logcat and, depending on configuration, appends formatted lines
 * to a log file shared by all instances and forwards messages to a remote service. Each instance
 * reads LogLevel, LogInFile and LogRemote from ConfigHelper when it is built, while the file name
 * and File object are static and shared. Every level method first calls canWriteLog, which lazily
 * creates the log file and filters by level, then logs to logcat and calls writeLog. The Context
 * overloads also show a Toast. reInitLogFileName clears the shared file so that the next level
 * check rebuilds it under the new name.
 */
package com.seltaren.eezytrace.log;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.common.exception.CacheException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.core.EezyErrorDao;
import com.seltaren.eezytrace.helper.ConfigHelper;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.MultiProductFlavorsHelper;
import com.seltaren.eezytrace.models.core.EezyError;
import com.seltaren.eezytrace.service.remote.RemoteService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Classe de représentation du Logger.</br>
 */

public class Logger {
    public final static String TRACE_LEVEL = "trace";
    public final static String DEBUG_LEVEL = "debug";
    public final static String INFO_LEVEL = "info";
    public final static String WARN_LEVEL = "warn";
    public final static String ERROR_LEVEL = "error";
    private final static String LOG_DIR = "logs";
    /**
     * Read once when the class loads. Only reInitLogFileName refreshes it.
     */
    private static String LOG_FILE  = MultiProductFlavorsHelper.getLogFile();
    /**
     * Shared by every Logger instance. It stays null until initLogFile runs, and reInitLogFileName
     * sets it back to null.
     */
    private static File mLogFile = null;
    /**
     * Pattern day/month/year hour:minute:second.millis. This one instance is shared, so format
     * locks on it before each use.
     */
    private static final DateFormat df
            = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS", Locale.getDefault());

    /**
     * Only resets state. The file itself is recreated by the next canWriteLog call on any
     * instance.
     */
    public static void reInitLogFileName(){
        LOG_FILE  = MultiProductFlavorsHelper.getLogFile();
        mLogFile = null;
    }
    /**
     * Returns null until some instance has passed canWriteLog with logInFile enabled, and again
     * after reInitLogFileName.
     */
    public static File getLogFile(){
        return mLogFile;
    }

    private boolean logInFile;
    private boolean logRemote;
    /** Tag */
    private String tag;
    private String level;

    /**
     * A null class gives the running Thread object's class name as tag, not the caller's. A
     * missing LogLevel defaults to debug. A missing LogInFile or LogRemote defaults to true, while
     * any value other than a case-insensitive "true" yields false.
     */
    public Logger(Class<?> clazz) {
        this.tag = clazz == null ? Thread.currentThread().getClass().getName()
                : clazz.getName();
        level = ConfigHelper.getInstance()
                .getConfigValue("LogLevel");
        if (level == null) {
            level = DEBUG_LEVEL;
        }
        String logInFileTmp = ConfigHelper.getInstance()
                .getConfigValue("LogInFile");
        if (logInFileTmp != null) {
            logInFile = Boolean.parseBoolean(logInFileTmp);
        } else {
            logInFile = true;
        }

        String logRemoteTmp = ConfigHelper.getInstance()
                .getConfigValue("LogRemote");
        if (logRemoteTmp != null) {
            logRemote = Boolean.parseBoolean(logRemoteTmp);
        } else {
            logRemote = true;
        }
    }

    /**
     * Reads the config like the class constructor, then applies the given tag.
     */
    private Logger(String tag) {
        this((Class<?>) null);
        // Runs after the delegated constructor has set a tag from the null class. It overrides
        // that tag with the given one, or with the thread's class name when the tag is null or
        // empty.
        this.tag = tag == null || "".equals(tag) ? Thread.currentThread().getClass().getName() : tag;
    }

    /**
     * Does nothing when logInFile is false, so mLogFile stays null and canWriteLog retries this on
     * every call. If directory creation throws, mLogFile keeps its previous value. The failure is
     * only printed.
     */
    private void initLogFile(){
        if (logInFile) {
            try {
                File logDir = FileHelper.createDirectory(LOG_DIR);
                mLogFile = new File(logDir, LOG_FILE);
                if (!mLogFile.exists()) {
                    mLogFile.createNewFile();
                }
            } catch (CacheException | IOException e) {
               e.printStackTrace();
            }
        }
    }

    /***
     * Return the logger initialized for each object used class
     * @return Logger
     */
    public static Logger getLogger(Class<?> clazz) {
        // Builds a fresh instance on every call, so the configuration is read again each time.
        return new Logger(clazz);
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    /**
     * Also has the side effect of creating the log file. On API 23 and above, without
     * WRITE_EXTERNAL_STORAGE it returns false for every level, so nothing reaches logcat either,
     * not only the file.
     */
    private boolean canWriteLog(String methodLevel) {
        boolean canWriteLog = false;

        // check file permission (android 6.0: runtime permission)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (EezyTraceApplication.getInstance().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is revoked");
                return canWriteLog;
            } else {
                if(mLogFile == null){
                    initLogFile();
                }
            }
        } else {
            if(mLogFile == null){
                initLogFile();
            }
        }

        // Levels rank error, warn, info, debug, trace; the configured level admits itself and
        // every more severe one. For example, level "warn" lets warn and error through and blocks
        // info. A configured value matching none of these five lets nothing through.
        if (this.level.equalsIgnoreCase(ERROR_LEVEL)) {
            canWriteLog = methodLevel.equalsIgnoreCase(ERROR_LEVEL);
        } else if (this.level.equalsIgnoreCase(WARN_LEVEL)) {
            canWriteLog = methodLevel.equalsIgnoreCase(ERROR_LEVEL)
                    || methodLevel.equalsIgnoreCase(WARN_LEVEL);
        } else if (this.level.equalsIgnoreCase(INFO_LEVEL)) {
            canWriteLog = methodLevel.equalsIgnoreCase(ERROR_LEVEL)
                    || methodLevel.equalsIgnoreCase(WARN_LEVEL)
                    || methodLevel.equalsIgnoreCase(INFO_LEVEL);
        } else if (this.level.equalsIgnoreCase(DEBUG_LEVEL)) {
            canWriteLog = methodLevel.equalsIgnoreCase(ERROR_LEVEL)
                    || methodLevel.equalsIgnoreCase(WARN_LEVEL)
                    || methodLevel.equalsIgnoreCase(INFO_LEVEL)
                    || methodLevel.equalsIgnoreCase(DEBUG_LEVEL);
        } else if (this.level.equalsIgnoreCase(TRACE_LEVEL)) {
            canWriteLog = true;
        }
        return canWriteLog;
    }

    public String getLevel() {
        return level;
    }

    /**
     * A null context skips the Toast; the message is still logged.
     */
    private void showToUser(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Message "TRACE"
     *
     * @param message
     *            message affiche
     */
    public void trace(String message) {
        if (canWriteLog(TRACE_LEVEL)) {
            Log.v(tag, message);
            writeLog(message, TRACE_LEVEL);
        }
    }

    /**
     * The Toast is shown even when the level filter blocked the message. The same holds for every
     * Context overload except error(Context, String).
     */
    public void trace(Context context, String message) {
        trace(message);
        showToUser(context, message);
    }

    /**
     * Message "TRACE"
     *
     * @param message
     *            message affiche
     * @param e
     *            Exception
     */
    public void trace(String message, PlatformException e) {
        if (canWriteLog(TRACE_LEVEL)) {
            Log.v(tag, message, e);
            writeLog(message, e, TRACE_LEVEL);
        }
    }

    public void trace(Context context, String message, PlatformException e) {
        trace(message, e);
        showToUser(context, message);
    }

    /**
     * Message "DEBUG"
     *
     * @param message
     *            Message affiche
     */
    public void debug(String message) {
        if (canWriteLog(DEBUG_LEVEL)) {
            Log.d(tag, message);
            writeLog(message, DEBUG_LEVEL);
        }
    }

    public void debug(Context context, String message) {
        debug(message);
        showToUser(context, message);
    }

    /**
     * Message "DEBUG"
     *
     * @param message
     *            Message affiche
     * @param e
     *            Exception
     */
    public void debug(String message, PlatformException e) {
        if (canWriteLog(DEBUG_LEVEL)) {
            Log.d(tag, message, e);
            writeLog(message, e, DEBUG_LEVEL);
        }
    }

    public void debug(Context context, String message, PlatformException e) {
        debug(message, e);
        showToUser(context, message);
    }
    /**
     * Message "INFO"
     *
     * @param message
     *            message affiche
     */
    public void info(String message) {
        if (canWriteLog(INFO_LEVEL)) {
            Log.i(tag, message);
            writeLog(message, INFO_LEVEL);
        }
    }

    public void info(Context context, String message) {
        info(message);
        showToUser(context, message);
    }

    /**
     * Message "INFO"
     *
     * @param message
     *            message affiche
     * @param e
     *            Exception
     */
    public void info(String message, PlatformException e) {
        if (canWriteLog(INFO_LEVEL)) {
            Log.i(tag, message, e);
            writeLog(message, e, INFO_LEVEL);
        }
    }

    public void info(Context context, String message, PlatformException e) {
        info(message, e);
        showToUser(context, message);
    }

    /**
     * Message "WARN"
     *
     * @param message
     *            message affiche
     */
    public void warn(String message) {
        if (canWriteLog(WARN_LEVEL)) {
            Log.w(tag, message);
            writeLog(message, WARN_LEVEL);
        }
    }

    public void warn(Context context, String message) {
        warn(message);
        showToUser(context, message);
    }

    /**
     * Message "WARN"
     *
     * @param message
     *            message affiche
     * @param e
     *            Exception
     */
    public void warn(String message, PlatformException e) {
        if (canWriteLog(WARN_LEVEL)) {
            Log.w(tag, message, e);
            writeLog(message, e, WARN_LEVEL);
        }
    }

    public void warn(Context context, String message, PlatformException e) {
        warn(message, e);
        showToUser(context, message);
    }

    /**
     * Message "ERROR"
     *
     * @param message
     *            message affiche
     * @param e
     *            Exception
     */
    public void error(String message, PlatformException e) {
        if (canWriteLog(ERROR_LEVEL)) {
            Log.e(tag, message, e);
            writeLog(message, e, ERROR_LEVEL);
        }
    }
    /**
     * Unlike the other Context overloads, the Toast here appears only when the error level passes
     * the filter.
     */
    public void error(Context context, String message) {
        if (canWriteLog(ERROR_LEVEL)) {
            Log.e(tag, message);
            writeLog(message, ERROR_LEVEL);
            showToUser(context, message);
        }
    }
    public void error(Context context, String message, PlatformException e) {
        error(message, e);
        showToUser(context, message);
    }

    /**
     * Write log with specific level.
     * 
     * @param message
     *            Message
     * @param level
     *            Level
     */
    public void writeLog(String message, String level) {
        // verifyLogFileSize runs before the writer opens. The FileWriter is opened in append mode,
        // so earlier lines are kept.
        if (logInFile) {
            FileWriter fw = null;
            try {
                FileHelper.verifyLogFileSize(mLogFile);
                fw = new FileWriter(mLogFile,
                        true);

                // Write file
                fw.write(format(message, level));
                fw.flush();
            } catch (IOException | PlatformException e) {
                // file write failures are ignored
            } finally {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Remote forwarding does not depend on the file write succeeding. It is skipped when no
        // RemoteService instance exists.
        if (logRemote) {
            RemoteService rs = RemoteService.getInstance();
            if (rs != null) {
                rs.log(message, level);
            }
        }
    }

    /**
     * Write log with specific level.
     * 
     * @param message
     *            Message
     * @param e
     *            Exception
     * @param level
     *            Level
     */
    public void writeLog(String message, PlatformException e, String level) {

        // Writes the formatted line, then the stack trace, then a blank line. This variant never
        // forwards anything to the remote service.
        if (logInFile) {
            FileWriter fw = null;
            PrintWriter pw = null;

            try {
                FileHelper.verifyLogFileSize(mLogFile);
                fw = new FileWriter(mLogFile,
                        true);

                // Write file
                fw.write(format(message, level));
                // Wraps the same FileWriter, so the stack trace lands in the file right after the
                // formatted line.
                pw = new PrintWriter(fw, true);
                e.printStackTrace(pw);
                fw.write("\n");
                fw.flush();
            } catch (IOException | PlatformException ex) {
                // file write failures are ignored
            } finally {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // pw wraps fw, so the file handle was already released by the fw.close() call
                // above.
                if (pw != null) {
                    pw.close();
                }
            }
        }
    }

    /**
     * Format a message with specific format.
     * 
     * @param message
     *            Message
     * @param level
     *            Level
     * @return String message
     */
    private String format(String message, String level) {

        String date;
        // Locks on the shared formatter, since SimpleDateFormat keeps mutable state and loggers
        // may run on several threads.
        synchronized (df) {
            date = df.format(new Date(System.currentTimeMillis()));
        }
        return new StringBuilder(1000).append(date)
                .append(" - ").append("[").append(this.tag).append("] - ")
                .append("[").append(level).append("] - ").append(message).append("\n")
                .toString();

    }

    /**
     * Save Error in database
     */
    public void saveErrorInDatabase(String message, PlatformException e){
        // Captures the stack trace as text and stores it with the exception's code. If storing
        // fails, the database error goes straight to writeLog, bypassing both the level filter and
        // the permission check.
        EezyErrorDao eezyErrorDao = EezyErrorDao.getInstance();
        try {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            eezyErrorDao.createOrUpdate(new EezyError(message,writer.toString(),e.getCodeException()));
        } catch (DatabaseException e1) {
            writeLog(message, e1, ERROR_LEVEL);
        }
    }

    /**
     * Used for injection; the fields are read from the config like the class constructor.
     */
    @Inject
    public Logger() {
        // Delegates with a null class, so an injected logger is tagged with the thread's class
        // name.
        this((Class<?>) null);
    }
}
