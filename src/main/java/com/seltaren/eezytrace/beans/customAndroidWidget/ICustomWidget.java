/*
 * Common contract of the widget views, typed by bean T: initView builds, initListeners connects a
 * presenter, and updateView refreshes state from the bean.
 */
package com.seltaren.eezytrace.beans.customAndroidWidget;

import android.view.ViewGroup;

import com.seltaren.eezytrace.beans.widget.customWidgetBean.AbstractCustomWidgetBean;
import com.seltaren.eezytrace.mvp.contract.widget.ICustomWidgetContract;

public interface ICustomWidget<T extends AbstractCustomWidgetBean> {

    void initView(T widget, ViewGroup parent);

    void initListeners(T widget, ICustomWidgetContract.ICustomWidgetPresenter presenter);

    void updateView(T customWidget);
}
