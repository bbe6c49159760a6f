/*
 * Lists the self-service product tracking records of one type record, filtered as either opened or
 * breaking-reference, and records the user's dereferencement choice as a control response.
 * initOnActivityCreated parses the control's JSON parameter, resolves the type record and its
 * element list, and counts active records. onActivityCreated then builds the adapter and checks
 * the opened filter, which starts an async page load. Each finished page reaches
 * ElementFragmentHandler, which refreshes the list, the counts and the stored responses. Picking
 * records builds a response for the current filter and hands it to the listener, and the cancel
 * button deletes that filter's response again.
 */
package com.seltaren.eezytrace.app.fragment.control.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.bean.data.productTracking.ProductTrackingRecordBean;
import com.seltaren.eezytrace.app.adapter.DereferenceLSListAdapter;
import com.seltaren.eezytrace.app.asynctask.ProductTrackingDereferencementScrollAsyncTask;
import com.seltaren.eezytrace.app.dialog.DereferenceProductTrackingDialog;
import com.seltaren.eezytrace.app.fragment.multi.EezyTraceMultiListNewFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.jsonparam.LSDereferencementJsonParamBean;
import com.seltaren.eezytrace.beans.jsonparam.ProductTrackingDereferencementResponseBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordFilter;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.productTracking.EnumProductTrackingType;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment listing self-service product trackings to dereference.
 */
public class DerefencementLSProductFragment extends EezyTraceMultiListNewFragment {

    /**
     * Only one page-loading task is kept: loadElements and refreshData cancel the running one
     * before starting another, so pages from a stale filter do not land in the adapter.
     */
    private ProductTrackingDereferencementScrollAsyncTask mProductTrackingRecordLoadAsyncTask;

    private TypeRecord mTypeRecord;
    /**
     * Set from the max value of the type record's first CONTROL-phase type control, and passed to
     * the adapter and the dialog; it stays null when that control has no element list.
     */
    private Integer elementListDLV;
    private EnumElementList enumElementList;
    /**
     * Parsed from the control's JSON parameter; it stays null when the parameter is missing, empty
     * or unparseable, and then no type record can be resolved.
     */
    private LSDereferencementJsonParamBean mJsonParamData;

    /**
     * Sum of the stored product ids over every parsed response, for all filters; it is shown on
     * the footer's next button.
     */
    private int mCountTotalResponses;
    protected List<ResponseBean> responseBeans = new ArrayList<>();
    /**
     * Taken from the last parsed response and null until one is parsed; the finished-result text
     * uses it as the total.
     */
    private Integer mCountTotalReferencesActive;
    private MaterialButtonToggleGroup mFilterGroup;
    private FrameLayout mDereferenceButton;
    private AppCompatTextView mDereferenceButtonTitle;
    private DereferenceLSListAdapter mAdapter;
    private ElementList mElementOfCtrlList;

    /**
     * Count under the ALL filter taken once at setup, then written into each response JSON built
     * by manageControlResponses.
     */
    private int mCountTotalElementsActive;
    /**
     * Null until the toggle group checks a button in onActivityCreated; the dereference click and
     * displayDereferenceButtonState dereference it, so both rely on that check having run.
     */
    private EnumProductTrackingRecordFilter mEnumProductTrackingRecordFilter;

    protected ProductTrackingRecordBean mElementViewBean;
    protected QueryCondition mConditions;
    /**
     * Count for the current filter, set by refreshCount; loadElements uses it to decide whether
     * another page exists, and the empty view shows when it is 0.
     */
    protected long mCountTotalElements = 0;
    protected EnumElementList mEnumElementList;
    /**
     * Ids stored in the response whose text matches the current filter; empty when no such
     * response exists.
     */
    protected List<String> responsesListId = new ArrayList<>();
    private View.OnClickListener mOnClearSearchCriteriaListener = v -> removeControlResponsesForCriteria();

