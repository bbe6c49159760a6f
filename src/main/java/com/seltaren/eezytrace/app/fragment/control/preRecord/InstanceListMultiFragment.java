/*
 * Shows a list of instances for one control, lets the user pick one or several, restores earlier
 * picks from stored responses, and reports the selection to the hosting activity's result text and
 * to a listener. initControlsNavigation reads the control beans from the arguments.
 * initOnActivityCreated then loads the saved responses, sets the click behaviour and builds the
 * query conditions. Each loaded batch goes through addLoadedElements, which preselects items
 * matching saved responses and refills the adapter. The click handler keeps mSelectedInstances in
 * step with the adapter's own selection, and setSelectedItem and setResult read it.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.InstanceListAdapter;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceMultipleAdapter;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.PreControlHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Allows a list of element to select a choice from the available list
 */
public class InstanceListMultiFragment extends InstanceListFragment<Instance,EezyTraceMultipleAdapter<Instance>> {

    /**
     * Instance-type responses stored in the database for this control. They are filled only when
     * the control has a tablet id, and addLoadedElements matches them against each loaded batch by
     * idOnTablet.
     */
    private List<ControlResponse> mControlResponses;

    /**
     * If set to true and if instance choice --> Hide header bar
     */
    protected boolean mHideHeaderBar;

    /**
     * List elements that has been clicked
     */
    protected List<Instance> mSelectedInstances = new ArrayList<>();

    /**
     * Instance element list on click listener
     */
    protected OnInstanceSelectedListener mOnInstanceClickListener;

    /**
     * Selected instance
     */
    protected Instance mCurrentInstance;

    /**
     * Reset to null on every initControlsNavigation.
     */
    protected EnumElementList mEnumElementList;

    /**
     * Built in initOnActivityCreated and used by getCountTotalElements, so the count query needs
     * that method to have run first.
     */
    protected QueryCondition mConditions;

    //region Override methods

    @Override
    protected boolean hideResultLayout() {
        return false;
    }

    @Override
    protected boolean isInsideFragment() {
        // The header-bar flag is what the base class sees as being inside another fragment.
        return this.mHideHeaderBar;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_elementlist;
    }

    @Override
    protected void initControlsNavigation() {

        if (getArguments() != null) {
            // The keys "Control", "NextControl" and "PreviousControl" must match the ones used
            // when the arguments were built. Without arguments the beans keep their current
            // values.
            mControlViewBean = getArguments().getParcelable("Control");
            mNextCtrlViewBean = getArguments().getParcelable("NextControl");
            mPreviousCtrlViewBean = getArguments().getParcelable("PreviousControl");
        }

        // The record's own bean for this control type replaces the argument copy only when both
        // uuids are present and equal, so a bean from another control is never swapped in.
        ControlViewBean controlElementListViewBean = ControlHelper.getControlByTypeControl(mRecordViewBean, mTypeControl);
        if (controlElementListViewBean != null && controlElementListViewBean.getUuid() != null && mControlViewBean.getUuid() != null) {
            if (controlElementListViewBean.getUuid().equals(mControlViewBean.getUuid())) {
                mControlViewBean = controlElementListViewBean;
            }
        }

        // Clears state from an earlier use of the fragment, so no stale element list, instance or
        // filter carries over.
        mEnumElementList = null;
        mCurrentInstance = null;
        mFilter = null;
    }

    /**
     * Creates the adapter displaying the instances
     * @return
     * @throws PlatformException
     */
    @Override
    protected EezyTraceMultipleAdapter createListAdapter() throws PlatformException {
        // Stays null when there is no data, which is what the adapter then receives as its linked
        // info type.
        Long linkedInfoType = null;
        if (mData != null) {
            linkedInfoType = mData.getInfosInstanceDataTypeToDisplay();
        }
        return new InstanceListAdapter(
                getActivity(),
                R.layout.listitem_instancelist,
                mListElements,
                null,
                linkedInfoType);
    }

    //endregion

