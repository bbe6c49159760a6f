/*
 * Shows a control whose answers are photos, audio recordings and text notes, and lets the user
 * add, open and delete them. The control is reloaded through ControlDAO into mControlViewBean, and
 * refreshGridLayout builds one tile per response plus empty placeholder tiles, then pushes photo,
 * audio and text counts into the activity's result view. The three add buttons open capture
 * dialogs, and the dialog callbacks reload the control and report to mListener.onItemSelected.
 * mResponse carries the tile last tapped or long-pressed into the delete and edit paths. Adding
 * and deleting are only wired while the record is neither finished nor being finalized.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.dialog.AddTextDialog;
import com.seltaren.eezytrace.app.dialog.AudioPlayerDialog;
import com.seltaren.eezytrace.app.dialog.AudioRecorderDialog;
import com.seltaren.eezytrace.app.dialog.PhotoCaptureDialog;
import com.seltaren.eezytrace.app.dialog.PhotoViewerDialog;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.ImageLoaderHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoAudioTextFragment extends EezyTraceFragment implements
	PhotoCaptureDialog.PhotosCaptureListener, 
	PhotoViewerDialog.PhotosViewerListener, 
	AddTextDialog.AddTextListener, 
	AudioRecorderDialog.AudioFinishedListener {
	

	private static final Logger		mLogger					= Logger
																.getLogger(PhotoAudioTextFragment.class);

	/**
	 * The grid starts with 12 slots and can grow by 6 at a time, up to 21 responses, which is also
	 * the limit checked before adding.
	 */
	private static final int		mInitResponses			= 12;
	private static final int		mAddResponses			= 6;
	private static final int		mMaxResponses			= 21;
	/**
	 * Current slot count of the grid. refreshGridLayout grows it, for example from 12 to 18 once
	 * 12 responses exist, and refreshView resets it to 12.
	 */
	private int						mNbResponses			= mInitResponses;

	private GridLayout				mGridLayout;
	private FrameLayout				mPhotoButton;
	private FrameLayout				mAudioButton;
	private FrameLayout				mTextButton;
	/**
	 * The response behind the tile last clicked or long-pressed. deleteResponse and
	 * onAudioRecordModified act on it, so a tile handler must set it before either runs.
	 */
	private ControlResponseViewBean	mResponse;
	/**
	 * Per-type counts rebuilt from zero on every refreshGridLayout. Photos count only when a file
	 * is attached, and audio only when a duration is present.
	 */
	private int						mCountPhotoAdded		= 0;
	private int						mCountAudioAdded		= 0;
	private int						mCountTextAdded			= 0;
	/**
	 * Static, so the value set by each add click is shared by every instance of this fragment.
	 */
	private static int				mRequestCode;
	private TextView				mAddedPhotos;
	private TextView				mAddedAudio;
	private TextView				mAddedText;
	/**
	 * Assigned in setResultTextWithState, which refreshGridLayout calls only after writing the
	 * counter. The first refresh therefore skips the "n/21" text and a later refresh fills it.
	 */
	private TextView	mMediasNumber;

	@Override
	protected void initOnCreateView() {
		mPhotoButton = (FrameLayout) mRootView.findViewById(R.id.addPhoto);
		mAudioButton = (FrameLayout) mRootView.findViewById(R.id.addAudio);
		mTextButton = (FrameLayout) mRootView.findViewById(R.id.addText);
		mGridLayout = (GridLayout) mRootView.findViewById(R.id.addedElements);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_ctrl_photo_audio_text;
	}

	@Override
	protected boolean hideResultLayout() {
		return false;
	}

	@Override
	protected void initOnActivityCreated() {
		// Listeners are wired before the control is loaded. They depend only on mRecordViewBean's
		// finished and finalizing state, not on the responses.
		manageClicksButton();
		try {
			Control control = ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet());
			// If the lookup fails, the error is logged and the grid is built from whatever
			// responses mControlViewBean already held.
			mControlViewBean.fill(control);
		} catch (PlatformException e) {
			mLogger.error("Error during search user", e);
		}
		if(getActivity() != null && !getActivity().isFinishing())
			((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);
		// The grid is cleared first because refreshGridLayout only appends tiles.
		mGridLayout
				.removeAllViews();
		refreshGridLayout();
	}

	@Override
	protected String getTitleFragment() {
		return LocaleHelper.getInstance()
				.getTrad(mControlViewBean.getTypeControl(),
						EnumParamTranslateFieldName.NAME);
	}

	@Override
	protected String getSubtitleFragment() throws PlatformException {
		String text = null;
		// Returns null unless the control type has a subtitle that is non-blank after trimming.
		// Only then is the translated subtitle looked up.
		if (mControlViewBean != null && mControlViewBean.getTypeControl() != null
				&& mControlViewBean.getTypeControl().getSubtitle() != null
				&& !mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty())
				text = LocaleHelper.getInstance()
				.getTrad(mControlViewBean.getTypeControl(),
						EnumParamTranslateFieldName.SUBTITLE);
		return text;
	}

	/**
	 * Reloads the control by its tablet id so the bean's responses match the database. A
	 * DatabaseException is only logged, leaving the previous bean contents in place.
	 */
	private void refreshControl() {
		try {
			Control control = ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet());
			mControlViewBean.fill(control);
		} catch (DatabaseException e) {
			mLogger.error("Error during search control", e);
		}
	}

	/**
	 * Refresh the grid layout, set the different responses in the grid
	 */
	public void refreshGridLayout() {
		// The counters restart at zero because every tile is rebuilt from the response list.
		mCountAudioAdded = 0;
		mCountPhotoAdded = 0;
		mCountTextAdded = 0;
		int c = 0;
		// Nothing is inflated when there are no responses or the activity is gone or finishing. In
		// that case c stays 0 and the placeholder logic below still runs.
		if (mControlViewBean != null && mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()
				&& getActivity() != null && !getActivity().isFinishing()) {
			for (ControlResponseViewBean cr : mControlViewBean.getResponses()) {
				View v = null;
				// Tile type is chosen by comparing the response type id with each EnumTypeResponse
				// id. A response matching none of the three gets no view but is still counted in
				// c.
				if (cr.getTypeResponse().getId() == EnumTypeResponse.TEXT.getId()) {
					v = mInflater.inflate(R.layout.fragment_item_text, mGridLayout,
							false);
					((TextView) v).setText(cr.getTextResponse());
					mCountTextAdded++;
				} else if (cr.getTypeResponse().getId() == EnumTypeResponse.PHOTO.getId()) {
					v = mInflater.inflate(R.layout.fragment_item_photo, mGridLayout,
							false);
					ImageView iv = (ImageView) v;
					if (cr.getFile() != null) {
						File photoFile = FileHelper.getDataFile(cr.getFile().getPath(),
								cr.getFile().isInternalAppIcon());
						if (photoFile != null)
							ImageLoaderHelper.getInstance().loadImage(
									getActivity(), iv, photoFile.getAbsolutePath(),
									null);
						mCountPhotoAdded++;
					}
				} else if (cr.getTypeResponse().getId() == EnumTypeResponse.AUDIO.getId()) {
					v = mInflater.inflate(R.layout.fragment_item_audio, mGridLayout,
							false);
					// The stored number is treated as milliseconds and shown as minutes. Without
					// it the tile shows no time and is not counted as audio.
					if (cr.getNumResponse() != null) {
						String minutes = FormaterHelper
								.getMinutesFromMilliseconds(getActivity(), cr
										.getNumResponse().longValue());
						((TextView) v.findViewById(R.id.audioTime))
								.setText(minutes);
						mCountAudioAdded++;
					}
				}
				if (v != null) {
					// The response is stored as the tile's tag so the click and long-click
					// listeners can recover which response was touched.
					v.setTag(cr);
					v.setOnClickListener(mModifyClickListener);
					// Long-press delete is attached only while the record is neither finished nor
					// being finalized. A null record bean gets no delete.
					if(mRecordViewBean != null && !mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized())
						v.setOnLongClickListener(mDeleteLongClickListener);
					mGridLayout.addView(v);
				}
				c++;
			}
		}
		// When the responses exactly fill the current slots, six more slots are added, but never
		// beyond 21. For example, 12 responses make mNbResponses 18, and 18 responses make it 24,
		// which is refused.
		if (c == mNbResponses && mNbResponses + mAddResponses <= mMaxResponses)
			mNbResponses += mAddResponses;
		// Placeholders are added only when fewer than 12 responses exist and the grid holds fewer
		// than 6 children. For example, 3 responses on a 12-slot grid get 9 empty tiles, filling
		// slots 3 to 11. Inflating with the grid as root attaches each tile directly.
		if (mInitResponses - c > 0
				&& mGridLayout != null && mGridLayout.getChildCount() < mAddResponses)
			for (int i = c; i < mNbResponses; i++)
				mInflater.inflate(R.layout.fragment_item_empty, mGridLayout);
		if(mMediasNumber != null)
			mMediasNumber.setText(c+"/21");
		// Arguments go in the order photos, texts, audios. The result view is marked filled as
		// soon as any counter is positive.
		setResultTextWithState(mCountPhotoAdded, mCountTextAdded, mCountAudioAdded, mCountAudioAdded > 0 || mCountPhotoAdded > 0 || mCountTextAdded > 0);
	}

	@Override
	protected boolean showFooterBar() {
		return true;
	}

	/**
	 * Wraps the new value in a ResponseBean flagged true, with the given response (null for a new
	 * one), and hands it to the listener as a one-element list. It then replaces mControlViewBean
	 * with a fresh bean reloaded from the database, so the next grid refresh sees the saved
	 * response.
	 */
	protected void updateControl(Object o, EnumTypeResponse newResponse,
			final ControlResponse ctrlResp) throws PlatformException {
		final ResponseBean rb = new ResponseBean(true, newResponse, o);
		final List<ResponseBean> know = new ArrayList<ResponseBean>();
		know.add(rb);
		rb.setControlResponse(ctrlResp);
		mListener.onItemSelected(mControlViewBean, this, know);
		Control control = ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet());
		mControlViewBean = new ControlViewBean();
		mControlViewBean.fill(control);
	}

	/**
	 * Removes mResponse from the in-memory list first, so refreshControlState can see whether the
	 * list became empty. It then deletes the stored response. The listener is notified with a null
	 * list even when the delete failed and only logged.
	 */
	protected void deleteResponse() {
		try {
			mControlViewBean.getResponses().remove(mResponse);
			ControlHelper.deleteResponse(mResponse.create(), false);
			refreshControlState();
		} catch (PlatformException e1) {
			mLogger.error(getActivity(),
					"error during validation temperature", e1);
		}
		mListener.onItemSelected(mControlViewBean, this, null);
	}
	
	/**
	 * When the last response is gone, the control goes back to ONGOING with no end date and no
	 * user, and is written back through ControlDAO. A control that still has responses is left
	 * untouched.
	 */
	private void refreshControlState() {
		try {
			if(mControlViewBean.getResponses().isEmpty()) {
				mControlViewBean.setEndDate(null);
				ControlState cs;
				cs = ControlStateDAO.getInstance().findById(EnumControlState.ONGOING.getId());
				mControlViewBean.setState(cs);
				mControlViewBean.setUser(null);
				ControlDAO.getInstance().createOrUpdate(mControlViewBean.create());
			}
		} catch (PlatformException e1) {
			mLogger.error(getActivity(),
					"error during validation temperature", e1);
		}
	}
	
	/**
	 * Full rebuild: reload from the database, reset the grid to 12 slots, clear it and repopulate.
	 * Used after deletes and footer refreshes.
	 */
	private void refreshView() {
		refreshControl();
		mNbResponses = mInitResponses;
		mGridLayout.removeAllViews();
		refreshGridLayout();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the tab tag that the text and photo handlers set on the activity.
		if(getActivity() != null)
			((ProcessusActivity) getActivity()).setCurrentTabToDisplayTag(null);
	}

	private View.OnClickListener		mAddButtonClickListener	= new View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																final AlertDialog.Builder alertDialogBuilder;
																// The response count is read here. A null response
																// list counts as zero.
																final int size = mControlViewBean
																		.getResponses() == null ? 0 : mControlViewBean
																		.getResponses()
																		.size();
																// Adding is allowed while fewer than 21 responses
																// exist. Otherwise a non-cancelable alert with a
																// single close button is shown.
																if (mControlViewBean
																		.getResponses() == null
																		|| size < mMaxResponses) {
																	final String tag = v
																			.getTag()
																			.toString();
																	// The clicked button's view tag picks the dialog,
																	// matched case-insensitively against "text", "photo"
																	// and "audio". A button with no tag would throw
																	// here.
																	if (tag.equalsIgnoreCase("text")) {
																		mRequestCode = 1;
																		((ProcessusActivity) getActivity()).setCurrentTabToDisplayTag(ControlHelper
		 																		.getTabTag(mControlViewBean));
																		// Empty text and a null response id open the dialog
																		// in create mode. The control id is passed so the
																		// dialog knows which control it belongs to.
																		new AddTextDialog(PhotoAudioTextFragment.this, "" , null, mControlViewBean.getIdOnTablet())
																				.show(getChildFragmentManager(),
																						"audio");
																	} else if (tag
																			.equalsIgnoreCase("photo")) {
																		((ProcessusActivity) getActivity()).setCurrentTabToDisplayTag(ControlHelper
		 																		.getTabTag(mControlViewBean));
																		mRequestCode = 13;
																		FragmentManager fm = getActivity()
		 																		.getSupportFragmentManager();
																		// The photo dialog uses the activity's fragment
																		// manager, while the text and audio dialogs use this
																		// fragment's child manager.
																		new PhotoCaptureDialog(
		 																				PhotoAudioTextFragment.this,
		 																				mControlViewBean,
		 																				mRecordViewBean)
																				.show(fm, "PhotoViewerDialog");
															 		} else if (tag
															 				.equalsIgnoreCase("audio")) {
															 			mRequestCode = 3;
															 			// Results come back through onAudioRecorded,
															 			// onCancelRecord or onAudioRecordModified, which all
															 			// work on FileHelper's captured-audio file.
															 			new AudioRecorderDialog(PhotoAudioTextFragment.this)
																				.show(getChildFragmentManager(),
																						"audio");
																	}
																} else {
																	alertDialogBuilder = new AlertDialog.Builder(
																			getActivity());
																	alertDialogBuilder
																			.setTitle(getResources()
																					.getString(
																							R.string.max_response_title));
																	alertDialogBuilder
																			.setMessage(
																					getResources()
																							.getString(
																									R.string.max_response_alert))
																			.setCancelable(
																					false)
																			.setPositiveButton(
																					getResources()
																							.getString(
																									R.string.dialog_button_close),
																					new DialogInterface.OnClickListener() {

																						@Override
																						public void onClick(
																								final DialogInterface dialog,
																								int id) {
																							dialog
																									.dismiss();
																						}
																					});

																	AlertDialog alertDialog = alertDialogBuilder
																			.create();

																	alertDialog
																			.show();
																}
															}
														};

	private View.OnClickListener		mModifyClickListener	= new View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																// Remembers the tapped response so that later
																// callbacks, such as an audio modification, act on
																// it.
																mResponse = (ControlResponseViewBean) v
																		.getTag();
																if (mResponse
																		.getTypeResponse().getId() == EnumTypeResponse.TEXT.getId()) {
																	((ProcessusActivity) getActivity()).setCurrentTabToDisplayTag(ControlHelper
	 																		.getTabTag(mControlViewBean));
																	// Passing the existing text and response id opens
																	// the text dialog for editing that response rather
																	// than creating one.
																	AddTextDialog dialog = new AddTextDialog(
			 																PhotoAudioTextFragment.this,
			 																mResponse.getTextResponse(), mResponse.getIdOnTablet(), mControlViewBean.getIdOnTablet());
																	dialog.show(
			 																getChildFragmentManager(),
																			"audio");
		
																} else if (mResponse
																		.getTypeResponse().getId() == EnumTypeResponse.PHOTO.getId()) {
																	((ProcessusActivity) getActivity()).setCurrentTabToDisplayTag(ControlHelper
	 																		.getTabTag(mControlViewBean));
																	// The viewer gets the record id and control id
																	// rather than the tapped file, and opens only when
																	// this response has a file. Otherwise a toast is
																	// shown.
																	if (mResponse.getFile() != null) {
																		FragmentManager fm = getActivity()
				 																.getSupportFragmentManager();
																		new PhotoViewerDialog(
				 																PhotoAudioTextFragment.this,
				 																mRecordViewBean
				 																		.getIdOnTablet(),
				 																mControlViewBean
				 																		.getIdOnTablet(),
				 																null,
				 																false,
				 																true)
																				.show(fm,
					 																"PhotoViewerDialog");
			
																	} else
				 														Toast.makeText(
				 																getActivity(),
				 																"File not exists",
				 																Toast.LENGTH_LONG)
																				.show();
			 							 							} else if (mResponse
			 							 									.getTypeResponse().getId() == EnumTypeResponse.AUDIO.getId()) {
			 							 								// The player gets this response's file and targets
			 							 								// this fragment with request code 4. Unlike the
			 							 								// other dialogs, it is shown with
			 							 								// getFragmentManager().
			 							 								final AudioPlayerDialog dialog = new AudioPlayerDialog(
			 							 										PhotoAudioTextFragment.this);
			 							 								dialog.setmFileBean(mResponse
				 								 									.getFile());
			 							 							dialog
			 							 									.setTargetFragment(
				 								 										PhotoAudioTextFragment.this,
				 								 										4);
			 							 							dialog
			 							 									.show(
				 								 										getFragmentManager(),
				 								 										"audio");
			 							 							}
																	}
														};

	private View.OnLongClickListener	mDeleteLongClickListener	= new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(
				View v) {
			// Stores the pressed response so the confirm button's deleteResponse knows what to
			// remove.
			mResponse = (ControlResponseViewBean) v
					.getTag();
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					getActivity());
			// set title
			alertDialogBuilder
					.setTitle(R.string.delete_response_title);
			// set dialog message
			alertDialogBuilder
					.setMessage(
							R.string.delete_response_alert)
					.setPositiveButton(
							getResources()
									.getString(
											R.string.dialog_button_validate),
							(dialog, id) -> {
								// Deletion runs before refreshView so the rebuilt grid and
								// counters no longer include the removed response.
								deleteResponse();
								dialog.dismiss();
								refreshView();
							})
					.setNegativeButton(
							getResources()
									.getString(
											R.string.dialog_button_cancel),
							(dialog, id) -> {
								// Cancelling clears the selection so a later delete cannot act on
								// this response.
								mResponse = null;
								dialog.dismiss();
							});

			// create alert dialog
			final AlertDialog alertDialog = alertDialogBuilder
					.create();
			// show it
			alertDialog.show();
			// Returning true consumes the long press, so the tile's click handler does not also
			// open its dialog.
			return true;
		}
	};

	public void setResultTextWithState(final int mill, final int av,
			final int rec, boolean filled) {
		// Does nothing unless the activity's layout contains the photo/audio/text result view. On
		// each call it looks up the three counter views and the media counter again.
		if(getActivity() != null && getActivity().findViewById(
				R.id.resultview_photo_audio_text) != null) {
			final View resultText = getActivity().findViewById(
					R.id.resultview_photo_audio_text);
			resultText.setVisibility(View.VISIBLE);
			mAddedPhotos = (TextView) resultText.findViewById(R.id.addedPhotos);
			mAddedAudio = (TextView) resultText.findViewById(R.id.addedAudios);
			mAddedText = (TextView) resultText.findViewById(R.id.addedText);
			mMediasNumber = (TextView) resultText.findViewById(R.id.medias_number);
			mAddedPhotos.setText(String.valueOf(mill));
			mAddedAudio.setText(String.valueOf(rec));
			mAddedText.setText(String.valueOf(av));
			// The selected state reflects whether any media exists. The view is kept inactive and
			// disabled, so it only displays state.
			resultText.setSelected(filled);
			resultText.setActivated(false);
			resultText.setEnabled(false);
			if (resultText.findViewById(R.id.mandatoryTitle) != null) {
				// The mandatory marker is shown, with a toast on tap, only for control types
				// flagged mandatory. It is hidden for all other types.
				if(mControlViewBean != null && mControlViewBean.getTypeControl() != null && mControlViewBean.getTypeControl().isMandatory()) {
					resultText.findViewById(R.id.mandatoryTitle).setVisibility(View.VISIBLE);
					resultText.findViewById(R.id.mandatoryTitle).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Toast.makeText(getActivity(), getActivity().getString(R.string.mandatory_yes), Toast.LENGTH_SHORT).show();							
						}
					});
				}
				else
					resultText.findViewById(R.id.mandatoryTitle).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onBackClicked(Control updatedControl) {
		// Both dialog callbacks adopt the control the dialog hands back and notify the listener
		// without a new response list.
		mControlViewBean.fill(updatedControl);
			mListener.onItemSelected(mControlViewBean, this, null);
	}
	
	@Override
	public void onReturn(Control updatedControl) {
		mControlViewBean.fill(updatedControl);
			mListener.onItemSelected(mControlViewBean, this, null);
	}

	@Override
	public void onTextAddedOrModify(String text) {
		// The entered text argument is not used. The control is reloaded from the database instead
		// and reported to the listener.
		try {
			Control control = ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet());
			mControlViewBean.fill(control);
			mListener.onItemSelected(mControlViewBean, this, null);
		} catch (DatabaseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAudioRecorded() {
		try {
			final File audioRecorded = FileHelper.getAudioCaptured();
			// The recording's length comes from a MediaPlayer prepared on the captured file. The
			// player is released before the bytes are read.
			if (audioRecorded.exists()) {
				final MediaPlayer mp = new MediaPlayer();
				mp.setDataSource(audioRecorded.getAbsolutePath());
				mp.prepare();
				long millis = mp.getDuration();
				mp.release();
				Map<String, Object> map = new HashMap<String, Object>();
				// The response value is a map holding the duration in milliseconds as a float and
				// the raw file bytes under "datas". It is passed with a null response, so a new
				// response is created.
				map.put("duration", (float) millis);
				map.put("datas",
						Files.toByteArray(audioRecorded));
				updateControl(map, EnumTypeResponse.AUDIO, null);
				// The captured file is deleted only after updateControl succeeds. An exception
				// leaves it in place.
				audioRecorded.delete();
			}
		} catch (PlatformException e) {
			mLogger.error(getActivity(),
					"Error during add element.", e);
		} catch (IOException e) {
			// An IOException from preparing or reading the file is wrapped in a PlatformException
			// with code 80 before being logged.
			mLogger.error(
					getActivity(),
					"Error during add element.",
					new PlatformException(
							80,
							"Error during add element.",
							e));
		}
	}

	@Override
	public void onCancelRecord() {
		// Cancelling only discards the captured file. No response is created.
		final File audioRecorded = FileHelper.getAudioCaptured();
		if (audioRecorded.exists()) {
			audioRecorded.delete();
		}
	}

	@Override
	public void onAudioRecordModified() {
		// The temporary file is discarded, then the response last tapped, held in mResponse, is
		// deleted and the grid rebuilt.
		final File audioRecorded = FileHelper.getAudioCaptured();
		if (audioRecorded.exists()) {
			audioRecorded.delete();
		}
		deleteResponse();
		refreshView();
	}

	@Override
	public void refreshFooter() throws PlatformException {
		super.refreshFooter();
		// Each footer refresh also rebuilds the grid from the database.
		refreshView();
	}

	@Override
	public void manageClicksButton() {
		// The add buttons respond only while a record exists and is neither finished nor being
		// finalized. Otherwise their listeners are removed.
		if(mRecordViewBean != null && !(mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized())) {
			mPhotoButton.setOnClickListener(mAddButtonClickListener);
			mAudioButton.setOnClickListener(mAddButtonClickListener);
			mTextButton.setOnClickListener(mAddButtonClickListener);
		}
		else {
			mPhotoButton.setOnClickListener(null);
			mAudioButton.setOnClickListener(null);
			mTextButton.setOnClickListener(null);
		}
	}

}
