/*
 * Binds one finished multi-record row. Each bind empties the child container, bumps a generation
 * counter and scans the first visible control's child responses. For each response that passes the
 * state and compliance filters it inflates a child row asynchronously; a checklist instead gets
 * one summary row. The same scan counts responses still to validate or being finalized, which
 * onBind turns into warning banners, and sets the flag for a footer that loads responses past the
 * fifth. Async inflations compare their captured generation with the current one, so rows from an
 * earlier bind are dropped.
 */
package com.seltaren.eezytrace.app.adapter.records;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.bean.data.iot.IotDataJsonBean;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.FirstControlVisibleInHistoryBean;
import com.seltaren.eezytrace.beans.jsonparam.CheckListMediasParamsBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.data.record.FinishedRecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumRight;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.core.RightDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.Right;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.ZoneViewBean;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FinishedRecordMultiViewHolder extends FinishedRecordViewHolder {

	/**
	 * Receives child rows and the checklist summary row; emptied at the start of each bind.
	 */
	LinearLayout container;

	private TextView recordsToValidateWarningMessage;
	private TextView recordsOnGoingToValidateWarningMessage;
	private LinearLayout showMoreResultsButton;

	private ImageView showMoreResultImg;
	private ProgressBar showMoreResultLoader;
	private TextView showMoreResultMessage;

	/**
	 * Each non-canceled child row replaces this with its own task, so it holds the task started
	 * for the most recent row.
	 */
	GetResponseTask task;

	/**
	 * Both counters are reset in onBind, filled by getControlOfTypeRecord and read by
	 * showWarningView.
	 */
	int recordsOnGoingToValidate;
	int recordsToValidate;

	/**
	 * Set during the scan when the control reports more responses than the five shown.
	 */
	private boolean mNeedToDisplayFooterToShowMoreResults = false;
	/**
	 * Bumped on every bind and captured by each async inflation. For example, a row inflated for
	 * generation 3 whose callback arrives after a rebind to 4 sees 3 != 4 and is discarded instead
	 * of landing under the wrong record.
	 */
	private int mBindGeneration = 0;
	private final FinishedRecordsAdapter.ViewHolderListener mListener;
	/**
	 * Tri-state filter: null shows every eligible response, true only major or minor failures,
	 * false only successes.
	 */
	private final Boolean mIsNonCompliance;

	/**
	 * All child views are looked up once here; isReadOnly is handed to the parent holder.
	 */
	public FinishedRecordMultiViewHolder(final View itemView, final Context context, final FinishedRecordsAdapter.ViewHolderListener listener, boolean isReadOnly, Boolean isNonCompliance) {
		super(itemView, context, isReadOnly);
		mIsNonCompliance = isNonCompliance;
		mListener = listener;
		container = itemView.findViewById(R.id.record_multi_children_container);

		recordsToValidateWarningMessage = itemView.findViewById(R.id.recordsToValidateWarningMessage);
		recordsOnGoingToValidateWarningMessage = itemView.findViewById(R.id.recordsOnGoingToValidateWarningMessage);

		showMoreResultsButton = itemView.findViewById(R.id.showMoreResultsButton);
		showMoreResultImg = itemView.findViewById(R.id.showMoreResultImg);
		showMoreResultLoader = itemView.findViewById(R.id.showMoreResultLoader);
		showMoreResultMessage = itemView.findViewById(R.id.showMoreResultMessage);
	}

	@Override
	public void onBind(FinishedRecordViewBean mRecordViewBean, int position) {
		super.onBind(mRecordViewBean, position);

		// Clearing the rows and bumping the generation together stops both old rows and
		// still-pending inflations from the previous bind from showing.
		container.removeAllViews();
		mBindGeneration++;
		// Counters and the footer flag must be reset before the scan, since the scan only
		// increments or sets them.
		recordsToValidate = 0;
		recordsOnGoingToValidate = 0;
		mNeedToDisplayFooterToShowMoreResults = false;

		//Set color depending on the processus color if there is one
		String color = mRecordViewBean.getProcessusViewBean().getColor();
		if (color != null && !color.isEmpty()) {
			itemRecordSwipeLayout.setBackgroundColor(Color.parseColor(color));
		}

		// Must run before the warning and footer checks below, which read the state it fills in.
		getControlOfTypeRecord(mRecordViewBean, container);

		//Warnings if there is
		if (recordsToValidate > 0 || recordsOnGoingToValidate > 0) {
			showWarningView(mRecordViewBean);
		} else {
			//only display messages warnings for validation if there are some
			recordsToValidateWarningMessage.setVisibility(View.GONE);
			recordsOnGoingToValidateWarningMessage.setVisibility(View.GONE);
		}

		if (mNeedToDisplayFooterToShowMoreResults) {
			addFooterToDisplayAllResults(mRecordViewBean);
		} else {
			showMoreResultsButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The click listener captures this bind's bean, so the rows it loads belong to the record
	 * bound at the time.
	 */
	private void addFooterToDisplayAllResults(final FinishedRecordViewBean mRecordViewBean) {
		showMoreResultsButton.setVisibility(View.VISIBLE);
		showMoreResultsButton.setOnClickListener(v -> refreshControlResponses(mRecordViewBean));
	}

	/**
	 * Loads the responses past the first five. Like the first pass, it skips canceled responses
	 * and applies the compliance filter and the checklist exclusion, but it does not update
	 * the warning counters.
	 */
	private void refreshControlResponses(final FinishedRecordViewBean mRecordViewBean) {
		// Swaps the footer icon and message for a loader tinted grey while the extra rows are
		// queued.
		showMoreResultImg.setVisibility(View.GONE);
		showMoreResultLoader.setVisibility(View.VISIBLE);
		showMoreResultMessage.setVisibility(View.GONE);
		showMoreResultLoader.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.davy_grey), PorterDuff.Mode.SRC_IN);

		List<ControlResponseViewBean> responsesToTest = new ArrayList<>();
		if (mRecordViewBean.getFirstControlVisibleInHistoryBean().getChildrenResponses() != null) {
			// With eight responses, subList(5, 8) takes indices 5 to 7; with five or fewer the
			// list stays empty and the footer is simply hidden.
			if (mRecordViewBean.getFirstControlVisibleInHistoryBean().getChildrenResponses().size() > 5) {
				//plus than 5 responses
				responsesToTest.addAll(mRecordViewBean.getFirstControlVisibleInHistoryBean().getChildrenResponses().subList(5, mRecordViewBean.getFirstControlVisibleInHistoryBean().getChildrenResponses().size()));
			}

			for (ControlResponseViewBean responseViewBean : responsesToTest) {
				// For a CHECKLIST control the whole condition is false, so no rows are added; the
				// summary row from the first pass already covers every child.
				if (responseViewBean.getRecordResponse() != null && !responseViewBean.getRecordResponse().isBeingFinalized() && !responseViewBean.getRecordResponse().isToValidate() && !responseViewBean.getRecordResponse().isCanceled()
						&& mRecordViewBean.getFirstControlVisibleInHistoryBean().getFormat() != EnumFormat.CHECKLIST
						&& (mIsNonCompliance == null
						|| (mIsNonCompliance && (responseViewBean.getRecordResponse().isFinishedOnFailureMajor() || responseViewBean.getRecordResponse().isFinishedOnFailureMinor()))
						|| (!mIsNonCompliance && responseViewBean.getRecordResponse().isFinishedOnSuccess()))) {
					addControlResponseViewToRecord(container, mRecordViewBean, mRecordViewBean.getFirstControlVisibleInHistoryBean(), responseViewBean);
				}
			}

			// Hidden only when the children list is non-null.
			showMoreResultsButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Called only when at least one counter is positive; each banner is shown or hidden on its
	 * own.
	 */
	private void showWarningView(final FinishedRecordViewBean mRecordViewBean) {

		//Records to validate
		if (recordsToValidate > 0) {
			try {
				// The right lookup runs on every bind that has responses to validate; on
				// DatabaseException the banner is not made visible by this bind and only an error
				// is logged.
				List<Right> rightList = RightDAO.getInstance().findOfUserAndRight(SessionApplication.getInstance().getUserLocal(), EnumRight.RIGHT_TABLET_VALIDATE_NC);
				recordsToValidateWarningMessage.setVisibility(View.VISIBLE);
				// Users with the validate right get a tappable banner; others get the
				// no-permission text and no listener is set here.
				if (rightList != null && !rightList.isEmpty()) {
					recordsToValidateWarningMessage.setText(String.format(mContext.getString(R.string.history_record_multi_records_to_validate_warning_message), String.valueOf(recordsToValidate)));
					recordsToValidateWarningMessage.setOnClickListener(v -> {
						if (mListener != null) {
							try {
								// The false flag marks responses to validate; the ongoing banner
								// below passes true for responses being finalized.
								mListener.onOpenMultiActionCorrectivesDialog(mRecordViewBean.getIdOnTablet(), false);
							} catch (PlatformException e) {
								mLogger.error(mContext, "Error while openning multiActionCorrectives for record  " + mRecordViewBean.getIdOnTablet());
							}
						}
					});
				} else {
					//You do not have enough rights to validate this multi record
					recordsToValidateWarningMessage.setText(String.format(mContext.getString(R.string.history_record_multi_records_to_validate_warning_message_no_permission), String.valueOf(recordsToValidate)));
				}
			} catch (DatabaseException e) {
				mLogger.error(mContext, "Error while getting user rights ");
			}
		} else {
			recordsToValidateWarningMessage.setVisibility(View.GONE);
		}

		//Records ongoing
		if (recordsOnGoingToValidate > 0) {
			recordsOnGoingToValidateWarningMessage.setVisibility(View.VISIBLE);
			recordsOnGoingToValidateWarningMessage.setText(String.format(mContext.getString(R.string.history_record_multi_records_ongoing_to_validate_warning_message), String.valueOf(recordsOnGoingToValidate)));
			recordsOnGoingToValidateWarningMessage.setOnClickListener((View view) -> {
				if (mListener != null) {
					try {
						mListener.onOpenMultiActionCorrectivesDialog(mRecordViewBean.getIdOnTablet(), true);
					} catch (PlatformException e) {
						mLogger.error(mContext, "Error while openning multiActionCorrectives for record  " + mRecordViewBean.getIdOnTablet());
					}
				}
			});
		} else {
			recordsOnGoingToValidateWarningMessage.setVisibility(View.GONE);
		}

	}

	/**
	 * for each child response, add a view when it matches the compliance filter, and count responses still to validate
	 */
	private void getControlOfTypeRecord(FinishedRecordViewBean recordViewBean, LinearLayout container) {

		//the first control of type record is not displayed itself; its children responses are displayed instead
		FirstControlVisibleInHistoryBean controlViewBean = recordViewBean.getFirstControlVisibleInHistoryBean();

		// A null control, null children or an empty list adds nothing, leaves both counters at
		// zero and keeps the footer hidden.
		if (controlViewBean != null && controlViewBean.getChildrenResponses() != null && !controlViewBean.getChildrenResponses().isEmpty()) {
			List<ControlResponseViewBean> responsesToTest = new ArrayList<>();
			// Relies on hasMoreResponses implying at least five children; with fewer, subList(0,
			// 5) would throw IndexOutOfBoundsException.
			if (controlViewBean.hasMoreResponses()) {
				//plus than 5 responses
				mNeedToDisplayFooterToShowMoreResults = true;
				responsesToTest.addAll(controlViewBean.getChildrenResponses().subList(0, 5));
			} else {
				responsesToTest.addAll(controlViewBean.getChildrenResponses());
			}
			for (ControlResponseViewBean responseViewBean : responsesToTest) {
				// Only responses with a record that is neither being finalized, to validate nor
				// canceled can get a row. For example, [success, toValidate, beingFinalized,
				// canceled, success] with no filter gives two rows, recordsToValidate = 1 and
				// recordsOnGoingToValidate = 1, and the canceled one is dropped silently.
				if (responseViewBean.getRecordResponse() != null && !responseViewBean.getRecordResponse().isBeingFinalized() && !responseViewBean.getRecordResponse().isToValidate() && !responseViewBean.getRecordResponse().isCanceled()) {
					// Checklist responses still pass through the counting branch below but never
					// get their own row.
					if (controlViewBean.getFormat() != EnumFormat.CHECKLIST) {
						if (mIsNonCompliance != null) {
							// from NC view
							if (mIsNonCompliance && (responseViewBean.getRecordResponse().isFinishedOnFailureMajor() || responseViewBean.getRecordResponse().isFinishedOnFailureMinor())) {
								// NC
								addControlResponseViewToRecord(container, recordViewBean, controlViewBean, responseViewBean);
							} else if (!mIsNonCompliance && responseViewBean.getRecordResponse().isFinishedOnSuccess()) {
								// Conform
								addControlResponseViewToRecord(container, recordViewBean, controlViewBean, responseViewBean);
							}
						} else {
							// no compliance filter
							addControlResponseViewToRecord(container, recordViewBean, controlViewBean, responseViewBean);
						}
					}
				} else {
					//Increment number of records that need to be finalized or correctives to handle, displayed in the warning card
					if (responseViewBean.getRecordResponse() != null) {
						// To-validate is tested first, so a response that is both to validate and
						// being finalized counts only as to validate.
						if (responseViewBean.getRecordResponse().isToValidate()) {
							recordsToValidate++;
						} else if (responseViewBean.getRecordResponse().isBeingFinalized()) {
							recordsOnGoingToValidate++;
						}
					}

				}
			}

			//All checklists are considered as conform/non conform for now
			if (controlViewBean.getFormat() == EnumFormat.CHECKLIST) {
				// Added once after the loop, so a checklist shows a single summary row whatever
				// its number of children.
				addControlResponseViewForChecklistRecord(container, recordViewBean, controlViewBean);
			}
		}
	}

	private void addControlResponseViewForChecklistRecord(LinearLayout container, FinishedRecordViewBean recordViewBean, FirstControlVisibleInHistoryBean controlViewBean) {

		// Captured before inflating so the callback can detect a rebind that happened while
		// inflation ran.
		final int bindGeneration = mBindGeneration;
		new AsyncLayoutInflater(mContext).inflate(R.layout.listitem_record_multi_checklist, container, (view, resId, parent) -> {
			if (bindGeneration != mBindGeneration) {
				return;
			}
			parent.addView(view);
			loadChecklistResumeView(view, recordViewBean, controlViewBean);
		});

	}

	/**
	 * Passing a null record makes loadUserData show the control's own creation date.
	 */
	private void loadChecklistResumeView(View view, FinishedRecordViewBean recordViewBean, FirstControlVisibleInHistoryBean controlViewBean) {
		loadUserData(view, recordViewBean, null, controlViewBean);
		int nbOk = 0;
		int nbNk = 0;
		boolean isNAActivated = false;
		int nbNa = 0;
		float nbMedias = 0;
		// Walks every child, not just the first five used for ordinary rows.
		for (ControlResponseViewBean responseViewBean : controlViewBean.getChildrenResponses()) {
			// A true answer counts as OK and false as not OK; only a child with no boolean answer
			// can count as N/A, and a child with neither counts nowhere.
			if (responseViewBean.getBoolResponse() != null) {
				if (responseViewBean.getBoolResponse()) {
					nbOk++;
				} else {
					nbNk++;
				}
			} else if (responseViewBean.getNaResponse() != null) {
				nbNa++;
			}

			// Numeric responses are summed as the media count. For example, children with 2 and 3
			// give 5, shown after rounding.
			if (responseViewBean.getNumResponse() != null) {
				//add nb medias
				nbMedias = nbMedias + responseViewBean.getNumResponse();
			}
			if (responseViewBean.getJsonResponse() != null) {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
				try {
					CheckListMediasParamsBean mediasParamsBean = mapper.readValue(responseViewBean.getJsonResponse(), CheckListMediasParamsBean.class);
					// Each child whose JSON parses overwrites this, so the last parsable child
					// decides whether the N/A block shows.
					isNAActivated = mediasParamsBean.isAllowNa();
				} catch (IOException exception) {
					mLogger.error(mContext, "Error while parsing mControlViewBean.getJsonParam - CheckListMediasParamsBean" + responseViewBean.getJsonResponse());
				}
			}
		}

		((TextView) view.findViewById(R.id.checklist_ok_number)).setText(String.valueOf(nbOk));
		((TextView) view.findViewById(R.id.checklist_error_number)).setText(String.valueOf(nbNk));
		// The N/A and media blocks are only ever made visible here, never hidden. Zero counts for
		// OK and not OK are still written.
		if (isNAActivated) {
			view.findViewById(R.id.checklist_na_layout).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.checklist_na_number)).setText(String.valueOf(nbNa));
		}

		// Shown against the number of active elements. For example, 3 OK, 1 not OK and 1 N/A out
		// of 8 elements reads 5/8.
		int nbFinishedResponses = nbOk + nbNa + nbNk;
		try {
			// getActiveElements may throw PlatformException; then the answered count keeps its
			// layout text and an error is logged.
			if (controlViewBean.getElementList() != null && controlViewBean.getElementList().getActiveElements(controlViewBean.getTypeControl()) != null) {
				((TextView) view.findViewById(R.id.checklist_responses_answered)).setText(nbFinishedResponses + "/" + controlViewBean.getElementList().getActiveElements(controlViewBean.getTypeControl()).size());
			}
		} catch (PlatformException exception) {
			mLogger.error(mContext, "Error while finding active elements");
		}

		// Math.round turns the float sum back into a whole number; a zero or negative sum leaves
		// the block hidden.
		if (nbMedias > 0) {
			view.findViewById(R.id.checklist_medias_layout).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.checklist_medias_number)).setText(String.valueOf(Math.round(nbMedias)));
		}
	}

	private void addControlResponseViewToRecord(LinearLayout container, FinishedRecordViewBean recordViewBean, FirstControlVisibleInHistoryBean controlViewBean, ControlResponseViewBean responseViewBean) {

		// Same generation guard as the checklist row: a callback arriving after a rebind adds
		// nothing.
		final int bindGeneration = mBindGeneration;
		new AsyncLayoutInflater(mContext).inflate(R.layout.listitem_record_multi_child, container, (view, resId, parent) -> {
			if (bindGeneration != mBindGeneration) {
				return;
			}
			parent.addView(view);
			loadChildData(view, recordViewBean, controlViewBean, responseViewBean);
		});

	}

	private void loadChildData(final View view, final FinishedRecordViewBean mRecordViewBean, final FirstControlVisibleInHistoryBean controlViewBean, final ControlResponseViewBean childControlResponseViewBean) {
		// The label source depends on the child control's format; see
		// getElementLabelForChildRecord.
		Object element = getElementLabelForChildRecord(childControlResponseViewBean);

		// Other element types, or null, leave the label and icon as inflated. A zone with a client
		// code gets the network icon, other view beans the default logo.
		if (element != null && element instanceof AbstractAuditedDataComponentEntity) {
			((TextView) view.findViewById(R.id.typeRecordChild)).setText(((AbstractAuditedDataComponentEntity) element).getLabel());
		} else if (element != null && element instanceof AbstractViewAuditedDataComponentBean) {
			((TextView) view.findViewById(R.id.typeRecordChild)).setText(((AbstractViewAuditedDataComponentBean) element).getLabel());
			//icon for network
			if (element instanceof ZoneViewBean && ((ZoneViewBean) element).getCodeClient() != null) {
				((ImageView) view.findViewById(R.id.typeRecordChildIcon)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_reseau2));
			} else {
				((ImageView) view.findViewById(R.id.typeRecordChildIcon)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.right_logo_small));
			}
		}

		AppCompatTextView elementListLabel = view.findViewById(R.id.ctrlElementListLabel);
		if (elementListLabel != null && mRecordViewBean.getCtrlElementListLabel() != null && !mRecordViewBean.getCtrlElementListLabel().isEmpty()) {
			// toUpperCase without arguments uses the default locale.
			elementListLabel.setText(mRecordViewBean.getCtrlElementListLabel().toUpperCase());
			elementListLabel.setVisibility(View.VISIBLE);
		}

		// Both callers add rows only for responses with a non-null record, so getRecordResponse is
		// dereferenced freely below.
		loadUserData(view, mRecordViewBean, childControlResponseViewBean.getRecordResponse(), controlViewBean);
		// Tapping the row opens the child record; tapping the conformity area opens its
		// non-conformity instead.
		view.setOnClickListener(v -> {
			if (mListener != null) {
				mListener.onChildRecordClicked(mRecordViewBean, childControlResponseViewBean.getRecordResponse(), childControlResponseViewBean.getControl().getFormat());
			}
		});

		view.findViewById(R.id.conformity_form_layout).setOnClickListener(v -> {
			if (mListener != null) {
				mListener.onConformityNCClicked(childControlResponseViewBean.getRecordResponse());
			}
		});

		// Success and any unlisted state are green with the conformity area hidden. Major failures
		// are red and minor ones orange, showing the conformity area only when internal
		// non-conformities exist.
		if (childControlResponseViewBean.getRecordResponse().isFinishedOnSuccess()) {
			view.findViewById(R.id.txtStateChild).setBackgroundColor(mContext.getResources().getColor(R.color.eezyGreen));
			view.findViewById(R.id.conformity_form_layout).setVisibility(View.GONE);
		} else if (childControlResponseViewBean.getRecordResponse().isFinishedOnFailureMajor()) {
			// Red nc
			view.findViewById(R.id.txtStateChild).setBackgroundColor(mContext.getResources().getColor(R.color.eezyRed));
			if (!childControlResponseViewBean.getRecordResponse().getNcInternes().isEmpty()) {
				view.findViewById(R.id.conformity_form_layout).setVisibility(View.VISIBLE);
			}
		} else if (childControlResponseViewBean.getRecordResponse().isFinishedOnFailureMinor()) {
			// Orange nc
			view.findViewById(R.id.txtStateChild).setBackgroundColor(mContext.getResources().getColor(R.color.eezyOrangeNcMinor));
			if (!childControlResponseViewBean.getRecordResponse().getNcInternes().isEmpty()) {
				view.findViewById(R.id.conformity_form_layout).setVisibility(View.VISIBLE);
			}
		} else if (childControlResponseViewBean.getRecordResponse().isCanceled()) {
			view.findViewById(R.id.record_child_bg).setBackgroundColor(mContext.getResources().getColor(R.color.eezyBlack10percents));
			((AppCompatTextView) view.findViewById(R.id.txtStateChild)).setText(mContext.getResources().getString(R.string.record_canceled));
			((AppCompatTextView) view.findViewById(R.id.txtStateChild)).setTextColor(mContext.getResources().getColor(R.color.user_listitem_color));
		} else {
			view.findViewById(R.id.txtStateChild).setBackgroundColor(mContext.getResources().getColor(R.color.eezyGreen));
			view.findViewById(R.id.conformity_form_layout).setVisibility(View.GONE);
		}


		//------- Display measuring point and date from IoT device
		if (childControlResponseViewBean.getJsonResponse() != null && controlViewBean.getFormat() == EnumFormat.TEMPERATURE_MULTI) {
			// Must run after loadUserData, which writes the visa name that the IoT line is
			// appended to.
			AppCompatTextView fullName = (AppCompatTextView) view.findViewById(R.id.fullName);
			fullName.setVisibility(View.VISIBLE);
			ObjectMapper mapper = new ObjectMapper();
			// Lets a single JSON value fill a field declared as an array.
			mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
			// A parse failure is swallowed, leaving the name view visible with only the visa name.
			try {
				IotDataJsonBean iotDataJsonBean = mapper.readValue(childControlResponseViewBean.getJsonResponse(), IotDataJsonBean.class);
				if (iotDataJsonBean != null) {
					SimpleDateFormat dateFormat = new SimpleDateFormat(mContext.getString(R.string.date_alert_format), Locale.getDefault());
					fullName.setText(fullName.getText().toString() + "\n" + iotDataJsonBean.getMeasuringPointUuid() + " - " + dateFormat.format(iotDataJsonBean.getMeasureDate()));
				}
			} catch (IOException exception) {
			}
		}

		if (!childControlResponseViewBean.getRecordResponse().isCanceled()) {
			// The task fills the state label off the main thread using the shared thread pool
			// instead of the serial executor.
			task = new GetResponseTask(mContext, childControlResponseViewBean, (TextView) view.findViewById(R.id.txtStateChild));
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private void loadUserData(final View view, final FinishedRecordViewBean mRecordViewBean, RecordViewBean recordViewBean, final FirstControlVisibleInHistoryBean controlViewBean) {
		String displayDate;
		String displayTime;

		// Show the correct date : on control endDate if is record and control is closed
		if (recordViewBean != null) {
			// mIsEndDate comes from the parent holder. The closing date is used only when it is
			// set; otherwise the creation date is shown.
			if (mIsEndDate && recordViewBean.getEndDate() != null) {
				// date de clotûre
				displayDate = mDateFormat.format(recordViewBean.getEndDate());
				displayTime = mTimeFormat.format(recordViewBean.getEndDate());
			} else {
				displayDate = mDateFormat.format(recordViewBean.getCreationDate());
				displayTime = mTimeFormat.format(recordViewBean.getCreationDate());
			}
		} else {
			// Reached from the checklist summary, which has no single record, so the control's
			// creation date is shown.
			displayDate = mDateFormat.format(controlViewBean.getCreationDate());
			displayTime = mTimeFormat.format(controlViewBean.getCreationDate());
		}
		((TextView) view.findViewById(R.id.creationDateControl)).setText(displayDate);
		((TextView) view.findViewById(R.id.creationTimeControl)).setText(displayTime);

		TextView fullName = (TextView) view.findViewById(R.id.fullName);
		//don't display anything if visaFirstName is null
		if (fullName != null && mRecordViewBean.getVisaFirstName() != null) {
			// The name is formatted from the record's visa first and last name; nothing is written
			// when the first name is null.
			fullName.setText(mContext.getString(R.string.user_fullname, mRecordViewBean.getVisaFirstName(), mRecordViewBean.getVisaLastName()));
			fullName.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * get Product from controlResponse
	 *
	 * @return product
	 */
	private Object getElementLabelForChildRecord(ControlResponseViewBean controlResponse) {
		// Returns the object whose label names the child, or null for any other format or missing
		// data.
		Object product = null;

		//get Label to display for subrecords
		switch (controlResponse.getControl().getFormat()) {
			case TEMPERATURE_MULTI:
				// The element list's code is mapped to its type so ControlHelper can resolve the
				// product from the response.
				product = ControlHelper.getProductFromControlResponse(controlResponse, EnumElementList.getEnumTypeFromCode(controlResponse.getControl().getElementList().getCode()));
				if (product != null) {
					return (product);
				}
				break;
			case PRODUCT_TRACKING_MULTI:
			case LS_MULTI:
				// Tracking and LS children use the element joined to their record, when there is
				// one.
				if (controlResponse.getRecordResponse() != null && controlResponse.getRecordResponse().getJoinedElement() != null) {
					product = controlResponse.getRecordResponse().getJoinedElement();
					return (product);
				}
				break;
		}
		return null;
	}

	/**
	 * Called from outside the holder to stop the latest child row's task.
	 */
	public void cancelTask() {

		if (task != null) {
			// true allows the worker thread to be interrupted if the task is already running.
			task.cancel(true);
		}
	}

}
