/*
 * Plays back an audio record in a small untitled dialog with close, play/pause and delete buttons.
 * A press on the play button builds a MediaPlayer in startPlaying, and a handler runnable keeps
 * the elapsed time on screen. stopPlaying releases the player and resets the button, and
 * completion, close, delete and view teardown all go through it. Close and delete report to the
 * AudioFinishedListener from AudioRecorderDialog when one was given, then dismiss. The file bean
 * must be set before playback whenever no captured audio file exists.
 */
package com.seltaren.eezytrace.app.dialog;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.record.FileViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayerDialog extends DialogFragment implements MediaPlayer.OnPreparedListener,
	MediaPlayer.OnCompletionListener
{

	private static final Logger mLogger = Logger.getLogger(AudioPlayerDialog.class);

	/**
	 * Created anew by each startPlaying and set back to null by stopPlaying, so null here means no
	 * player is loaded.
	 */
	private MediaPlayer mPlayer = null;
	private Handler mHandler = new Handler();

	private long mTimeRemaining = 0;
	private TextView mMessageText;
	private RelativeLayout mLinearDialog;
	private FrameLayout mCloseButton;
	private FrameLayout mOKButton;
	private FrameLayout mDeleteButton;

	private ImageView mOKButtonImage;

	/**
	 * True from startPlaying until stopPlaying; while true, a press on the play button pauses or
	 * resumes instead of building a new player.
	 */
	private boolean mPlaying = false;

	private int mDuration;

	private String mDurationFormat;

	private long mStartTime;
	/**
	 * Position saved at the last pause; the ticker adds the time since mStartTime to it.
	 */
	private long mCurrentPosition = 0;

	private FileViewBean mFileBean;

	private final AudioRecorderDialog.AudioFinishedListener audioListener;

	public AudioPlayerDialog(AudioRecorderDialog.AudioFinishedListener listener)
	{
		this.audioListener = listener;
	}

	/**
	 * Used by the system when it recreates the dialog; the listener is then absent.
	 */
	public AudioPlayerDialog()
	{
		this(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);

		mLinearDialog = (RelativeLayout) inflater.inflate(R.layout.dialog_audio_playing, container, false);
		mMessageText = (TextView) mLinearDialog.findViewById(R.id.message);
		mCloseButton = (FrameLayout) mLinearDialog.findViewById(R.id.close);
		mCloseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				stopPlaying();
				if (audioListener != null)
				{
					audioListener.onCancelRecord();
				}
				dismiss();
			}
		});

		mOKButton = (FrameLayout) mLinearDialog.findViewById(R.id.validate);
		mOKButtonImage = (ImageView) mLinearDialog.findViewById(R.id.validate_img);

		mOKButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (!mPlaying)
				{
					startPlaying();
				}
				else
				{
					// Playing and not yet at the end: pause, keep the position and stop the ticker
					// so the shown time freezes.
					if (mPlayer.isPlaying() && mPlayer.getCurrentPosition() < mPlayer.getDuration())
					{
						mOKButtonImage.setImageResource(R.drawable.play);
						mPlayer.pause();
						mCurrentPosition = mPlayer.getCurrentPosition();
						mHandler.removeCallbacks(mUpdateRemainingTimeThread);
					}
					else if (!mPlayer.isPlaying()
						&& mPlayer.getCurrentPosition() < mPlayer.getDuration())
					{
						// Paused before the end: resume and restart the clock, so the shown time
						// is the saved position plus the time since now; for example, paused at
						// 4000 ms and resumed 1500 ms ago shows 5500 ms.
						mOKButtonImage.setImageResource(R.drawable.pause);
						mPlayer.start();
						mStartTime = SystemClock.uptimeMillis();
						mHandler.postDelayed(mUpdateRemainingTimeThread, 0);
					}
					else
					{
						// Any other state, such as a player that reached its end, is stopped and
						// released; the next press starts over with a new player.
						stopPlaying();
					}
				}
			}
		});

		try
		{
			// The delete button is offered only for a session record that is not finished; with no
			// record, or a finished one, it is hidden.
			final RecordViewBean lRecord = RecordHelper.getRecordWithSession(true);

			mDeleteButton = (FrameLayout) mLinearDialog.findViewById(R.id.delete);
			if (lRecord != null && !lRecord.isFinished())
			{
				mDeleteButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						stopPlaying();
						if (audioListener != null)
						{
							audioListener.onAudioRecordModified();
						}
						dismiss();
					}
				});
			}
			else
			{
				mDeleteButton.setVisibility(View.GONE);
			}
		}
		catch (PlatformException pe)
		{
			// A failed record lookup logs and dismisses, yet the inflated view is still returned.
			mLogger.error(getActivity(), getString(R.string.error_global), pe);
			dismiss();
		}
		return mLinearDialog;
	}


	private void startPlaying()
	{
		mPlaying = true;
		mOKButtonImage.setImageResource(R.drawable.pause);
		mPlayer = new MediaPlayer();
		try
		{
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnCompletionListener(this);
			// Prefer the freshly captured audio, fall back to the stored file
			File lFile = new File(FileHelper.getAudioCapturedPath());
			if (!lFile.exists())
			{
				// Reached only when no captured file exists; mFileBean must then have been set
				// through setmFileBean.
				lFile = FileHelper.getDataFile(mFileBean.getPath(),
					mFileBean.isInternalAppIcon());
			}
			if (lFile != null && lFile.exists())
			{
				FileInputStream lFis = new FileInputStream(lFile);
				mPlayer.setDataSource(lFis.getFD());
				// prepare is synchronous, so the duration can be read right after it and
				// onPrepared has nothing left to do.
				mPlayer.prepare();
				mDuration = mPlayer.getDuration();
				mDurationFormat = FormaterHelper.getMinutesFromMilliseconds(getActivity(), mDuration);
				mStartTime = SystemClock.uptimeMillis();
				mHandler.postDelayed(mUpdateRemainingTimeThread, 0);
				mPlayer.start();
			}
			else
			{
				mLogger.error("file don' t exist",
					new PlatformException(1, "file don't exist "));
			}
		}
		catch (IOException e)
		{
			mLogger.error("prepare() failed",
				new PlatformException(1, "prepare() failed", e));
		}
	}

	private void stopPlaying()
	{
		// Runs from several paths; because of the null check, a second call only resets the flag,
		// the icon and the ticker.
		mPlaying = false;
		mOKButtonImage.setImageResource(R.drawable.play);
		mHandler.removeCallbacks(mUpdateRemainingTimeThread);
		if (mPlayer != null)
		{
			try
			{
				mPlayer.stop();
				mPlayer.release();
			}
			catch (Exception e)
			{
				mLogger.error("Stop player failed", new PlatformException(1, "Stop player failed", e));
			}
			// Cleared so the next startPlaying creates a new player instead of touching a released
			// one.
			mPlayer = null;
		}
	}


	public FileViewBean getmFileBean()
	{
		return mFileBean;
	}

	public void setmFileBean(FileViewBean mFileBean)
	{
		this.mFileBean = mFileBean;
	}

	private Runnable mUpdateRemainingTimeThread = new Runnable()
	{
		@Override
		public void run()
		{
			// The value is the elapsed position, the saved position plus the time since the last
			// start; for example, 2000 ms saved and 3000 ms since start shows 5000 ms against the
			// total.
			mTimeRemaining = mCurrentPosition
				+ (SystemClock.uptimeMillis() - mStartTime);
			final String lPositionFormat = FormaterHelper.getMinutesFromMilliseconds(
				getActivity(), mTimeRemaining);
			mMessageText.setText(getString(R.string.audio_playing_ongoing,
				lPositionFormat, mDurationFormat));

			if (mTimeRemaining <= 0)
			{
				stopPlaying();
			}
			else
			{
				// Reposts with no delay, so the text refreshes on each pass of the main loop until
				// stopPlaying removes the callback.
				mHandler.postDelayed(this, 0);
			}
		}
	};

	@Override
	public void onDestroyView()
	{
		// Stops before the view goes, so the player is released and the ticker no longer writes to
		// the text view.
		stopPlaying();
		super.onDestroyView();
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer)
	{

	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer)
	{
		// End of playback resets the button to play and frees the player.
		stopPlaying();
	}
}
