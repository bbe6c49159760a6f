package com.seltaren.eezyandroidlib.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Représente une erreur enregistrée dans la base interne.
 */

@DatabaseTable(tableName = "core_eezy_error")
public class EezyError extends BaseCreatedOnTabletBean {

    /** The Constant ERROR_CODE. */
	public static final String ERROR_CODE = "error_code"; //$NON-NLS-1$

	/** The Constant MESSAGE. */
	public static final String MESSAGE = "message"; //$NON-NLS-1$

	/** The Constant STACK_TRACE. */
	public static final String STACK_TRACE = "stack_trace"; //$NON-NLS-1$

	@DatabaseField(columnName = MESSAGE, canBeNull = true)
	private String message;

	@DatabaseField(columnName = STACK_TRACE, canBeNull = true)
	private String stackTrace;

	/**
	 * The column is a primitive int, so an error that was never given a code is stored as 0, not
	 * null.
	 */
	@DatabaseField(columnName = ERROR_CODE, canBeNull = true)
	private int errorCode;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the stackTrace.
	 */
	public String getStackTrace() {
		return stackTrace;
	}


	/**
	 * @param stackTrace the stackTrace to set.
	 */
	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode the errorCode to set
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * 
	 * Constructeur par défaut.
	 * 
	 */
	public EezyError() {
		super();
	}

	/**
	 * The server id is cleared so the error only exists on this device until it is synced.
	 */
	public EezyError(String message, int errorCode) {
		super();
		setMessage(message);
		setStackTrace(null);
		setIdOnServer(null);
		setErrorCode(errorCode);
	}

	public EezyError(String message, String stackTrace, int errorCode) {
		super();
		setMessage(message);
		setStackTrace(stackTrace);
		setIdOnServer(null);
		setErrorCode(errorCode);
	}

}
