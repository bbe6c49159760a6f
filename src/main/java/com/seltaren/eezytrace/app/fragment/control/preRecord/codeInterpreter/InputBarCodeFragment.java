package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.widget.CodBareNumericPad;
import com.seltaren.eezytrace.app.widget.NumericPad;
import com.seltaren.eezytrace.app.widget.utils.ListenerEditText;

/**
 * Numeric pad plus hidden edit text for typing a barcode by hand; each change is sent to the
 * BarCodeInterpreterFragment target as a new entry.
 */
public class InputBarCodeFragment extends Fragment {
    /**
     * Numeric pad
     */
    protected CodBareNumericPad mNumericPad;
    /**
     * Fake edit text
     */
    protected ListenerEditText mFakeEdittext;
    /**
     * Return to scan button
     */
    private TextView mReturnToscan;
    /**
     * Root view for this fragment
     */
    private View mRootView;
    /**
     * Barcode entered
     */
    String mBarCode;

    /**
     * ShowOrHide Keyboard button
     */
    private FrameLayout mShowOrHideKeyboard;

    /**
     * Image to show
     */
    private ImageView mShowOrHideKeyboardImg;


    /**
     * Click listener for Scan button
     */
    private final View.OnClickListener mBtnBarcodeManualClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            manualBarcodeClickAction();
        }
    };


    /*
     * ------------------------------------ *
     * -         Fake   Edt Listener        -*
     * ------------------------------------ *
     */

    protected TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            onTextChange();
        }
    };

    /*
    * ------------------------------------ *
    * -         Keyboard Listener         -*
    * ------------------------------------ *
    */
    private boolean mKeyboardIsShown = false;

    /*
     * ------------------------------------ *
     *         Numerix Pad Listener        *
     * ------------------------------------ *
     */
    private NumericPad.NumericPadListener mNumericPadListener = new NumericPad.NumericPadListener() {
        @Override
        public void onItemClick(String item) {
            onItemClickAction(item);
        }

        @Override
        public void onEraseClick() {
            onEraseClickAction();
        }
    };

    /**
     * ShowHideKeyboard click listener
     */
    private View.OnClickListener showOrHideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // mKeyboardIsShown follows the soft keyboard only through this button and the back key
            // handler below.
            if (mKeyboardIsShown == false) {
                //show keyboard
                mKeyboardIsShown = true;

                //set text
                if (mBarCode != null) {
                    // Clearing then appending puts the cursor at the end of the code.
                    String code = mBarCode;
                    mFakeEdittext.setText("");
                    mFakeEdittext.append(code);
                }

                mFakeEdittext.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up even though the edit text is hidden from view.
                imm.showSoftInput(mFakeEdittext, InputMethodManager.SHOW_FORCED);
                mShowOrHideKeyboardImg.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hide_keyboard_button));
            } else {
                //hide keyboard
                mKeyboardIsShown = false;
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mFakeEdittext.getWindowToken(), 0);
                mShowOrHideKeyboardImg.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.show_keyboard_button));
            }
        }
    };

    /*
     * ------------------------------------ *
     * Default Android override             *
     * ------------------------------------ *
     */

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment
     * @param container          This is the parent view that the fragment's
     *                           UI should be attached to.  The fragment
     *                           should not add the view itself, but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return View for the fragment UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_numeric_pad_barcode, container, false);
        mReturnToscan = (TextView) mRootView.findViewById(R.id.return_to_scan);
        mReturnToscan.setOnClickListener(mBtnBarcodeManualClickListener);
        mNumericPad = (CodBareNumericPad) mRootView.findViewById(R.id.numericPad);
        //edit text
        mFakeEdittext = (ListenerEditText) mRootView.findViewById(R.id.fake_edittext);
        //button show or hide keyboard
        mShowOrHideKeyboard = (FrameLayout) mRootView.findViewById(R.id.show_hide_keyboard);
        mShowOrHideKeyboardImg = (ImageView) mRootView.findViewById(R.id.show_hide_keyboard_img);

        // Focus is required for showSoftInput to attach the keyboard to this field.
        mFakeEdittext.setFocusable(true);
        mFakeEdittext.setFocusableInTouchMode(true);
        return mRootView;
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} has returned,
     * but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once they know their view hierarchy has been completely created.
     * The fragment's view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pad is set up here, after the view exists, before its listener is attached.
        mNumericPad.initLayoutAdapters();
        mNumericPad.setNumericPadListener(mNumericPadListener);

        mFakeEdittext.addTextChangedListener(mTextWatcher);
        mShowOrHideKeyboard.setOnClickListener(showOrHideClickListener);
        mFakeEdittext.setKeyImeChangeListener(new ListenerEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                // Closing the keyboard with back bypasses the toggle button, so the flag and icon
                // are reset on key release.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        mKeyboardIsShown = false;
                        mShowOrHideKeyboardImg.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.show_keyboard_button));
                    }
                }
            }
        });
    }

    /**
     * Called on erase clic
     */
    protected void onEraseClickAction() {
        if (getTargetFragment() != null && getTargetFragment() instanceof BarCodeInterpreterFragment) {

            // A code of one character or less becomes null, not an empty string, so the parent
            // sees no code.
            if (mBarCode != null && mBarCode.length() > 1) {
                String code = mBarCode.substring(0, mBarCode.length() - 1);
                // Setting the text fires onTextChange, which also sends the result to the parent.
                mFakeEdittext.setText("");
                mFakeEdittext.append(code);
            } else {
                mBarCode = null;
                mFakeEdittext.setText("");
            }
            ((BarCodeInterpreterFragment) getTargetFragment()).setResult(mBarCode, true);
        }
    }

    protected void onTextChange() {
        // Empty text sends null, matching the erase rule above.
        if (mFakeEdittext.getText().toString().length() > 0) {

            mBarCode = mFakeEdittext.getText().toString();

            mNumericPad.setInputValue(mBarCode);
            ((BarCodeInterpreterFragment) getTargetFragment()).setResult(mBarCode, true);

        } else {
            mBarCode = null;
            ((BarCodeInterpreterFragment) getTargetFragment()).setResult(null, true);
        }
    }

    /**
     * Click listener of button scan manually
     * used in manual barcode Mode
     */
    protected void manualBarcodeClickAction() {
        if (getTargetFragment() != null && getTargetFragment() instanceof BarCodeInterpreterFragment) {
            ((BarCodeInterpreterFragment) getTargetFragment()).showBackHeaderBar();
            // Only a non-null entry is shown on the scanner, so going back with nothing typed
            // keeps its previous code.
            if (((BarCodeInterpreterFragment) getTargetFragment()).getBarCodeScannerFragment() != null && mBarCode != null) {

                if (((BarCodeInterpreterFragment) getTargetFragment()).getBarCodeScannerFragment() instanceof BarCodeScannerFragment) {
                    ((BarCodeScannerFragment) ((BarCodeInterpreterFragment) getTargetFragment()).getBarCodeScannerFragment()).displayBarCode(mBarCode);
                } else {
                    ((BarCodeKeyboardScannerFragment) ((BarCodeInterpreterFragment) getTargetFragment()).getBarCodeScannerFragment()).displayBarCode(mBarCode);
                }
            }
        }
        // Pops the pad immediately so the scanner is back on screen before onNoDeviceFound runs.
        getFragmentManager().popBackStackImmediate();
        //notify the scanner fragment that no device is found
        if (getTargetFragment() != null) {
            // The scanner is told no device exists, which opens the not-found fragment on the
            // parent.
            if (((BarCodeInterpreterFragment) getTargetFragment()).getBarCodeScannerFragment() instanceof BarCodeScannerFragment) {
                ((BarCodeScannerFragment) ((BarCodeInterpreterFragment) getTargetFragment()).getBarCodeScannerFragment()).onNoDeviceFound();
            }
        }


    }

    /*
     * ------------------------------------ *
     * private Listener                     *
     * ------------------------------------ *
     */

    /**
     * Called on numeric pad item click
     *
     * @param item value entered
     */
    protected void onItemClickAction(String item) {
        if (getTargetFragment() != null && getTargetFragment() instanceof BarCodeInterpreterFragment) {
            // The pad supplies the whole entered value, not a single digit, so it replaces
            // mBarCode.
            mBarCode = item;

            mFakeEdittext.setText("");
            mFakeEdittext.append(item);
            ((BarCodeInterpreterFragment) getTargetFragment()).setResult(mBarCode, true);
        }
    }
}
