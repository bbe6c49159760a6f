/*
 * Wraps a single convivesUnknown flag, false by default as a primitive, with a getter and setter.
 */
package com.seltaren.eezytrace.beans.jsonparam;

public class ConvivesUnknownBean {
    private boolean convivesUnknown;

    public boolean isConvivesUnknown() {
        return convivesUnknown;
    }

    public void setConvivesUnknown(boolean convivesUnknown) {
        this.convivesUnknown = convivesUnknown;
    }
}
