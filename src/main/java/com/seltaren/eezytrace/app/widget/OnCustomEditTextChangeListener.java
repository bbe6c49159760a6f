/*
 * Callback pair reporting new text as a String, or that it was cleared.
 */
package com.seltaren.eezytrace.app.widget;

public interface OnCustomEditTextChangeListener {

    void onTextChanged(String s);

    void onTextCleared();

}
