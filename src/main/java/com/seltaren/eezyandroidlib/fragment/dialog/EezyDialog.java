/*
 * Builds a dialog from a layout with a header, a footer of up to three buttons and a content area,
 * leaving the title, icon, footer choice and content to subclasses through abstract hooks.
 * onCreateView configures the window, inflates getLayoutId(), binds the header and button views,
 * styles the header, then calls initFooterBar, initButtonsFooterBar and initFragment in that
 * order. Each button click goes to the listener from getDialogListener(), or dismisses the dialog
 * when there is none. The whiteBackground and headerTextColor fields are read only while the view
 * is created, so they must be set before then.
 */
package com.seltaren.eezyandroidlib.fragment.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.log.Logger;

/**
 * Template that creates a simple dialog with custom header, 1, 2 or 3 buttons
 * at the bottom of the dialog and a content container that is a DialogFragment that can hold any layout
 */
public abstract class EezyDialog extends DialogFragment {

    // Constants
    private static final Logger mLogger = Logger.getLogger(EezyDialog.class);

    // UI content
    protected View mRootView;
    protected RelativeLayout mHeaderLayout;
    protected AppCompatTextView mEezyDialogTitleBar;
    protected ImageView mHeaderImageView;
    protected RelativeLayout mPositiveButton;
    protected RelativeLayout mNeutralButton;
    protected RelativeLayout mNegativeButton;
    private EezyDialogListener mDialogListener;
    protected boolean whiteBackground;
    protected int headerTextColor;

    /**
     * A replacement layout must contain the header ids, and the id of each button listed by
     * getButtonsFooterBar, because those views are used without null checks.
     */
    protected int getLayoutId() {
        return R.layout.eezy_dialog;
    }

    protected abstract EezyDialogListener getDialogListener();

    /**
     * Called last in onCreateView, after the header and footer are set up, with mRootView already
     * inflated.
     */
    protected abstract void initFragment();

    /**
     * Returning null hides the separator and the whole footer; otherwise each listed entry makes
     * its button visible, and a duplicate entry just sets the same visibility twice.
     */
    protected abstract EnumDialogFooterBar[] getButtonsFooterBar();

    /**
     * Runs after initFooterBar, so a subclass can check each button's visibility here, for example
     * to set titles only on the buttons that are shown.
     */
    protected abstract void initButtonsFooterBar();

    // Header configuration
    protected abstract int getHeaderIconDrawable(); // a value <= 0 shows no icon in the header

    // The header is visible unless overridden
    protected boolean isTextTitleBarVisible() {
        return true;
    }

    protected abstract String getTextTitleBar();

