/*
 * Bottom sheet that drives a tablet initialisation: it either shows tablet details read from a QR
 * code or lets the user type a tablet code, secret and environment by hand. onResume picks the
 * mode from the fragment arguments, both modes then wire the cancel and launch buttons, and
 * launching swaps the content for a progress view. Every button action and each text edit is
 * forwarded to the QrCodeDataDialogListener given by setDialogListener. The host reports failure
 * back through displayErrorMessage, whose retry button shows the spinner again and asks the host
 * to retry.
 */
package com.seltaren.eezytrace.app.dialog;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltaren.eezyandroidlib.beans.InitTabletBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.fragment.EezyInitTabletFragment;
import com.seltaren.eezyandroidlib.log.Logger;
import com.seltaren.eezyandroidlib.widget.EezyIconEditText;
import com.seltaren.eezytrace.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Argument key for a parcelable InitTabletBean; when it is present it takes precedence over
     * SHOW_MANUAL.
     */
    public static final String QRCODE_DATA_INTENT = "DATA";
    /**
     * Argument key whose presence alone selects manual entry; its value is only checked for being
     * non-null.
     */
    public static final String QRCODE_SHOW_MANUAL = "SHOW_MANUAL";

    View mRootView;
    private QrCodeDataDialogListener mListener;

    // init layout
    protected EezyIconEditText mCodeTablet;
    protected EezyIconEditText mCodeSecret;
    protected EezyIconEditText mEnvironment;

    /**
     * Callbacks from the sheet to its host: button clicks, plus the latest text of each manual
     * field, sent on every change.
     */
    public interface QrCodeDataDialogListener {
        void onCancelClicked();
        void retryInit();
        void launchInit();

        void tabletCodeTextUpdated(String code);
        void secretCodeTextUpdated(String code);
        void environmentTextUpdated(String code);


    }

    private View.OnClickListener cancelInitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mListener.onCancelClicked();
        }
    };

    /**
     * Tells the host to start, then hides the entered data behind the loading view; no field is
     * validated here.
     */
    private View.OnClickListener launchInitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mListener.launchInit();
            displayLoadingView();
        }
    };

    /**
     * Re-shows the spinner that displayErrorMessage hid, then asks the host to run the
     * initialisation again.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mRootView.findViewById(R.id.initTabletProgressBar).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.init_loading_layout).setVisibility(View.GONE);
            mListener.retryInit();
        }
    };

    public CustomBottomSheetDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.bottom_sheet, container, false);
        return mRootView;
    }



    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the chosen view is rebuilt each time the sheet comes back; with
        // no arguments, or with neither key, the layout stays as inflated.
        if (getArguments() != null && getArguments().getParcelable(QRCODE_DATA_INTENT) != null) {
            displayTabletData((InitTabletBean) getArguments().getParcelable(QRCODE_DATA_INTENT));
        } else if (getArguments() != null && getArguments().get(QRCODE_SHOW_MANUAL)  != null) {
            displayManualView();
        }

        // The sheet cannot be dismissed by a back press or an outside touch, so closing it is left
        // to the host.
        setCancelable(false);
    }

    private void displayManualView() {
        mRootView.findViewById(R.id.init_tablet_data_layout).setVisibility(View.GONE);
        mRootView.findViewById(R.id.manual_init_layout).setVisibility(View.VISIBLE);

        mCodeTablet = (EezyIconEditText) mRootView.findViewById(R.id.tablet_code_init);
        mCodeSecret = (EezyIconEditText) mRootView.findViewById(R.id.tablet_secret_init);
        mEnvironment = (EezyIconEditText) mRootView.findViewById(R.id.environment_init);

        // A PlatformException from an initLayout call is only logged; the initLayout calls after
        // the failing one are skipped, but the text watchers below are still attached.
        try {
            // Init layout
            mEnvironment.initLayout(R.drawable.icon_settings, getString(R.string.environment_init_hint));
            mCodeTablet.initLayout(R.drawable.computer, getString(R.string.tablet_code_init_hint));
            mCodeSecret.initLayout(R.drawable.locked, getString(R.string.tablet_secret_init_hint));
        } catch (PlatformException ex) {
            Logger.getLogger(EezyInitTabletFragment.class).error("error init layout (initTablet)", ex);
        }

        // Callback watcher for tablet code
        mCodeTablet.setOnEditTextListener(new EezyIconEditText.IconEditTextListener() {
            @Override
            public void onEditTextChange(String text) {
                mListener.tabletCodeTextUpdated(text);
            }
        });

        // Callback watcher for secret code
        mCodeSecret.setOnEditTextListener(new EezyIconEditText.IconEditTextListener() {
            @Override
            public void onEditTextChange(String text) {
                mListener.secretCodeTextUpdated(text);
            }
        });

        // Callback watcher for environment
        mEnvironment.setOnEditTextListener(new EezyIconEditText.IconEditTextListener() {
            @Override
            public void onEditTextChange(String text) {
                mListener.environmentTextUpdated(text);
            }
        });

        enableActionsButtons();
    }

    /**
     * Called by the host after a failed start: stops the spinner, shows the message in the red
     * error colour in the same text view the loading view used, and reveals the retry button.
     */
    public void displayErrorMessage(String erroMessage) {
        mRootView.findViewById(R.id.initTabletProgressBar).setVisibility(View.GONE);

        TextView textViewMessage = (TextView) mRootView.findViewById(R.id.initTabletMessage);
        textViewMessage.setText(erroMessage);
        textViewMessage.setTextColor(ContextCompat.getColor(getActivity(), R.color.new_eezyred_65percent));

        FrameLayout retryInitLayout = (FrameLayout) mRootView.findViewById(R.id.retry_init_launch);
        retryInitLayout.setVisibility(View.VISIBLE);
        retryInitLayout.setOnClickListener(retryClickListener);
    }

    private void displayLoadingView() {
        mRootView.findViewById(R.id.data_container).setVisibility(View.GONE);
        mRootView.findViewById(R.id.init_loading_layout).setVisibility(View.VISIBLE);

        // Change color to circular progressbar
        ProgressBar progressBar = (ProgressBar) mRootView.findViewById(R.id.initTabletProgressBar);
        // SRC_IN recolours the indeterminate spinner's drawable with the app blue while keeping
        // its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.newEezyBlue), PorterDuff.Mode.SRC_IN);

        TextView textView = (TextView) mRootView.findViewById(R.id.initTabletMessage);
        textView.setText(getResources().getString(R.string.init_in_progress));
    }

    /**
     * Public so the host can also fill in the details directly; it hides the manual form so that
     * only one mode is visible.
     */
    public void displayTabletData(InitTabletBean initTabletBean) {
        mRootView.findViewById(R.id.init_tablet_data_layout).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.manual_init_layout).setVisibility(View.GONE);

        TextView mInitDataTitleTextView = (TextView) mRootView.findViewById(R.id.init_tablet_data_title);
        mInitDataTitleTextView.setText(getString(R.string.init_tablet_data_title));

        // Tablet code
        TextView mTabletCodeTextView = (TextView) mRootView.findViewById(R.id.tablet_code);
        // Client
        TextView mClientNameTextView = (TextView) mRootView.findViewById(R.id.client_name);
        // Site
        TextView mSiteTextView = (TextView) mRootView.findViewById(R.id.site_name);
        // User connected
        TextView mUserConnectedTextView = (TextView) mRootView.findViewById(R.id.user_connected);

        // Serial number and environment share one line; for example, serial A12 with environment
        // test gives "A12 - test".
        mTabletCodeTextView.setText(String.format("%s - %s", initTabletBean.getSerialNumber(), initTabletBean.getConfigEnvironment()));
        mClientNameTextView.setText(initTabletBean.getClientName());
        mSiteTextView.setText(initTabletBean.getSite());
        mUserConnectedTextView.setText(initTabletBean.getConnectedUser());

        enableActionsButtons();
    }

    /**
     * Shared by both modes; the same two listeners are attached whichever view is showing.
     */
    private void enableActionsButtons() {
        FrameLayout cancelInit = (FrameLayout) mRootView.findViewById(R.id.cancel_init);
        FrameLayout launchInit = (FrameLayout) mRootView.findViewById(R.id.init_tab);

        cancelInit.setOnClickListener(cancelInitClickListener);
        launchInit.setOnClickListener(launchInitClickListener);
    }

    /**
     * Must be called before the sheet reacts to any click or edit, since the listeners call
     * mListener without a null check.
     */
    public void setDialogListener(QrCodeDataDialogListener listener) {
        mListener = listener;
    }
}
