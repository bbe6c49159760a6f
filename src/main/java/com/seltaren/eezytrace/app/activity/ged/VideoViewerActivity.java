/*
 * Plays the video named by the "VIDEO" intent extra in a VideoView with standard media controls,
 * under the same header bar as the other screens. initUI wires the exit button and loads the URI.
 * onSaveInstanceState and onRestoreInstanceState carry the playback position across recreation,
 * and the prepared listener uses that position to decide whether to play or stay paused. An empty
 * or absent path shows a no-video message instead.
 */
package com.seltaren.eezytrace.app.activity.ged;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.utils.EezyTraceFragmentActivity;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.User;

public class VideoViewerActivity extends EezyTraceFragmentActivity {

    private VideoView mVideo;
    private MediaController mMediaController;
    private LinearLayout mExitPhotoViewer;
    private TextView mNoVideoTextView;
    /**
     * Playback offset in milliseconds: 0 means a fresh start, and any other value comes from a
     * restored state.
     */
    private int position = 0;
    private View.OnClickListener exitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mNoVideoTextView.setText(getString(R.string.photo_exit));
            finish();
        }
    };


    @Override
    protected void initUI() throws PlatformException {
        mVideo = (VideoView) findViewById(R.id.videoView);
        mNoVideoTextView = (TextView) findViewById(R.id.noVideo);
        mExitPhotoViewer = (LinearLayout) findViewById(R.id.exitVideoViewer);
        mExitPhotoViewer.setOnClickListener(exitListener);

        Intent myIntent = getIntent();
        if (myIntent != null) {
            String videoPath = myIntent.getStringExtra("VIDEO");

            if ( videoPath != null && !videoPath.isEmpty() ) {
                // Any failure while configuring the controller or the URI is printed and ignored;
                // focus and the prepared listener are still set up afterwards.
                try {
                    // Created only once, so a repeated initUI reuses the same controller instead
                    // of building another.
                    if ( mMediaController == null ) {
                        mMediaController = new MediaController(this);
                    }
                    mMediaController.setAnchorView(mVideo);

                    Uri uri = Uri.parse(videoPath);
                    mVideo.setMediaController(mMediaController);
                    mVideo.setVideoURI(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mVideo.requestFocus();
                mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    public void onPrepared(MediaPlayer mp) {
                        // Seeks before deciding what to do: with position 0 (fresh launch)
                        // playback starts on its own; with a restored value such as 42000 ms the
                        // video jumps there and waits paused for the user.
                        mVideo.seekTo(position);
                        if (position == 0) {
                            mVideo.start();
                        } else {
                            mVideo.pause();
                        }
                    }
                });
            } else {
                // Reached for a null or empty "VIDEO" extra; a null intent shows nothing at all.
                mNoVideoTextView.setText(R.string.photo_none);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The current offset is read before pausing and written under "Position", so the restore
        // path gets the point where playback actually was.
        position = mVideo.getCurrentPosition();
        savedInstanceState.putInt("Position", position);
        mVideo.pause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored value feeds both this early seek and the later onPrepared callback, which
        // seeks again once the media is ready.
        position = savedInstanceState.getInt("Position");
        mVideo.seekTo(position);
    }

    @Override
    protected void actionOnError() {
        finish();
    }

    private void displayCountrySelectorDialog(){
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_video_viewer;
    }

    /**
     * Declares its own field with the same name as the base class handler, which hides it, so the
     * listener added in initHeaderBar calls this class's displayCountrySelectorDialog.
     */
    protected View.OnClickListener mCountrySelectorClickedHandler =
            (view) -> {
                displayCountrySelectorDialog();
            };

    @Override
    protected Integer getHeaderBarResourceId() {
        return R.id.headerBarView;
    }

    @Override
    protected void initHeaderBar() throws PlatformException {
        // Takes the section object straight from the application session, unlike
        // DisplayDocumentsActivity, which resolves it through SectionDAO.
        Section section = SessionApplication.getInstance().getSection();
        if (section != null) {
            mHeaderBarView.setTextLabel(section.getLabel(), mExitSectionClickedHandler);
        }
        User user = SessionApplication.getInstance().getUserLocal();
        if (user != null) {
            mHeaderBarView.setName(user.getFirstName(), user.getLastName(), mExitUserClickedHandler);
        }
        mHeaderBarView.addLocalChangeListener(mCountrySelectorClickedHandler);
        LocaleHelper.getInstance().setHeaderFlagImage(mHeaderBarView.getmCountryLanguageIcon(), this.getApplicationContext(), null);
        mHeaderBarView.setBellVisibility(View.VISIBLE, mAlertClickedHandler);
    }


}
