/*
 * Gives the library's InitTabletDialog the app's eezyBlue colour resource as its background.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import com.seltaren.eezytrace.R;

public class InitTabletDialog extends com.seltaren.eezyandroidlib.fragment.dialog.InitTabletDialog {

    protected int getBackgroundColor() {
        return R.color.eezyBlue;
    }
}
