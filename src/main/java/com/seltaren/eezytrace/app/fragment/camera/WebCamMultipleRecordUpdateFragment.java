/*
 * Takes photos from a webcam preview and attaches them to the internal non-conformity of one
 * record, with at most three photos. onCreate loads the record, the session user and the
 * non-conformity, and onResume reloads them after a pause so the counters match the database. Each
 * shot goes to pictureCallback, which reserves a slot and queues a serial save task.
 * updateRecordBackground runs CameraMultipleUpdateRecord, which stores an image file on the
 * non-conformity and re-enables the back and photo-number buttons when the save succeeds.
 */
package com.seltaren.eezytrace.app.fragment.camera;

import android.app.AlertDialog;
import android.app.FragmentManager;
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
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.NCInterneHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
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

public class WebCamMultipleRecordUpdateFragment extends EezyWebCamMultipleFragment {
    private static final String ARG_PARAM1 = "arg1";
    private static final String ARG_PARAM2 = "arg2";

    private static final Logger mLogger = Logger.getLogger(WebCamMultipleRecordUpdateFragment.class);

    /**
     * The session user at creation time; the background task passes it to the save as the photo's
     * author.
     */
    private User mUser;
    /**
     * Orientation passed to every SaveWebCamPictureFileAsyncTask; nothing in this class changes it
     * from 0.
     */
    protected int mOrientationCompensation = 0;
    private RecordViewBean mRecord;
    /**
     * The non-conformity that receives the photos; both photo counters are derived from it.
     */
    private NCInterne mNCInterne;

    @Override
    protected int getSizeReponses() {
        // Starts the response counter from the photos already stored on the non-conformity, the
        // same count getNumberPhotoTaken uses.
        return NCInterneHelper.getSizePhotoNCInterne(mNCInterne);
    }

    @Override
    protected int getNumberPhotoTaken() {
        return NCInterneHelper.getSizePhotoNCInterne(mNCInterne);
    }

    @Override
    protected int getColorHeaderBackground() {
        return R.color.header_background;
    }

    @Override
    protected int getLimitPhotos() {
        // Photo cap for one non-conformity; pictureCallback refuses a shot once mSizeResponses
        // reaches mLimit.
        return 3;
    }

    @Override
    protected void initUI() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment WebCamMultipleRecordUpdateFragment.
     */
    public static WebCamMultipleRecordUpdateFragment newInstance(Integer recordId, Boolean needToPopBackStack) {
        WebCamMultipleRecordUpdateFragment fragment = new WebCamMultipleRecordUpdateFragment();
        Bundle args = new Bundle();
        // The record id is only a fallback; onCreate first tries the record held in the session.
        args.putInt(ARG_PARAM1, recordId);
        args.putBoolean(ARG_PARAM2, needToPopBackStack);
        fragment.setArguments(args);
        return fragment;
    }

    public WebCamMultipleRecordUpdateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tells the base class whether leaving should pop the back stack.
        mNeedToPopBackStack = getArguments().getBoolean(ARG_PARAM2);

