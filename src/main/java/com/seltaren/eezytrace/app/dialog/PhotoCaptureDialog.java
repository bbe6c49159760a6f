package com.seltaren.eezytrace.app.dialog;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.models.record.Control;

/**
 * Full-screen dialog that hosts the camera screen for a control. It has no title, no footer and no
 * back-key exit.
 */
public class PhotoCaptureDialog extends EezyDialog {
    public interface PhotosCaptureListener {
        void onBackClicked(Control control);
    }

    PhotosCaptureListener frag_listener;
    private final ControlViewBean mControlViewBean;
    private final RecordViewBean mRecordViewBean;

    public PhotoCaptureDialog() {
        this(null, null, null);
    }

    public PhotoCaptureDialog(PhotosCaptureListener listener, ControlViewBean bean, RecordViewBean recordViewBean) {
        this.frag_listener = listener;
        this.mControlViewBean = bean;
        this.mRecordViewBean = recordViewBean;
    }

    @Override
    protected void initFragment() {
        // The camera content is placed by the helper through the child fragment manager rather
        // than by a transaction here; a dialog made again after a screen turn keeps the camera
        // that manager restored, with its control and record.
        if (getChildFragmentManager().findFragmentByTag(Constants.CAMERA_FRAGMENT) == null) {
            IntentHelper.getCameraMultipleControlUpdateIntent(getChildFragmentManager(), mControlViewBean, mRecordViewBean);
        }
    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    @Override
    protected String getTextTitleBar() {
        return null;
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return null;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return null;
    }

    @Override
    protected void initButtonsFooterBar() {

    }

    @Override
    protected boolean isTextTitleBarVisible() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Adjust width and height
        getDialog().getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Prevent back button action
        getDialog().setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    public void goBackToControl(Control control) {
        // A dialog made again after a screen turn has no listener; the camera has already saved
        // the photos, so it is dismissed either way.
        if (frag_listener != null) {
            frag_listener.onBackClicked(control);
        }
        getDialog().dismiss();
    }
}
