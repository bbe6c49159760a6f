/*
 * Title-less dialog without footer buttons that lists the available reasons for not measuring a
 * temperature in an AvailableReasonsListFragment and reports the chosen one. The list, the type
 * control and the callback come in through the constructor. initFragment hands the list and the
 * type control to the fragment, and onReasonSelected closes the dialog and forwards the choice.
 * Touching outside cancels the dialog without any callback.
 */
package com.seltaren.eezytrace.app.dialog;

import android.os.Handler;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.AvailableReasonsListFragment;
import com.seltaren.eezytrace.beans.jsonparam.AvailableTemperatureUnmeasurementReasonBean;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.List;

public class DisplayAvailableReasonsOfUnmeasurementDialog extends EezyDialog{

    private final List<AvailableTemperatureUnmeasurementReasonBean> mAvailableTemperatureUnmeasurementReasonBeanList;
    private final OnReasonSelectedListener onReasonSelectedListener;

    AvailableReasonsListFragment fragment;

    private TypeControl mTypeControl;

    public DisplayAvailableReasonsOfUnmeasurementDialog(TypeControl typeControl, OnReasonSelectedListener onReasonSelectedListener, List<AvailableTemperatureUnmeasurementReasonBean> availableTemperatureUnmeasurementReasonBeanList) {
        this.mAvailableTemperatureUnmeasurementReasonBeanList = availableTemperatureUnmeasurementReasonBeanList;
        this.onReasonSelectedListener = onReasonSelectedListener;
        this.mTypeControl = typeControl;
    }

    /**
     * Implemented by the caller; receives the single reason chosen, after the dialog has been
     * dismissed.
     */
    public interface OnReasonSelectedListener{
        void onReasonSelected(AvailableTemperatureUnmeasurementReasonBean availableTemperatureUnmeasurementReasonBean);
    }

    @Override
    protected boolean isTextTitleBarVisible() {
        return false;
    }

    /**
     * Never shown, since isTextTitleBarVisible returns false.
     */
    @Override
    protected String getTextTitleBar() {
        return null;
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return null;
    }

    /**
     * No footer buttons, so there is no dialog listener to call either.
     */
    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return null;
    }

    @Override
    protected void initButtonsFooterBar() {

    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    @Override
    protected void initFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Attach the fragment in the dialog container view
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragment = AvailableReasonsListFragment.newInstance(mAvailableTemperatureUnmeasurementReasonBeanList);
        // Set on the fragment after newInstance, before the transaction commits.
        fragment.setTypeControl(mTypeControl);
        fragmentTransaction.replace(R.id.eezyDialogFragmentContainer, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Runs after the base onStart so the window exists; the window is then sized to its content,
     * and outside touches cancel the dialog.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Fit dialog size to its content
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        getDialog().setCanceledOnTouchOutside(true);

    }

    /**
     * The Handler binds to the calling thread's looper, so this must run on a thread that has one,
     * such as the main thread. After 300 ms the dialog is dismissed, and then the listener, if
     * there is one, receives the reason.
     */
    public void onReasonSelected(final AvailableTemperatureUnmeasurementReasonBean availableTemperatureUnmeasurementReasonBean) {

        new Handler().postDelayed(() -> {
            this.dismiss();

            if (onReasonSelectedListener != null) {
                onReasonSelectedListener.onReasonSelected(availableTemperatureUnmeasurementReasonBean);
            }

        }, 300);

    }

}
