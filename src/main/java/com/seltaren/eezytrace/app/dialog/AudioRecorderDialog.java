/*
 * Records mono AAC audio from the microphone to the captured-audio path, capped at a maximum
 * duration read from resources. Opening the dialog starts a countdown runnable that calls
 * startRecording at zero, unless the record button is pressed first. A second runnable then shows
 * the remaining time. stopRecording releases the recorder, reports onAudioRecorded unless the
 * close button set mCleanShutdown, and dismisses. It is reached from the stop press, the
 * max-duration info event, the remaining time going negative and onDestroy without a clean
 * shutdown.
 */
package com.seltaren.eezytrace.app.dialog;

import android.media.MediaRecorder;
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
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;

public class AudioRecorderDialog extends DialogFragment
{

	private static final Logger mLogger = Logger.getLogger(AudioRecorderDialog.class);

	private MediaRecorder mRecorder = null;
	private Handler mCustomHandler = new Handler();

	private TextView mMessageText;
	private RelativeLayout mLinearDialog;
	private FrameLayout mCloseButton;
	private FrameLayout mOKButton;

	private ImageView mOKButtonImage;

	/**
	 * Countdown in seconds; mTimeCurrent starts from it and drops by one per tick, so 5 gives
	 * about five seconds before recording begins.
	 */
	private long mInitDelay = 5;
	private long mTimeCurrent = mInitDelay;
	private int mMaxDuration = 0;
	private String mMaxDurationFormat;
	private long mTimeRemaining;
	/**
	 * -1 means the remaining-time ticker has not run yet; its first pass takes the clock at that
	 * moment.
	 */
	private long mStartTime = -1;

	private boolean mRecording = false;

	/**
	 * Set by the close button and once stopRecording has run, so onDestroy stops and reports the
	 * recording on any other teardown.
	 */
	private boolean mCleanShutdown = false;

	private final AudioFinishedListener audioListener;

	public AudioRecorderDialog()
	{
		this(null);
	}

	public AudioRecorderDialog(AudioFinishedListener listener)
	{
		this.audioListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);

		mLinearDialog = (RelativeLayout) inflater.inflate(R.layout.dialog_audio_recording, container, false);
		mMessageText = (TextView) mLinearDialog.findViewById(R.id.message);

		// Read in milliseconds, the unit MediaRecorder.setMaxDuration takes and the formatter is
		// given here.
		mMaxDuration = getResources().getInteger(R.integer.maxDurationAudio);
		mMaxDurationFormat = FormaterHelper.getMinutesFromMilliseconds(getActivity(),
													   mMaxDuration);
		mTimeRemaining = mMaxDuration;

