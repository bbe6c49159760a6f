/*
 * Reuses the manager alert dialog behaviour and only swaps in an upper-cased inactive-profile
 * title.
 */
package com.seltaren.eezytrace.app.dialog;

import com.seltaren.eezytrace.R;

public class ProfileInactiveDialog extends AlertYourManagerDialog {

    public ProfileInactiveDialog() {
    }

    @Override
    protected String getTextTitleBar() {
        return this.getString(R.string.user_no_profile_active_title).toUpperCase();
    }
}
