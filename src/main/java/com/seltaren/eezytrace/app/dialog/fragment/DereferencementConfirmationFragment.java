/*
 * Shows an HTML info message, then tracks dereferencing progress as a count of references and a
 * percentage bar. Callers must call initProgressBar before updateValueOfProgress.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;

public class DereferencementConfirmationFragment extends Fragment {

    private Typeface mTypeface;
    private TextView mTextViewInfo;
    private String mTextInfo;
    private int countOfProgress;
    private ProgressBar mDereferencementProgressbar;
    private int mCountOfTotalReferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dereferencement_product_tracking_confirmation, null);
        mTextViewInfo = view.findViewById(R.id.textInfo);
        mDereferencementProgressbar = view.findViewById(R.id.dereferencement_progressbar);
        // Text given to setTextInfo before the view exists is applied here. A later call only
        // stores the text and does not update the view.
        if (mTextInfo != null) mTextViewInfo.setText(Html.fromHtml(mTextInfo));
        return view;
    }

    public void setTextInfo(String text) {
        this.mTextInfo = text;
    }

    /**
     * This needs the views created in onCreateView. It resets the counter and shows 0 of the
     * total, with the bar at 0 out of 100.
     */
    public void initProgressBar(int countOfTotalReferences) {

        mCountOfTotalReferences = countOfTotalReferences;
        countOfProgress = 0;
        mTextViewInfo.setText(getString(R.string.dereferencement_result_references_number_progress, 0, mCountOfTotalReferences));
        mDereferencementProgressbar.setVisibility(View.VISIBLE);
        mDereferencementProgressbar.setMax(100);
        mDereferencementProgressbar.setProgress(0);
        countOfProgress = 0;
    }

    /**
     * Each call counts one more finished reference and converts the count to a percent with long
     * arithmetic, so 3 of 8 gives 300 / 8 = 37. A total of zero makes the division throw
     * ArithmeticException.
     */
    public void updateValueOfProgress() {
        countOfProgress++;
        mTextViewInfo.setText(getString(R.string.dereferencement_result_references_number_progress, countOfProgress, mCountOfTotalReferences));
        long progressBarValue = (countOfProgress * 100L) / mCountOfTotalReferences;
        mDereferencementProgressbar.setProgress((int) progressBarValue);
    }
}
