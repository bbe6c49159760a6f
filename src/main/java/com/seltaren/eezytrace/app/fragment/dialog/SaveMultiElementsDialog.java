/*
 * Reuses the library's InitTabletDialog as a progress dialog while saving, showing the
 * save_ptr_in_progress message with its own text colour and spinner tint.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.graphics.PorterDuff;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.seltaren.eezyandroidlib.fragment.dialog.InitTabletDialog;
import com.seltaren.eezytrace.R;

public class SaveMultiElementsDialog extends InitTabletDialog {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initTabletMessage.setText(getResources().getString(R.string.save_ptr_in_progress));
        this.initTabletMessage.setTextColor(getResources().getColor(R.color.user_listitem_color));
        // SRC_IN paints the indeterminate spinner entirely in the grey while keeping its shape.
        this.initTabletProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.eezyDarkGrey20percents), PorterDuff.Mode.SRC_IN);
    }
}
