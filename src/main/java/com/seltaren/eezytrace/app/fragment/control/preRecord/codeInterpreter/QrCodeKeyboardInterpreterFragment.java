/*
 * Reads codes from a scanner that acts as a keyboard, in place of a camera scanner. The
 * manual-entry field is reused as the input sink: its watcher waits for a trailing line break,
 * strips line breaks, clears the field and passes the text to the child QrKeyboardScannerFragment.
 * That child is created by showBarCodeScanFragment and placed in the barcode container. The
 * watcher is attached on view creation and resume and detached on pause, so typed input is only
 * parsed while the fragment is resumed.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.widget.utils.ListenerEditText;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class QrCodeKeyboardInterpreterFragment extends QrCodeInterpreterFragment {


    private ListenerEditText mFakeEdittext;

    @Override
    protected void initOnCreateView() throws PlatformException {
        super.initOnCreateView();

        // Makes the search button fill its parent in both width and height.
        mBtnSearchInstance.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // The manual-entry button is hidden, but its edit text is kept visible below as the field
        // that receives the scanner's keystrokes.
        mRootView.findViewById(R.id.element_barcode_manual_btn).setVisibility(View.GONE);

        mFakeEdittext = (ListenerEditText) mRootView.findViewById(R.id.element_barcode_manual_editText);
        mFakeEdittext.setVisibility(View.VISIBLE);

        mFakeEdittext.addTextChangedListener(mTextWatcher);

    }

    @Override
    protected void showBarCodeScanFragment() {

        // A new scanner fragment is made on each call; setting this fragment as its target lets
        // the child call back through getTargetFragment.
        mQrCodeScannerFragment = new QrKeyboardScannerFragment();
        mQrCodeScannerFragment.setTargetFragment(this, 0);

        if ( mControlViewBean != null ){

            Bundle bundle = new Bundle();
            // The control bean goes under the key "Control" only when present; otherwise the child
            // gets no arguments.
            bundle.putParcelable("Control", mControlViewBean);
            mQrCodeScannerFragment.setArguments(bundle);

        }

        // Above KITKAT the scanner is nested with the child fragment manager; on older versions
        // the host's fragment manager holds it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

            // The transaction is skipped when the activity is finishing or the container view is
            // missing; commitAllowingStateLoss avoids an exception if state was already saved.
            if (getActivity() != null && !getActivity().isFinishing() && getChildFragmentManager() != null && mRootView != null && mRootView.findViewById(R.id.container_barcode) != null ) {

                getChildFragmentManager().beginTransaction().replace(R.id.container_barcode, mQrCodeScannerFragment, "QRCODE_READER_FRAGMENT").commitAllowingStateLoss();

            }
        } else {

            if (getActivity() != null && !getActivity().isFinishing() && getFragmentManager() != null && mRootView != null && mRootView.findViewById(R.id.container_barcode) != null ) {

                getFragmentManager().beginTransaction().replace(R.id.container_barcode, mQrCodeScannerFragment, "QRCODE_READER_FRAGMENT").commitAllowingStateLoss();

            }
        }
    }

    @Override
    public void startNotFoundFragment() {

        // nothing to do with barcode scanner

    }



    /**
     * No device list or service exists for keyboard input, so this override does nothing.
     */
    @Override
    protected void reInitDeviceListAndService() {

    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // a keyboard scanner ends its input with a line break
            if (mFakeEdittext.getText().length() > 0 && String.valueOf(mFakeEdittext.getText().toString().charAt(mFakeEdittext.getText().length() - 1)).equals("\n")) {

                // Removes every line break, not just the trailing one, before the code is parsed.
                // The field is cleared afterwards so the next scan starts from empty text.
                String formatTypedText = mFakeEdittext.getText().toString().replace("\n","");
                // Clearing the field fires afterTextChanged again with empty text, which the
                // length check above ignores. Example: "abc\n" is sent as "abc", and "a\nb\n" as
                // "ab".
                mFakeEdittext.setText("");

                // Text is dropped if the scanner fragment is not yet attached.
                if (mQrCodeScannerFragment != null && mQrCodeScannerFragment.isAdded()){
                    mQrCodeScannerFragment.manageQrCode(formatTypedText);
                }

            }

        }
    };

    @Override
    public void onPause() {
        super.onPause();
        mFakeEdittext.removeTextChangedListener(mTextWatcher);
        mFakeEdittext.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before adding keeps the watcher from being registered twice, since
        // initOnCreateView already attached it.
        mFakeEdittext.removeTextChangedListener(mTextWatcher);
        mFakeEdittext.addTextChangedListener(mTextWatcher);
        mFakeEdittext.setVisibility(View.VISIBLE);
    }

}
