/*
 * A compound input widget that inflates an icon next to a text field and reports each finished
 * edit, trimmed, to an optional listener. Callers set it up through initLayout, setInputPassword
 * and setFocusable, and can reach the inner views through the getters.
 */
package com.seltaren.eezyandroidlib.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class EezyIconEditText extends LinearLayout {

    private ImageView mIcon;
    private EditText mEditText;

	private IconEditTextListener mListener;

    // --- Ctors -------------------------------------------------
    public EezyIconEditText(Context context) {
        super(context);
        init();
    }

    public EezyIconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EezyIconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // --- Initialization ----------------------------------------
    private void init() {
        inflate(getContext(), R.layout.icon_edit_text, this);
        mIcon = findViewById(R.id.iconCode);
        mEditText = findViewById(R.id.editCode);
        mEditText.addTextChangedListener(mTextChangeListener);
    }
    
    public interface IconEditTextListener {
    	void onEditTextChange(String editedText);
    }
    
    // --- API ---------------------------------------------------
    public void initLayout(int p_iconResource, String p_editTextHint) throws PlatformException {
        mIcon.setImageResource(p_iconResource);
        if (p_editTextHint != null) {
            mEditText.setHint(p_editTextHint);
        }
    }

    public void setText(String p_text){
        mEditText.setText(p_text);
    }
    
    public void setInputPassword()
    {
    	// Replaces the whole input type and drops any flags set in the layout, so the text is
    	// masked and suggestions are off.
    	mEditText.setInputType(
    			InputType.TYPE_CLASS_TEXT |
    			InputType.TYPE_TEXT_VARIATION_PASSWORD |
    			InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }
    
    /**
     * Applies focusability to the inner text field only, not to this layout. It also shows the
     * state with a white background when editable and a light gray one otherwise.
     */
    @Override
    public void setFocusable(boolean focusable) {
    	mEditText.setFocusable(focusable);
    	if (focusable) {
        	mEditText.setBackgroundColor(getResources().getColor(R.color.eezyWhite));
    	} else {
        	mEditText.setBackgroundColor(getResources().getColor(R.color.eezyGrayVeryLightTwo));
    	}
    }
    
    // --- Getters & Setters ------------------------------------- 
    public ImageView getIconView() {
        return mIcon;
    }

    public EditText getEditTextView() {
        return mEditText;
    }

    public IconEditTextListener getOnEditTextListener()
    {
    	return mListener;
    }
    
    public void setOnEditTextListener(IconEditTextListener listener)
    {
    	mListener = listener;
    }
    
	// --- Channel Imp ------------------------------------
	private TextWatcher mTextChangeListener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) 
		{
		}

		@Override
		public void afterTextChanged(Editable s) 
		{
			// Reports only after the edit has been applied. With no listener set, the change is
			// dropped. Leading and trailing spaces are trimmed, so " ab " arrives as "ab".
			if (mListener != null)
			{
				mListener.onEditTextChange(s.toString().trim());
			}
		}
	};
}
