/*
 * Base activity for the app's screens. It forces portrait, optionally injects dependencies,
 * inflates the subclass layout, and sets up the header bar, the alert notification listener and,
 * if enabled, the footer. Setup failures end up as a log entry, a call to the subclass error hook,
 * or a return to the connect screen. Subclasses supply the layout, header bar id, UI setup and
 * MVP/injection flags through abstract methods; onCreate and onStart both run the header,
 * notification and footer setup, while only onStart calls initUI. onResume attaches the presenter
 * and checks the session, onPause unregisters the listener, and onDestroy drops the presenter's
 * view.
 */
package com.seltaren.eezytrace.app.activity.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.activities.widget.EezyHeaderBarView;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.dialog.CountrySelectorDialog;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.FirebaseEventHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.service.ExitRecordPublished;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.AlertEventViewBean;
import com.seltaren.eezytrace.service.alerts.ServiceNotification;
import com.seltaren.eezytrace.service.todo.TodoEventService;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.android.AndroidInjection;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public abstract class EezyTraceActivity extends AppCompatActivity implements ServiceNotification.INotification {

    /**
     * Shared static logger; a subclass can declare its own under the same name, as the PDF base
     * class does.
     */
    public static final Logger mLogger = Logger.getLogger(EezyTraceActivity.class);

    /**
     * Set in onCreate before any subclass hook runs, so initHeaderBar and initUI can read it.
     */
    protected SessionApplication mSession;
    protected EezyHeaderBarView mHeaderBarView;
    protected FooterBar mFooterBar;

    private FirebaseAnalytics mFirebaseAnalytics;

    protected boolean mIsOnPause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must happen before super.onCreate so injected fields are ready when the
        // framework setup inside super and the hooks below use them.
        if (isInjectionImplemented()) {
            AndroidInjection.inject(this);
        }
        // Fixed before the content view exists; the PDF viewer changes it later with its own
        // setRequestedOrientation calls.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        try {
            mSession = SessionApplication.getInstance();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            setContentView(getLayoutResourceId());
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            // A null id means the subclass has no header bar, and initHeaderBar is then never
            // called.
            Integer headerBarResourceId = getHeaderBarResourceId();
            if (headerBarResourceId != null) {
                mHeaderBarView = findViewById(headerBarResourceId);
                mHeaderBarView.setVisibility(View.VISIBLE);
                initHeaderBar();
            }
            initServiceNotification();
            if (showFooterBar()) {
                initFooterBar();
            }
        } catch (final SessionException se) {
            mLogger.error(se.getMessage(), se);
        } catch (PlatformException e) {
            mLogger.error(this.getApplicationContext(), getString(R.string.error_global), e);
            actionOnError();
        } catch (Exception e) {
            mLogger.error(this.getApplicationContext(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
            startActivity(IntentHelper.getConnectIntent(this, false, true, false));
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // initUI runs on every start, before the header bar, so UI setup plus the header,
            // notification and footer steps repeat each time the activity comes back to the
            // foreground; those hooks must cope with being called again.
            initUI();
            Integer headerBarResourceId = getHeaderBarResourceId();
            if (headerBarResourceId != null) {
                mHeaderBarView = findViewById(headerBarResourceId);
                mHeaderBarView.setVisibility(View.VISIBLE);
                initHeaderBar();
            }
            initServiceNotification();
            if (showFooterBar()) {
                initFooterBar();
            }
        } catch (final SessionException se) {
            mLogger.error(se.getMessage(), se);
        } catch (PlatformException e) {
            mLogger.error(this.getApplicationContext(), getString(R.string.error_global), e);
            actionOnError();
        } catch (Exception e) {
            mLogger.error(this.getApplicationContext(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
            startActivity(IntentHelper.getConnectIntent(this, false, true, false));
            finish();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideNavigationBar(hasFocus);
    }

    public void hideNavigationBar(boolean hasFocus){
        // Only when the screentype string resource equals "LARGE"; other screens keep the flags
        // set in onCreate.
        if(this.getString(R.string.screentype).equals("LARGE")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) { // hide bottom navigation bar on large screens when api is 19 or over
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    protected void onResume() {
        // The presenter takes the view before super.onResume; a subclass returning true from
        // isMVPImplemented must return a non-null presenter.
        if (isMVPImplemented()) {
            getPresenter().takeView(this);
        }
        super.onResume();
        mSession.checkValiditySession(this);
        // Registers again only if this activity is not already a listener, which avoids a
        // duplicate after onPause removed it.
        if (!ServiceNotification.getInstance().isAlreadyListener(this)) {
            initServiceNotificationByDefault();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsOnPause = true;
        ServiceNotification.getInstance().removeListener(this);
    }

    @Override
    protected void onDestroy() {

        // Teardown depends on getPresenter rather than isMVPImplemented, so subclasses returning
        // null, such as DisplayDocumentsActivity, skip it.
        if (getPresenter() != null){
            List<Observable<?>> observablesUnsubscribe = getPresenter().getObservableUnsubscribes();
            if ( observablesUnsubscribe != null && !observablesUnsubscribe.isEmpty()){
                for (Observable<?> item : observablesUnsubscribe) {
                    item.unsubscribeOn(Schedulers.io());
                }
            }
            getPresenter().dropView();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back-key interception is the default; a subclass that wants normal back handling calls
        // the three-argument overload with false.
        return onKeyDown(keyCode, event, true);
    }

    protected boolean onKeyDown(int keyCode, KeyEvent event, boolean interceptBackKey) {
        // An intercepted back press is consumed and only applies the hidden navigation bar again,
        // so the activity stays open.
        if (interceptBackKey && keyCode == KeyEvent.KEYCODE_BACK) {
            hideNavigationBar(true);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Called from both onCreate and onStart whenever getHeaderBarResourceId is non-null, after
     * mHeaderBarView has been bound.
     */
    protected abstract void initHeaderBar() throws PlatformException;

    protected abstract Integer getHeaderBarResourceId();

    protected abstract void initFooterBar() throws PlatformException;

    protected abstract boolean showFooterBar();

    /**
     * Called only from onStart, after the content view set in onCreate exists.
     */
    protected abstract void initUI() throws PlatformException;

    protected abstract boolean isMVPImplemented();

    protected abstract IBasePresenter getPresenter();

    protected abstract boolean isInjectionImplemented();

    protected abstract int getLayoutResourceId();

    @Override
    public EezyHeaderBarView getEezyHeaderBarView() {
        return mHeaderBarView;
    }

    /**
     * Affichage de la notification
     */
    @Override
    public void initServiceNotification() {
        initServiceNotificationByDefault();
    }

    /**
     * Affichage modifié de la notification ( à override )
     *
     * @param alertEventViewBean
     *     evenement de la notification
     */
    @Override
    public void refreshNotification(AlertEventViewBean alertEventViewBean) {
    }

    private void initServiceNotificationByDefault() {
        // Adds this activity as an alert listener; reached from onCreate, onStart and the
        // re-registration check in onResume.
        ServiceNotification.getInstance().addListener(this, false);
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    protected View.OnClickListener mExitUserClickedHandler =
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExitRecordPublished.getInstance().publish(null);
                TodoEventService.getInstance().invalidateAll();
                FirebaseEventHelper.getInstance().sendEvent(EezyTraceActivity.this.getFirebaseAnalytics(), "button_click", "disconnect_from_topbar_right");
                Intent exitIntent = IntentHelper.getConnectIntent(EezyTraceActivity.this, false, true, false);
                startActivity(exitIntent);
                finish();
            }
        };
    /**
     * Same steps as the user handler, but with a different analytics label and false as the
     * connect intent's third argument.
     */
    protected View.OnClickListener mExitSectionClickedHandler =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExitRecordPublished.getInstance().publish(null);
                    FirebaseEventHelper.getInstance().sendEvent(EezyTraceActivity.this.getFirebaseAnalytics(), "button_click", "disconnect_from_topbar_left");
                    TodoEventService.getInstance().invalidateAll();
                    Intent exitIntent = IntentHelper.getConnectIntent(EezyTraceActivity.this, false, false, false); //Section
                    startActivity(exitIntent);
                    finish();
                }
            };
    protected View.OnClickListener mAlertClickedHandler =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            };

    /**
     * Handler that subclasses can register for the language flag; it opens the country selector
     * dialog defined in this class.
     */
    protected View.OnClickListener mCountrySelectorClickedHandler =
            (view) -> {
                displayCountrySelectorDialog();
            };

    protected abstract void actionOnError();


    private void displayCountrySelectorDialog() {
        FragmentManager fm = getSupportFragmentManager();
        CountrySelectorDialog countrySelectorDialog = new CountrySelectorDialog();

        // Of the three callbacks only the neutral one acts here, dismissing the dialog; the dialog
        // is also made non-cancelable below.
        EezyDialog.EezyDialogListener countrySelectorDialogListener = new EezyDialog.EezyDialogListener() {
            @Override
            public void onPositiveButtonClicked() {
            }

            @Override
            public void onNegativeButtonClicked() {
            }

            @Override
            public void onNeutralButtonClicked() {
                countrySelectorDialog.dismiss();
            }
        };
        countrySelectorDialog.setListener(countrySelectorDialogListener);
        countrySelectorDialog.setCancelable(false);
        countrySelectorDialog.show(fm, "CountrySelectorDialog");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is replaced by LocaleHelper's result before anything else attaches, so
        // resource lookups in this activity use the locale that context carries.
        super.attachBaseContext(LocaleHelper.getInstance().onAttach(base));
        // On API 21 to 25 inclusive, an empty override Configuration is applied after attaching.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            applyOverrideConfiguration(new Configuration());
        }
    }
}
