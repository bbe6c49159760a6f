/*
 * Stand-in for the Android-Material-Stepper library (not served by any registry): a step-by-step
 * panel. It shows the current step's title, the step itself (the adapter's Fragment, kept while the
 * user moves back and forth) and a bar with a back button, "n / count" and a next button that
 * becomes the complete button on the last step. Next asks the step to verify itself first; back on
 * the first step and complete on the last are handed to the StepperListener.
 */
package com.stepstone.stepper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class StepperLayout extends LinearLayout {

    public interface StepperListener {

        /** Complete was pressed on the last step, which verified. */
        void onCompleted(View completeButton);

        /** The current step refused to go on. */
        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        /** Back was pressed on the first step. */
        void onReturn();
    }

    private static final StepperListener NO_LISTENER = new StepperListener() {
        @Override
        public void onCompleted(View completeButton) {
        }

        @Override
        public void onError(VerificationError verificationError) {
        }

        @Override
        public void onStepSelected(int newStepPosition) {
        }

        @Override
        public void onReturn() {
        }
    };

    private final TextView mTitle;
    private final TextView mError;
    private final FrameLayout mContainer;
    private final Button mBack;
    private final TextView mIndicator;
    private final Button mNext;
    private AbstractFragmentStepAdapter mAdapter;
    private StepperListener mListener = NO_LISTENER;
    private int mPosition;
    private boolean mShowPending;
    private final Runnable mShow = new Runnable() {
        @Override
        public void run() {
            mShowPending = false;
            showCurrentStep();
        }
    };

    public StepperLayout(Context context) {
        this(context, null);
    }

    public StepperLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        int padding = dp(12);

        mTitle = new TextView(context);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setPadding(padding, padding, padding, padding / 2);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mError = new TextView(context);
        mError.setTextColor(Color.RED);
        mError.setPadding(padding, 0, padding, padding / 2);
        mError.setVisibility(GONE);
        addView(mError, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mContainer = new FrameLayout(context);
        mContainer.setId(View.generateViewId());
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding / 2, padding, padding / 2);
        mBack = new Button(context);
        // This stub always shows a plain "n / count" text between the buttons, while the library
        // draws dots, tabs, a progress bar or nothing, as its stepper type attribute sets.
        mIndicator = new TextView(context);
        mIndicator.setGravity(Gravity.CENTER);
        mNext = new Button(context);
        bar.addView(mBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.addView(mIndicator, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(mNext, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mBack.setOnClickListener(v -> onBackClicked());
        mNext.setOnClickListener(v -> onNextClicked());
    }

    /** The first step (or the one set by setCurrentStepPosition) shows once the layout is attached. */
    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        mAdapter = adapter;
        if (adapter != null) {
            mPosition = Math.max(0, Math.min(mPosition, adapter.getCount() - 1));
            scheduleShow();
        }
    }

    public void setListener(StepperListener listener) {
        mListener = listener == null ? NO_LISTENER : listener;
    }

    public int getCurrentStepPosition() {
        return mPosition;
    }

    public void setCurrentStepPosition(int position) {
        if (mAdapter != null && (position < 0 || position >= mAdapter.getCount())) {
            throw new IllegalArgumentException("No step at position " + position);
        }
        mPosition = position;
        if (mAdapter != null) {
            if (isAttachedToWindow() && !mShowPending) {
                showCurrentStep();
            } else {
                scheduleShow();
            }
        }
    }

    private void scheduleShow() {
        if (!mShowPending) {
            mShowPending = true;
            post(mShow);
        }
    }

    private void onNextClicked() {
        Step step = currentStep();
        if (step == null) {
            return;
        }
        VerificationError error = step.verifyStep();
        if (error != null) {
            mError.setText(error.getErrorMessage());
            mError.setVisibility(error.getErrorMessage() == null ? GONE : VISIBLE);
            step.onError(error);
            mListener.onError(error);
            return;
        }
        if (mPosition >= mAdapter.getCount() - 1) {
            mListener.onCompleted(mNext);
        } else {
            mPosition++;
            showCurrentStep();
        }
    }

    private void onBackClicked() {
        if (mAdapter == null) {
            return;
        }
        // The back button stays visible on the first step in this stub, so onReturn can always be
        // reached here, while the library hides that button on the first step unless its
        // show-back-button-on-first-step attribute is set.
        if (mPosition == 0) {
            mListener.onReturn();
        } else {
            mPosition--;
            showCurrentStep();
        }
    }

    private Step currentStep() {
        if (mAdapter == null) {
            return null;
        }
        Fragment fragment = mAdapter.getFragmentManager().findFragmentByTag(tag(mPosition));
        return fragment instanceof Step ? (Step) fragment : null;
    }

    /** Shows the step at mPosition, hiding the others, then tells the step and the listener. */
    private void showCurrentStep() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        FragmentManager fragmentManager = mAdapter.getFragmentManager();
        if (fragmentManager.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Step shown = null;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag(i));
            if (i == mPosition) {
                if (fragment == null) {
                    fragment = (Fragment) mAdapter.createStep(i);
                    transaction.add(mContainer.getId(), fragment, tag(i));
                } else {
                    transaction.show(fragment);
                }
                shown = (Step) fragment;
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
        updateBar();
        if (shown != null) {
            shown.onSelected();
        }
        mListener.onStepSelected(mPosition);
    }

    private void updateBar() {
        StepViewModel model = mAdapter.getViewModel(mPosition);
        boolean last = mPosition == mAdapter.getCount() - 1;
        mTitle.setText(model.getTitle());
        mTitle.setVisibility(model.getTitle() == null ? GONE : VISIBLE);
        mError.setVisibility(GONE);
        // With no label from the model, this stub shows bare arrow and check symbols, while the
        // library falls back to its own text labels for back, next and complete.
        mBack.setText(model.getBackButtonLabel() != null ? model.getBackButtonLabel() : "\u2039");
        mBack.setCompoundDrawablesRelativeWithIntrinsicBounds(Math.max(model.getBackButtonStartDrawableResId(), 0), 0, 0, 0);
        mNext.setText(model.getEndButtonLabel() != null ? model.getEndButtonLabel() : (last ? "\u2713" : "\u203A"));
        mIndicator.setText((mPosition + 1) + " / " + mAdapter.getCount());
    }

    private String tag(int position) {
        return "stepper:" + getId() + ":" + position;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
