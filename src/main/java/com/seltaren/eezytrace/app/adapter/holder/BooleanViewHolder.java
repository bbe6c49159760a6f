/*
 * Holder for a yes/no control response. It finds the yes and no images and their background
 * layouts. Its two setters keep the answers mutually exclusive, so selecting one side clears the
 * other, and each side's background and image change together.
 */
package com.seltaren.eezytrace.app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltaren.eezytrace.R;

public class BooleanViewHolder extends AbstractViewHolder {

    public ImageView mControlResponseYesImg;
    public ImageView mControlResponseNoImg;
    public RelativeLayout mControlResponseYesBg;
    public RelativeLayout mControlResponseNoBg;

    public BooleanViewHolder(View view) {
        super(view);

        mControlResponseYesImg = (ImageView) view.findViewById(R.id.img_yes_response);
        mControlResponseNoImg = (ImageView) view.findViewById(R.id.img_no_response);
        mControlResponseYesBg = (RelativeLayout) view.findViewById(R.id.response_control_yes);
        mControlResponseNoBg = (RelativeLayout) view.findViewById(R.id.response_control_no);

    }

    /**
     * Starting from yes unselected and no selected, setYesSelected(true) leaves yes selected and
     * no cleared. Passing false clears only yes and leaves no as it was, so both sides can end up
     * unselected.
     */
    protected void setYesSelected(boolean selected) {
        if (selected && mControlResponseNoBg.isSelected()) {
            mControlResponseNoBg.setSelected(false);
            mControlResponseNoImg.setSelected(false);
        }
        mControlResponseYesBg.setSelected(selected);
        mControlResponseYesImg.setSelected(selected);
    }

    /**
     * Mirrors setYesSelected: selecting no clears a selected yes, while passing false clears only
     * no.
     */
    protected void setNoSelected(boolean selected) {
        if (selected && mControlResponseYesBg.isSelected()) {
            mControlResponseYesBg.setSelected(false);
            mControlResponseYesImg.setSelected(false);
        }
        mControlResponseNoBg.setSelected(selected);
        mControlResponseNoImg.setSelected(selected);
    }
}
