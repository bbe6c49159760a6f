package com.seltaren.eezytrace.app.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.widget.RotateImageView;
import com.seltaren.eezytrace.app.widget.utils.ImageCompressor;
import com.seltaren.eezytrace.helper.BitmapHelper;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * AsyncTask to save a file photography.
 * 
 */
public class SavePictureFileAsyncTask extends AsyncTask<Void, Void, File> {

    private static final Logger mLogger = Logger.getLogger(SavePictureFileAsyncTask.class);
    
    /** Weak reference to the photo number TextView. */
    private final WeakReference<TextView> mPhotoNumber;

    /** Weak reference to the left side ImageView. */
    private final WeakReference<RotateImageView> mBtnBack;

    /** Weak reference to the right side ImageView. */
    private final WeakReference<RotateImageView> mBtnPicture;
    
    /** Number associated to the picture. */
    private int mPhotoTaken;
    
    /** Filepath of the picture. */
    private String mFilePath;

    /** Data binary picture. */
    private byte[] mData;
    
    private Context mContext;
    
    /** Listener of onFileSaved. */
    private OnFileSavedListener mListener;

    /** Orientation compensation of the picture. */
    private int mOrientationCompensation;
    
    /**
     * Create a AsyncTask to save the picture.
     * 
     * @param data Data binary picture.
     * @param orientationCompensation Orientation compensation of the picture.
     * @param photoNumber Weak reference to the photo number TextView.
     * @param buttonBack Weak reference to the left side ImageView.
     * @param buttonOption Weak reference to the right side ImageView.
     * @param photoTaken Number associated to the picture.
     * @param listener Listener of onFileSaved.
     */
    public SavePictureFileAsyncTask(byte[] data, int orientationCompensation, TextView photoNumber, RotateImageView buttonBack, RotateImageView buttonOption, int photoTaken, Context context, OnFileSavedListener listener) {
        mData = data;
        
        // Avoid memory leak.
        mOrientationCompensation = orientationCompensation;
        mPhotoNumber = new WeakReference<TextView>(photoNumber);
        mBtnBack = new WeakReference<RotateImageView>(buttonBack);
        mBtnPicture = new WeakReference<RotateImageView>(buttonOption);

        mPhotoTaken = photoTaken;
        // The target path is fixed at construction from the photo number, so two tasks with the
        // same number write the same file.
        mFilePath = FileHelper.getPhotoCaptured(mPhotoTaken).getAbsolutePath();
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Disable the UI for all the time of the async task.
        RotateImageView btnBack = mBtnBack.get();
        if (btnBack != null) {
            btnBack.setEnabled(false);
            btnBack.setOnClickListener(null);
        }

        RotateImageView btnPicture = mBtnPicture.get();
        if (btnPicture != null) {
            btnPicture.setEnabled(false);
        }
    }

    @Override
    protected File doInBackground(Void... params) {
        long timestamp = System.currentTimeMillis();
        File result = new File(mFilePath);
        String path = null;

        // An IOException is swallowed, leaving path null so the listener receives a null file
        // rather than an error.
        try {
            // Sauvegarde l'image.
            File saveBitmap = BitmapHelper.saveBitmap(result, mData, mOrientationCompensation);
            // The compressed copy, not the raw saved bitmap, is returned to the listener.
            path = ImageCompressor.with(mContext).compress(saveBitmap.getAbsolutePath(), FileHelper.getCaptureDirectory(), true);

        } catch (IOException e) {
        }

        long timestamp2 = System.currentTimeMillis();
        mLogger.info("Temps de prise de photo : " + (timestamp2 - timestamp) + "");

        return path != null ? new File(path) : null;
    }

    @Override
    protected void onPostExecute(File result) {
        if (!isCancelled()){
            TextView photoNumber = mPhotoNumber.get();
            // Mise à jour du nombre de photo prise.
            if (photoNumber != null) {
                photoNumber.setText(Integer.toString(mPhotoTaken));
            }

            //Preview the picture
            if(mContext != null) {
                // The listener is called with a possibly null file and must handle that case.
                mListener.onPictureSaved(result);
            }
        }
    }

    /**
     * Interface called when the picture is done
     * 
     */
    public interface OnFileSavedListener {

        /**
         * Called when the picture is done
         */
        public void onPictureSaved(File file);
    }
}