    /**
     * Load any needed data
     */
    @Override
    protected void initOnActivityCreated() throws PlatformException{

        // The base initialisation must run first, since the code below uses the control bean and
        // the list view.
        super.initOnActivityCreated();

        // There are two restore paths. With a tablet id, responses are read from the database and
        // matched later as items load. Without one, the in-memory response's "instance_resp" entry
        // goes straight into the selection.
        if (mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {
            if (mControlViewBean.getIdOnTablet() != null) {
                mControlResponses = ControlResponseDAO.getInstance().findByControlAndType(mControlViewBean.getIdOnTablet(),
                        EnumTypeResponse.INSTANCE);
            } else {
                Map<String, Object> responseMap = (Map<String, Object>) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.INSTANCE);
                if(responseMap!=null){
                    Instance instance = (Instance) responseMap.get("instance_resp");
                    mSelectedInstances.add(instance);
                }
            }
        }

        // Clicks are turned off before manageClicksButton decides whether to turn them back on.
        getListView().setOnItemClickListener(null);

        // load the listview
        manageClicksButton();

        mConditions = new QueryCondition();

        // we add any created filters
        List<Filter> mFilters = null;
        // With no filter the list stays null, so the conditions carry no filters at all. The
        // offset is taken at this moment, and pages use Constants.LIMIT.
        if (mFilter != null) {
            mFilters = new ArrayList<>();
            mFilters.add(mFilter);
        }
        mConditions.setFilters(mFilters);
        mConditions.setOffset(mOffset);
        mConditions.setLimit(Constants.LIMIT);
        mConditions.setSortByEditedDate(false);

    }

    @Override
    public void manageClicksButton() {

        // Items can be clicked in two cases: during pre-record when PreControlHelper allows the
        // value to change, or after pre-record while the record is unfinished and this control is
        // not a PRE_RECORD one. Otherwise the listener is removed. With no record bean the
        // listener is left as it was.
        if (mRecordViewBean != null) {
            // when not in pre record phase, the button could remain clickable when recording is not paused
            if (mRecordViewBean.isInPreRecordPhase() && PreControlHelper.checkIfControlCanChangeValue(mRecordViewBean, mTypeControl, mTypeRecord)) {
                getListView().setOnItemClickListener(mEltListClickedHandler);
            } else if ((!mRecordViewBean.isInPreRecordPhase() && !mRecordViewBean.isFinished() && mControlViewBean.getPhase() != EnumPhaseTypeControl.PRE_RECORD)) {
                // pending recording phase
                getListView().setOnItemClickListener(mEltListClickedHandler);
            } else {
                getListView().setOnItemClickListener(null);
            }
        }
    }

    /**
     * Set ourself as listener
     * @param instanceClickListener
     */
    public void setOnClickListener(OnInstanceSelectedListener instanceClickListener) {
        mOnInstanceClickListener = instanceClickListener;
    }


    public void setAllowMultiChoice(boolean allowMultiChoice){
        // The inherited flag decides both the click behaviour and the label format in getLabel.
        this.allowMultiChoice = allowMultiChoice;
    }

    /**
     * Set the selected items if any
     */
    @Override
    public void setSelectedItem() {

        // setResult runs even when nothing is selected, so the result text falls back to the
        // default title.
        if (mSelectedInstances != null && !mSelectedInstances.isEmpty()) {
            // select the passed items
            mAdapter.setSelectedPosition(mSelectedInstances);
        } else {
            // clear selected items
            mAdapter.clearSelectedElements();
        }

        // in any case we set the result text
        setResult(mSelectedInstances);
    }

    /**
     * Out of total elements count and we have no loaded elements, lets load the first elements
     */
    @Override
    protected void noElementLoaded() {
        // hide progress
        mProgressBar.setVisibility(View.GONE);
    }

     /**
     * Retrieve the total element on the list
     *
     * @return
     * @throws PlatformException
     */
    @Override
    protected Long getCountTotalElements() throws PlatformException {
        // mData must be set, because its display data types narrow the count.
        return TypeControlHelper.getCountListInstances(mTypeControl, mConditions, mData.getDataTypesToDisplayInList());
    }

