/*
 * Reuses the manager alert dialog, changing only its title to an uppercased warning.
 */
package com.seltaren.eezytrace.app.dialog;

import com.seltaren.eezytrace.R;

public class AlertOldSynchroDialog extends AlertYourManagerDialog {

    @Override
    protected String getTextTitleBar() {
        return getString(R.string.warning).toUpperCase();
    }

}
