/*
 * Barcode step for scanners that type into a text field: characters land in mFakeEdittext, and a
 * trailing newline completes one code. The code is passed to setResult as a manual entry, so the
 * listener is notified at once, and then shown in BarCodeKeyboardScannerFragment, which lists its
 * decoded elements. The visible field replaces the manual scan button, and the text watcher is
 * attached only between onResume and onPause.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.widget.utils.ListenerEditText;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class BarCodeKeyboardInterpreterFragment extends BarCodeInterpreterFragment {


    /**
     * Receives the scanner's keystrokes; displayBarCode empties it after each complete code.
     */
    private ListenerEditText mFakeEdittext;
    protected BarCodeKeyboardScannerFragment barCodeKeyboardScannerFragment;
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence barcode, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A trailing newline marks the end of a scanned barcode
            if (mFakeEdittext.getText().length() > 0) {
                // For example, the text "ABC123\n" ends in a newline, so mBarCode becomes
                // "ABC123". Shorter partial text without a newline is left to grow.
                String lastCaracter = String.valueOf(mFakeEdittext.getText().toString()
                        .charAt(mFakeEdittext.getText().length() - 1));
                if (lastCaracter.equals("\n")) {
                    mBarCode = mFakeEdittext.getText().toString().replace("\n", "");
                    setResult(mBarCode, true);
                    // displayBarCode clears the field; the watcher then fires again with an empty
                    // text, which the length check ignores.
                    displayBarCode(mBarCode);

                }
            }

        }
    };

    @Override
    protected void initOnCreateView() throws PlatformException {
        super.initOnCreateView();
        mFakeEdittext = (ListenerEditText) mRootView.findViewById(R.id
                .element_barcode_manual_editText);
        mFakeEdittext.addTextChangedListener(mTextWatcher);
    }

    /**
     * Prepares the keyboard variant of the manual input fragment as soon as the fragment is
     * attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mInputBarCodeFragment = new InputBarCodeKeyboardFragment();
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        super.initOnActivityCreated();
        // The manual scan button gives way to the input field.
        mBtnBarcodeManual.setVisibility(View.GONE);
        mFakeEdittext.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the keyboard scanner. The parent's private scanner field is set only in the parent's
     * showBarCodeScanFragment, which this class overrides, so it stays null here and the parent's
     * not-found and disconnect paths do nothing.
     */
    @Override
    public BarCodeKeyboardScannerFragment getBarCodeScannerFragment() {
        return barCodeKeyboardScannerFragment;
    }

    /**
     * Forwards to the scanner fragment only while it is added, so a code read before it appears
     * only updates the result text.
     */
    public void displayBarCode(String barcode) {
        mFakeEdittext.setText("");
        if (barCodeKeyboardScannerFragment != null &&
                barCodeKeyboardScannerFragment.isAdded()) {
            barCodeKeyboardScannerFragment.displayBarCode(barcode);
        }

    }

    @Override
    protected void showBarCodeScanFragment() {

        // The target fragment lets the scanner fragment read the record and barcode back from this
        // fragment.
        barCodeKeyboardScannerFragment = new BarCodeKeyboardScannerFragment();

        barCodeKeyboardScannerFragment.setTargetFragment(BarCodeKeyboardInterpreterFragment
                .this, 0);
        if (mControlViewBean != null) {
            Bundle args = new Bundle();
            args.putParcelable("Control", mControlViewBean);
            barCodeKeyboardScannerFragment.setArguments(args);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (getActivity() != null && !getActivity().isFinishing() && getChildFragmentManager() != null && mRootView != null &&
                    mRootView.findViewById(R.id.container_barcode) != null) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.container_barcode, barCodeKeyboardScannerFragment, BARCODE_READER).commitAllowingStateLoss();
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing() && getFragmentManager() != null && mRootView != null &&
                    mRootView.findViewById(R.id.container_barcode) != null) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.container_barcode, barCodeKeyboardScannerFragment, BARCODE_READER).commitAllowingStateLoss();
            }
        }
    }

    /**
     * The watcher is removed here and the field hidden; onResume adds the watcher and shows the
     * field again.
     */
    @Override
    public void onPause() {
        // The parent's onPause runs first and may decode the barcode again before input stops.
        super.onPause();
        mFakeEdittext.removeTextChangedListener(mTextWatcher);
        mFakeEdittext.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first keeps a single registration if onResume runs more than once without
        // onPause.
        mFakeEdittext.removeTextChangedListener(mTextWatcher);
        mFakeEdittext.addTextChangedListener(mTextWatcher);
        mFakeEdittext.setVisibility(View.VISIBLE);
    }


}
