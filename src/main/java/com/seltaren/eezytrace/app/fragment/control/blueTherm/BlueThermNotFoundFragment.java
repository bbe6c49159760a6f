package com.seltaren.eezytrace.app.fragment.control.blueTherm;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;

/**
 * Shown when no device answered the search (a probe, or a printer in the print dialog): a message
 * (R.id.probNotFound) and a button to search again (R.id.resetNotFound), whose click the screen
 * holding it sets.
 */
public class BlueThermNotFoundFragment extends Fragment {

    private static final int PADDING_DP = 16;

    public BlueThermNotFoundFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP, getResources().getDisplayMetrics());

        LinearLayout rootView = new LinearLayout(inflater.getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setGravity(Gravity.CENTER);
        rootView.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(inflater.getContext());
        message.setId(R.id.probNotFound);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        message.setText(R.string.bluetooth_thermometer_connection_issue);
        rootView.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tryAgain = new TextView(inflater.getContext());
        tryAgain.setId(R.id.resetNotFound);
        tryAgain.setGravity(Gravity.CENTER);
        tryAgain.setPadding(padding, padding, padding, padding);
        tryAgain.setText(R.string.dialog_button_try_again);
        tryAgain.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.eezyBlue));
        tryAgain.setClickable(true);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding;
        rootView.addView(tryAgain, buttonParams);

        return rootView;
    }
}
