/*
 * Shows document tree nodes as rows, each with an icon and a title, plus a forward arrow for
 * folders and an animated download indicator for files not yet downloaded. Icons come from
 * resource ids passed to the constructor or set later through the public-icon setters. A public
 * icon is used only when its id is positive; otherwise the ordinary folder or file icon is shown.
 * mSelectedPosition controls enablement: only the selected row and its title are enabled.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.app.helper.ImageLoaderHelper;
import com.seltaren.eezytrace.models.ged.Node;

import java.util.List;

public class EezyGedAdapter extends EezyTraceSingleAdapter<Node> {

    /**
     * These are drawable resource ids. The two public ones stay 0 until their setters are called,
     * and with 0 getView falls back to the ordinary folder or file icon.
     */
    int mFolderIcon;
    int mFileIcon;
    int mPublicFolderIcon;
    int mPublicFileIcon;
    int mVideoFileIcon;

    public EezyGedAdapter(Context context, int layoutResourceId, List<Node> data, int folderIcon, int fileIcon, int videoFileIcon) {
        super(context, layoutResourceId, data);
        this.mFolderIcon = folderIcon;
        this.mFileIcon = fileIcon;
        this.mVideoFileIcon = videoFileIcon;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        final ViewHolder holder;

        if (row == null) {
            row = mLayoutInflater.inflate(mResourceLayout, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) row.findViewById(R.id.iconItem);
            holder.text = (TextView) row.findViewById(R.id.nameItem);
            holder.arrow = (ImageView) row.findViewById(R.id.iconArrow);
            holder.loadingImageView = (ImageView) row.findViewById(R.id.loadingImageView);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // The row and its title are enabled only at the selected position, so every other row is
        // drawn disabled.
        row.setEnabled(mSelectedPosition == position);
        holder.text.setEnabled(mSelectedPosition == position);
        // The indicator is hidden first for every row, so a recycled file row reused for a folder
        // does not keep its animation.
        holder.loadingImageView.setVisibility(View.GONE);

        Node node = mElementViewBeans.get(position);

        if (node.isFolder()) {
            // Example: a public folder while mPublicFolderIcon is still 0 shows mFolderIcon.
            if (node.isPublicNode() && mPublicFolderIcon > 0) {
                holder.icon.setImageResource(mPublicFolderIcon);
            } else {
                holder.icon.setImageResource(mFolderIcon);
            }
            holder.arrow.setImageResource(R.drawable.right);
            holder.arrow.setVisibility(View.VISIBLE);

            // Tints the folder arrow with the list-item color resource.
            holder.arrow.setColorFilter(getContext().getResources().getColor(R.color.user_listitem_color));
        } else {
            // An MP4 mime type is checked before the public check, so a public video still gets
            // the video icon. The null check avoids calling equals on a missing type.
            if (node.getMimeType() != null && node.getMimeType().equals("video/mp4")) {
                holder.icon.setImageResource(mVideoFileIcon);
            } else if (node.isPublicNode() && mPublicFileIcon > 0) {
                holder.icon.setImageResource(mPublicFileIcon);
            } else {
                holder.icon.setImageResource(mFileIcon);
            }
            holder.loadingImageView.setVisibility(View.GONE);
            // Only files not yet downloaded show the indicator, which ImageLoaderHelper loads as
            // an animated image into that view.
            if (!node.isDownloaded()) {
                holder.loadingImageView.setVisibility(View.VISIBLE);
                ImageLoaderHelper.getInstance().loadGifImage(mContext, holder.loadingImageView, R.drawable.icons_download);
            }
        }

        // The title is read from the same backing list as the node above.
        holder.text.setText(mElementViewBeans.get(position).getTitle());
        return row;
    }

    public int getPublicFolderIcon() {
        return mPublicFolderIcon;
    }

    public void setPublicFolderIcon(int publicFolderIcon) {
        mPublicFolderIcon = publicFolderIcon;
    }

    public int getPublicFileIcon() {
        return mPublicFileIcon;
    }

    public void setPublicFileIcon(int mPublicFileIcon) {
        this.mPublicFileIcon = mPublicFileIcon;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView text;
        ImageView arrow;
        ImageView loadingImageView;
    }

}
