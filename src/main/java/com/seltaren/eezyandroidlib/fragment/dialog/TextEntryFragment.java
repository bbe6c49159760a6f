/*
 * A fragment holding one EditText. The text, editable flag and length limit are stored through
 * setters and applied only in onCreateView, so those setters must be called before the view is
 * created. An editable field takes focus and asks for the soft keyboard after a short delay. A
 * read-only field is made unfocusable.
 */
package com.seltaren.eezyandroidlib.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.R;

/**
 * The fragment displaying a text entry.
 * Can be modifiable by the user.
 *
 */
public class TextEntryFragment extends Fragment {
    private EditText mEditTextArea;
    private String mText;
    private boolean isModify=false;
    private InputFilter[] mFilters=null;

    private static final int DELAY_MILLIS_SHOW_KEYBOARD=200;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's root layout parameters are not applied from any parent.
        View mView = inflater.inflate(R.layout.fragment_text_entry, null);

        mEditTextArea = (EditText) mView.findViewById(R.id.textArea);

        if (mText != null && !mText.isEmpty()) {
            mEditTextArea.setText(mText);
            // Puts the cursor after the last character, so "abc" gives selection index 3.
            mEditTextArea.setSelection(mText.length());
        }
        if(isModify){
            mView.setFocusable(true);
            mEditTextArea.requestFocus();
            // The keyboard request is posted to run DELAY_MILLIS_SHOW_KEYBOARD ms later.
            // getActivity must still return an activity at that point, or the call throws.
            mEditTextArea.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEditTextArea, 0);
                }
            }, DELAY_MILLIS_SHOW_KEYBOARD);
        }else{
            mView.setFocusable(false);
            // An unfocusable EditText takes no typing and never brings up the keyboard.
            mEditTextArea.setFocusable(false);
        }

        if(mFilters!=null){
            // setFilters replaces any filters the layout gave the EditText, rather than adding to
            // them.
            mEditTextArea.setFilters(mFilters);
        }

        return mView;
    }

    public String getText() {
        // Reads the live field, so it throws if called before onCreateView has found
        // mEditTextArea.
        return mEditTextArea.getText().toString();
    }

    public void setText(String text) {
        this.mText = text;
    }

    public void setModify(boolean modify) {
        this.isModify = modify;
    }

    public void setMaxTextLength(int size) {
        // A single LengthFilter caps typed and pasted input, so with size 5 a sixth character is
        // rejected.
        mFilters = new InputFilter[1];
        mFilters[0]=new InputFilter.LengthFilter(size);
    }

}
