/*
 * Supplies the LWPrint SDK's print callbacks with a form layout and per-key content read from APK
 * assets. The constructor fixes the resources, the contents data and the page count. setFormName
 * must be called before printing, because the layout path is built from formName. Text values come
 * straight from the contents data, while image values are file names decoded from the images asset
 * folder. The page argument is ignored, so every page gets the same content, and the start and end
 * callbacks do nothing.
 */
package com.seltaren.eezyprinter.epson;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.epson.lwprint.sdk.LWPrintDataProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 
 * This class provides data for printing.
 *  
 *
 */

class PrinterDataProvider implements LWPrintDataProvider {
	/**
	 * Asset folder holding layout files; getFormDataForPage appends the form name to it, giving
	 * printer/layouts/<formName> on Android.
	 */
	private final static String DATA_DIR = "printer" + File.separator + "layouts";

	private static final String IMAGE_DIR = "printer" + File.separator + "images";
	
	private static final String PRINTER_DIR = "printer";
	
	/**
	 * Form data.
	 */
	List<Object> _formData = null;

	/**
	 * Contents data.
	 */
	ContentsData _contentsData = null;

	InputStream _formDataInputStream;
	
	private String formName;
	
	private Resources resources = null;
	
	int numberOfPage;

	/**
	 * Initializes data.
	 * 
	 * @param resources
	 *     APK resources
	 * @param contentsData
	 *     contents data
	 * @param numberOfPage
	 *     number of pages to print
	 */
	public PrinterDataProvider(Resources resources, ContentsData contentsData, int numberOfPage) {
		this.resources = resources;
		
		_contentsData = contentsData;
		
		this.numberOfPage = numberOfPage;
	}
	
	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	@Override
	public void startOfPrint() {
	};

	@Override
	public void startPage() {
	};

	@Override
	public int getNumberOfPages() {
		// Without contents data nothing is printed, whatever page count was passed to the
		// constructor.
		if (_contentsData == null) {
			return 0;
		}
		return numberOfPage;
	}

	@Override
	public InputStream getFormDataForPage(int page) {
		// Closes the stream handed out for the previous page so that only one form stream stays
		// open at a time; errors while closing are ignored.
		if (_formDataInputStream != null) {
			try {
				_formDataInputStream.close();
			} catch (IOException e) {
			}
		}
		try {
			_formDataInputStream = resources.getAssets().open(DATA_DIR + File.separator + formName);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return _formDataInputStream;
	}

	@Override
	public String getStringContentData(String key, int page) {
		String result = null;
		if (_contentsData != null) {
			result = _contentsData.get(key);;
		}
		return result;
	}

	@Override
	public Bitmap getBitmapContentData(String key, int page) {
		Bitmap bitmap = null;
		if (_contentsData != null) {
			String value = _contentsData.get(key);
			try {
				// The content value is taken as a file name under printer/images; a missing asset
				// gives a null bitmap rather than an exception.
				InputStream in = resources.getAssets().open(IMAGE_DIR + File.separator + value);
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
			}
		}
		return bitmap;
	}

	@Override
	public void endPage() {
	};

	@Override
	public void endOfPrint() {
	};
}
