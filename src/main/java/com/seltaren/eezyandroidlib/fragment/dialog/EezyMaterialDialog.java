/*
 * Builds a full-screen dialog on the framework android.app.DialogFragment, whose header, close
 * button, three footer buttons and colors are driven by a Customization object that the subclass
 * returns. onCreateView inflates a fixed layout, binds its views, and reads the listener and the
 * Customization once. It then hides or styles each part from the Customization fields and finally
 * calls initFragment. Clicks on the close button and on enabled footer buttons are forwarded to
 * the IListener without dismissing the dialog, and onStart stretches the window to fill the screen
 * in both directions.
 */
package com.seltaren.eezyandroidlib.fragment.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.R;

/**
 * Template that creates a simple dialog with custom header, 1, 2 or 3 buttons at the bottom of the dialog
 * and a content container that is a DialogFragment that can hold any layout.
 */
public abstract class EezyMaterialDialog  extends DialogFragment {

    /**
     * Called once per view creation. The returned listener is captured by every click handler and
     * called without a null check, so it must be non-null whenever the close button or any footer
     * button is enabled.
     */
    protected abstract IListener getEezyMaterialDialogListener();

    /**
     * Called once per view creation and used at once, so it must not return null. Customization is
     * an inner class, so it is created from a dialog instance, for example with new
     * Customization() inside the subclass.
     */
    protected abstract Customization getCustomizationEezyMaterialDialog();

    /**
     * Runs after the header and footer are configured, just before the inflated view is returned.
     */
    protected abstract void initFragment();

    /**
     * Used to create a header, disable, set text, button, images, background color, etc.
     */
    public class Customization {

        /**
         * The header flag starts true, while the close-button flag starts false, so the close
         * button is hidden unless it is enabled.
         */
        boolean isVisibleHeader;
        boolean isVisibleCloseButtonHeader;
        /**
         * Null keeps the text that the layout already shows.
         */
        String textHeader;
        /**
         * Holds a color resource id that is resolved through getResources().getColor; -1 keeps the
         * layout's background.
         */
        int backgroundColorHeader;
        /**
         * A drawable resource id applied as the header image's background; -1 leaves the image
         * view at its layout visibility.
         */
        int resourceImageIdHeader;

        /**
         * Starts true; when false, the footer and all three buttons are hidden and the button
         * flags below are ignored.
         */
        boolean isVisibleBottom;
        /**
         * Each button flag starts false, so a button is shown only when its flag is set and the
         * footer is visible.
         */
        boolean isNeutralButton;
        boolean isNegativeButton;
        boolean isPositiveButton;
        /**
         * Color resource id for the footer; -1 keeps the layout's background.
         */
        int backgroundColorBottom;
        /**
         * Null texts keep the labels from the layout.
         */
        String textNeutralButton;
        String textNegativeButton;
        String textPositiveButton;
        /**
         * Drawable resource ids for the button backgrounds; -1 keeps the layout's.
         */
        int resourceBackgroundNeutralButton;
        int resourceBackgroundNegativeButton;
        int resourceBackgroundPositiveButton;

        /**
         * Uses -1 as the not-set marker for every color and resource id, because onCreateView
         * skips exactly that value; strings stay null and the other booleans stay false.
         */
        public Customization() {
            this.isVisibleHeader = true;
            this.backgroundColorHeader = -1;
            this.resourceImageIdHeader = -1;

            this.isVisibleBottom = true;
            this.resourceBackgroundNeutralButton = -1;
            this.resourceBackgroundNegativeButton = -1;
            this.resourceBackgroundPositiveButton = -1;
            this.backgroundColorBottom = -1;
        }

        /**
         * Sets whether the header is visible (true by default)
         *
         * @param visibleHeader
         */
        public void setVisibleHeader(boolean visibleHeader) {
            this.isVisibleHeader = visibleHeader;
        }

        /**
         * Sets whether the close button header is visible (false by default)
         *
         * @param visibleCloseButtonHeader
         */
        public void setVisibleCloseButtonHeader(boolean visibleCloseButtonHeader) {
            this.isVisibleCloseButtonHeader = visibleCloseButtonHeader;
        }

        /**
         * Sets the text in the header
         *
         * @param textHeader
         */
        public void setTextHeader(String textHeader) {
            this.textHeader = textHeader;
        }

        /**
         * Sets a background color in the header
         *
         * @param backgroundColorHeader
         */
        public void setBackgroundColorHeader(int backgroundColorHeader) {
            // Expects a color resource id, not an ARGB value, because it is later passed to
            // getResources().getColor.
            this.backgroundColorHeader = backgroundColorHeader;
        }

