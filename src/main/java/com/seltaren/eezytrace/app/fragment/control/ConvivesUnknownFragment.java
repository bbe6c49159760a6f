/*
 * Lists unknown guests for a control record and lets the user search, filter, select, add and
 * deactivate them. Search text is trimmed and set as the query label before the adapter is
 * reloaded; when the text is not empty and the loaded list has no match, a footer row is added
 * that opens a dialog for a new guest. Institution and attendance filters resolve their element
 * list relations into mPreSaisiesConvives, which both the count query and the async load task
 * read. A filter whose element has no relations sets a flag that makes reinitAdapter skip loading
 * and show the empty view. Selection changes go through updateControl and setResult.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.os.AsyncTask;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.utils.EezyTraceActivity;
import com.seltaren.eezytrace.app.adapter.ConvivesAdapter;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceMultipleAdapter;
import com.seltaren.eezytrace.app.asynctask.LoadConvivesOnScrollAsyncTask;
import com.seltaren.eezytrace.app.dialog.AddUnknownConviveDialog;
import com.seltaren.eezytrace.app.dialog.ConviveFilterDialog;
import com.seltaren.eezytrace.app.dialog.RemoveConviveUnknownDialog;
import com.seltaren.eezytrace.app.fragment.control.preRecord.ElementListFragment;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.app.widget.ConviveFilterBarLayout;
import com.seltaren.eezytrace.app.widget.CustomEditText;
import com.seltaren.eezytrace.app.widget.OnCustomEditTextChangeListener;
import com.seltaren.eezytrace.beans.convive.ConviveBean;
import com.seltaren.eezytrace.common.enums.EnumAttendanceState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListRelationDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementListRelation;
import com.seltaren.eezytrace.models.element.ElementRelation;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementWithElementListViewBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives filter-bar removals through IChangeFilter and search-box edits through
 * OnCustomEditTextChangeListener.
 */
