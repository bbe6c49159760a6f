/*
 * Concrete base for a single-selection product tracking list. On activity creation it tints the
 * progress bar and reads the element type, preselected record and filter from the control's
 * ELEMENT response. If a record is present during pre-recording, it immediately reports that
 * record through updateControl. It then builds paged query conditions. Each load clears the
 * adapter, fills it, toggles the empty view, reselects the stored record and pushes its meals
 * label to the hosting ProcessusActivity.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.producttracking;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ProductListSingleFragment extends ProductListFragment<ProductTrackingRecord, EezyTraceSingleAdapter<ProductTrackingRecord>> {

    protected ProgressBar  mProgressBar;
    protected boolean      mHideHeaderBar;
    protected QueryCondition mConditions;
    protected ProductTrackingRecord mProductTrackingRecord;

    @Override
    protected int getLayoutResourceId() {

        return R.layout.fragment_elementlist;
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // Calls the parent first so mListElements is reset before the rest of this setup.
        super.initOnActivityCreated();

        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.loading_progressbar);
        mProgressBar.getIndeterminateDrawable().setColorFilter(
            ContextCompat.getColor(getActivity(), R.color.eezyGrayLight),
            PorterDuff.Mode.SRC_IN);

        if (mControlViewBean != null && mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {
            // The params map is expected to hold "elementType", "element" and "filter"; any
            // missing key leaves the matching field null.
            final Map<String, Object> mapParams = (Map<String, Object>) ControlHelper.getResponse(mControlViewBean,
                    EnumTypeResponse.ELEMENT);

            if (mapParams != null) {
                this.enumElementList = (EnumElementList) mapParams.get("elementType");
              this.mProductTrackingRecord = (ProductTrackingRecord) mapParams.get("element");
              this.mFilter = (Filter) mapParams.get(
                      "filter");
            }
        } else {
          SessionApplication.getInstance().getCurrentInstance();
        }

        // In the pre-record phase a preselected record is reported to the listener straight away,
        // before any list is loaded.
        if (this.mProductTrackingRecord != null && this.mRecordViewBean.isInPreRecordPhase()) {
            updateControl(this.mProductTrackingRecord, true);
        }
        final ListView lv = getListView();
        // Row clicks are disabled on the list view itself.
        lv.setOnItemClickListener(null);

        mConditions = new QueryCondition();
        // The filters list stays null when there is no filter, rather than becoming an empty list.
        List<Filter> filters = null;
        if (this.mFilter != null) {
            filters = new ArrayList<>();
            filters.add(this.mFilter);
        }

        this.mConditions.setFilters(filters);
        this.mConditions.setOffset(this.mOffset);
        // Pages start at mOffset and hold at most Constants.LIMIT rows.
        this.mConditions.setLimit(Constants.LIMIT);
        this.mConditions.setSortByEditedDate(false);
    }

    @Override
    protected void initControlsNavigation() {

    }

    @Override
    public void setSelectedItem() {

    	if(this.mProductTrackingRecord != null) {

    		// getPosition returns -1 when the record is not in the adapter; the selection is then
    		// left as it was, but setResult still runs.
    		final int position = mAdapter.getPosition(this.mProductTrackingRecord);
    		if (position != -1) {
                mAdapter.setSelectedPosition(position);
            }
            setResult(mProductTrackingRecord);
        }
    }

    public void setResult(final ProductTrackingRecord productTrackingRecord) {
        // The activity is updated only while it exists and is not finishing, but the record is
        // stored either way.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ProcessusActivity) getActivity()).setResultTextWithState(productTrackingRecord.getProductTracking().getMeals().getLabel(), true);
        }
        this.mProductTrackingRecord = productTrackingRecord;
    }

    @Override
    public void addLoadedElements(final List<ProductTrackingRecord> elements) {

        // The adapter is cleared first, so an empty or null result leaves the list empty with the
        // empty view shown.
        this.mAdapter.clear();

        if (elements == null || elements.isEmpty()) {
            mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
            this.mAdapter.addAll(elements);
            mAdapter.notifyDataSetChanged();
            setSelectedItem();
        }
    }

    @Override
    public void setLoadElements(final boolean loadElements) {
        super.setLoadElements(loadElements);
        // Any load result hides the spinner after the parent has updated the loading state.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void noElementLoaded() {
        // The check guards calls made before initOnActivityCreated has set the progress bar.
        if (this.mProgressBar != null) {
            this.mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public View.OnClickListener getNextCtrlClickListener() {

        return v -> {

            // The listener only shows a message when no record is selected; otherwise it does
            // nothing.
            if (mProductTrackingRecord == null) {
                Toast.makeText(getActivity(), TypeControlHelper.getNoElementMessage(mTypeControl), Toast.LENGTH_LONG)
                     .show();
            }
        };
    }

    @Override
    protected boolean isInsideFragment() {

        return mHideHeaderBar;
    }
}