        /**
         * Sets resource image in the header
         *
         * @param resourceImageIdHeader
         */
        public void setResourceImageIdHeader(int resourceImageIdHeader) {
            // Passing -1 clears the choice again. The drawable is set as a background, so it is
            // stretched to the image view's bounds.
            this.resourceImageIdHeader = resourceImageIdHeader;
        }

        /**
         * Sets whether the bottom is visible (true by default)
         *
         * @param visibleBottom
         */
        public void setVisibleBottom(boolean visibleBottom) {
            this.isVisibleBottom = visibleBottom;
        }

        /**
         * Sets whether the neutral button is visible (false by default)
         *
         * @param neutralButton
         */
        public void setNeutralButton(boolean neutralButton) {
            this.isNeutralButton = neutralButton;
        }

        /**
         * Sets whether the negative button is visible (false by default)
         *
         * @param negativeButton
         */
        public void setNegativeButton(boolean negativeButton) {
            this.isNegativeButton = negativeButton;
        }

        /**
         * Sets whether the positive button is visible (false by default)
         *
         * @param positiveButton
         */
        public void setPositiveButton(boolean positiveButton) {
            this.isPositiveButton = positiveButton;
        }

        /**
         * Sets a background color in the bottom
         *
         * @param backgroundColorBottom
         */
        public void setBackgroundColorBottom(int backgroundColorBottom) {
            // Like the header color, this is a resource id and not an ARGB value.
            this.backgroundColorBottom = backgroundColorBottom;
        }

        /**
         * Sets the text in the neutral button
         *
         * @param textNeutralButton
         */
        public void setTextNeutralButton(String textNeutralButton) {
            this.textNeutralButton = textNeutralButton;
        }

        /**
         * Sets the text in the negative button
         *
         * @param textNegativeButton
         */
        public void setTextNegativeButton(String textNegativeButton) {
            this.textNegativeButton = textNegativeButton;
        }

        /**
         * Sets the text in the positive button
         *
         * @param textPositiveButton
         */
        public void setTextPositiveButton(String textPositiveButton) {
            this.textPositiveButton = textPositiveButton;
        }

        /**
         * Sets resource background in the neutral button
         *
         * @param resourceBackgroundNeutralButton
         */
        public void setResourceBackgroundNeutralButton(int resourceBackgroundNeutralButton) {
            this.resourceBackgroundNeutralButton = resourceBackgroundNeutralButton;
        }

        /**
         * Sets resource background in the negative button
         *
         * @param resourceBackgroundNegativeButton
         */
        public void setResourceBackgroundNegativeButton(int resourceBackgroundNegativeButton) {
            this.resourceBackgroundNegativeButton = resourceBackgroundNegativeButton;
        }

        /**
         * Sets resource background in the positive button
         *
         * @param resourceBackgroundPositiveButton
         */
        public void setResourceBackgroundPositiveButton(int resourceBackgroundPositiveButton) {
            this.resourceBackgroundPositiveButton = resourceBackgroundPositiveButton;
        }

    }

    /**
     * Listener that responds to clicks in buttons or icon in the header.
     */
    protected interface IListener {
        void onNeutralButtonClicked();

        void onPositiveButtonClicked();

        void onNegativeButtonClicked();

        /**
         * Wired only when the header and its close button are both visible.
         */
        void onCloseButtonClicked();
    }

    private FrameLayout mCloseFrameLayout;
    private LinearLayout mHeaderLinearLayout;
    private FrameLayout mBottomFrameLayout;
    private TextView mButtonNeutralTextView;
    private TextView mButtonNegativeTextView;
    private TextView mButtonPositiveTextView;
    private FrameLayout mFragmentContainer;

    private TextView mHeaderTextView;
    private ImageView mHeaderImageView;

