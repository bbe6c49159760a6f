/*
 * Shows photos full screen in a dialog with a close button. The photos come either from record,
 * control and control response ids or from a given list of File objects. initFragment picks the
 * matching PhotoMainViewerFragment factory by whether a record id was given. updateControl passes
 * a Control back to PhotosViewerListener without closing the dialog.
 */
package com.seltaren.eezytrace.app.dialog;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.PhotoMainViewerFragment;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.NCInterne;

import java.util.List;

public class PhotoViewerDialog extends EezyDialog {
    PhotosViewerListener frag_listener;
    /**
     * Null only for the list constructor, and that null steers initFragment to the list-based
     * viewer.
     */
    private final Integer mRecordId;
    private final Integer mControlId;
    private final Integer mControlResponseId;
    /**
     * Passed unchanged to the viewer fragment; the list constructor sets it to false.
     */
    private final Boolean mLastPhoto;
    private List<File> mPictures;
    /**
     * Passed to the viewer fragment; the list constructor always sets it to true.
     */
    private final boolean mOpenFromDialog;

    public interface PhotosViewerListener {
        void onReturn(Control control);
    }

    /**
     * Only the neutral button is shown, so only it does anything: it closes the dialog.
     */
    private EezyDialogListener mListener = new EezyDialogListener() {
        @Override
        public void onPositiveButtonClicked() {
        }

        @Override
        public void onNegativeButtonClicked() {
        }

        @Override
        public void onNeutralButtonClicked() {
            getDialog().dismiss();
        }
    };

    public PhotoViewerDialog(PhotosViewerListener listener, Integer recordId, Integer controlId, Integer controlResponseId, Boolean lastPhoto, boolean openFromDialog) {
        this.frag_listener = listener;
        this.mRecordId = recordId;
        this.mControlId = controlId;
        this.mControlResponseId = controlResponseId;
        // In this form the viewer gets only the ids, never a list.
        this.mPictures = null;
        this.mLastPhoto = lastPhoto;
        this.mOpenFromDialog = openFromDialog;
    }

    public PhotoViewerDialog(PhotosViewerListener listener, List<File> pictures) {
        this.frag_listener = listener;
        this.mRecordId = null;
        this.mControlId = null;
        this.mControlResponseId = null;
        // The ids stay null, and mRecordId being null selects this list in initFragment.
        this.mPictures = pictures;
        this.mLastPhoto = false;
        this.mOpenFromDialog = true;
    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    @Override
    protected String getTextTitleBar() {
        // No title is given, and isTextTitleBarVisible hides the title bar.
        return null;
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[] { EnumDialogFooterBar.NEUTRAL_BUTTON };
    }

    @Override
    protected void initButtonsFooterBar() {
        mNeutralButtonTitle.setText(getString(R.string.dialog_button_close).toUpperCase());
    }

    @Override
    protected void initFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        // With a record id, the viewer gets the three ids; otherwise it gets the picture list.
        // mLastPhoto and mOpenFromDialog go to both forms.
        fragmentTransaction.replace(R.id.eezyDialogFragmentContainer, (mRecordId != null) ? PhotoMainViewerFragment.newInstance(mRecordId, mControlId, mControlResponseId, mLastPhoto, mOpenFromDialog) : PhotoMainViewerFragment.newInstance(mPictures, mLastPhoto, mOpenFromDialog));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    protected boolean isTextTitleBarVisible() {
        return false;
    }

    @Override
    public void onStart() {
        // Runs on each start so the dialog window fills the screen.
        super.onStart();

        // Adjust width and height
        getDialog().getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void updateControl(Control control) {
        // Nothing happens without a listener. With one, the dialog stays open after the call
        // either way.
        if (frag_listener != null)
            frag_listener.onReturn(control);
    }

    public void updateNCInterne(NCInterne ncInterne) {

    }

}
