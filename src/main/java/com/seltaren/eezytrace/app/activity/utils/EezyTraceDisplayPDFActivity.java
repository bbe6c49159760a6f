/*
 * Loads a local PDF file, whose path comes from an intent extra named by the subclass, into a
 * PDFView with horizontal swiping and a "current / total" page counter. initUI checks the path and
 * extension, shows a progress dialog and starts loading, and the load-complete and error callbacks
 * dismiss that dialog. initFooterBar wires a back button and a rotate button that switches between
 * landscape and portrait, keeping the screenMode string and the rotate icon in step.
 * onConfigurationChanged refreshes both when the orientation actually changes.
 */
package com.seltaren.eezytrace.app.activity.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.google.common.io.Files;

import java.io.File;

public abstract class EezyTraceDisplayPDFActivity extends EezyTraceActivity
                                                  implements OnPageChangeListener {

    private static final Logger mLogger = Logger.getLogger(EezyTraceDisplayPDFActivity.class );
    private final static String PDF_MIMETYPE = "application/pdf";
    private RelativeLayout goBackButton;
    private ImageView rotateButton;
    private TextView mPageCurrentCount;
    /**
     * Zero-based page index reported by the viewer; page-change callbacks replace the initial 1.
     */
    private int pageNumber = 1;
    private PDFView pdfView;
    /**
     * Empty until an orientation change or a rotate click, so it matches neither string and the
     * footer first shows the landscape icon.
     */
    private String screenMode = "";
    private String pdfPath = "";
    private ProgressDialog mProgress;

    @Override
    public void onPageChanged(int page, int pageCount) {
        setPageNumber(page);
    }

    public abstract String getExtraIntentPDF();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);

        if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setScreenMode(getString(R.string.landscape));
        } else if (newConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setScreenMode(getString(R.string.portrait));
        }
        try {
            initFooterBar();
        } catch (PlatformException e) {
            mLogger.error("error during initFooterBar", e);
        }
    }

    @Override
    protected void initUI() {
        mPageCurrentCount = findViewById(R.id.pageCurrentCount);
        pdfView = findViewById(R.id.pdfView);
        // For DisplayDocumentsActivity this reads the "PDF" extra; a missing extra gives null,
        // which getFile treats like an empty path.
        pdfPath = getPDFPathFromIntent(getExtraIntentPDF());
        File tmp = getFile(pdfPath);
        if ( tmp != null ) {
            try {
                // Any document already in the view is released before loading, because initUI runs
                // again on every onStart.
                pdfView.recycle();
                mProgress = ProgressDialog.show(this, getString(R.string.capture_title), getString(R.string.open_pdf_file_message));
                display(tmp, pdfView);
            } catch (Exception e) {
                mLogger.error("error during the configuration", new PlatformException(1, "error during the configuration", e));
            }
        } else {
            // Closes the screen when getFile rejected the path; its toasts tell the user why.
            finish();
        }

        try {
            // Called here directly because DisplayDocumentsActivity turns showFooterBar off, so
            // the base lifecycle would not wire the buttons.
            initFooterBar();
        } catch (PlatformException e) {
            mLogger.error("error during initFooterBar", e);
        }
    }

    @SuppressWarnings("SameParameterValue")
    protected String getPDFPathFromIntent(final String extra) {
        String local_pdf_path = "";
        Intent myIntent = getIntent();
        if (myIntent != null) {
            local_pdf_path = myIntent.getStringExtra(extra);
        }
        return local_pdf_path;
    }

    protected File getFile(String pdfPath) {
        File tmp = null;

        // A null or empty path shows a not-found toast and then, because tmp stays null, the
        // no-file toast as well.
        if ( !TextUtils.isEmpty(pdfPath) ) {
            tmp = new File(pdfPath);
        } else {
            Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.pdf_file_not_found), Toast.LENGTH_LONG).show();
        }

        if ( tmp == null || !tmp.exists()) {
            Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.no_pdf_file_to_display), Toast.LENGTH_LONG).show();
            tmp = null;
        } else {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // The MIME type is derived from the extension only: "report.pdf" gives "pdf", then
            // "application/pdf", and passes; "report.txt" is rejected; a name without an extension
            // yields a null type, which equalsIgnoreCase treats as a mismatch.
            String extension = Files.getFileExtension(pdfPath);
            String mime = mimeTypeMap.getMimeTypeFromExtension(extension);

            if (!PDF_MIMETYPE.equalsIgnoreCase(mime)) {
                Toast.makeText(this, getString(R.string.file_must_be_pdf_message), Toast.LENGTH_LONG).show();
                tmp = null;
            }
        }
        return tmp;
    }

    protected void display(File file, PDFView pdfView) {
        if ( pdfView == null ){
            Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.no_pdf_file_to_display), Toast.LENGTH_LONG).show();
        }
        if ( pdfView != null && file != null && file.exists()) {
            // Opens at the first page (index 0) and sends page changes to onPageChanged; the load
            // and error listeners dismiss the progress dialog started in initUI.
            pdfView.fromFile(file)
                    .defaultPage(0)
                    .onPageChange(this)
                    .swipeHorizontal(true)
                    .onLoad(new OnLoadCompletePDFListener())
                    .onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            mLogger.error("error during the PDF loading", new PlatformException(1, "error during the PDF loading", t));
                            mProgress.dismiss();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_pdf_file_to_display), Toast.LENGTH_LONG).show();
                        }
                    })
                    .enableSwipe(true)
                    .load();
        } else {
            Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.no_pdf_file_to_display), Toast.LENGTH_LONG).show();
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
        // The counter text is refreshed on every set, so pdfView and mPageCurrentCount must
        // already be bound by initUI.
        this.pageNumber = pageNumber;
        updatePageValue();
    }


    @Override
    protected void initFooterBar() throws PlatformException {

        rotateButton = findViewById(R.id.rotateButton);
        goBackButton = findViewById(R.id.goBackButton);
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgress.dismiss();
                pdfView.recycle();
                finish();
            }
        });

        // The icon shows the orientation the button will switch to: in landscape mode it offers
        // portrait, otherwise landscape.
        if ( getScreenMode().equals(getString(R.string.landscape)) ){
            rotateButton.setImageDrawable(ContextCompat.getDrawable(EezyTraceDisplayPDFActivity.this,R.drawable.icon_rotate_page_portrait));
        } else {
            rotateButton.setImageDrawable(ContextCompat.getDrawable(EezyTraceDisplayPDFActivity.this,R.drawable.icon_rotate_page_landscape));
        }
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The requested orientation is set twice; the sensor variant, set second, is the
                // one left in effect, so the device may use either direction of the chosen
                // orientation.
                if ( getScreenMode().equals(getString(R.string.landscape)) ){
                    rotateButton.setImageDrawable(ContextCompat.getDrawable(EezyTraceDisplayPDFActivity.this,R.drawable.icon_rotate_page_portrait));
                    setScreenMode(getString(R.string.portrait));
                    setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    rotateButton.setImageDrawable(ContextCompat.getDrawable(EezyTraceDisplayPDFActivity.this,R.drawable.icon_rotate_page_landscape));
                    setScreenMode(getString(R.string.landscape));
                    setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
        });
    }

    private void updatePageValue() {
        // Example: with the viewer on index 4 of a 12-page document, the counter reads "5 / 12".
        int maxPage = pdfView.getPageCount();
        int currentPage = pageNumber + 1;
        String pageString =  currentPage + " / " + maxPage ;
        mPageCurrentCount.setText(pageString);
    }

    @Override
    protected void actionOnError() {
        // No need to be overloaded
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale-wrapped context goes to the base class, whose attachBaseContext wraps it
        // through LocaleHelper again and applies its API-range configuration step.
        super.attachBaseContext(LocaleHelper.getInstance().onAttach(base));
    }

    private class OnLoadCompletePDFListener implements OnLoadCompleteListener{
        /**
         * Called once the document has loaded; dismissing the progress dialog here is the success
         * counterpart of the error callback.
         */
        @Override
        public void loadComplete(int nbPages) {
            mProgress.dismiss();
        }
    }
}
