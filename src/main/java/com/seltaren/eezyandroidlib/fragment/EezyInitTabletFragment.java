/*
 * Drives the tablet initialization screen, where a tablet code and a secret code are entered and,
 * when MVP is on, a QR code dialog can be opened from the logo. onCreateView inflates the layout
 * and binds the views, and onActivityCreated attaches this view to the presenter. init() then
 * applies the subclass's colours, logo and text, sets the field icons and hints, and may show the
 * licence area. onDestroy goes through the presenter's observable list and detaches the view.
 * Subclasses supply the presenter, dialog, branding and licence handling through the abstract
 * methods.
 */
package com.seltaren.eezyandroidlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyQrCodeDialog;
import com.seltaren.eezyandroidlib.helper.UIHelper;
import com.seltaren.eezyandroidlib.log.Logger;
import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezyandroidlib.mvp.contract.IEezyInitTabletContract;
import com.seltaren.eezyandroidlib.widget.EezyIconEditText;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public abstract class EezyInitTabletFragment extends Fragment implements IEezyInitTabletContract.IEezyInitTabletView
{
    //XML views
    protected View mRootView;
    protected TextView mErrorTextView;
    protected IEezyInitTabletContract.IEezyInitTabletPresenter mIEezyInitTabletPresenter;
    protected ImageView mLogo;
    private TextView mWelcomeText;
    private TextView mConnectionText;
    protected EezyIconEditText mCodeTablet;
    protected EezyIconEditText mCodeSecret;
    private Button mInitAppButton;
    private RelativeLayout mLicenceLayout;
    protected TextView mBuyLicence;
    protected TextView mCodesLost;

    private EezyQrCodeDialog mQrCodeDialog;
    private View mFocusView;

    protected abstract boolean showLicence();
    protected abstract boolean isMVPImplemented();
    protected abstract IBasePresenter getPresenter();
    protected abstract EezyQrCodeDialog getQrCodeDialog();
    protected abstract void setInitTablet(boolean initTablet, String error);
    protected abstract int getColorBackground();
    protected abstract void initTabletDialog();
    protected abstract int getResourceText();
    protected abstract int getDrawableLogo();

    protected abstract void initLicence();

    /************* METHODS IMPLEMENTED *************/

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The view is attached to the presenter before super.onActivityCreated runs, and only when
        // the subclass uses MVP.
        if(isMVPImplemented()) {
            getPresenter().takeView(this);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_connection_tablet, container, false);
        mWelcomeText = (TextView) mRootView.findViewById(R.id.welcomeText);
        mLogo = (ImageView) mRootView.findViewById(R.id.logo);
        mConnectionText = (TextView) mRootView.findViewById(R.id.connectionText);
        mCodeTablet = (EezyIconEditText) mRootView.findViewById(R.id.codeTablet);
        mCodeSecret = (EezyIconEditText) mRootView.findViewById(R.id.codeSecret);
        mInitAppButton = (Button) mRootView.findViewById(R.id.initAppButton);
        mErrorTextView = (TextView) mRootView.findViewById(R.id.errorTextView);

        // The licence area is only made visible in init when showLicence returns true.
        mLicenceLayout = (RelativeLayout) mRootView.findViewById(R.id.LicenceLayout);
        mBuyLicence = (TextView) mRootView.findViewById(R.id.buyLicence);
        mCodesLost = (TextView) mRootView.findViewById(R.id.codesLost);
        mErrorTextView = (TextView) mRootView.findViewById(R.id.errorTextView);

        return mRootView;
    }

    @Override
    public void init() {
        // Uses the views bound in onCreateView, so it must run after that; the presenter must also
        // implement IEezyInitTabletPresenter or this cast fails.
        mIEezyInitTabletPresenter = (IEezyInitTabletContract.IEezyInitTabletPresenter) getPresenter();
        mRootView.setBackgroundColor(getResources().getColor(getColorBackground()));
        mLogo.setImageResource(getDrawableLogo());
        mConnectionText.setText(getResourceText());
        try {
            mCodeTablet.initLayout(R.drawable.computer, getString(R.string.tablet_code_init_hint));
            mCodeSecret.initLayout(R.drawable.locked, getString(R.string.tablet_secret_init_hint));
        } catch (PlatformException e) {
            Logger.getLogger(EezyInitTabletFragment.class).error("error init layout (initTablet)", e);
        }
        if(showLicence()){
            mLicenceLayout.setVisibility(View.VISIBLE);
            initLicence();

        }
        showHideTextAccordingToKeyboard();
        initTabletDialog();
        if(isMVPImplemented()) {
            // The QR entry point is only wired when MVP is on, because the dialog gets the
            // presenter from getPresenter.
            mLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayInitByQrCode();
                }
            });
        }
    }

    /**
     * Shows the QR code dialog used to initialize the tablet
     */
    private void displayInitByQrCode(){
        // The dialog is created and given the presenter only once, then reused on later logo taps.
        if(mQrCodeDialog == null){
            mQrCodeDialog = getQrCodeDialog();
            mQrCodeDialog.setPresenter(getPresenter());
        }
        // The isAdded check stops a second tap from showing the dialog again while it is already
        // shown; showNow commits the transaction at once.
        if(!mQrCodeDialog.isAdded()) {
            FragmentManager fm = getFragmentManager();
            mQrCodeDialog.showNow(fm, "QrCodeDialog");
        }
    }



    @Override
    public void onDestroy() {
        if(getPresenter() != null) {
            // A null or empty list of observables is skipped.
            List<Observable> list = getPresenter().getObservableUnsubscribes();
            if(list != null && !list.isEmpty()) {
                for (Observable obs : list) {
                    obs.unsubscribeOn(Schedulers.io());
                }
            }
            // The view is detached from the presenter before the fragment's own destroy runs.
            getPresenter().dropView();
        }
        super.onDestroy();
    }

    @Override
    public void dismissTabletDialog() {

    }


    /**
     * To remove the welcome title when keyboard is shown
     */
    private void showHideTextAccordingToKeyboard() {
        final View activityRootView = mRootView.findViewById(R.id.activityRoot);
        // Watches height changes of the root view. oldHeight starts at 0, so the first layout
        // counts as growth. A later drop, for example from 1200 to 700 px while the soft keyboard
        // shows, hides the texts. Growth while the keyboard still shows brings them back.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private int oldHeight;

            @Override
            public void onGlobalLayout() {
                int newHeight = activityRootView.getMeasuredHeight();
                if (newHeight < oldHeight) {
                    if (UIHelper.isSoftKeyboardShowing(getActivity())) {
                        showHideText(true);
                    }
                } else if (newHeight > oldHeight) {
                    if (UIHelper.isSoftKeyboardShowing(getActivity())) {
                        showHideText(false);
                    }
                }
                oldHeight = newHeight;
            }

        });
    }

    /**
     * Despite the name, true hides both the welcome and connection texts and false shows them
     * again.
     */
    public void showHideText(boolean show) {
        if (show) {
            mWelcomeText.setVisibility(View.GONE);
            mConnectionText.setVisibility(View.GONE);
        } else {
            mWelcomeText.setVisibility(View.VISIBLE);
            mConnectionText.setVisibility(View.VISIBLE);
        }
    }

}
