/*
 * Builds a form at run time from component beans that a presenter sends, and forwards the user's
 * answers and result state to the host. initOnCreateView finds the layout, progress bar and
 * description views; initOnActivityCreated then injects the fragment and attaches it to the
 * presenter. The presenter calls the ICustomWidgetView methods to set the title, show progress and
 * add one widget per component. Later it pushes data to those widgets through updateWidgetUi and
 * sends answers through updateControl. The list of uuid/widget pairs is the only link between a
 * component and the widget created for it.
 */
package com.seltaren.eezytrace.app.fragment.control.widget;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.beans.ColorResultState;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.customAndroidWidget.CustomWidgetRecyclerView;
import com.seltaren.eezytrace.beans.customAndroidWidget.ICustomWidget;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetBean;
import com.seltaren.eezytrace.beans.widget.customWidgetBean.CustomWidgetComponentBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.contract.widget.ICustomWidgetContract;

import dagger.Lazy;
import dagger.android.support.AndroidSupportInjection;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Fragment for custom widget.
 *
 */
public class CustomWidgetFragment extends EezyTraceFragment implements ICustomWidgetContract.ICustomWidgetView {

    /**
     * Logger of this class.
     */
    private static final Logger mLogger = Logger.getLogger(CustomWidgetFragment.class);

    /**
     * Presenter for custom widget.
     */
    @Inject
    Lazy<ICustomWidgetContract.ICustomWidgetPresenter> mCustomWidgetPresenterLazy;

    /**
     * Title for fragment.
     */
    private String mTitle;

    /**
     * Subtitle for fragment.
     */
    private String mSubtitle;

    /**
     * Layout for all fields.
     */
    private LinearLayout mLinearLayout;

    /**
     * ProgressBar which indicates loading of custom widget.
     */
    private ProgressBar mProgressBar;

    /**
     * TextView used to display description of step.
     */
    private TextView mDescriptionTextView;

    /**
     * List of pair constituted by a component uuid and an ICustomWidget constructed from this component.<br/>
     * Used to retrieve corresponding ICustomWidget for a Component when its data are ready to display in this widget.
     */
    private List<Pair<String, ICustomWidget>> mComponentWidgetPairs = new ArrayList<>();


    /**
     * {@inheritDoc}
     */
    @Override
    protected void initOnCreateView() throws PlatformException {
        mLinearLayout = (LinearLayout) mRootView.findViewById(R.id.custom_widget_fragment_all_layout);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.custom_widget_fragment_loading_progressbar);
        mDescriptionTextView = (TextView) mRootView.findViewById(R.id.custom_widget_fragment_description_text_view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // Injection must come first: the Lazy field is null until this call fills it, so the next
        // line would throw without it.
        AndroidSupportInjection.inject(this);
        // The first get() resolves the presenter, and later calls return the same instance.
        // takeView lets the presenter call back into this fragment.
        mCustomWidgetPresenterLazy.get().takeView(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getTitleFragment() throws PlatformException {
        // Returns whatever showTitle last stored, or null if the presenter has not sent a title
        // yet.
        return mTitle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getSubtitleFragment() throws PlatformException {
        return mSubtitle;
    }

    @Override
    protected int getLayoutResourceId() {
        return (R.layout.fragment_custom_widget);
    }

    /**
     * Manage the click on the buttons : previous / forget / next.
     *
     */
    @Override
    public void manageClicksButton() {
        //Nothing to do here
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean showFooterBar() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean hideResultLayout() {
        return false;
    }

    public ControlViewBean getControlViewBean() {
        return mControlViewBean;
    }

    public RecordViewBean getRecordViewBean() {
        return mRecordViewBean;
    }

    /**
     * Only stores the value; the base class reads it later through getTitleFragment, so no view is
     * redrawn here.
     */
    @Override
    public void showTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public void showSubtitle(String subtitle) {
        this.mSubtitle = subtitle;
    }

    @Override
    public void showDescription(String description) {
        // The description view becomes visible only when a description is pushed; otherwise it
        // keeps the visibility set in the layout.
        mDescriptionTextView.setVisibility(View.VISIBLE);
        mDescriptionTextView.setText(description);
    }

    @Override
    public void displayProgressBar(boolean isDisplay) {
        // GONE rather than INVISIBLE, so the hidden bar also gives up its space in the layout.
        if (isDisplay) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayComponentUi(CustomWidgetComponentBean customWidgetComponentBean) {
        // The widget class comes from the component bean and must declare a constructor taking a
        // single Context. setAccessible lets a non-public constructor be used too.
        Constructor<? extends ICustomWidget> constructor;
        try {
            // When the fragment is detached, the component is skipped without logging and no pair
            // is recorded.
            if(getContext() != null) {
                constructor = customWidgetComponentBean.getUiClass().getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                ICustomWidget componentWidget = constructor.newInstance(getContext());
                // Listeners are bound to the presenter before initView adds the widget's views
                // into the shared linear layout.
                componentWidget.initListeners(customWidgetComponentBean, mCustomWidgetPresenterLazy.get());
                componentWidget.initView(customWidgetComponentBean, mLinearLayout);
                // The pair is stored only after the widget is built, so updateWidgetUi can find it
                // by uuid. A uuid added twice gives two pairs, and both are updated.
                mComponentWidgetPairs.add(new Pair<>(customWidgetComponentBean.getUuid(), componentWidget));
            }
        } catch (NoSuchMethodException | IllegalAccessException | java.lang.InstantiationException | InvocationTargetException e) {
            // Reflection failures are logged and not rethrown, so that component is missing from
            // the form and the other components still display.
            mLogger.error("Error during displayUi.", new PlatformException(1, "Error during displayUI customWidgetComponentBean : label=" + customWidgetComponentBean.getLabel() + " uuid=" + customWidgetComponentBean.getUuid(), e));
        }
    }

    @Override
    public void updateControl(List<ResponseBean> responseBeans) {
        // Answers are dropped when there is no record, or when the record is finished or being
        // finalized.
        if (mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()){
            return;
        }
        mListener.onItemSelected(mControlViewBean, this, responseBeans);
    }

    @Override
    public void updateWidgetUi(CustomWidgetComponentBean componentBean, List<CustomWidgetBean> customWidgetBeans) {
        // Linear scan over every pair. Each widget with a matching uuid that is a
        // CustomWidgetRecyclerView gets the data; other widget types are ignored.
        for (Pair<String, ICustomWidget> componentWidget : mComponentWidgetPairs) {
            if (componentWidget.first.equals(componentBean.getUuid()) && componentWidget.second instanceof CustomWidgetRecyclerView) {
                ((CustomWidgetRecyclerView) componentWidget.second).notifyAdapterForWidgetDataUpdated(customWidgetBeans);
            }
        }
    }

    @Override
    public void changeTextResultState(String result) {
        // Does nothing while detached. The cast assumes the host is a ProcessusActivity; a null
        // result falls back to the title_result string, with a null state.
        if (getActivity() != null) {
            String finalResult = result;
            if (finalResult == null) {
                finalResult = getString(R.string.title_result);
            }
            ((ProcessusActivity) getActivity()).setResultTextWithState(finalResult, null);
        }
    }

    @Override
    public void changeColorResultState(ColorResultState result) {
        // Copies the selected, activated and enabled flags of the state onto the host's result
        // text.
        if (getActivity() != null) {
            ((ProcessusActivity) getActivity()).setResultTextStates(result.isSelected(), result.isActivated(), result.isEnabled());
        }
    }


}
