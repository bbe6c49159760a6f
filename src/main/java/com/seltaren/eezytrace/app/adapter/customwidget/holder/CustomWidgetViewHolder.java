/*
 * Holds one custom widget view and drives it through two phases. The first bind calls initView,
 * then initListeners with the presenter, then updateView, and marks the holder as bound; later
 * updates call only updateView. The adapter reads isBind to choose between the two phases.
 */
package com.seltaren.eezytrace.app.adapter.customwidget.holder;

import android.view.View;

import com.seltaren.eezytrace.app.adapter.holder.AbstractViewHolder;
import com.seltaren.eezytrace.beans.customAndroidWidget.ICustomWidget;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetBean;
import com.seltaren.eezytrace.mvp.contract.widget.ICustomWidgetContract;

public class CustomWidgetViewHolder extends AbstractViewHolder {

    private ICustomWidget mICustomWidget;

    private ICustomWidgetContract.ICustomWidgetPresenter mPresenter;

    private boolean isBind = false;

    public CustomWidgetViewHolder(View itemView, ICustomWidgetContract.ICustomWidgetPresenter presenter) {
        super(itemView);
        // The item view must implement ICustomWidget, or this cast throws ClassCastException.
        mICustomWidget = (ICustomWidget) itemView;
        mPresenter = presenter;
    }

    public void onBindViewHolder(CustomWidgetBean customWidgetBean) {
        // initView receives null as its second argument here.
        mICustomWidget.initView(customWidgetBean,null);
        mICustomWidget.initListeners(customWidgetBean, mPresenter);
        mICustomWidget.updateView(customWidgetBean);
        // Set last, so isBind becomes true only after all three setup calls return.
        isBind = true;
    }

    public void onUpdateViewHolder(CustomWidgetBean customWidgetBean) {
        mICustomWidget.updateView(customWidgetBean);
    }

    public boolean isBind() {
        return isBind;
    }
}
