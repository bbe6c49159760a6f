/*
 * Shows the print-model dialog on top of EezyDialog: it supplies the title, footer buttons, layout
 * and header icon, and in initFragment places a configured NumberPrintFragment in the dialog's
 * container. The setters have to run before the dialog initializes. initButtonsFooterBar reads the
 * record, and initFragment reads the QR flag, the component type and the execution context.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezyprinter.enumPrinter.EnumPrinter;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

import java.util.ArrayList;

public class NumberPrintDialog extends EezyDialog {

    /**
     * Returned by getDialogListener so the base dialog can report button events.
     */
    EezyDialogListener mListener;

    ExecutionContext executionContext;
    /**
     * Only stored and returned here; initFragment does not pass it to the fragment.
     */
    ArrayList<EnumPrinter> printerModel = new ArrayList<>();
    private RecordViewBean mRecord;
    private boolean showQrCorde;
    private String mComponentType;




    @Override
    protected String getTextTitleBar() {
        return getString(R.string.print_model).toUpperCase();
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }



    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[]{EnumDialogFooterBar.NEGATIVE_BUTTON, EnumDialogFooterBar.POSITIVE_BUTTON};
    }

    @Override
    protected void initButtonsFooterBar() {

        // Requires setRecord to have been called. A finished record gets a plain cancel label,
        // otherwise the label says cancel without printing.
        if(getRecord().isFinished()) {
            mNegativeButtonTitle.setText(getString(R.string.printer_btn_cancel).toUpperCase());
        } else {
            mNegativeButtonTitle.setText(getString(R.string.printer_btn_cancel_without_print).toUpperCase());
        }

        mPositiveButtonTitle.setText(getString(R.string.printer_btn_print).toUpperCase());
        // The print button gets a label but stays hidden.
        mPositiveButton.setVisibility(View.GONE);
    }

    @Override
    protected void initFragment() {

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment is configured with the QR flag, component type and execution context set
        // earlier on this dialog.
        NumberPrintFragment fragment = NumberPrintFragment.newInstance(showQrCorde, mComponentType);
        fragment.setExecutionContext(executionContext);
        transaction.replace(R.id.eezyDialogFragmentContainer, fragment, "FragmentListMultiPrinterDevice");
        // Adding the replacement to the back stack lets a back press undo it.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eezy_dialog_printer_list;
    }


    @Override
    protected int getHeaderIconDrawable() {
        return R.drawable.icon_print;
    }


    public EezyDialogListener getListener() {
        return mListener;
    }

    public void setListener(EezyDialogListener listener) {
        mListener = listener;
    }


    public ExecutionContext getExecutionContext() {
        return executionContext;
    }

    public void setExecutionContext(ExecutionContext executionContext) {
        this.executionContext = executionContext;
    }


    public ArrayList<EnumPrinter> getPrinterModel() {
        return printerModel;
    }

    public void setPrinterModel(ArrayList<EnumPrinter> printerModel) {
        this.printerModel = printerModel;
    }


    public RecordViewBean getRecord() {
        return mRecord;
    }

    public void setRecord(RecordViewBean record) {
        mRecord = record;
    }

    /**
     * Stores the flag in the showQrCorde field read by isShowQrCorde and initFragment.
     */
    public void setShowQrCode(boolean showQrCode) {
        this.showQrCorde = showQrCode;
    }

    public boolean isShowQrCorde() {
        return showQrCorde;
    }

    public String getmComponentType() {
        return mComponentType;
    }


    public void setComponentTypeToPrint(String componentType) {
        this.mComponentType = componentType;
    }
}
