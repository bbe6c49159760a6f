/*
 * Adds an optional description panel to multi-selection element list tabs. Views are looked up
 * when the view is created. Once the activity exists, the panel is shown with the type control's
 * description if that text is not blank.
 */
package com.seltaren.eezytrace.app.fragment.control.control;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.common.exception.PlatformException;

public abstract class ElementListMultiTabFragment<T> extends  ElementListMultiFragment<T> {

    /** description of the type control, shown when not empty */
    protected LinearLayout mDescriptionLayout;
    protected TextView mDescriptionTypeControl;


    @Override
    protected void initOnCreateView() throws PlatformException {
        mDescriptionLayout = (LinearLayout) mRootView.findViewById(R.id.descriptionLayout);
        mDescriptionTypeControl = (TextView) mRootView.findViewById(R.id.descriptionTypeControl);

    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // The parent's setup runs first, and mTypeControl must be set by the time the check below
        // reads it.
        super.initOnActivityCreated();

        // If the description is null or only whitespace, or the layout has no descriptionLayout
        // view, the panel keeps the visibility the layout gives it.
        if (mTypeControl.getDescription() != null && !mTypeControl.getDescription().trim().isEmpty() && mDescriptionLayout != null) {
            mDescriptionLayout.setVisibility(View.VISIBLE);
            mDescriptionTypeControl.setText(mTypeControl.getDescription());
        }

    }

}
