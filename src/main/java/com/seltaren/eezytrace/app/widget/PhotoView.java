package com.seltaren.eezytrace.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ImageLoaderHelper;

import java.io.File;

/**
 * View showing either a button or a photo.
 */
public class PhotoView extends LinearLayout {

    /**
     * Exactly one of the button and the photo is visible at a time.
     */
    private ImageButton mImgButton;

    private ImageView   mPhoto;

    public PhotoView(Context context) {

        super(context);

        init();
    }

    public PhotoView(Context context, AttributeSet attrs) {

        super(context, attrs);

        init();
    }

    /**
     * Inflate the layout and bind the views.
     */
    private void init() {
        inflate(getContext(), R.layout.widget_photo_view, this);
        mImgButton = findViewById(R.id.imgButton);
        mPhoto = findViewById(R.id.photo);

        // Clicks go to the whole widget, so callers attach their click and long-click listeners to
        // this view.
        setClickable(true);
        setLongClickable(true);
    }

    /**
     * Show the photo of the file and keep its name as tag.
     */
    public void showPhoto(File file, String photoName) {
        mImgButton.setVisibility(GONE);
        mPhoto.setVisibility(VISIBLE);

        // Throws NullPointerException if file is null.
        ImageLoaderHelper.getInstance().loadImage(getContext(), mPhoto, file.getAbsolutePath(), null);

        // The tag holds the photo name while a photo is shown and is null otherwise, so callers
        // can read it to tell which state the view is in.
        setTag(photoName);
    }

    /**
     * Show the button again and clear the tag.
     */
    public void initView() {
        mImgButton.setVisibility(VISIBLE);
        mPhoto.setVisibility(GONE);
        setTag(null);
    }
}
