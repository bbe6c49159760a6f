/*
 * Shows a paged list of instances for a single-choice control and writes the instance the user
 * picks back into that control. initControlsNavigation takes the control beans from the arguments
 * and clears the earlier selection. initOnActivityCreated then restores the selection and its
 * filter, either from the control's stored ELEMENT response or from the session's current
 * instance. It also builds the QueryCondition that both the list query and the count use.
 * mCurrentInstance is the shared selection: loaded pages highlight it, and clicks or setResult
 * replace it.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.InstanceListAdapter;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.PreControlHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.instance.Instance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InstanceListSingleFragment extends InstanceListFragment<Instance, EezyTraceSingleAdapter<Instance>> {
	
	/**
	 * EnumElement
	 */
	protected EnumElementList mEnumElementList;
	
	protected Instance mCurrentInstance;
	
	/**
	 * Conditions
	 */
	protected QueryCondition mConditions;
	
	protected boolean mHideHeaderBar;
	
	@Override
	protected void initControlsNavigation() {
		// Arguments are optional; without them the three view beans keep the values they already
		// hold.
		if (this.getArguments() != null) {
			mControlViewBean = this.getArguments().getParcelable("Control");
			mNextCtrlViewBean = this.getArguments().getParcelable("NextControl");
			mPreviousCtrlViewBean = this.getArguments().getParcelable("PreviousControl");
		}
		
		try {
			// When the record holds a control of mTypeControl with the same non-null UUID, the
			// record's copy replaces the one from the arguments, so responses already stored in
			// the record are used.
			ControlViewBean elementControl = ControlHelper.getControlByTypeControl(mRecordViewBean, mTypeControl);
			if (elementControl != null && elementControl.getUuid() != null && mControlViewBean.getUuid() != null
					&& elementControl.getUuid().equals(mControlViewBean.getUuid())) {
				mControlViewBean = elementControl;
			}
		} catch (DatabaseException e) {
			mLogger.error(getActivity(), "Error while getting control in record", e);
		}
		
		// Cleared here and rebuilt in initOnActivityCreated, so a selection or filter from an
		// earlier initialization does not carry over.
		mEnumElementList = null;
		mCurrentInstance = null;
		mFilter = null;
	}
	
	@Override
	protected void initOnActivityCreated() throws PlatformException {
		super.initOnActivityCreated();
		
		// A stored response takes precedence over the session's current instance; any missing map
		// key (elementType, element, filter) simply leaves that field null.
		if (mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {
			@SuppressWarnings("unchecked")
			Map<String, Object> values = (Map<String, Object>) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.ELEMENT);
			
			if (values != null) {
				mEnumElementList = (EnumElementList) values.get("elementType");
				mCurrentInstance = (Instance) values.get("element");
				mFilter = (Filter) values.get("filter");
			}
		} else if (SessionApplication.getInstance().getCurrentInstance() != null) {
			mCurrentInstance = SessionApplication.getInstance().getCurrentInstance();
		}
		
		// Only in the pre-record phase is the selected instance written straight back to the
		// control.
		if (mCurrentInstance != null && mRecordViewBean.isInPreRecordPhase()) {
			this.updateControl(mCurrentInstance, true);
		}
		
		// Cleared first so that a control that may not change value ends up with no click handling
		// at all.
		getListView().setOnItemClickListener(null);
		if (mRecordViewBean != null && PreControlHelper.checkIfControlCanChangeValue(mRecordViewBean, mTypeControl, mTypeRecord)) {
			getListView().setOnItemClickListener(mEltListClickedHandler);
		}
		
		mConditions = new QueryCondition();
		
		// With no filter the conditions get a null list, not an empty one.
		List<Filter> filters = null;
		if (mFilter != null) {
			filters = new ArrayList<Filter>();
			filters.add(mFilter);
		}
		
		mConditions.setFilters(filters);
		// Pages start at mOffset and hold Constants.LIMIT items.
		mConditions.setOffset(mOffset);
		mConditions.setLimit(Constants.LIMIT);
		
		mConditions.setSortByEditedDate(false);
	}
	
	@Override
	protected EezyTraceSingleAdapter<Instance> createListAdapter() throws PlatformException {
		// Rows use listitem_instancelist over mListElements, and mData decides which instance data
		// types each row shows.
		return new InstanceListAdapter(getActivity(), R.layout.listitem_instancelist, mListElements, null, mData.getInfosInstanceDataTypeToDisplay());
	}
	
	@Override
	public void setSelectedItem() {
		if (mCurrentInstance != null) {
			// getPosition gives -1 when the current instance is not in the loaded page; no row is
			// then highlighted, but the result text still shows it.
			int position = ((EezyTraceSingleAdapter<Instance>) mAdapter).getPosition(mCurrentInstance);
			if (position != -1) {
				mAdapter.setSelectedPosition(position);
			}
			setResult(mCurrentInstance);
		}
	}
	
	@Override
	protected Long getCountTotalElements() throws PlatformException {
		// Uses the same conditions as the list query, so the filtered total matches the pages.
		return TypeControlHelper.getCountListInstances(mTypeControl, mConditions, mData.getDataTypesToDisplayInList());
	}
	
	public void setResult(Instance instance) {
		// The label goes to the hosting ProcessusActivity only while it exists and is not
		// finishing; mCurrentInstance is updated either way.
		if (getActivity() != null && !getActivity().isFinishing()) {
			((ProcessusActivity) getActivity()).setResultTextWithState(instance.getLabel(), true);
		}
		
		mCurrentInstance = instance;
	}
	
	@Override
	public void addLoadedElements(List<Instance> elements) {
		// Each loaded batch replaces the adapter content instead of appending, and the selection
		// is applied again afterwards.
		mAdapter.clear();
		((EezyTraceSingleAdapter<Instance>) mAdapter).addAll(elements);
		mAdapter.notifyDataSetChanged();
		setSelectedItem();
	}
	
	/**
	 * Handler when the Next button is clicked: warns if no instance is selected
	 */
	@Override
	public View.OnClickListener getNextCtrlClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only warns when nothing is selected; with a selection this listener does
				// nothing.
				if (mCurrentInstance == null) {
					try {
						Toast.makeText(getActivity(), TypeControlHelper.getNoElementMessage(mTypeControl), Toast.LENGTH_LONG).show();
					} catch (DatabaseException e) {
						mLogger.error("Error during getNoElementMessage", e);
					}
				}
			}
		};
	}
	
	@Override
	protected boolean isInsideFragment() {
		// Returns mHideHeaderBar, which is false unless it is set.
		return mHideHeaderBar;
	}
	
	/**
	 * Listener when an instance is clicked
	 */
	private android.widget.AdapterView.OnItemClickListener mEltListClickedHandler = new android.widget.AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
			Instance instance = ((EezyTraceSingleAdapter<Instance>) mAdapter).getItem(position);
			// Clicking the already selected instance (by Instance.equals) does nothing, so the
			// control is not updated twice with the same value.
			if (instance != null && (mCurrentInstance == null || !instance.equals(mCurrentInstance))) {
				setResult(instance);
				updateControl(instance, true);
				((EezyTraceSingleAdapter<Instance>) mAdapter).setSelectedPosition(position);
				// Sets both the adapter's selected position and the list's checked state so the
				// highlight matches the new choice.
				getListView().setItemChecked(position, true);
			}
		}
	};
	
	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_elementlist;
	}
	
}
