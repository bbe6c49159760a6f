/*
 * Identification screen where the locally stored user enters a secret code. The id field shows
 * that user's name and cannot be edited, and taps are handed to the injected identification
 * presenter. The presenter reports back through identificationError,
 * setProgressIndicatorVisibility, getPassWord and the two redirection methods. initUI assigns
 * mErrorTextView, mCodeSecret and mProgressIndicator, and those callbacks dereference them, so
 * initUI must have run before the presenter calls them.
 */
package com.seltaren.eezytrace.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezyandroidlib.widget.EezyIconEditText;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.utils.EezyTraceActivity;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.mvp.contract.IIdentificationContract;

import javax.inject.Inject;

public class IdentificationActivity extends EezyTraceActivity implements IIdentificationContract.IIdentificationView {

    private TextView mErrorTextView;
    private EezyIconEditText mCodeSecret;
    private ProgressBar mProgressIndicator;

    /**
     * Routes the top-bar back arrow to the presenter's disconnect path.
     */
    private View.OnClickListener mDisconnectClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mIIdentificationPresenter.disconnectClicked();
        }
    };

    /**
     * Attached to the whole connectUser layout, so a tap anywhere inside it starts a connection
     * attempt.
     */
    private View.OnClickListener mConnectClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mIIdentificationPresenter.connectClicked();
        }
    };

    /**
     * Set by IdentificationActivity_MembersInjector and null until then; both click handlers and
     * getPresenter depend on injection having happened.
     */
    @Inject
    IIdentificationContract.IIdentificationPresenter mIIdentificationPresenter;

    @Override
    protected IBasePresenter getPresenter() {
        return mIIdentificationPresenter;
    }

    @Override
    protected boolean isMVPImplemented() {
        return true;
    }

    @Override
    protected boolean isInjectionImplemented() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_identification;
    }

    @Override
    protected void initHeaderBar() throws PlatformException {
    }

    @Override
    protected void initFooterBar() throws PlatformException {
    }

    @Override
    protected void initUI() throws PlatformException {
        final ImageView topLeftBack = (ImageView) findViewById(R.id.topBarPrevious);
        final EezyIconEditText idUser = (EezyIconEditText) findViewById(R.id.idUser);
        mCodeSecret = (EezyIconEditText) findViewById(R.id.codeSecret);
        mErrorTextView = (TextView) findViewById(R.id.errorTextView);

        final LinearLayout layout = (LinearLayout) findViewById(R.id.connectUser);
        mProgressIndicator = (ProgressBar) findViewById(R.id.progressIndicator);

        // Tints the back arrow with the app's white colour.
        topLeftBack.setColorFilter(getResources().getColor(R.color.eezyWhite));

        final User userLocal = SessionApplication.getInstance().getUserLocal();

        // If an icon fails to load, the error is logged as a PlatformException with code 1 and
        // initUI carries on, so the screen still opens without that icon.
        try {
            idUser.initLayout(R.drawable.agent, null);
            mCodeSecret.initLayout(R.drawable.locked, getString(R.string.identification_password));
        } catch (PlatformException e) {
            mLogger.error("error loading image", new PlatformException(1, "error loading image", e));
        }

        // With no local user the id field stays empty. Otherwise it shows the user_fullname string
        // filled with first and last name, upper-cased.
        if (userLocal != null) {
            idUser.setText(getString(R.string.user_fullname, userLocal.getFirstName(), userLocal.getLastName()).toUpperCase());
        }

        // The id is display only; only the secret code field takes input, and that input is
        // masked.
        idUser.setFocusable(false);
        mCodeSecret.setInputPassword();

        layout.setOnClickListener(mConnectClickedHandler);
        topLeftBack.setOnClickListener(mDisconnectClickedHandler);
    }

    @Override
    protected Integer getHeaderBarResourceId() {
        return R.id.headerBarView;
    }

    @Override
    protected boolean showFooterBar() {
        return false;
    }

    @Override
    protected void actionOnError() {
    }


    /**
     * Reverses setProgressIndicatorVisibility: hides the spinner and shows the error text.
     */
    @Override
    public void identificationError() {
        mErrorTextView.setText(getString(R.string.identification_error));
        mProgressIndicator.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setProgressIndicatorVisibility() {
        mProgressIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the field's current text on every call, so it returns an empty string when nothing has
     * been typed.
     */
    @Override
    public String getPassWord() {
        return mCodeSecret.getEditTextView().getText().toString();
    }

    /**
     * finish() takes this screen off the back stack, so Back from the connect screen does not
     * return here.
     */
    @Override
    public void redirectionToConnectActivity() {
        startActivity(IntentHelper.getConnectIntent(getApplicationContext(), false, true, false));
        finish();
    }

    /**
     * Unlike redirectionToConnectActivity, this does not call finish(), so the identification
     * screen stays on the back stack under the process screen.
     */
    @Override
    public void redirectionToProccessActivity() {
        startActivity(IntentHelper.getProcessusIntent(getApplicationContext()));
    }
}
