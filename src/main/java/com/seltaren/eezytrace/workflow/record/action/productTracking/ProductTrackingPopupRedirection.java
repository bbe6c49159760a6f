/*
 * Creates product tracking for the given meals, and asks the user first through a
 * RedirectionProductTrackingDialog when checkIfProductTrackingIsOpen reports open tracking
 * records. With no open records, createProductTracking and leave run at once. Otherwise the method
 * returns as soon as the dialog is shown, and the workflow moves on only from the dialog
 * callbacks. Both answer buttons create the tracking. The positive answer then also tries to hand
 * the session over to the redirect record type given by the type action.
 */
package com.seltaren.eezytrace.workflow.record.action.productTracking;

import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.dialog.RedirectionProductTrackingDialog;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

import java.util.List;

public class ProductTrackingPopupRedirection extends ProductTrackingActionNode {

	/** Logger */
	private static final Logger mLogger = Logger
			.getLogger(ProductTrackingPopupRedirection.class);

	/**
	 * Redirect target read once from the type action at construction. When it is null or inactive,
	 * the positive answer only leaves the node.
	 */
	private TypeRecord mRedirectTypeRecord;

	public ProductTrackingPopupRedirection(TypeAction typeAction) {
		super(typeAction);

		mRedirectTypeRecord = typeAction.getRedirectTypeRecord();
	}

	@Override
	protected void replaceProductTracking(final ExecutionContext context,
			final Tablet tablet, final Section section, final User user,
			final AbstractAuditedDataComponentEntity meals,
			final RecordViewBean record, final ControlViewBean dlvCalculate)
			throws PlatformException {

		// A null list and an empty list are treated the same: no dialog is shown.
		List<ProductTrackingRecord> productTrackingRecords = checkIfProductTrackingIsOpen(meals);

		if (productTrackingRecords != null && !productTrackingRecords.isEmpty()) {
			FragmentManager fm = context.getActivity()
					.getSupportFragmentManager();

			final RedirectionProductTrackingDialog dialog = new RedirectionProductTrackingDialog();
			// The callbacks use the final parameters of this call. They run after
			// replaceProductTracking has returned, so any leave must happen inside them.
			dialog.setListener(new EezyDialog.EezyDialogListener() {

				@Override
				public void onPositiveButtonClicked() {
					dialog.dismiss();
					// The callback cannot throw, so a PlatformException here is logged. If
					// createProductTracking throws, neither leave nor the redirect is reached.
					try {
						createProductTracking(tablet, section, user, meals,
								record, dlvCalculate);

						// Redirect outcomes: a null or inactive target leaves; an active target
						// with no type controls leaves and shows a toast; a multi-format target
						// leaves and then primes the session; any other target leaves and logs an
						// error.
						if (mRedirectTypeRecord == null || !mRedirectTypeRecord.isActive()) {
							leave(context);
						} else {
							// The session type record is set before the type controls are checked,
							// so it stays set even on the toast path.
							SessionApplication.getInstance().setTypeRecord(mRedirectTypeRecord);
							if (mRedirectTypeRecord.getTypeControls() == null
									|| mRedirectTypeRecord.getTypeControls().isEmpty()) {
								leave(context);
								Toast.makeText(context.getActivity(),
										context.getActivity().getString(R.string.error_login_tab_record),
										Toast.LENGTH_LONG).show();
							} else {
								if (mRedirectTypeRecord.isMultiFormat()) {
									leave(context);

									SessionApplication.getInstance().setTypeRecord(mRedirectTypeRecord);
									// The meals are kept in the session with the type record, for
									// use once the multi-record screen is reached.
									SessionApplication.getInstance().setCurrentMeals(meals);

									IntentHelper.getMultiRecordIntent(context.getActivity(), mRedirectTypeRecord);
								} else {
									leave(context);
									mLogger.error(
											context.getActivity(),
											"error during redirectoring typerecord with id" + mRedirectTypeRecord.getId()
													+ " type record format is not a Multi imput  ",
											new PlatformException(
													56,
													"error during redirectoring typerecord with id" + mRedirectTypeRecord.getId()
															+ "type record format is not a Multi imput "));
								}
							}
						}

					} catch (PlatformException e) {
						mLogger.error(
								context.getActivity(),
								"Error during replaceProductTracking And Create in ProductTrackingPopupActionNode.",
								e);
					}
				}

				@Override
				public void onNegativeButtonClicked() {
					// The negative answer creates the tracking without any redirect and then
					// leaves.
					dialog.dismiss();

					try {
						createProductTracking(tablet, section, user, meals,
								record, dlvCalculate);

						leave(context);
					} catch (PlatformException e) {
						mLogger.error(
								context.getActivity(),
								"Error during createProductTracking in ProductTrackingPopupActionNode.",
								e);
					}
				}

				// The neutral button is ignored, so it does not advance the workflow.
				@Override
				public void onNeutralButtonClicked() {
				}

			});

			// The workflow goes on once the user has answered the dialog.
			dialog.show(fm, "ProductTrackingDialog");
		} else {
			// No open tracking: here a PlatformException from creation reaches the caller instead
			// of being logged.
			createProductTracking(tablet, section, user, meals, record,
					dlvCalculate);

			leave(context);
		}

	}

}
