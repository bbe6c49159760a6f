/*
 * Shows a searchable, paged list of elements for a control and lets the user pick one or add a new
 * one from the typed text. The factory arguments are read in initOnActivityCreated, which also
 * sets up the header, search bar, add-footer, row clicks and the shared QueryCondition. Text edits
 * go through onTextChanged or onTextCleared into refreshData, which puts the search label on
 * mConditions and reinitialises the adapter. Page loads run in LoadListViewBeansOnScrollAsyncTask
 * and come back through ElementListHandler, which appends beans and calls updateListData to show
 * or hide the footer. A footer click leads to addNewElement, which reuses a matching element,
 * creates one in place, or swaps in an add fragment, depending on the redirect argument.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.ElementListsAdapter;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.app.asynctask.LoadListViewBeansOnScrollAsyncTask;
import com.seltaren.eezytrace.app.asynctask.LoadTypeRecordsOnScrollAsyncTask;
import com.seltaren.eezytrace.app.helper.ElementHelper;
import com.seltaren.eezytrace.app.helper.PreControlHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.app.widget.CustomEditText;
import com.seltaren.eezytrace.app.widget.OnCustomEditTextChangeListener;
import com.seltaren.eezytrace.beans.jsonparam.ProductSearchListInterpreterBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchableElementFragment extends ElementListSinglePreRecordFragment implements OnCustomEditTextChangeListener {
    private static final String ARGUMENT_REDIRECT = "redirect";
    private static final String ARGUMENT_ALLOW_ADD_ELEMENT = "allow_add_element";
    private static final String ARGUMENT_HIDE_HEADERBAR = "hide_header";
    private static final String ARGUMENT_SORT_BY_USAGE_DATE = "sortByUsageDate";
    LoadTypeRecordsOnScrollAsyncTask asyncTask;
    TextView mFooterText;
    protected User mUser;
    protected CustomEditText searchEditText;
    protected String mTextSearch;
    ProductSearchListInterpreterBean mJsonParamData;
    /**
     * Tracks whether mFooterList is currently attached to the list view, so updateListData adds it
     * at most once and onTextCleared knows it was removed.
     */
    protected boolean footerIsVisible = false;
    protected View mFooterList;
    /**
     * Set only from the "hideSearchBar" argument, which only the second factory writes.
     */
    private boolean mHideSearchBar=false;
    /**
     * Defaults to true and is replaced either by the allow-add argument or, when that key is
     * absent, by the control's element list setting.
     */
    private boolean mAllowAddElement=true;
    protected   boolean mHideHeaderBar=false;
    /**
     * Once true, neither onTextCleared nor updateListData removes the footer, so the add row stays
     * visible whatever the search text.
     */
    private boolean mForceShowAddButton = false;
    private ElementListFragment.OnElementSelectedListener mOnElementClickListener;
    /**
     * Selects how addNewElement adds an unknown label: 0 creates it in place, 1 opens
     * AddNewElementFragment, 2 opens AddNewElement5DigitsFragment. It stays 0 when no redirect
     * argument was given, and any other value adds nothing.
     */
    private int mRedirectToPluValue;
    private static final String ARGUMENT_CODE_CLIENT_LENGTH_CONDITION = "code_client_length";

    /**
     * Upper bound on label length accepted by addNewElement; a 256-character label shows a warning
     * instead of being added.
     */
    private static final int MAX_CHAR_255 = 255;
    /**
     * Default constructor
     */
    public SearchableElementFragment() {
        // Starts with no preselected bean so updateListData reports no auto-selection until
        // setResult stores one.
        mElementViewBean = null;
    }

    /**
     * The code-length key is only put when a value is given, so initOnActivityCreated leaves
     * mCodeClientLengthCondition untouched otherwise. The header and search bar keys are not
     * written, so both stay visible.
     */
    public static SearchableElementFragment newInstance(final ControlViewBean controlViewBean, int redirectTo, Integer codeClientLength, boolean allowAddelement) {
        final SearchableElementFragment result = new SearchableElementFragment();
        // Controle
        final Bundle bundle = new Bundle();
        bundle.putParcelable("Control", controlViewBean);
        bundle.putInt(ARGUMENT_REDIRECT, redirectTo);
        if (codeClientLength != null) {
            bundle.putInt(ARGUMENT_CODE_CLIENT_LENGTH_CONDITION, codeClientLength);
        }
        bundle.putBoolean(ARGUMENT_ALLOW_ADD_ELEMENT, allowAddelement);
        result.setArguments(bundle);
        // Renvoi
        return result;
    }

    
    /**
     * Embedded variant: it always hides the header bar and writes no redirect key, so additions
     * are created in place (redirect 0). The search bar is hidden when showSearchBarStatus is
     * false.
     */
    public static SearchableElementFragment newInstance(final ControlViewBean controlViewBean, boolean showAllowAddNewElementButton, boolean showSearchBarStatus,boolean sortByUsageDate) {
        final SearchableElementFragment result = new SearchableElementFragment();
        // Controle
        final Bundle bundle = new Bundle();
        bundle.putParcelable("Control", controlViewBean);
        bundle.putBoolean(ARGUMENT_ALLOW_ADD_ELEMENT, showAllowAddNewElementButton);
        bundle.putBoolean("hideSearchBar", !showSearchBarStatus);
        bundle.putBoolean(ARGUMENT_HIDE_HEADERBAR, true);
        bundle.putBoolean(ARGUMENT_SORT_BY_USAGE_DATE, sortByUsageDate);
        result.setArguments(bundle);
        // Renvoi
        return result;
    }

    /**
     * @param onListClickListener the listener to set
     */
    public void setOnClickListener(final ElementListFragment.OnElementSelectedListener onListClickListener) {
        mOnElementClickListener = onListClickListener;

    }

    @Override
    protected  Integer getAnimationRefreshListId() {
        return R.id.swipyrefreshlayout;
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        searchEditText = (CustomEditText) mRootView.findViewById(R.id.searchEditText);
        final ImageView mCancel = (ImageView) mRootView.findViewById(R.id.cancel);
        // The cancel icon is tinted white; its click handler is removed later if the header is
        // hidden.
        mCancel.setColorFilter(this.getResources().getColor(R.color.eezyWhite));
        mCancel.setOnClickListener(mCancelClickListener);

        ((ImageView) mRootView.findViewById(R.id.clear_search)).setOnClickListener(mClearTextClickListener);

        mRootView.findViewById(R.id.searchViewLayout).setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.eezyWhite));

    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {

        super.initOnActivityCreated();
        if(getArguments() != null){
            // Bundle.get returns null for keys never put, so each field below keeps its default
            // unless the matching factory wrote that argument.
            if(getArguments().get(ARGUMENT_REDIRECT) != null){
                mRedirectToPluValue = getArguments().getInt(ARGUMENT_REDIRECT);
            }
            if(getArguments().get(ARGUMENT_CODE_CLIENT_LENGTH_CONDITION) != null){
                mCodeClientLengthCondition = getArguments().getInt(ARGUMENT_CODE_CLIENT_LENGTH_CONDITION);
            }
            if(getArguments().get(ARGUMENT_ALLOW_ADD_ELEMENT) != null){
                mAllowAddElement = getArguments().getBoolean(ARGUMENT_ALLOW_ADD_ELEMENT);
            }else{
                // With no allow-add argument, the control's element list decides; if the control
                // has no element list, adding stays allowed.
                if(mControlViewBean.getElementList() != null){
                    mAllowAddElement = mControlViewBean.getElementList().isAddElement();
                }
            }
            if(getArguments().get(ARGUMENT_HIDE_HEADERBAR) != null){
                mHideHeaderBar = getArguments().getBoolean(ARGUMENT_HIDE_HEADERBAR);
            }

            if(getArguments().get("hideSearchBar") != null){
                mHideSearchBar = getArguments().getBoolean("hideSearchBar");
            }

            if(getArguments().get(ARGUMENT_SORT_BY_USAGE_DATE) != null){
                mSortByUsageDate = getArguments().getBoolean(ARGUMENT_SORT_BY_USAGE_DATE);
            }
        }

        if (mControlViewBean.getJsonParam() != null) {
            final String jsonParam = mControlViewBean.getJsonParam();
            if (jsonParam != null && !jsonParam.isEmpty()) {

                // ACCEPT_SINGLE_VALUE_AS_ARRAY lets a single JSON value fill an array property. If
                // parsing fails, mJsonParamData stays null, and setResult then treats scanning as
                // not allowed.
                final ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                try {
                    mJsonParamData = mapper.readValue(jsonParam, ProductSearchListInterpreterBean.class);
                } catch (IOException e) {
                    mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - productSearchListInterpreterBean" + mControlViewBean.getJsonParam());
                }
            }

        }
        if(mHideHeaderBar){
            mRootView.findViewById(R.id.titleContent).setVisibility(View.GONE);
            // With the header hidden, the cancel icon also loses its listener, so it cannot fire
            // onSearchableElementCancel.
            mRootView.findViewById(R.id.cancel).setOnClickListener(null);
        }else {
            mRootView.findViewById(R.id.titleContent).setVisibility(View.VISIBLE);
        }
        if(mHideSearchBar){
            mRootView.findViewById(R.id.searchViewLayout).setVisibility(View.GONE);
        }

        if (mAllowAddElement) {
            // The footer is inflated only when adding is allowed; otherwise mFooterList and
            // mFooterText stay null, which is why later code checks them.
            mFooterList = this.getActivity().getLayoutInflater().inflate(R.layout.listitem_footer_elementlist, null);
            mFooterText = (TextView) mFooterList.findViewById(R.id.newElementName);
            mFooterList.setOnClickListener(mFooterClickListener);
            getListView().setStackFromBottom(false);
        }

        //force Footer showing
        if((mHideSearchBar && mAllowAddElement) || (mAllowAddElement)){
            mForceShowAddButton = true;
            getListView().addFooterView(mFooterList, null, false);
            mFooterText.setText(getString(R.string.add_element_title));
            footerIsVisible = true;
        }

        // Rows become clickable only when the helper allows this control's value to change;
        // otherwise tapping a row does nothing.
        if (PreControlHelper.checkIfControlCanChangeValue(mRecordViewBean, mTypeControl, mTypeRecord)){
            getListView().setOnItemClickListener(mEltListClickedHandler);
        }

        // A finished record gets a disabled field and no text watcher, so onTextChanged and
        // onTextCleared never run for it.
        if (mRecordViewBean != null && (mRecordViewBean.isFinished())) {
            searchEditText.setEnabled(false);
        } else {
            searchEditText.setTextWatcherListner(this);
        }
        // Builds the query shared by later loads: filters stay null when there is no mFilter,
        // paging starts at mOffset with page size Constants.LIMIT, and the code-length and
        // edited-date sort settings are only added when requested.
        mConditions = new QueryCondition();
        List<Filter> listFilters = null;
        if (mFilter != null) {
            listFilters = new ArrayList<>();
            listFilters.add(mFilter);
        }
        mConditions.setFilters(listFilters);
        mConditions.setOffset(mOffset);
        mConditions.setLimit(Constants.LIMIT);
        if(mCodeClientLengthCondition != null){
            mConditions.setCodeClientLength(mCodeClientLengthCondition);
        }

        if(mSortByUsageDate){
            mConditions.setSortByEditedDate(true);
        }
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancelling an unfinished task stops it from working on after the fragment is destroyed.
        if (asyncTask != null && (asyncTask.getStatus() != AsyncTask.Status.FINISHED))
            asyncTask.cancel(true);
    }


    @Override
    protected EezyTraceSingleAdapter createListAdapter() throws PlatformException {
        // The adapter wraps the same mListViewBeans list that addLoadedElementViewBeans fills,
        // together with the record view bean.
        return new ElementListsAdapter(getActivity(), R.layout.listitem_elementlist, mListViewBeans, mRecordViewBean, null, false);}



    @Override
    public EezyTraceSingleAdapter<AbstractViewAuditedDataComponentBean> getListAdapter() {
        return (EezyTraceSingleAdapter) mAdapter;
    }
    @Override
    protected void startAsyncTaskToLoadElements() throws IllegalStateException {
            // The task receives the current offset, search text, filter and code-length condition.
            // Its result is posted to an ElementListHandler that holds this fragment weakly.
            final LoadListViewBeansOnScrollAsyncTask asyncTask = new LoadListViewBeansOnScrollAsyncTask(mTypeControl, mOffset, mTextSearch, mFilter, mCodeClientLengthCondition);
        asyncTask.setSortByDate(mSortByUsageDate);
        asyncTask.setHandler(new ElementListHandler(this));
        asyncTask.execute();
    }

    @Override
    public void onTextChanged(final String newText) {
        // A reload is needed only when the normalised text differs from the last search. For
        // example, if the previous search was "abc" and the new text normalises to "abc" again,
        // nothing reloads, but the footer label is still updated.
        boolean resetOffset = false;
        final String searchText = ElementHelper.simplifyAndTrimString(newText);
        if ((mTextSearch == null || !mTextSearch.equals(searchText))) {
            resetOffset = true;
        }
        mTextSearch = searchText;
        // Any text change makes the clear button visible again; onTextCleared hides it.
        mRootView.findViewById(R.id.clear_search).setVisibility(View.VISIBLE);

        if (mFooterText != null)
            mFooterText.setText(getString(R.string.add_this_product));

        if (resetOffset) {
            refreshData();
        }
    }

    private void refreshData() {
        try {
            // The label is set before reinitAdapter so the reloaded list is filtered by the
            // current text, or left unfiltered when onTextCleared has set it to null.
            mConditions.setLabel(mTextSearch);
            reinitAdapter();

        } catch (PlatformException e) {
            mLogger.error("error while setting edited date", e);
        }
    }

    @Override
    public void onTextCleared() {
        mRootView.findViewById(R.id.clear_search).setVisibility(View.GONE);

        // On clear, the footer is dropped only when it is not forced; a forced footer stays and
        // gets the generic add title back.
        if (mFooterList != null && !mForceShowAddButton) {
            getListView().removeFooterView(mFooterList);
            footerIsVisible = false;
        } else {

            if (mFooterText != null)
                mFooterText.setText(getString(R.string.add_element_title));
        }

        mTextSearch = null;
        refreshData();
    }


    @Override
    protected void noElementLoaded() {
        // An empty load result runs the same footer and empty-view logic as a normal load, after
        // hiding the progress bar.
        mProgressBar.setVisibility(View.GONE);
        updateListData();
    }

    private void updateListData() {
        // Hide the footer when there is nothing new to add, otherwise make sure it is shown
        if(!mForceShowAddButton && (mTextSearch == null
                    || mTextSearch.isEmpty() ||
                    ((ElementListsAdapter) getListAdapter()).containsElement(mTextSearch))) {

                // This branch applies when the footer is not forced and there is nothing new to
                // add: the search is empty, or the adapter already holds that label. For example,
                // searching "milk" with a "milk" row loaded hides the footer. isAdded guards
                // list-view access once the fragment is detached. An empty result list then shows
                // empty_view.
                if (mFooterList != null && !mForceShowAddButton && isAdded()) {
                    getListView().removeFooterView(mFooterList);
                }
                footerIsVisible = false;
                if ((mListViewBeans == null
                        || mListViewBeans.isEmpty())) {
                    mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                }

        }else {
                // Otherwise the footer is attached once, selectable this time, and the empty view
                // is hidden because the add row takes its place.
                if (!footerIsVisible) {
                    if (mFooterList != null) {
                        if (isAdded()) {
                            getListView().addFooterView(mFooterList, null, true);
                        }
                        footerIsVisible = true;
                        mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
                    }
                }
        }
        // Runs after every load: if setResult has stored a bean, the listener is told it was
        // auto-selected.
        if (mElementViewBean != null && mOnElementClickListener != null) {
            mOnElementClickListener.onElementAutoSelected(mElementViewBean);
        }

    }
    protected final View.OnClickListener mFooterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Footer taps are ignored while the record is finished or being finalised.
            if (!mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
                final String searchText = ElementHelper.simplifyAndTrimString(searchEditText.getText().toString());
                // With an empty field and a listener set, the listener handles the add request.
                // Otherwise addNewElement runs with the normalised text, and it does nothing if
                // that text is empty.
                if(mOnElementClickListener != null && searchEditText.getText().length() <= 0){
                    mOnElementClickListener.onAddElementSelected(searchText);
                }else{
                    addNewElement(searchText);
                }
            }
        }
    };

    protected final AdapterView.OnItemClickListener mEltListClickedHandler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Control value (element changed)
            if (position < ((ElementListsAdapter) mAdapter).getCount()) {
                // Element
                final AbstractViewAuditedDataComponentBean elt = ((ElementListsAdapter) mAdapter).getItem(position);
                ((ElementListsAdapter) mAdapter).setSelectedPosition(position);
                // Only positions below the adapter count are handled, so taps on the footer row
                // past the data rows are ignored. The adapter's selected position and the list's
                // checked state are kept in step.
                getListView().setItemChecked(position, true);
                /*
                 * Hide keyboard
                 */
                hideKeyboard();

                // Interface for validation
                if (mOnElementClickListener != null) {
                    // The listener receives the chosen bean with true; without a listener the
                    // click is only logged.
                    mOnElementClickListener.onElementSelected(elt, true);
                } else {
                    mLogger.error(getActivity(), "You need to define an item  click listener for this control");
                }
            }
        }
    };
    /**
     * Handler receiving DB informations
     */
    protected static class ElementListHandler extends Handler {
        private final WeakReference<SearchableElementFragment> mFragment;

        /**
         * Constructor
         */
        public ElementListHandler(SearchableElementFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        /**
         * Handle some messages
         */
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // The handler holds the fragment weakly so a finished load does not keep a destroyed
            // fragment alive; the message is dropped once it has been collected.
            SearchableElementFragment frag = mFragment.get();
            if (frag == null) {
                return;
            }
            // msg.obj carries the loaded beans and msg.arg2 the offset for the next request. The
            // offset and loaded flag are stored, then the beans appended, so updateListData sees
            // the new list contents.
            @SuppressWarnings("unchecked")
            final List<AbstractViewAuditedDataComponentBean> listDBBeans = (List<AbstractViewAuditedDataComponentBean>) msg.obj;
            // Store the offset value for next request
            frag.setOffset(Long.valueOf(msg.arg2));
            // Elements are now loaded
            frag.setLoadElements(true);
            // Add elements
            frag.addLoadedElementViewBeans(listDBBeans);
            //hide/show footer layout
            frag.updateListData();
        }
    }

    ;
    private final View.OnClickListener mClearTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (searchEditText != null) {
                searchEditText.setText("");
            }
        }
    };

    private final View.OnClickListener mCancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            hideKeyboard();
            // Only a ProcessusActivity host is told about the cancel; other hosts just get the
            // keyboard hidden.
            if (getActivity() instanceof ProcessusActivity) {
                ((ProcessusActivity) getActivity()).onSearchableElementCancel();
            }
        }
    };



    /**
     * An empty label is ignored. The label is first looked up among the control's elements; a
     * lookup error is logged and the label is treated as new.
     */
    public void addNewElement(final String searchText) {
        if(!searchText.isEmpty()){
            boolean elementExist = false;
            AbstractAuditedDataComponentEntity entityElt  = null;
            try {
                entityElt = getElementsFromLabel(searchText);
                elementExist = entityElt != null;
            } catch (PlatformException e) {
                mLogger.debug(getActivity(),"error checking if element exists  " + e.toString());
            }
            if(elementExist){

                // A label that already exists is not created again; it goes through
                // addElementWithSection instead.
                addElementWithSection(entityElt, searchText);

            }else{

                hideKeyboard();
                if (searchText.length() <= MAX_CHAR_255) {
                    // For redirect 0 the adapter selection is cleared first, so no old row stays
                    // highlighted next to the new element. A DatabaseException from creation is
                    // reported as already existing.
                    if (mRedirectToPluValue == 0) {
                        try {
                            mAdapter.setSelectedPosition(-1);

                            final AbstractViewAuditedDataComponentBean addedElement = TypeControlHelper.createNewElement(mTypeControl, searchText, mFilter);
                            if (mOnElementClickListener != null) {
                                mOnElementClickListener.onElementSelected(addedElement, true);
                            }else{
                                Toast.makeText(getActivity(),"The product is not an ELEMENT", Toast.LENGTH_LONG).show();

                            }
                        } catch (DatabaseException dbe) {
                            Toast.makeText(getActivity(), R.string.search_element_already_exist, Toast.LENGTH_LONG).show();
                        }
                    } else if (mRedirectToPluValue == 1) {
                        // commitAllowingStateLoss lets the replacement go through even if the
                        // activity state has already been saved. The form receives the control,
                        // filter and typed label.
                        this.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_nav_fragment_container, AddNewElementFragment.newInstance(mControlViewBean, mFilter, searchText), "navigation_fragment").commitAllowingStateLoss();
                    }
                    else if (mRedirectToPluValue == 2) {
                        //Enable fragment asking for 5-digit product
                        this.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_nav_fragment_container, AddNewElement5DigitsFragment.newInstance(mControlViewBean, mFilter, searchText), "navigation_fragment").commitAllowingStateLoss();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.add_element_error_too_much_char_warning_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void addElementWithSection(AbstractAuditedDataComponentEntity entityElt, final String label) {
        try {

            // The found entity is cast to Element. A false result means no section was created and
            // is reported as already existing; true builds a fresh view bean from the label and
            // hands it to the listener.
            boolean createElementSection =  ElementHelper.createElementSection((Element) entityElt);

            if(!createElementSection){
                Toast.makeText(getActivity(), R.string.search_element_already_exist, Toast.LENGTH_LONG).show();
            }
            else {
                final AbstractViewAuditedDataComponentBean addedElement = TypeControlHelper.createNewElement(mTypeControl, label, mFilter);
                if (mOnElementClickListener != null) {
                    mOnElementClickListener.onElementSelected(addedElement, true);
                }
            }
        } catch (DatabaseException e) {
            Toast.makeText(getActivity(), R.string.search_element_already_exist, Toast.LENGTH_LONG).show();

        }
    }

    protected AbstractAuditedDataComponentEntity getElementsFromLabel(final String searchText) throws PlatformException {
       // The lookup is scoped to the element list of the current type control.
       return ElementHelper.findElementByLabel(searchText,mTypeControl.getElementList());
    }

    @Override
    protected String getSubtitleFragment() {
        return null;
    }

    @Override
    protected boolean showFooterBar() {
        return false;
    }

    protected void hideKeyboard() {
        if (searchEditText != null) {
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    @Override
    protected void setResult(AbstractViewAuditedDataComponentBean result) {
        // The label goes to the activity's result text only when scanning is not allowed, or when
        // no JSON parameters were parsed. The bean is stored either way and is later passed to
        // onElementAutoSelected by updateListData.
        if(mJsonParamData == null || !mJsonParamData.isAllowScan()) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(result.getLabel(), true);
            }
        }

        mElementViewBean = result;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_search_element;
    }

    @Override
    protected String getTitleFragment() {
        return null;
    }

    @Override
    protected boolean isInsideFragment() {
        // Tied to the header flag, so instances from the second factory always report that they
        // sit inside another fragment.
        return this.mHideHeaderBar;

    }

}
