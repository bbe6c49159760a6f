/*
 * Holds three flags, selected, activated and enabled, set once by the constructor. There are no
 * setters, though the package-private fields can still be written from this package.
 */
package com.seltaren.eezytrace.beans;

public class ColorResultState{

    boolean isSelected;
    boolean isActivated;
    boolean isEnabled;


    public ColorResultState(boolean isSelected, boolean isActivated, boolean isEnabled) {
        this.isSelected = isSelected;
        this.isActivated = isActivated;
        this.isEnabled = isEnabled;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isActivated() {
        return isActivated;
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}
