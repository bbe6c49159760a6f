package com.seltaren.eezytrace.app.activity.utils;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltaren.eezyandroidlib.Listener.OnSwipeTouchListener;
import com.seltaren.eezyandroidlib.widget.TouchImageView;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.common.exception.PlatformException;

import java.io.File;
import java.io.IOException;

/**
 * Renders a local PDF one page at a time with PdfRenderer, which exists only from Lollipop on, and
 * pages through it by buttons or horizontal swipes.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class EezyTraceDisplayPDFNativeActivity extends EezyTraceActivity implements View.OnClickListener {

    private static final String STATE_CURRENT_PAGE_INDEX = "current_page_index";
    private static final String PDF_EXTENSION = ".pdf";
    private static final String DOT = ".";

    /**
     * File descriptor of the PDF.
     */
    private ParcelFileDescriptor mFileDescriptor;

    /**
     * {@link PdfRenderer} to render the PDF.
     */
    private PdfRenderer mPdfRenderer;

    /**
     * Page that is currently shown on the screen.
     */
    private PdfRenderer.Page mCurrentPage;

    // Current mode of the screen, portrait or landscape
    private String mScreenMode = "";

    // Current path of the document
    private String mPdfPath;

    // Bottom buttons for the screen
    private LinearLayout mPreviousPhoto;
    private LinearLayout mNextPhoto;

    // Current page index displayed
    private TextView mPageCurrentCount;

    // View with the page loaded on zoomImageView
    private TouchImageView mTouchImageView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape or portrait leave the previous mode unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            mScreenMode = getString(R.string.landscape);
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            mScreenMode = getString(R.string.portrait);
        // The footer is rebuilt so the rotate button's label and handler match the new mode.
        try {
            // Re-initialize FooterBar
            initFooterBar();
        } catch (PlatformException e) {
            mLogger.error("error during initFooterBar", e);
        }
    }

    /**
     * Method to init User Interface
     */
    @Override
    protected void initUI() {
        mFooterBar = new FooterBar(this);

        // Retrieve views on XML
        mPreviousPhoto = findViewById(R.id.previousPhoto);
        mNextPhoto =  findViewById(R.id.nextPhoto);
        mTouchImageView = findViewById(R.id.pdfView);
        mPageCurrentCount = findViewById(R.id.pageCurrentCount);
        // Add listeners
        mPreviousPhoto.setOnClickListener(this);
        mNextPhoto.setOnClickListener(this);
        mTouchImageView.setOnTouchListener(new OnSwipeTouchListener(this, mTouchImageView) {
            @Override
            protected void onSwipeLeft(View v) {
                // Swiping left moves forward; the bound check keeps openPage within the page
                // count.
                int index = mCurrentPage.getIndex() + 1;
                if (index < mPdfRenderer.getPageCount())
                    showPage(index);
            }

            @Override
            protected void onSwipeBottom(View v) {

            }

            @Override
            protected void onSwipeRight(View v) {
                // Swiping right moves back, stopping at page 0.
                int index = mCurrentPage.getIndex() - 1;
                if (index >= 0)
                    showPage(index);
            }

            @Override
            protected void onSwipeTop(View v) {

            }
        });

        // Retrieve pdf path from the intent
        mPdfPath = getPDFPathFromIntent(getExtraIntentPDF());

        // Check if document is pdf
        if (mPdfPath != null && mPdfPath.endsWith(PDF_EXTENSION)) {
            try {
                openRenderer();
            } catch (IOException e) {
                // On open failure the method returns before showPage, so no page is rendered.
                mLogger.error("error during open document", new PlatformException(80, "error during open document", e));
                actionOnError();
                return;
            }
            showPage(0);
        } else { // Show an error and then finish.
            mLogger.debug(getApplicationContext(), getString(R.string.file_must_be_pdf_message));
            Toast.makeText(this, getString(R.string.file_must_be_pdf_message), Toast.LENGTH_LONG).show();
            actionOnError();
        }
    }

    @Override
    protected void actionOnError() {
        finish();
    }

    @Override
    protected void initFooterBar() throws PlatformException {

        // Set texts of the buttons on the footer bar
        mFooterBar.getGoBackButtonTitle().setText(getString(R.string.footer_button_back));

        // Check screen to set rotation buttons
        if (!UIHelper.isBigScreen(this)) {
            // Only small screens get a rotate button; big screens hide it but keep its space.
            if (mScreenMode.equals(getString(R.string.landscape)))
                mFooterBar.getGoNextButtonTitle().setText(getString(R.string.footer_button_portrait));
            else
                mFooterBar.getGoNextButtonTitle().setText(getString(R.string.footer_button_landscape));
            mFooterBar.getGoNextButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label names the mode reached by the next press, so it is set before
                    // mScreenMode flips.
                    if (mScreenMode.equals(getString(R.string.landscape))) {
                        mFooterBar.getGoNextButtonTitle().setText(getString(R.string.footer_button_portrait));
                        mScreenMode = getString(R.string.portrait);
                        // A fixed orientation is requested first, then the sensor variant, so the
                        // screen turns now and still follows the device within that orientation.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        mFooterBar.getGoNextButtonTitle().setText(getString(R.string.footer_button_landscape));
                        mScreenMode = getString(R.string.landscape);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                }
            });
        } else
            mFooterBar.getGoNextButton().setVisibility(View.INVISIBLE);

        mFooterBar.getGoBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Return back
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Page, renderer and descriptor are closed in that order; each may be null if opening
        // failed.
        try {
            closeRenderer();
        } catch (IOException e) {
            mLogger.error("error during close document", new PlatformException(80, "error during close document", e));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextPhoto:
                // Buttons rely on showPage ignoring indexes past the last page.
                showPage(mCurrentPage.getIndex() + 1);
                break;
            case R.id.previousPhoto:
                showPage(mCurrentPage.getIndex() - 1);
                break;
        }
    }

    /**
     * Getter document path
     */
    private String getPDFPathFromIntent(String name) {
        Intent intent = getIntent();
        // Returns "" when there is no intent and null when the extra is absent.
        String path = "";
        if (intent != null) {
            path = intent.getStringExtra(name);
        }
        return path;
    }

    /**
     * Sets up a {@link PdfRenderer} and related resources.
     */
    private void openRenderer() throws IOException {
        File file = null;
        // An empty path leaves file null, so no renderer is created and the method returns without
        // error.
        if (!TextUtils.isEmpty(mPdfPath))
            file = new File(mPdfPath);
        else
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.pdf_file_not_found),Toast.LENGTH_LONG).show();

        if (file != null) {
            mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            // This is the PdfRenderer we use to render the PDF.
            mPdfRenderer = new PdfRenderer(mFileDescriptor);
        }
    }

    /**
     * Closes the {@link PdfRenderer} and related resources.
     *
     * @throws IOException When the PDF file cannot be closed.
     */
    private void closeRenderer() throws IOException {
        if (null != mCurrentPage) {
            mCurrentPage.close();
        }
        if (null != mPdfRenderer) {
            mPdfRenderer.close();
        }
        if (null != mFileDescriptor) {
            mFileDescriptor.close();
        }
    }

    /**
     * Shows the specified page of PDF to the screen.
     *
     * @param index The page index.
     */
    private void showPage(int index) {
        // Only the upper bound is checked here; callers must keep the index at 0 or above.
        if (mPdfRenderer.getPageCount() <= index) {
            return;
        }
        // Close the current page before opening another one.
        if (null != mCurrentPage) {
            // Only one PdfRenderer page may be open at a time, so the previous page must be closed
            // before openPage.
            mCurrentPage.close();
        }
        // Use `openPage` to open a specific page in PDF.
        mCurrentPage = mPdfRenderer.openPage(index);
        // Important: the destination bitmap must be ARGB (not RGB).
        Bitmap bitmap = Bitmap.createBitmap(mCurrentPage.getWidth(), mCurrentPage.getHeight(), Bitmap.Config.ARGB_8888);
        // Here, we render the page onto the Bitmap.
        // To render a portion of the page, use the second and third parameter. Pass nulls to get the default result.
        // Pass either RENDER_MODE_FOR_DISPLAY or RENDER_MODE_FOR_PRINT for the last parameter.
        mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // Display the page
        mTouchImageView.setImageBitmap(bitmap);
        // Update pagination according to the current page index.
        updateUi();
    }

    /**
     * Updates the state of 2 control buttons in response to the current page index.
     */
    private void updateUi() {
        int index = mCurrentPage.getIndex();
        int pageCount = mPdfRenderer.getPageCount();

        // Pdf start at page 0
        if (index != 0)
            mPreviousPhoto.setVisibility(View.VISIBLE);
        else
            mPreviousPhoto.setVisibility(View.INVISIBLE);
        // increment for display
        index++;
        // After the increment, index is the one-based page number; e.g. page index 2 of 5 shows "3
        // / 5" and keeps Next visible.
        if (index < pageCount)
            mNextPhoto.setVisibility(View.VISIBLE);
        else
            mNextPhoto.setVisibility(View.INVISIBLE);

        String pageIndexText = Integer.toString(index) + " / " + Integer.toString(pageCount);
        mPageCurrentCount.setText(pageIndexText);
    }

    // Key of the intent extra holding the document path
    public abstract String getExtraIntentPDF();


}