    /**
     * We set result text
     * @param selectedInstances
     */
    public void setResult(List<Instance> selectedInstances){
        // The cast needs the host to be a ProcessusActivity. A finishing or detached activity is
        // skipped.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (selectedInstances!=null && !selectedInstances.isEmpty()) {
                String resultText = getLabel(selectedInstances);
                ((ProcessusActivity) getActivity()).setResultTextWithState(resultText, true);
            } else {
                ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);
            }
        }
    }

    /**
     * In multi-choice mode the label is the count plus the fragment title, for example 3 picks
     * under a title "Instances" give "3 Instances". In single-choice mode it is the label of the
     * first instance. setResult only calls this with a non-empty list.
     */
    private String getLabel(List<Instance> selectedInstances) {

        if (this.allowMultiChoice) {
            if (selectedInstances!=null && !selectedInstances.isEmpty()) {
                // multiple instances has been selected
                return selectedInstances.size() + " " + getTitleFragment();
            }
        } else {
            if(selectedInstances!=null){
                Instance instance = selectedInstances.get(0);
                return instance.getLabel();
            }
        }
        return null;
    }

    /**
     * While loading element
     *
     * @param listObjects
     */
    @Override
    public void addLoadedElements(List<Instance> listObjects) {

        // hide progress
        if (mProgressBar!=null) {
            mProgressBar.setVisibility(View.GONE);
        }

        // Each loaded item is added to the selection when some stored response points to the same
        // idOnTablet. The contains check stops a second copy when the item reappears, and break
        // stops after the first match.
        if (listObjects != null && !listObjects.isEmpty()) {

            for (Instance item : listObjects) {
                if (mControlResponses!=null && !mControlResponses.isEmpty()) {
                    for (ControlResponse controlResponse : mControlResponses) {
                        if (controlResponse.getInstance().getIdOnTablet().compareTo(item.getIdOnTablet()) == 0
                                && !mSelectedInstances.contains(item)) {
                            mSelectedInstances.add(item);
                            break;
                        }
                    }
                }
            }

            // set the selected items if any
            setSelectedItem();

            // hide empty view
            mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);

            // The adapter is cleared before the batch is added, so it shows listObjects rather
            // than appending them to earlier content.
            mAdapter.clear();
            mAdapter.addAll(listObjects);
            mAdapter.notifyDataSetChanged();

            // Called again after the refill so the selection is applied to the items now in the
            // adapter and the result text is refreshed.
            setSelectedItem();

        } else {
            // show empty view
            mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Warns the user when no instance has been selected
     * @return
     */
    @Override
    public View.OnClickListener getNextCtrlClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener only warns, with a message chosen by control type, and does nothing
                // when something is selected.
                if (mSelectedInstances == null || mSelectedInstances.isEmpty()) {
                    Toast.makeText(getActivity(),
                            TypeControlHelper.getNoElementMessage(mTypeControl),
                            Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    //region Handlers

    /**
     * When we click on the item, we update the selection and the result badge
     */
    private AdapterView.OnItemClickListener mEltListClickedHandler = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> arg0, View arg1, final int position, long arg3) {
            // Single choice works like this. With A selected, clicking A sets selected to false,
            // clears everything and toggles nothing, so the pick is removed. Clicking B clears A
            // and then toggles B, leaving only B. Multi choice uses the state returned by
            // toggleSelected.
            Instance instance = mAdapter.getItem(position);
            Boolean selected = true;
            if (!allowMultiChoice) {
                // if there is one selected element and if that element is not the selected one
                if(mAdapter.getSelectedElementViewBeans().size()==1){
                    selected = !mAdapter.getSelectedElementViewBeans().get(0).equals(instance);
                    mAdapter.resetAllSelectedItem();
                    mSelectedInstances.clear();
                }
                if(selected) {
                    mAdapter.toggleSelected(instance);
                }
            } else {
                // we toggle selection
                selected = mAdapter.toggleSelected(instance);
                if(mSelectedInstances !=null){
                    mSelectedInstances.clear();
                }
            }
            // From here on the field holds the adapter's list of selected elements instead of a
            // separate list.
            mSelectedInstances = mAdapter.getSelectedElementViewBeans();
            updateControl(instance, selected);
            InstanceListMultiFragment.this.setResult(mSelectedInstances);

            // notify observers
            if (mSelectedInstances!=null) {
                // The listener must have been set through setOnClickListener before any click. It
                // receives the clicked instance and its new state.
                mOnInstanceClickListener.onInstanceSelected(instance, selected);
            }
        }
    };


    //endregion

}
