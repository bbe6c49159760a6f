/*
 * Pairs a control with a conform flag; the control is fixed at construction while the flag can be
 * changed afterwards through setConform.
 */
package com.seltaren.eezytrace.beans;

import com.seltaren.eezytrace.models.record.Control;

public class ValidationControl {

    private Control mControl;

    private boolean mConform;

    public ValidationControl(Control control, boolean conform) {
        this.mControl = control;
        this.mConform = conform;
    }

    public Control getControl() {
        return mControl;
    }

    public boolean isConform() {
        return mConform;
    }

    public void setConform(boolean conform) {
        this.mConform = conform;
    }
}
