/*
 * Finds the shared footer views inside an activity or a given root view, wires the home and back
 * buttons, and exposes every footer view through getters so each screen can set titles, icons and
 * listeners. Both constructors look up the views, tint the back icon, hide the secondary back
 * action, show the bar and then call init, which needs the views and mActivity already assigned.
 * The home button opens the intent built by IntentHelper.getProcessusIntent and finishes the
 * activity; the back button only finishes it. The go-next button gets no listener here, so callers
 * attach one through getGoNextButton.
 */
package com.seltaren.eezytrace.app.widget;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.IntentHelper;

/**
 * A FooterBar is a customized bar at the bottom of the Eezytrace app
 * that can be added in every pages template. It allows you to toggle the <b>go to home</b>,
 * <b>go next</b> or <b>go back</b> buttons.
 *
 */
public class FooterBar {
    /**
     * Root of the footer, shown by the constructors and switched between VISIBLE and GONE by
     * setVisibility.
     */
    View mFooterBar;
    FrameLayout mGoHome;
    RelativeLayout mGoNext;
    TextView mGoNextTitle;
    ImageView mGoNextIcon;
    LinearLayout mGoBack;
    TextView mGoBackTitle;
    ImageView mGoBackIcon;
    RelativeLayout mGoBackAction;
    TextView mGoBackActionTitle;
    /**
     * Read by both click handlers and by init; it stays null until a constructor assigns it, and
     * the handlers do nothing while it is null.
     */
    Activity mActivity;


    /**
     * Opens the process screen and closes the current activity
     */
    private View.OnClickListener mHomeClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mActivity != null) {
                // The intent is built from the application context, and finish is called right
                // after so the current screen ends once the process screen is started.
                mActivity.startActivity(IntentHelper.getProcessusIntent(mActivity.getApplicationContext()));
                mActivity.finish();
            }
        }
    };

    /**
     * Closes the current activity
     */
    private View.OnClickListener mBackClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mActivity != null) {
                // No navigation of its own: ending the activity returns to whatever screen the
                // system shows next.
                mActivity.finish();
            }
        }
    };


    /**
     * Call the FooterBar during construction of you layout
     */
    public FooterBar(Activity activity){

        // Every lookup searches the whole activity, so the layout must contain all these ids or
        // later calls on a missing view throw.
        mFooterBar = activity.findViewById(R.id.footerBar);
        mGoHome = (FrameLayout) activity.findViewById(R.id.goHome);
        mGoNext = (RelativeLayout) activity.findViewById(R.id.goNextButton_default);
        mGoNextTitle = (AppCompatTextView) activity.findViewById(R.id.goNext_title);
        mGoNextIcon = (ImageView) activity.findViewById(R.id.goNext_icon);
        mGoBack = (LinearLayout) activity.findViewById(R.id.goBackButton_default);
        mGoBackTitle = (TextView) activity.findViewById(R.id.goBack_title);
        mGoBackIcon = (ImageView) activity.findViewById(R.id.goBack_icon);
        // Tints the back arrow with the eezyBlack54percents colour resource.
        mGoBackIcon.setColorFilter(activity.getResources().getColor(R.color.eezyBlack54percents));
        mGoBackAction = (RelativeLayout) activity.findViewById(R.id.goBackButton_action);
        // The action variant of the back button starts hidden; callers show it through
        // getGoBackActionButton.
        mGoBackAction.setVisibility(View.GONE);
        mGoBackActionTitle = (AppCompatTextView) activity.findViewById(R.id.goBack_actiontitle);
        // Assigned before init runs, because init reads it to set the back title.
        mActivity = activity;
        mFooterBar.setVisibility(View.VISIBLE);
        init();
    }

    /**
     * Call the FooterBar during construction of you layout with specific View that have not activity parent
     */
    public FooterBar(Activity activity, View root){
        // The lookups are limited to the given root, and everything depends on footerBar being
        // found there: if it is missing, every field stays null, so no other method of this object
        // may be called.
        if((mFooterBar = root.findViewById(R.id.footerBar)) != null) {
            mGoHome = (FrameLayout) root.findViewById(R.id.goHome);
            mGoNext = (RelativeLayout) root.findViewById(R.id.goNextButton_default);
            mGoNextTitle = (AppCompatTextView) root.findViewById(R.id.goNext_title);
            mGoNextIcon = (ImageView) root.findViewById(R.id.goNext_icon);
            mGoBack = (LinearLayout) root.findViewById(R.id.goBackButton_default);
            mGoBackTitle = (TextView) root.findViewById(R.id.goBack_title);
            mGoBackAction = (RelativeLayout) root.findViewById(R.id.goBackButton_action);
            mGoBackAction.setVisibility(View.GONE);
            mGoBackActionTitle = (AppCompatTextView) root.findViewById(R.id.goBack_actiontitle);
            mGoBackIcon = (ImageView) root.findViewById(R.id.goBack_icon);
            mGoBackIcon.setColorFilter(activity.getResources().getColor(R.color.eezyBlack54percents));
            mActivity = activity;
            mFooterBar.setVisibility(View.VISIBLE);
            init();
        }
    }

    /**
     * Inits all UI elements in the FooterBar and assigns click listeners.
     */
    public void init() {
        mGoHome.setOnClickListener(mHomeClickedHandler);
        mGoBack.setOnClickListener(mBackClickedHandler);
        if(mActivity != null) {
            // Running init again resets the back title to this string, overwriting any text set
            // through getGoBackButtonTitle.
            mGoBackTitle.setText(mActivity.getString(R.string.footer_button_back));
        }
    }

    /**
     * Display or Hide the footerBar
     */
    public void setVisibility(boolean visible) {
        if (visible) {
            mFooterBar.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the footer leaves no empty space in the layout.
            mFooterBar.setVisibility(View.GONE);
        }
    }

    public LinearLayout getGoBackButton() {
        return mGoBack;
    }

    public TextView getGoBackButtonTitle() {
        return mGoBackTitle;
    }

    public TextView getGoNextButtonTitle() {
        return mGoNextTitle;
    }

    /**
     * No click listener is set on this button inside this class; the caller supplies its
     * behaviour.
     */
    public RelativeLayout getGoNextButton() { return mGoNext; }

    public ImageView getGoNextButtonIcon() {
        return mGoNextIcon;
    }

    public ImageView getGoBackButtonIcon() {
        return mGoBackIcon;
    }

    public RelativeLayout getGoBackActionButton() {
        return mGoBackAction;
    }

    public TextView getGoBackActionTitle() {
        return mGoBackActionTitle;
    }

    public FrameLayout getGoHome() { return mGoHome; }
}
