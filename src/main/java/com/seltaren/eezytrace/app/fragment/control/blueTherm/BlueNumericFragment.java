package com.seltaren.eezytrace.app.fragment.control.blueTherm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.widget.CustomPositiveNumericPad;

/**
 * The numeric pad shown in place of the probe when the temperature is typed by hand. The screen
 * holding it looks the pad up (R.id.numericPadBlueTherm) and sets its listener.
 */
public class BlueNumericFragment extends Fragment {

    public BlueNumericFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootView = new FrameLayout(inflater.getContext());
        CustomPositiveNumericPad numericPad = new CustomPositiveNumericPad(inflater.getContext());
        numericPad.setId(R.id.numericPadBlueTherm);
        rootView.addView(numericPad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }
}
