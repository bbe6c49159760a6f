/*
 * Lists product trackings so the user can pick, one row at a time, the open tracking that each
 * should be closed against, inside a multi-record control. Typed search text is simplified, stored
 * in mTextSearch and followed by refreshData, and onResume pre-fills the search with the current
 * meal's client code or label. A tapped row opens a ProductTrackingDialogNewFragment, and its
 * answer comes back through onReturnValue. That method updates mElementRecordMap and
 * mElementProductTrackingRecordMap, calls manageResponsesOfElements and hands responseBeans to
 * mListener. The footer counts rows linked to a record, and a finished record disables both the
 * search and the dialog.
 */
package com.seltaren.eezytrace.app.fragment.multi;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.holder.IViewHolderListener;
import com.seltaren.eezytrace.app.fragment.dialog.ProductTrackingDialogNewFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.ElementHelper;
import com.seltaren.eezytrace.app.widget.CustomEditText;
import com.seltaren.eezytrace.app.widget.OnCustomEditTextChangeListener;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MultiProductTrackingToCloseFragment extends AbstractMultiProductTrackingFragment implements ProductTrackingDialogNewFragment.DialogFragmentListener, OnCustomEditTextChangeListener {
    final private static Logger mLogger = Logger.getLogger(MultiProductTrackingToCloseFragment.class);
    /**
     * Text for searching.
     **/
    protected String mTextSearch;
    /**
     * Modal.
     */
    private ProductTrackingDialogNewFragment multiDialogFragment;

    @Override
    protected boolean hideResultLayout() {
        return true;
    }

    @Override
    protected void removeLoadingView() {
        //Nothing
    }

    @Override
    protected IViewHolderListener getListener() {
        return null;
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);

        mSearchEditText = (CustomEditText) mRootView.findViewById(R.id.searchEditText);
        View searchViewLayout = mRootView.findViewById(R.id.searchViewLayout);
        searchViewLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.eezyWhite));
        ImageView clearSearch = (ImageView) mRootView.findViewById(R.id.clear_search);
        clearSearch.setOnClickListener(mClearTextClickListener);

        // When the record is already finished the search box is disabled and this fragment is
        // never registered as its text listener, so onTextChanged and onTextCleared cannot fire.
        if(mRecordViewBean != null && mRecordViewBean.isFinished()){
            mSearchEditText.setEnabled(false);
        }else{
            mSearchEditText.setTextWatcherListner(this);
        }

    }

    /**
     * The adapter is created before initRecordMap runs and attached afterwards. The recycler view
     * is null-checked because findViewById may have found none in the layout.
     */
    @Override
    protected void initOnActivityCreated() throws PlatformException {
        super.initOnActivityCreated();
        mAdapter = createListAdapter();
        initRecordMap();
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onTextChanged(String text) {
        // The text is stored only after simplifyAndTrimString. The clear icon is shown whatever
        // the simplified result is, and refreshData is then called with the new filter in place.
        mTextSearch = ElementHelper.simplifyAndTrimString(text);
        mRootView.findViewById(R.id.clear_search).setVisibility(View.VISIBLE);
        refreshData();
    }

    @Override
    public void onTextCleared() {
        // The filter is reset to null, not to an empty string, and the clear icon is hidden before
        // the refresh.
        mRootView.findViewById(R.id.clear_search).setVisibility(View.GONE);
        mTextSearch = null;
        refreshData();
    }

    @Override
    protected void refreshControlResponseList() throws PlatformException {
        // The list is reloaded only when the control has an idOnTablet; otherwise the previous
        // mControlResponseList is kept.
        if(mControlViewBean != null && mControlViewBean.getIdOnTablet() != null) {
            mControlResponseList = getControlResponseList();
        }
    }

    @Override
    protected void noElementLoaded() {
        if(mRootView.findViewById(R.id.empty_view) != null){
            mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected List<ControlResponseViewBean> getControlResponseList() throws DatabaseException {
        // Only the current control's responses of TEXT type are returned.
        return ControlHelper.findResponseFromControWithTypeResponse(mControlViewBean, EnumTypeResponse.TEXT);
    }

    @Override
    protected void createControlResponseFromMultiData(ProductTrackingRecord productTrackingRecord, ProductTrackingRecord productTrackingClosed, RecordViewBean record, BarCode barCode, boolean exist) throws PlatformException {
        // The record's control with the CLOSE_PRODUCT_TRACKING format is looked up. A bean is
        // built only when that control has at least one response and its TEXT response is
        // non-null.
        ControlViewBean controlFormat = getControlFromAvailableFormat(record);

        if (controlFormat != null && controlFormat.getResponses() != null && controlFormat.getResponses().size() > 0) {
            String state = (String) ControlHelper.getResponse(controlFormat, EnumTypeResponse.TEXT);

            if(state != null) {
                addControlResponseForThisElement(productTrackingRecord, productTrackingClosed, record, state);
            }
        }
    }

    /**
     * Get the control of the record having the close product tracking format
     * @param record {@link RecordViewBean} record to use
     * @return ControlViewBean
     */
    private ControlViewBean getControlFromAvailableFormat(RecordViewBean record) throws PlatformException {
        return ControlHelper.getControlFormat(record, EnumFormat.CLOSE_PRODUCT_TRACKING);
    }

    /**
     * Create a controlResponse for this element
     *
     */
    private void addControlResponseForThisElement(ProductTrackingRecord productTrackingRecord, ProductTrackingRecord productTrackingClosed, RecordViewBean recordViewBean, String state) {
        // responseBeans is replaced rather than appended to, so it ends with one bean for this
        // element. That bean maps child_record to the record, PRODUCT_TRACKING_STATE to the state
        // and RESPONSE_JSON to a JSON string such as {"PRODUCT_TRACKING_OPEN": uuidA,
        // "PRODUCT_TRACKING_CLOSE": uuidB}. A null open tracking leaves responseBeans untouched.
        if (productTrackingRecord != null) {
            // empty list
            responseBeans = new ArrayList<ResponseBean>();
            Map<String, Object> response = new HashMap<>();
            response.put("child_record", recordViewBean);
            if (state != null) {
                response.put("PRODUCT_TRACKING_STATE", state);
            }
            Map<Object, Object> jsonObject = new HashMap<>();
            jsonObject.put("PRODUCT_TRACKING_OPEN", productTrackingRecord.getUuid());
            jsonObject.put("PRODUCT_TRACKING_CLOSE", productTrackingClosed.getUuid());
            response.put("RESPONSE_JSON", new JSONObject(jsonObject).toString());
            ResponseBean responseBean = new ResponseBean(true, EnumTypeResponse.TEXT, response);
            responseBeans.add(responseBean);
        }
    }

    @Override
    protected ControlResponseViewBean findControlResponseWithRecord(RecordViewBean record) {
        // Linear scan that returns the first response whose linked record has the same idOnTablet
        // as the given record, or null when none matches. Responses without a linked record are
        // skipped.
        for (ControlResponseViewBean controlResponse : mControlResponseList) {
            if (controlResponse.getRecordResponse() != null && controlResponse.getRecordResponse().getIdOnTablet().equals(record.getIdOnTablet())) {
                return controlResponse;
            }
        }
        return null;
    }

    @Override
    protected void showMultiFormDialog(int pos) {
        // Nothing opens for a finished record or for a position with no item. The dialog receives
        // the row element and the record and open tracking mapped to it, either of which may be
        // null. It also gets the id of the controllable type record. record_is_finished is always
        // false here, because finished records never reach this branch.
        if (!mRecordViewBean.isFinished()) {
            if (mAdapter != null && mAdapter.getItem(pos) != null) {
                multiDialogFragment = new ProductTrackingDialogNewFragment();

                Bundle arguments = new Bundle();
                arguments.putSerializable("FragmentElement",
                        mAdapter.getItem(pos));
                arguments.putSerializable("RecordID", mElementRecordMap.get(mAdapter.getItem(pos)));
                arguments.putSerializable("INTENT_PRODUCT_TRACKING_CLOSED", mElementProductTrackingRecordMap.get(mAdapter.getItem(pos)));
                arguments.putLong("ingredient_child_record", mTypeControl.getTypeRecordControllable().getId());
                arguments.putBoolean("record_is_finished", mRecordViewBean.isFinished());
                multiDialogFragment.setArguments(arguments);

                multiDialogFragment.show(getChildFragmentManager(), "ProductTrackingDialog");
            }
        }
    }

    @Override
    public void refreshCount() {
        try {
            // The total counts every opened tracking in the session section and ignores
            // mTextSearch; a total of zero shows the empty view.
            mCountTotalElements = ProductTrackingDAO.getInstance().countAllOpened(SessionApplication.getInstance().getSection());
            if (mCountTotalElements == 0) {
                mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            }
            // Responses, footer and the InitRecordsData task are refreshed only when mOffset
            // equals Constants.LIMIT and the adapter holds items. The task runs on the serial
            // executor, so it waits behind other AsyncTasks queued there.
            if (mOffset == Constants.LIMIT && mAdapter.getItemCount() > 0) {
                refreshControlResponseList();
                updateFooterBar();
                initRecordAsyncTask = new InitRecordsData();
                initRecordAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        } catch (DatabaseException dbEx) {
            mLogger.error("error while getting count of PTR whith new filters ", dbEx);
        } catch (Exception ex) {
            mLogger.error(getActivity(), "Error while retrieving control responses of elements " + ex.toString());
        }
    }

    /**
     * Empties the search field; the null check covers a click that arrives before the field is
     * bound.
     */
    private final View.OnClickListener mClearTextClickListener = view -> {
            if (mSearchEditText != null) {
                mSearchEditText.setText("");
            }
    };

    @Override
    public void onResume() {
        // The meal's client code takes priority over its label as the search text. If the meal has
        // neither, the search field keeps its text, and refreshData still runs before
        // super.onResume.
        if(SessionApplication.getInstance().getCurrentMeals() != null) {
            String text = null;
            if (SessionApplication.getInstance().getCurrentMeals().getCodeClient() != null) {
                text = SessionApplication.getInstance().getCurrentMeals().getCodeClient();
            }
            if (text == null && SessionApplication.getInstance().getCurrentMeals().getLabel() != null) {
                text = SessionApplication.getInstance().getCurrentMeals().getLabel();
            }
            if (text != null) {
                mSearchEditText.setText(text);
            }
        }
        refreshData();
        super.onResume();
    }

    @Override
    public void onReturnValue(ProductTrackingRecord pTR, RecordViewBean recordViewBean, ProductTrackingRecord openProductTracking) {
        // isItemClicked is cleared even when the dialog returns no tracking.
        isItemClicked = false;
        if(pTR != null) {
            // A row is linked to the record only when an open tracking was chosen; otherwise it
            // maps to null, which updateFooterBar does not count.
            if(mElementRecordMap != null && openProductTracking != null) {
                mElementRecordMap.put(pTR, recordViewBean);
            } else {
                mElementRecordMap.put(pTR, null);
            }
            if(mElementProductTrackingRecordMap != null){
                mElementProductTrackingRecordMap.put(pTR, openProductTracking);
            }

            // manageResponsesOfElements runs before the listener is called, so the listener
            // receives whatever that call left in responseBeans.
            manageResponsesOfElements(pTR, recordViewBean, openProductTracking, null, false);

            mAdapter.setRecordMap(mElementRecordMap);
            mAdapter.notifyDataSetChanged();

            if (mListener != null) {
                mListener.onItemSelected(mControlViewBean, MultiProductTrackingToCloseFragment.this, responseBeans);
            }

        }
    }

    @Override
    protected void updateFooterBar() {
        // Counts keys whose mapped record is non-null. For example, three entries with one null
        // value give the footer_button_terminate text followed by "( 2 )". With a count of zero
        // the title is left as it was.
        if(mElementRecordMap.size() > 0) {
            int count = 0;
            for (ProductTrackingRecord e : mElementRecordMap.keySet()) {
                if (mElementRecordMap.get(e) != null) {
                    count++;
                }
            }

            if (count > 0) {
                mFooterBar.getGoNextButtonTitle().setText(getResources().getString(R.string.footer_button_terminate) + " ( " + count + " )");
                mFooterBar.getGoNextButtonTitle().setTextAppearance(getActivity(), R.style.EezyTraceTheme_Footer_ActionButtonText);
            }
        }
    }

    @Override
    public void refreshFooter() throws PlatformException {
        // A PlatformException from super.refreshFooter propagates, while one from the footer
        // update or the response reload is only logged. The footer is updated before the response
        // list is reloaded.
        super.refreshFooter();
        try {
            updateFooterBar();
            refreshControlResponseList();
        } catch (PlatformException ex) {
            mLogger.error(getActivity(), "Error while refreshing control responses of ingredients " + ex.toString());
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_product_tracking;
    }

    @Override
    protected int getLayoutResourceItem() {
        return R.layout.listitem_product_tracking;
    }

}
