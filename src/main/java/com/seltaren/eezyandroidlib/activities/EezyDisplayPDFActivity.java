/*
 * Displays a PDF file whose path arrives as an Intent string extra, using a PDFView, with a footer
 * bar that switches the screen between portrait and landscape. initUI reads the path, accepts it
 * only if it ends in ".pdf", shows a progress dialog and passes the file to display, which starts
 * an asynchronous load or dismisses the dialog when loading cannot start. onPageChanged stores the
 * current page in pageNumber, which display passes as the default page of each load. screenMode
 * holds a localized landscape or portrait label shared by onConfigurationChanged and the footer
 * listener, and it decides which title the next button shows.
 */
package com.seltaren.eezyandroidlib.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Toast;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.activities.widget.EezyFooterBarView;
import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezyandroidlib.exception.GedNotFoundException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.log.Logger;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

/**
 * 
 * Class to display pdf
 *
 */
public abstract class EezyDisplayPDFActivity extends EezyActivity implements OnPageChangeListener{

	/**
	 * Created in initUI just before display is called, then dismissed when loading completes, on
	 * the back button, or when display or initUI cannot load the file.
	 */
	private ProgressDialog mProgress;
	private PDFView pdfView;
	/**
	 * Starts at 1, is passed to defaultPage on each load and is updated by onPageChanged, so a
	 * reload reopens the last page seen.
	 */
	private int pageNumber = 1;

	//VARIABLE
	private String screenMode = "";
	/**
	 * Starts empty, which initFooterBar treats as not landscape, so the next button first offers
	 * landscape.
	 */
	private String pdfPath = "";


	//LOGGER
	private static final Logger mLogger = Logger.getLogger(EezyDisplayPDFActivity.class);

	private static final String PDF_EXTENSION = ".pdf";
	private static final String DOT = ".";


	/**
	 * This method is used to initialize the user interface.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected void initUI() {

        try {
            // we initialize the footer
            initFooterBar();

        } catch (PlatformException e1) {
            mLogger.error("error during initFooterBar", e1);
        }

		pdfView = (PDFView)findViewById(R.id.pdfView);

		// retrieve the pdfPath
		pdfPath = getPDFPathFromIntent(getExtraIntentPDF());


		// The suffix is taken from the last dot, so "docs/report.pdf" yields ".pdf" and passes,
		// while "report.PDF" yields ".PDF" and fails because equals is case-sensitive; a null path
		// or one with no dot also fails.
		if (pdfPath != null && pdfPath.lastIndexOf(DOT) != -1
				&& pdfPath.substring(pdfPath.lastIndexOf(DOT)).equals(PDF_EXTENSION)) {

			try {

				// clear all the previous cache used by pdfView
				pdfView.recycle();

				// The dialog is dismissed by OnLoadCompletePDFListener, the back button, or when loading cannot start.
				mProgress = ProgressDialog.show(this, getString(R.string.capture_title), getString(R.string.open_pdf_file_message));

				//considere as file
				display(pdfPath, pdfView);


			} catch (GedNotFoundException e) {

				mLogger.error("error during the configuration", e);
				if (mProgress != null) mProgress.dismiss();
			}catch (Exception e) {

                //We get an unknown exception : so we log a PlatformException
                mLogger.error("error during the configuration", new PlatformException(CodeException.STANDARD_EXCEPTION, "error during the configuration", e));
                if (mProgress != null) mProgress.dismiss();
            }
			
		}else{
			// Any path that fails the check is logged and shown as a toast, and the activity
			// closes without loading anything.
			mLogger.debug(this.getApplicationContext(), getString(R.string.file_must_be_pdf_message));
			Toast.makeText(this, getString(R.string.file_must_be_pdf_message), Toast.LENGTH_LONG).show();
			finish();
		}

	}


	@Override
	protected void initProcessus() throws PlatformException {

	}


	/**
	 * This method is used to get the title bar id
	 * 
	 * 
	 * @return the id of layout title bar
	 */
	@Override
	protected Integer getTitleBarResourceId() {

		// return null because we don't use header bar
		return null;
	}
	

