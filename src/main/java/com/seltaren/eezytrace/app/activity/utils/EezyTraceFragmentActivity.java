/*
 * Base activity for fragment screens. On small screens it locks portrait, then gets the session,
 * inflates the subclass layout in sticky immersive mode, and runs initUI, the optional header
 * setup and notification registration in that order. Failures are split by type: a
 * SessionException is only debug-logged, a PlatformException is logged and passed to
 * actionOnError, and any other exception is logged and sends the user back to the connection
 * screen. The activity listens to ServiceNotification while visible: it drops out in onPause and
 * re-registers in onResume, checking session validity on restart and resume.
 */
package com.seltaren.eezytrace.app.activity.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.seltaren.eezyandroidlib.activities.widget.EezyHeaderBarView;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.AlertEventViewBean;
import com.seltaren.eezytrace.service.alerts.ServiceNotification;
import com.seltaren.eezytrace.service.todo.TodoEventService;

public abstract class EezyTraceFragmentActivity extends FragmentActivity implements ServiceNotification.INotification {

    /**
     * Public and static, so one logger serves this class and any code that reaches it through the
     * class.
     */
    public static final Logger mLogger = Logger.getLogger(EezyTraceFragmentActivity.class);

    protected EezyHeaderBarView mHeaderBarView;
    /**
     * Only onPause writes this field, and this class never sets it back to false, so it stays true
     * after the first pause.
     */
    protected boolean mIsOnPause = false;

    protected View.OnClickListener mExitUserClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Stop todo event task
            TodoEventService.getInstance().invalidateAll();
            // Back to Connection Activity
            startActivity(IntentHelper.getConnectIntent(EezyTraceFragmentActivity.this, false, true, false));
            // Finishing removes this screen from the back stack, so the user cannot return to it
            // from the connection screen.
            finish();
        }
    };

    protected View.OnClickListener mExitSectionClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Stop todo event task
            TodoEventService.getInstance().invalidateAll();
            // Back to Connection Activity
            startActivity(IntentHelper.getConnectIntent(EezyTraceFragmentActivity.this, false, false, false));
            finish();
        }
    };

    protected View.OnClickListener mAlertClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    protected SessionApplication mSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate and setContentView, so the first
        // layout pass on a small screen already happens in portrait.
        if (!UIHelper.isBigScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        // Any exception thrown in this block skips every later setup step, so the header or the
        // notification listener may be left uninitialised.
        try {
            mSession = SessionApplication.getInstance();

            setContentView(getLayoutResourceId());
            // Hides the navigation bar; with the sticky immersive flag, a swipe shows it only
            // briefly.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            // Init the UI
            initUI();

            // Init the header
            Integer headerBarResourceId = getHeaderBarResourceId();
            // A null id means the screen has no header, so mHeaderBarView stays null and
            // initHeaderBar is not called. The view found here is used without a null check.
            if (headerBarResourceId != null) {
                mHeaderBarView = (EezyHeaderBarView) findViewById(headerBarResourceId);
                mHeaderBarView.setVisibility(View.VISIBLE);
                initHeaderBar();
            }

            // Init the Service notification
            initServiceNotification();

        } catch (SessionException ex) {
            mLogger.debug(ex.getMessage(), ex);
        } catch (PlatformException e) {
            // Affiche l'erreur et reset l'activité
            mLogger.error(getApplicationContext(), getString(R.string.error_global), e);
            // Recovery is left to the subclass, because only it knows how to reset its own state.
            actionOnError();
        } catch (Exception e) {
            // Affiche une erreur et quitte l'activité courante
            mLogger.error(getApplicationContext(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
            // Uses the same connect intent flags as the exit-user handler, so an unexpected
            // failure behaves like a user logout.
            startActivity(IntentHelper.getConnectIntent(this, false, true, false));
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // On masque la page
        mIsOnPause = true;
        // The listener is removed so a hidden screen gets no alert callbacks; onResume adds it
        // back.
        ServiceNotification.getInstance().removeListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mSession.checkValiditySession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mSession.checkValiditySession(this);
        // onCreate has already registered the listener before the first onResume, so this check
        // prevents a second registration of the same activity.
        if (!ServiceNotification.getInstance().isAlreadyListener(this)) {
            initServiceNotificationByDefault();
        }
    }

    /**
     * Get Layout resource identifier
     *
     * @return Layout resource ID
     */
    protected abstract int getLayoutResourceId();

    /**
     * Get Header resource identifier
     *
     * @return Header resource ID
     */
    protected abstract Integer getHeaderBarResourceId();

    /**
     * Getter for header bar view
     *
     * @return EezyHeaderBarView instance
     */
    public EezyHeaderBarView getEezyHeaderBarView() {
        return mHeaderBarView;
    }

    /**
     * Initialize the UI
     */
    protected abstract void initUI() throws PlatformException;

    protected abstract void initHeaderBar() throws PlatformException;

    protected abstract void actionOnError();

    /**
     * Called from onCreate and open to overriding, but onResume always re-registers through the
     * private default, not through this method.
     */
    @Override
    public void initServiceNotification() {
        initServiceNotificationByDefault();
    }

    /**
     * Init service notification
     */
    private void initServiceNotificationByDefault() {
        ServiceNotification.getInstance().addListener(this, false);
    }

    @Override
    public void refreshNotification(AlertEventViewBean value) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the back button never closes this screen;
        // leaving goes through the exit handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before the activity uses it, so resources and strings
        // resolve in the locale chosen by LocaleHelper.
        super.attachBaseContext(LocaleHelper.getInstance().onAttach(newBase));
    }
}
