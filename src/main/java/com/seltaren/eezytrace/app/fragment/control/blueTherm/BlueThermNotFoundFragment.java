/*
 * Inflates the not found layout and sets its message and button texts to the probe search ones; it
 * has no behaviour of its own, the retry click being wired by the holding screen.
 */
package com.seltaren.eezytrace.app.fragment.control.blueTherm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;

/**
 * Shown when no device answered the search (a probe, or a printer in the print dialog): a message
 * (R.id.probNotFound) and a button to search again (R.id.resetNotFound), whose click the screen
 * holding it sets.
 */
public class BlueThermNotFoundFragment extends Fragment {

    public BlueThermNotFoundFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here: the fragment manager adds the returned view to the container itself.
        View rootView = inflater.inflate(R.layout.fragment_bluetherm_not_found, container, false);
        // Texts for the probe search; the print dialog puts its own.
        ((TextView) rootView.findViewById(R.id.probNotFound)).setText(R.string.bluetooth_thermometer_connection_issue);
        ((TextView) rootView.findViewById(R.id.resetNotFound)).setText(R.string.dialog_button_try_again);
        return rootView;
    }
}
