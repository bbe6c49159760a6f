/*
 * Stand-in for the Android-Material-Stepper library (not served by any registry): one step of a
 * StepperLayout, a Fragment that implements this.
 */
package com.stepstone.stepper;

public interface Step {

    /** Null when the user may go on to the next step, otherwise why not. */
    VerificationError verifyStep();

    /** The step has become the one shown. */
    void onSelected();

    /** verifyStep refused to go on, with this error. */
    void onError(VerificationError error);
}
