/*
 * Lets the user attach text, photo and audio responses to the current control, shows them in a
 * grid, and saves every change through the DAOs. The add buttons start AddTextActivity (request
 * 1), the camera (request 5) or an AudioRecorderDialog (request 3). Tapping a grid item opens an
 * editor or player (requests 2, 6, 4), and a long press asks for confirmation before deleting.
 * onActivityResult picks the outcome from the request and result codes, edits mControl's response
 * list, persists through updateControl or deleteResponse, then rebuilds the grid. Between a tap
 * and its result callback, mResponse holds the response being edited or deleted. Photos and
 * recordings pass through the shared temporary files from FileHelper.getPhotoCaptured and
 * getAudioCaptured.
 */
package com.seltaren.eezytrace.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.AddPhotoActivity;
import com.seltaren.eezytrace.app.activity.AddTextActivity;
import com.seltaren.eezytrace.app.asynctask.CaptureSaver;
import com.seltaren.eezytrace.app.asynctask.ImageResponseLoader;
import com.seltaren.eezytrace.app.dialog.AudioPlayerDialog;
import com.seltaren.eezytrace.app.dialog.AudioRecorderDialog;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.bean.ControlResponse;
import com.seltaren.eezytrace.bean.ControlState;
import com.seltaren.eezytrace.bean.TypeResponse;
import com.seltaren.eezytrace.bean.TypeResponse.EnumTypeResponse;
import com.seltaren.eezytrace.bean.User;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.ControlDAO;
import com.seltaren.eezytrace.database.dao.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.UserDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class PhotoAudioTextFragment extends EezyTraceFragment
{

    private static final Logger mLogger = Logger.getLogger(PhotoAudioTextFragment.class);
    private ImageButton mPhotoButton;

    private ImageButton mAudioButton;

    private ImageButton mTextButton;

    private GridLayout mGridLayout;

    private ControlResponse mResponse;

    /**
     * Number of grid slots currently drawn, filled responses plus empty placeholders. It starts at
     * mInitResponses and refreshGridLayout only ever raises it, in steps of mAddResponses, up to
     * mMaxResponses; deleting responses never lowers it.
     */
    private int mNbResponses = 6;

    private static final int mAddResponses = 3;

    private static final int mInitResponses = 6;

    /**
     * Hard cap used twice: the add listener refuses a new response once the list holds this many,
     * and refreshGridLayout never grows the slot count beyond it.
     */
    private static final int mMaxResponses = 21;

    /**
     * Shared by the three add buttons. It first enforces the 21-response cap with a closable
     * alert, then uses the clicked view's tag to choose which capture flow to start.
     */
    private View.OnClickListener mAddButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {

            if (mControl.getForeignResponses() != null && mControl.getForeignResponses().size() >= mMaxResponses)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.max_response_title);
                builder.setMessage(R.string.max_response_alert);
                builder.setPositiveButton(R.string.dialog_button_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {

                        dialog.dismiss();
                    }
                });

                AlertDialog aDialog = builder.create();
                aDialog.show();
            }
            else
            {
                String tag = v.getTag().toString();
                // Tags are compared case-insensitively, so "Text" and "text" both start the text
                // editor.
                if (tag.equalsIgnoreCase("text"))
                {
                    Intent intent = new Intent(getActivity(), AddTextActivity.class);
                    // The text-add branch of onActivityResult tests resultCode 1, not the request
                    // code, so it relies on AddTextActivity returning this value as its result
                    // code.
                    intent.putExtra("requestCode", 1);
                    startActivityForResult(intent, 1);
                }
                else if (tag.equalsIgnoreCase("photo"))
                {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // If no installed activity can handle image capture, the click does nothing
                    // and shows no message.
                    if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null)
                    {
                        // Create the File where the photo should go

                        File file = FileHelper.getPhotoCaptured();

                        // The camera writes the full image into the shared capture file; the
                        // request-code-5 branch of onActivityResult later reads it back from
                        // FileHelper.getPhotoCaptured.
                        Uri photoPath = Uri.fromFile(file);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoPath);
                        startActivityForResult(takePictureIntent, 5);
                    }
                }
                else if (tag.equalsIgnoreCase("audio"))
                {
                    AudioRecorderDialog dialog = new AudioRecorderDialog();
                    // Target request code 3 routes the dialog's outcome back into
                    // onActivityResult. RESULT_OK there reads the recording from the shared audio
                    // file, and RESULT_CANCELED deletes that file.
                    dialog.setTargetFragment(PhotoAudioTextFragment.this, 3);
                    dialog.show(getFragmentManager(), "audio");
                }

            }
        }
    };

    /**
     * Handles taps on grid items. refreshGridLayout sets each item's tag to its ControlResponse,
     * and storing it in mResponse lets the later result branches (2, 6, 4) know which response to
     * change or delete.
     */
    private View.OnClickListener mModifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {

            mResponse = (ControlResponse) v.getTag();
            if (mResponse.getTypeResponse().getId() == EnumTypeResponse.TEXT.getId())
            {
                Intent intent = new Intent(getActivity(), AddTextActivity.class);
                intent.putExtra("response", mResponse.getTextResponse());
                intent.putExtra("requestCode", 2);
                startActivityForResult(intent, 2);
            }
            else if (mResponse.getTypeResponse().getId() == EnumTypeResponse.PHOTO.getId())
            {
                Intent intent = new Intent(getActivity(), AddPhotoActivity.class);
                try
                {
                    // AddPhotoActivity receives a file path rather than bytes, so the stored image
                    // is first written to the shared capture file. If that write fails, the error
                    // is logged and the activity is not started.
                    File responsePhoto = FileHelper.getPhotoCaptured();
                    Files.write(mResponse.getBinaryResponse(), responsePhoto);
                    intent.putExtra("response", responsePhoto.getAbsolutePath());
                    intent.putExtra("requestCode", 6);
                    startActivityForResult(intent, 6);
                }
                catch (IOException e)
                {
                    PlatformException err = new PlatformException(80, "Error during write file");
                    mLogger.error(getActivity(), "Error during write file", err);
                }

            }
            else if (mResponse.getTypeResponse().getId() == EnumTypeResponse.AUDIO.getId())
            {
                File responseAudio;
                try
                {
                    responseAudio = FileHelper.getAudioCaptured();
                    // The player dialog is shown even when this write fails; only the error is
                    // logged.
                    Files.write(mResponse.getBinaryResponse(), responseAudio);
                }
                catch (IOException e)
                {
                    PlatformException err = new PlatformException(80, "Error during write file");
                    mLogger.error(getActivity(), "Error during write file", err);
                }
                AudioPlayerDialog dialog = new AudioPlayerDialog();
                // Request code 4: a cancel deletes the temporary audio file, and
                // Constants.RESULTCODE_DELETE_RESPONSE deletes both the file and the response.
                dialog.setTargetFragment(PhotoAudioTextFragment.this, 4);
                dialog.show(getFragmentManager(), "audio");
            }

        }
    };

    /**
     * Only attached when the record is still editable. Confirming deletes mResponse and redraws
     * the grid; cancelling clears mResponse so a later callback cannot act on it.
     */
    private View.OnLongClickListener mDeleteLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v)
        {

            mResponse = (ControlResponse) v.getTag();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.delete_response_title);
            builder.setMessage(R.string.delete_response_alert);
            builder.setPositiveButton(R.string.dialog_button_validate, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id)
                {

                    deleteResponse();
                    refreshGridLayout();
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id)
                {

                    mResponse = null;
                    dialog.dismiss();
                }
            });

            AlertDialog aDialog = builder.create();
            aDialog.show();
            // Returning true consumes the long press, so the tap listener on the same view does
            // not also open the editor.
            return true;
        }
    };

    @Override
    protected int getLayoutResourceId()
    {

        return R.layout.fragment_photo_audio_text;
    }

    @Override
    protected void initOnCreateView()
    {

        this.mPhotoButton = (ImageButton) mRootView.findViewById(R.id.addPhoto);
        this.mAudioButton = (ImageButton) mRootView.findViewById(R.id.addAudio);
        this.mTextButton = (ImageButton) mRootView.findViewById(R.id.addText);
        this.mGridLayout = (GridLayout) mRootView.findViewById(R.id.addedElements);
    }

    @Override
    protected void initOnActivityCreated()
    {

        // When the record is finished or being finalized, the add buttons get no listeners, but
        // the grid is still drawn so existing responses can be viewed.
        if (!mRecord.isFinished() && !mRecord.isBeingFinalized())
        {
            this.mPhotoButton.setOnClickListener(mAddButtonClickListener);
            this.mAudioButton.setOnClickListener(mAddButtonClickListener);
            this.mTextButton.setOnClickListener(mAddButtonClickListener);
        }
        refreshGridLayout();
    }

    @Override
    protected String getTitleFragment()
    {

        return mControl.getTypeControl().getName();
    }

    @Override
    protected boolean showFooterBar()
    {

        return true;
    }

    /**
     * Clears the grid and rebuilds it from scratch, one view per response in list order, then pads
     * it with empty placeholder items up to mNbResponses. Every response view is tagged with its
     * ControlResponse so the tap and long-press listeners can find it.
     */
    public void refreshGridLayout()
    {

        if (mGridLayout.getChildCount() > 0)
        {
            mGridLayout.removeAllViews();
        }
        int nbElt = 0;
        if (mControl.getForeignResponses() != null)
        {
            if (!mControl.getForeignResponses().isEmpty())
            {
                for (ControlResponse response : mControl.getForeignResponses())
                {
                    View aResp = null;
                    if (response.getTypeResponse().getId() == EnumTypeResponse.TEXT.getId())
                    {
                        aResp = mInflater.inflate(R.layout.fragment_item_text, mGridLayout, false);
                        ((TextView) aResp).setText(response.getTextResponse());
                    }

                    else if (response.getTypeResponse().getId() == EnumTypeResponse.PHOTO.getId())
                    {
                        aResp = mInflater.inflate(R.layout.fragment_item_photo, mGridLayout, false);
                        ImageView imgView = (ImageView) aResp;
                        ImageResponseLoader loader = new ImageResponseLoader(imgView);
                        // Each photo is decoded on the shared thread-pool executor, so several
                        // images load in parallel without blocking the UI thread.
                        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
                    }
                    else if (response.getTypeResponse().getId() == EnumTypeResponse.AUDIO.getId())
                    {
                        aResp = mInflater.inflate(R.layout.fragment_item_audio, mGridLayout, false);

                        // For audio, numResponse holds the recording length in milliseconds (set
                        // from MediaPlayer in onActivityResult) and is shown as minutes.
                        String value = FormaterHelper.getMinutesFromMilliseconds(getActivity(), response.getNumResponse().longValue());
                        ((TextView) aResp).setText(value);
                    }
                    aResp.setTag(response);
                    aResp.setOnClickListener(mModifyClickListener);
                    // The delete-on-long-press listener is only added while the record can still
                    // be changed; taps still open the viewer either way.
                    if (!mRecord.isFinished() && !mRecord.isBeingFinalized())
                    {
                        aResp.setOnLongClickListener(mDeleteLongClickListener);
                    }
                    mGridLayout.addView(aResp);

                    nbElt++;
                }
            }
        }
        // Grows the grid only when every slot is full. For example, 6 responses in 6 slots gives 9
        // slots, and 18 in 18 gives 21. At 21 responses, 21 + 3 exceeds the cap, so the slot count
        // stays 21 and no placeholders are added.
        if (nbElt == mNbResponses && (mNbResponses + mAddResponses) <= mMaxResponses)
        {
            mNbResponses += mAddResponses;
        }

        // When there are more responses than slots, this loop does not run and no placeholders are
        // added.
        for (int i = nbElt; i < mNbResponses; i++)
        {
            mInflater.inflate(R.layout.fragment_item_empty, mGridLayout);
        }
    }

    /**
     * Branches are tested in order and at most one runs. The text branches (result codes 1 and 2)
     * check only the result code plus non-null data; the others pair a request code with a result
     * code. Any PlatformException or IOException is logged, and the grid is left as it was before
     * the failing step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        try
        {
            // Case where a text response has been added
            if (resultCode == 1 && data != null)
            {
                String textResponse = data.getStringExtra("response");
                // Getting the TypeResponse object to save for the response
                TypeResponse typeResp = TypeResponseDAO.getInstance().findById(EnumTypeResponse.TEXT.getId());
                // creating the control response by passing in argument the control
                // and the typeresponse -- update the control
                ControlResponse response = new ControlResponse(mControl, typeResp);
                // set the value of the text response
                response.setTextResponse(textResponse);
                response.setControl(mControl);
                // The new response is added to the in-memory list before it is persisted, so the
                // following refreshGridLayout shows it; updateControl then writes it to the
                // database.
                mControl.getForeignResponses().add(response);
                updateControl(response);
                refreshGridLayout();
            }
            else if (resultCode == 2 && data != null)
            {
                String textResponse = data.getStringExtra("response");
                // Edits the response picked by the tap listener in place; the list already holds
                // this object, so no add is needed.
                mResponse.setTextResponse(textResponse);
                updateControl(mResponse);
                refreshGridLayout();

            }
            else if (requestCode == 5 && resultCode == Activity.RESULT_OK)
            {
                File captureImg = FileHelper.getPhotoCaptured();
                // The camera may return RESULT_OK without having written the file, so the response
                // is only built if the file exists.
                if (captureImg.exists())
                {
                    // The bitmap need to prepared
                    CaptureSaver saver = new CaptureAndUpdateControl(getActivity(), captureImg.getAbsolutePath());
                    // Image preparation runs in the background; the PHOTO response is created and
                    // saved only in CaptureAndUpdateControl.onPostExecute.
                    saver.execute();
                }
            }
            else if (resultCode == 6 && data != null)
            {

                String pathCapturedPhoto = data.getStringExtra("response");
                File photoCaptured = new File(pathCapturedPhoto);
                if (photoCaptured.exists())
                {
                    // The edited image replaces the stored bytes, and the temporary file is
                    // deleted only after the save succeeds.
                    mResponse.setBinaryResponse(Files.toByteArray(photoCaptured));
                    updateControl(mResponse);
                    photoCaptured.delete();
                    refreshGridLayout();
                }
            }
            else if (requestCode == 3 && resultCode == Activity.RESULT_OK)
            {
                File audioCaptured = FileHelper.getAudioCaptured();
                if (audioCaptured.exists())
                {
                    // MediaPlayer is prepared only to read the clip length in milliseconds and is
                    // released right away. The length is stored as numResponse for the grid label.
                    MediaPlayer mp = new MediaPlayer();
                    mp.setDataSource(audioCaptured.getAbsolutePath());
                    mp.prepare();
                    long duration = mp.getDuration();
                    mp.release();
                    // Getting the TypeResponse object to save for the response
                    TypeResponse typeResp = TypeResponseDAO.getInstance().findById(EnumTypeResponse.AUDIO.getId());
                    // creating the control response by passing in argument the control
                    // and the typeresponse -- update the control
                    ControlResponse response = new ControlResponse(mControl, typeResp);
                    // set the value of the control response
                    response.setBinaryResponse(Files.toByteArray(audioCaptured));
                    response.setNumResponse((float) duration);
                    response.setControl(mControl);
                    mControl.getForeignResponses().add(response);
                    updateControl(response);
                    // The temporary recording is deleted after its bytes are copied into the
                    // response and saved, so the next recording starts from a fresh file.
                    audioCaptured.delete();
                    refreshGridLayout();
                }
            }
            else if (requestCode == 3 && resultCode == Activity.RESULT_CANCELED || requestCode == 4 && resultCode == Activity.RESULT_CANCELED)
            {
                File audioCaptured = FileHelper.getAudioCaptured();
                if (audioCaptured.exists())
                {
                    audioCaptured.delete();
                }

            }
            else if (requestCode == 2 && resultCode == Constants.RESULTCODE_DELETE_RESPONSE)
            {
                // Deletion requested from the text editor, acting on the mResponse chosen by the
                // tap listener.
                deleteResponse();
                refreshGridLayout();
            }
            else if (requestCode == 4 && resultCode == Constants.RESULTCODE_DELETE_RESPONSE)
            {
                File audioCaptured = FileHelper.getAudioCaptured();
                if (audioCaptured.exists())
                {
                    audioCaptured.delete();
                }

                deleteResponse();
                refreshGridLayout();

            }
            else if (requestCode == 6 && resultCode == Constants.RESULTCODE_DELETE_RESPONSE)
            {
                File captureImg = FileHelper.getPhotoCaptured();
                if (captureImg.exists())
                {
                    captureImg.delete();
                }
                deleteResponse();
                refreshGridLayout();
            }

        }
        catch (PlatformException e)
        {
            mLogger.error(getActivity(), "Error during add element.", e);
        }
        catch (IOException e)
        {
            // IOExceptions are wrapped in a PlatformException with code 80 so the logger gets the
            // same exception type as for database errors.
            mLogger.error(getActivity(), "Error during add element.", new PlatformException(80, "Error during add element.", e));
        }

    }

    /**
     * Function to update the control in the database and update the state of the control and its information
     * 
     * @param response
     *            Control Response to save in the database
     * @throws PlatformException
     *             Exception thrown if the control response cannot be updated and persisted in the database
     */
    protected void updateControl(ControlResponse response) throws PlatformException
    {

        // Save the control response in the database
        ControlResponseDAO.getInstance().createOrUpdate(response);
        // update the control's information
        if (!mControl.isFinished())
        {
            // Only a control that is not yet finished gets marked SUCCESS, stamped with the
            // current time and attributed to the session's user. For an already finished control,
            // only the response row is saved.
            mControl.setEndDate(new Date());
            // Set the control state
            mControl.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));
            // get the user information from the session
            Integer userId = mSession.getUser();
            User user = UserDAO.getInstance().findById(userId);
            // add the user in the control
            mControl.setUser(user);
            // update and persist the control in the database
            ControlDAO.getInstance().createOrUpdate(mControl);
            // The footer is redrawn so it reflects the control's new state.
            super.refreshFooter();
        }

        // The listener is notified on every save, whether or not the control's state changed.
        mListener.onItemSelected(mControl, false);

    }

    /**
     * Reverses updateControl for the response in mResponse, which a tap or long-press listener
     * must have set first. When the last response goes, the control returns to ONGOING with no end
     * date and no user. Database errors are logged and not rethrown.
     */
    protected void deleteResponse()
    {

        try
        {
            // The object removed here is the same one that was tagged on the grid view, so removal
            // matches on the instance itself.
            mControl.getForeignResponses().remove(mResponse);
            // Delete the control response from the database
            ControlResponseDAO.getInstance().delete(mResponse);
            mResponse = null;
            // update the control's information
            if (mControl.getForeignResponses().isEmpty())
            {
                // The control's state is reset only once its response list is empty; removing one
                // of several responses leaves it marked SUCCESS.
                mControl.setEndDate(null);
                // Set the control state
                ControlState state = ControlStateDAO.getInstance().findById(EnumControlState.ONGOING.getId());
                mControl.setState(state);
                // remove the user from the control
                mControl.setUser(null);
                // update and persist the control in the database
                ControlDAO.getInstance().createOrUpdate(mControl);
            }
            mListener.onItemSelected(mControl, false);
            mResponse = null;
        }
        catch (PlatformException e)
        {
            mLogger.error(getActivity(), "error during validation temperature", e);
        }
    }

    /**
     * Runs the CaptureSaver processing on the camera's output path (passing null for its second
     * argument) and turns the resulting file into a new PHOTO response, just as the audio branch
     * does for recordings.
     */
    private class CaptureAndUpdateControl extends CaptureSaver
    {
        public CaptureAndUpdateControl(Context context, String imageFilePath)
        {

            super(context, null, imageFilePath);
        }

        @Override
        protected void onPostExecute(File photoCaptured)
        {

            // A cancelled task is handled like a missing result: no response is created, but the
            // progress indicator is still dismissed.
            if (isCancelled())
            {
                photoCaptured = null;
            }

            if (photoCaptured != null)
            {
                try
                {
                    TypeResponse typeResp = TypeResponseDAO.getInstance().findById(EnumTypeResponse.PHOTO.getId());
                    ControlResponse response = new ControlResponse(mControl, typeResp);
                    response.setBinaryResponse(Files.toByteArray(photoCaptured));
                    response.setControl(mControl);
                    mControl.getForeignResponses().add(response);
                    updateControl(response);
                    // The processed file is deleted only after its bytes have been saved in the
                    // response.
                    photoCaptured.delete();
                    refreshGridLayout();
                }
                catch (PlatformException e)
                {
                    // This logger call passes no context, unlike the fragment's other error logs.
                    mLogger.error("unable to write image in file.", e);

                }
                catch (IOException e)
                {
                    mLogger.error("unable to write image in file.", new PlatformException(80, "unable to write image in file.", e));
                }

            }

            // Dismiss progress notification
            mProgress.dismiss();
        }
    }
}
