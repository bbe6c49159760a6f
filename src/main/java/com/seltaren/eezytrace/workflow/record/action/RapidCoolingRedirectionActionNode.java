/*
 * Offers to continue an unfinished record as a new record of another type when its last
 * temperature reading is above the action's expression. execute leaves at once for a finished
 * record. Otherwise redirectToDestination takes the temperature control with the highest position
 * in the control phase and compares its temperature with the expression, parsed as an integer.
 * Above that threshold a confirmation dialog opens, and the node stays current until a button is
 * pressed. Confirming builds and saves the destination record, copies matching pre-record
 * responses, the temperature responses and the validation-start values into it, leaves the node
 * and switches the session to the new record; declining only leaves.
 */
package com.seltaren.eezytrace.workflow.record.action;

import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.dialog.TypeRecordRedirectionDialog;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Rapid cooling redirection action node, redirect to rapid cooling record
 *
 */
public class RapidCoolingRedirectionActionNode extends AbstractActionNode {


	/** Logger */
	private final static Logger mLogger = Logger.getLogger(RapidCoolingRedirectionActionNode.class);

	/**
	 * Create a new RapidCoolingRedirectionActionNode instance
	 *
	 */
	public RapidCoolingRedirectionActionNode(TypeAction aTypeAction) {
		super(aTypeAction);
	}

	@Override
	protected void init(ExecutionContext aExecutionContext) {
		// Nothing to do
	}

	@Override
	protected void execute(ExecutionContext executionContext) throws PlatformException {
		if (executionContext.getRecordViewBean().isFinished()) {
			leave(executionContext);
		} else {
			redirectToDestination(executionContext);
		}
	}