    @Override
    public void onStart() {
        super.onStart();
        // Called after super.onStart(), which shows the dialog, so the window fills the screen in
        // width and height.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Requested before the dialog's content view is set, which the platform requires; touches
        // outside the window do not cancel the dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        View fragment = inflater.inflate(R.layout.eezy_material_design, container);

        mHeaderLinearLayout = fragment.findViewById(R.id.headerEezyMaterialDialog);
        mCloseFrameLayout = fragment.findViewById(R.id.closeEezyMaterialDialog);
        mHeaderImageView = fragment.findViewById(R.id.imageHeaderEezyMaterialDialog);
        mHeaderTextView = fragment.findViewById(R.id.textHeaderEezyMaterialDialog);
        mFragmentContainer = fragment.findViewById(R.id.eezyDialogFragmentContainer);
        mBottomFrameLayout = fragment.findViewById(R.id.bottomEezyMaterialDialog);
        mButtonNeutralTextView = fragment.findViewById(R.id.buttonNeutralEezyMaterialDialog);
        mButtonNegativeTextView = fragment.findViewById(R.id.buttonNegativeEezyMaterialDialog);
        mButtonPositiveTextView = fragment.findViewById(R.id.buttonPositiveEezyMaterialDialog);

        // Both hooks are called here once per view creation, so changing a Customization later has
        // no effect on a view that already exists.
        final IListener listener = getEezyMaterialDialogListener();
        Customization eezyDialogCustomization = getCustomizationEezyMaterialDialog();

        // With a default Customization, the header is shown with its close button hidden and the
        // layout's text, color and image, and the footer is shown with all three buttons hidden.
        if (!eezyDialogCustomization.isVisibleHeader) {
            mHeaderLinearLayout.setVisibility(View.GONE);
        } else {
            if (eezyDialogCustomization.backgroundColorHeader != -1) {
                mHeaderLinearLayout.setBackgroundColor(getResources().getColor(eezyDialogCustomization.backgroundColorHeader));
            }
            // When the header is hidden, this whole block is skipped, so the close button never
            // gets a listener.
            if (!eezyDialogCustomization.isVisibleCloseButtonHeader) {
                mCloseFrameLayout.setVisibility(View.GONE);
            } else {
                mCloseFrameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCloseButtonClicked();
                    }
                });
            }
            if (eezyDialogCustomization.textHeader != null) {
                mHeaderTextView.setText(eezyDialogCustomization.textHeader);
            }
            if (eezyDialogCustomization.resourceImageIdHeader != -1) {
                // The image view is made visible only here; without an id it keeps the visibility
                // given by the layout.
                mHeaderImageView.setBackgroundResource(eezyDialogCustomization.resourceImageIdHeader);
                mHeaderImageView.setVisibility(View.VISIBLE);
            }
        }

        // Hides the footer frame and also each button explicitly, whatever the button flags say.
        if (!eezyDialogCustomization.isVisibleBottom) {
            mBottomFrameLayout.setVisibility(View.GONE);
            mButtonNeutralTextView.setVisibility(View.GONE);
            mButtonNegativeTextView.setVisibility(View.GONE);
            mButtonPositiveTextView.setVisibility(View.GONE);
        } else {
            // A disabled button is set GONE and gets no click listener. An enabled one keeps its
            // layout visibility, and its text and background are replaced only when given.
            if (eezyDialogCustomization.isNeutralButton) {
                mButtonNeutralTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is only forwarded; the dialog stays open unless the listener
                        // dismisses it.
                        listener.onNeutralButtonClicked();
                    }
                });
                if (eezyDialogCustomization.textNeutralButton != null) {
                    mButtonNeutralTextView.setText(eezyDialogCustomization.textNeutralButton);
                }
                if (eezyDialogCustomization.resourceBackgroundNeutralButton != -1) {
                    mButtonNeutralTextView.setBackgroundResource(eezyDialogCustomization.resourceBackgroundNeutralButton);
                }
            } else {
                mButtonNeutralTextView.setVisibility(View.GONE);
            }
            if (eezyDialogCustomization.isNegativeButton) {
                mButtonNegativeTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onNegativeButtonClicked();
                    }
                });
                if (eezyDialogCustomization.textNegativeButton != null) {
                    mButtonNegativeTextView.setText(eezyDialogCustomization.textNegativeButton);
                }
                if (eezyDialogCustomization.resourceBackgroundNegativeButton != -1) {
                    mButtonNegativeTextView.setBackgroundResource(eezyDialogCustomization.resourceBackgroundNegativeButton);
                }
            } else {
                mButtonNegativeTextView.setVisibility(View.GONE);
            }
            if (eezyDialogCustomization.isPositiveButton) {
                mButtonPositiveTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPositiveButtonClicked();
                    }
                });
                if (eezyDialogCustomization.textPositiveButton != null) {
                    mButtonPositiveTextView.setText(eezyDialogCustomization.textPositiveButton);
                }
                if (eezyDialogCustomization.resourceBackgroundPositiveButton != -1) {
                    mButtonPositiveTextView.setBackgroundResource(eezyDialogCustomization.resourceBackgroundPositiveButton);
                }
            } else {
                mButtonPositiveTextView.setVisibility(View.GONE);
            }
            // The footer color is applied whenever the footer is visible, even if no button is
            // enabled.
            if (eezyDialogCustomization.backgroundColorBottom != -1) {
                mBottomFrameLayout.setBackgroundColor(getResources().getColor(eezyDialogCustomization.backgroundColorBottom));
            }
        }

        // Runs after all customization, so the subclass sees the final header and footer state.
        initFragment();

        return fragment;

    }

}
