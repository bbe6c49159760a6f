/*
 * Each row is inflated once and reused: the four child views are found a single time and kept in a
 * holder stored in the row's tag. Every call then sets every view for the node at that position.
 * The icon is chosen among four resource ids, and the two public icons apply only once their
 * setters have run.
 */
package com.seltaren.eezyandroidlib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.models.Node;

import java.util.List;

/**
 * Rows of the document browser: a folder or file icon (public nodes may have their own), the
 * title, an arrow on folders, and a download mark on files not on the tablet yet.
 */
public class EezyGedAdapter extends EezyArrayAdapter<Node> {

    private final int mFolderIcon;
    private final int mFileIcon;
    private int mPublicFolderIcon;
    private int mPublicFileIcon;

    /**
     * The public icons stay 0 until their setters run; with 0, public nodes use the normal icons.
     */
    public EezyGedAdapter(Context context, int layoutResourceId, List<Node> nodes, int folderIcon, int fileIcon) {
        super(context, layoutResourceId, nodes);
        this.mFolderIcon = folderIcon;
        this.mFileIcon = fileIcon;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        final ViewHolder holder;

        // With no row to reuse, it inflates one and caches its child lookups in the tag; a
        // recycled row gets its holder back from the tag without calling findViewById.
        if (row == null) {
            row = mLayoutInflater.inflate(mResourceLayout, parent, false);
            holder = new ViewHolder();
            holder.icon = row.findViewById(R.id.iconItem);
            holder.text = row.findViewById(R.id.nameItem);
            holder.arrow = row.findViewById(R.id.iconArrow);
            holder.loadingImageView = row.findViewById(R.id.loadingImageView);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Reads the backing list directly; it is the same list ArrayAdapter's add and remove
        // change, so positions match getCount.
        Node node = mElements.get(position);

        if (node.isFolder()) {
            // A public folder uses the public icon only when its id is above 0; with
            // mPublicFolderIcon still 0, it gets mFolderIcon like any folder.
            holder.icon.setImageResource(node.isPublicNode() && mPublicFolderIcon > 0 ? mPublicFolderIcon : mFolderIcon);
            holder.arrow.setImageResource(R.drawable.right);
            holder.arrow.setVisibility(View.VISIBLE);
            // Hidden here because a recycled row may have shown the download mark for a file.
            holder.loadingImageView.setVisibility(View.GONE);
        } else {
            holder.icon.setImageResource(node.isPublicNode() && mPublicFileIcon > 0 ? mPublicFileIcon : mFileIcon);
            // Each branch sets the arrow and download mark both ways, so a recycled row never
            // keeps what it showed for another node.
            holder.arrow.setVisibility(View.GONE);
            // A file still to download shows the download mark.
            if (!node.isDownloaded()) {
                holder.loadingImageView.setImageResource(R.drawable.icons_download);
                holder.loadingImageView.setVisibility(View.VISIBLE);
            } else {
                holder.loadingImageView.setVisibility(View.GONE);
            }
        }

        holder.text.setText(node.getTitle());
        return row;
    }

    /**
     * Does not redraw; rows already on screen keep their icon until the next getView.
     */
    public void setPublicFolderIcon(int publicFolderIcon) {
        mPublicFolderIcon = publicFolderIcon;
    }

    public void setPublicFileIcon(int publicFileIcon) {
        mPublicFileIcon = publicFileIcon;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView text;
        ImageView arrow;
        ImageView loadingImageView;
    }
}
