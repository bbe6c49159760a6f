package com.seltaren.eezytrace.app.asynctask;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.seltaren.eezytrace.helper.BitmapHelper;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Decodes the File passed as the first execute argument and shows it in the ImageView if that view
 * is still alive.
 */
public class ImagePathLoader extends AsyncTask<File, Void, Drawable> {
    /*
     * Loads an image in background.
     * the param File is the image that is loaded in background
     */

    private Context mContext;
    // Using WeakReference to allow GC to collect the Activity Object if the collection
    // of the views (in Recyleview) is necessary.
    private final WeakReference<ImageView> mImageView;

    public ImagePathLoader(Context context, ImageView imageView) {
        // Use a WeakReference to ensure the ImageView can be garbage collected
        mImageView = new WeakReference<ImageView>(imageView);
        mContext = context;
    }

    // Decode image in background.
    @Override
    protected Drawable doInBackground(File... params) {
        // Only the first file is loaded; any extra arguments are ignored.
        File file = params[0];
        return BitmapHelper.getDrawableDataFile(mContext, file);
    }

    // Once complete, see if ImageView is still around and set bitmap.
    @Override
    protected void onPostExecute(Drawable drawale) {
        // A cancelled task clears the image rather than showing a result for a view that may have
        // been reused.
        if (isCancelled()) {
            drawale = null;
        }

        ImageView imageView = mImageView.get();
        if (imageView != null) {
            imageView.setImageDrawable(drawale);
        }
    }
}
