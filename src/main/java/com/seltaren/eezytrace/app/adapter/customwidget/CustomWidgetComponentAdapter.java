/*
 * Builds one view per custom widget bean by reflectively calling the bean's UI class constructor
 * that takes a Context, and wraps the view in a CustomWidgetViewHolder together with the shared
 * presenter. Because getItemViewType returns the position, RecyclerView treats every row as its
 * own type, so onCreateViewHolder receives a position and can pick the matching bean. A holder
 * runs its full initialization on its first bind and only updates on later binds.
 * getPositionByUuid lets callers find the row of a given widget.
 */
package com.seltaren.eezytrace.app.adapter.customwidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.app.adapter.customwidget.holder.CustomWidgetViewHolder;
import com.seltaren.eezytrace.app.adapter.holder.AbstractViewHolder;
import com.seltaren.eezytrace.beans.customAndroidWidget.ICustomWidget;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.contract.widget.ICustomWidgetContract;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Custom widget component adapter
 */
public class CustomWidgetComponentAdapter extends RecyclerView.Adapter<AbstractViewHolder> {

    private static final Logger mLogger = Logger.getLogger(CustomWidgetComponentAdapter.class);

    private List<CustomWidgetBean> mCustomWidgetBeans;

    private ICustomWidgetContract.ICustomWidgetPresenter mPresenter;

    public CustomWidgetComponentAdapter(List<CustomWidgetBean> customWidgetBeans, ICustomWidgetContract.ICustomWidgetPresenter presenter) {
        mCustomWidgetBeans = customWidgetBeans;
        mPresenter = presenter;
    }

    /**
     * Compares each bean's uuid with equals, calling it on the bean side, and returns the first
     * matching index. With uuids [a, b, b] and "b" it returns 1; with no match or an empty list it
     * returns -1.
     */
    public int getPositionByUuid(String uuid) {
        for (int i = 0; i < mCustomWidgetBeans.size(); i++) {
            if (mCustomWidgetBeans.get(i).getUuid().equals(uuid)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The second parameter is really the view type, which equals the position because of
        // getItemViewType below.
        CustomWidgetBean customWidgetBean = getItem(position);
        ICustomWidget customWidget = null;
        try {
            // The UI class must declare a constructor taking exactly a Context, and setAccessible
            // allows that constructor to be non-public.
            Constructor<? extends ICustomWidget> constructor = customWidgetBean.getUiClass().getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            customWidget = constructor.newInstance(viewGroup.getContext());
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            // Reflection failures are logged with the bean's label, position and uuid instead of
            // being thrown, and customWidget stays null.
            mLogger.error("Error during displayUi.", new PlatformException(1,
                    "Error during onCreateViewHolder in CustomWidgetComponentAdapter : "
                            + "label=" + customWidgetBean.getLabel()
                            + " position=" + position
                            + " uuid=" + customWidgetBean.getUuid(), e));
        }
        // The cast requires the created widget to be both an ICustomWidget and a View.
        return new CustomWidgetViewHolder((View) customWidget, mPresenter);
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position) {
        CustomWidgetBean customWidgetBean = mCustomWidgetBeans.get(position);
        CustomWidgetViewHolder customWidgetViewHolder = (CustomWidgetViewHolder) holder;
        // A new holder has isBind false, so its first bind runs the full setup and later binds
        // only refresh it. Since each position has its own view type, RecyclerView rebinds a
        // holder only to the bean at its own position.
        if(!customWidgetViewHolder.isBind()) {
            customWidgetViewHolder.onBindViewHolder(customWidgetBean);
        } else {
            customWidgetViewHolder.onUpdateViewHolder(customWidgetBean);
        }
    }

    @Override
    public int getItemCount() {
        return mCustomWidgetBeans.size();
    }

    public CustomWidgetBean getItem(int position) {
        return mCustomWidgetBeans.get(position);
    }

    public List<CustomWidgetBean> getCustomWidgetBeans() {
        // Returns the live list, not a copy, so changes made through it need the matching
        // RecyclerView notify call.
        return mCustomWidgetBeans;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets a distinct view type, so holders are never shared between different
        // widgets.
        return position;
    }
}
