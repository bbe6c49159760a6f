/*
 * Shrinks a captured photo in the background and shows it in an ImageView. onPreExecute opens a
 * progress dialog. doInBackground rescales the image file to the maxWidthPhoto width read from
 * resources and overwrites the file with the result. onPostExecute reads the file back into the
 * view and dismisses the dialog.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.BitmapHelper;
import com.seltaren.eezytrace.log.Logger;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class CaptureSaver extends AsyncTask<Void, Void, File> {

    private static final Logger mLogger = Logger.getLogger(CaptureSaver.class);

    private Context mContext;
    /**
     * The view and the path are held through weak references; if the path has been cleared,
     * doInBackground returns null without touching any file.
     */
    private final WeakReference<ImageView> mImageView;
    private WeakReference<String> mImageFilePath;
    
    private int mMaxWidthPhoto;
    
    protected ProgressDialog mProgress;

    public CaptureSaver(Context context, ImageView imageView, String imageFilePath) {
    	mContext = context;
        mImageView = new WeakReference<ImageView>(imageView);
        mImageFilePath = new WeakReference<String>(imageFilePath);
        
        // Maximum width for the photo
        mMaxWidthPhoto = mContext.getResources().getInteger(R.integer.maxWidthPhoto);
    }

    @Override
    protected File doInBackground(Void... params) {
    	File photoCaptured = null;
    	
    	if (mImageFilePath != null) {
	    	String path = mImageFilePath.get();
	    	if (path != null) {
	    		// The file is rescaled to at most mMaxWidthPhoto wide, with -1 passed as the other
	    		// bound, then re-encoded to bytes.
	    		photoCaptured = new File(path);
	    		
	    		// Reduction of the size and resolution of the image
	    		Bitmap imageBitmap = BitmapHelper.getScaledBitmap(photoCaptured, mMaxWidthPhoto, -1);
	    		// Reconvertion in byte
				byte[] bytes = BitmapHelper.getBitmapAsByteArray(imageBitmap);

				// Overwriting in place means the file holds the reduced image from then on; a
				// write failure returns null, so nothing is shown.
				try {
					// Rewrite the file
					Files.write(bytes, photoCaptured);
				} catch (IOException exception) {
					mLogger.error("unable to write image in file.", new PlatformException(80, "unable to write image in file.", exception));
					photoCaptured = null;
				}
	    	}
    	}
    	
        return photoCaptured;
    }
    
    @Override
	protected void onPreExecute() {
		mProgress = ProgressDialog.show(mContext, mContext.getString(R.string.capture_title), mContext.getString(R.string.capture_message));
	};

    @Override
    protected void onPostExecute(File file) {
        // A cancelled task shows no image, but the dialog is still dismissed below.
        if (isCancelled()) {
            file = null;
        }

        if ((file != null) && (mImageView != null)) {
            final ImageView imageView = mImageView.get();
            if (imageView != null) {
                try {
                	// Bitmap creation from the file
					Bitmap bitmapImage = BitmapHelper.getBitmap(Files.toByteArray(file));
					
                	imageView.setImageBitmap(bitmapImage);
                	imageView.setVisibility(View.VISIBLE);
				} catch (IOException exception) {
					mLogger.error("unable to write image in file.", new PlatformException(1, "unable to write image in file.", exception));
				}
            }
        }
        // Reached whether or not an image was shown, so the dialog from onPreExecute closes.
        mProgress.dismiss();
    }
}
