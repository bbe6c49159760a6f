/*
 * Shows and edits the corrective-action side of an internal non-conformity (NCInterne) for one
 * record. setRecord is the main entry point. It takes the NCInterne from the record, fills the
 * treatment-state radios and the "other actions" text, lays out up to three photos, and shows
 * either the first control's response or the list of failing controls. Each user edit (state,
 * text, photo delete) replaces mNCInterne with the instance returned by NCInterneHelper and then
 * notifies mListener. Callers should set the listener and fragment before any user interaction,
 * and call setSession before setRecord, because setRecord reads the userCanValidateNC flag that
 * setSession computes.
 */
package com.seltaren.eezytrace.app.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezyandroidlib.fragment.dialog.TextEntryDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.bean.data.iot.IotDataJsonBean;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.ActionCorrectivesAdapter;
import com.seltaren.eezytrace.app.adapter.CheckListMultiPicturesAdapter;
import com.seltaren.eezytrace.app.adapter.ControlListNcModeAdapter;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.NCInterneHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTreatmentState;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.common.ActionCorrective;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.service.ged.NodeService;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Editing is allowed only when the record is not finished, or when it is waiting for validation
 * and the current user may validate NCs. The same test is repeated in setRecord, the photo slots,
 * the text dialog and its close listener.
 */
public class ActionsCorrectives extends RelativeLayout
{

	/** Logger for this class */
	private static final Logger	mLogger							= Logger.getLogger(ActionsCorrectives.class);

	/**
	 * Listener interface
	 *
	 */
	public interface ActionsCorrectivesListener
	{
		/**
		 * Called after the other-actions text has been saved, with the new value; the value may be
		 * empty.
		 */
		void onTextChanged(String text);

		/**
		 * Receives the NCInterne returned by NCInterneHelper.updateNCInterne after the new state
		 * was applied.
		 */
		void onTreatmentStateChanged(NCInterne ncInterne);

		/**
		 * Called just before the camera dialog or the photo viewer is opened.
		 */
		void onOpenPhotoDialog();

		/**
		 * Called as soon as the delete confirmation dialog is shown, before the user confirms or
		 * cancels.
		 */
		void onDeletePhoto();

		/**
		 * Receives the current record so the listener can look up its help content.
		 */
		void onHelpButtonClicked(RecordViewBean recordViewBean);

	}

	/** The context */
	private AppCompatActivity mContext;

	/** The session */
	private SessionApplication mSession;

	/** Listener member */
	protected ActionsCorrectivesListener mListener		= null;

	/** User allow validation */
	private boolean userCanValidateNC					= false;

	/** The parent activity */
	private AppCompatActivity mActivity;

	/** The parent fragment */
	private Fragment mFragment;

	/** The room check list */
	private RecyclerView mContent;

	/** The check list recyclerview for NC_MODE */
	private RecyclerView mControlWithNCStatusRecyclerview;

	/** The check list medias recyclerview set for NC_MODE */
	private CheckListMultiPicturesAdapter checkListMultiPicturesAdapter;

	/** Adapter of room check list */
	private ActionCorrectivesAdapter mAdapter;

	/**
	 * setRecord hides it when the joined element's label contains the "###CHECKLIST_ITEM" marker.
	 */
	TextView mElementLabel;

	TextView mElementDescription;

	/** Radio buttons */
	private RadioButton mStateToProcess;
	/**
	 * Like mStateToProcess, it carries its EnumTreatmentState as a tag set in initLayout.
	 */
	private RadioButton mStateInProcess;
	private RadioButton mStateProcessed;

	/**
	 * Created only once, by the first call to setupActionCorrectivesAdapter.
	 */
	private GridLayoutManager mLayoutManager;

	/** Segmented group */
	SegmentedGroup mSegmentedRadioButton;

	/** Enable / Disable MoreControlsInNC */
	private ImageView				mShowMoreControlsInNCMode;

	/**
	 * setRecord paints it red for NC_MAJOR and orange for NC_MINOR; any other level leaves the
	 * layout's colour.
	 */
	private View					mHeaderLayout;

	/**
	 * Expanded/collapsed flag read by both show-more handlers; it starts false, meaning collapsed.
	 */
	private boolean					mIsShowAllControlSelected;

	/** Other action button */
	private LinearLayout mOtherActionButton;

	/** Button add pictures */
	private View mAddPicturesButton;

	/**
	 * Holds the saved other-actions text; it is shown only when that text is non-empty.
	 */
	private TextView mOtherActionText;

	/** Picture grid layout */
	private GridLayout mPictureLayout;

	/** PhotoViews for photos */
	private PhotoView mPhoto1, mPhoto2, mPhoto3;

	/** Current photoView selected */
	private PhotoView mCurrentPhotoViewSelected;

	/** The medias list of a checklist record */
	private ArrayList<ControlResponseViewBean>	mPicturesList;

	/** The current record */
	private RecordViewBean mRecord;

	/** The current NCInterne */
	private NCInterne mNCInterne;

	/** The IHM update help text */
	private ImageView mHelpButton;

	/** The current logged in user */
	private User mCurrentUser;


