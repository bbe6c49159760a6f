package com.seltaren.eezytrace.app.fragment.ged;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.DisplayMainGedFragment;

/**
 * <code>DisplayGedFragment</code> is the fragment which is used to manage folder in the GED
 * <ul>This fragment is configured to :
 * <li>display all files or folder child of the current folder</li>
 * <li>select sub child of type folder, then it display it in replace of the current fragment</li>
 *  * </ul>
 */
public class DisplayGedFragment extends EezyGedFragment {

    @Override
    protected int getItemLayoutResourceId() {
        return R.layout.fragment_ged_list_item;
    }

    @Override
    protected int getFolderResourceId(){
        return R.drawable.icon_folder;
    }

    @Override
    protected int getFileResourceId(){
        return R.drawable.icon_pdf;
    }

    @Override
    protected int getVideoFileResourceId(){
        return R.drawable.icon_video_file;
    }

    @Override
    protected int getPublicFolderResourceId(){
        return R.drawable.icon_group_folder;
    }

    /**
     * Each folder level gets a fresh instance carrying the same listener and parent, so navigation
     * goes through the same configuration down the whole tree.
     */
    @Override
    protected Fragment getGedFragment(EezyGedFragment.GedListener gedListener, DisplayMainGedFragment fragmentParent) {
        DisplayGedFragment displayGedFragment = new DisplayGedFragment();
        displayGedFragment.setGedListener(gedListener,fragmentParent);
        return displayGedFragment;
    }

    /**
     * Returning true makes the adapter use getItemLayoutResourceId instead of the default item
     * layout.
     */
    @Override
    protected boolean overrideItemLayoutResourceId() {
        return true;
    }

    @Override
    protected int getPublicFileResourceId() {
        return R.drawable.icon_shared_document;
    }
}
