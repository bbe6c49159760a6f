package com.seltaren.eezyandroidlib.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezyandroidlib.widget.PointsOverlayView;

/**
 * Template that creates a simple dialog with custom header, 1
 * button at the bottom of the dialog
 * and a content container that is a DialogFragment that can hold any layout.
 * Also if there's a reader then the camera will be opened immediately when the dialog is shown
 */
public abstract class EezyQrCodeDialog<P extends IBasePresenter> extends EezyDialog implements QRCodeReaderView.OnQRCodeReadListener {

    public abstract void setPresenter(P presenter);

    protected Context mContext;

    // UI content
    protected PointsOverlayView mPointsOverlayView;
    protected EezyQRCodeReaderView mQrCodeReaderView;

    // Data
    protected boolean dataFound;

    @Override
    protected int getLayoutId() {
        return R.layout.eezy_dialog_qrcode;
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        // Null makes the footer button just dismiss the dialog.
        return null;
    }

    @Override
    protected String getTextTitleBar() {
        return getString(R.string.qrcode_title);
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        // Exactly one neutral button, used as cancel.
        EnumDialogFooterBar[] buttons = new EnumDialogFooterBar[1];
        buttons[0] = EnumDialogFooterBar.NEUTRAL_BUTTON;
        return buttons;
    }

    @Override
    protected void initButtonsFooterBar() {
        // Guards against the neutral button being absent from the layout, which would leave it
        // invisible.
        if (mNeutralButton.getVisibility() == View.VISIBLE) {
            mNeutralButtonTitle.setText(getString(R.string.dialog_button_cancel).toUpperCase());
            mNeutralButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_border_bottom_neutral_selector));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initFragment() {
        // Initialize the components
        mPointsOverlayView = (PointsOverlayView) mRootView.findViewById(R.id.points_overlay_view);
        mQrCodeReaderView = (EezyQRCodeReaderView) mRootView.findViewById(R.id.qrdecoderview);

        configureQrReader();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Overrides the parent's WRAP_CONTENT height so the camera preview fills the screen.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the reader's flag in step with dataFound so later surface callbacks do not restart
        // the camera after a read.
        mQrCodeReaderView.setActiveReader(!dataFound);
        if (dataFound) {
            mQrCodeReaderView.stopCamera();
        } else {
            mQrCodeReaderView.startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mQrCodeReaderView.stopCamera();
    }

    protected void configureQrReader() {
        // Register this dialog as the read listener
        mQrCodeReaderView.setOnQRCodeReadListener(this);

        // Use this function to enable/disable decoding
        mQrCodeReaderView.setQRDecodingEnabled(true);

        // Use this function to change the autofocus interval
        mQrCodeReaderView.setAutofocusInterval(100);

        // Use this function to set front camera preview
        mQrCodeReaderView.setFrontCamera();

        // Use this function to set back camera preview
        mQrCodeReaderView.setBackCamera();

    }

}
