/*
 * Writes application log messages to Android logcat and, when LOG_IN_FILE is true, also appends
 * them to a file on external storage. The static settings LOG_IN_FILE, LOG_DIR, LOG_FILE and LEVEL
 * are set globally and read by every instance. Each getLogger call builds a new instance, and its
 * constructor points the static mLogFile at LOG_DIR/LOG_FILE. Each level method asks canWriteLog
 * whether LEVEL allows the entry, sends the message to android.util.Log, then calls writeLog,
 * which builds the line through format. The Context overloads also show the message as a long
 * Toast.
 */
package com.seltaren.eezyandroidlib.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.seltaren.eezyandroidlib.database.dao.EezyErrorDao;
import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezytrace.common.exception.CacheException;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.helper.FileHelper;
import com.seltaren.eezyandroidlib.models.EezyError;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Représente le logger de l'application à utiliser pour l'écriture des logs.
 */
public class Logger {

	/**
	 * Level names are compared case-insensitively against LEVEL; severity rises from trace through
	 * debug, info and warn to error.
	 */
	public static final String TRACE_LEVEL = "trace",
			DEBUG_LEVEL = "debug",
			INFO_LEVEL = "info",
			WARN_LEVEL = "warn",
			ERROR_LEVEL = "error";

	/**
	 * Read at construction to set up the file and again on every writeLog call, so LOG_DIR and
	 * LOG_FILE must be set before the first getLogger while this is true.
	 */
	public static boolean LOG_IN_FILE = false;
	/**
	 * LEVEL is the lowest level written and must be set before the first log call; a value
	 * matching none of the five level names makes every level method write nothing.
	 */
	public static String LOG_DIR, LOG_FILE, LEVEL;

	private String tag;
	/**
	 * Static and reassigned by every new Logger, so all instances append to the same file, the one
	 * resolved most recently.
	 */
	private static File mLogFile;

	/**
	 * One formatter is shared by all instances; format locks on it because SimpleDateFormat is not
	 * thread-safe.
	 */
	private static final DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS", Locale.getDefault()); //$NON-NLS-1$

	private Logger(final Class<?> clazz) {
		super();
		// Without a class, the tag falls back to the class name of the current thread object, for
		// example java.lang.Thread for a plain thread.
		tag = clazz == null ? Thread.currentThread().getClass().getName() : clazz.getName();
		initLogFile();
	}

	private Logger(final String tag) {
		super();
		// A null or empty tag gets the same thread-class fallback as the Class constructor.
		this.tag = (tag == null || "".equals(tag)) ? Thread.currentThread().getClass().getName() : tag;
		initLogFile();
	}


	/**
	 * Creates LOG_DIR under the external storage root through FileHelper, then creates the file if
	 * it is absent; a failure is only printed, and logcat output still works.
	 */
	private void initLogFile() {
		if (LOG_IN_FILE) {
			try {
				File directory = FileHelper.createDirectory(Environment.getExternalStorageDirectory(), LOG_DIR);
				mLogFile = new File(directory, LOG_FILE);

				if(!mLogFile.exists()){
					mLogFile.createNewFile();
				}

			}
			catch (CacheException | IOException ex) {
				ex.printStackTrace();
			}
		}
	}


	/**
	 * getLogger - retourne une instance du logger.
	 * 
	 * @return la réferénce vers le logger.
	 */
	public final static Logger getLogger(final Class<?> clazz) {
		// Nothing is cached: each call builds a new instance and repeats the file setup.
		return new Logger(clazz);
	}


	/**
	 * getLogger - retourne une instance du logger.
	 * 
	 * @return la réferénce vers le logger.
	 */
	public final static Logger getLogger(final String tag) {
		return new Logger(tag);
	}