    /**
     * Initializes the dialog View and the rest UI components
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The no-title feature is requested before the dialog receives its content view, which the
        // platform requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The window is marked not focusable while the activity's system UI visibility flags are
        // copied onto the dialog's decor view, and the flag is cleared again a few steps later, so
        // the dialog ends up focusable.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // With a transparent window background, only the backgrounds of the inflated layout are
        // drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().setCanceledOnTouchOutside(false);

        // Read once per view creation and used by all three click handlers, so a null result makes
        // every button dismiss the dialog.
        mDialogListener = getDialogListener();

        try {
            mRootView = inflater.inflate(getLayoutId(), container);

            mHeaderLayout = (RelativeLayout) mRootView.findViewById(R.id.eezyDialog_linearlayout_header);
            mHeaderImageView = (ImageView) mRootView.findViewById(R.id.eezyDialog_imageview_header);
            mEezyDialogTitleBar = (AppCompatTextView) mRootView.findViewById(R.id.eezyDialog_appcompattextview_header);

            mNegativeButton = (RelativeLayout) mRootView.findViewById(R.id.negativeButton);
            // Button lookups are null-checked, so a layout may leave out any button; the negative
            // title view is looked up only when its button exists.
            if (mNegativeButton != null) {
                mNegativeButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_border_left_bottom_grey_selector));
                mNegativeButtonTitle = (AppCompatTextView) mRootView.findViewById(R.id.negativeButtonTitle);
                mNegativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Check if a dialog listener exists, if not, the dialog will be dismissed
                        if (mDialogListener != null) {
                            mDialogListener.onNegativeButtonClicked();
                        } else {
                            dismiss();
                        }
                    }
                });
            }

            mNeutralButton = (RelativeLayout) mRootView.findViewById(R.id.neutralButton);
            mNeutralButtonTitle = (AppCompatTextView) mRootView.findViewById(R.id.neutralButtonTitle);
            if (mNeutralButton != null) {
                mNeutralButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_border_bottom_neutral_selector));
                mNeutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Check if a dialog listener exists, if not, the dialog will be dismissed
                        if (mDialogListener != null) {
                            mDialogListener.onNeutralButtonClicked();
                        } else {
                            dismiss();
                        }
                    }
                });
            }

            mPositiveButton = (RelativeLayout) mRootView.findViewById(R.id.positiveButton);
            mPositiveButtonTitle = (AppCompatTextView) mRootView.findViewById(R.id.positiveButtonTitle);
            if (mPositiveButton != null) {
                mPositiveButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_border_right_bottom_blue_selector));
                mPositiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Check if a dialog listener exists, if not, the dialog will be dismissed
                        if (mDialogListener != null) {
                            mDialogListener.onPositiveButtonClicked();
                        } else {
                            dismiss();
                        }
                    }
                });
            }

        } catch (Exception e) {
            // Failures while inflating or binding are logged, not rethrown, and the method goes on
            // to the header setup with whatever views were bound.
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(CodeException.STANDARD_EXCEPTION, getString(R.string.error_global), e));
        }

        if (isTextTitleBarVisible()) {

            mEezyDialogTitleBar.setText(getTextTitleBar());

            // The header background in the layout must be a GradientDrawable, or this cast fails;
            // only its fill color is changed.
            GradientDrawable drawable = (GradientDrawable) mHeaderLayout.getBackground();
            if (whiteBackground) {
                drawable.setColor(ContextCompat.getColor(getActivity(), R.color.eezyWhite));
            } else {
                drawable.setColor(ContextCompat.getColor(getActivity(), R.color.blue_control_header));
            }

            // headerTextColor is a color resource id, not a color value. With the default 0 (or
            // any negative value) the text is white; with a positive id, for example
            // R.color.eezyWhite passed to setHeaderTextColor, the id is resolved through
            // getResources().
            if (headerTextColor > 0) {
                mEezyDialogTitleBar.setTextColor(getResources().getColor(headerTextColor));
            } else {
                mEezyDialogTitleBar.setTextColor(getResources().getColor(R.color.eezyWhite));
            }

            // For a value of 0 or less, the image view keeps the visibility set in the layout; for
            // a positive drawable id, the drawable is loaded and the view is shown.
            if (getHeaderIconDrawable() > 0) {
                mHeaderImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), getHeaderIconDrawable()));
                mHeaderImageView.setVisibility(View.VISIBLE);
            }
        } else {
            // With the title bar off, the whole header, icon included, is hidden and
            // getTextTitleBar is never called.
            mHeaderLayout.setVisibility(View.GONE);
        }

        initFooterBar();
        initButtonsFooterBar();
        initFragment();
        return mRootView;
    }

    private void initFooterBar() {
        // Only the listed buttons are made visible, and unlisted ones keep their layout
        // visibility. A non-null empty array keeps the footer and separator shown without making
        // any button visible.
        EnumDialogFooterBar buttons[] = getButtonsFooterBar();
        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                switch (buttons[i]) {
                    case POSITIVE_BUTTON:
                        mPositiveButton.setVisibility(View.VISIBLE);
                        break;
                    case NEUTRAL_BUTTON:
                        mNeutralButton.setVisibility(View.VISIBLE);
                        break;
                    case NEGATIVE_BUTTON:
                        mNegativeButton.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } else {
            mRootView.findViewById(R.id.bottom_separator).setVisibility(View.GONE);
            mRootView.findViewById(R.id.eezyDialogFoooterBar).setVisibility(View.GONE);
        }
    }

    public RelativeLayout getPositiveButton() {
        return mPositiveButton;
    }

    public RelativeLayout getNeutralButton() {
        return mNeutralButton;
    }

    public RelativeLayout getNegativeButton() {
        return mNegativeButton;
    }

    /**
     * onCreateView reassigns this field from the inflated layout, so a value set before the view
     * is created is overwritten; a value set afterwards only changes what getNegativeButton
     * returns.
     */
    public void setNegativeButton(RelativeLayout negativeButton) {
        this.mNegativeButton = negativeButton;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart(), which shows the dialog, so the window takes the full width
        // while its height follows the content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each callback fires on a click of the matching footer button; the dialog stays open unless
     * the implementation dismisses it.
     */
    public interface EezyDialogListener {
        void onPositiveButtonClicked();

        void onNeutralButtonClicked();

        void onNegativeButtonClicked();
    }


    public boolean isWhiteBackground() {
        return whiteBackground;
    }

    /**
     * Takes effect only if set before onCreateView: true fills the header with eezyWhite, false
     * with blue_control_header.
     */
    public void setWhiteBackground(boolean whiteBackground) {
        this.whiteBackground = whiteBackground;
    }

    public int getHeaderTextColor() {
        return headerTextColor;
    }

    /**
     * Expects a color resource id, and 0 means white text; it is read only while the view is
     * created.
     */
    public void setHeaderTextColor(int headerTextColor) {
        this.headerTextColor = headerTextColor;
    }

    public AppCompatTextView getNeutralButtonTitle() {
        return mNeutralButtonTitle;
    }

    /**
     * The neutral and positive title views are looked up even when their button is missing, while
     * the negative one is looked up only when its button exists and otherwise stays null.
     */
    protected AppCompatTextView mNeutralButtonTitle;
    protected AppCompatTextView mNegativeButtonTitle;
    protected AppCompatTextView mPositiveButtonTitle;
}
