/*
 * Writes a captured webcam bitmap to disk on a background thread, then updates the capture screen
 * on the UI thread. The constructor fixes the target path from the number of photos taken.
 * doInBackground saves the bitmap with the orientation compensation and returns the file, or null
 * if the file does not exist afterwards. onPostExecute then shows the photo count, disables the
 * back and picture buttons, and hands the file to whichever webcam update fragment fills the
 * extern view container.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.widget.RotateImageView;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.camera.WebCamMultipleControlUpdateFragment;
import com.seltaren.eezytrace.app.fragment.camera.WebCamMultipleRecordUpdateFragment;
import com.seltaren.eezytrace.helper.BitmapHelper;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Async class used to save filePicture when it's taken
 * 
 */
public class SaveWebCamPictureFileAsyncTask extends AsyncTask<Void, Void, File> {

	/********************************************************************************
	 * Fields
	 * 
	 *******************************************************************************/

	private static final Logger mLogger = Logger.getLogger(SaveWebCamPictureFileAsyncTask.class);
	/**
	 * Bitmap to write; it is only read in doInBackground.
	 */
	private Bitmap capturedImage;
	private int mOrientationCompensation;
	private final WeakReference<TextView> mPhotoNumber;
	private final WeakReference<RotateImageView> mBtnBack;
	private final WeakReference<RotateImageView> mBtnPicture;
	private int mPhotoTaken;
	private String mFilePath;
	private Context mContext;

	/********************************************************************************
	 * Constructor
	 * 
	 *******************************************************************************/

	public SaveWebCamPictureFileAsyncTask(Bitmap capturedImage, int orientationCompensation, TextView photoNumber, RotateImageView btnBack, RotateImageView btnPicture,
			int photoTaken, Context context) {
		super();
		this.capturedImage = capturedImage;
		this.mOrientationCompensation = orientationCompensation;
		// The views are held through weak references so a pending task does not keep them from
		// being collected; each one is checked for null before use.
		this.mPhotoNumber = new WeakReference<TextView>(photoNumber);
		this.mBtnBack = new WeakReference<RotateImageView>(btnBack);
		this.mBtnPicture = new WeakReference<RotateImageView>(btnPicture);
		this.mPhotoTaken = photoTaken;
		// The path is resolved once, on the thread that creates the task, from the photo count.
		// The background work then only opens that path.
		this.mFilePath = FileHelper.getPhotoCaptured(mPhotoTaken).getAbsolutePath();
		this.mContext = context;
	}

	/********************************************************************************
	 * Overrides
	 * 
	 *******************************************************************************/

	@Override
	protected File doInBackground(Void... params) {

		long currentTime = System.currentTimeMillis();
		File imageFile = new File(mFilePath);
		mLogger.info("IMAGE PATH =   " + mFilePath + " -))))))))))))");

		try {
			// The helper may return a different File than the one passed in. An IOException leaves
			// imageFile pointing at the planned path.
			imageFile = BitmapHelper.saveBitmapWithBitmap(imageFile, capturedImage, mOrientationCompensation);
		} catch (IOException e) {
			// A failed save is detected by the existence check below
		}
		final long lastTime = System.currentTimeMillis();
		mLogger.info("Temps de prise de photo : " + (lastTime - currentTime));

		// Success is judged by whether the file exists, so a pre-existing file at the same path
		// also counts as success.
		if (imageFile.exists()) {
			return imageFile;
		}

		return null;
	}

	@Override
	protected void onPostExecute(File bitmap) {

		/**
		 * Check cancellation
		 */
		if (isCancelled()) {

			// A cancelled task touches no views and no fragment.
			return;
		}

		/**
		 * Refresh the number of pictures taken
		 */
		final TextView viewPhotoNumber = mPhotoNumber.get();
		if (null != viewPhotoNumber) {
			// Shows the count passed at construction, not a value computed here.
			viewPhotoNumber.setText(Integer.toString(mPhotoTaken));
		}

		/**
		 * Disable back btn
		 */
		final RotateImageView viewBtnBack = mBtnBack.get();
		if (null != viewBtnBack) {
			// Both buttons are disabled after every save; nothing in this class enables them
			// again.
			viewBtnBack.setEnabled(false);
		}

		/**
		 * Disable picture btn
		 */
		final RotateImageView viewBtnPicture = mBtnPicture.get();
		if (null != viewBtnPicture) {
			viewBtnPicture.setEnabled(false);
		}

		/**
		 * Pass the new picture to the fragment shown in the extern view container
		 */
		ProcessusActivity processusActivity = (ProcessusActivity) mContext;
		// mContext must be a ProcessusActivity, or the cast throws ClassCastException. The file,
		// which may be null on failure, goes only to the two known fragment types; any other
		// fragment is ignored.
		Fragment currentFragment = processusActivity.getFragmentManager().findFragmentById(R.id.extern_view_container);
		if (currentFragment instanceof WebCamMultipleControlUpdateFragment) {
			((WebCamMultipleControlUpdateFragment) currentFragment).updateControlBackground(bitmap);
		} else if (currentFragment instanceof WebCamMultipleRecordUpdateFragment) {
			((WebCamMultipleRecordUpdateFragment) currentFragment).updateRecordBackground(bitmap);
		}
	}

}