	/**
	 * Retourne si le logger doit écrire ce niveau de log.
	 * 
	 * @param level
	 *            le niveau du log à écrire
	 * 
	 * @return si on peut écrire le log.
	 */
	private boolean canWriteLog(final String level) {

		// Worked case: with LEVEL "warn", error and warn return true while info, debug and trace
		// return false; with "trace", every level passes.
		boolean writeLog = false;
		if(LEVEL.equalsIgnoreCase(ERROR_LEVEL)){
			writeLog = level.equalsIgnoreCase(ERROR_LEVEL);
		}
		else if(LEVEL.equalsIgnoreCase(WARN_LEVEL)){
			writeLog = 
					level.equalsIgnoreCase(ERROR_LEVEL) ||
					level.equalsIgnoreCase(WARN_LEVEL);
		}
		else if(LEVEL.equalsIgnoreCase(INFO_LEVEL)){
			writeLog = 
					level.equalsIgnoreCase(ERROR_LEVEL) ||
					level.equalsIgnoreCase(WARN_LEVEL) ||
					level.equalsIgnoreCase(INFO_LEVEL);
		}
		else if(LEVEL.equalsIgnoreCase(DEBUG_LEVEL)){
			writeLog = 
					level.equalsIgnoreCase(ERROR_LEVEL) ||
					level.equalsIgnoreCase(WARN_LEVEL) ||
					level.equalsIgnoreCase(INFO_LEVEL) ||
					level.equalsIgnoreCase(DEBUG_LEVEL);
		}
		else if(LEVEL.equalsIgnoreCase(TRACE_LEVEL)){
			writeLog = true;
		}

		return writeLog; 
	}

	public String getLevel(){
		return LEVEL;
	}