public class ConvivesUnknownFragment extends ConvivesFragment
    implements ConviveFilterBarLayout.IChangeFilter, OnCustomEditTextChangeListener {

    private static final Logger mLogger = Logger.getLogger(ConvivesUnknownFragment.class);

    private ConviveFilterBarLayout mConviveFilterBarLayout;

    /**
     * Read by displayFooterListAddConvive so the footer view is not added a second time while it
     * is already shown.
     */
    private boolean isFooterVisible = false; // Variable to check if the footer is displayed

    /**
     * Set only when the chosen institution has UNKNOWN_INSTITUTION_GUEST relations; it is a key of
     * mPreSaisiesConvives and one of the criteria in getAttendanceObjects.
     */
    private Element mInstitutionElementSelected;

    /**
     * Set only when the chosen attendance has UNKNOWN_ATTENDANCE_GUEST relations; it is used the
     * same way as the institution element.
     */
    private Element mAttendanceElementSelected;

    /**
     * When true, reinitAdapter skips loading, clears the list and shows the empty text, because
     * the chosen institution has no relations.
     */
    private boolean listWithFilterInstitutionIsEmpty;

    /**
     * Same role as the institution flag, for the attendance filter.
     */
    private boolean listWithFilterAttendanceIsEmpty;

    /**
     * Refers to the same list object as mSelectedElementViewBeans, captured after a load while
     * neither filter element is set; select-all builds its result on top of it.
     */
    private List<ConviveBean> mSelectedElementsBeforeFilter;

    private CustomEditText mSearchEditText;

    //region Listeners
    private View.OnClickListener mFilterButtonClickListener = view -> {
        FragmentManager fm = getFragmentManager();
        // The dialog receives this fragment as its constructor argument.
        ConviveFilterDialog conviveFilterDialog = new ConviveFilterDialog(this);
        conviveFilterDialog.show(fm, "ConviveFilterDialog");
    };

    private View.OnClickListener mSelectAllButtonClickListener = view-> {
        // Each click flips the state, so one button both selects and clears every visible row.
        allSelectButtonSelected = !allSelectButtonSelected;
        if (mSelectedElementViewBeans != null) {
            mSelectedElementViewBeans.clear();
        }

        if(allSelectButtonSelected) {
            mAdapter.selectAllPositions();
            ((ImageView) mRootView.findViewById(R.id.selectAllButtonImg)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_uncheck_all));
        } else {
            mAdapter.clearSelectedElements();
            ((ImageView) mRootView.findViewById(R.id.selectAllButtonImg)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_select_all));
        }

        // The selection is read back from the adapter after selectAllPositions or
        // clearSelectedElements has updated it.
        mSelectedElementViewBeans = ((EezyTraceMultipleAdapter<ConviveBean>) mAdapter).getSelectedElementViewBeans();

        // The result starts from the unfiltered selection so that selections outside the current
        // filtered view are kept. Example: before-filter {A} and visible rows {B, C} give {A, B,
        // C} when turning on, and {A} when turning off, with B and C removed.
        List<ConviveBean> attendancesToSave = new ArrayList<>();
        if (mSelectedElementsBeforeFilter != null) {
            attendancesToSave.addAll(mSelectedElementsBeforeFilter);
        }

        for (Object elementListViewBean : ((EezyTraceMultipleAdapter<ConviveBean>) mAdapter).getData()) {
            if (allSelectButtonSelected && !attendancesToSave.contains(elementListViewBean)) {
                attendancesToSave.add((ConviveBean) elementListViewBean);
            } else if (!allSelectButtonSelected && attendancesToSave.contains(elementListViewBean)) {
                attendancesToSave.remove(elementListViewBean);
            }

            // Each visible row's control state is updated, whether or not it changed the result
            // list.
            updateControl((ConviveBean) elementListViewBean, allSelectButtonSelected);
        }

        // Méthode factorisée pour envoyer le résultat
        setResult(attendancesToSave);
    };

    protected final View.OnClickListener mFooterClickListener = view -> {

        HashMap<String, Object > extrasDatas = new HashMap<>();

        // The current trimmed search text is stored in the session map under this key before the
        // add dialog opens.
        extrasDatas.put("CODE_CONVIVE_FIRSTNAME", mSearchText);

        SessionApplication.getInstance().setUnknownGuestData(extrasDatas);

        FragmentManager fm = ((EezyTraceActivity) getActivity()).getSupportFragmentManager();
        AddUnknownConviveDialog dialog = new AddUnknownConviveDialog(this);
        dialog.show(fm, "AddUnknownConviveDialog");
    };

    private View.OnClickListener mClearTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden before the text is emptied.
            UIHelper.hideKeyboard(getActivity(), mSearchEditText);
            if(mSearchEditText != null) mSearchEditText.setText("");

            // Delete the footer
            getListView().removeFooterView(mFooterListAddConvive);
        }
    };

    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The bean comes from the adapter by row position; a null bean opens no dialog.
            ConviveBean conviveViewBean = (ConviveBean) mAdapter.getItem(position);

            if (conviveViewBean != null) {
                RemoveConviveUnknownDialog removeConviveUnknownDialog = new RemoveConviveUnknownDialog();
                removeConviveUnknownDialog.setTextInfo(getString(R.string.remove_unknown_guest_content, conviveViewBean.getName()));
                removeConviveUnknownDialog.setListener(new EezyDialog.EezyDialogListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        // Confirming soft-deletes the guest: the element is marked inactive and
                        // updated, then saved.
                        Element convive = conviveViewBean.getConvive();
                        // Désactivation du convive
                        convive.setActive(false);
                        convive.setUpdated(true);
                        try {
                            ElementDAO.getInstance().createOrUpdate(convive);
                        } catch (DatabaseException e) {
                            // A save failure is only logged; the row is still removed from the
                            // list below.
                            mLogger.error("Error during desactive convive element.", e);
                        }

                        // Mise à jour de la liste et sélection
                        if (mSelectedElementViewBeans.contains(conviveViewBean)) {
                            ((EezyTraceMultipleAdapter<ConviveBean>) mAdapter).toggleSelected(conviveViewBean);
                            mSelectedElementViewBeans = mAdapter.getSelectedElementViewBeans();
                            updateControl(conviveViewBean, false);

                            // Méthode factorisée pour envoyer le résultat
                            setResult(mSelectedElementViewBeans);
                        }
                        ((EezyTraceMultipleAdapter<ConviveBean>) mAdapter).remove(conviveViewBean);

                        removeConviveUnknownDialog.dismiss(); // Fermer le dialogue
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                        removeConviveUnknownDialog.dismiss();
                    }

                    @Override
                    public void onNeutralButtonClicked() {
                    }
                });

                removeConviveUnknownDialog.show(getFragmentManager(), "RemoveUnknownConviveDialog");
                // Both branches return false, so the list is told the long click was not consumed.
                return false;
            }

            return false;
        }
    };

    //endregion

    //region Forms objects
    private View mFooterListAddConvive;
    //endregion

    @Override
    protected void initOnCreateView() throws PlatformException {
        // The parent runs first so that mRootView is inflated before the views below are looked
        // up.
        super.initOnCreateView();

        mConviveFilterBarLayout = mRootView.findViewById(R.id.conviveFilterBarWidget);

        View searchView = mRootView.findViewById(R.id.searchViewLayout);

        searchView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_corners_white));

        // Listener for widget filter
        mConviveFilterBarLayout.addListener(this);

        mSearchEditText = mRootView.findViewById(R.id.searchEditText);

        // Turns off keyboard suggestions for the search field.
        mSearchEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    @Override
    public void manageClicksButton() {
        super.manageClicksButton();

        ImageView ivClearText = mRootView.findViewById(R.id.clear_search);
        FrameLayout btnFilter = mRootView.findViewById(R.id.filterButton);
        mSelectAllButton = mRootView.findViewById(R.id.selectAllButton);

        // Handlers are wired only while a record exists and is neither finished nor being
        // finalized; otherwise they are set to null so the list is read-only.
        if (mRecordViewBean != null && (!mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized())) {
            ivClearText.setOnClickListener(mClearTextClickListener);

            ivClearText.setVisibility(View.VISIBLE);

            btnFilter.setOnClickListener(mFilterButtonClickListener);

            mSelectAllButton.setOnClickListener(mSelectAllButtonClickListener);

            getListView().setOnItemLongClickListener(mOnItemLongClickListener);
        } else {
            ivClearText.setOnClickListener(null);

            btnFilter.setOnClickListener(null);

            mSelectAllButton.setOnClickListener(null);

            // Désactiver le Long Click Listener
            getListView().setOnItemLongClickListener(null);
        }
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        super.initOnActivityCreated();

        // Finished or finalizing records hide the whole search area.
        if (mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
            mRootView.findViewById(R.id.searchViewLayoutContainer).setVisibility(View.GONE);
        }

        // Inflated against the list for layout params but not attached;
        // displayFooterListAddConvive adds a footer only when needed.
        mFooterListAddConvive = getActivity().getLayoutInflater().inflate(R.layout.listitem_footer_numeric_elementlist, getListView(), false);

        TextView newElementName = mFooterListAddConvive.findViewById(R.id.newElementName);
        
        newElementName.setText(getString(R.string.add_unknown_guest));

        mFooterListAddConvive.setOnClickListener(mFooterClickListener);

        // The list fills from the top rather than sticking to the bottom.
        getListView().setStackFromBottom(false);

        // Set list of element for guest saving
        SessionApplication.getInstance().setElementListGuest(mControlViewBean.getElementList());

        // With exactly one active unknown institution on an open record, that institution is
        // applied as a filter; reloadList is false, so no reload is started here.
        if (!mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized() && ElementDAO.getInstance().countUnknownInstitutionActive() == 1) {
            addFilters(new ElementWithElementListViewBean(ElementDAO.getInstance().findFirstUnknownInstitutionActive()), null, false);
        }

        // Called after the footer and filters are set up, so handlers match the current record
        // state.
        manageClicksButton();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mSearchEditText!=null){
            // The text listener is registered each time the fragment resumes.
            mSearchEditText.setTextWatcherListner(this);
        }
    }

    //region overriden methods
    @Override
    protected void addLoadedElementViewBeans(List<ConviveBean> loadedElementViewBeans) {
        super.addLoadedElementViewBeans(loadedElementViewBeans);

        // The snapshot is taken only with no filter element set, so a filtered load does not
        // replace the unfiltered selection.
        if (mAttendanceElementSelected == null && mInstitutionElementSelected == null) {
            mSelectedElementsBeforeFilter =  mSelectedElementViewBeans;
        }

        // The footer is re-evaluated after each loaded page, since containsElement depends on the
        // adapter's current data.
        displayFooterListAddConvive();
    }

    @Override
    public void onTextChanged(String newText) {
        // Compares trimmed text, so a trailing space alone does not reload. Example: stored "Ana"
        // and new "Ana " trim to equal values, so nothing is reloaded.
        boolean textHasChanged = mSearchText == null || !mSearchText.equals(newText.trim());

        mSearchText = newText.trim();

        if(textHasChanged) {
            mQueryCondition.setLabel(mSearchText);

            refreshData();

            // With no result at all, the empty message is hidden and the footer is shown in its
            // place.
            if (mCountTotalElements == 0L) {
                mEmptyTextView.setVisibility(View.GONE);
                displayFooterListAddConvive();
            }
        }
    }

    @Override
    public void onTextCleared() {
        // Remove the footer
        getListView().removeFooterView(mFooterListAddConvive);

        // Resetting the flag lets the next non-matching search add the footer again.
        isFooterVisible = false;

        mSearchText = null;

        // A null label removes the search condition from the query.
        mQueryCondition.setLabel(mSearchText);
        refreshData();
    }

    /**
     * Reloads with the current query; a PlatformException is logged and not rethrown.
     */
    private void refreshData() {
        try {
            reinitAdapter();
        } catch (PlatformException e) {
            mLogger.error("Error during reInitAdapter with search text.", e);
        }
    }

    /**
     * Updates the visibility of the footer based on the search text.
     * If the search text is not empty and no listed element matches it, the footer will be shown.
     */
    private void displayFooterListAddConvive() {

        // Three cases remove the footer: no text, empty text, or a listed element matching the
        // text. Example: "Ana" with a matching row removes it; "Zoe" with no match adds it once.
        if (mSearchText == null || mSearchText.isEmpty() || ((ConvivesAdapter) getListAdapter()).containsElement(mSearchText)) {
            getListView().removeFooterView(mFooterListAddConvive);

            isFooterVisible = false;
        } else {
            if (!isFooterVisible) {
                // A fresh footer is inflated and stored in the field, so later removals target the
                // view actually attached.
                mFooterListAddConvive = getActivity().getLayoutInflater().inflate(R.layout.listitem_footer_numeric_elementlist, getListView(), false);
                ((TextView) mFooterListAddConvive.findViewById(R.id.newElementName)).setText(getString(R.string.add_unknown_guest));
                mFooterListAddConvive.setOnClickListener(mFooterClickListener);
                // The footer carries no data object and is selectable, so its click listener
                // fires.
                getListView().addFooterView(mFooterListAddConvive, null, true);
                isFooterVisible = true;
            }
        }
    }

    /**
     * The filter bar is updated first; both empty flags are cleared so that only the lookups below
     * can set them again.
     */
    public void addFilters(ElementWithElementListViewBean itemSelectedInstitution, ElementWithElementListViewBean itemSelectedSortAttendance, boolean reloadList) {
        mConviveFilterBarLayout.addFilters(itemSelectedInstitution, itemSelectedSortAttendance);

        listWithFilterInstitutionIsEmpty = false;

        listWithFilterAttendanceIsEmpty = false;

        // Sauvegarde les valeurs de filtre
        HashMap<String, ElementWithElementListViewBean> filters = null;

        try {
            // New maps are created only when at least one filter is given; with both null, the
            // session filters become null and mPreSaisiesConvives keeps its previous content.
            if (itemSelectedInstitution != null || itemSelectedSortAttendance != null) {
                mPreSaisiesConvives = new HashMap<>();
                filters = new HashMap<>();
                mSelectAllButton.setVisibility(View.VISIBLE);
            }

            // Institution
            if (itemSelectedInstitution != null) {
                Element elementInstitution = ElementDAO.getInstance().findById(itemSelectedInstitution.getId());

                List<ElementListRelation> elementListRelations = ElementListRelationDAO.getInstance().findByCodeAndElement("UNKNOWN_INSTITUTION_GUEST", elementInstitution);

                // Three outcomes: relations found, so they are stored and the element selected;
                // element found without relations, so the empty flag is set and the selection
                // cleared; element not found, so neither is changed.
                if (elementInstitution != null && elementListRelations != null && !elementListRelations.isEmpty()) {
                    mPreSaisiesConvives.put(elementInstitution, elementListRelations);
                    mInstitutionElementSelected = elementInstitution;
                } else if (elementInstitution != null) {
                    // Set boolean to true to skip loading and show the empty text view
                    listWithFilterInstitutionIsEmpty = true;
                    mInstitutionElementSelected = null;
                }

                // The filter is recorded in the session map even when it has no relations.
                filters.put("FILTER_INSTITUTION", itemSelectedInstitution);
            } else {
                mInstitutionElementSelected = null;
            }

            if (itemSelectedSortAttendance != null) {
                Element elementAttendance = ElementDAO.getInstance().findById(itemSelectedSortAttendance.getId());

                // The attendance filter follows the institution pattern with its own relation
                // code.
                List<ElementListRelation> elementListRelations = ElementListRelationDAO.getInstance().findByCodeAndElement("UNKNOWN_ATTENDANCE_GUEST", elementAttendance);

                if (elementAttendance != null && elementListRelations != null && !elementListRelations.isEmpty()) {
                    mPreSaisiesConvives.put(elementAttendance, elementListRelations);
                    mAttendanceElementSelected = elementAttendance;
                } else if (elementAttendance != null) {
                    // Set boolean to true to skip loading and show the empty text view
                    listWithFilterAttendanceIsEmpty = true;
                }
                filters.put("FILTER_ATTENDANCE", itemSelectedSortAttendance);
            } else {
                mAttendanceElementSelected = null;
            }

            // The session receives the new filter map, or null when no filter was given.
            SessionApplication.getInstance().setCurrentUnknownConviveFilters(filters);
        } catch (PlatformException e_) {
            mLogger.error("Error during search elementListRelation for filters selected.", e_);
        }

        // Callers pass false when the list must not be reloaded at this point.
        if (reloadList) {
            reloadList();
        }
    }

    public void addLoadedElement(ConviveBean loadedElementViewBean) {
        // The new guest is rebuilt as a fresh bean, then its attendance and institution are copied
        // from the loaded bean.
        ConviveBean selectedElementViewBean = convertToConviveBean(loadedElementViewBean.getConvive());
        selectedElementViewBean.setAttendance(loadedElementViewBean.getAttendance());
        selectedElementViewBean.setInstitution(loadedElementViewBean.getInstitution());

        // Both flags are cleared so a later reinitAdapter loads normally instead of showing the
        // empty view.
        listWithFilterInstitutionIsEmpty = false;
        listWithFilterAttendanceIsEmpty = false;

        mEmptyTextView.setVisibility(View.GONE);

        // The new guest is marked as selected in the control before it joins the selection list.
        updateControl(selectedElementViewBean, true);

        // Change the selected state for the footer
        mFooterListAddConvive.setSelected(true);

        mSelectedElementViewBeans.add(selectedElementViewBean);

        // Clear list adapter
        mAdapter.clear();

        // Clear search text
        if(mSearchEditText != null) mSearchEditText.setText("");

        // Hide keyboard
        UIHelper.hideKeyboard(getActivity(), mSearchEditText);
    }

    @Override
    public void removeInstitutionFilter() {
        // Removal acts only when this filter actually set relations; otherwise it just clears the
        // empty flag left by a filter without relations.
        if (mPreSaisiesConvives != null && mInstitutionElementSelected != null) {
            mPreSaisiesConvives.remove(mInstitutionElementSelected);

            mInstitutionElementSelected = null;

            HashMap<String, ElementWithElementListViewBean> filterMap = SessionApplication.getInstance().getUnknownConviveFilterMap();
            if (filterMap != null) {
                filterMap.remove("FILTER_INSTITUTION");
                // When the last filter is removed from the session map, the session filters are
                // set to null.
                if (filterMap.isEmpty()) {
                    SessionApplication.getInstance().setCurrentUnknownConviveFilters(null);
                }
            }
        } else {
            listWithFilterInstitutionIsEmpty = false;
        }

        // The select-all button is hidden on any removal, even if the other filter remains.
        mSelectAllButton.setVisibility(View.GONE);

        // The list is reloaded after the filter state has been changed.
        reloadList();
    }

    @Override
    public void removeAttendanceFilter() {
        if (mPreSaisiesConvives != null && mAttendanceElementSelected != null) {
            mPreSaisiesConvives.remove(mAttendanceElementSelected);

            mAttendanceElementSelected = null;

            HashMap<String, ElementWithElementListViewBean> filterMap = SessionApplication.getInstance().getUnknownConviveFilterMap();
            if (filterMap != null) {
                filterMap.remove("FILTER_ATTENDANCE");
                if (filterMap.isEmpty()) {
                    SessionApplication.getInstance().setCurrentUnknownConviveFilters(null);
                }
            }
        } else {
            listWithFilterAttendanceIsEmpty = false;
        }

        mSelectAllButton.setVisibility(View.GONE);

        reloadList();
    }

    private void reloadList() {
        try {
            // The selection is reset before the adapter is rebuilt.
            reInitSelectedElements();
            reinitAdapter();
        } catch (PlatformException e_) {
            mLogger.error("Error in initAdapter after filters selected.", e_);
        }
    }

    @Override
    protected void reinitAdapter() throws PlatformException {
        // Either flag short-circuits loading; the parent reload runs only when both are false.
        if (listWithFilterInstitutionIsEmpty || listWithFilterAttendanceIsEmpty) {
            // A selected filter has no relation: skip loading and show the empty text view
            if (mAdapter != null)
                mAdapter.clear();

            // The total is forced to zero to match the empty list.
            mCountTotalElements = 0L;
            mEmptyTextView.setVisibility(View.VISIBLE);
        } else {
            super.reinitAdapter();
        }
    }

    //overriden method
    @Override
    protected Long getCountTotalElements() throws PlatformException {
        // The count uses the same pre-entry relations as the load task, so the total and the
        // loaded pages follow the same filter.
        mQueryCondition.setMapElementRelations(getPreSaisiesConvives());

        return TypeControlHelper.getCountListElements(mTypeControl, null, mQueryCondition);
    }

    @Override
    protected void startAsyncTaskToLoadElements() throws IllegalStateException {
        // Loading starts at the current offset and carries the search text, filter, attendance
        // date and relations.
        mLoadConvivesAsyncTask = new LoadConvivesOnScrollAsyncTask(mTypeControl, mOffset.intValue(), mSearchText, mAdapter, null, mFilter, mDateAttendance, getPreSaisiesConvives());
        // Date sorting is turned off for this list.
        mLoadConvivesAsyncTask.setSortByDate(false);

        mLoadConvivesAsyncTask.setHandler(new ElementListFragment.ElementListHandler(this));

        // The thread pool executor lets this task run in parallel with other AsyncTasks instead of
        // waiting in the default serial queue.
        mLoadConvivesAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void addRelationToConvive(ConviveBean conviveViewBean) throws DatabaseException {

        // Applies only to guests without an attendance that are checked, prechecked or selected by
        // the user. Each destination relation is looked up by id, and its code decides whether its
        // source element becomes the attendance or the institution; other codes are ignored.
        if (conviveViewBean.getAttendance() == null && (conviveViewBean.isChecked() || conviveViewBean.isPrechecked() || conviveViewBean.isSelectedByUser())) {
            for (ElementRelation elementRelation : conviveViewBean.getConvive().getDstElementRelations()) {

                ElementListRelation elementListRelation = ElementListRelationDAO.getInstance().findById(elementRelation.getRelation().getId());

                if (elementListRelation.getCode().equals("UNKNOWN_ATTENDANCE_GUEST")) {
                    conviveViewBean.setAttendance(elementRelation.getSrc());
                } else if (elementListRelation.getCode().equals("UNKNOWN_INSTITUTION_GUEST")) {
                    conviveViewBean.setInstitution(elementRelation.getSrc());
                }
            }
        }
    }

    @Override
    protected void getAttendanceObjects() throws PlatformException {
        // Attendances are looked up with the unknown-attendance state, both selected filter
        // elements, the attendance date and the session's section.
        mAttendances = AttendanceDAO.getInstance().findBy(EnumAttendanceState.UNKNOWN_ATTENDANCE, mInstitutionElementSelected, mAttendanceElementSelected, mDateAttendance, SessionApplication.getInstance().getSection());
    }
    //endregion

    @Override
    protected int getLayoutResourceId() {
        // Uses the unknown-guest layout, which holds the filter bar, search field and select-all
        // button used above.
        return R.layout.fragment_convives_unknown;
    }

    @Override
    protected boolean hideResultLayout() { // Override method
        // Returns false for the parent's hideResultLayout check.
        return false;
    }
}
