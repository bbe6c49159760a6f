/*
 * Pages through stored file models in a ViewPager, with one zoomable TouchImageView per page. Each
 * page's image is loaded from the path FileHelper resolves for the model. instantiateItem adds the
 * view and returns it as the page key. destroyItem clears the bitmap and then removes the view.
 * getItemPosition returns POSITION_NONE, so a data change rebuilds every page. The state and
 * update hooks are overridden with empty bodies.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltaren.eezytrace.app.helper.ImageLoaderHelper;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.models.core.File;
import com.ortiz.touchview.TouchImageView;

import java.util.List;

public class PhotoViewRecordFullZoomableViewPagerAdapter extends PagerAdapter {

    private List<File> data;
    @Override
    public int getCount() {
        // A null list counts as no pages.
        if(data!=null)
            return data.size();
        else
            return 0;
    }

    public List<File> getData(){
        return data;
    }

    private Context context;

    public PhotoViewRecordFullZoomableViewPagerAdapter(Context context, List<File> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages from instantiateItem are TouchImageView objects, an ImageView subclass, so the
        // cast holds for this adapter's own pages.
        return view == ((ImageView) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        TouchImageView imageView = new TouchImageView(container.getContext());

        // The fully qualified name is needed because the model class imported here is also named
        // File. A null result leaves the page with no image.
        java.io.File file = FileHelper.getDataFile(data.get(position).getPath(), data.get(position).isInInternalApp());

        if (null != file) {
            ImageLoaderHelper.getInstance().loadTouchImage(context, imageView, file.getPath(), null);
        }

        // Added at full width and height so the zoomable image fills the page.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return imageView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        TouchImageView imageView = ((TouchImageView) object);
        // The bitmap is cleared before the view leaves the pager so it no longer holds the image.
        imageView.setImageBitmap(null);

        ((ViewPager) container).removeView(imageView);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no state, and restoreState ignores whatever it is given.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public int getItemPosition(Object object) {
        // Each data change makes the pager discard every existing page and instantiate it again.
        return POSITION_NONE;
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    protected void finalize() throws Throwable {
        // After the superclass finalizer has run, the list and context references are dropped.
        super.finalize();

        data = null;
        context = null;
    }
}
