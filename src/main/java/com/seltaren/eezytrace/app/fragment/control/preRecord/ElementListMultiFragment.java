/*
 * Base for list fragments where several elements can be chosen at once. It keeps the chosen
 * elements in mSelectedElements, pushes them into the adapter through setSelectedItem, and writes
 * a label built from them into the hosting ProcessusActivity's title. A click listener is attached
 * only when canChangeResponses() allows editing. Each click toggles the element in the adapter,
 * takes the adapter's selected beans as the new selection, calls updateControl and then refreshes
 * the title. Subclasses supply the label text and the editability rule.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.view.View;
import android.widget.AdapterView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceMultipleAdapter;
import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.ArrayList;
import java.util.List;

public abstract class ElementListMultiFragment<T> extends ElementListFragment<T, EezyTraceMultipleAdapter> {

	protected List<T> mSelectedElements = new ArrayList<T>();

	@Override
    protected int getLayoutResourceId() {
		return R.layout.fragment_elementlist;
	}

	@Override
	protected void initOnActivityCreated() throws PlatformException {
		super.initOnActivityCreated();
		// The selection is reset on every activity creation, so setSelectedItem only has an effect
		// once something refills this list.
		mSelectedElements = new ArrayList<T>();
		// When responses are read-only, no listener is set, so taps on the list never change the
		// selection or the title.
		if (canChangeResponses()) {
			getListView().setOnItemClickListener(getOnItemClickListener());
		}
	}

	/**
	 * Initialise the selected element in case of a record reload (proceed)
	 */
	@Override
	protected void setSelectedItem() {
		if (mSelectedElements != null && !mSelectedElements.isEmpty()) {
			mAdapter.setSelectedPosition(mSelectedElements);
			setResult(mSelectedElements);
		}
	}

	private void setResult(List<T> element) {
		// The title is touched only while the fragment is attached to an activity that is not
		// finishing. The cast assumes that host is a ProcessusActivity. A null or empty list shows
		// the default result string with state false.
		if (getActivity() != null && !getActivity().isFinishing()) {
			// Set the text in the fragment title
			if (element != null && !element.isEmpty()) {
				((ProcessusActivity) getActivity()).setResultTextWithState(getLabel(element), true);
			} else {
				((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);
			}
		}
	}

	/********************************************************************
	 * LISTENERS
	 ********************************************************************/
	private AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Remember the last selection
                T selectElement = (T) mAdapter.getItem(position);
                //Switch selection state : true if it's selected, false otherwise
                Boolean isSelected = mAdapter.toggleSelected(selectElement);
				if (mSelectedElements != null) {
					mSelectedElements.clear();
				}
				// After each toggle the adapter decides what is selected, and this field mirrors
				// it. For example, tapping a selected item removes it from the list passed to
				// updateControl's title update.
				mSelectedElements = mAdapter.getSelectedElementViewBeans();
				// Update the control content
				updateControl(selectElement, isSelected);
				// Set the text in the fragment title
				setResult(mSelectedElements);
			}
		};
	}

    protected abstract String getLabel(List<T> element);

    protected abstract boolean canChangeResponses();
	
}
