/*
 * Fragment that adds a text search bar, a filter dialog and an "add element" list footer to the
 * multi-tab element list of a control. initOnActivityCreated builds the shared mConditions
 * (filter, offset, limit, code length) once, and every later query reuses and changes that one
 * object. Each search text change goes through refreshData, which recounts and reloads the first
 * page and then adds or removes the footer. A footer click leads to addNewElement, which either
 * links an element already found by label into the section or creates, saves and selects a new one
 * of the matching type. The filter dialog is dismissed in onStop and reopened in onResume when it
 * was showing.
 */
package com.seltaren.eezytrace.app.fragment.control.control;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.ElementListsMultipleAdapter;
import com.seltaren.eezytrace.app.asynctask.LoadTypeRecordsOnScrollAsyncTask;
import com.seltaren.eezytrace.app.dialog.ElementListMultiFilterDialog;
import com.seltaren.eezytrace.app.helper.ElementHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.app.widget.CustomEditText;
import com.seltaren.eezytrace.app.widget.OnCustomEditTextChangeListener;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.FeedstockDetailledViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.MealsDetailledViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.ResidualDetailledViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.ThingDetailledViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementViewBean;

import java.util.ArrayList;
import java.util.List;

public class SearchableElementInControlFragment extends ElementListMultiTabControlFragment implements OnCustomEditTextChangeListener, ElementListMultiFilterDialog.FilterListSelectedListener{

    /**
     * Footer row offering to add the typed text; only inflated when mAllowAddElement is set, so it
     * stays null otherwise and every use checks it.
     */
    protected View mFooterList;
    protected String mTextSearch;
    TextView mFooterText;
    /**
     * Tracks whether mFooterList is attached to the list, so refreshData adds it at most once.
     */
    protected boolean footerIsVisible = false;
    /**
     * Cancelled in onDestroy when still running.
     */
    LoadTypeRecordsOnScrollAsyncTask asyncTask;
    protected User mUser;
    ElementListMultiFilterDialog mFilterDialog;
    /**
     * Set in onStop when the filter dialog was on screen, consumed by onResume to show it again.
     */
    private boolean mReopenFilterDialog = false;
    /**
     * True when the search bar is hidden and adding is allowed; the footer then stays attached and
     * refreshData and onTextCleared never remove it.
     */
    private boolean mForceShowAddButton = false;

    //Search searchbar
    protected CustomEditText searchEditText;
    
