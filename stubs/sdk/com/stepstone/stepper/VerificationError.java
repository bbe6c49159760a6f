/*
 * Stand-in for the Android-Material-Stepper library (not served by any registry): why a step may
 * not be left yet, as returned by Step.verifyStep.
 */
package com.stepstone.stepper;

public class VerificationError {

    private final String mErrorMessage;

    public VerificationError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
