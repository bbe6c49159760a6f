/*
 * Wraps one TextWatcher, added in every constructor. After each edit it sends the new text, or a
 * clear when the text is empty, to the listener currently set. Setting the listener only swaps the
 * target, so the order of setting and typing does not matter.
 */
package com.seltaren.eezytrace.app.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text (a search field in most screens) that reports its text to one
 * OnCustomEditTextChangeListener: the text after each change, or a clear when it becomes empty.
 */
public class CustomEditText extends AppCompatEditText {

    /**
     * Null until set, and while null, edits are ignored.
     */
    private OnCustomEditTextChangeListener mTextWatcherListener;

    /**
     * Added once, whatever the number of listeners set, so setting the listener again (screens do
     * so in onResume) never doubles the calls.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Edits made before a listener is set, or after it is set to null, are dropped rather
            // than queued.
            if (mTextWatcherListener == null) {
                return;
            }
            // Example: deleting the last character of "a" calls onTextCleared, not onTextChanged
            // with an empty string.
            if (s == null || s.length() == 0) {
                mTextWatcherListener.onTextCleared();
            } else {
                mTextWatcherListener.onTextChanged(s.toString());
            }
        }
    };

    public CustomEditText(Context context) {
        super(context);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Each constructor adds the same watcher once, so the reports are never doubled.
        addTextChangedListener(mTextWatcher);
    }

    /**
     * Replaces the listener; null stops the reports.
     */
    public void setTextWatcherListner(OnCustomEditTextChangeListener listener) {
        // Only the latest listener is told. A screen that sets a new one stops reports to the old
        // one.
        mTextWatcherListener = listener;
    }
}