    @Override
    protected Integer getAnimationRefreshListId(){
    	return R.id.swipyrefreshlayout;
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        // The clear button empties the search field and detaches the footer.
        searchEditText = (CustomEditText)mRootView.findViewById(R.id.searchEditText);
        mRootView.findViewById(R.id.searchViewLayout).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.eezyWhite));
        ImageView clear = (ImageView)mRootView.findViewById(R.id.clear_search);
        clear.setOnClickListener(mClearTextClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the filter dialog that onStop dismissed, resetting the flag first so it opens
        // once.
        if(mReopenFilterDialog){
            mReopenFilterDialog = false;
            openFilterDialog();
        }
    }
    
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_search_element_in_control;
    }
    
    @Override
    protected void initOnActivityCreated() throws PlatformException {
        super.initOnActivityCreated();
        mRootView.findViewById(R.id.searchViewLayout).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.eezyWhite));
        // Footer layout depends on small mode; its text is then adjusted by the control format.
        if (mAllowAddElement) {
            if(mDisplaySmallMode){
                mFooterList = getActivity().getLayoutInflater().inflate(R.layout.listitem_footer_numeric_elementlist, null);
            }else {
                mFooterList = getActivity().getLayoutInflater().inflate(R.layout.listitem_footer_elementlist, null);
            }
            mFooterText = (TextView)mFooterList.findViewById(R.id.newElementName);
            displayFooterText();

            mFooterList.setOnClickListener(mFooterClickListener);
            getListView().setStackFromBottom(false);
        }
        // With the search bar hidden no text change can ever show the footer, so it is attached
        // here for good.
        if(mHideSearchBar && mAllowAddElement) {
        	mForceShowAddButton = true;
        	getListView().addFooterView(mFooterList);
            footerIsVisible = true;
        }

        mConditions = new QueryCondition();

        // Element responses already recorded for this control decide whether the user must first
        // pick a filter.
        List<ControlResponse> list = ControlResponseDAO.getInstance().findByControlAndType(mControlViewBean.getIdOnTablet(), EnumTypeResponse.ELEMENT);

        // The dialog is forced only for an unfinished record whose filter list holds at least two
        // filters and that has no element responses yet; e.g. two filters and no responses hide
        // the list until onFilterSelected shows it.
        if(!mRecordViewBean.isFinished() && mTypeControl.getFilterList() != null  && mTypeControl.getFilterList().getFilters() != null 
        		&& mTypeControl.getFilterList().getFilters().size() > 1 && (list == null || list.isEmpty())){
            getListView().setVisibility(View.INVISIBLE);
            openFilterDialog();
        }else {
            // A record that already has element responses reuses the filter of the first response.
            // As in the check above, getFilters() is null-checked here.
            if (mTypeControl.getFilterList() != null  && mTypeControl.getFilterList().getFilters() != null && mTypeControl.getFilterList().getFilters().size() > 0 && list != null && !list.isEmpty()) {
            	mFilter = list.get(0).getFilter();
            }

            // A null mFilter leaves the condition's filter list null rather than empty.
            List<Filter> filters = null;
            if (mFilter != null) {
                filters = new ArrayList<>();
                filters.add(mFilter);
            }
            mConditions.setFilters(filters);
            mConditions.setOffset(mOffset);
            mConditions.setLimit(Constants.LIMIT);
        }
        
        // Applied in both branches, so the code length restriction holds even while waiting for
        // the filter dialog.
        if(mCodeClientLengthCondition != null ){
        	mConditions.setCodeClientLength(mCodeClientLengthCondition);
        }

        // A finished record gets a disabled search field with no watcher, so it can never trigger
        // a reload.
        if(searchEditText != null) {
            if (mRecordViewBean != null && !mRecordViewBean.isFinished()) {
                searchEditText.setTextWatcherListner(this);
            }else{
                searchEditText.setEnabled(false);
            }
        }

        // Padding is added only in normal mode, to replace the space of the hidden search bar.
        if(mHideSearchBar){
            mRootView.findViewById(R.id.searchViewLayout).setVisibility(View.GONE);
            if(!mDisplaySmallMode){
            	addPaddingToListView();
            }
        }
    }

    private void openFilterDialog(){
        mFilterDialog = new ElementListMultiFilterDialog(mTypeControl, false, this);
        mFilterDialog.show(this.getChildFragmentManager(), "ElementListMultiFilterDialog");
    }

    /***
     * Adds padding to the top of the listview
     */
    public void addPaddingToListView(){
        // Converts 10 dp to pixels: at density 2.0 this gives 20 px, and at 1.5 it gives 15 px,
        // since the cast truncates.
        int dpValue = 10; // margin in dips
        float d = this.getResources().getDisplayMetrics().density;
        int pixel = (int)(dpValue * d);
        mRootView.findViewById(R.id.search_view_container).setPadding(0,pixel,0,0);
    }

    protected void displayFooterText() {
        TextView footerText = (TextView)mFooterList.findViewById(R.id.newElementName);
        // Only NUMERIC_UNITE_ELEMENT changes the footer label; other formats keep the layout's
        // text.
        switch (mControlViewBean.getFormat()) {
            case NUMERIC_UNITE_ELEMENT:
                footerText.setText(getString(R.string.add_unit));
                break;
        }
    }
    
    protected final View.OnClickListener mFooterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ignored while the record is finished or being finalized. The label is simplified the
            // same way as search text, and a registered listener takes over creation.
            if(!mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
                String label = ElementHelper.simplifyAndTrimString(searchEditText.getText().toString());
                if(mOnElementClickListener == null){
                    addNewElement(label);
                }else {
                    mOnElementClickListener.onAddElementSelected(label);
                }
            }
        }
    };

    @Override
    protected Long getCountTotalElements() throws PlatformException {
        // A null label counts every element matching the current filters, with no text
        // restriction.
        return countListObjects(null);
    }

    @Override
    protected boolean showFooterBar(){
        return mShowFooterBar;
    }

    @Override
    public void onStop() {
        super.onStop();
        // isAdded tells whether the dialog was showing, so onResume can bring it back after this
        // dismissal.
        if(mFilterDialog != null){
            mReopenFilterDialog = mFilterDialog.isAdded();
            mFilterDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the task only while it is still pending or running.
        if(asyncTask != null && asyncTask.getStatus() != LoadTypeRecordsOnScrollAsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
    }

    protected boolean canHadObject() {
        return TypeControlHelper.canHadElementSearch(mTypeControl);
    }

    protected long countListObjects(String textSearched) throws PlatformException {
        // Writes the label into the shared mConditions, so the next list fetch uses the same label
        // unless it sets its own.
        mConditions.setLabel(textSearched);
        return TypeControlHelper.getCountListElements(mTypeControl, null, mConditions);
    }

    // LISTENERS SUR LE SEARCH
    @Override
    public void onTextChanged(String textSearched) {
        // The simplified text drives queries, but the footer label switches for any non-empty raw
        // text.
        mTextSearch = ElementHelper.simplifyAndTrimString(textSearched);
        mRootView.findViewById(R.id.clear_search).setVisibility(View.VISIBLE);
        if(mFooterText != null && textSearched.length() > 0) {
            mFooterText.setText(getString(R.string.add_this_product));
        }
        refreshData();
    }

    
    @Override
    public void onTextCleared() {
        mRootView.findViewById(R.id.clear_search).setVisibility(View.GONE);
        // Unless the footer is forced, clearing the text detaches it; a forced footer only gets
        // its default label back.
        if( mFooterList != null && !mForceShowAddButton){
            getListView().removeFooterView(mFooterList);
            footerIsVisible = false;
        }else if(mFooterText != null){
            mFooterText.setText(getString(R.string.add_element_title));
        }
        mTextSearch = null;
        refreshData();
    }

    /**
     * Sets the label on mConditions like countListObjects, then fetches one page of view beans
     * using the current offset and limit.
     */
    protected List<? extends AbstractViewAuditedDataComponentBean> getListOffsetLimitFilter(String labelSearched) throws PlatformException{
        mConditions.setLabel(labelSearched);
        return TypeControlHelper.getListElementViewBeansOffsetLimitFilter(mTypeControl, null, mConditions);
    }

    private void refreshData() {
        // Every new search starts at the first page: offset 0 loads rows 0 to LIMIT-1, then the
        // offset moves to LIMIT for the next load.
        mOffset = 0L;
        mConditions.setOffset(mOffset);
        try {
            mCountTotalElements = countListObjects(mTextSearch);
            mListViewBeans = (List<AbstractViewAuditedDataComponentBean>) getListOffsetLimitFilter(mTextSearch);
            mOffset += Constants.LIMIT;
            // The adapter is refilled from scratch, and setSelectedItem reapplies the selection to
            // the new rows.
            mAdapter.clear();
            mAdapter.addAll(mListViewBeans);
            setSelectedItem();
            mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            UIHelper.getListViewSize(getListView());
            // The footer is hidden when not forced and the text is empty or the adapter already
            // holds an element with that text; e.g. typing a label absent from the list attaches
            // the footer.
            if(!mForceShowAddButton && (mTextSearch == null || mTextSearch.isEmpty() || ((ElementListsMultipleAdapter) getListAdapter()).containsElement(mTextSearch))) {
                if(mFooterList != null && !mForceShowAddButton) {
                    getListView().removeFooterView(mFooterList);
                }

                // The empty view is shown only on this branch, when the search returned no rows.
                if (mListViewBeans == null || (mListViewBeans != null && mListViewBeans.isEmpty())) {
                    mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                } 
                footerIsVisible = false;
            } else if (!footerIsVisible && mFooterList != null) {
                // Attached as a selectable footer, and the empty view stays hidden so the footer
                // is the only visible choice.
                getListView().addFooterView(mFooterList, null, true);
                footerIsVisible = true;
                mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
            }
        } catch (PlatformException e) {
            // A failed count or fetch is only logged; whatever part of the list was already
            // replaced stays on screen.
            mLogger.error("error while setting edited date", e);
        }
    }
    
    
    public void addNewElement(String labelElement){
        // An empty label does nothing.
        if (!labelElement.isEmpty()) {
            AbstractAuditedDataComponentEntity elmt = null;
            boolean elmtExists = false;
            try {
                // Looks the label up in the control's element list; a lookup error is logged and
                // treated as "not found", which leads to creation.
                elmt = getElementsFromLabel(labelElement);
                if(elmt != null){
                    elmtExists = true;
                }
            } catch (PlatformException e) {
                mLogger.debug(getActivity(), "error checking if element exists  " + e.toString());
            }
            // An existing element is linked into this section; a database error while doing so is
            // reported as "already exists".
            if (elmtExists) {
                try {
                    checkIfELementIsAlreadyInThisSection(elmt);
                } catch (DatabaseException e2) {
                    Toast.makeText(getActivity(), R.string.search_element_already_exist, Toast.LENGTH_LONG).show();
                }
            } else {
                // New label: the footer is marked selected, the keyboard closed and the search
                // field shows the label before the element is created.
                mFooterList.setSelected(true);
                hideKeyboard();
                try {
                    if(!mHideSearchBar) {
                        searchEditText.setText(labelElement);
                    }
                    // The bean type picks which entity is saved; the saved entity is wrapped in a
                    // new bean of the same type and selected. Any other type is only logged.
                    AbstractViewAuditedDataComponentBean bean= TypeControlHelper.createNewElement(mTypeControl, labelElement, mFilter);
                    if (bean instanceof ElementViewBean) {
                        addElementAndSelectItem(new ElementViewBean(ElementHelper.saveElement((Element) bean.create())));
                    }else if (bean instanceof MealsDetailledViewBean) {
                        addElementAndSelectItem(new MealsDetailledViewBean(ElementHelper.saveMeals((Meals) bean.create())));
                    }else if (bean instanceof FeedstockDetailledViewBean) {
                        addElementAndSelectItem(new FeedstockDetailledViewBean(ElementHelper.saveFeedstock((Feedstock) bean.create())));
                    }else if (bean instanceof ResidualDetailledViewBean) {
                        addElementAndSelectItem(new ResidualDetailledViewBean(ElementHelper.saveResidual((Residual) bean.create())));
                    }else if (bean instanceof ThingDetailledViewBean) {
                        addElementAndSelectItem(new ThingDetailledViewBean(ElementHelper.saveThing((Thing) bean.create())));
                    }else
                    {
                        mLogger.debug(getActivity(), "ERROR - FORMAT NON GERE " + bean.toString());
                    }
                } catch (DatabaseException e) {
                    mLogger.debug(getActivity(), "error creating control element " + e.toString());
                }
            }
        }
    }
    
    /**
     * Each create*Section helper returns false when the entity is already in the section. In that
     * case only a toast is shown; otherwise a bean is built from the label and selected.
     */
    private void checkIfELementIsAlreadyInThisSection(AbstractAuditedDataComponentEntity element) throws DatabaseException {
        // Si il est deja dans la section, on affiche un toast qui dit qu'il
        // existe deja
        if (element instanceof Element) {
            // on verifie si l'element est present dans la section
            if (!ElementHelper.createElementSection((Element) element)) {
                Toast.makeText(getActivity(), R.string.search_element_already_exist, Toast.LENGTH_LONG).show();
            }else {
                addElementAndSelectItem(TypeControlHelper.createNewElement(mTypeControl, element.getLabel(), mFilter));
            }
        }else if (element instanceof Meals) {
            // on verifie si l'element est present dans la section
            if (!ElementHelper.createMealSection((Meals) element)) {
                Toast.makeText(getActivity(), R.string.search_element_already_exist, Toast.LENGTH_LONG).show();
            }else {
                addElementAndSelectItem(TypeControlHelper.createNewElement(mTypeControl, element.getLabel(), mFilter));
            }
        }else if (element instanceof Feedstock) {
            // on verifie si l'element est present dans la section
            if (!ElementHelper.createFeedstockSection((Feedstock) element)) {
                Toast.makeText(getActivity(), R.string.search_element_already_exist, Toast.LENGTH_LONG).show();
            }else {
                addElementAndSelectItem(TypeControlHelper.createNewElement(mTypeControl, element.getLabel(), mFilter));
            }
        }else if (element instanceof Residual) {
            // on verifie si l'element est present dans la section
            if (!ElementHelper.createResidualSection((Residual) element)) {
                Toast.makeText(getActivity(), R.string.search_element_already_exist, Toast.LENGTH_LONG).show();
            }else {
                addElementAndSelectItem(TypeControlHelper.createNewElement(mTypeControl, element.getLabel(), mFilter));
            }
        }else if (element instanceof Thing) {
            if (!ElementHelper.createThingSection((Thing) element)) {
                Toast.makeText(getActivity(), R.string.search_element_already_exist, Toast.LENGTH_LONG).show();
            }else {
                addElementAndSelectItem(TypeControlHelper.createNewElement(mTypeControl, element.getLabel(), mFilter));
            }
        }
    }
    
    /**
     * Single-choice mode drops the previous selection before adding this bean. The control is
     * updated before the selection is shown and before the listener is told.
     */
    private void addElementAndSelectItem(AbstractViewAuditedDataComponentBean elementViewBean) {
    	mAdapter.add(elementViewBean);
        if(!this.allowMultiChoice){
            mSelectedElementViewBeans.clear();
            mAdapter.clearSelectedElements();
        }
        this.mSelectedElementViewBeans.add(elementViewBean);
        updateControl(elementViewBean, true);
        setSelectedItem();
        if(mOnElementClickListener != null) {
            mOnElementClickListener.onElementSelected(elementViewBean, true);
        }
    }

    /**
     * Resolves a label against the control's element list; returns null when nothing matches.
     */
    protected AbstractAuditedDataComponentEntity getElementsFromLabel(String labelElement) throws PlatformException{
        return ElementHelper.findElementByLabel(labelElement, mTypeControl.getElementList());
    }

    private final View.OnClickListener mClearTextClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Setting empty text may reach onTextCleared through the field's listener; the footer
            // is also detached directly here.
            if(searchEditText != null) {
                searchEditText.setText("");
            }
            if(mFooterList != null) {
                getListView().removeFooterView(mFooterList);
            }

        }
    };
    
    protected void hideKeyboard(){
        if(searchEditText != null) {
            InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    /**
     * Resets the search by emptying the field.
     */
    public void refreshList() {
        searchEditText.setText("");
    }

	@Override
	public void onNoFitlerSelected() {
		//Nothing to do
		
	}

	@Override
	public void onFilterSelected(Filter filter) {
		// Rebuilds the filter part of mConditions; refreshData then resets the offset to 0 before
		// loading.
		getListView().setVisibility(View.VISIBLE);
        List<Filter> filters = null;
        if (filter != null) {
            filters = new ArrayList<>();
            filters.add(filter);
        }
        mConditions.setFilters(filters);
        mConditions.setOffset(mOffset);
        mConditions.setLimit(Constants.LIMIT);
        mFilter = filter;
        
        refreshData();
		
	}

    @Override
	public void refreshFooter() throws PlatformException {
		super.refreshFooter();
		// Reloads the element responses after the parent refresh, so later checks see responses
		// added meanwhile.
		mControlResponses = ControlResponseDAO.getInstance().findByControlAndType(mControlViewBean.getIdOnTablet(), EnumTypeResponse.ELEMENT);
	}
}