    private View.OnClickListener mDereferenceButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In the opened filter the user picks records through a dialog; in the breaking filter
            // every row loaded in the adapter is selected at once.
            if (mEnumProductTrackingRecordFilter.equals(EnumProductTrackingRecordFilter.OPENED)) {
                openDereferencementDialog();
            } else {
                selectAllBreakingReferences();
            }

        }
    };

    @Override
    protected Integer getAnimationRefreshListId() {
        return R.id.swipyrefreshlayout;
    }

    @Override
    protected RecyclerView getListView() {
        return mRootView.findViewById(R.id.recyclerView);
    }

    /**
     * Create the list adapter.
     *
     * @return the dereference list adapter
     */
    private DereferenceLSListAdapter createListAdapter() {
        return new DereferenceLSListAdapter(getActivity(), elementListDLV);
    }

    /**
     * Binds the filter group and dereference button; the checked-change listener sets the filter
     * and reloads the list for the chosen button.
     */
    @Override
    protected void initOnCreateView() throws PlatformException {
        mFilterGroup = mRootView.findViewById(R.id.toggle_button_group);
        mDereferenceButton = mRootView.findViewById(R.id.dereference_button);
        mDereferenceButtonTitle = mRootView.findViewById(R.id.dereference_button_title);
        mFilterGroup.addOnButtonCheckedListener((MaterialButtonToggleGroup group, int checkedId, boolean isChecked) -> {
            // Unchecking the only checked button would leave no filter, so the same button is
            // checked again.
            if (group.getCheckedButtonId() == View.NO_ID) {
                // prevent add no filter
                group.check(checkedId);
            }
            if (isChecked) {
                // The opened title is set here because it is fixed text; the breaking title needs
                // the loaded row count, so refreshCount sets it after the page arrives.
                switch (group.getCheckedButtonId()) {
                    case R.id.active_ptr_list_button: {
                        mEnumProductTrackingRecordFilter = EnumProductTrackingRecordFilter.OPENED;
                        displayDereferenceButtonState();
                        refreshData();
                        break;
                    }
                    case R.id.breaking_list_button: {
                        mEnumProductTrackingRecordFilter = EnumProductTrackingRecordFilter.BREAKING_REFERENCE;
                        refreshData();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Sets the button title for the current filter; the breaking title formats the adapter's item
     * count, which is the number of rows loaded so far rather than the filter total.
     */
    private void displayDereferenceButtonState() {
        if (mEnumProductTrackingRecordFilter.equals(EnumProductTrackingRecordFilter.OPENED)) {
            mDereferenceButtonTitle.setText(getString(R.string.dereferencement_button_title_opened));
        } else {
            mDereferenceButtonTitle.setText(String.format(getString(R.string.dereferencement_button_title_breaking), mAdapter.getItemCount()));
        }
    }

    /**
     * Parsing must come before initElementListAndElements, because the type record id is read from
     * the parsed parameter.
     */
    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // Retrieve parameters
        if (mControlViewBean.getJsonParam() != null) {
            String productSearchListInterpreterBean = mControlViewBean.getJsonParam();
            if (productSearchListInterpreterBean != null && !productSearchListInterpreterBean.isEmpty()) {
                ObjectMapper mapper = new ObjectMapper();
                // Lets Jackson map a single JSON value onto a list field of the parameter bean.
                mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                try {
                    mJsonParamData = mapper.readValue(productSearchListInterpreterBean, LSDereferencementJsonParamBean.class);
                } catch (IOException e) {
                    // A parse failure is only logged, so mJsonParamData stays null and the type
                    // record lookup that follows finds nothing.
                    mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - productSearchListInterpreterBean" + mControlViewBean.getJsonParam());
                }
            }

        }

        initElementListAndElements();
        // The ALL filter gives the active total that each response later stores, independent of
        // the filter shown.
        mCountTotalElementsActive = (int) ProductTrackingRecordDAO.getInstance().countOpenedLS(null, EnumProductTrackingType.LIBRE_SERVICE, mElementOfCtrlList, mTypeRecord, enumElementList, EnumProductTrackingRecordFilter.ALL);
        mTypeControl = TypeControlDAO.getInstance().findById(mControlViewBean.getTypeControl().getId());
        mOffset = 0L;
        mConditions = new QueryCondition();
        mConditions.setOffset(mOffset);
        mConditions.setLimit(Constants.LIMIT);
        mConditions.setSortByEditedDate(false);

        // A finished record cannot be changed, so its dereference button is hidden and gets no
        // click listener.
        if (!mRecordViewBean.isFinished()) {
            mDereferenceButton.setOnClickListener(mDereferenceButtonOnClickListener);
        } else {
            mDereferenceButton.setVisibility(View.GONE);
        }

    }

    /**
     * The adapter is created before the opened button is checked, because the check runs
     * refreshData, which loads nothing while mAdapter is null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupElementListAndDisplayList();
        mFilterGroup.check(R.id.active_ptr_list_button);
    }


    /**
     * Setup element list and display list.
     */
    protected void setupElementListAndDisplayList() {
        // Advances the offset by one page; refreshData, run by the filter check that follows, sets
        // it back to 0.
        mAdapter = createListAdapter();
        // Setup recycler view
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(mAdapter);
        }
        mOffset = mOffset + Constants.LIMIT;

    }

    @Override
    protected String getTitleFragment() {
        // The title is the translated name of the type control loaded in initOnActivityCreated.
        return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.NAME);
    }

    @Override
    protected String getSubtitleFragment() {
        // Returns the translated subtitle only when the type control is loaded and its trimmed
        // subtitle is not empty; otherwise null, so no subtitle is shown.
        if (mTypeControl != null && mControlViewBean.getTypeControl().getSubtitle() != null && !mTypeControl.getSubtitle().trim().isEmpty()) {
            return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.SUBTITLE);
        } else {
            return null;
        }
    }

    /**
     * Init list from argument method
     *
     * @throws PlatformException
     */
    private void initElementListAndElements() throws PlatformException {
        if (getArguments() != null) {
            try {
                if (mRecordViewBean != null) {
                    if (mJsonParamData != null && mJsonParamData.getTyperecordDereferenceLSBean() != null) {
                        mTypeRecord = TypeRecordDAO.getInstance().findById(mJsonParamData.getTyperecordDereferenceLSBean().getId());
                    }
                }
                if (mTypeRecord == null) {
                    throw new PlatformException(50, "TypeRecord with id '" + 0 + "' not found");
                }
                // Type controls of the CONTROL phase are sorted by position, so the first one
                // supplies the element list, its enum found by code, and its max value as
                // elementListDLV.
                if (mTypeRecord != null && !mTypeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.CONTROL, false).isEmpty()) {
                    if (mTypeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.CONTROL, false).get(0).getElementList() != null) {
                        TypeControl output = mTypeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.CONTROL, false).get(0);
                        enumElementList = EnumElementList.getEnumTypeFromCode(output.getElementList().getCode());
                        mElementOfCtrlList = output.getElementList();
                        elementListDLV = output.getMaxValue().intValue();
                    }
                }
            } catch (DatabaseException e) {
                throw new PlatformException(50, "TypeRecord with id '" + 0 + "' not found");
            } catch (PlatformException e) {
                mLogger.error("error while getting typerecord", e);
            }
        }
    }

    /**
     * method used to refresh count element total
     */
    public void refreshCount() {
        try {
            long countTotalElements = ProductTrackingRecordDAO.getInstance().countOpenedLS(null, EnumProductTrackingType.LIBRE_SERVICE, mElementOfCtrlList, mTypeRecord, enumElementList, mEnumProductTrackingRecordFilter);
            this.mCountTotalElements = countTotalElements;
            if (countTotalElements == 0) {
                mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            } else {
                mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
            }
            // Update the footer bar
            updateFooterBar();
            if (countTotalElements > 0) {
                mDereferenceButton.setVisibility(View.VISIBLE);
                displayDereferenceButtonState();
            } else {
                // INVISIBLE hides the button but keeps its space in the layout.
                mDereferenceButton.setVisibility(View.INVISIBLE);
            }

            // show delete icon only if there are responses for current criteria
            refreshControlResponseList();
        } catch (DatabaseException e) {
            mLogger.error("error while getting count of PTR whith new filters ", e);
        } catch (Exception e) {
            String message = "Error while retrieving control responses of elements " + e.toString();
            mLogger.error(getActivity(), message);
        }

    }

    /**
     * Rebuilds response state from the control's stored responses. Each response JSON is parsed,
     * and the one whose text equals the current filter's name supplies responsesListId and shows
     * the result layout. The ids of every response are summed into mCountTotalResponses. Example:
     * an OPENED response with 3 ids and a BREAKING_REFERENCE response with 2 ids, viewed under
     * OPENED, give responsesListId of size 3 and a footer next button that shows ( 5 ).
     */
    private void refreshControlResponseList() {
        this.responsesListId = new ArrayList<>();
        this.mCountTotalResponses = 0;

        // using mControlViewBean, get the list of responses
        if (mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {

            for (ControlResponseViewBean responseBean : mControlViewBean.getResponses()) {
                ProductTrackingDereferencementResponseBean listResponseBean = null;
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                try {
                    listResponseBean = mapper.readValue(responseBean.getJsonResponse(), ProductTrackingDereferencementResponseBean.class);
                } catch (IOException e) {
                    // A response that fails to parse is logged and skipped, so it adds nothing to
                    // the counts.
                    mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - productSearchListInterpreterBean" + responseBean.getJsonResponse());
                }
                if (listResponseBean != null) {
                    if (responseBean.getTextResponse().equals(mEnumProductTrackingRecordFilter.name())) {
                        this.responsesListId = listResponseBean.getProductTrackingIdsList();
                        showResultAndCancelButtons();
                    }
                    this.mCountTotalResponses += listResponseBean.getProductTrackingIdsList().size();
                    mCountTotalReferencesActive = listResponseBean.getCountTotalElementsActive();
                }
            }
        }
        // For a finished record the result text shows the selected ids of this filter over the
        // active total.
        if (mRecordViewBean.isFinished()) {
            if (mCountTotalReferencesActive != null) {
                TextView uc = mRootView.findViewById(R.id.dereference_result_button_title);
                uc.setText((Html.fromHtml(String.format(getString(R.string.dereferencement_step_finish_result), responsesListId.size(), mCountTotalReferencesActive))));
            }
        }

        // The adapter gets the selected ids and is redrawn in full.
        mAdapter.setResponsesIds(responsesListId);
        mAdapter.notifyDataSetChanged();
        // The footer is only touched while the activity exists and is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mCountTotalResponses > 0) {// display nb of responses only if there are responses
                mFooterBar.getGoNextButtonTitle().setText(getResources().getString(R.string.footer_button_next) + " ( " + mCountTotalResponses + " )");
            } else {
                mFooterBar.getGoNextButtonTitle().setText(getResources().getString(R.string.footer_button_next));
            }
        }
    }

    /**
     * Replaces the dereference button with the result layout. When the record is finished or
     * missing, the cancel button is hidden and the active total is the denominator. Otherwise
     * cancel is wired to delete the response, and the current filter's count is the denominator.
     */
    private void showResultAndCancelButtons() {
        mDereferenceButton.setVisibility(View.GONE);

        mRootView.findViewById(R.id.dereference_result_layout).setVisibility(View.VISIBLE);
        if (mRecordViewBean == null || mRecordViewBean.isFinished()) {
            // if finished
            mRootView.findViewById(R.id.dereference_result_button_cancel).setVisibility(View.GONE);
            if (mCountTotalReferencesActive != null) {
                TextView uc = mRootView.findViewById(R.id.dereference_result_button_title);
                uc.setText((Html.fromHtml(String.format(getString(R.string.dereferencement_step_finish_result), responsesListId.size(), mCountTotalReferencesActive))));
            }
        } else {
            // Add click listener on remove button
            mRootView.findViewById(R.id.dereference_result_button_cancel).setOnClickListener(mOnClearSearchCriteriaListener);

            // show the amount of search results
            TextView uc = mRootView.findViewById(R.id.dereference_result_button_title);
            uc.setText((Html.fromHtml(String.format(getString(R.string.dereferencement_step_finish_result), responsesListId.size(), mCountTotalElements))));
        }

    }

    /**
     * Restores the dereference button, hides the result layout and deletes the response stored for
     * the current filter.
     */
    private void removeControlResponsesForCriteria() {
        // Show search controls
        mDereferenceButton.setVisibility(View.VISIBLE);
        // hide list of results
        mRootView.findViewById(R.id.dereference_result_layout).setVisibility(View.GONE);

        deleteResponse(EnumTypeResponse.PRODUCT_TRACKING_DEREFERENCEMENT, mEnumProductTrackingRecordFilter.toString());

    }

    /**
     * Load more products.
     */

    @Override
    protected void loadElements() throws IllegalStateException {
        // The running task is cancelled first, so only one task adds rows at a time.
        if (mProductTrackingRecordLoadAsyncTask != null && !mProductTrackingRecordLoadAsyncTask.isCancelled()) {
            mProductTrackingRecordLoadAsyncTask.cancel(true);
        }
        // Display product records
        if (mOffset > 0 && mCountTotalElements > mOffset) {
            mSwipyRefreshLayout.setRefreshing(true);
            mLoadElements = false;
            mProductTrackingRecordLoadAsyncTask = new ProductTrackingDereferencementScrollAsyncTask(mOffset, null, mElementOfCtrlList, enumElementList, mTypeRecord, this.mAdapter, mEnumProductTrackingRecordFilter);
            mProductTrackingRecordLoadAsyncTask.setHandler(new ElementFragmentHandler(this));
            mProductTrackingRecordLoadAsyncTask.execute();
        } else {
            if (mSwipyRefreshLayout != null) {
                // The empty view is shown only when the filter has no records at all, not when
                // paging has just reached the end.
                if (this.mCountTotalElements == 0) {
                    noElementLoaded();
                }
                mSwipyRefreshLayout.setRefreshing(false);
                mSwipyRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Element fragment handler.
     */
    private static class ElementFragmentHandler extends Handler {

        private final WeakReference<DerefencementLSProductFragment> mFragment;

        /**
         * Instantiates a new Element fragment handler.
         *
         * @param fragment the fragment
         */
        public ElementFragmentHandler(DerefencementLSProductFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final DerefencementLSProductFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            // The task sends the next offset as a Long in obj; it is applied only when present.
            Long offsetPage = (Long) msg.obj;
            int nbElements = msg.arg1;
            if (offsetPage != null) {
                fragment.setOffset(offsetPage);
            }
            // Refresh list
            fragment.refreshElements(true);
            // After the rows are refreshed, the counts and the stored-response display are
            // recomputed.
            fragment.refreshCount();
        }
    }


    /**
     * No element loaded.
     */
    protected void noElementLoaded() {
        // The empty view is looked up before use, so the method works on a layout without it.
        if (mRootView.findViewById(R.id.empty_view) != null) {
            mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refresh data.
     */
    protected void refreshData() {
        mRootView.findViewById(R.id.dereference_result_layout).setVisibility(View.GONE);
        mOffset = 0L;
        mLoadElements = false;
        noMoreScroll = false;
        // clear the list
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            if (mProductTrackingRecordLoadAsyncTask != null && !mProductTrackingRecordLoadAsyncTask.isCancelled()) {
                mProductTrackingRecordLoadAsyncTask.cancel(true);
            }
            mProductTrackingRecordLoadAsyncTask = new ProductTrackingDereferencementScrollAsyncTask(mOffset, null, mElementOfCtrlList, enumElementList, mTypeRecord, this.mAdapter, mEnumProductTrackingRecordFilter);
            mProductTrackingRecordLoadAsyncTask.setHandler(new ElementFragmentHandler(this));
            mProductTrackingRecordLoadAsyncTask.execute();
        }
    }

    /**
     * Set the list of selected products.
     *
     * @param productRecordList the product record list
     */
    public void setListOfProductSelected(List<ProductTrackingRecord> productRecordList) {
        manageControlResponses(productRecordList);
    }

    /**
     * Builds one response for the current filter from the records' uuids and passes it to the
     * listener. Its JSON also holds the adapter's item count, the type record's name and id, and
     * the active total; its text value is the filter, which later matches the response to its
     * filter. Example: 3 records give a JSON list of 3 uuids. A null or empty list only clears
     * responseBeans, and the listener is not called.
     */
    private void manageControlResponses(List<ProductTrackingRecord> productRecordList) {
        responseBeans.clear();
        if (productRecordList != null && !productRecordList.isEmpty()) {
            List<String> productTrackingsIdsList = new ArrayList<>();
            for (ProductTrackingRecord productTrackingRecord : productRecordList) {
                productTrackingsIdsList.add(productTrackingRecord.getUuid());
            }
            Map<String, Object> responseValues = new HashMap<>();
            responseValues.put("RESPONSE_JSON", new ProductTrackingDereferencementResponseBean(mEnumProductTrackingRecordFilter, productTrackingsIdsList, mAdapter.getItemCount(), mTypeRecord.getName(), mTypeRecord.getId(), mCountTotalElementsActive).toJSON());
            responseValues.put("resp_string_value", mEnumProductTrackingRecordFilter.toString());
            ResponseBean responseBean = new ResponseBean(true, EnumTypeResponse.PRODUCT_TRACKING_DEREFERENCEMENT, responseValues);
            responseBeans.add(responseBean);
            mListener.onItemSelected(mControlViewBean, this, this.responseBeans);
        }
    }

    /**
     * Deletes the stored response of the given type and text, then tells the listener with null
     * responses. Only the first matching view bean is removed, and the loop stops right after,
     * because removing from the list during a for-each would fail on the next iteration. When no
     * responses remain, the control is reset to ONGOING with no end date or user and saved. A
     * PlatformException is only logged.
     */
    protected void deleteResponse(EnumTypeResponse type, String textResponse) {
        try {
            ControlResponse output = ControlResponseDAO.getInstance().findByControlAndTypeAndTextValue(mControlViewBean.getIdOnTablet(), type, textResponse).get(0);
            for (ControlResponseViewBean responseBean : mControlViewBean.getResponses()) {
                if (responseBean.getTextResponse() != null && responseBean.getTextResponse().equals(textResponse)) {
                    mControlViewBean.getResponses().remove(responseBean);
                    break;
                }
            }
            // Update control bean
            ControlHelper.deleteResponse(output, false);
            // Only an emptied control is reset; while another filter's response remains, the
            // control keeps its state.
            if (mControlViewBean.getResponses() != null && mControlViewBean.getResponses().isEmpty()) {
                mControlViewBean.setEndDate(null);
                ControlState state = ControlStateDAO.getInstance().findById(EnumControlState.ONGOING.getId());
                mControlViewBean.setState(state);
                mControlViewBean.setUser(null);
                ControlDAO.getInstance().createOrUpdate(mControlViewBean.create());
            }
            mListener.onItemSelected(mControlViewBean, this, null);
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "error during delete signature", e);
        }
    }

    /**
     * Selects only the rows loaded into the adapter so far, not every record the filter counts.
     */
    private void selectAllBreakingReferences() {
        List<ProductTrackingRecord> breakingreferenceList = this.mAdapter.getData();
        manageControlResponses(breakingreferenceList);

    }

    /**
     * The dialog gets the filter total and the element list context so it can offer records to
     * pick; the child fragment manager ties it to this fragment.
     */
    private void openDereferencementDialog() {
        FragmentManager fragmentManager = this.getChildFragmentManager();
        DereferenceProductTrackingDialog dialog = new DereferenceProductTrackingDialog(this, mCountTotalElements, elementListDLV, mElementOfCtrlList, enumElementList, mTypeRecord);
        dialog.setTitleResourceId(R.string.dereferencement_dialog_title_opened);
        dialog.show(fragmentManager, "ProductTrackingDialog");
    }

    /**
     * After the base footer refresh, the response list is rebuilt so the next button shows the
     * current response count.
     */
    @Override
    public void refreshFooter() throws PlatformException {
        super.refreshFooter();
        refreshControlResponseList();
    }

    private void updateFooterBar() {
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_dereferencement_product_tracking_control;
    }

    /**
     * Hide the result layout.
     *
     * @return always true
     */
    @Override
    protected boolean hideResultLayout() {
        // Always true, so the base class hides its result layout; this fragment manages its own
        // result view.
        return true;
    }

    @Override
    public void manageClicksButton() {

    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected void showMultiFormDialog(int i) {
    }

}
