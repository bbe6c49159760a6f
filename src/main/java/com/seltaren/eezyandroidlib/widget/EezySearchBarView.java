/*
 * A search field with a clear button that reports each distinct trimmed query to an IListener and
 * asks it to close the search when cleared. setListener must run before any text change or clear
 * click. Query reports only start after addTextWatcherListener registers the watcher.
 */
package com.seltaren.eezyandroidlib.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltaren.eezyandroidlib.R;

public class EezySearchBarView extends RelativeLayout {


    private View mRootView;
    private EditText mSearchEditText;
    private ImageView mClearSearchImageView;
    /**
     * Holds the last reported trimmed query, or null when the field is empty; it is used to skip
     * repeated reports.
     */
    private String mSearchQuery;
    private IListener mListener;

    public EezySearchBarView(Context context) {
        super(context);
        init();
    }

    public EezySearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EezySearchBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        mRootView = inflate(getContext(), R.layout.eezy_search_bar_layout, this);
        mSearchEditText = mRootView.findViewById(R.id.eezySearchBar_edittext_search);
        mClearSearchImageView = mRootView.findViewById(R.id.eezySearchBar_imageview_clearsearch);
        mClearSearchImageView.setOnClickListener(mClearTextClickListener);
    }

    public void setListener(IListener listener, boolean isSuppressSuggestingWords) {
        mListener = listener;

        if (isSuppressSuggestingWords) {
            // Replaces the whole input type with plain text and this flag, so any other input
            // type set in the layout is dropped.
            mSearchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

    }

    private View.OnClickListener mClearTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Emptying the text runs the watcher, if one is registered, so a null query is
            // reported before closeSearch is called.
            if (mSearchEditText != null) {
                mSearchEditText.setText("");
            }
            mListener.closeSearch();
        }
    };

    /**
     * Each call adds the same watcher again, so calling it twice doubles every report.
     */
    public void addTextWatcherListener() {
        mSearchEditText.addTextChangedListener(mTextWatcher);
    }


    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Empty text always reports null. Otherwise the trimmed text is reported only when it
            // differs from the last one, so typing "abc" and then "abc " sends a single report.
            // Clearing to "" sends null even when null was the last report.
            boolean isNewDifferentSearch = true;
            if (charSequence.length() == 0) {
                mSearchQuery = null;
            } else {
                if (mSearchQuery != null && mSearchQuery.equals(charSequence.toString().trim())) {
                    isNewDifferentSearch = false;
                }
                mSearchQuery = charSequence.toString().trim();
            }

            if (isNewDifferentSearch) {
                mListener.research(mSearchQuery);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    public interface IListener {
        void research(String searchQuery);

        void closeSearch();
    }
}
