/*
 * Keeps the tablet code, secret and environment, filling them either from a scanned InitTabletBean
 * or from text callbacks. It then leaves the actual initialisation to a subclass's
 * startInitTablet, and onInitComplete turns the outcome into a view call. takeView must come
 * first: it sets the view and triggers init().
 */
package com.seltaren.eezyandroidlib.mvp.presenter;

import com.seltaren.eezyandroidlib.beans.InitTabletBean;
import com.seltaren.eezyandroidlib.mvp.AbstractPresenter;
import com.seltaren.eezyandroidlib.mvp.contract.IEezyInitTabletContract;

import io.reactivex.Observable;

import java.util.List;

/**
 * Presenter used to try a connect to back with an extension id/secret key
 */
public abstract class EezyInitTabletPresenter extends AbstractPresenter implements IEezyInitTabletContract.IEezyInitTabletPresenter {

    /**
     * Set by takeView and nulled by dropView. onInitComplete, initByQRCode and failedUpdate do
     * nothing while it is null.
     */
    protected IEezyInitTabletContract.IEezyInitTabletView mIEezyInitTabletView;

    private String mTabletCodeString;
    private String mTabletSecretString;
    protected String mEnvironment;

    @Override
    protected void start() {
        mIEezyInitTabletView.init();
    }

    /**
     * Used for MVP to link vue and presenter
     */
    @Override
    public void takeView(IEezyInitTabletContract.IEezyInitTabletView view) {
        this.mIEezyInitTabletView = view;
        // Runs after the assignment because start calls init() on this field.
        start();
    }

    /**
     * Used for MVP to destroy vue
     */
    @Override
    public void dropView() {
        this.mIEezyInitTabletView = null;
    }

    @Override
    public List<Observable> getObservableUnsubscribes() {
        // Callers receive null here, not an empty list.
        return null;
    }

    @Override
    public void onInitComplete(Boolean resultReturn, Exception error) {
        if (mIEezyInitTabletView != null) {
            // resultReturn is unboxed here, so it must not be null.
            if (resultReturn) {
                mIEezyInitTabletView.initSuccess();
            } else {
                mIEezyInitTabletView.initFailed(error);
            }
        }
    }

    @Override
    public void initByQRCode(InitTabletBean bean) {
        if (mIEezyInitTabletView != null) {
            if (bean != null) {
                // Values from the bean replace any text typed earlier.
                mTabletCodeString = bean.getSerialNumber();
                mTabletSecretString = bean.getSecret();
                mEnvironment = bean.getConfigEnvironment();

                startInitTablet();
            } else {
                mIEezyInitTabletView.initFailed(null);
            }
        }
    }

    @Override
    public void initByKeyboard() {
        // Only null blocks the call. Empty strings typed into the fields still reach
        // startInitTablet.
        if (mTabletCodeString != null && mTabletSecretString != null && mEnvironment != null) {
            startInitTablet();
        } else {
            // Unlike the other callbacks, this one calls the view without a null check, so a view
            // must be attached.
            mIEezyInitTabletView.initFailed(null);
        }
    }

    @Override
    public void tabletCodeTextUpdated(String s) {
        // A null input keeps the previous code, whereas the secret and environment setters accept
        // null, which then makes initByKeyboard fail.
        if (s != null) {
            mTabletCodeString = s;
        }
    }

    @Override
    public void secretCodeTextUpdated(String s) {
        mTabletSecretString = s;
    }

    @Override
    public void environmentTextUpdated(String s) {
        mEnvironment = s;
    }

    @Override
    public void failedUpdate() {
        if (mIEezyInitTabletView != null) {
            mIEezyInitTabletView.displayErrorNetworkMissing();
        }
    }

    /**
     * Called by initByQRCode after copying the bean, and by initByKeyboard once all three values
     * are non-null. Subclasses read them through the getters and mEnvironment.
     */
    protected abstract void startInitTablet();

    public String getTabletCodeString() {
        return mTabletCodeString;
    }

    public String getTabletSecretString() {
        return mTabletSecretString;
    }
}
