/*
 * Loads images into views through Glide from a lazily created shared instance. Remote images are
 * keyed on their edit date when one is known, so a changed date forces a fresh load instead of a
 * cached copy. Local photos for the zoomable view are scaled according to their EXIF orientation,
 * which is read from the file before the load starts.
 */
package com.seltaren.eezytrace.app.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.ortiz.touchview.TouchImageView;

import java.io.IOException;

public class ImageLoaderHelper
{
    private static ImageLoaderHelper instance;
    /**
     * Set on each loadTouchImage call; the callback reads a final copy, so a later call resetting
     * this field does not change how an earlier image is scaled.
     */
    private boolean mChangeOrientation;

    public static ImageLoaderHelper getInstance()
    {
        if (instance == null)
        {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    public void loadImage(Context context, ImageView imageView, String s3uri, String editedDate)
    {
    	// A null context falls back to the application's context.
    	if(context == null)
    	{
    		context = EezyTraceApplication.getInstance().getContext();
    	}

        // With an edit date, the date becomes the cache signature and disk caching is switched
        // off, so a new date loads the image again; without one, Glide's default caching and key
        // apply.
        if (editedDate != null)
        {
            Glide.with(context.getApplicationContext()).load(s3uri)
                    .apply(RequestOptions.noTransformation()
                            .signature(new ObjectKey(editedDate))
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
        else
        {
            Glide.with(context.getApplicationContext()).load(s3uri)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }
    
    public void loadGifImage(Context context, ImageView imageView, int resource)
    {
    	if(context == null)
    	{
    		context = EezyTraceApplication.getInstance().getContext();
    	}
    	
    	Glide.with(context).asGif().load(resource).into(imageView);
    }

    public void loadTouchImage(Context context, final TouchImageView photoView, String mImagePath, Object signature)
    {
        mChangeOrientation = false;

        try
        {
            final ExifInterface exif = new ExifInterface(mImagePath);
            final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            // The rotated (90° / 270°) EXIF orientations
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270)
            {
                mChangeOrientation = true;
            }
        }
        catch (IOException e)
        {
            // An unreadable file or EXIF block is printed and treated as unrotated, which gives
            // FIT_XY scaling.
            e.printStackTrace();
        }

        final boolean changeOrientation = mChangeOrientation;
        RequestOptions options = new RequestOptions();
        // A null signature leaves Glide's default cache key in place.
        if (signature != null)
        {
            options = options.signature(new ObjectKey(signature));
        }

        Glide.with(context).load(mImagePath).apply(options).into(new CustomTarget<Drawable>() {
            // Nothing is removed from the view when the load is cleared, so the last drawable
            // stays shown.
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                photoView.setImageDrawable(resource);
                // Rotated photos keep their aspect ratio and let the view resize to fit; others
                // are stretched to fill it.
                if (changeOrientation)
                {
                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    photoView.setAdjustViewBounds(true);
                }
                else
                {
                    photoView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }


        });
    }
}
