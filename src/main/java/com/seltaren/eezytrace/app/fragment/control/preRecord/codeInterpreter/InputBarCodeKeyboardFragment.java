/*
 * Keypad and keyboard barcode entry that reports to a BarCodeKeyboardInterpreterFragment instead
 * of a BarCodeInterpreterFragment. Pad digits, erases and text changes each send the current code
 * to the parent with true. The return button hands the code back and pops the back stack.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

/**
 * Fragment used to add barcode by barcode keybord
 */
public class InputBarCodeKeyboardFragment extends InputBarCodeFragment {




    /**
     * Click listener of button scan manually
     * used in manual barcode Mode
     */
    @Override
    protected void manualBarcodeClickAction() {
        if (getTargetFragment() != null && getTargetFragment() instanceof BarCodeKeyboardInterpreterFragment) {
            ((BarCodeKeyboardInterpreterFragment) getTargetFragment()).showBackHeaderBar();
            // The code is handed back only when the parent has a scanner fragment and something
            // was entered.
            if (((BarCodeKeyboardInterpreterFragment) getTargetFragment()).getBarCodeScannerFragment() != null && mBarCode != null) {

                ((BarCodeKeyboardInterpreterFragment) getTargetFragment()).displayBarCode(mBarCode);

            }
        }
        // The pop happens whatever the target is, and unlike the parent class no onNoDeviceFound
        // call follows it.
        getFragmentManager().popBackStackImmediate();
    }





    @Override
    protected void onItemClickAction(String item) {
        if (getTargetFragment() != null && getTargetFragment() instanceof BarCodeKeyboardInterpreterFragment) {
            // The pad value is not copied into the edit text, so the edit text can lag behind
            // mBarCode until it next changes.
            mBarCode = item;
            ((BarCodeKeyboardInterpreterFragment) getTargetFragment()).setResult(mBarCode, true);

        }
    }



    @Override
    protected void onEraseClickAction(){
        if (getTargetFragment() != null && getTargetFragment() instanceof BarCodeKeyboardInterpreterFragment) {
            // Trimming goes through the edit text: setText fires onTextChange with empty text,
            // then append fires it with the shortened code, e.g. "1234" becomes "123" before the
            // setResult below.
            if (mBarCode != null && mBarCode.length() > 1) {
                String code = mBarCode.substring(0, mBarCode.length() - 1);
                mFakeEdittext.setText("");
                mFakeEdittext.append(code);
            } else {
                // For one character or none, only mBarCode is cleared and the edit text keeps its
                // text.
                mBarCode = null;
            }
            ((BarCodeKeyboardInterpreterFragment) getTargetFragment()).setResult(mBarCode, true);
        }
    }

    @Override
    protected void onTextChange() {
        // Any non-empty text becomes the code and is shown on the pad; empty text clears it.
        if (mFakeEdittext.getText().toString().length() > 0) {

            mBarCode = mFakeEdittext.getText().toString();

            mNumericPad.setInputValue(mBarCode);

            ((BarCodeKeyboardInterpreterFragment) getTargetFragment()).setResult(mBarCode, true);
        } else {
            mBarCode = null;
            ((BarCodeKeyboardInterpreterFragment) getTargetFragment()).setResult(null, true);
        }
    }
}
