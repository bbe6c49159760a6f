/*
 * Adds a description header above the pre-record single element list. initOnCreateView binds the
 * header views, and after the parent's setup the header is shown with the translated type-control
 * description.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class ElementListSingleTabPreRecordFragment extends ElementListSinglePreRecordFragment {

    protected LinearLayout mDescriptionLayout;
    protected TextView mDescriptionTypeControl;

    @Override
    protected void initOnCreateView() throws PlatformException {
        mDescriptionLayout = (LinearLayout)mRootView.findViewById(R.id.descriptionLayout);
        mDescriptionTypeControl = (TextView) mRootView.findViewById(R.id.descriptionTypeControl);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        super.initOnActivityCreated();

        // The header is shown only for a non-blank description. The null check matters because a
        // subclass overrides initOnCreateView without binding the views, which leaves
        // mDescriptionLayout null and skips this block.
        if (mTypeControl.getDescription() != null && !mTypeControl.getDescription().trim().isEmpty() && mDescriptionLayout != null) {
            mDescriptionLayout.setVisibility(View.VISIBLE);
             mDescriptionTypeControl.setText(LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.DESCRIPTION));
        }
    }
}
