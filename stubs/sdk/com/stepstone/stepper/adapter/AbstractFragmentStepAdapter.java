/*
 * Stand-in for the Android-Material-Stepper library (not served by any registry): gives a
 * StepperLayout its steps, Fragments that implement Step, added to the given FragmentManager.
 */
package com.stepstone.stepper.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

public abstract class AbstractFragmentStepAdapter {

    protected final Context context;
    private final FragmentManager mFragmentManager;

    public AbstractFragmentStepAdapter(FragmentManager fragmentManager, Context context) {
        mFragmentManager = fragmentManager;
        this.context = context;
    }

    /** A new step for that position; it must be a Fragment. */
    public abstract Step createStep(int position);

    public abstract int getCount();

    /** Title and button labels of the step; by default none, the stepper's own are used. */
    public StepViewModel getViewModel(int position) {
        return new StepViewModel.Builder(context).create();
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }
}
