/*
 * Decodes the binary response of a ControlResponse into a Bitmap off the main thread, then puts it
 * into an ImageView held by a weak reference.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.seltaren.eezytrace.bean.ControlResponse;
import com.seltaren.eezytrace.helper.BitmapHelper;

import java.lang.ref.WeakReference;

public class ImageResponseLoader extends AsyncTask<ControlResponse, Void, Bitmap> {

    private final WeakReference<ImageView> mImageView;

    public ImageResponseLoader(ImageView imageView) {
        mImageView = new WeakReference<ImageView>(imageView);
    }
    
	@Override
	protected Bitmap doInBackground(ControlResponse... params) {
		// Only the first argument is decoded; any further ones are ignored.
		ControlResponse controlResponse = params[0];
		
		// Bitmap creation from the binary response
		return BitmapHelper.getBitmap(controlResponse.getBinaryResponse());
	}

    @Override
    protected void onPostExecute(Bitmap result) {
        // On cancel the view gets a null bitmap, which clears its image, unless the view has
        // already been released.
        if (isCancelled()) {
            result = null;
        }

        if (mImageView != null) {
            final ImageView imageView = mImageView.get();
            if (imageView != null) {
            	imageView.setImageBitmap(result);
            }
        }
    }
}
