/*
 * RecyclerView that lays out a component bean's child widgets in a grid and reports item taps to a
 * presenter. initListeners stores the presenter and, unless the record is finished or being
 * finalized, installs a tap listener. initView builds the grid, spacing and adapter and adds this
 * view to the parent. notifyAdapterForWidgetDataUpdated lets callers rebind only the rows whose
 * widgets changed.
 */
package com.seltaren.eezytrace.beans.customAndroidWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.customwidget.CustomWidgetComponentAdapter;
import com.seltaren.eezytrace.app.widget.SpacesItemDecoration;
import com.seltaren.eezytrace.app.widget.VerticalSpaceItemDecoration;
import com.seltaren.eezytrace.app.widget.utils.ItemClickSupport;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetBean;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetComponentBean;
import com.seltaren.eezytrace.mvp.contract.widget.ICustomWidgetContract;

import java.util.List;

public class CustomWidgetRecyclerView extends RecyclerView implements ICustomWidget<CustomWidgetComponentBean> {

    private ICustomWidgetContract.ICustomWidgetPresenter mPresenter;

    public CustomWidgetRecyclerView(Context context) {
        super(context);
    }

    public CustomWidgetRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWidgetRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(CustomWidgetComponentBean customWidget, ViewGroup parent) {

        // getWidgetByLine is the column count; with 3, each row holds three widgets.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), customWidget.getWidgetByLine());
        setLayoutManager(layoutManager);

        // A non-null root makes View.inflate attach the inflated layout straight to parent.
        View.inflate(getContext(), R.layout.custom_widget_recycler_view, parent);

        RecyclerView.ItemDecoration itemDecoration;
        if(customWidget.getWidgetByLine() == 1){

            itemDecoration = new VerticalSpaceItemDecoration(20);
        } else {

            itemDecoration = new SpacesItemDecoration(8, customWidget.getWidgetByLine());
        }
        // Decorations add up, so calling initView twice on one instance would stack the spacing.
        addItemDecoration(itemDecoration);

        // The adapter gets the presenter held at this moment, so initListeners has to run before
        // initView for it to receive a non-null one.
        CustomWidgetComponentAdapter adapter = new CustomWidgetComponentAdapter(customWidget.getCustomWidgetBeans(), mPresenter);
        setAdapter(adapter);

        // Stops the list scrolling on its own, leaving scrolling to an enclosing scrolling parent.
        setNestedScrollingEnabled(false);
        // addView throws if this view already has a parent, so initView runs once per instance.
        parent.addView(this);

    }

    @Override
    public void initListeners(CustomWidgetComponentBean customWidget, ICustomWidgetContract.ICustomWidgetPresenter presenter) {

        mPresenter = presenter;

        // Finished or finalizing records get no tap listener, so their widgets can't be clicked.
        if(!customWidget.isRecordFinishedOrBeingFinalized()){

            ItemClickSupport.addTo(CustomWidgetRecyclerView.this).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                    if (recyclerView.getAdapter() instanceof CustomWidgetComponentAdapter) {

                        CustomWidgetBean customWidgetBean = ((CustomWidgetComponentAdapter) recyclerView.getAdapter()).getItem(position);

                        // The field is read at tap time, so a presenter set later is the one
                        // notified.
                        if(mPresenter != null){

                            mPresenter.widgetClicked(customWidgetBean);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void updateView(CustomWidgetComponentBean customWidget) {

        setSelected(customWidget.isSelected());
    }

    public void notifyAdapterForWidgetDataUpdated(List<CustomWidgetBean> customWidgetBeansReferencesToUpdate) {

        if(getAdapter() instanceof CustomWidgetComponentAdapter){

            CustomWidgetComponentAdapter adapter = (CustomWidgetComponentAdapter)getAdapter();

            for(CustomWidgetBean customWidgetBeanForReference : customWidgetBeansReferencesToUpdate){

                int position = adapter.getPositionByUuid(customWidgetBeanForReference.getUuid());
                // -1 means no row holds that uuid, and the widget is skipped; only matching rows
                // are rebound.
                if(position != -1){

                    adapter.notifyItemChanged(position);
                }
            }
        }
    }
}
