/*
 * Lets the user choose one section among all active sections. loadListElements fills the list and
 * marks a starting row: the section from an existing SECTION response, which is also written to
 * the result text, or else the record zone's section. Row clicks are wired only while the record
 * is open. Each click marks the row, writes the section label to the host activity and reports a
 * SECTION response through mListener. mTypeControl, which the title and subtitle read, is only set
 * by loadListElements.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.SectionListsAdapter;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.ArrayList;
import java.util.List;

public class SectionListFragment extends EezyTraceFragment {

	private static final Logger mLogger = Logger.getLogger(SectionListFragment.class);

	/** The elements list. */
	protected ListView mListView;

	/** The sections list. */
	private List<Section> mSectionsList;

	/** The type control. */
	private TypeControl mTypeControl;

	/**
	 * Shared by loadListElements and the click handler, and still null until loadListElements
	 * runs.
	 */
	private SectionListsAdapter sectionListsAdapter;

	@Override
	protected void initOnCreateView() throws PlatformException {
		// Getting intern views.
		mListView = (ListView) mRootView.findViewById(R.id.listElement);
	}

	@Override
	protected void initOnActivityCreated() throws PlatformException{
		// Clicks are enabled only for an open record; a finished or finalizing record still gets
		// the list and its selection, but read-only.
		if (mRecordViewBean != null && !mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
				mListView.setOnItemClickListener(mSectionListClickedHandler);
		}
		loadListElements();
	}


	@Override
	public void manageClicksButton() {
	}

	/**
	 * Load list elements.
	 * @throws PlatformException exception
	 */
	private void loadListElements() throws PlatformException {
		mTypeControl = mControlViewBean.getTypeControl();
		mSectionsList = SectionDAO.getInstance().findAllActive();
		sectionListsAdapter = new SectionListsAdapter(getActivity(), R.layout.listitem_ctrl_elementlist, mSectionsList);
		mListView.setAdapter(sectionListsAdapter);
		// An answer already stored for this control takes precedence over the zone's section.
		Section section = (Section) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.SECTION);
		if(section == null) {
			if(mRecordViewBean.getZone() == null) {
				// With no stored answer and no zone, loading stops with error 55 after the list is
				// already filled, and no row is selected.
				throw new PlatformException(55, "The record must be with areas.");
			}
			// The zone's section only preselects a row; it is neither written as result text nor
			// sent to the listener.
			section = mRecordViewBean.getZone().getSection();
		} else {
			setResult(section);
		}
			
		if(section != null) {
			// The section is re-read by id before its position in the adapter is looked up and
			// marked as selected.
			section = SectionDAO.getInstance().findById(section.getId());
			int position = sectionListsAdapter.getPosition(section);
			sectionListsAdapter.setSelectedPosition(position);
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_ctrl_element_list;
	}

	@Override
	protected String getTitleFragment() {
		// mTypeControl is null until loadListElements has run.
		return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.NAME);
	}

	@Override
	protected String getSubtitleFragment() throws PlatformException {
		// The subtitle is null when there is no type control or its subtitle is missing or only
		// whitespace.
		if(mTypeControl == null || (mTypeControl.getSubtitle() == null || mTypeControl.getSubtitle().trim().isEmpty())){
			return null;
		}
		return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.SUBTITLE);
	}

	@Override
	protected boolean hideResultLayout() {
		return false;
	}

	@Override
	protected boolean showFooterBar() {
		return true;
	}

	/** Section list click event. */
	private AdapterView.OnItemClickListener mSectionListClickedHandler = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
			// This guards against a click arriving before loadListElements has created the
			// adapter.
			if (sectionListsAdapter == null) {
				return;
			}

			final Section category = sectionListsAdapter.getItem(position);

			sectionListsAdapter.setSelectedPosition(position);

			setResult(category);

			// A failed update is only logged; the row selection and result text set just above are
			// not undone.
			try {
				updateControl(category);
			} catch (PlatformException e) {
				mLogger.error(getActivity(), "Problem during update control.", e);
			}
		}

	};

	/**
	 * Sets the result.
	 *
	 */
	private void setResult(Section category){
		// A null section shows an empty result text instead of a label.
		String phraseResultRecord = category != null ? category.getLabel() : "" ;
		if(this.getActivity() != null && !this.getActivity().isFinishing()) {
			((ProcessusActivity) this.getActivity()).setResultTextWithState(phraseResultRecord, true);
		}
	}

	/**
	 * Update the result of the control.
	 * 
	 * @throws PlatformException
	 *             the platform exception
	 */
	protected void updateControl(Section category) throws PlatformException {
		ResponseBean responseBean = new ResponseBean(true, EnumTypeResponse.SECTION, category);
		List<ResponseBean> result = new ArrayList<>();
		result.add(responseBean);
		// The listener receives a one-element list holding the chosen section with the SECTION
		// type.
		mListener.onItemSelected(mControlViewBean, this, result);
	}


}
