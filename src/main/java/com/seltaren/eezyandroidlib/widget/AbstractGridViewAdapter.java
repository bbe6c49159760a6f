/*
 * Measures every element's item view off screen: one item layout is inflated once and reused, and
 * for each element the subclass binds data into it before it is measured at an exact width with
 * unconstrained height. Subclasses supply the binding through updateItem, which the measurement
 * loop calls once per element in list order.
 */
package com.seltaren.eezyandroidlib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.seltaren.eezyandroidlib.adapter.EezyArrayAdapter;
import com.seltaren.eezyandroidlib.models.IEezyBean;

import java.util.List;

public abstract class AbstractGridViewAdapter<T extends IEezyBean> extends EezyArrayAdapter<T> {

    public AbstractGridViewAdapter(Context context, int resourceLayoutItemId, List<T> elements) {
        super(context, resourceLayoutItemId, elements);
    }

    /**
     * The argument is used as an exact pixel width. setPosition is called before binding so the
     * reused layout is told which element it now holds.
     */
    public void measureItems(int matchParentWidth_relativeWidthPerItem) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GridViewItemLayout measurementLayoutOnly = (GridViewItemLayout )layoutInflater.inflate(mResourceLayout, null);
        int match_parentWidth_measureSpec = View.MeasureSpec.makeMeasureSpec(matchParentWidth_relativeWidthPerItem, View.MeasureSpec.EXACTLY);
        int wrap_contentWidth_measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        for(int i = 0; i < mElements.size(); i++) {
            measurementLayoutOnly.setPosition(i);
            updateItem(measurementLayoutOnly, mElements.get(i));
            measurementLayoutOnly.requestLayout();
            measurementLayoutOnly.measure(match_parentWidth_measureSpec, wrap_contentWidth_measureSpec);
        }
    }

    protected abstract void updateItem(GridViewItemLayout gridView_itemLayout, T element);
}
