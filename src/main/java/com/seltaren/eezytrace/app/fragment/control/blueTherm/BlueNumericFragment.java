/*
 * Inflates the fragment_blue_numeric layout and holds no state or logic of its own; all input
 * handling is set on its views by the screen that contains it.
 */
package com.seltaren.eezytrace.app.fragment.control.blueTherm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;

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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_blue_numeric, container, false);
    }
}
