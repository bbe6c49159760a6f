/*
 * Loads an image file off the main thread and shows it in a TouchImageView. The file is the one
 * given to the constructor when there is one; otherwise it is the file of the first
 * ControlResponse passed to execute. FileHelper resolves its path to a data file and BitmapHelper
 * turns that into a Drawable. The view is held weakly, and onPostExecute sets the image only if
 * the view still exists and a drawable was produced.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.seltaren.eezyandroidlib.widget.TouchImageView;
import com.seltaren.eezytrace.helper.BitmapHelper;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.lang.ref.WeakReference;

/**
 * Chargement de l'image en tâche de fond
 */
public class LoadPhotoAsyncTask extends AsyncTask<ControlResponse, Void, Drawable> {

    private static final Logger mLogger = Logger.getLogger(LoadPhotoAsyncTask.class);
    private final WeakReference<TouchImageView> mTouchImageView;
    private Context mContext;
    private File mFile = null;

    public LoadPhotoAsyncTask(Context context, TouchImageView touchImageview) {
        mContext = context;
        this.mTouchImageView = new WeakReference<TouchImageView>(touchImageview);
    }

    public LoadPhotoAsyncTask(Context context, TouchImageView touchImageview, File file) {
        mContext = context;
        this.mTouchImageView = new WeakReference<TouchImageView>(touchImageview);
        this.mFile = file;
    }

    protected Drawable doInBackground(ControlResponse... params) {
        java.io.File dataFile;
        // A file given to the constructor takes precedence; without one, the first ControlResponse
        // must be present and carry a file.
        if (mFile != null)
            dataFile = FileHelper.getDataFile(mFile.getPath(), mFile.isInInternalApp());
        else
            dataFile = FileHelper.getDataFile(params[0].getFile().getPath(), params[0].getFile().isInInternalApp());
        return BitmapHelper.getDrawableDataFile(mContext, dataFile);
    }

    @Override
    protected void onPostExecute(Drawable result) {
        if (this.isCancelled() == true) {
            result = null;
        }
        TouchImageView touchImageView = mTouchImageView.get();
        // With no drawable or no view, nothing is set, so the view keeps whatever image it already
        // showed.
        if (touchImageView != null && result != null) {
            touchImageView.setImageDrawable(result);
        }
    }
}
