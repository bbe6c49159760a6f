/*
 * QR dialog that draws the detected points, publishes the decoded text through the
 * BarcodeResultPublished singleton and then closes. The presenter is only stored.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.graphics.PointF;

import com.seltaren.eezyandroidlib.fragment.dialog.EezyQrCodeDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.presenter.InitTabletPresenter;
import com.seltaren.eezytrace.mvp.service.BarcodeResultPublished;

/**
 * Implementation of abstract EezyQrCodeDialog
 */
public class InterpretQrCodeDialog extends EezyQrCodeDialog<InitTabletPresenter> {

    private static final Logger mLogger = Logger.getLogger(EezyQrCodeDialog.class);


    /**
     * Presenter
     */
    private InitTabletPresenter mPresenter;


    @Override
    public void onQRCodeRead(String decodedQRCodeText, PointF[] points) {
        // Use of points
        mPointsOverlayView.setPoints(points);
        // Publish decoded text
        BarcodeResultPublished.getInstance().publish(decodedQRCodeText);
        // The dialog closes once the first decoded text has been published.
        getDialog().dismiss();
    }

    @Override
    public void setPresenter(InitTabletPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }


}
