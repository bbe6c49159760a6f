/*
 * Adds click-driven single or multiple selection on top of the element list fragment. A list-item
 * click listener, installed only while canChangeResponses() is true, updates the adapter's
 * selection and copies it into mSelectedElementViewBeans. It then calls updateControl, pushes a
 * label to the hosting ProcessusActivity through setResult, and tells mOnElementClickListener
 * about audited-data component beans. setSelectedItem replays the stored selection onto the
 * adapter and refreshes the same label, while subclasses decide editability and label text.
 */
package com.seltaren.eezytrace.app.fragment.control.control;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceMultipleAdapter;
import com.seltaren.eezytrace.app.fragment.control.preRecord.ElementListFragment;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;

import java.util.ArrayList;
import java.util.List;

public abstract class ElementListMultiFragment<T> extends ElementListFragment<T, EezyTraceMultipleAdapter> {

    protected LinearLayout mDescriptionLayout; // Layout contenant la description
    protected TextView mDescriptionTypeControl; // Description du typeControl
    /**
     * When false, a click selects one item at a time; when true, each click toggles one item
     * independently of the others.
     */
    protected boolean allowMultiChoice = false;
    protected OnElementSelectedListener mOnElementClickListener;
    protected ProgressBar mProgressBar;

    /**
     * Selection as known to the fragment; after every click it is replaced by the list returned
     * from the adapter.
     */
    protected List<T> mSelectedElementViewBeans = new ArrayList<>();

    public void setOnClickListener(OnElementSelectedListener onClickListener) {
        this.mOnElementClickListener = onClickListener;
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        super.initOnActivityCreated();
        // The selection is reset only when no adapter exists yet, so an existing adapter keeps its
        // state.
        if(mAdapter == null) {
            mSelectedElementViewBeans = new ArrayList<>();
        }

        manageClicksButton();

        // Initialisation de la progres bar
        mProgressBar = mRootView.findViewById(R.id.loading_progressbar);
        // Tints the indeterminate spinner with eezyGrayLight, using SRC_IN so the drawable's shape
        // keeps only that colour.
        mProgressBar.getIndeterminateDrawable()
            .setColorFilter(ContextCompat.getColor(getActivity(), R.color.eezyGrayLight), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void manageClicksButton() {
        // A null listener makes the list read-only, so a finished record cannot be changed by
        // tapping.
        if (canChangeResponses()) {
            getListView().setOnItemClickListener(getOnItemClickListener());
        } else {
            getListView().setOnItemClickListener(null);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_elementlist;
    }

    protected abstract boolean canChangeResponses();


    @Override
    protected void setSelectedItem() {
        // An empty or null selection clears the adapter's highlights rather than leaving earlier
        // ones visible.
        if (mSelectedElementViewBeans != null && !mSelectedElementViewBeans.isEmpty()) {
            mAdapter.setSelectedPosition(mSelectedElementViewBeans);
        } else {
            mAdapter.clearSelectedElements();
        }
        setResult(mSelectedElementViewBeans);
    }

    protected void setResult(List<T> selectedElementViewBeans) {
        // Skips the update when the fragment is detached or its activity is closing; the casts
        // below require the host to be a ProcessusActivity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A non-empty selection shows the subclass label with state true; otherwise the default
        // title_result text is shown with state false.
        if (selectedElementViewBeans != null && !selectedElementViewBeans.isEmpty()) {
            ((ProcessusActivity) getActivity()).setResultTextWithState(getLabel(selectedElementViewBeans), true);
        } else {
            ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);
        }
    }

    protected abstract String getLabel(List<T> selectedElementViewBeans);

    @SuppressWarnings("unchecked")
    private AdapterView.OnItemClickListener getOnItemClickListener() {
        return (parent, view, position, id) -> {
            boolean selected = true;
            T elementViewBeanSelected = (T) mAdapter.getItem(position);
            if (!allowMultiChoice) {
                // Single choice: with A selected, clicking B clears A and toggles B on; clicking A
                // again sets selected to false, clears A and toggles nothing, leaving no
                // selection.
                if (mAdapter.getSelectedElementViewBeans().size() == 1) {
                    selected = !mAdapter.getSelectedElementViewBeans().get(0).equals(elementViewBeanSelected);
                    mAdapter.resetAllSelectedItem();
                    mSelectedElementViewBeans.clear();
                }
                if (selected) {
                    mAdapter.toggleSelected(elementViewBeanSelected);
                }
            } else {
                // In multi-choice mode, selected takes the value returned by toggleSelected for
                // the clicked item.
                selected = mAdapter.toggleSelected(elementViewBeanSelected);
                if(mSelectedElementViewBeans != null) {
                    mSelectedElementViewBeans.clear();
                }
            }
            // Reads the selection back from the adapter so the field matches what the list shows.
            mSelectedElementViewBeans = mAdapter.getSelectedElementViewBeans();
            this.updateControl(elementViewBeanSelected, selected);

            setResult(mSelectedElementViewBeans);

            if (mSelectedElementViewBeans != null) {
                // Only audited-data component beans are forwarded, and mOnElementClickListener
                // must have been set through setOnClickListener before such a click.
                if (elementViewBeanSelected instanceof AbstractViewAuditedDataComponentBean) {
                    // Communication vers l'activité précédente.
                    mOnElementClickListener.onElementSelected((AbstractViewAuditedDataComponentBean) elementViewBeanSelected, selected);
                }
            }
        };
    }

    @Override
    protected void noElementLoaded() {
        // With nothing to load, the spinner is hidden.
        mProgressBar.setVisibility(View.GONE);
    }
}
