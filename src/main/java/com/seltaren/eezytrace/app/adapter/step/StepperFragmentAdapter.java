/*
 * Supplies a three-step wizard to the stepstone stepper: createStep builds the fragment for each
 * position (institution, then attendance, then guest), and getViewModel gives the same position
 * its title and button labels. getCount fixes the count at 3, so both switches must cover
 * positions 0 to 2, and adding a step means changing all three methods together.
 */
package com.seltaren.eezytrace.app.adapter.step;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.step.StepAttendanceFragment;
import com.seltaren.eezytrace.app.dialog.fragment.step.StepGuestFragment;
import com.seltaren.eezytrace.app.dialog.fragment.step.StepInstitutionFragment;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class StepperFragmentAdapter extends AbstractFragmentStepAdapter {

    public StepperFragmentAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }

    /**
     * Any position outside 0 to 2 yields null here, whereas getViewModel throws for the same
     * input.
     */
    @Override
    public Step createStep(int position) {
        switch (position) {
            case 0:
                return new StepInstitutionFragment();
            case 1:
                return new StepAttendanceFragment();
            case 2:
                return new StepGuestFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public StepViewModel getViewModel(int position) {
        // Step 0 labels its back button as cancel and passes -1 to drop the back button's start
        // icon. Steps 1 and 2 keep the default icon with a previous label, and the last step's end
        // button confirms instead of going next.
        StepViewModel.Builder builder = new StepViewModel.Builder(context);
        switch (position) {
            case 0:
                builder.setTitle(R.string.institution_list)
                        .setBackButtonLabel(R.string.filter_btn_cancel)
                        .setEndButtonLabel(R.string.footer_button_next)
                        .setBackButtonStartDrawableResId(-1);
                break;
            case 1:
                builder.setTitle(R.string.attendance_list)
                        .setBackButtonLabel(R.string.footer_button_previous)
                        .setEndButtonLabel(R.string.footer_button_next);
                break;
            case 2:
                builder.setTitle(R.string.guest_name)
                        .setBackButtonLabel(R.string.footer_button_previous)
                        .setEndButtonLabel(R.string.add_unknown_guest_confirm);
                break;
            default:
                throw new IllegalArgumentException("Unsupported position: " + position);
        }
        return builder.create();
    }
}
