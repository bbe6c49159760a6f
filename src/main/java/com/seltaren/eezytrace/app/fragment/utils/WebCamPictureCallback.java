package com.seltaren.eezytrace.app.fragment.utils;

import android.graphics.Bitmap;

/**
 * Callback executed when a web cam picture is taken
 */
public interface WebCamPictureCallback {

    /**
     * When a picture is taken, return this picture to the caller.
     *
     * @param photo Taken picture
     */
	public void onPictureTaken(Bitmap photo);

}
