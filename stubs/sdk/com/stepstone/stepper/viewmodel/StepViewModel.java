/*
 * Stand-in for the Android-Material-Stepper library (not served by any registry): how a step shows
 * in the StepperLayout: its title and the labels of its back and next/complete buttons.
 */
package com.stepstone.stepper.viewmodel;

import android.content.Context;

public class StepViewModel {

    private final CharSequence mTitle;
    private final CharSequence mBackButtonLabel;
    private final CharSequence mEndButtonLabel;
    private final int mBackButtonStartDrawableResId;

    private StepViewModel(Builder builder) {
        mTitle = builder.mTitle;
        mBackButtonLabel = builder.mBackButtonLabel;
        mEndButtonLabel = builder.mEndButtonLabel;
        mBackButtonStartDrawableResId = builder.mBackButtonStartDrawableResId;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    /** Null: the stepper's own label. */
    public CharSequence getBackButtonLabel() {
        return mBackButtonLabel;
    }

    /** Null: the stepper's own label. */
    public CharSequence getEndButtonLabel() {
        return mEndButtonLabel;
    }

    /** Drawable shown before the back label; 0 or less for none. */
    public int getBackButtonStartDrawableResId() {
        return mBackButtonStartDrawableResId;
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mBackButtonLabel;
        private CharSequence mEndButtonLabel;
        /**
         * This stays 0 (no drawable) unless it is set, unlike the library's builder, which starts
         * with its own start chevron icon.
         */
        private int mBackButtonStartDrawableResId;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleResId) {
            mTitle = mContext.getText(titleResId);
            return this;
        }

        public Builder setBackButtonLabel(int labelResId) {
            mBackButtonLabel = mContext.getText(labelResId);
            return this;
        }

        public Builder setEndButtonLabel(int labelResId) {
            mEndButtonLabel = mContext.getText(labelResId);
            return this;
        }

        public Builder setBackButtonStartDrawableResId(int drawableResId) {
            mBackButtonStartDrawableResId = drawableResId;
            return this;
        }

        public StepViewModel create() {
            return new StepViewModel(this);
        }
    }
}