		mCloseButton = (FrameLayout) mLinearDialog.findViewById(R.id.close);
		mCloseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Set before stopping so the recording is not reported as saved.
				mCleanShutdown = true;
				stopRecording();
				mMessageText.setText(getString(R.string.audio_recording_cancel));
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
				if (!mRecording)
				{
					startRecording();
				}
				else
				{
					stopRecording();
				}
			}
		});

		return mLinearDialog;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		mMessageText.setText(getString(R.string.audio_recording_start, mTimeCurrent));
		// Removed first so a restart of the dialog cannot leave two countdowns running; the
		// countdown resumes only while not recording and not yet at zero.
		mCustomHandler.removeCallbacks(updateTimerThread);
		if (!mRecording && mTimeCurrent > 0)
		{
			mCustomHandler.postDelayed(updateTimerThread, 1000);
		}
	}

	private void startRecording()
	{
		mRecording = true;
		// Stops the countdown, since a press on the button can start recording before the
		// countdown ends.
		mCustomHandler.removeCallbacks(updateTimerThread);
		mOKButtonImage.setImageResource(R.drawable.stop);
		mRecorder = new MediaRecorder();

		// MediaRecorder needs the source set before the output format and the encoder after it;
		// otherwise it throws IllegalStateException.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setMaxDuration(mMaxDuration);
		mRecorder.setOutputFile(FileHelper.getAudioCapturedPath());
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mRecorder.setAudioChannels(1);
		// 96000 bits per second on one channel.
		mRecorder.setAudioEncodingBitRate(96000);
		mRecorder.setOnInfoListener(mRecorderInfoListener);
		try
		{
			mRecorder.prepare();
		}
		catch (Exception e)
		{
			mLogger.error("prepare() failed",
				new PlatformException(1, "prepare() failed", e));
			// A failed prepare frees the recorder and clears the flag, so the next press tries
			// again from scratch.
			mRecorder.release();
			mRecorder = null;
			mRecording = false;
			return;
		}
		// Reached only once prepare has succeeded.
		mRecorder.start();
		// The remaining-time ticker starts only once the recorder is running.
		mCustomHandler.postDelayed(updateRemainingTimeThread, 0);
	}

	private void stopRecording()
	{
		mRecording = false;
		mCustomHandler.removeCallbacks(updateTimerThread);
		mCustomHandler.removeCallbacks(updateRemainingTimeThread);
		if (mRecorder != null)
		{
			try
			{
				// stop throws when it is called with no data recorded yet; the error is logged and
				// release still runs, so the recorder is freed.
				mRecorder.stop();
			}
			catch (Exception e)
			{
				mLogger.error("Stop recorder failed", new PlatformException(1, "Stop recorder failed", e));
			}
			mRecorder.release();
			mRecorder = null;
		}

		mMessageText.setText(getString(R.string.audio_recording_save));
		// The flag is set afterwards, so a later onDestroy neither stops nor reports a second
		// time.
		if (audioListener != null && !mCleanShutdown)
		{
			audioListener.onAudioRecorded();
		}
		mCleanShutdown = true;
		dismiss();
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (!mCleanShutdown)
		{
			stopRecording();
			mMessageText.setText(getString(R.string.audio_recording_cancel));
			dismiss();
		}
	}

	public interface AudioFinishedListener
	{

		public void onAudioRecorded();

		public void onAudioRecordModified();

		public void onCancelRecord();
	}

	private RecorderInfoListener mRecorderInfoListener =
		new RecorderInfoListener();

	private class RecorderInfoListener
		implements MediaRecorder.OnInfoListener
	{

		@Override
		public void onInfo(MediaRecorder mr, int what, int extra)
		{
			final StringBuilder lMsg = new StringBuilder();

			// Sent by the recorder when the setMaxDuration limit is reached; the recording is then
			// stopped and reported like a stop press.
			if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
			{
				lMsg.append("Max duration attempts");
				Toast.makeText(getActivity(), lMsg.toString(), Toast.LENGTH_SHORT)
					.show();
				stopRecording();
			}
			else
			{
				// Any other info code is only shown in a toast with its number.
				lMsg.append("other info : ").append(what);
				Toast.makeText(getActivity(), lMsg.toString(), Toast.LENGTH_SHORT)
					.show();
			}
		}
	}

	private Runnable updateRemainingTimeThread = new Runnable()
	{
		@Override
		public void run()
		{
			if (mStartTime == -1)
			{
				mStartTime = SystemClock.uptimeMillis();
			}
			// Remaining time is the maximum minus the elapsed time; for example, a 60000 ms limit
			// with 15000 ms gone leaves 45000 ms, and once the value drops below zero the
			// recording stops.
			mTimeRemaining = SystemClock.uptimeMillis() - mStartTime;
			mTimeRemaining = mMaxDuration - mTimeRemaining;
			final String lPositionFormat = FormaterHelper.getMinutesFromMilliseconds(
				getActivity(), mTimeRemaining);
			mMessageText.setText(getString(R.string.audio_recording_ongoing,
				mMaxDurationFormat, lPositionFormat));

			if (mTimeRemaining < 0)
			{
				stopRecording();
			}
			else
			{
				mCustomHandler.postDelayed(this, 0);
			}
		}
	};

	// Countdown shown before recording starts automatically
	private Runnable updateTimerThread = new Runnable()
	{
		@Override
		public void run()
		{
			// Each tick lowers the count and shows it; at zero recording starts, otherwise the
			// next tick comes one second later, so 5 reaches 0 after five ticks.
			mTimeCurrent--;
			mMessageText.setText(getString(R.string.audio_recording_start, mTimeCurrent));
			if (mTimeCurrent == 0)
			{
				startRecording();
			}
			else
			{
				mCustomHandler.postDelayed(this, 1000);
			}
		}
	};
}
