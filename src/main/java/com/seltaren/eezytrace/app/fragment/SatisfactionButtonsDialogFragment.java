/*
 * Shows a description and four satisfaction buttons and reports the chosen rating to the parent
 * SatisfactionDialog. newInstance stores the text in the arguments; onCreateView inflates the
 * layout into mRootView, which onActivityCreated then fills and hands to initButtons, so the view
 * must exist before that callback. A tap runs the shared click listener, which selects one button
 * and resets the other three; selectView then fades in a thank-you message, detaches every
 * listener and reports the choice. One second later a posted task calls initButtons again,
 * restoring listeners, enabled and selected state and the original icon colours so another rating
 * can be given.
 */
package com.seltaren.eezytrace.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.SatisfactionDialog;
import com.seltaren.eezytrace.common.enums.EnumSatisfaction;

public class SatisfactionButtonsDialogFragment extends Fragment {

    /**
     * Argument key for the optional description text; newInstance writes it and onActivityCreated
     * reads it back.
     */
    private static final String SATISFACTION_DESCRIPTION = "SATISFACTION_DESCRIPTION";

    private View mVeryGoodButton;
    private ImageView mVeryGoodButtonImg;
    private ImageView mBadButtonImg;
    private View mGoodButton;
    private ImageView mVeryBadButtonImg;
    private ImageView mGoodButtonImg;
    private View mBadButton;
    private View mVeryBadButton;

    protected View mRootView;

    /**
     * The message travels in the arguments Bundle, which the system keeps when it recreates the
     * fragment; a null message is stored but then skipped by onActivityCreated.
     */
    public static SatisfactionButtonsDialogFragment newInstance(String msg) {
        SatisfactionButtonsDialogFragment fragment = new SatisfactionButtonsDialogFragment();
        Bundle args = new Bundle();
        args.putString(SATISFACTION_DESCRIPTION, msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_ctrl_satisfaction_dialog, container,
                false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both checks matter: without arguments or with a null message the description view is
        // left untouched.
        if (getArguments() != null && getArguments().get(SATISFACTION_DESCRIPTION) != null) {
            String description = getArguments().getString(SATISFACTION_DESCRIPTION);
            TextView textView = mRootView.findViewById(R.id.description_txt);
            textView.setText(description);
        }

        initButtons();
    }

    /**
     * Allows to initialise the satisfaction buttons
     */
    private void initButtons() {

        // Each button's tag holds its EnumSatisfaction value, which selectView reads back for the
        // parent. This method also runs from the delayed reset, so each step must restore the
        // initial state rather than assume a fresh view.
        mVeryGoodButton = mRootView.findViewById(R.id.valuesVeryGood);
        mVeryGoodButton.setTag(EnumSatisfaction.VERY_GOOD);

        mGoodButton = mRootView.findViewById(R.id.valuesGood);
        mGoodButton.setTag(EnumSatisfaction.GOOD);

        mBadButton = mRootView.findViewById(R.id.valuesBad);
        mBadButton.setTag(EnumSatisfaction.BAD);

        mVeryBadButton = mRootView.findViewById(R.id.valuesVeryBad);
        mVeryBadButton.setTag(EnumSatisfaction.VERY_BAD);

        mVeryGoodButtonImg = mRootView.findViewById(R.id.icon_verygood_img);
        mVeryBadButtonImg = mRootView.findViewById(R.id.icon_very_bad_img);
        mGoodButtonImg = mRootView.findViewById(R.id.icon_good_img);
        mBadButtonImg = mRootView.findViewById(R.id.icon_bad_img);

        // Listeners are attached again on every call because disableClicks clears them after each
        // choice.
        mVeryGoodButton.setOnClickListener(mClickedHandler);
        mVeryBadButton.setOnClickListener(mClickedHandler);
        mGoodButton.setOnClickListener(mClickedHandler);
        mBadButton.setOnClickListener(mClickedHandler);

        mVeryGoodButton.setEnabled(true);
        mVeryBadButton.setEnabled(true);
        mGoodButton.setEnabled(true);
        mBadButton.setEnabled(true);

        mVeryGoodButton.setSelected(false); // hide rectangle after selection
        mVeryBadButton.setSelected(false);
        mGoodButton.setSelected(false);
        mBadButton.setSelected(false);

        resetTintColors();

    }

    /**
     * Undoes the grey or white filters set by reset and selectView. The activity check keeps the
     * delayed reset from resolving colours once the activity is gone or closing.
     */
    private void resetTintColors() {
        if (getActivity() != null && !getActivity().isFinishing()) {

            mVeryGoodButtonImg.setColorFilter(
                    ContextCompat.getColor(getActivity(), R.color.new_eezygreen));

            mGoodButtonImg.setColorFilter(
                    ContextCompat.getColor(getActivity(), R.color.icon_good_color));

            mBadButtonImg.setColorFilter(
                    ContextCompat.getColor(getActivity(), R.color.icon_bad_color));

            mVeryBadButtonImg.setColorFilter(
                    ContextCompat.getColor(getActivity(), R.color.menu_update_red));
        }
    }

    /**
     * The view id picks the button to select and the other three are always reset, so at most one
     * is highlighted; a tap on valuesBad, for example, greys and disables very good, good and very
     * bad and turns the bad icon white.
     */
    private View.OnClickListener mClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.valuesVeryGood:
                    selectView(mVeryGoodButton, mVeryGoodButtonImg);
                    reset(mGoodButton, mGoodButtonImg);
                    reset(mBadButton, mBadButtonImg);
                    reset(mVeryBadButton, mVeryBadButtonImg);
                    break;
                case R.id.valuesGood:
                    reset(mVeryGoodButton, mVeryGoodButtonImg);
                    selectView(mGoodButton, mGoodButtonImg);
                    reset(mBadButton, mBadButtonImg);
                    reset(mVeryBadButton, mVeryBadButtonImg);
                    break;
                case R.id.valuesBad:
                    reset(mVeryGoodButton, mVeryGoodButtonImg);
                    reset(mGoodButton, mGoodButtonImg);
                    selectView(mBadButton, mBadButtonImg);
                    reset(mVeryBadButton, mVeryBadButtonImg);
                    break;
                case R.id.valuesVeryBad:
                    reset(mVeryGoodButton, mVeryGoodButtonImg);
                    reset(mGoodButton, mGoodButtonImg);
                    reset(mBadButton, mBadButtonImg);
                    selectView(mVeryBadButton, mVeryBadButtonImg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Deselects and disables a button and greys out its icon
     */
    private void reset(View view, ImageView img) {
        view.setSelected(false);
        // Unchosen buttons stay disabled until initButtons re-enables them one second later.
        view.setEnabled(false);

        img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.eezyBlack20percents));
    }