	/**
	 * A null context skips the toast silently.
	 */
	private void showToUser(final Context context, final String s) {
		if (context != null) {
			Toast.makeText(context, s, Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * trace.
	 * 
	 * @param s
	 *            message à inscrire
	 */
	public void trace(final String s) {
		if (canWriteLog(TRACE_LEVEL)) {
			Log.v(tag, s);
			writeLog(s, TRACE_LEVEL);
		}
	}

	/**
	 * The toast appears even when LEVEL filters out the trace entry, because showToUser runs
	 * unconditionally after trace(s).
	 */
	public void trace(final Context activity, final String s) {
		trace(s);
		showToUser(activity, s);
	}


	/**
	 * trace.
	 * 
	 * @param s
	 *            message à inscrire
	 */
	public void trace(final String s, final Throwable tr) {
		if (canWriteLog(TRACE_LEVEL)) {
			Log.v(tag, s, tr);
			writeLog(s, tr, TRACE_LEVEL);
		}
	}


	public void trace(final Context activity, final String s, final Throwable tr) {
		trace(s, tr);
		showToUser(activity, s);
	}

	/**
	 * debug.
	 * 
	 * @param s
	 *            message à inscrire
	 */
	public void debug(final String s) {
		if (canWriteLog(DEBUG_LEVEL)) {
			Log.d(tag, s);
			writeLog(s, DEBUG_LEVEL);
		}
	}


	public void debug(final Context activity, final String s) {
		debug(s);
		showToUser(activity, s);
	}


	/**
	 * debug.
	 * 
	 * @param s
	 *            message à inscrire
	 */
	public void debug(final String s, final Throwable tr) {
		if (canWriteLog(DEBUG_LEVEL)) {
			Log.d(tag, s, tr);
			writeLog(s, tr, DEBUG_LEVEL);
		}
	}


	public void debug(final Context activity, final String s, final Throwable tr) {
		debug(s, tr);
		showToUser(activity, s);
	}

	/**
	 * info.
	 * 
	 * @param s
	 *            message à inscrire
	 */
	public void info(final String s) {
		if (canWriteLog(INFO_LEVEL)) {
			Log.i(tag, s);
			writeLog(s, INFO_LEVEL);
		}
	}


	public void info(final Context activity, final String s) {
		info(s);
		showToUser(activity, s);
	}

	/**
	 * info.
	 * 
	 * @param s
	 *            message à inscrire
	 */
	public void info(final String s, final Throwable tr) {
		if (canWriteLog(INFO_LEVEL)) {
			Log.i(tag, s, tr);
			writeLog(s, tr, INFO_LEVEL);
		}
	}

	public void info(final Context activity, final String s, final Throwable tr) {
		info(s, tr);
		showToUser(activity, s);
	}


	/**
	 * warn.
	 * 
	 * @param s
	 *            message à inscrire
	 */
	public void warn(final String s) {
		if (canWriteLog(WARN_LEVEL)) {
			Log.w(tag, s);
			writeLog(s, WARN_LEVEL);
		}
	}


	public void warn(final Context activity, final String s) {
		warn(s);
		showToUser(activity, s);
	}

	/**
	 * warn.
	 * 
	 * @param s
	 *            message à inscrire
	 */
	public void warn(final String s, final Throwable tr) {
		if (canWriteLog(WARN_LEVEL)) {
			Log.w(tag, s, tr);
			writeLog(s, tr, WARN_LEVEL);
		}
	}


	public void warn(final Context activity, final String s, final Throwable tr) {
		warn(s, tr);
		showToUser(activity, s);
	}


	/**
	 * logError.
	 * 
	 * @param msg
	 *            message à inscrire
	 */
	public void error(final String msg, final PlatformException exception) {
		if (canWriteLog(ERROR_LEVEL)) {
			// Only a PlatformException is accepted here, so every error-level entry carries a
			// stack trace, both in logcat and in the file.
			Log.e(tag, msg, exception);
			writeLog(msg, exception, ERROR_LEVEL);
		}
	}


	public void error(final Context activity, final String msg, final PlatformException exception) {
		error(msg, exception);
		showToUser(activity, msg);
	}


	/**
	 * Opens the FileWriter in append mode, so entries accumulate across calls, after handing the
	 * file to FileHelper.verifyLogFileSize. IOException and PlatformException failures are dropped
	 * so that logging never fails the caller.
	 */
	public void writeLog(final String messageString, final String level){

		if(LOG_IN_FILE){
			FileWriter writer = null;
			try {
				FileHelper.verifyLogFileSize(mLogFile);

				writer = new FileWriter(mLogFile, true);
				writer.write(format(messageString, level));
				writer.flush();
			}
			catch (IOException | PlatformException ex) {
				// L'échec d'écriture du log est ignoré.
			}
			finally{
				if(writer != null){
					try {
						writer.close();
					}
					catch (IOException ex2) {
						ex2.printStackTrace();
					}
				}
			}


		}
	}


	public void writeLog(final String messageString, final Throwable throwable, final String level){

		if(LOG_IN_FILE){
			FileWriter writer = null;
			PrintWriter printWriter = null; 
			try {
				FileHelper.verifyLogFileSize(mLogFile);

				writer = new FileWriter(mLogFile, true);

				// Entry layout: the header line from format, then the stack trace through the
				// PrintWriter, then an extra newline that separates it from the next entry.
				writer.write(format(messageString, level));
				printWriter = new PrintWriter(writer, true);
				throwable.printStackTrace(printWriter);
				writer.write("\n");  //$NON-NLS-1$
				writer.flush();

			}
			catch (IOException | PlatformException ex) {
				// L'échec d'écriture du log est ignoré.
			}
			finally{
				if(writer != null){
					try {
						writer.close();
					}
					catch (IOException ex2) {
						ex2.printStackTrace();
					}
				}

				if(printWriter != null){
					printWriter.close();
				}
			}


		}
	}


	// ----------------------------------------------------------------------------
	// ---------- METHODES PRIVEES ------------------------------------------------
	// ----------------------------------------------------------------------------
	private String format(final String messageString, final String level) {
		// With tag "Sync", level "info" and message "started", the result is "<timestamp> - [Sync]
		// - [info] - started" plus a newline; the timestamp reads day/month/year
		// hour:minute:second.millisecond.
		StringBuilder sb = new StringBuilder(1000);
		String date;
		synchronized (df) {
			date = df.format(new Date(System.currentTimeMillis()));
		}
		sb.append(date)
		.append(" - ")  //$NON-NLS-1$
		.append("[").append(tag).append("] - ")  //$NON-NLS-1$//$NON-NLS-2$
		.append("[").append(level).append("] - ")  //$NON-NLS-1$ //$NON-NLS-2$
		.append(messageString)
		.append("\n");  //$NON-NLS-1$

		return sb.toString();
	}


	/**
	 * Stores an EezyError row only for exceptions whose code is outside the listed exclusions.
	 */
	private void saveErrorInDatabase(final String messageString, final PlatformException exception) {
		// Certains codes d'erreur ne sont pas enregistrés en base.
		if (exception.getCodeException() != CodeException.NETWORK_NO_SERVER_CONNEXION &&
				exception.getCodeException() != CodeException.NETWORK_NO_CONNEXION &&
				exception.getCodeException() != CodeException.NO_TABLET_EXCEPTION &&
				exception.getCodeException() != 502 &&
				exception.getCodeException() != 504) {

			EezyErrorDao eezyErrorDao = EezyErrorDao.getInstance();

			try {
				StringWriter errors = new StringWriter();
				// The stack trace is captured as text so it fits the string stack_trace column of
				// EezyError.
				exception.printStackTrace(new PrintWriter(errors));
				eezyErrorDao.createOrUpdate(new EezyError(messageString, errors.toString(), exception.getCodeException()));
			}
			catch (DatabaseException ex) {
				// On a database failure, the DatabaseException's own trace goes to the file, not
				// the original exception's, and the original error is not stored.
				writeLog(messageString, ex, ERROR_LEVEL);
			}

		}
	}

}
