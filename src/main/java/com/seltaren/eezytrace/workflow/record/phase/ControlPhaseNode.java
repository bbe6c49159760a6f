/*
 * Drives the control phase of a record: building its tabs, choosing the first screen, saving
 * answers and ending the phase. init makes sure the record is saved, then builds one tab for each
 * control-phase control plus an optional "record" summary tab. The first automatic execute picks
 * the tab to show and then switches the context to manual navigation. Later executes only step
 * past the pre-record tabs, once, right after init. Answers are saved by serial async tasks.
 * Validation waits for them, then leaves through "success" or "failure".
 */
package com.seltaren.eezytrace.workflow.record.phase;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.asynctask.SaveControlAsyncTask;
import com.seltaren.eezytrace.app.fragment.ValidationFragment;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceMainFragment;
import com.seltaren.eezytrace.app.fragment.utils.IEezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.EezyTraceFooterHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.workflow.AbstractNode;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ControlPhaseNode extends PhaseNode {

	/**
	 * Logger for this application. Don't use the root logger but create yours.
	 */
	private static final Logger mLogger = Logger
			.getLogger(ControlPhaseNode.class);

	/**
	 * Set by init once the tabs are built and cleared by execute. It lets the manual-navigation
	 * branch skip the pre-record tabs once per init.
	 */
	private boolean isJustInit = false;

    /**
     * Set by addControlTabs when any type control has a validation format. It is never reset in
     * this class.
     */
    private boolean recordHasValidationFormat = false;

	public ControlPhaseNode(TypeRecord typeRecord,
			AbstractNode<ExecutionContext> successNode) {
		super(typeRecord, successNode);
	}

	/**
	 * Precondition: the context holds a record view bean, otherwise PlatformException code 1 is
	 * thrown. A bean with a null tablet id counts as unsaved, so it is replaced by the bean
	 * RecordHelper returns.
	 */
	@Override
	protected void init(ExecutionContext context) throws PlatformException {

		if (context.getRecordViewBean() != null
				&& context.getRecordViewBean().getIdOnTablet() == null) {
			// Create the record and add the control phase controls if it
			// doesn't exist.
			context.setRecordViewBean(RecordHelper.addControlsAndSaveRecord(
					context.getRecordViewBean(), true));
		} else if (context.getRecordViewBean() == null) {
			throw new PlatformException(
					1,
					"Error during onLeave PreRecordPhaseNode : record is null.");
		}

		// Tabs are built only when there is a custom tab. Order: control tabs, then the summary
		// tab, then a single refresh after all of them are added.
		if (context.getCustomTab() != null) {
			addControlTabs(context);

			addRecordTab(context);

			context.getCustomTab()
					.refreshTabsWhenAllControlsAreAdded();

			isJustInit = true;
		}
	}

	@Override
	protected void execute(ExecutionContext context) throws PlatformException {
		// Display the next control
		if (!context.isManualNavigation()) {
			// Automatic navigation. It runs once, then manual navigation is switched on below.
			RecordViewBean currentRecord = context.getRecordViewBean();

			List<ControlViewBean> controlViewBeans = currentRecord
					.getControlsByPhase(EnumPhaseTypeControl.CONTROL);

			boolean findNotFinishedControl = false;
			ControlViewBean controlViewBean;
			String displayControlFragmentTag = null;

			// Unfinished record: pick the first control, in phase order, that is not finished.
			// Example: with controls A finished, B and C unfinished, the target is B's tab tag.
			if (!currentRecord.isFinished()) {
				// Find first not finished control
				for (int mIndex = 0; mIndex < controlViewBeans.size(); mIndex++) {
					controlViewBean = controlViewBeans.get(mIndex);
					if (!controlViewBean.isFinished()) {
						// Calcul CustomTab fragment Tag
						displayControlFragmentTag = ControlHelper
								.getTabTag(controlViewBean);

						findNotFinishedControl = true;
						break;
					}
				}

				if (findNotFinishedControl) {
					// A tab tag already requested by the ProcessusActivity takes precedence over
					// the first unfinished control.
					if (context.getCustomTab() != null
							&& context.getActivity() instanceof ProcessusActivity
							&& ((ProcessusActivity) context.getActivity())
									.getCurrentTabToDisplayTag() == null) {

						context.getCustomTab()
								.manageDefaultTabSelection(
										displayControlFragmentTag, true, true);
						context.getCustomTab()
								.setCurrentTabPosition(
										context.getCustomTab()
												.findCurrentFragmentFromTag(
														displayControlFragmentTag));
					} else if (context.getActivity() instanceof ProcessusActivity
							&& ((ProcessusActivity) context.getActivity())
									.getCurrentTabToDisplayTag() != null) {

						context.getCustomTab()
								.manageDefaultTabSelection(
										((ProcessusActivity) context
												.getActivity())
												.getCurrentTabToDisplayTag(),
										true, true);
						context.getCustomTab()
								.setCurrentTabPosition(
										context.getCustomTab()
												.findCurrentFragmentFromTag(
														((ProcessusActivity) context
																.getActivity())
																.getCurrentTabToDisplayTag()));
					}
				} else {
					// Every control is finished but the record is not. A tag requested by the
					// activity wins, otherwise the "record" summary tab is shown; without a
					// summary, the validation screen is forced.
					if (currentRecord.isShowSummary()) {
						if (context.getCustomTab() != null) {
							if (context.getActivity() instanceof ProcessusActivity
									&& ((ProcessusActivity) context.getActivity())
											.getCurrentTabToDisplayTag() != null) {
								context.getCustomTab()
										.manageDefaultTabSelection(
												((ProcessusActivity) context
														.getActivity())
														.getCurrentTabToDisplayTag(),
												true, true);
								context.getCustomTab()
										.setCurrentTabPosition(
												context.getCustomTab()
														.findCurrentFragmentFromTag(
																((ProcessusActivity) context
																		.getActivity())
																		.getCurrentTabToDisplayTag()));
							} else {
								context.getCustomTab()
										.manageDefaultTabSelection("record",
												true, true);

								context.getCustomTab()
										.setCurrentTabPosition(
												context.getCustomTab()
														.findCurrentFragmentFromTag(
																"record"));
							}

						}
					} else {
						if (context.getCustomTab() != null) {
							context.getCustomTab()
									.forceValidationScreenDisplay(true);
						}
					}
				}
			} else {
 				// Finished record: check whether any control-phase control uses a validation
 				// format.
 				boolean hasValidationControl = false;
				for (int index = 0; index < controlViewBeans.size(); index++) {
					controlViewBean = controlViewBeans.get(index);
					if (EnumFormat.isValidationFormat(controlViewBean
							.getFormat())) {
						hasValidationControl = true;
						break;
					}
				}
				if (context.getCustomTab() != null) {
					// A finished or finalizing record with a summary opens on the "record" tab.
					// Otherwise the validation screen is shown if a validation control exists, and
					// the first screen if not.
					if ((currentRecord.isFinished() || currentRecord.isBeingFinalized()) && currentRecord.isShowSummary()
							&& context.getCustomTab() != null) {
						context.getCustomTab()
								.manageDefaultTabSelection("record", true, true);
						context.getCustomTab().setCurrentTabPosition(
								context.getCustomTab().findCurrentFragmentFromTag("record"));
					} else {
                        if (!hasValidationControl) {
                            context.getCustomTab().forceFirstScreenDisplay(true);
                        } else {
                            context.getCustomTab().forceValidationScreenDisplay(true);
                        }
                    }
				}
			}

			// Sends the next execute call to the manual branch and stops it from skipping the
			// pre-record tabs.
			context.setManualNavigation(true);
			isJustInit = false;
		}
		// Right after init, move past the pre-record tabs if there are any
		else {
			// Only the first execute after init may advance. When the record has pre-record
			// controls, one step forward leaves the pre-record tabs.
			if (isJustInit && context.getCustomTab() != null) {
				isJustInit = false;

				List<ControlViewBean> preRecordControls = context
						.getRecordViewBean().getControlsByPhase(
								EnumPhaseTypeControl.PRE_RECORD);

				if (preRecordControls != null && !preRecordControls.isEmpty()) {
					context.getCustomTab().selectNextTab(true);
				}
			}
		}
	}

	@Override
	public void onItemSelected(ExecutionContext context, EezyTraceMainFragment mainFragment, final ControlViewBean controlViewBean, IEezyTraceFragment childFragment, List<ResponseBean> responseBeans) {

		// The task is added to the context's async task list so the validation handlers can wait,
		// through asynctaskFinished, until every save is done. SERIAL_EXECUTOR runs the saves one
		// at a time, in the order they were submitted.
		SaveControlAsyncTask task = new SaveControlAsyncTask(context.getActivity().getApplicationContext(), mainFragment, childFragment, context.getUser(), context.getRecordViewBean(), controlViewBean, EnumPhaseTypeControl.CONTROL);
		(context.getAsyncTasks()).add(task);
		task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, responseBeans);
	}

	@Override
	public boolean onValidationItemSelected(ExecutionContext context) throws PlatformException {
		// While saves are pending, a toast is shown and false is returned.
		if (!context.asynctaskFinished()) {
			Toast.makeText(context.getActivity().getApplicationContext(),
					context.getActivity().getString(R.string.async_control_impossible_close_record),
					Toast.LENGTH_LONG).show();
			return false;

		} else {
			// treatmentEndControlPhaseNode returns a Boolean: true leaves on "success", false on
			// "failure", and null leaves nothing. All three cases return true.
			Boolean isControlSuccess = treatmentEndControlPhaseNode(context);
			if (isControlSuccess != null && isControlSuccess) {
				leave(context, "success");
			} else if (isControlSuccess != null) {
				leave(context, "failure");
			}
			return true;
		}
	}

	@Override
	public void onUnfinishedObligatoryControlsClickListener(
			ExecutionContext context) {
		// TODO Ajout message expliquant au user les contrôles qui ne sont pas
		// finis.
		if (!context.asynctaskFinished()) {
			Toast.makeText(context.getActivity().getApplicationContext(),
					context.getActivity().getString(R.string.async_control_impossible_close_record),
					Toast.LENGTH_LONG).show();

		} else {
			Toast.makeText(context.getActivity().getApplicationContext(),
					context.getActivity().getString(R.string.footer_button_terminate_impossible),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onRefreshFooter(ExecutionContext context) {
		EezyTraceFooterHelper.refreshFooter(context.getCurrentNextCtrl(),
				context.getRecordViewBean(), context.getCurrentFooterBar(),
				context.getCurrentFragment());
	}

	@Override
	public void onLoadingFragment(ExecutionContext context, String title,
			String description, Boolean isControlFinished,
			Map<String, ControlViewBean> controlViewBeansMap,
			IEezyTraceFragment currentFragment, FooterBar currentFooterBar) {
		// A null or empty map leaves the current, next and previous controls unchanged. A missing
		// key sets that control to null.
		if (controlViewBeansMap != null && !controlViewBeansMap.isEmpty()) {
			// Set current control
			context.setCurrentControl(controlViewBeansMap
					.get("Control"));
			// Set current next Control
			context.setCurrentNextCtrl(controlViewBeansMap
					.get("NextControl"));
			// Set current previous Control
			context.setCurrentPreviousCtrl(controlViewBeansMap
					.get("PreviousControl"));
		}

		super.onLoadingFragment(context, title, description, isControlFinished,
				controlViewBeansMap, currentFragment, currentFooterBar);
	}

	@Override
	public void onValidationBackClicked(ExecutionContext context) throws PlatformException {
		RecordViewBean recordViewBean = context.getRecordViewBean();

		try {

			// Checks in order: finished record goes home; unfinished obligatory controls go back;
			// an existing anomaly sheet, any major or minor failure, or a record that is not an
			// anomaly sheet also goes back. Only an anomaly-sheet record with no failures and no
			// sheet yet reaches the last branch.
			if(recordViewBean.isFinished()) {

				onHomeClicked(context);

			} else if (recordViewBean.hasUnfinishedObligatoryControls()) {

				onBackClicked(context);

			} else if (recordViewBean.hasAnomalySheet() || recordViewBean.hasFailureMajorControls()
					|| recordViewBean.hasFailureMinorControls() || !recordViewBean.isAnomalySheet()) {
				onBackClicked(context);

			} else {

				Record record = RecordHelper.createAnomalySheetSuccessRecord(recordViewBean);
				// Copies the sheets of the newly created record into a new list on the view bean
				// before leaving through "success_with_anomaly_sheet".
				recordViewBean.setAnomalySheets(new ArrayList<>(record.getAnomalySheets()));
				leave(context, "success_with_anomaly_sheet");
			}

		} catch (DatabaseException e) {
			mLogger.error(context.getActivity(), "Error during the end of record (ControlPhaseNode)", e);
		}

	}

	private void addControlTabs(ExecutionContext context)
			throws PlatformException {
		RecordViewBean recordViewBean = context.getRecordViewBean();
		
		List<ControlViewBean> controlViewBeans = recordViewBean
				.getControlsByPhase(EnumPhaseTypeControl.CONTROL);

		List<ControlViewBean> prerecordControlViewBeans = recordViewBean
				.getControlsByPhase(EnumPhaseTypeControl.PRE_RECORD);

		ControlViewBean controlViewBean;
		ControlViewBean nextControlViewBean;
		ControlViewBean previousControlViewBean;

		// Neighbours for control i are i-1 and i+1, with null at the ends. Example: with three
		// controls, index 0 gets (null, second) and index 2 gets (second, null).
		for (int mIndex = 0; mIndex < controlViewBeans.size(); mIndex++) {
			controlViewBean = controlViewBeans.get(mIndex);

			previousControlViewBean = null;
			nextControlViewBean = null;

			if (mIndex > 0) {
				previousControlViewBean = controlViewBeans.get(mIndex - 1);
			}
			if (mIndex < controlViewBeans.size() - 1) {
				nextControlViewBean = controlViewBeans.get(mIndex + 1);
			}

			String tabTag = ControlHelper.getTabTag(controlViewBean);

			String icon = null;
			if (controlViewBean.getTypeControl().getIcon() != null) {
				icon = controlViewBean.getTypeControl().getIcon().getName();
			}

			// The fragment class comes from the factory built for the record's joined element and
			// type control, chosen by the control's format code.
			Class fragmentClass = new ControlFormatFactoryBuilder()
					.createControlFormatFactory(
                                                    recordViewBean.getJoinedElement(),
							controlViewBean.getTypeControl())
					.getInstanceWithCode(controlViewBean.getFormat())
					.getFragmentClass();

			Bundle controlViewBundle = ControlHelper.getArguments(
					controlViewBean, previousControlViewBean,
					nextControlViewBean);


			// A type control without an icon gets no hash and is not flagged as in the internal app.
			context.getCustomTab()
					.addControlTab(tabTag, fragmentClass, controlViewBundle,
							icon, controlViewBean.getTypeControl().getIcon() != null
									? controlViewBean.getTypeControl().getIcon().getHash() : null,
							-1,
							EnumControlState.getState(controlViewBean.getState().getId()),
							0,
							controlViewBean.getTypeControl().getIcon() != null
									&& controlViewBean.getTypeControl().getIcon().isInInternalApp());

			// Registers the tab with the control's current state, using the same tag given to the
			// custom tab.
			addTab(context, tabTag, EnumControlState.getState(controlViewBean.getState().getId()));

			if (EnumFormat.isValidationFormat(controlViewBean.getTypeControl().getFormat()))
				this.recordHasValidationFormat = true;
		}

		// With a non-null, empty pre-record list, a finished or finalizing record that has a
		// validation control opens on the validation screen. Any other record opens on the first
		// screen. A null pre-record list goes to the else branch.
		if (prerecordControlViewBeans != null
				&& prerecordControlViewBeans.size() == 0) {

			boolean isFinishedRecord = recordViewBean.isFinished() || recordViewBean.isBeingFinalized();

			 if (this.recordHasValidationFormat && context.getCustomTab() != null && isFinishedRecord) {
				 // Early return on last screen of summary
				 context.getCustomTab().forceValidationScreenDisplay(true);
				 return;
			 } else {
					context.getCustomTab().forceFirstScreenDisplay(true);
			  }

		} else {
			// When pre-record controls exist, the first screen is forced only while the custom tab
			// holds exactly one tab.
			if (recordViewBean.getState().getId() == EnumRecordState.ONGOING
					.getId()) {
				if (context.getCustomTab().getCountOfTabs() == 1)

				{
					context.getCustomTab().forceFirstScreenDisplay(true);
				}
			} else {

				if (context.getCustomTab().getCountOfTabs() == 1) {
				context.getCustomTab().forceFirstScreenDisplay(true);
				}

			}
		}
	}

	private void addRecordTab(ExecutionContext context) {

		// The summary tab exists only when the record shows a summary.
		if (context.getRecordViewBean().isShowSummary()) {

			// State: success gives SUCCESS, a major failure FAILURE, a minor failure
			// FAILURE_MINOR. An unfinished record leaves it null.
			EnumControlState state = null;
			RecordViewBean recordViewBean = context.getRecordViewBean();
			if (recordViewBean.isFinishedOnSuccess()) {
				state = EnumControlState.SUCCESS;
			} else if (recordViewBean.isFinishedOnFailureMajor()) {
				state = EnumControlState.FAILURE;
			} else if (recordViewBean.isFinishedOnFailureMinor()) {
				state = EnumControlState.FAILURE_MINOR;
			}

			// The "record" tag is the one execute selects for the summary. This tab has no
			// argument bundle and uses the validation drawable.
			context.getCustomTab().addControlTab(
					"record",
					ValidationFragment.class,
						null, null, null,
						R.drawable.validation,
					state,
					0,
						true);


			 addTab(context, "record", state);

			// A finished or finalizing record opens straight on the validation screen.
			if(context.getCustomTab() != null && (recordViewBean.isFinished() || recordViewBean.isBeingFinalized())) {
				context.getCustomTab().forceValidationScreenDisplay(true);
			}
		}
	}

}
