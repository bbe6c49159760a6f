/*
 * Camera screen for adding photos to a control that already exists, whose id is given in the
 * fragment arguments. Each captured bitmap is counted against the limit and saved to a file by
 * SaveWebCamPictureFileAsyncTask on the serial executor. updateControlBackground then reads that
 * file in a background task, stores it as a PHOTO response, and marks the control SUCCESS for the
 * session user. After that the buttons are enabled again and ProcessusActivity is told. When the
 * screen comes back from a pause, the control is reloaded so the photo counter matches the
 * database.
 */
package com.seltaren.eezytrace.app.fragment.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.seltaren.eezyandroidlib.widget.RotateImageView;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.asynctask.SaveWebCamPictureFileAsyncTask;
import com.seltaren.eezytrace.app.fragment.utils.EezyWebCamMultipleFragment;
import com.seltaren.eezytrace.app.fragment.utils.WebCamPictureCallback;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class WebCamMultipleControlUpdateFragment extends EezyWebCamMultipleFragment {

    private static final Logger mLogger = Logger.getLogger(WebCamMultipleControlUpdateFragment.class);

    /**
     * View bean for the control being updated, rebuilt from the database in onCreate and after a
     * pause. Its responses list grows each time a photo is stored.
     */
    private ControlViewBean mControl;

    private User mUser;

    /**
     * Bundle key under which newInstance stores the control id.
     */
    private static final String ARG_PARAM1     = "arg1";

    // Orientation of the camera image
    protected int               mOrientationCompensation = 0;

    /**
     * controlId must not be null, because it is unboxed into an int when put in the bundle.
     */
    public static WebCamMultipleControlUpdateFragment newInstance(Integer controlId) {
        WebCamMultipleControlUpdateFragment fragment = new WebCamMultipleControlUpdateFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, controlId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getSizeReponses() {
        // Counts responses of every format, while getNumberPhotoTaken counts only the photo-format
        // responses through ControlHelper.
        return mControl.getResponses().size();
    }

    @Override
    protected int getNumberPhotoTaken() {
        return ControlHelper.getSizeControlFormatPhoto(mControl.getResponses());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNeedToPopBackStack = false;

        if (getArguments() != null) {

            try {
                // getInt would give 0 if the key were absent, but newInstance always sets it.
                Integer controlid = getArguments().getInt(ARG_PARAM1);

                Control control = ControlDAO.getInstance().findById(controlid);

                mControl = new ControlViewBean();
                mControl.fill(control);

                mUser = SessionApplication.getInstance().getUserLocal();

            }
            catch (Exception e) {
                // Any failure is only logged, which leaves mControl null, and onResume then skips
                // the reload.
                mLogger.error("Error during init activity", new PlatformException(1,
                        "Error during init activity", e));
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (mControl != null) {
            // Reload the control
            try {
                // Reloads only after a pause, so changes made meanwhile, such as in the photo
                // viewer opened from the counter, show in the count.
                if (mIsOnPause) {

                    Control control = ControlDAO.getInstance().findById(mControl.getIdOnTablet());

                    mControl = new ControlViewBean();
                    mControl.fill(control);
                    mPhotoTaken = getNumberPhotoTaken();
                    mPhotoNumber.setText(String.valueOf(mPhotoTaken));
                }

            }
            catch (DatabaseException e) {
                mLogger.error(getActivity(), "Error during getting control's data back", e);
            }
        }
    }

    @Override
    protected WebCamPictureCallback getPictureCallback() {
        return pictureCallback;
    }

    @Override
    protected View.OnClickListener getActionToPhotoNumberListener() {
        return new View.OnClickListener() {

            // Go to the slideshow
            @Override
            public void onClick(View v) {
                // Opens the photo viewer for this control's record and tablet id.
                IntentHelper.getPhotoViewerControlIntent(getActivity(), mControl.getRecord(), mControl
                        .getIdOnTablet(), -1, true, false);
            }
        };
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected int getLimitPhotos() {
        // Value reported to the base class as the photo limit.
        return 21;
    }

    private class CameraMultipleUpdateControl extends AsyncTask<File, Void, Boolean> {

        /**
         * Weak references keep the buttons from being held in memory by a task that outlives the
         * fragment's views.
         */
        private final WeakReference<RotateImageView> mBtnBack;

        private final WeakReference<RotateImageView> mBtnPicture;

        public CameraMultipleUpdateControl(RotateImageView btnBack, RotateImageView btnPicture) {
            mBtnBack = new WeakReference<RotateImageView>(btnBack);
            mBtnPicture = new WeakReference<RotateImageView>(btnPicture);
        }

        @Override
        protected Boolean doInBackground(File... params) {

            // get the picture file
            File file = params[0];

            if (file != null) {

                try {
                    // Reads the whole file, stores it as a PHOTO response, and deletes it only if
                    // both steps succeed. On a failure the file is kept and false is returned.
                    byte[] data = Files.toByteArray(file);

                    updateControl(data, EnumTypeResponse.PHOTO);

                    file.delete();
                }
                catch (PlatformException e) {
                    mLogger.error("unable to write image in file.", e);
                    return false;
                }
                catch (IOException e) {
                    mLogger.error("unable to write image in file.", new PlatformException(
                            80, "unable to write image in file.", e));
                    return false;
                }

                return true;

            }
            return false;

        }

        @Override
        protected void onPostExecute(Boolean completed) {

            // The buttons are enabled again only after a successful run that was not cancelled.
            if (!isCancelled() && completed) {
                // re-enable the buttons
                RotateImageView btnBack = mBtnBack.get();
                if (btnBack != null) {
                    btnBack.setEnabled(true);
                }
                RotateImageView btnPicture = mBtnPicture.get();
                if (btnPicture != null) {
                    btnPicture.setEnabled(true);
                }

                // getActivity is null once the fragment is detached, so the callback is skipped
                // then; the cast assumes the host is a ProcessusActivity.
                ProcessusActivity activity = (ProcessusActivity) getActivity();
                if (activity != null) {
                    activity.onCameraAddPicture();
                }

            }
        }
    }

    private WebCamPictureCallback pictureCallback = new WebCamPictureCallback() {

        @Override
        public void onPictureTaken(Bitmap bitmap) {

            // The response count goes up when the photo is captured, before its save finishes, so
            // quick repeated captures cannot pass the limit. With mLimit 21 and 20 responses, a
            // capture is accepted and the count becomes 21, and the next capture shows the alert.
            if (mSizeResponses < mLimit) {
                mSizeResponses++;
                // The pre-incremented count is passed as the new photo number, and the serial
                // executor saves the photos in the order they were taken.
                new SaveWebCamPictureFileAsyncTask(bitmap, mOrientationCompensation, mPhotoNumber, mButtonBack,
                        mRotateImagePhotoNumber, ++mPhotoTaken, mContext)
                        .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
            else {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                // too many responses: tell the user the limit is reached
                alert.setTitle(R.string.max_response_title);
                alert.setMessage(R.string.max_response_alert);

                alert.setPositiveButton(R.string.dialog_button_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                    }
                });

                AlertDialog alert_box = alert.create();

                // Show it
                alert_box.show();

            }

        }
    };

    public void updateControlBackground(File file) {

        // Clears the preview background and hides the progress indicator before storage starts;
        // the photo-number view is passed as the second button to enable again.
        FrameLayout frame = (FrameLayout) mRootView.findViewById(R.id.camera_preview_bg);
        frame.setBackground(null);
        hideProgressIndicator();

        // store the picture in the background
        new CameraMultipleUpdateControl(mButtonBack, mRotateImagePhotoNumber).execute(file);

    }

    /**
     * Builds the model from the view bean, lets the factory for the control's format create the
     * response within a transaction, wraps it in a bean linked back to mControl, and adds it to
     * the responses. The control is then set to SUCCESS for the session user. It is called from
     * doInBackground.
     */
    protected void updateControl(Object object, EnumTypeResponse type) throws PlatformException {
        // get the corresponding control
        Control control = mControl.create();

        // get the control format associated to control's format,
        // then create its response and persist it
        ControlResponse response = new ControlFormatFactoryBuilder().createControlFormatFactory()
                .getInstanceWithCode(control.getFormat()).createOrUpdateResponseOnTrasaction(control, null, type, object);

        ControlResponseViewBean controlResponseViewBean = new ControlResponseViewBean();

        controlResponseViewBean.fill(response);
        controlResponseViewBean.setControl(mControl);

        // add the response to list
        mControl.getResponses().add(controlResponseViewBean);

        // update state of the control
        ControlHelper.updateState(EnumControlState.SUCCESS, control, mUser);

    }

    /**
     * Notifies the activity first, then removes the fragment tagged "camera_fragment" and pops the
     * back stack.
     */
    @Override
    protected void onBackClicked() {

        ((ProcessusActivity) getActivity()).onClosePhotoUpdater();

        getActivity()
                .getFragmentManager()
                .beginTransaction()
                .remove(getActivity().getFragmentManager().findFragmentByTag("camera_fragment")).commit();

        getFragmentManager().popBackStackImmediate();
    }

    @Override
    protected int getColorHeaderBackground() {
        // Returns a colour resource id, not a resolved colour value.
        return R.color.header_background;
    }

}