	/**
	 * This method is used to initialize the headerBar ui.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected void initTitleBar() {

		// nothing to do because we don't use header bar
	}
	

	/**
	 * Returns "" only when there is no Intent; otherwise it returns getStringExtra's result, which
	 * is null when the key is absent, a case the null check in initUI handles.
	 */
	protected String getPDFPathFromIntent(String extraIntent){

		String pdfPath = "";
		Intent intent = getIntent();
		if(intent != null){
			pdfPath = intent.getStringExtra(extraIntent);
		}
		return pdfPath;
	}

	protected void display(String path, PDFView pdfView) throws GedNotFoundException{

        File pdf = null;
        // A null or empty path leaves pdf null, so the final else branch also runs and shows a
        // second toast after this one.
        if (!TextUtils.isEmpty(path)) {
            pdf = new File(path);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.pdf_file_not_found), Toast.LENGTH_LONG).show();

        }

        if (pdfView == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_pdf_file_to_display), Toast.LENGTH_LONG).show();
        }

        // Loading starts only when the view exists, a path was given and the file exists on disk;
        // load returns at once, and OnLoadCompletePDFListener dismisses the progress dialog later.
        if (pdfView != null && pdf != null && pdf.exists()) {

            pdfView.fromFile(pdf)
                    .defaultPage(getPageNumber())
                    .onPageChange(this)
                    .onLoad(new OnLoadCompletePDFListener())
                    .showMinimap(true)
                    .enableSwipe(true)
                    .mask(Color.WHITE, (1 << 8) - 1)
                    .load();
        } else {
            if (mProgress != null) mProgress.dismiss();

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_pdf_file_to_display), Toast.LENGTH_LONG).show();
        }

	}

	@Override
	public void onPageChanged(int page, int pageCount) {

		setPageNumber(page);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any other orientation value leaves screenMode unchanged; the footer bar is then rebuilt
		// so its next button title follows the current mode.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			setScreenMode(getString(R.string.landscape));
		}else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			setScreenMode(getString(R.string.portrait));
		}

        try {
            initFooterBar();
        } catch (PlatformException e) {

            mLogger.error("error during initFooterBar", e);
        }
	}

    public String getScreenMode() {
        return screenMode;
    }

    public void setScreenMode(String screenMode) {
        this.screenMode = screenMode;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Its loadComplete ignores the page count and only closes the dialog opened in initUI.
     */
    private class OnLoadCompletePDFListener implements OnLoadCompleteListener {

		@Override
		public void loadComplete(int pageCount) {

			mProgress.dismiss();
		}
	}

	private void initFooterBar() throws PlatformException {
		
		mFooterBar.getGoBackButtonTitle().setText(getString(R.string.footer_button_back));

		// In landscape mode the next button offers portrait; in portrait mode, or when no mode is
		// set yet, it offers landscape.
		if(getScreenMode().equals(getString(R.string.landscape))){
			mFooterBar.getGoNextButtonTitle().setText(getString(R.string.footer_button_portrait));
		}else{

			mFooterBar.getGoNextButtonTitle().setText(getString(R.string.footer_button_landscape));
		}
		
		mFooterBar.setOnClickListener(new EezyFooterBarView.FooterBarViewListener() {
			
			@Override
			public void onNextButtonClicked() {

				// Each press switches to the opposite mode and requests that orientation; the
				// sensor variant requested second replaces the fixed one, so the screen can still
				// turn within the chosen orientation.
				if(getScreenMode().equals(getString(R.string.landscape))){

					mFooterBar.getGoNextButtonTitle().setText(getString(R.string.footer_button_portrait));

					setScreenMode(getString(R.string.portrait));

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

				}else{

					mFooterBar.getGoNextButtonTitle().setText(getString(R.string.footer_button_landscape));

					setScreenMode(getString(R.string.landscape));

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
			}
			
			@Override
			public void onLogoutButtonClicked() {
			}
			
			@Override
			public void onHomeButtonClicked() {

				// Delegates to redirectionActivity from EezyActivity.
				redirectionActivity();
			}
			
			@Override
			public void onBackButtonClicked() {
				// return to the previous activity
				mProgress.dismiss();
				// Frees the PDFView cache before the activity finishes.
				pdfView.recycle();
				finish();
			}
		});
		
	}

	/**
	 * This method is used to manage errors
	 */
	@Override
	protected void actionOnError() {
		//Do nothing
	}


	/**
	 * Returns the key of the Intent string extra that carries the PDF file path.
	 */
	public abstract String getExtraIntentPDF();


}
