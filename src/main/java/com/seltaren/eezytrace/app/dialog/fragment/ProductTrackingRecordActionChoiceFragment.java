/*
 * Shows two action buttons inside a ProductTrackingActionChoiceDialog and forwards the chosen
 * action to it. Each button removes its own click listener before calling the parent, so repeated
 * taps on that button are ignored while the other button stays active. The parent cast requires
 * that this fragment is hosted by that dialog type.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.ProductTrackingActionChoiceDialog;

public class ProductTrackingRecordActionChoiceFragment extends Fragment {

    private RelativeLayout mPutBackSaleButton;
    private RelativeLayout mDereferenceProductButton;

    /**
     * Clearing the listener first means a second tap on this button does not call
     * onPutBackSelected again.
     */
    private View.OnClickListener mPutBackSaleButtonClickListener = view -> {
        mPutBackSaleButton.setOnClickListener(null);
        ((ProductTrackingActionChoiceDialog) getParentFragment()).onPutBackSelected();
    };

    /**
     * Same single-use pattern, forwarding to onDereferenceSelected.
     */
    private View.OnClickListener mDereferenceProductButtonClickListener = view -> {
        mDereferenceProductButton.setOnClickListener(null);
        ((ProductTrackingActionChoiceDialog) getParentFragment()).onDereferenceSelected();
    };

    public ProductTrackingRecordActionChoiceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view;
        view = layoutInflater.inflate(R.layout.fragment_product_tracking_action_choice, null);
        mPutBackSaleButton = (RelativeLayout) view.findViewById(R.id.product_tracking_action1);
        mDereferenceProductButton = (RelativeLayout) view.findViewById(R.id.product_tracking_action2);

        // Listeners are attached only after both views are found, since each lambda clears its own
        // button's listener.
        mPutBackSaleButton.setOnClickListener(mPutBackSaleButtonClickListener);
        mDereferenceProductButton.setOnClickListener(mDereferenceProductButtonClickListener);
        return view;
    }


}
