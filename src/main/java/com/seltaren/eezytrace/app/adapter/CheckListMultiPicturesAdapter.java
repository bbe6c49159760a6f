/*
 * Shows the pictures attached to check-list responses as a grid in a RecyclerView, relying on
 * AbstractGridViewAdapter for item storage and getItem. Each bind resolves the response's stored
 * path through FileHelper.getDataFile, taking into account whether it is an internal app icon. The
 * resulting absolute path goes to ImageLoaderHelper, which loads it into the cell's ImageView.
 * Each cell's position becomes its content description.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ImageLoaderHelper;
import com.seltaren.eezytrace.app.widget.AbstractGridViewAdapter;
import com.seltaren.eezytrace.app.widget.GridViewItemLayout;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.helper.FileHelper;

import java.io.File;

/** Adapter to load | display all check list responses pictures  */
public class CheckListMultiPicturesAdapter extends AbstractGridViewAdapter<ControlResponseViewBean> {

    /**
     * Passed to each bind so the image loader has a context.
     */
    private Context mContext;

    public CheckListMultiPicturesAdapter(Context context) {
        super(context, R.layout.grid_imageview_item);
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout is inflated here directly, using the same id the superclass was given.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_imageview_item, parent, false);

        // Every item uses the same holder, whatever the view type.
        return new TypeRecordViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((TypeRecordViewHolder) holder).bindItem(getItem(position) , mContext , position);
    }

    public static class TypeRecordViewHolder extends RecyclerView.ViewHolder {

        /**
         * Cell background layout; it carries the content description.
         */
        private GridViewItemLayout bg_view;
        private ImageView iconItem;
        private final View mainView;

        public TypeRecordViewHolder(View itemView) {
            super(itemView);

            this.mainView = itemView;
            bg_view = (GridViewItemLayout) mainView.findViewById(R.id.bg_view);
            iconItem = (ImageView) mainView.findViewById(R.id.iconItem);
        }

        public void bindItem(ControlResponseViewBean item, Context mContext , int position) {

            // The content description is the cell index, for example "2" for the third picture.
            bg_view.setContentDescription(String.valueOf(position));
            bg_view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            // Loading is skipped when the response has no file or path, or when FileHelper
            // resolves nothing; in those cases the ImageView keeps whatever image it already held.
            if (item.getFile() != null && item.getFile().getPath() != null) {
                File newFile = FileHelper.getDataFile(item.getFile().getPath(), item.getFile().isInternalAppIcon());
                if (newFile != null) {
                    ImageLoaderHelper.getInstance().loadImage(mContext, iconItem, newFile.getAbsolutePath(), null);
                }

            }
        }

    }
}
