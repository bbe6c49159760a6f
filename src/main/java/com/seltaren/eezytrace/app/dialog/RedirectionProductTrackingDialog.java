/*
 * Keeps the yes/no footer and default dismissing listener of the replace dialog, but shows a
 * redirection title and a fixed redirection message.
 */
package com.seltaren.eezytrace.app.dialog;

import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.TextFragment;

public class RedirectionProductTrackingDialog extends ReplaceProductTrackingDialog {

    @Override
    protected String getTextTitleBar() {
        return this.getString(R.string.product_tracking_redirection_popup_title).toUpperCase();
    }

    @Override
    protected void initFragment() {
        // Overrides the parent's body so the redirection text, not the replacement text, fills the
        // container.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        TextFragment fragment = new TextFragment();
        fragment.setTextInfo(this.getString(R.string.product_tracking_redirection_popup));
        transaction.replace(R.id.eezyDialogFragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
