/*
 * Camera screen that attaches up to three photos to the NCInterne of a record. onCreate loads the
 * record by id through RecordDAO and its NCInterne through NCInterneDAO; onResume reloads both
 * after a pause and resets the counters from the NCInterne photo count. Each capture is checked
 * against the limit in the picture callback, written to a file by SavePictureFileAsyncTask, then
 * read back by a nested task that stores it with NCInterneHelper.savePhotoNCInterne, deletes the
 * file and re-enables the buttons. Going back notifies the parent fragment and removes this
 * fragment from the parent's child manager.
 */
package com.seltaren.eezytrace.app.fragment.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.seltaren.eezyandroidlib.fragment.utils.EezyCameraMultipleFragment;
import com.seltaren.eezyandroidlib.widget.RotateImageView;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.asynctask.SavePictureFileAsyncTask;
import com.seltaren.eezytrace.app.fragment.ActionCorrectiveFragment;
import com.seltaren.eezytrace.app.fragment.dialog.ActionsCorrectivesFragmentDialog;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.NCInterneHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.NCInterneDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.Record;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class CameraMultipleRecordUpdateFragment extends EezyCameraMultipleFragment implements SavePictureFileAsyncTask.OnFileSavedListener {
    /**
     * Carries the record id, stored as an int.
     */
    private static final String ARG_PARAM1 = "arg1";
    private static final String ARG_PARAM2 = "arg2";
    private static final Logger mLogger = Logger.getLogger(CameraMultipleRecordUpdateFragment.class);

    private RecordViewBean mRecord;
    /**
     * Source of both the stored-photo count and the displayed count; it stays null if loading
     * fails.
     */
    private NCInterne mNCInterne;
    private User mUser;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment CameraMultipleRecordUpdateFragment.
     */
    public static CameraMultipleRecordUpdateFragment newInstance(Integer idRecord) {
        CameraMultipleRecordUpdateFragment fragment = new CameraMultipleRecordUpdateFragment();
        Bundle args = new Bundle();
        // idRecord is unboxed here, so it must not be null.
        args.putInt(ARG_PARAM1, idRecord);

        fragment.setArguments(args);
        return fragment;
    }

    public CameraMultipleRecordUpdateFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            try {
                // The database read is skipped when this instance already holds a record.
                if (mRecord == null) {
                    int idRecord = getArguments().getInt(ARG_PARAM1);
                    Record record = RecordDAO.getInstance().findById(idRecord);
                    mRecord = new RecordViewBean();
                    mRecord.fill(record);
                }

                mUser = SessionApplication.getInstance().getUserLocal();
                // The NCInterne is fetched by its own tablet id. Any exception, including a record
                // without an NCInterne, is only logged and leaves the remaining fields unset.
                mNCInterne = NCInterneDAO.getInstance().findById(mRecord.getNcInterne().getIdOnTablet());
            } catch (Exception e) {
                mLogger.error("Error during init activity", new PlatformException(1, "Error during init activity", e));
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // After a pause the record is read again so that both counters reflect what is stored now.
        // Here the NCInterne is taken from the record itself rather than through NCInterneDAO.
        if (mRecord != null && mIsOnPause) {
            try {
                Record record = RecordDAO.getInstance().findById(mRecord.getIdOnTablet());
                mRecord = new RecordViewBean();
                mRecord.fill(record);
                mNCInterne = record.getNcInterne();

                mPhotoTaken = getNumberPhotoTaken();
                mSizeResponses = getSizeReponses();

                mPhotoNumber.setText(String.valueOf(mPhotoTaken));
            } catch (DatabaseException e) {
                mLogger.error(getActivity(), "Error during getting control's data back", e);
            }
        }
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected int getSizeReponses() {
        // Both counts return the same NCInterne photo number, so the limit check and the displayed
        // counter always agree.
        return NCInterneHelper.getSizePhotoNCInterne(mNCInterne);
    }

    @Override
    protected int getNumberPhotoTaken() {
        return NCInterneHelper.getSizePhotoNCInterne(mNCInterne);
    }

    @Override
    protected void onBackClicked() {
        // Does nothing when the fragment is detached.
        if (getActivity() != null) {
            // The two parent checks are independent, and each calls its parent's refresh hook.
            if (getParentFragment() instanceof ActionsCorrectivesFragmentDialog) {
                ((ActionsCorrectivesFragmentDialog) getParentFragment()).onPhotoViewClosed();
            }

            if (getParentFragment() instanceof ActionCorrectiveFragment) {
                ((ActionCorrectiveFragment) getParentFragment()).refreshViewAfterCameraUpdate();
            }

            // Assumes the fragment was added under the tag "camera_fragment" in the parent's child
            // manager.
            getParentFragment().getChildFragmentManager()
                    .beginTransaction()
                    .remove(getParentFragment().getChildFragmentManager().findFragmentByTag("camera_fragment"))
                    .commit();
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
        // Example: with 2 stored photos, 2 < 3, so the third is saved and the count becomes 3; the
        // next press shows the alert.
        return 3;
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
        return new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                mPreview.refreshCamera(camera);

                if (mSizeResponses < mLimit) {
                    mSizeResponses++;

                    // Only a compensation of 0 on a screen that is not big becomes 90; any other
                    // value, such as 270, is kept.
                    if (mOrientationCompensation == 0){
                        if (!UIHelper.isBigScreen(mContext)){
                            mOrientationCompensation = 90;
                        }
                    }

                    // The outer instance is named explicitly because this code runs inside an
                    // anonymous class.
                    new SavePictureFileAsyncTask(data,
                            mOrientationCompensation,
                            mPhotoNumber,
                            mButtonBack,
                            mRotateImagePhotoNumber,
                            ++mPhotoTaken,
                            mContext,
                            CameraMultipleRecordUpdateFragment.this)
                            .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.max_response_title);
                    builder.setMessage(R.string.max_response_alert);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.dialog_button_close, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        };
    }

    @Override
    protected View.OnClickListener getActionToPhotoNumberListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the photo viewer for the record's tablet id, passing the empty string and
                // flags through as they are.
                IntentHelper.getPhotoViewerRecordIntent(CameraMultipleRecordUpdateFragment.this.getFragmentManager(), mRecord.getIdOnTablet(), true, true, "", true);
            }
        };
    }

    @Override
    public void onPictureSaved(File filePath) {
        mPreview.mTakePicture = false;

        // Runs on AsyncTask's default executor, unlike the file save, which uses the serial one.
        CameraMultipleUpdateRecord task = new CameraMultipleUpdateRecord(mButtonBack, mRotateImagePhotoNumber);
        task.execute(filePath);
    }

    private class CameraMultipleUpdateRecord extends AsyncTask<File, Void, Boolean> {
        private final WeakReference<RotateImageView> mBtnBack;
        private final WeakReference<RotateImageView> mBtnPicture;

        public CameraMultipleUpdateRecord(RotateImageView btnBack, RotateImageView btnPicture) {
            super();

            mBtnBack = new WeakReference<>(btnBack);
            mBtnPicture = new WeakReference<>(btnPicture);
        }

        @Override
        protected Boolean doInBackground(File... params) {
            // Save the photo on the internal NC of the record.
            File mFile = params[0];

            // A null file returns false and leaves the buttons untouched.
            if (mFile != null) {
                try {
                    // The whole file is read into memory. If reading or saving fails, the file is
                    // not deleted.
                    byte[] photo = Files.toByteArray(mFile);
                    // The photo is stored with the record's UUID and tablet, the current NCInterne
                    // and the session user.
                    NCInterneHelper.savePhotoNCInterne(photo,
                            mRecord.getUuid(),
                            mRecord.getTablet(),
                            mNCInterne,
                            mUser);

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
            // Buttons are re-enabled only after a successful, uncancelled save, and the back
            // button gets the base class listener again.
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
}
