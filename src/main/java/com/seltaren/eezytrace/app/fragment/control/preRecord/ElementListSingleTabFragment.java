/*
 * Single-selection counterpart of the tab variant: it looks up the description views when the view
 * is created, and reveals the type control's description after the parent setup.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.common.exception.PlatformException;

public abstract class ElementListSingleTabFragment extends ElementListSingleFragment {

    protected LinearLayout mDescriptionLayout;
    protected TextView mDescriptionTypeControl;

    @Override
    protected void initOnCreateView() throws PlatformException {
        mDescriptionLayout = (LinearLayout) mRootView.findViewById(R.id.descriptionLayout);
        mDescriptionTypeControl = (TextView) mRootView.findViewById(R.id.descriptionTypeControl);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        super.initOnActivityCreated();
        // The panel is shown only for a non-null description with visible characters and only when
        // the layout contains descriptionLayout. A blank description leaves it as laid out.
        if (mTypeControl.getDescription() != null && !mTypeControl.getDescription().trim().isEmpty()
                && mDescriptionLayout != null) {
            mDescriptionLayout.setVisibility(View.VISIBLE);
            mDescriptionTypeControl.setText(mTypeControl.getDescription());
        }

    }
}
