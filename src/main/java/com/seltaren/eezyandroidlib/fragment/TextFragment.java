/*
 * Shows one piece of text in a TextView, either as HTML or as plain text, set through setters
 * before the view is created.
 */
package com.seltaren.eezyandroidlib.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.R;

public class TextFragment extends Fragment
{

    private String mTextStringFormat;
    private String mTextInfo;
    private TextView mTextViewInfo;
    private Float mTextSize;
    private Typeface mTypeface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root.
        View view = inflater.inflate(R.layout.fragment_text, null);
        mTextViewInfo = (TextView) view.findViewById(R.id.textInfo);

        // Text is applied only here, so the setters must be called before the view is created;
        // HTML text wins when both are set.
        if(mTextInfo != null){
            mTextViewInfo.setText(Html.fromHtml(mTextInfo));
        }else if(mTextStringFormat != null) {
            mTextViewInfo.setText(mTextStringFormat);
        }

        return view;
    }

    public void setTextInfo(String textInfo){
        mTextInfo = textInfo;
    }

    public void setTextStringFormat(String textStringFormat){
        mTextStringFormat = textStringFormat;
    }

    public void setTypefaceAndSize(Typeface typeface, float size){
        mTypeface = typeface;
        mTextSize = size;
    }
}
