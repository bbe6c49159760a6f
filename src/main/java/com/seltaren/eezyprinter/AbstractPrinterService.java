/*
 * Base for printer services that keep a Context, the handler that receives their events, a copy
 * count and the default SharedPreferences. Subclasses report progress by posting
 * AbstractPrinterHandle codes through the helpers here.
 */
package com.seltaren.eezyprinter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

public abstract class AbstractPrinterService implements IPrinterService {

	protected Context mContext;
	protected AbstractPrinterHandle mHandle;
	protected int mNumberOfCopie;
	public SharedPreferences sharedPreferences;

	public AbstractPrinterService(Context context) {
		// The copy count defaults to 1 until setNumberOfCopie changes it.
		mNumberOfCopie = 1;
		mContext = context;
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
	}

	public void setHandle(AbstractPrinterHandle handle) {
		mHandle = handle;
	}

	@Override
	public AbstractPrinterHandle getHandle() {
		return mHandle;
	}
	
	public void setNumberOfCopie(int numberOfcopie ){
		mNumberOfCopie = numberOfcopie;
	}

	/**
	 * Both posting helpers do nothing until setHandle has been called.
	 */
	protected void sendMessageToUIWithObject(int message, Object obj) {
		if (mHandle != null) {
			android.os.Message msg = mHandle.obtainMessage(message);
			if (obj != null)
				msg.obj = obj;
			mHandle.sendMessage(msg);
		}
	}

	protected void sendMessageToUI(int message) {
		if (mHandle != null) {
			android.os.Message msg = mHandle.obtainMessage(message);
			mHandle.sendMessage(msg);
		}
	}

	/**
	 * Builds a map from the error text to an exception carrying it, so handleMessage's
	 * PRINTER_ERROR branch receives a non-null map.
	 */
	protected void writeError(String error) {

		HashMap<String, Exception> errorExcpetion = new HashMap<String, Exception>();
		Exception ex = new Exception(error);

		errorExcpetion.put(ex.getMessage(), ex);
		sendMessageToUIWithObject(AbstractPrinterHandle.PRINTER_ERROR,
				errorExcpetion);
	}
}
