/*
 * Shows a searchable list of LIBRE_SERVICE product tracking records, read through
 * ProductTrackingRecordDAO with the element list, type record and enumElementList as filters. Each
 * change in the search field resets paging, recounts the matches and loads the first page again,
 * which replaces what the adapter holds. Tapping an active row hands that record to a parent
 * ProductInterpreterFragment and then clears the selection. Other code calls refreshAdapter and
 * updateAdapter to keep the rows in step with record changes, and hideSearchBar, setTyeControl and
 * setElementListDLV before the views are built.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.producttracking;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.app.asynctask.LoadTypeRecordsOnScrollAsyncTask;
import com.seltaren.eezytrace.app.fragment.EezyTraceRecordMainFragment;
import com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter.ProductInterpreterFragment;
import com.seltaren.eezytrace.app.helper.ElementHelper;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordFilter;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.productTracking.EnumProductTrackingType;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchableProductFragment extends ProductListSingleFragment {

    private EditText searchEditText;
    private List<Profile> mProfiles;
    /**
     * Read only in initOnActivityCreated, so hideSearchBar has to be called before that step to
     * hide the search field.
     */
    private boolean mHideSearchBar;

    public static SearchableProductFragment newInstance() {
        return new SearchableProductFragment();
    }

    /**
     * Null while the field is empty, otherwise the simplified, trimmed text. It is the label
     * filter for both the count and the page query.
     */
    private String mTextSearch;
    private LoadTypeRecordsOnScrollAsyncTask asyncTask;
    /**
     * Given to ProductListAdapter when createListAdapter builds it, so setElementListDLV must come
     * before the adapter is created.
     */
    private Integer elementListDLV;
    private NewProductTrackingDialog.RefreshListListner listner;

    protected User mUser;

    @Override
    protected Integer getAnimationRefreshListId() {
        return R.id.swipyrefreshlayout;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_search_element;
    }

    @Override
    protected void initOnCreateView() {
        searchEditText = mRootView.findViewById(R.id.searchEditText);
        // The watcher reloads the list on every character typed or deleted, including the change
        // made by the clear button.
        searchEditText.addTextChangedListener(searchEditTextListener);
        mRootView.findViewById(R.id.searchViewLayout).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_corners_white));
        ((ImageView) mRootView.findViewById(R.id.clear_search)).setOnClickListener(mClearTextClickListener);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        super.initOnActivityCreated();

        mRootView.findViewById(R.id.titleContent).setVisibility(View.GONE);
        mRootView.findViewById(R.id.cancel).setOnClickListener(null);

        mRootView.findViewById(R.id.searchViewLayout).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.eezyWhite));

        // When the main record fragment is present under this tag, its two result layouts are
        // hidden while this list is shown.
        if (getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment") != null && getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment") instanceof EezyTraceRecordMainFragment) {
            ((EezyTraceRecordMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment")).getTextResultLayout().setVisibility(View.GONE);
            ((EezyTraceRecordMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment")).getTextResultLayoutForAudioText().setVisibility(View.GONE);
        }

        manageClicksButton();

        // A new QueryCondition is built on each call. Its label is filled in later by
        // countListObjects whenever a count runs.
        mConditions = new QueryCondition();
        List<String> listIds = mFilter != null ? new ArrayList<String>() : null;
        if (listIds != null) {
            listIds.add(String.valueOf(mFilter.getId()));
        }

        mConditions.setElementList(elementList);
        // Takes mOffset as it stands at this moment, so paging starts wherever the offset
        // currently is.
        mConditions.setOffset(mOffset);
        mConditions.setLimit(Constants.LIMIT);

        TextView textView = mRootView.findViewById(R.id.titleListProducts);
        if (enumElementList != null) {
            // The code suffix is read from mTypeControl, so when enumElementList is set,
            // setTyeControl must already have been called.
            textView.setText(getString(R.string.searchable_product_list_title) + mTypeControl.getElementList().getCode());
        }

        // The field is also made non-focusable, so no keyboard or typing can reach it while it is
        // hidden.
        if (mHideSearchBar) {
            mRootView.findViewById(R.id.searchViewLayout).setVisibility(View.GONE);
            searchEditText.clearFocus();
            searchEditText.setFocusable(false);
        }

    }

    @Override
    public void manageClicksButton() {
        // Rows can be tapped only while the current record is neither finished nor being
        // finalized. Otherwise the listener is removed and taps do nothing.
        if (mRecordViewBean != null && !mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
            getListView().setOnItemClickListener(mEltListClickedHandler);

        } else {
            getListView().setOnItemClickListener(null);

        }
    }

    @Override
    protected boolean hideResultLayout() {
        return true;
    }

    @Override
    protected boolean showFooterBar() {
        return false;
    }


    @Override
    protected String getTitleFragment() {
        return null;
    }

    @Override
    protected String getSubtitleFragment() {
        return null;
    }

    @Override
    protected Long getCountTotalElements() throws PlatformException {
        // The total here uses no label filter, so it counts every matching opened record.
        return countListObjects(null);
    }

    private final View.OnClickListener mClearTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (searchEditText != null) {
                // Setting empty text fires onTextChanged, which hides the clear button and reloads
                // the unfiltered list.
                searchEditText.setText("");
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancel the background load if it is still running
        if (asyncTask != null) {
            if (asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                // Passing true allows the running task to be interrupted, not just flagged as
                // cancelled.
                asyncTask.cancel(true);
            }
        }

    }


    private final TextWatcher searchEditTextListener = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // We reset offset when type a character
            mOffset = (long) 0;

            if (searchEditText.getText().length() == 0) {
                mRootView.findViewById(R.id.clear_search).setVisibility(View.GONE);
                mTextSearch = null;

            } else {
                mTextSearch = ElementHelper.simplifyAndTrimString(searchEditText.getText().toString());
                mRootView.findViewById(R.id.clear_search).setVisibility(View.VISIBLE);

            }


            try {
                // The count and the page share the same label. countListObjects also stores that
                // label in mConditions.
                mCountTotalElements = countListObjects(mTextSearch);
                mListElements = (List<ProductTrackingRecord>) getListOffsetLimitFilter(mTextSearch);

                // The offset moves past this page so a later scroll load goes on from where this
                // one stopped.
                mOffset += Constants.LIMIT;
                if (mListElements == null || mListElements.isEmpty()) {
                    // With no results, the list is cleared and the empty view shown if a filter is
                    // active or the adapter is already empty. With no filter and rows still
                    // present, those rows stay. For example, if clearing the field brings back
                    // nothing, the previous rows remain visible.
                    if (mTextSearch != null || ((EezyTraceSingleAdapter) mAdapter).getCount() <= 0) {
                        ((EezyTraceSingleAdapter) mAdapter).clear();
                        ((EezyTraceSingleAdapter) mAdapter).notifyDataSetChanged();
                        mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    } else {
                        mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
                    }
                } else {
                    ((EezyTraceSingleAdapter) mAdapter).clear();
                    ((EezyTraceSingleAdapter) mAdapter).addAll(mListElements);
                    ((EezyTraceSingleAdapter) mAdapter).notifyDataSetChanged();
                    mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
                }
            } catch (PlatformException e) {
                // On a failed query the adapter and empty view keep their previous state.
                mLogger.error("error while setting edited date", e);
            }
        }


    };


    private long countListObjects(String unitLabel) throws DatabaseException {
        mConditions.setLabel(unitLabel);
        // Counts only records with the OPENED filter, scoped the same way as the page query.
        return ProductTrackingRecordDAO.getInstance().countOpenedLS(unitLabel, EnumProductTrackingType.LIBRE_SERVICE, elementList, mTypeRecord, enumElementList, EnumProductTrackingRecordFilter.OPENED);
    }


    @Override
    protected EezyTraceSingleAdapter createListAdapter() {

        // Filled only once: a one-element list holding the session profile, or null when there is
        // no profile.
        if (mProfiles == null) {
            Profile profile = SessionApplication.getInstance().getProfile();
            mProfiles = profile != null ? Collections.singletonList(profile) : null;
        }


        // The adapter wraps mListElements and receives the elementListDLV value set earlier.
        return new ProductListAdapter<ProductTrackingRecord>(getActivity(), R.layout.listitem_productlist, mListElements, null, elementListDLV);


    }

    @Override
    protected void noElementLoaded() {
        // With nothing loaded, only the progress bar is hidden. The empty view is left to the
        // search handler.
        mProgressBar.setVisibility(View.GONE);
    }

    private List<? extends ProductTrackingRecord> getListOffsetLimitFilter(String unitLabelFilter) throws PlatformException {
        // Returns up to Constants.LOAD_LIMIT rows starting at mOffset, for the given label or all
        // labels when it is null.
        return ProductTrackingRecordDAO.getInstance().findOpenedOffsetLimit(unitLabelFilter, EnumProductTrackingType.LIBRE_SERVICE, elementList, mTypeRecord, enumElementList, mOffset, Constants.LOAD_LIMIT);
    }


    private final AdapterView.OnItemClickListener mEltListClickedHandler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowid) {

            ProductTrackingRecord productTrackingRecord = (ProductTrackingRecord) ((EezyTraceSingleAdapter) mAdapter).getItem(position);

            // Only active records can be selected
            if (productTrackingRecord.isActive()) {
                // A failure while marking the selection is swallowed, so the record is still
                // handed on below.
                try {
                    ((EezyTraceSingleAdapter) mAdapter).setSelectedPosition(position);
                } catch (Exception e) {
                    // ignore
                }

                hideKeyboard();

                // The record is forwarded only when the parent is a ProductInterpreterFragment.
                // Under any other parent the tap only hides the keyboard.
                if (getParentFragment() != null && getParentFragment() instanceof ProductInterpreterFragment) {
                    ((ProductInterpreterFragment) getParentFragment()).onItemListClicked(productTrackingRecord);
                }
                // The selection is cleared right after the hand-off, so no row stays highlighted.
                unselectedElement();
            }

        }
    };


    private void hideKeyboard() {
        if (searchEditText != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the search field's window token, so the keyboard is hidden even when the field
            // is not focused.
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }

    }


    public void refreshAdapter(ProductTrackingRecord productTrackingRecord) {
        // Only records that have a tablet id and are no longer active are removed. The removal
        // relies on the adapter matching the given object.
        if (productTrackingRecord.getIdOnTablet() != null && !productTrackingRecord.isActive()) {
            ((EezyTraceSingleAdapter) mAdapter).remove(productTrackingRecord);
            mAdapter.notifyDataSetChanged();
        }
    }


    public void setTyeControl(TypeControl typeControl) {
        this.mTypeControl = typeControl;
    }

    public void setElementListDLV(Integer idDlv) {
        this.elementListDLV = idDlv;
    }

    public void unselectedElement() {
        // A position of -1 means that no row is selected.
        mAdapter.setSelectedPosition(-1);
    }

    public void updateAdapter(ProductTrackingRecord productTrackingRecord, List<ProductTrackingRecord> listProductTrackingRecord) {
        // Every listed record is dropped first. The given record is then appended if it is active,
        // or removed if it is not. For example, if an inactive record leaves zero rows, the empty
        // view is shown.
        for (ProductTrackingRecord productTrackingRecordToRemove : listProductTrackingRecord) {
            ((EezyTraceSingleAdapter) mAdapter).remove(productTrackingRecordToRemove);
        }
        if (productTrackingRecord.isActive()) {
            ((EezyTraceSingleAdapter) mAdapter).add(productTrackingRecord);
            mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
        } else {
            ((EezyTraceSingleAdapter) mAdapter).remove(productTrackingRecord);
            if (mAdapter.getCount() == 0) {
                mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            }
        }


        // A single notify after all the removals and additions redraws the list once.
        mAdapter.notifyDataSetChanged();
    }

    public void setListener(NewProductTrackingDialog.RefreshListListner listner) {
        this.listner = listner;
    }


    public void hideSearchBar() {
        // Only sets the flag. It takes effect when initOnActivityCreated runs.
        mHideSearchBar = true;
    }
}