	/**
	 * When the last temperature control exceeds the expression of the action,
	 * offer to redirect to the configured record type, copying the pre-record
	 * responses and the temperature responses into the new record.
	 *
	 * @param executionContext
	 *            The current execution context
	 * @throws PlatformException
	 */
	private void redirectToDestination(final ExecutionContext executionContext) throws PlatformException {

		RecordViewBean recordViewBean = executionContext.getRecordViewBean();

		if (null == recordViewBean) {
			leave(executionContext);
			return;
		}
		List<ControlViewBean> listControlBean = recordViewBean.getControlsByPhase(EnumPhaseTypeControl.CONTROL);

		ControlViewBean controlSrc = null;

		// Keeps the temperature-format control with the greatest position; with positions 2 and 5
		// the one at 5 wins, and on equal positions the first one seen is kept.
		for (ControlViewBean control : listControlBean) {
			if (EnumFormat.isTemperatureFormat(control.getFormat())) {
				if(controlSrc == null){
					controlSrc = control;
				} else if(controlSrc.getPosition() < control.getPosition()){
					controlSrc = control;
				}
			}
		}
		final ControlViewBean controlSrcReadyForCreate = controlSrc;
		if (null == controlSrcReadyForCreate) {
			leave(executionContext);
			return;
		}

		// The temperature response is read as a map; if it is missing, the node ends without a
		// dialog.
		Map<String, Object> controlSrcReadyForCreateResponse = (Map<String, Object>) ControlHelper.getResponse(controlSrcReadyForCreate, EnumTypeResponse.TEMPERATURE);

		if(null == controlSrcReadyForCreateResponse){
			leave(executionContext);
			return;
		}
		Number temperature = (Number) controlSrcReadyForCreateResponse.get("temperature");
		// The threshold is strict: with expression "63", a reading of 70 opens the dialog, while
		// 63 or a missing temperature leaves the node. A missing or non-numeric expression makes
		// Integer.valueOf throw NumberFormatException, which is logged and also leaves.
		try {
			Integer expression = Integer.valueOf(mTypeAction.getExpression());

			if (temperature == null || temperature.intValue() <= expression.intValue()) {
				leave(executionContext);
				return;
			}
		} catch (NumberFormatException e) {
			mLogger.error(executionContext.getActivity(), "Bad format expression in TypeAction",
						new PlatformException(1, "Bad format expression in TypeAction"));
				leave(executionContext);
				return;
		}

		// From here on, the node is not left until the user answers the dialog.
		FragmentManager fragmentManager = executionContext.getActivity().getSupportFragmentManager();
		final TypeRecordRedirectionDialog dialog = new TypeRecordRedirectionDialog();
		dialog.setTextInfoId(R.string.rapid_cooling_redirection_text_info);
		dialog.setTitleResourceId(R.string.rapid_cooling_redirection_title);
		dialog.setListener(new EezyDialog.EezyDialogListener() {
			@Override
			public void onNeutralButtonClicked() {

			}

			@Override
			public void onPositiveButtonClicked() {

				dialog.dismiss();

				try {

					TypeRecord typeRecordDestination = mTypeAction.getRedirectTypeRecord();

					// A missing or inactive destination type ends the node without creating
					// anything.
					if (null == typeRecordDestination || !typeRecordDestination.isActive()) {
						leave(executionContext);
						return;
					}

					typeRecordDestination = TypeRecordDAO.getInstance().findById(mTypeAction.getRedirectTypeRecord().getId());

					RecordViewBean recordDestination = RecordHelper.initRecord(typeRecordDestination,null,null);

					List<ControlViewBean> listControlBeanReadyForCreate = recordViewBean.getControlsByPhase(EnumPhaseTypeControl.PRE_RECORD);

					// This loop variable shadows the outer temperature control only inside the
					// loop; after the loop, the name again means the control chosen before the
					// dialog.
					for (final ControlViewBean controlSrcReadyForCreate : listControlBeanReadyForCreate) {
						Object elementRecordViewBeansControlSrcReadyForCreate = controlSrcReadyForCreate.getElementList();
						if (elementRecordViewBeansControlSrcReadyForCreate != null) {

							List<ControlViewBean> controlDestinationList = recordDestination.getControlsByPhase(EnumPhaseTypeControl.PRE_RECORD);

							// Each source pre-record control feeds the first destination control
							// whose element list is equal, and the break stops the search there.
							// Its responses are copied as new beans with no tablet id and a fresh
							// UUID, and that destination control is marked SUCCESS.
							for (ControlViewBean controlDestination : controlDestinationList) {
								Object elementRecordViewBeansControlDestination = controlDestination.getElementList();
								if (elementRecordViewBeansControlDestination != null && elementRecordViewBeansControlDestination.equals(elementRecordViewBeansControlSrcReadyForCreate)) {
									List<ControlResponseViewBean> controlResponseViewBeansControlSrcReadyForCreate = controlSrcReadyForCreate.getResponses();
									for (ControlResponseViewBean controlResponseViewBeanSrcReadyForCreate : controlResponseViewBeansControlSrcReadyForCreate) {
										ControlResponseViewBean currentControlResponse = new ControlResponseViewBean();
										currentControlResponse.fill(controlResponseViewBeanSrcReadyForCreate.create());
										currentControlResponse.setIdOnTablet(null);
										currentControlResponse.setUuid(UUID.randomUUID().toString());
										controlDestination.getResponses().add(currentControlResponse);
										controlDestination.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));
									}
									break;
								}
							}
						}
					}
					// The destination record is saved here, and the control-phase controls read
					// next come from this saved result.
					recordDestination = RecordHelper.addControlsAndSaveRecord(recordDestination, true);


					List<ControlViewBean> listControlBeanForResponse = recordDestination.getControlsByPhase(EnumPhaseTypeControl.CONTROL);
					ControlViewBean mControlDestination = null;
					// Unlike the source, the destination takes the temperature control with the
					// smallest position; with positions 3 and 1 the one at 1 is used.
					for (ControlViewBean control : listControlBeanForResponse) {
						   if(EnumFormat.isTemperatureFormat(control.getFormat())) {
							   if (mControlDestination == null) {
								   mControlDestination = control;
							   } else {
								   int min = mControlDestination.getPosition();
								   if (min > control.getPosition()) {
									   mControlDestination = control;
								   }
							   }
						  }
					}

					if(mControlDestination != null){
						List<ControlResponseViewBean> controlResponseViewBeansControl = controlSrcReadyForCreate.getResponses();
						// Every response of the source temperature control is copied, persisted
						// through createOrUpdate with the destination control attached, and the
						// bean is refilled from the saved entity.
						for (ControlResponseViewBean controlResponseViewBeanControl : controlResponseViewBeansControl) {

								   ControlResponseViewBean currentControlResponse = new ControlResponseViewBean();
								   currentControlResponse.fill(controlResponseViewBeanControl.create());
								   currentControlResponse.setIdOnTablet(null);
								   currentControlResponse.setUuid(UUID.randomUUID().toString());
								   ControlResponse controlResponse = currentControlResponse.create();
								   controlResponse.setControl(mControlDestination.create());
								   ControlResponseDAO.getInstance().createOrUpdate(controlResponse);
								   currentControlResponse.fill(controlResponse);
								   mControlDestination.getResponses().add(currentControlResponse);

						}

						// The control's state is recomputed from its format and the copied
						// responses, for the session's local user.
						mControlDestination.fill(ControlHelper.updateState(new ControlFormatFactoryBuilder().createControlFormatFactory()
								.getInstanceWithCode(mControlDestination.getFormat()).getState(mControlDestination),
								mControlDestination.create(), SessionApplication.getInstance().getUserLocal()));
					}

					ControlViewBean mControlValidationDuration = null;
					// A later match replaces an earlier one, so the last matching control in the
					// list is used. The temperature variant is tested on the type control's
					// format, the boolean variant on the control's own format.
					for (ControlViewBean control : listControlBeanForResponse) {
						if(control.getTypeControl().getFormat().equals(EnumFormat.VALIDATION_DURATION_TEMPERATURE)||
								control.getFormat().equals(EnumFormat.VALIDATION_DURATION_TEMPERATURE_BOOLEAN)){
							mControlValidationDuration = control;
						}
					}

					if(mControlValidationDuration != null){
						List<ControlResponseViewBean> controlResponseViewBeansControl = controlSrcReadyForCreate.getResponses();
						for (ControlResponseViewBean controlResponseViewBeanControl : controlResponseViewBeansControl) {
								// Only temperature and hour responses are copied, renamed as
								// validation-start temperature and validation-start hour;
								// responses of any other type are skipped.
								if(controlResponseViewBeanControl.getTypeResponse().getId() == EnumTypeResponse.TEMPERATURE.getId()) {
									ControlResponseViewBean currentControlResponse = new ControlResponseViewBean();
									currentControlResponse.fill(controlResponseViewBeanControl.create());
									currentControlResponse.setIdOnTablet(null);
									currentControlResponse.setUuid(UUID.randomUUID().toString());
									ControlResponse controlResponse = currentControlResponse.create();
									TypeResponse typeResponse = currentControlResponse.getTypeResponse();
									typeResponse.setLabel(EnumTypeResponse.VALIDATION_START_TEMPERATURE.name());
									typeResponse.setId(EnumTypeResponse.VALIDATION_START_TEMPERATURE.getId());
									controlResponse.setTypeResponse(typeResponse);
									controlResponse.setControl(mControlValidationDuration.create());
									ControlResponseDAO.getInstance().createOrUpdate(controlResponse);
									currentControlResponse.fill(controlResponse);
									mControlValidationDuration.getResponses().add(currentControlResponse);
								} else if(controlResponseViewBeanControl.getTypeResponse().getId() == EnumTypeResponse.HOUR.getId()){
									ControlResponseViewBean currentControlResponse = new ControlResponseViewBean();
									currentControlResponse.fill(controlResponseViewBeanControl.create());
									currentControlResponse.setIdOnTablet(null);
									currentControlResponse.setUuid(UUID.randomUUID().toString());
									ControlResponse controlResponse = currentControlResponse.create();
									TypeResponse typeResponse = currentControlResponse.getTypeResponse();
									typeResponse.setLabel(EnumTypeResponse.VALIDATION_START_HOUR.name());
									typeResponse.setId(EnumTypeResponse.VALIDATION_START_HOUR.getId());
									controlResponse.setTypeResponse(typeResponse);
									controlResponse.setControl(mControlValidationDuration.create());
									// The start hour takes the end date of the source temperature
									// control as its response date.
									controlResponse.setDateResponse(controlSrcReadyForCreate.getEndDate());
									ControlResponseDAO.getInstance().createOrUpdate(controlResponse);
									currentControlResponse.fill(controlResponse);
									mControlValidationDuration.getResponses().add(currentControlResponse);
								}
						}

						mControlValidationDuration.fill(ControlHelper.updateState(new ControlFormatFactoryBuilder().createControlFormatFactory()
								.getInstanceWithCode(mControlValidationDuration.getFormat()).getState(mControlValidationDuration),
								mControlValidationDuration.create(), SessionApplication.getInstance().getUserLocal()));
					}

					// The node is left before the session's type record and record are replaced by
					// the destination ones and getRecordIntent is called with the activity.
					leave(executionContext);
					SessionApplication.getInstance().setTypeRecord(typeRecordDestination);
					SessionApplication.getInstance().setRecord(recordDestination);
					IntentHelper.getRecordIntent(executionContext.getActivity());

				} catch (PlatformException e) {
					mLogger.error(executionContext.getActivity(),
							"Error during redirectionRapidCooling And Create in RapidCoolingRedirectionActionNode.", e);
				}
			}

			@Override
			public void onNegativeButtonClicked() {

				// Declining leaves the node and does not modify the source record.
				dialog.dismiss();

				try {
					leave(executionContext);

				} catch (PlatformException e) {
					mLogger.error(executionContext.getActivity(),
							"Error during createProductTracking in ProductTrackingPopupActionNode.", e);
				}

			}
		});

		dialog.show(fragmentManager, "ProductTrackingDialog");
	}
}
