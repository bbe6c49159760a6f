/*
 * Displays a string parsed as HTML in a TextView, optionally with a custom typeface and a size in
 * points. Both setters store values that are read only in onCreateView, so they must be called
 * before the view is created.
 */
package com.seltaren.eezytrace.app.dialog.fragment.support.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;

public class TextFragment extends Fragment {

    private String mTextInfo;
    private TextView mTextViewInfo;

    private Typeface mTypeface;
    private Float mTextSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the layout is inflated without the container's layout
        // parameters.
        View contentView = inflater.inflate(R.layout.fragment_text, null);

        mTextViewInfo = (TextView) contentView.findViewById(R.id.textInfo);
        // A null text leaves the text from the layout unchanged.
        if (mTextInfo != null) {
            mTextViewInfo.setText(Html.fromHtml(mTextInfo));
        }
        // Typeface and size are applied only together. The size unit is points, so
        // setTypefaceAndSize(t, 8f) gives 8 pt text.
        if (mTypeface != null && mTextSize != null) {
            mTextViewInfo.setTypeface(mTypeface);
            mTextViewInfo.setTextSize(TypedValue.COMPLEX_UNIT_PT, mTextSize);
        }

        return contentView;
    }

    public void setTextInfo(String textInfo) {
        mTextInfo = textInfo;
    }

    public void setTypefaceAndSize(Typeface type, float size) {
        mTypeface = type;
        mTextSize = size;
    }
}