	/**
	 * Radio buttons OnCheckedChangeListener
	 */
	private RadioGroup.OnCheckedChangeListener mRadioOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
	{
		// Maps the checked button id to a treatment state; an id outside the three known buttons
		// leaves the state null.
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			EnumTreatmentState treatmentState = null;

			if (checkedId == R.id.valueInProcess)
			{
				treatmentState = EnumTreatmentState.EN_COURS;
			}
			else if (checkedId == R.id.valueProcessed)
			{
				treatmentState = EnumTreatmentState.TRAITE;
			}
			else if (checkedId == R.id.valueToProcess)
			{

				treatmentState = EnumTreatmentState.A_TRAITER;
			}

			// Needs a non-null mNCInterne. The field is replaced by the helper's result, so later
			// edits start from the saved instance.
			mNCInterne.setTreatmentState(treatmentState);
			mNCInterne = NCInterneHelper.updateNCInterne(mNCInterne, mCurrentUser);

			// mListener must already be set, otherwise this throws.
			mListener.onTreatmentStateChanged(mNCInterne);
		}
	};

	/**
	 * The add photo click listener
	 */
	private OnClickListener mAddPhotoClickListener = new OnClickListener()
	{
		// When neither corrective actions nor other-actions text exist, a toast is shown instead
		// of the camera. Without a fragment, only a debug message is logged.
		@Override
		public void onClick(View v)
		{
			// Photos require at least one corrective action or another action text
			if (mNCInterne != null && ((mNCInterne.getNcInterneActionCorrectives() != null && !mNCInterne.getNcInterneActionCorrectives().isEmpty())
					|| (mNCInterne.getOtherActions() != null && !mNCInterne.getOtherActions().trim().isEmpty())))
			{
				// Warn listener
				if (mFragment != null)
				{
					// The camera dialog is hosted in the fragment's child fragment manager and
					// keyed by the record's tablet id.
					mListener.onOpenPhotoDialog();
					IntentHelper.getCameraMultipleRecordUpdateIntent(mFragment.getChildFragmentManager(), mRecord.getIdOnTablet());
				}
				else
				{
					try
					{
						throw new PlatformException(56, "You might forget to set the activity or fragment");
					}
					catch (PlatformException e)
					{
						// Log it
						mLogger.debug(mContext, "You might forget to set the activity or fragment");
					}
				}
			}
			else if (mContext != null && !mContext.isFinishing())
			{
				// Skipped while the activity is finishing, so no toast is attached to a closing
				// window.
				Toast.makeText(mContext, mContext.getString(R.string.actions_correctives_no_action), Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * The photo modify click listener
	 */
	private OnClickListener mModifyClickListener = new OnClickListener()
	{
		// Opens the photo viewer for the tapped slot. The slot is identified by the String tag
		// read from the PhotoView.
		@Override
		public void onClick(View v)
		{
			// Remembered so that later photo actions know which slot was chosen.
			mCurrentPhotoViewSelected = (PhotoView) v;

			// Warn listener
			mListener.onOpenPhotoDialog();

			try
			{
				// When the helper finds no file for the tag, the viewer is still opened, with an
				// empty file name.
				File file = NCInterneHelper.getPhotoInPhotoViewNCInterne((String) mCurrentPhotoViewSelected.getTag(), mNCInterne);
				if (file != null)
				{
					IntentHelper.getPhotoViewerRecordIntent(mFragment.getChildFragmentManager(), mRecord.getIdOnTablet(), true, false, file.getName(), false);
				}
				else
				{
					IntentHelper.getPhotoViewerRecordIntent(mFragment.getChildFragmentManager(), mRecord.getIdOnTablet(), true, false, "", false);
				}
			}
			catch (DatabaseException e)
			{
				// A database failure is only logged; the listener has already been told that a
				// dialog is opening.
				mLogger.error(mContext, "Error during search file", e);
			}

		}
	};

	/**
	 * The photo delete click listener
	 */
	private OnLongClickListener mDeleteLongClickListener = new OnLongClickListener()
	{
		// Asks for confirmation before deleting the photo in the long-pressed slot.
		@Override
		public boolean onLongClick(View v)
		{
			// Stored before the dialog opens, because the positive button reads the tag from this
			// field later.
			mCurrentPhotoViewSelected = (PhotoView) v;

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.dialog_delete_photo_title);
			builder.setMessage(R.string.dialog_delete_photo_alert);

			builder.setPositiveButton(R.string.dialog_button_validate, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					try
					{
						// The helper returns the updated NCInterne. The grid is then rebuilt so
						// that the emptied slot disappears. If this throws, the dialog is not
						// dismissed.
						mNCInterne = NCInterneHelper.deletePhotoNCInterne((String) mCurrentPhotoViewSelected.getTag(), mNCInterne, mCurrentUser);
						refreshGridLayout();

						dialog.dismiss();
					}
					catch (PlatformException e)
					{
						// Log error
						mLogger.debug(mContext, "Error during delete photo", e);
					}
				}
			});

			builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Cancelling clears the selection so that no slot remains marked for deletion.
					mCurrentPhotoViewSelected = null;

					dialog.dismiss();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();

			// Runs immediately after show(), not after the user's answer.
			mListener.onDeletePhoto();

			// Returning true consumes the long press, so no normal click (viewer) follows it.
			return true;
		}
	};

	/**
	 * The help button click listener
	 */
	private OnClickListener mHelpClickedHandler = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Passes the current record, which setRecord must have set.
			mListener.onHelpButtonClicked(mRecord);
		}
	};

	/**
	 * Other button clicked
	 */
	private OnClickListener otherActionClickListener = new OnClickListener()
	{
		// Opens a TextEntryDialog pre-filled with the current other-actions text.
		@Override
		public void onClick(View v)
		{
			String noteString = null;
			if (mOtherActionText.getText() != null)
			{
				noteString = mOtherActionText.getText().toString();
			}

			// The fragment manager comes from the application's current activity, not from
			// mContext, so that activity must be an AppCompatActivity.
			FragmentManager fm = ((AppCompatActivity) ((EezyTraceApplication) mContext.getApplicationContext()).getCurrentActivity())
					.getSupportFragmentManager();

			TextEntryDialog popup = new TextEntryDialog();

			Bundle bundle = new Bundle();
			bundle.putString("noteString", noteString);
			// Example: a finished record that awaits validation, opened by a user who may
			// validate, gives true. A finished record that does not await validation opens
			// read-only.
			bundle.putBoolean("isModify", !mRecord.isFinished() || (mRecord.isToValidate() && userCanValidateNC));
			bundle.putBoolean("isLimit", false);
			popup.setArguments(bundle);
			popup.setTitleBar(mContext.getString(R.string.actions_correctives_popup_comments_title));
			// mCloseListener saves the text when the dialog is confirmed.
			popup.setListenerClose(mCloseListener);
			popup.show(fm, "TextEntryDialog");
		}
	};

	/**
	 * Checks the edit rule again before saving, because the dialog can also be opened in read-only
	 * mode.
	 */
	private TextEntryDialog.CloseListener mCloseListener = new TextEntryDialog.CloseListener()
	{
		@Override
		public void onOkClicked(String value)
		{
			// When the test fails, nothing is saved and the listener is not called.
			if (mRecord != null && (!mRecord.isFinished() || (mRecord.isToValidate() && userCanValidateNC)))
			{
				mOtherActionText.setText(value);
				mNCInterne.setOtherActions(value);

				// Save it
				mNCInterne = NCInterneHelper.updateNCInterne(mNCInterne, mCurrentUser);

				// Needs a non-null value. With text, the button is disabled and tapping the text
				// reopens the dialog.
				if (!value.isEmpty())
				{
					mOtherActionButton.setVisibility(View.VISIBLE);
					mOtherActionButton.setEnabled(false);
					mOtherActionText.setVisibility(View.VISIBLE);
					mOtherActionText.setOnClickListener(otherActionClickListener);
					mOtherActionText.setSelected(true);
				}
				else
				{
					// With empty text, the text view is hidden and the button becomes the only way
					// to reopen the dialog.
					mOtherActionButton.setVisibility(View.VISIBLE);
					mOtherActionButton.setEnabled(true);
					mOtherActionText.setVisibility(View.GONE);
					mOtherActionText.setOnClickListener(null);
					mOtherActionText.setSelected(false);
				}

				// Warn listener
				mListener.onTextChanged(value);
			}
		}
	};

	/**
	 * Create a instance of {@link ActionsCorrectives}
	 *
	 * @param context
	 *            Activity context
	 */
	public ActionsCorrectives(AppCompatActivity context)
	{
		// All child views are inflated and looked up here, so they exist before any setter is
		// called.
		super(context);
		// Must be set before initLayout, which reads its strings through mContext.
		mContext = context;
		initLayout();
	}

	/**
	 * Initialize interface
	 */
	private void initLayout()
	{

		// Inflates into this view, so findViewById below searches this widget's own children.
		inflate(getContext(), R.layout.layout_actions_correctives, this);

		// Get the room check list
		mContent = (RecyclerView) findViewById(R.id.content);

		// Get the data checklist
		mElementLabel = (TextView) findViewById(R.id.elementLabel);
		mElementDescription = (TextView) findViewById(R.id.elementDescription);

		// Radio buttons

		mStateToProcess = (RadioButton) findViewById(R.id.valueToProcess);
		// Each radio button carries its treatment state as a tag; onCheckedChanged itself maps by
		// view id.
		mStateToProcess.setTag(EnumTreatmentState.A_TRAITER);
		mStateToProcess.setText(mContext.getString(R.string.actions_correctives_state_to_process));

		mStateInProcess = (RadioButton) findViewById(R.id.valueInProcess);
		mStateInProcess.setTag(EnumTreatmentState.EN_COURS);
		mStateInProcess.setText(mContext.getString(R.string.actions_correctives_state_in_process));

		mStateProcessed = (RadioButton) findViewById(R.id.valueProcessed);
		mStateProcessed.setTag(EnumTreatmentState.TRAITE);
		mStateProcessed.setText(mContext.getString(R.string.actions_correctives_state_processed));

		mSegmentedRadioButton = (SegmentedGroup) findViewById(R.id.segmentedradiobutton);

		// Tint colors
		mSegmentedRadioButton.setTintColor(getResources().getColor(R.color.eezyWhite65percent), getResources().getColor(R.color.new_eezyred_65percent));

		// Disable clicks by default
		mSegmentedRadioButton.setEnabled(false);

		// Expand more / less nc controls
		mShowMoreControlsInNCMode = (ImageView) findViewById(R.id.show_more_controls_button);

		mHeaderLayout = findViewById(R.id.action_corrective_header);

		// Other actions button
		mOtherActionButton = (LinearLayout) findViewById(R.id.otherActionButton);

		// Add photos button
		mAddPicturesButton = findViewById(R.id.addPicturesButton);

		mOtherActionText = (TextView) findViewById(R.id.otherActionText);

		// Get Grid Layout
		mPictureLayout = (GridLayout) findViewById(R.id.pictures_layout);

		// Get photos
		mPhoto1 = (PhotoView) findViewById(R.id.photo1);
		mPhoto2 = (PhotoView) findViewById(R.id.photo2);
		mPhoto3 = (PhotoView) findViewById(R.id.photo3);

		// Help button
		mHelpButton = (ImageView) findViewById(R.id.helpTitle);
		// setRecord attaches the same handler again when it shows the help button.
		mHelpButton.setOnClickListener(mHelpClickedHandler);

	}

	/**
	 * Refresh the Gridlayout with NCInterne pictures
	 *
	 * @throws DatabaseException {@link DatabaseException}
	 */
	private void refreshGridLayout() throws DatabaseException
	{
		// Init photoViews
		mPhoto1.initView();
		// All three slots are reset first, so a photo removed from the NCInterne does not stay
		// visible in its old slot.
		mPhoto2.initView();
		mPhoto3.initView();

		// The grid is hidden only when there is no NC or all three file slots are empty. A slot whose file no longer
		// exists in the database is cleared below, but the grid stays visible for this pass.
		if (mNCInterne == null || (mNCInterne.getFile1() == null && mNCInterne.getFile2() == null && mNCInterne.getFile3() == null))
		{
			// Hide Grid layout
			mPictureLayout.setVisibility(View.GONE);
		}
		else
		{
			// Show Grid layout
			mPictureLayout.setVisibility(View.VISIBLE);

			// NCInterne photo 1
			addPhotoToPhotoView(mNCInterne.getFile1(), "photo1");
			// NCInterne photo 2
			addPhotoToPhotoView(mNCInterne.getFile2(), "photo2");
			// NCInterne photo 3
			addPhotoToPhotoView(mNCInterne.getFile3(), "photo3");
		}
	}

	/**
	 * Add a photo to PhotoViews
	 *
	 * @param pFile
	 *            : The file of photo
	 * @param pTag
	 *            : The tag of PhotoView
	 * @throws DatabaseException {@link DatabaseException}
	 */
	private void addPhotoToPhotoView(File pFile, String pTag) throws DatabaseException
	{
		// Photo exists ?
		if (pFile != null)
		{
			// Looks up the database row for the NCInterne's file reference by its tablet id.
			File fileDb = FileDAO.getInstance().findById(pFile.getIdOnTablet());
			// The tag "photo1", "photo2" or "photo3" selects both the PhotoView and the NCInterne
			// file field; any other tag does nothing. If the row is missing, the slot is cleared
			// on mNCInterne and saved directly through the DAO; a save failure is only logged.
			if ("photo1".equals(pTag))
			{
				if (fileDb == null)
				{
					// If photo in ncInterne but not in BDD, we reset it and update
					try
					{
						mNCInterne.setFile1(null);
						// Save NC
						NCInterneDAO.getInstance().createOrUpdate(mNCInterne);
					}
					catch (DatabaseException e)
					{
						mLogger.debug("error during update ncInterne", e);
					}

				}
				else
				{
					// Set modify click
					mPhoto1.setOnClickListener(mModifyClickListener);

					// Set delete click
					if ((mRecord != null) && (!mRecord.isFinished() || (mRecord.isToValidate() && userCanValidateNC)))
					{
						// Deleting is offered only while editing is allowed; opening the viewer by
						// tap is always offered.
						mPhoto1.setOnLongClickListener(mDeleteLongClickListener);
					}

					// Get the file
					if (mRecord != null)
					{
						// The file on disk is resolved only when a record is set. A null result
						// leaves the slot in its reset state.
						java.io.File file = FileHelper.getDataFile(fileDb.getPath(), fileDb.isInInternalApp());
						if (file != null)
						{
							mPhoto1.showPhoto(file, pTag);
						}
					}
				}
			}
			else if ("photo2".equals(pTag))
			{
				if (fileDb == null)
				{
					// If photo in ncInterne but not in BDD, we reset it and update
					try
					{
						mNCInterne.setFile2(null);
						// Save NC
						NCInterneDAO.getInstance().createOrUpdate(mNCInterne);
					}
					catch (DatabaseException e)
					{
						mLogger.debug("error during update ncInterne", e);
					}
				}
				else
				{
					// Set modify click
					mPhoto2.setOnClickListener(mModifyClickListener);
					if ((mRecord != null) && (!mRecord.isFinished() || (mRecord.isToValidate() && userCanValidateNC)))
					{
						// Same edit test as the first slot.
						mPhoto2.setOnLongClickListener(mDeleteLongClickListener);
					}

					// Get the file
					if (mRecord != null)
					{
						java.io.File file = FileHelper.getDataFile(fileDb.getPath(), fileDb.isInInternalApp());
						if (file != null)
						{
							mPhoto2.showPhoto(file, pTag);
						}
					}
				}
			}
			else if ("photo3".equals(pTag))
			{
				if (fileDb == null)
				{
					// If photo in ncInterne but not in BDD, we reset it and update
					try
					{
						mNCInterne.setFile3(null);
						// Save NC
						NCInterneDAO.getInstance().createOrUpdate(mNCInterne);
					}
					catch (DatabaseException e)
					{
						mLogger.debug("error during update ncInterne", e);
					}
				}
				else
				{
					// Set modify click
					mPhoto3.setOnClickListener(mModifyClickListener);
					if ((mRecord != null) && (!mRecord.isFinished() || (mRecord.isToValidate() && userCanValidateNC)))
					{
						// Same edit test as the first slot.
						mPhoto3.setOnLongClickListener(mDeleteLongClickListener);
					}

					// Get the file
					if (mRecord != null)
					{
						java.io.File file = FileHelper.getDataFile(fileDb.getPath(), fileDb.isInInternalApp());
						if (file != null)
						{
							mPhoto3.showPhoto(file, pTag);
						}
					}
				}
			}
		}
	}

	/**
	 * Get user profile to know if allowed to validate an NC
	 *
	 * @throws DatabaseException
	 */
	private void getUserProfile() throws DatabaseException
	{
		// Reads the user from the SessionApplication singleton, not from mSession.
		mCurrentUser = SessionApplication.getInstance().getUserLocal();

		if (mCurrentUser != null)
		{
			// With no local user, userCanValidateNC keeps its previous value, which starts as
			// false.
			userCanValidateNC = RecordHelper.isUserCanValidateNC(mCurrentUser.getId());
		}
	}

	/**
	 * Gets the session
	 *
	 * @return {@link SessionApplication}
	 */
	public SessionApplication getSession()
	{
		// Only returns what setSession stored.
		return mSession;
	}

	/**
	 * Sets the session
	 *
	 * @param pSession
	 *            {@link SessionApplication}
	 */
	public void setSession(SessionApplication pSession)
	{
		// Besides storing the session, this recomputes the user's validation right, which
		// setRecord uses later.
		mSession = pSession;

		try
		{
			getUserProfile();
		}
		catch (DatabaseException e)
		{
			// On failure, the previous user and validation flag are kept.
			mLogger.error(mContext, "Error during retrieving user profile", e);

		}
	}

	/**
	 * Return the NCInterne
	 *
	 * @return The current NCInterne
	 */
	public NCInterne getNCInterne()
	{
		return mNCInterne;
	}

	/**
	 * Set the NCInterne
	 *
	 * @param pNCInterne The current NCInterne
	 */
	public void setNCInterne(NCInterne pNCInterne)
	{
		// Only stores the value. setRecord replaces it with the record's own NCInterne when the
		// record has one.
		mNCInterne = pNCInterne;
	}

	/**
	 * Return the record
	 *
	 * @return The current RecordViewBean
	 */
	public RecordViewBean getRecord()
	{
		return mRecord;
	}

	/**
	 * Set the record bean for update
	 *
	 * @param pRecord
	 *            The current record bean
	 * @param pConformityLevel The Nc level (if control)
	 */
	public void setRecord(RecordViewBean pRecord, EnumConformityLevel pConformityLevel)
	{
		// Main refresh: editability, response or NC list, element texts, treatment state, other
		// actions, header colour, help button, and photos.
		mRecord = pRecord;

		try
		{
			// Shows the edit buttons and enables the radios only when the record is editable by
			// this user.
			if ((mRecord != null) && (!mRecord.isFinished() || (mRecord.isToValidate() && userCanValidateNC)))
			{
				mOtherActionButton.setOnClickListener(otherActionClickListener);
				mOtherActionButton.setVisibility(View.VISIBLE);
				mAddPicturesButton.setVisibility(View.VISIBLE);
				mAddPicturesButton.setOnClickListener(mAddPhotoClickListener);

				// Enable the radio buttons
				enableStateClicks();
			}
			else
			{
				mOtherActionButton.setVisibility(View.GONE);
				mAddPicturesButton.setVisibility(View.GONE);

				// Disable radio clicks

				for (int i = 0; i < mSegmentedRadioButton.getChildCount(); i++)
				{
					// In read-only mode, each segment is disabled one by one.
					mSegmentedRadioButton.getChildAt(i).setEnabled(false);
				}
			}

			// Record with an NC interne ?
			if (mRecord != null && mRecord.getNcInterne() != null)
			{
				// Display control response
				if ((mRecord.getRecordParent() == null) || (mRecord.getControls() == null) || (mRecord.getControls().isEmpty()))
				{
					// Hide Status icon and response layout
					findViewById(R.id.action_corrective_status_img).setVisibility(View.GONE);
					// With no parent record or no controls, the response area is hidden and the
					// failing controls are listed instead.
					findViewById(R.id.record_main_response_layout).setVisibility(View.GONE);

					displayControlsWithNCStatus();
				}
				else
				{
					// Otherwise only the first control's response is shown.
					displayControlResponse(mRecord.getControls().get(0));
				}

				// Display room infos
				if (mElementLabel != null && mRecord.getJoinedElement() != null)
				{

					// Assumes the joined element's label is non-null.
					if (!mRecord.getJoinedElement().getLabel().contains("###CHECKLIST_ITEM")) {
						mElementLabel.setText(mRecord.getJoinedElement().getLabel());
						mElementLabel.setVisibility(View.VISIBLE);
					} else {
						mElementLabel.setVisibility(View.GONE);
					}
					// A null description leaves the view's visibility unchanged.
					if (mRecord.getJoinedElement().getDescription() != null)
					{
						mElementDescription.setText(mRecord.getJoinedElement().getDescription());
						mElementDescription.setVisibility(View.VISIBLE);
					}
				}
				// Set NCInterne
				mNCInterne = mRecord.getNcInterne();
				// From here mNCInterne is the record's own NCInterne, which the listeners above
				// will edit.
				String otherActions = mNCInterne.getOtherActions();
				// If the group listener is already attached, a change of the checked button here
				// reaches onCheckedChanged, which saves the NC and notifies mListener.
				setTreatmentState();

				// Reset text
				mOtherActionText.setVisibility(View.GONE);
				// Shows the same text/button arrangement that the dialog close listener produces
				// for non-empty and empty text.
				if (otherActions != null && !otherActions.isEmpty())
				{
					mOtherActionButton.setVisibility(View.VISIBLE);
					mOtherActionButton.setEnabled(false);
					mOtherActionText.setText(otherActions);
					mOtherActionText.setVisibility(View.VISIBLE);
					mOtherActionText.setOnClickListener(otherActionClickListener);
					mOtherActionText.setSelected(true);
				}
				else
				{
					// Clears any text left from a previous record before the button is re-enabled.
					mOtherActionText.setText(null);
					mOtherActionButton.setEnabled(true);
				}
			}

			// Update header background color
			if (pConformityLevel == EnumConformityLevel.NC_MAJOR)
			{
				// Other conformity levels, including null, keep the current header colour.
				mHeaderLayout.setBackgroundColor(getResources().getColor(R.color.eezyRed));
			}
			else if (pConformityLevel == EnumConformityLevel.NC_MINOR)
			{
				mHeaderLayout.setBackgroundColor(getResources().getColor(R.color.eezyOrangeNcMinor));
			}

			// Display / Hide help button
			NodeService nodeService = new NodeService();
			// The help button is shown only if a node exists for the parent record's type (or the
			// record's own type when there is no parent) in the session's current section.
			if (nodeService.getNode(mRecord.getRecordParent() != null
					? mRecord.getRecordParent().getTypeRecordViewBean().create()
					: mRecord.getTypeRecordViewBean().create(), SessionApplication.getInstance().getSection()) != null)
			{
				mHelpButton.setVisibility(View.VISIBLE);
				mHelpButton.setOnClickListener(mHelpClickedHandler);
			}
			else
			{
				mHelpButton.setVisibility(View.GONE);
			}

			// Refresh Grid layout
			refreshGridLayout();
		}
		catch (PlatformException e)
		{
			// A failure in any step is logged at debug level, and the remaining steps are skipped.
			mLogger.debug(mContext, "Error during update of record", e);
		}

	}

	/**
	 * Display checklist medias response
	 */
	private void displayChecklistResponseMedias()
	{
		// Retrieve the first control
		ControlViewBean controlViewBean = this.mRecord.getControls().get(0);

		// Media popup display and control response
		mPicturesList = new ArrayList<>();

		// Counts non-deleted TEXT and PHOTO responses; other response types are ignored. Each TEXT
		// response overwrites the comment view, so the last one is shown. Example: one text and
		// two photos give a count of 3 and a grid of 2 pictures.
		int responsesCount = 0;
		for (ControlResponseViewBean response : controlViewBean.getResponses())
		{
			if (!response.isDeleted() && response.getTypeResponse() != null)
			{
				if (response.getTypeResponse().getId() == EnumTypeResponse.TEXT.getId())
				{
					((AppCompatTextView) findViewById(R.id.checklistMediasResponsesComment)).setText(response.getTextResponse());
					responsesCount ++;
				}
				else if (response.getTypeResponse().getId() == EnumTypeResponse.PHOTO.getId())
				{
					mPicturesList.add(response);
					responsesCount ++;
				}
			}
		}

		// With no counted response, the media block and its label are hidden.
		if (responsesCount > 0) {
			findViewById(R.id.controls_in_nc_mode).setVisibility(View.VISIBLE);
			findViewById(R.id.checklistMediasResponsesTextLayout).setVisibility(View.VISIBLE);
			((AppCompatTextView) findViewById(R.id.checklistMediasResponsesText)).setText(String.format(this.mContext.getString(R.string.actions_correctives_clic_to_display_medias), responsesCount));
			// The arrow toggles the picture grid and the text comment together.
			mShowMoreControlsInNCMode.setVisibility(View.VISIBLE);
				// Feed the recycler view
				GridLayoutManager gridLayoutManager = new GridLayoutManager(this.mContext, 3);
				// Three columns in the picture grid.
				mControlWithNCStatusRecyclerview = (RecyclerView) findViewById(R.id.images_recyclerview);
				mControlWithNCStatusRecyclerview.setLayoutManager(gridLayoutManager);
				checkListMultiPicturesAdapter = new CheckListMultiPicturesAdapter(this.mContext);
				mControlWithNCStatusRecyclerview.setAdapter(checkListMultiPicturesAdapter);
				checkListMultiPicturesAdapter.setElements(mPicturesList);
				checkListMultiPicturesAdapter.notifyDataSetChanged();

				// Expand more / less nc controls
				mShowMoreControlsInNCMode.setOnClickListener(v -> {
					// Collapsing hides the pictures and the comment and shows the down arrow;
					// expanding does the reverse.
					if (mIsShowAllControlSelected)
					{
						mControlWithNCStatusRecyclerview.setVisibility(View.GONE);
						findViewById(R.id.checklistMediasResponsesComment).setVisibility(View.GONE);
						mIsShowAllControlSelected = false;
						mShowMoreControlsInNCMode.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.small_arrow_bottom));
					}
					else
					{
						mControlWithNCStatusRecyclerview.setVisibility(View.VISIBLE);
						findViewById(R.id.checklistMediasResponsesComment).setVisibility(View.VISIBLE);
						mShowMoreControlsInNCMode.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.small_arrow_top));
						mIsShowAllControlSelected = true;
					}
				});

		}
		else
		{
			findViewById(R.id.controls_in_nc_mode).setVisibility(View.GONE);
			findViewById(R.id.checklistMediasResponsesTextLayout).setVisibility(View.GONE);
		}
	}

	/**
	 * Display list of controls in NC Mode
	 */
	private void displayControlsWithNCStatus()
	{
		// Lists the CONTROL-phase controls whose state is FAILURE or FAILURE_MINOR.
		findViewById(R.id.controls_in_nc_mode).setVisibility(View.VISIBLE);
		mControlWithNCStatusRecyclerview = (RecyclerView) findViewById(R.id.controls_nc_mode_list);

		// Get NC control
		final List<ControlViewBean> controls = new ArrayList<>();
		for (ControlViewBean control : mRecord.getControlsByPhase(EnumPhaseTypeControl.CONTROL))
		{
			if (control.getState().getId() == EnumControlState.FAILURE.getId() || control.getState().getId() == EnumControlState.FAILURE_MINOR.getId())
			{
				controls.add(control);
			}
		}

		mControlWithNCStatusRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
		// Adds 3 units of vertical spacing between items.
		mControlWithNCStatusRecyclerview.addItemDecoration(new VerticalSpaceItemDecoration(3));
		final ControlListNcModeAdapter adapter;

		// Example: 5 failing controls show the first 2; tapping the arrow shows all 5, and tapping
		// again goes back to 2.
		if (controls.size() > 2)
		{
			adapter = new ControlListNcModeAdapter(mContext, controls.subList(0, 2));
			mShowMoreControlsInNCMode.setVisibility(View.VISIBLE);
			mShowMoreControlsInNCMode.setOnClickListener(v -> {
				if (mIsShowAllControlSelected)
				{
					adapter.setData(controls.subList(0, 2));
					mIsShowAllControlSelected = false;
					mShowMoreControlsInNCMode.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.small_arrow_bottom));
				}
				else
				{
					adapter.setData(controls);
					mShowMoreControlsInNCMode.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.small_arrow_top));
					mIsShowAllControlSelected = true;
				}
			});
		}
		else
		{
			// With two or fewer failing controls, all are shown and the arrow is hidden.
			adapter = new ControlListNcModeAdapter(mContext, controls);
			mShowMoreControlsInNCMode.setVisibility(View.GONE);
		}

		mControlWithNCStatusRecyclerview.setAdapter(adapter);

	}


	/**
	 * Set the activity
	 *
	 * @param activity
	 *            The activity
	 */
	public void setActivity(AppCompatActivity activity)
	{
		// Only stores the value.
		mActivity = activity;
	}

	/**
	 * Set the fragment (To replace the activity)
	 *
	 * @param fragment
	 *            The fragment
	 */
	public void setFragment(Fragment fragment)
	{
		// Needed by the photo click listeners, which open their dialogs through this fragment's
		// child fragment manager.
		mFragment = fragment;
	}

	/**
	 * Set actions correctives listener
	 *
	 * @param listener
	 *            {@link ActionsCorrectivesListener}
	 */
	public void setActionsCorrectivesListener(ActionsCorrectivesListener listener)
	{
		mListener = listener;
	}

	/**
	 * Gets the actions correctives list
	 *
	 * @return {@link RecyclerView}
	 */
	public RecyclerView getActionsCorrectivesList()
	{
		// Gives callers access to the corrective-action list view.
		return mContent;
	}

	/**
	 * Refresh adapter with records
	 *
	 * @param actionCorrectivesOfTypeRecord
	 *            List of actions correctives of type record
	 * @param otherActions
	 */
	public void refreshAdapter(List<ActionCorrective> actionCorrectivesOfTypeRecord, List<ActionCorrective> otherActions)
	{
		// Set adapter
		mAdapter = new ActionCorrectivesAdapter(actionCorrectivesOfTypeRecord, otherActions, getContext());
		// Builds a new adapter from the given lists on each call. It keeps whatever layout manager
		// setupActionCorrectivesAdapter installed.
		mContent.setAdapter(mAdapter);
	}

	/**
	 * Setup items of list
	 *
	 * @param actionCorrectivesOfTypeRecord
	 *            List of items to add in list
	 * @param otherActions
	 */
	public void setupActionCorrectivesAdapter(final List<ActionCorrective> actionCorrectivesOfTypeRecord, List<ActionCorrective> otherActions)
	{
		// Create adapter
		if (mAdapter == null)
		{
			// Define layout manager
			mLayoutManager = new GridLayoutManager(mContext, 2);
			// The span rule captures the list from the first call. With more than one item, each
			// cell takes 1 of 2 spans (two columns); otherwise each cell fills the row.
			mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
			{
				@Override
				public int getSpanSize(int position)
				{
					return actionCorrectivesOfTypeRecord.size() > 1 ? 1 : 2;
				}
			});
			// Nested scrolling is turned off for the list.
			mContent.setNestedScrollingEnabled(false);
			mContent.setLayoutManager(mLayoutManager);

			// Set adapter
			mAdapter = new ActionCorrectivesAdapter(actionCorrectivesOfTypeRecord, otherActions, getContext());
			// Lists passed on later calls are not used, because the existing adapter is only told
			// to refresh.
			mContent.setAdapter(mAdapter);
		}

		// Refresh adapter
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Enable clicks on state radio buttons
	 */
	public void enableStateClicks()
	{
		// Activate radios
		for (int i = 0; i < mSegmentedRadioButton.getChildCount(); i++)
		{
			// Re-enables each segment and attaches the listener that saves state changes.
			mSegmentedRadioButton.getChildAt(i).setEnabled(true);
		}
		// Set listener
		mSegmentedRadioButton.setOnCheckedChangeListener(mRadioOnCheckedChangeListener);
	}


	/**
	 * Display the control response
	 *
	 * @param controlViewBean
	 *            The control response
	 */
	public void displayControlResponse(final ControlViewBean controlViewBean)
	{
		// Picks the display from the control's format.
		switch (controlViewBean.getFormat())
		{
			case TEMPERATURE_COMPONENT:
				displayTemperatureResponse(controlViewBean);
				break;
			case C_NC:
				displayNCResponse(controlViewBean);
				break;
			case CHECKLIST_MEDIA:
				displayChecklistResponse(controlViewBean);
			default:
				// The default case hides the status icon.
				findViewById(R.id.action_corrective_status_img).setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Display the control NC response
	 *
	 * @param controlViewBean
	 *            the control response
	 */
	private void displayNCResponse(ControlViewBean controlViewBean)
	{
		((TextView) findViewById(R.id.action_corrective_control_response_value)).setText(mContext.getString(R.string.finish_non_compliance));
		// For a C_NC control, only the non-compliance text and the uncheck icon are set; the value
		// row is hidden.
		findViewById(R.id.action_corrective_control_response_layout).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.action_corrective_status_img)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_uncheck_all));
	}

	/**
	 * Display the checklist NC response
	 *
	 * @param controlViewBean
	 *            the control response
	 */
	private void displayChecklistResponse(ControlViewBean controlViewBean)
	{
		((TextView) findViewById(R.id.action_corrective_control_response_value)).setText(mContext.getString(R.string.finish_non_compliance));
		// Fills the media section from the record's first control, not from the argument.
		displayChecklistResponseMedias();
		findViewById(R.id.action_corrective_control_response_layout).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.action_corrective_status_img)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_uncheck_all));
	}

	/**
	 * Display a control response (TEMPERATURE_COMPONENT -specific method)
	 *
	 * @param controlViewBean
	 *            The control responses to display
	 */
	@SuppressWarnings("unchecked")
	private void displayTemperatureResponse(final ControlViewBean controlViewBean)
	{
		((ImageView) findViewById(R.id.action_corrective_status_img)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_thermometer));

		try
		{
			// Expects the map keys "temperature", "temperatureUnit" and optionally "iot_data". If
			// the helper throws PlatformException, an error is logged and the rest of the display
			// is skipped.
			final Map<String, Object> responseMap = (Map<String, Object>) ControlHelper.getResponse(controlViewBean, EnumTypeResponse.TEMPERATURE);
			final Number temperature = (Number) responseMap.get("temperature");
			final String temperatureUnit = (String) responseMap.get("temperatureUnit");
			final String temperatureString = FormaterHelper.getNumberToString(temperature, 1, "#");

			((TextView) findViewById(R.id.action_corrective_control_response_value)).setText(temperatureString + " " + temperatureUnit);
			findViewById(R.id.action_corrective_control_response_layout).setVisibility(View.VISIBLE);

			// Add max tolerance
			if (controlViewBean.getMaxValue() != null)
			{
				findViewById(R.id.action_corrective_control_max_value).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.action_corrective_control_max_value)).setText("max= " + controlViewBean.getMaxValue() + " " + temperatureUnit);

				// Shows the maximum plus its tolerance. Example: max 4 and tolerance 1 give "max
				// Tol= 5.0" followed by the unit.
				if (controlViewBean.getMaxTolerance() != null)
				{
					findViewById(R.id.action_corrective_control_max_tol_value).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.action_corrective_control_max_tol_value)).setText("max Tol= " + String.valueOf(controlViewBean.getMaxValue().doubleValue() + controlViewBean.getMaxTolerance().doubleValue()) + " "
										+ temperatureUnit);
				}
			}

			// Add min tolerance
			if (controlViewBean.getMinValue() != null)
			{
				findViewById(R.id.action_corrective_control_min_value).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.action_corrective_control_min_value)).setText("min= " + controlViewBean.getMinValue() + " " + temperatureUnit);

				// Shows the minimum minus its tolerance. Example: min 0 and tolerance 2 give "min
				// Tol=-2.0" followed by the unit.
				if (controlViewBean.getMinTolerance() != null)
				{
					findViewById(R.id.action_corrective_control_min_tol_value).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.action_corrective_control_min_tol_value)).setText("min Tol=" + String.valueOf(controlViewBean.getMinValue().doubleValue() - controlViewBean.getMinTolerance().doubleValue()) + " "
										+ temperatureUnit);
				}
			}

			if (responseMap.get("iot_data") != null)
			{
				findViewById(R.id.iot_device_layout).setVisibility(View.VISIBLE);
				final AppCompatTextView iotDeviceName = (AppCompatTextView) findViewById(R.id.iot_device_name);
				final ObjectMapper mapper = new ObjectMapper();
				// Lets a single JSON value be read where the bean declares an array.
				mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
				try
				{
					IotDataJsonBean mJsonBean = mapper.readValue((String) responseMap.get("iot_data"), IotDataJsonBean.class);

					if (mJsonBean != null)
					{
						iotDeviceName.setText(mJsonBean.getMeasuringPointUuid());

						// Milliseconds between the measurement and the response; the delay is in
						// minutes. Example: with a delay of 15 (900000 ms), a response 10 minutes
						// after the measurement (600000 ms) shows the measurement date, while 20
						// minutes shows the delay-passed text. With no delay, only the measuring
						// point id is shown.
						final long diff = mJsonBean.getResponseDate().getTime() - mJsonBean.getMeasureDate().getTime();
						if (mJsonBean.getDelay() != null)
						{
							if (diff - mJsonBean.getDelay().longValue() * 60 * 1000 < 0)
							{
								final SimpleDateFormat df = new SimpleDateFormat(this.mContext.getString(R.string.date_alert_format), Locale.getDefault());
								iotDeviceName.setText(mJsonBean.getMeasuringPointUuid() + " - " + df.format(mJsonBean.getMeasureDate()));
							}
							else
							{
								iotDeviceName.setText(mJsonBean.getMeasuringPointUuid() + " - "
													+ String.format(this.mContext.getString(R.string.iot_item_delay_passed),
																	FormaterHelper.getHourFromMinutes(this.mContext, mJsonBean.getDelay().longValue())));
							}
						}
					}
					else
					{
						findViewById(R.id.iot_device_layout).setVisibility(View.GONE);
					}
				}
				catch (IOException e)
				{
					// A JSON parse failure hides the IoT row and logs the raw string.
					findViewById(R.id.iot_device_layout).setVisibility(View.GONE);

					// Log error
					mLogger.error(mContext, "Error while parsing mControlViewBean.getJsonParam - IotDataBean" + ((String) responseMap.get("iot_data")));
				}
			}
			else
			{
				findViewById(R.id.iot_device_layout).setVisibility(View.GONE);
			}
		}
		catch (PlatformException e)
		{
			mLogger.error(mContext, "Error while getting TEMPERATURE response");
		}
	}

	/**
	 * Set treatment state
	 */
	private void setTreatmentState()
	{
		// A null state leaves all three radios as they are. For enums, compareTo returns 0 exactly
		// when the values are equal.
		EnumTreatmentState treatmentState = mNCInterne.getTreatmentState();

		if (treatmentState != null)
		{
			if (treatmentState.compareTo(EnumTreatmentState.A_TRAITER) == 0)
			{
				mStateToProcess.setChecked(true);
				mStateInProcess.setChecked(false);
				mStateProcessed.setChecked(false);
			}
			else if (treatmentState.compareTo(EnumTreatmentState.EN_COURS) == 0)
			{
				mStateInProcess.setChecked(true);
				mStateToProcess.setChecked(false);
				mStateProcessed.setChecked(false);
			}
			else if (treatmentState.compareTo(EnumTreatmentState.TRAITE) == 0)
			{
				mStateProcessed.setChecked(true);
				mStateToProcess.setChecked(false);
				mStateInProcess.setChecked(false);
			}
		}
	}

}
