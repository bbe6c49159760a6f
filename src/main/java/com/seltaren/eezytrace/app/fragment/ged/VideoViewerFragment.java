/*
 * Plays a video from an address passed as the single fragment argument, using a VideoView with a
 * MediaController attached. onCreate reads the address from the arguments, and onViewCreated wires
 * the views and loads the URI. It also restores the playback position that onSaveInstanceState
 * stored under "Position". When no address was given, a text message replaces the video. The exit
 * control removes whatever fragment the activity holds under the "video_fragment" tag.
 */
package com.seltaren.eezytrace.app.fragment.ged;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VideoViewerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VideoViewerFragment extends Fragment {

    /**
     * Key under which newInstance stores the video address and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    private String mVideo_url;
    private VideoView mVideo;
    private View mRootView;
    private TextView mNoVideoTextView;
    private LinearLayout mExitPhotoViewer;
    private MediaController mMediaController;
    /**
     * Playback position in milliseconds, as used by VideoView.seekTo and getCurrentPosition; zero
     * means a fresh start.
     */
    private int position = 0;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment VideoViewerFragment.
     */
    public static VideoViewerFragment newInstance(String param1) {
        VideoViewerFragment fragment = new VideoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public VideoViewerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when no argument was set, which makes onViewCreated show the "none" text
            // instead of loading anything.
            mVideo_url = getArguments().getString(ARG_PARAM1);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.activity_video_viewer, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mVideo = (VideoView) mRootView.findViewById(R.id.videoView);
        mNoVideoTextView = (TextView) mRootView.findViewById(R.id.noVideo);
        mExitPhotoViewer = (LinearLayout) mRootView.findViewById(R.id.exitVideoViewer);

        // Restore the state
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("Position");
        }
        // This seek happens before any URI is set; it is repeated in onPrepared once the media is
        // ready.
        mVideo.seekTo(position);

        mExitPhotoViewer.setOnClickListener(exitListener);

        if (mVideo_url != null && !mVideo_url.isEmpty()) {

            try {
                // The controller lives in a field, so a view recreated on the same fragment
                // instance reuses it instead of building another.
                if (mMediaController == null) {
                    mMediaController = new MediaController(getActivity());
                }

                mMediaController.setAnchorView(mVideo);

                Uri video = Uri.parse(mVideo_url);
                mVideo.setMediaController(mMediaController);
                mVideo.setVideoURI(video);

            } catch (Exception e) {
                e.printStackTrace();
            }

            mVideo.requestFocus();
            mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A fresh start plays at once, while a restored position waits paused. For
                    // example, a saved 42000 ms seeks to 42 s and stays paused until the user
                    // presses play.
                    mVideo.seekTo(position);
                    if (position == 0) {
                        mVideo.start();
                    } else {
                        mVideo.pause();
                    }
                }
            });
        } else {
            mNoVideoTextView.setText(R.string.photo_none);
        }
    }

    private View.OnClickListener exitListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            mNoVideoTextView.setText(getString(R.string.photo_exit));
            // Removal depends on this fragment having been added under the "video_fragment" tag.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(getActivity().getSupportFragmentManager().findFragmentByTag("video_fragment"))
                    .commit();
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save current position of video
        outState.putInt("Position", mVideo.getCurrentPosition());
        // The position is read before pausing, so the saved value is the point the playback had
        // reached.
        mVideo.pause();
    }
}
