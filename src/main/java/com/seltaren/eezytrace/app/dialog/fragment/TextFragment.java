/*
 * Shows an HTML-formatted string in a TextView, optionally with a given typeface and size. Both
 * setters must be called before the view is created, because the values are applied only in
 * onCreateView.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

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
    private TextView mTextViewInfo;
    private String mTextInfo;
    private Typeface mTypeface;
    private Float mTextSize;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, null);

        mTextViewInfo = (TextView) view.findViewById(R.id.textInfo);

        if (mTextInfo != null) {
            // The string is parsed as HTML, so markup like <b> is rendered rather than shown as
            // text.
            mTextViewInfo.setText(Html.fromHtml(mTextInfo));
        }

        // Typeface and size are applied together and in points, so a size of 12 gives 12pt text.
        if (mTypeface != null && mTextSize != null) {
            mTextViewInfo.setTypeface(mTypeface);
            mTextViewInfo.setTextSize(TypedValue.COMPLEX_UNIT_PT, mTextSize);
        }

        return view;
    }

    public void setTextInfo(String textInfo) {
        this.mTextInfo = textInfo;
    }

    public void setTypefaceAndSize(Typeface typeface, float textSize) {
        this.mTypeface = typeface;
        // Stored boxed so that null marks "never set" and leaves the layout's default size.
        this.mTextSize = textSize;
    }
}
