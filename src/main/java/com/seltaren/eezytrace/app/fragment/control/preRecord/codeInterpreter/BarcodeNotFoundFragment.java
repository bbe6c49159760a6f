/*
 * Shows a barcode-not-found layout whose reset text runs a click listener supplied by the caller.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltaren.eezytrace.R;

/**
 * Fragment to display KDC not found
 */
public class BarcodeNotFoundFragment extends Fragment {

    private TextView reset;
    private View.OnClickListener onClick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_barcode_not_found_pad, container, false);
        reset = (TextView) view.findViewById(R.id.resetNotFound);
        // The listener is attached only here, so setOnClick must be called before the view is
        // created to take effect.
        reset.setOnClickListener(onClick);
        return view;
    }

    public void setOnClick(View.OnClickListener onClick) {
        this.onClick = onClick;
    }
}
