/*
 * Extends the AppCompat edit text so that a listener set through setKeyImeChangeListener sees
 * every key event that reaches onKeyPreIme, before the input method handles it. The field's own
 * key handling is left unchanged.
 */
package com.seltaren.eezytrace.app.widget.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text that tells a listener about the keys the input method sees before the field does,
 * such as the back key that closes the soft keyboard.
 */
public class ListenerEditText extends AppCompatEditText {

    private KeyImeChange mKeyImeChangeListener;

    public ListenerEditText(Context context) {
        super(context);
    }

    public ListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyImeChangeListener(KeyImeChange listener) {
        mKeyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // With no listener set, the override only passes the key through.
        if (mKeyImeChangeListener != null) {
            mKeyImeChangeListener.onKeyIme(keyCode, event);
        }
        // The key still goes on to the input method, so back still closes the keyboard.
        return super.onKeyPreIme(keyCode, event);
    }

    public interface KeyImeChange {

        /**
         * Called for both key down and key up events; the listener cannot consume the key, since
         * nothing is returned.
         */
        void onKeyIme(int keyCode, KeyEvent event);
    }
}
