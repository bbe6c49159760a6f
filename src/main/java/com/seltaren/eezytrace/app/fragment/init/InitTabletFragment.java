/*
 * Supplies the app-specific parts of a tablet initialisation screen built on
 * EezyInitTabletFragment: a shared presenter, the two licence links, and the resource IDs for the
 * background colour, logo and message text. Failures from showError,
 * displayErrorNonExistentEnvironment and initFailed are turned into a message string and routed
 * through setInitTablet(false, ...), which shows it and puts focus back on the code field. On
 * success, initSuccess loads session data, opens the connect screen, starts DownloadService and
 * finishes the host activity. The licence links either open an external page or swap in
 * LostCodesFragment.
 */
package com.seltaren.eezytrace.app.fragment.init;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezyandroidlib.fragment.EezyInitTabletFragment;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyQrCodeDialog;
import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.dialog.fragment.QrCodeDialog;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.presenter.InitTabletPresenter;
import com.seltaren.eezytrace.service.intent.DownloadService;

public class InitTabletFragment extends EezyInitTabletFragment {

    /**
     * Static, so one presenter is shared by every InitTabletFragment in the process, including the
     * new ones that LostCodesFragment creates on return; getPresenter creates it on first use.
     */
    private static InitTabletPresenter mInstance;
    private static final Logger mLogger = Logger.getLogger(InitTabletFragment.class);

    private View.OnClickListener mBuyLicenceListener = view -> addBuyLicenceFragment();

    @Override
    protected IBasePresenter getPresenter() {
        if(mInstance == null) {
            mInstance = new InitTabletPresenter();
        }
        return mInstance;
    }
    private View.OnClickListener mCodesLostListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            addLostCodesFragment();
        }
    };

    @Override
    protected boolean showLicence() {
        return true;
    }

    @Override
    protected boolean isMVPImplemented() {
        return true;
    }

    @Override
    protected void initLicence() {
        // mBuyLicence and mCodesLost are inherited views; they get their texts and listeners here.
        mBuyLicence.setText(getString(R.string.buy_licence));
        mCodesLost.setText(getString(R.string.codes_lost));
        // set listeners
        mBuyLicence.setOnClickListener(mBuyLicenceListener);
        mCodesLost.setOnClickListener(mCodesLostListener);
    }

    /**
     * Despite its name, this adds no fragment: it hides the keyboard, then opens an external
     * contact page through ACTION_VIEW.
     */
    private void addBuyLicenceFragment() {
        // Hide keyboard
        UIHelper.hideKeyboard(getActivity(), mCodeTablet.getEditTextView());

        Uri uri = Uri.parse("https://www.vendor.example/contact");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Replaces whatever is in containerFrameLayout with a new LostCodesFragment; no addToBackStack
     * is called, so Back does not return here, and LostCodesFragment instead builds a fresh
     * InitTabletFragment to come back.
     */
    private void addLostCodesFragment() {
        // Hide keyboard
        UIHelper.hideKeyboard(getActivity(), mCodeTablet.getEditTextView());

        // Create Fragment
        LostCodesFragment fragment = new LostCodesFragment();
        // Replace fragment part
        FragmentManager fragmentManager = getFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.containerFrameLayout, fragment);

        transaction.commit();
    }


    @Override
    protected void setInitTablet(boolean isSuccess, String message) {
        // Success goes straight to initSuccess; failure shows the message and refocuses the code
        // field so the user can retype the code.
        if (isSuccess) {
            initSuccess();
        } else {
            mErrorTextView.setText(message);
            mCodeTablet.getEditTextView().requestFocus();
        }
    }

    @Override
    protected EezyQrCodeDialog getQrCodeDialog() {
        return new QrCodeDialog();
    }

    @Override
    protected void initTabletDialog() {
        // No Implementation for Base Abstract Init Fragment
    }

    @Override
    public void showError(EnumConnectionState state) {
        // Three outcomes: RESPONSE_404 gives failed_to_connect_to_server; DISACTIVATED,
        // ERROR_CONNECTING and NOT_AVAILABLE give no_network; every other state gives the generic
        // tablet_init_error.
        if (state == EnumConnectionState.RESPONSE_404) {
            setInitTablet(false, getString(R.string.failed_to_connect_to_server));
        } else if (state == EnumConnectionState.DISACTIVATED
                || state == EnumConnectionState.ERROR_CONNECTING
                || state == EnumConnectionState.NOT_AVAILABLE) {
            setInitTablet(false, getString(R.string.no_network));
        } else {
            setInitTablet(false, getString(R.string.tablet_init_error));
        }
    }

    @Override
    public void displayErrorNetworkMissing() {
        // No Implementation for Base Abstract Init Fragment
    }


    @Override
    public void displayErrorNonExistentEnvironment() {
        // Unlike the other failure paths, this one shows literal text rather than a string
        // resource.
        setInitTablet(false, "Non-existent Environment");
    }

    @Override
    public void initFailed(Exception e) {
        String errorMessage;

        // Only a PlatformException carries a code; the listed codes map to fixed messages, and any
        // other code is formatted into tablet_init_error_with_code, so code 99 yields that message
        // with 99 filled in.
        if (e instanceof PlatformException) {
            PlatformException platformException = (PlatformException) e;
            switch (platformException.getCodeException()) {
                case 401:
                    errorMessage = getString(R.string.tablet_not_found_error);
                    break;
                case 40:
                    errorMessage = getString(R.string.failed_to_connect_to_server);
                    break;
                case 42:
                    errorMessage = getString(R.string.no_network);
                    break;
                case 52:
                    errorMessage = getString(R.string.tablet_error_init);
                    break;
                case 53:
                    errorMessage = getString(R.string.tablet_already_init);
                    break;
                case 54:
                    errorMessage = getString(R.string.tablet_another_init);
                    break;
                default:
                    errorMessage = getString(R.string.tablet_init_error_with_code, platformException.getCodeException());
                    break;
            }
            mLogger.error("Error during init site", platformException);
        } else {
            // Any other exception shows the generic message and is wrapped in a PlatformException
            // with code 1 only for the log entry.
            errorMessage = getString(R.string.tablet_init_error);
            mLogger.error("Error during init site", new PlatformException(1, "Error during init site", e));
        }

        setInitTablet(false, errorMessage);

    }

    @Override
    public void initSuccess() {
        // If initSessionData throws DatabaseException, the connect activity is not started, yet
        // the download service is still started and the activity still finishes.
        try {
            mLogger.info("************ INITTABLETFRAGMENT initSuccess   ****************");
            SessionApplication.getInstance().initSessionData();
            startActivity(IntentHelper.getConnectIntent(getActivity(),false,false,true));
        } catch (DatabaseException e) {
            mLogger.error(getActivity(), "Error during init session.", e);
        }
        // Start download service
        Intent intent = new Intent(getActivity(), DownloadService.class);
        getActivity().startService(intent);
        // Finish activity
        getActivity().finish();
    }

    @Override
    public void displayInitTabletDialog() {
        // No Implementation for Base Abstract Init Fragment
    }

    /**
     * These three getters return resource IDs, not resolved colour, drawable or text values.
     */
    @Override
    protected int getColorBackground() {
        return R.color.eezyBlue;
    }

    @Override
    protected int getDrawableLogo() {
        return R.drawable.ezt_logo;
    }

    @Override
    protected int getResourceText() {
        return R.string.connection_message;
    }

}
