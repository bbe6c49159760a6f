/*
 * Camera screen that captures photos and stores each one as a photo response of a single control
 * within a record. Each shutter press runs the picture callback, which checks the response count
 * against the limit of 21 and hands the picture bytes to SavePictureFileAsyncTask. When the file
 * is written, onPictureSaved starts a nested task that reads the file back, stores it through
 * updateControl, deletes it and re-enables the back and photo-count buttons. updateControl saves
 * the record first if it has no tablet id, finds the matching control by UUID and queues a
 * SaveControlAsyncTask on the serial executor; mControl and mRecord, read from the arguments, are
 * shared by every step.
 */
package com.seltaren.eezytrace.app.fragment.camera;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.seltaren.eezyandroidlib.fragment.utils.EezyCameraMultipleFragment;
import com.seltaren.eezyandroidlib.widget.RotateImageView;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.asynctask.SaveControlAsyncTask;
import com.seltaren.eezytrace.app.asynctask.SavePictureFileAsyncTask;
import com.seltaren.eezytrace.app.dialog.PhotoCaptureDialog;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.User;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CameraMultipleControlUpdateFragment extends EezyCameraMultipleFragment implements SavePictureFileAsyncTask.OnFileSavedListener {
    /**
     * ARG_PARAM1 carries the serialized control and ARG_PARAM2 the record; newInstance and
     * onCreate must use the same keys.
     */
    private static final String ARG_PARAM1 = "arg1";
    private static final String ARG_PARAM2 = "arg2";
    private static final Logger mLogger = Logger.getLogger(CameraMultipleControlUpdateFragment.class);

    /**
     * Null when the arguments were missing or failed to load, in which case both counts below
     * return 0.
     */
    private ControlViewBean mControl;
    /**
     * Replaced by updateControl with the saved record when the incoming one had no tablet id.
     */
    private RecordViewBean mRecord;
    private User mUser;

    @Override
    protected void initUI() {

    }

    @Override
    protected int getSizeReponses() {
        if (mControl != null) {
            // Counts every response of the control, not only photos; the capture callback compares
            // this kind of count with the limit.
            return mControl.getResponses().size();
        }
        return 0;
    }

    @Override
    protected int getNumberPhotoTaken() {
        if (mControl != null) {
            // Uses ControlHelper on the control's responses; onResume shows this value as the
            // photo counter.
            return ControlHelper.getSizeControlFormatPhoto(mControl.getResponses());
        }
        return 0;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment CameraMultipleControlUpdateFragment.
     */
    public static CameraMultipleControlUpdateFragment newInstance(ControlViewBean control, RecordViewBean record) {
        CameraMultipleControlUpdateFragment fragment = new CameraMultipleControlUpdateFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, control);
        args.putSerializable(ARG_PARAM2, record);

        fragment.setArguments(args);
        return fragment;
    }

    public CameraMultipleControlUpdateFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNeedToPopBackStack = false;

        if (getArguments() != null) {
            // Any failure here, such as a bad cast, is only logged and leaves the fields null, so
            // the null checks elsewhere apply.
            try {
                mControl = (ControlViewBean) getArguments().getSerializable(ARG_PARAM1);
                mRecord = (RecordViewBean) getArguments().getSerializable(ARG_PARAM2);
                mUser = SessionApplication.getInstance().getUserLocal();
            } catch (Exception e) {
                mLogger.error("Error during init activity", new PlatformException(1, "Error during init activity", e));
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The counter is refreshed only when coming back from a pause; mSizeResponses is not
        // recomputed here.
        if (mControl != null && mIsOnPause) {
            mPhotoTaken = getNumberPhotoTaken();

            mPhotoNumber.setText(String.valueOf(mPhotoTaken));
        }
    }

    @Override
    protected void onBackClicked() {
        try {
            // The orientation listener and camera are released before handing control back. The
            // parent must be a PhotoCaptureDialog, because the cast is not checked and only
            // PlatformException is caught.
            mOrientationListener.disable();
            releaseCamera();
            ((PhotoCaptureDialog) getParentFragment()).goBackToControl(mControl.create());
        } catch (PlatformException e) {
            mLogger.error("Error While sending control with listener", e);
        }

    }

    @Override
    protected int getHeightCamera() {
        return 480;
    }

    @Override
    protected int getWidthCamera() {
        return 640;
    }

    @Override
    protected int getLimitPhotos() {
        // At most 21 responses may be stored on the control.
        return 21;
    }

    @Override
    protected int getColorHeaderBackground() {
        return R.color.header_background;
    }

    @Override
    protected Camera.PictureCallback getPictureCallback() {
        return pictureCallback();
    }

    private Camera.PictureCallback pictureCallback() {
        return (data, camera) -> {
            mPreview.refreshCamera(camera);

            // Example: with a limit of 21 and 20 responses, 20 < 21, so the count becomes 21 and
            // the photo is saved; the next press shows the alert instead.
            if (mSizeResponses < mLimit) {
                mSizeResponses++;

                // A compensation of 0 becomes 90 only on screens that are not big, and any nonzero
                // value is forced to 90. For example, 270 becomes 90, while 0 on a big screen
                // stays 0.
                if (mOrientationCompensation == 0) {
                    if (!UIHelper.isBigScreen(mContext)){
                        mOrientationCompensation = 90;
                    }
                } else {
                    mOrientationCompensation = 90;
                }

                // mPhotoTaken is pre-incremented, so with 4 photos the task receives 5. The serial
                // executor writes files in capture order.
                new SavePictureFileAsyncTask(data,
                        mOrientationCompensation,
                        mPhotoNumber,
                        mButtonBack,
                        mRotateImagePhotoNumber,
                        ++mPhotoTaken,
                        mContext,
                        this)
                        .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            } else {
                // The dialog cannot be cancelled, so only its close button dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.max_response_title);
                builder.setMessage(R.string.max_response_alert);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.dialog_button_close, (dialog, id) -> dialog.dismiss());

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        };
    }

    @Override
    protected View.OnClickListener getActionToPhotoNumberListener() {
        // Opens the photo viewer for the control's record and tablet id; -1 and the flags are
        // passed through as they are.
        return v -> IntentHelper.getPhotoViewerControlIntent(getFragmentManager(), mControl.getRecord(), mControl.getIdOnTablet(), -1, true, false);
    }

    @Override
    public void onPictureSaved(File filePath) {
        // Clears the preview's capture flag once the file is on disk, before the response is
        // stored.
        mPreview.mTakePicture = false;

        CameraMultipleUpdateControl task = new CameraMultipleUpdateControl(mButtonBack, mRotateImagePhotoNumber);
        task.execute(filePath);
    }

    /**
     * This inner class reads the fragment's record and control through updateControl. The buttons
     * are held weakly so the task does not keep them alive.
     */
    private class CameraMultipleUpdateControl extends AsyncTask<File, Void, Boolean> {
        private final WeakReference<RotateImageView> mBtnBack;
        private final WeakReference<RotateImageView> mBtnPicture;

        public CameraMultipleUpdateControl(RotateImageView btnBack, RotateImageView btnPicture) {
            super();

            mBtnBack = new WeakReference<>(btnBack);
            mBtnPicture = new WeakReference<>(btnPicture);
        }

        @Override
        protected Boolean doInBackground(File... params) {
            // Save the photo as a response of the control.
            File mFile = params[0];

            // A null file returns false, and the buttons are left as they are.
            if (mFile != null) {
                try {
                    // The whole file is read into memory. If reading or saving fails, the delete
                    // below is skipped and the file stays on disk.
                    byte[] photo = Files.toByteArray(mFile);
                    updateControl(photo, EnumTypeResponse.PHOTO);

                    // We delete picture taken which has been saved in internal storage.
                    mFile.delete();
                } catch (PlatformException e) {
                    mLogger.error("unable to write image in file.", e);
                    return false;
                } catch (IOException e) {
                    mLogger.error("unable to write image in file.", new PlatformException(80, "unable to write image in file.", e));
                    return false;
                }

                return true;
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Buttons are re-enabled only after a successful, uncancelled save.
            if (!isCancelled() && aBoolean) {
                RotateImageView btnBack = mBtnBack.get();
                if (btnBack != null) {
                    btnBack.setEnabled(true);
                    btnBack.setOnClickListener(backListener);
                }

                RotateImageView btnPicture = mBtnPicture.get();
                if (btnPicture != null) {
                    btnPicture.setEnabled(true);
                }
            }
        }
    }

    protected void updateControl(Object data, EnumTypeResponse typeResponse) throws PlatformException {
        // Errors in this branch are logged and swallowed, while the else branch lets
        // PlatformException reach doInBackground, which then returns false.
        if (mRecord.getIdOnTablet() == null) {// The record has no id on tablet yet, so it is saved first.
            // The saved record holds new control instances, so the control is looked up again by
            // UUID instead of using mControl.
            mRecord = RecordHelper.launchSaveRecords(mRecord);

            try {
                // We load the current ControlViewBean object from mRecord.
                ControlViewBean currentControlUpdated = findControlInRecordWithUuid(mControl.getUuid());

                saveControlAndControlResponse(currentControlUpdated, data, typeResponse);
            } catch (DatabaseException e) {
                mLogger.error("Error during saving Record data", new PlatformException(1, "Error during create Record", e));
            } catch (PlatformException e) {
                mLogger.error("Error during saving Record data", new PlatformException(1, "Error during create Record", e));
            }

        } else {
            // We load the current ControlViewBean object from mRecord.
            ControlViewBean currentControlUpdated = findControlInRecordWithUuid(mControl.getUuid());

            saveControlAndControlResponse(currentControlUpdated, data, typeResponse);
        }
    }

    /**
     * Linear search over the record's controls; a null result makes saveControlAndControlResponse
     * do nothing.
     */
    private ControlViewBean findControlInRecordWithUuid(String uuid) throws PlatformException {
        for (ControlViewBean controlUpdated : mRecord.getControls()) {
            if (controlUpdated.getUuid().equals(uuid)) {
                return controlUpdated;
            }
        }

        return null;
    }

    private void saveControlAndControlResponse(ControlViewBean controlViewBean, Object data, EnumTypeResponse typeResponse) throws PlatformException {
        if (controlViewBean != null) {

            List<ResponseBean> listResponseBeans = new ArrayList();
            // The type is always PHOTO whatever typeResponse says, and data must be a byte array
            // because of the cast.
            ResponseBean bean = new ResponseBean(true, EnumTypeResponse.PHOTO, (byte[]) data);
            listResponseBeans.add(bean);
            // Take the responses to save to fill the control
            SaveControlAsyncTask task = new SaveControlAsyncTask(getActivity(), null, null, mControl.getUser(), mRecord, controlViewBean, EnumPhaseTypeControl.CONTROL);
            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, listResponseBeans);
        }
    }
}
