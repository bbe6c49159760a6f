/*
 * Pages through control responses in a ViewPager, with one zoomable TouchImageView per page loaded
 * from the file each response points to. Pages are built in instantiateItem and torn down in
 * destroyItem, where the bitmap is cleared before the view is removed. getItemPosition returns
 * POSITION_NONE, so every notifyDataSetChanged makes the pager drop its pages and rebuild them
 * from the current list. No pager state is saved or restored.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltaren.eezytrace.app.helper.ImageLoaderHelper;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.ortiz.touchview.TouchImageView;

import java.io.File;
import java.util.List;

public class PhotoViewControlFullZoomableViewPagerAdapter extends PagerAdapter {

    private List<ControlResponse> data;
    @Override
    public int getCount() {
        // A null list counts as no pages.
        if(data!=null)
            return data.size();
        else
            return 0;
    }

    public List<ControlResponse> getData(){
        return data;
    }

    private Context context;
    private LayoutInflater mLayoutInflater;

    public PhotoViewControlFullZoomableViewPagerAdapter(Context context, List<ControlResponse> data) {
        this.data = data;
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every existing page is treated as gone after a data change, so pages are recreated
        // rather than moved.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough
        // to match a view to its page.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // FileHelper turns each response's stored path and in-app flag into a java.io.File. When
        // it returns null, the page is still added, but without an image.
        File file = FileHelper.getDataFile(data.get(position).getFile().getPath(), data.get(position).getFile().isInInternalApp());
        TouchImageView imageView = new TouchImageView(container.getContext());

        if (null != file) {
            ImageLoaderHelper.getInstance().loadTouchImage(context, imageView, file.getAbsolutePath(), null);
        }

        // Added at full width and height so the zoomable image fills the page.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return imageView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        TouchImageView imageView = ((TouchImageView) object);
        // The bitmap is cleared before removal so the discarded view stops holding the image.
        imageView.setImageBitmap(null);

        ((ViewPager) container).removeView(imageView);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means nothing about the pages survives a saved pager state.
        return null;
    }

    @Override
    protected void finalize() throws Throwable {
        // After the superclass finalizer has run, the list and context references are dropped.
        super.finalize();

        data = null;
        context = null;
    }
}
