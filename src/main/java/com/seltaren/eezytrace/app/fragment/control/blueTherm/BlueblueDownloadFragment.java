/*
 * Builds in code, with no layout file, a centered waiting view: an indeterminate spinner above a
 * message, with the same padding around the view and between the two.
 */
package com.seltaren.eezytrace.app.fragment.control.blueTherm;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;

/**
 * Shown while the chosen probe is being connected and its first reading comes: a spinner and a
 * waiting message. The screen holding it replaces it once the probe answers or fails.
 */
public class BlueblueDownloadFragment extends Fragment {

    private static final int PADDING_DP = 16;

    /**
     * The framework recreates fragments through this public no-argument constructor, so any data
     * must come through arguments, not constructor parameters.
     */
    public BlueblueDownloadFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 16 dp turned into pixels for this screen's density: 32 px at a density of 2, 48 at 3;
        // the cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP, getResources().getDisplayMetrics());

        LinearLayout rootView = new LinearLayout(inflater.getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setGravity(Gravity.CENTER);
        rootView.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(inflater.getContext());
        // Indeterminate, since the wait has no known length or progress to show.
        progressBar.setIndeterminate(true);
        rootView.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView message = new TextView(inflater.getContext());
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        message.setText(R.string.connection_bluetooth_device_pending);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Reuses the padding as the gap between the spinner and the message.
        messageParams.topMargin = padding;
        rootView.addView(message, messageParams);

        return rootView;
    }
}