    /**
     * Selects a button and notifies the parent dialog of the chosen note
     */
    private void selectView(View view, ImageView img) {
        view.setSelected(true);
        view.setEnabled(true);

        img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.eezyWhite));

        displayThankMessageAndDelayButtonReset();
        // With the listeners removed, no further rating can be reported until the delayed
        // initButtons call restores them. The cast below requires this fragment to be a child of a
        // SatisfactionDialog; any other parent, or none, ends in an exception.
        disableClicks();

        ((SatisfactionDialog) getParentFragment())
                .userSelectNote((EnumSatisfaction) view.getTag());
    }

    /**
     * Allows to disable click on buttons
     */
    private void disableClicks() {
        mVeryGoodButton.setOnClickListener(null);
        mVeryBadButton.setOnClickListener(null);
        mGoodButton.setOnClickListener(null);
        mBadButton.setOnClickListener(null);
    }

    /**
     * The reset runs 1000 ms later on the looper of the calling thread, after the 400 ms fade has
     * finished, and hides the message again.
     */
    private void displayThankMessageAndDelayButtonReset() {
        showThankMessage();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initButtons();
                mRootView.findViewById(R.id.thank_message).setVisibility(View.INVISIBLE);
            }
        }, 1000);
    }

    private void showThankMessage() {
        View thankMessage = mRootView.findViewById(R.id.thank_message);
        // Starting from zero alpha makes each appearance fade in, even when an earlier fade left
        // the view opaque; the null listener drops any listener left on the view's animator.
        thankMessage.setAlpha(0f);
        thankMessage.setVisibility(View.VISIBLE);
        thankMessage.animate().alpha(1f).setDuration(400).setListener(null);
    }
}