        if (getArguments() != null) {
            try {
                // The session record takes precedence; the database is queried only when the
                // session has none.
                mRecord = RecordHelper.getRecordWithSession(true);
                if (mRecord == null) {
                    int recordId = getArguments().getInt(ARG_PARAM1);
                    Record record = RecordDAO.getInstance().findById(recordId);
                    mRecord = new RecordViewBean();
                    mRecord.fill(record);
                }
                mUser = SessionApplication.getInstance().getUserLocal();
                // Reloads the non-conformity by its tablet id so the stored photo list is current
                // rather than the copy held by the record bean.
                mNCInterne = NCInterneDAO.getInstance().findById(mRecord.getNcInterne().getIdOnTablet());

            } catch (Exception e) {
                // Any failure is only logged, so mRecord, mUser or mNCInterne may stay null
                // afterwards.
                mLogger.error("Error during init activity", new PlatformException(1, "Error during init activity", e));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when returning from a pause, since the first resume follows onCreate, which
        // has already loaded fresh data.
        if (mRecord != null && mIsOnPause) {
            try {
                Record record = RecordDAO.getInstance().findById(mRecord.getIdOnTablet());
                mRecord = new RecordViewBean();
                mRecord.fill(record);
                // Takes the non-conformity from the reloaded record so photos added or removed
                // while paused are counted.
                mNCInterne = record.getNcInterne();
                mPhotoTaken = getNumberPhotoTaken();
                mSizeResponses = getSizeReponses();
                // The counters must be recomputed before this refresh, otherwise the label would
                // show the old count.
                mPhotoNumber.setText(String.valueOf(mPhotoTaken));
            } catch (DatabaseException e) {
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
            @Override
            public void onClick(View view) {
                // Passes the record id and its finished flag to the photo viewer helper, with
                // fixed flags and an empty string.
                IntentHelper.getPhotoViewerRecordIntent(getActivity(), mRecord.getIdOnTablet(), true, true, "", mRecord.isFinished());
            }
        };
    }

    public void updateRecordBackground(File file) {
        FrameLayout bg = (FrameLayout) mRootView.findViewById(R.id.camera_preview_bg);
        // Clears the preview background and hides the progress indicator before the save starts.
        bg.setBackground(null);
        hideProgressIndicator();
        // Hands the buttons to the task so it can re-enable them after a successful save.
        new CameraMultipleUpdateRecord(mButtonBack, mRotateImagePhotoNumber).execute(file);
    }

    @Override
    protected void onBackClicked() {
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        // Removes the camera fragment by its tag from the activity's manager before popping a back
        // stack.
        fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag("camera_fragment")).commit();
        // Pops the child back stack when a child manager exists, otherwise the parent's.
        if (getChildFragmentManager() != null) {
            getChildFragmentManager().popBackStackImmediate();
        }else {
            getFragmentManager().popBackStackImmediate();
        }
        ((ProcessusActivity) getActivity()).onClosePhotoUpdater();
    }

    /**
     * Callback saving each picture taken, as long as the photo limit is not reached.
     */
    private WebCamPictureCallback pictureCallback = new WebCamPictureCallback() {
        @Override
        public void onPictureTaken(Bitmap bitmap) {

            if (mSizeResponses < mLimit) {
                mSizeResponses++;
                SaveWebCamPictureFileAsyncTask task = new SaveWebCamPictureFileAsyncTask(bitmap,
                        mOrientationCompensation,
                        mPhotoNumber,
                        mButtonBack,
                        mRotateImagePhotoNumber,
                        ++mPhotoTaken,
                        mContext);
                // The serial executor runs saves one at a time in the order they were taken, so
                // the photo numbers follow the shooting order.
                task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }  else {
                // Limit reached: no save is queued and the counters are left unchanged.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.max_response_title);
                builder.setMessage(R.string.max_response_alert);
                builder.setPositiveButton(R.string.dialog_button_close,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        }
    };

    /**
     * Asynchronous operation saving the photo file on the record's internal non-conformity.
     */
    private class CameraMultipleUpdateRecord extends AsyncTask<File, Void, Boolean> {

        /**
         * Weak references let the views be collected if the fragment goes away before the task
         * ends.
         */
        private final WeakReference<RotateImageView> mBtnBack;
        private final WeakReference<RotateImageView> mBtnPicture;

        public CameraMultipleUpdateRecord(RotateImageView btnBack, RotateImageView btnPicture) {
            mBtnBack = new WeakReference<>(btnBack);
            mBtnPicture = new WeakReference<>(btnPicture);
        }

        @Override
        protected Boolean doInBackground(File... file) {
            boolean res = true;

            File fileFromCamera = file[0];
            if (fileFromCamera != null) {

                try {
                    // Reads the whole file into memory, because the save helper takes a byte
                    // array.
                    byte[] byteImg = Files.toByteArray(fileFromCamera);
                    NCInterneHelper.savePhotoNCInterne(byteImg, mRecord.getUuid(), mRecord.getTablet(), mNCInterne, mUser);
                    // The temporary file is deleted only after a successful save; on failure it
                    // stays on disk.
                    fileFromCamera.delete();
                } catch (PlatformException e) {
                    mLogger.error("unable to write image in file.", e);
                    res = false;
                } catch (IOException e) {
                    mLogger.error("unable to write image in file.", new PlatformException(80, "unable to write image in file.", e));
                    res = false;
                }
            } else {
                // A missing file counts as a failure, so the buttons stay disabled.
                res = false;
            }

            return res;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Buttons are re-enabled only when the task was not cancelled and the save succeeded;
            // a failure leaves both disabled.
            if (!isCancelled()) {
                if (success) {
                    RotateImageView btnBack = mBtnBack.get();
                    if (btnBack != null) {
                        btnBack.setEnabled(true);
                    }
                    RotateImageView btnPicture = mBtnPicture.get();
                    if (btnPicture != null) {
                        btnPicture.setEnabled(true);
                    }
                }
            }
        }
    }
}
