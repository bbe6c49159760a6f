/*
 * Shows a paged list of records filtered by the session's section, profile and processus, plus
 * states that each subclass supplies. initOnCreateView finds the title bar views, and
 * initOnActivityCreated fills them and registers a back-stack listener. onResume checks the
 * session and then asks the subclass to reload. A click stores the row position and opens the
 * record; for a multi-format parent with nonconforming children, it shows a corrective-actions
 * dialog whose callbacks (onCloseRecords, onSaveParentWhenHomeClicked) return to this class.
 * mSelectedPosition is shared by the click listener, the back-stack listener and onCloseRecords.
 */
package com.seltaren.eezytrace.app.fragment.recordsdisplay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceRecyclerViewAdapter;
import com.seltaren.eezytrace.app.fragment.dialog.MultiActionsCorrectivesDialogFragment;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceNewListFragment;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.app.widget.utils.ItemClickSupport;
import com.seltaren.eezytrace.beans.MultiRecordConformityLevelActionCorrective;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.data.record.AbstractDisplayRecordViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumRight;
import com.seltaren.eezytrace.common.enums.EnumTypeRecordFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryConditionRecord;
import com.seltaren.eezytrace.database.dao.common.RecordStateDAO;
import com.seltaren.eezytrace.database.dao.core.RightDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.common.Processus;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Right;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Abstract Fragment displaying a list of records
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractRecordsDisplayFragment<T extends AbstractDisplayRecordViewBean, A extends EezyTraceRecyclerViewAdapter> extends EezyTraceNewListFragment<A> implements MultiActionsCorrectivesDialogFragment.OnCloseMultiRecordsListener {

    protected boolean mIsCloseDate = false;
    /**
     * Adapter position of the last clicked row. The back-stack listener reads it to redraw that
     * row, and onCloseRecords reads it to find the cached bean.
     */
    protected int mSelectedPosition;
    private ImageView mTitleIcon;
    private TextView mTitleView;
    protected RelativeLayout mTitleBarLayout;
    /**
     * Replaced by a new empty list each time initOnActivityCreated runs.
     */
    protected List<T> mRecordViewBeans;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paging restarts at the first record whenever the fragment is created, because
        // getQueryConditionRecord reads mOffset.
        mOffset = 0L;
    }

    @Override
    protected boolean hideResultLayout() {
        return false;
    }

    @Override
    protected void initControlsNavigation() {
        // Nothing
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        // These views must be found here, before initOnActivityCreated sets their icon, text and
        // background colour.
        mTitleBarLayout = mRootView.findViewById(R.id.processus_layout);
        mTitleView = mRootView.findViewById(R.id.processusTitle);
        mTitleIcon = mRootView.findViewById(R.id.processusSymbol);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        mRecordViewBeans = new ArrayList<>();

        // With a processus in session the title reads "label - bar name", and the icon is shown
        // only when UIHelper returns one. Without a processus only the bar name is shown and the
        // icon's visibility is left unchanged.
        if (SessionApplication.getInstance().getProcessus() != null) {
            Drawable icon = UIHelper.getProcessusIcon(SessionApplication.getInstance().getProcessusId());
            if (icon != null) {
                mTitleIcon.setImageDrawable(icon);
                mTitleIcon.setVisibility(View.VISIBLE);
            }
            mTitleView.setText(UIHelper.getProcessusLabel(SessionApplication.getInstance().getProcessusId()) + " - " + getTitleBarName());
        } else {
            mTitleView.setText(getTitleBarName());
        }

        ((GradientDrawable) mTitleBarLayout.getBackground()).setColor(getTitleBarBackgroundColor());
        
        // Runs on every back-stack change, but only acts when exactly one entry remains. It then
        // redraws the row at mSelectedPosition so it reflects changes made on screens that were
        // pushed on top.
        getFragmentManager().addOnBackStackChangedListener(() -> {
            // getFragmentManager is checked again inside the callback because the fragment may
            // have been detached by the time the callback runs.
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() == 1) {
                if (mAdapter != null) {
                    mAdapter.notifyItemChanged(mSelectedPosition);
                }
            }
        });
    }

    protected abstract String getTitleBarName();

    protected abstract int getTitleBarBackgroundColor();

    /**
     * Used as the state filter in the query condition, so the count and the loaded pages both
     * follow it.
     */
    protected abstract EnumRecordState[] getStates();

    /**
     * Called from onResume only after the session validity check has not thrown.
     */
    protected abstract void reloadOnResume() throws PlatformException;

    @Override
    protected void setSelectedItem() {
        // Nothing
    }

    @Override
    protected void noElementLoaded() {
        // Nothing
    }

    @Override
    protected Long getCountTotalElements() throws PlatformException {
        // Uses the same condition as the page loads, so the total matches the filtered list.
        return RecordDAO.getInstance().countByStatesAndProcessusAndProfile(getQueryConditionRecord(), false);
    }

    @Override
    public void setLoadElements(boolean loadElements) {
        super.setLoadElements(loadElements);

        // Runs after the parent updates its flag, so the empty-state views follow the current
        // mCountTotalElements.
        changeVisibilityNoItem();
    }

    /**
     * Any session object that is null becomes a null id in the condition. The page size is
     * Constants.LOAD_LIMIT, starting at mOffset.
     */
    protected QueryConditionRecord getQueryConditionRecord() {
        Section postSection = SessionApplication.getInstance().getSection();
        Profile postProfile = SessionApplication.getInstance().getProfile();
        Processus postProcessus = SessionApplication.getInstance().getProcessus();

        return new QueryConditionRecord(mOffset, Constants.LOAD_LIMIT, postSection != null ? postSection.getId() : null,
                postProfile != null ? postProfile.getId() : null, postProcessus != null ? postProcessus.getId() : null, getStates());
    }

    private void changeVisibilityNoItem() {
        // Exactly zero shows the image and the no_record_text message; any other count hides both.
        if (mCountTotalElements == 0L) {
            mNoItemImageView.setVisibility(View.VISIBLE);
            mEmptyTextView.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(R.string.no_record_text);
        } else {
            mNoItemImageView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    public void initFooterBar() throws PlatformException {
        mFooterBar = new FooterBar(getActivity(), mRootView);
        // INVISIBLE rather than GONE, so the next button keeps its space in the footer layout.
        mFooterBar.getGoNextButton().setVisibility(View.INVISIBLE);
        mFooterBar.getGoBackButton().setOnClickListener(mBackClickedHandler);
    }

    private View.OnClickListener mBackClickedHandler = v -> {
        // Pops only when the activity exists and is not finishing. The immediate variant runs the
        // pop synchronously.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // A PlatformException from the session check skips reloadOnResume and is only logged at
        // debug level.
        try {
            super.onResume();
            SessionApplication.getInstance().checkValiditySession(getActivity());
            reloadOnResume();
        } catch (PlatformException e) {
            mLogger.debug(e.getMessage());
        }
    }

    private boolean checkIfPreventClick(TypeRecord typeRecord) {
        // Returns true at the first type control whose format is one of the three multi formats;
        // an empty control list gives false.
        for (TypeControl control : typeRecord.getTypeControls()) {
            if (control.getFormat().equals(EnumFormat.PRODUCT_TRACKING_MULTI)
                    || control.getFormat().equals(EnumFormat.TEMPERATURE_MULTI)
                    || control.getFormat().equals(EnumFormat.LS_MULTI)) {
                return true;
            }
        }
        return false;
    }

    protected void openItemAtPosition(T pItem) {
        if (pItem != null) {
            Record record = null;
            try {
                // Looks the record up by its tablet id and stores a filled view bean in the
                // session before any branching, because the screens opened below read it from
                // SessionApplication. If the DAO throws, record stays null and the error toast
                // below is shown.
                record = RecordDAO.getInstance().findById(pItem.getIdOnTablet());
                RecordViewBean recordViewBean = new RecordViewBean();
                recordViewBean.fill(record);
                SessionApplication.getInstance().setRecord(recordViewBean);
            } catch (DatabaseException e) {
                mLogger.error(getActivity(), "Error during selection record", e);
            }
            // Opening requires the record to have at least one control and its type record to have
            // type controls. Otherwise a toast appears and an exception with code 50 is logged.
            if (record != null && record.getControls() != null && !record.getControls().isEmpty()) {
                if (record.getTypeRecord().getTypeControls() != null && record.getTypeRecord().getTypeControls().size() > 0) {
                    // A CHECKLIST type record always opens the checklist screen, whether it is
                    // finished or multi-format.
                    if (record.getTypeRecord().getFormat().compareTo(EnumTypeRecordFormat.CHECKLIST) == 0) {
                        IntentHelper.getCheckListRecordIntentInExternView(getActivity());
                    } else {
                        try {
                            // can go to detail page with child record which refused : MULTI
                            if (record.isMultiFormat() && checkIfParentHasFailureChildren(record)) {
                                // The type record is stored in the session before the dialog is
                                // built.
                                SessionApplication.getInstance().setTypeRecord(record.getTypeRecord());
                                // Popup NC
                                if (this instanceof FinishedRecordsFragment) {
                                    // Do not display NC popup for user without right
                                    List<Right> rights = RightDAO.getInstance().findOfUserAndRight(SessionApplication.getInstance().getUserLocal(), EnumRight.RIGHT_TABLET_VALIDATE_NC);
                                    if (rights != null && !rights.isEmpty()) {
                                        getNCInterneAndDisplayMultiDialog(record, null);
                                    }
                                } else {
                                    // Other list fragments show the dialog without the rights
                                    // lookup.
                                    getNCInterneAndDisplayMultiDialog(record, null);
                                }
                            } else if ((record.isFinished() && !checkIfPreventClick(record.getTypeRecord())) || !record.isFinished()) {
                                IntentHelper.getRecordIntentInExternView(getActivity());
                            }
                        } catch (PlatformException e) {
                            // Only a message is logged here; the exception itself is not passed to
                            // the logger.
                            mLogger.error(getActivity(), "Error while getting ncInterne List to display Popup");
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.error_login_tab_record), Toast.LENGTH_LONG).show();
                    mLogger.error(getString(R.string.error_login_tab_record), new PlatformException(50, getString(R.string.error_login_tab_record)));
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.error_login_tab_record), Toast.LENGTH_LONG).show();
                mLogger.error(getString(R.string.error_login_tab_record), new PlatformException(50, getString(R.string.error_login_tab_record)));
            }
        }
    }

    private boolean checkIfParentHasFailureChildren(Record parentRecord) throws DatabaseException {
        // True when at least one child record is in one of the being-finalized-with-NC states.
        List<Record> children = RecordDAO.getInstance().findChildRecordsWithParentRecordId(parentRecord.getIdOnTablet(), EnumRecordState.getBeingFinalizedWithNCStates());
        return children != null && !children.isEmpty();
    }

	/**
	 * show Corrective Action Recap dialog
	 */
	protected void getNCInterneAndDisplayMultiDialog(Record pRecord, Boolean isValidation) throws PlatformException {
		// Keyed by the joined element id. A later response for the same element replaces the value
		// but keeps its first insertion position, so the dialog lists elements in response order.
		LinkedHashMap<Integer, MultiRecordConformityLevelActionCorrective> elementRecordMap = new LinkedHashMap<Integer, MultiRecordConformityLevelActionCorrective>();
		for (ControlResponse controlResponse : ControlDAO.getInstance().findByRecordAndMultiFormat(pRecord.getIdOnTablet()).getResponses()) {
			final Record recordResponse = controlResponse.getRecordResponse();
			if (recordResponse != null) {
				// Two modes. Outside OnGoingRecordsFragment with isValidation null or false, only
				// children whose state equals the matching to-validate state are kept. Otherwise
				// only children whose state differs from it are kept. The major check runs first,
				// so a child that fails it can still enter as NC_MINOR.
				if (!(this instanceof OnGoingRecordsFragment)
						&& (isValidation == null || !isValidation)) {
					if (recordResponse.hasFailureMajorControls() && recordResponse.getState().getId() == EnumRecordState.FAILURE_TO_VALIDATE.getId()) {
						// The parent's getShowActionCorrectiveInTab flag gates every insertion;
						// when it is false the map stays empty and no dialog appears.
						if (pRecord.getShowActionCorrectiveInTab()) {
							elementRecordMap.put(recordResponse.getJoinedElement().getId(),
									new MultiRecordConformityLevelActionCorrective(recordResponse, EnumConformityLevel.NC_MAJOR, recordResponse.getJoinedElement()));
						}
					} else if (recordResponse.hasFailureMinorControls() && recordResponse.getState().getId() == EnumRecordState.FAILURE_MINOR_TO_VALIDATE.getId()) {
						if (pRecord.getShowActionCorrectiveInTab()) {
							elementRecordMap.put(recordResponse.getJoinedElement().getId(),
									new MultiRecordConformityLevelActionCorrective(recordResponse, EnumConformityLevel.NC_MINOR, recordResponse.getJoinedElement()));
						}
					}
				}
				else {
					if (recordResponse.hasFailureMajorControls() && recordResponse.getState().getId() != EnumRecordState.FAILURE_TO_VALIDATE.getId()) {
						if (pRecord.getShowActionCorrectiveInTab()) {
							elementRecordMap.put(recordResponse.getJoinedElement().getId(), new MultiRecordConformityLevelActionCorrective(recordResponse,
									EnumConformityLevel.NC_MAJOR, recordResponse.getJoinedElement()));
						}
					} else if (recordResponse.hasFailureMinorControls() && recordResponse.getState().getId() != EnumRecordState.FAILURE_MINOR_TO_VALIDATE.getId()) {
						if (pRecord.getShowActionCorrectiveInTab()) {
							elementRecordMap.put(recordResponse.getJoinedElement().getId(), new MultiRecordConformityLevelActionCorrective(recordResponse,
									EnumConformityLevel.NC_MINOR, recordResponse.getJoinedElement()));
						}
					}
				}
			}
		}
		// The dialog is shown only when at least one child qualified. It is not cancelable, so it
		// can only be closed through the listener callbacks implemented below.
		if (elementRecordMap.size() > 0) {
			final MultiActionsCorrectivesDialogFragment fragment = new MultiActionsCorrectivesDialogFragment();

			Bundle bundle = new Bundle();
			// The map travels as a Serializable in the fragment arguments.
			bundle.putSerializable("FragmentElementRecordMap", elementRecordMap);
			fragment.setArguments(bundle);
			fragment.setCancelable(false);
			fragment.setListener(this);
			fragment.setActivityContext(getActivity());
			fragment.show(getActivity().getSupportFragmentManager(), "MultiActionsCorrectivesDialogFragment");
		}
	}

    @Override
    public void onCloseRecords(Record record) {
        try {
            // For an ongoing list, or a finished list given a record, the record is signed with
            // the local user, set to SUCCESS and saved. The cached row's record is then reloaded
            // from the database.
            if (this instanceof OnGoingRecordsFragment || (this instanceof FinishedRecordsFragment && record != null)) {
                record.setVisa(SessionApplication.getInstance().getUserLocal());
                record.setState(RecordStateDAO.getInstance().findById(EnumRecordState.SUCCESS.getId()));
                RecordDAO.getInstance().createOrUpdate(record);
                AbstractDisplayRecordViewBean currentCachedRecordToDo = (AbstractDisplayRecordViewBean) mAdapter.getItem(mSelectedPosition);
                if (currentCachedRecordToDo != null) {
                    Record tmpRecord = RecordDAO.getInstance().findById(currentCachedRecordToDo.getIdOnTablet());
                    // If the reloaded record is still ongoing, the list is left unchanged.
                    if (tmpRecord.isOnGoing()) {
                        return;
                    }
                    if (this instanceof OnGoingRecordsFragment) {
                        // The ongoing list drops the closed row in place, while the finished list
                        // rebuilds its adapter.
                        mAdapter.remove(currentCachedRecordToDo);
                        mAdapter.notifyItemChanged(mSelectedPosition + 1);
                    } else {
                        reinitAdapter();
                    }
                }
            } else if (SessionApplication.getInstance().getRecord().isOnGoing() || (SessionApplication.getInstance().getRecord().isToValidateOnNC() && this instanceof FinishedRecordsFragment)) {
                // Otherwise, when the session record is ongoing, or awaits NC validation in the
                // finished list, the NC validation screen opens for the session's type record
                // list.
                IntentHelper.getValidationNCIntentAfterClose(getActivity(), SessionApplication.getInstance().getTypeRecordList(), false);

                // Runs the queued fragment transactions now rather than later on the main thread.
                getActivity().getSupportFragmentManager().executePendingTransactions();
            } else if (mAdapter != null) {
                // In every other case only the selected row is redrawn.
                mAdapter.notifyItemChanged(mSelectedPosition);
            }
        } catch (PlatformException e) {
            mLogger.debug(e.getMessage());
        }

    }

    @Override
    public void onSaveParentWhenHomeClicked(Record record) {
        try {
            // An update failure is only logged; the navigation below still happens.
            RecordHelper.updateRecord(record);
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "issue while updating record state");
        }

        if (getActivity() != null) {
            // Opens the processus screen and finishes this activity.
            Intent i = IntentHelper.getProcessusIntent(getActivity().getApplicationContext());
            getActivity().startActivity(i);
            getActivity().finish();
        }
    }

	@Override
	public void refreshRecordValue(RecordViewBean recordViewBean) {
		// Stores the bean in the inherited mRecordViewBean field.
		this.mRecordViewBean = recordViewBean;
	}

    /* Event Listener */

    protected ItemClickSupport.OnItemClickListener onItemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView parent, final int position, View view) {
            // The position is stored before opening, so the back-stack listener and onCloseRecords
            // later refer to this row. The bean is cast unchecked to T.
            AbstractDisplayRecordViewBean aItem = (AbstractDisplayRecordViewBean) mAdapter.getItem(position);
            mSelectedPosition = position;
            openItemAtPosition((T) aItem);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRecyclerView != null) {
            // Detaches the adapter on destroy, so the recycler view no longer holds a reference to
            // it.
            mRecyclerView.setAdapter(null);
        }
    }
}
