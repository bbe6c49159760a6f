/*
 * A fragment that shows an HTML-formatted body and an optional time-spent line. Both values are
 * read once in onCreateView, so their setters must be called before the view is created.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;

public class AlertsTextFragment extends Fragment {

    private String mTextInfo;
    private String mTextSpentTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alerts_text, null);

        TextView mTextBody = (TextView) view.findViewById(R.id.textBody);
        TextView mTextTimeSpent = (TextView) view.findViewById(R.id.textTimeSpent);

        if(mTextInfo != null) {
            // The text is parsed as HTML, made selectable, then scanned so web URLs and phone
            // numbers become tappable links.
            mTextBody.setText(Html.fromHtml(mTextInfo));
            mTextBody.setTextIsSelectable(true);
            Linkify.addLinks(mTextBody, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        }

        // A null or empty value leaves the layout's own text in place rather than blanking it.
        if(mTextSpentTime != null && !mTextSpentTime.isEmpty()) {
            mTextTimeSpent.setText(mTextSpentTime);
        }

        return view;
    }

    public void setTextInfo(String textInfo) {this.mTextInfo = textInfo; }
    public void setTextSpentTime(String textSpentTime) {this.mTextSpentTime = textSpentTime; }
}
