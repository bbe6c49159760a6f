/*
 * Base for list screens built on ListActivity. Its setup matches the fragment base and adds an
 * optional pull-to-refresh layout, a title header, an optional footer, adapter creation and the
 * first load. onCreate resets the paging offset and gets the session and layout, then in order
 * wires the refresh listener, calls initUI, initTitleHeaderBar, the header, the notification
 * registration and the footer, and finally creates the adapter and calls loadElements. Paging
 * state sits in mOffset and mLoadElements, changed through the public setters. The static
 * noMoreScroll flag is shared by every list activity and reset when any of them is destroyed. On
 * resume, reloadOnResume runs after the session check.
 */
package com.seltaren.eezytrace.app.activity.utils;

import android.app.ListActivity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.seltaren.eezyandroidlib.activities.widget.EezyHeaderBarView;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceAdapter;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.AlertEventViewBean;
import com.seltaren.eezytrace.service.alerts.ServiceNotification;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

public abstract class EezyTraceListActivity extends ListActivity implements ServiceNotification.INotification {
    protected static final Logger mLogger = Logger.getLogger(EezyTraceListActivity.class);

    /**
     * Static, so a value set by one list screen is seen by all the others until some list
     * activity's onDestroy sets it back to false.
     */
    protected static boolean noMoreScroll = false;

    protected EezyHeaderBarView mHeaderBarView;
    protected FooterBar mFooterBar;
    /**
     * Paging position for loadElements. It starts at 0 in onCreate and is changed later only
     * through setOffset.
     */
    protected long mOffset;
    protected EezyTraceAdapter mAdapter;
    protected SessionApplication mSession;
    protected boolean mIsOnPause = false;
    /**
     * Starts true; setLoadElements changes it and also stops the refresh spinner.
     */
    protected boolean mLoadElements = true;
    protected SwipyRefreshLayout mSwipyRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!UIHelper.isBigScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        try {
            mOffset = 0l;
            mSession = SessionApplication.getInstance();

            setContentView(getLayoutResourceId());
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            // Pull-to-refresh is optional. A null id leaves mSwipyRefreshLayout null, so every
            // later use of it, as in setLoadElements, needs a null check.
            if (getAnimationRefreshListId() != null) {
                mSwipyRefreshLayout = (SwipyRefreshLayout) findViewById(getAnimationRefreshListId());
                mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(SwipyRefreshLayoutDirection direction) {
                        // The listener starts no reload itself. It only clears the spinner 2000 ms
                        // after the gesture, unless setLoadElements clears it sooner.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The delayed Runnable is wrapped in runOnUiThread so that the
                                // spinner is changed on the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSwipyRefreshLayout.setRefreshing(false);
                                    }
                                });
                            }
                        }, 2000);
                    }
                });
            }
            // Init the UI
            initUI();

            // Init the title
            initTitleHeaderBar();

            // Init the header
            Integer headerBarResourceId = getHeaderBarResourceId();
            if (headerBarResourceId != null) {
                mHeaderBarView = (EezyHeaderBarView) findViewById(headerBarResourceId);

                // Unlike the fragment base, a missing header view is tolerated: visibility and
                // initHeaderBar are then skipped.
                if (mHeaderBarView != null) {
                    mHeaderBarView.setVisibility(View.VISIBLE);
                    initHeaderBar();
                }
            }

            // Init the Service notification
            initServiceNotification();

            // Init the footer
            if (showFooterBar()) {
                // The footer is set up after the header and the notification registration, and
                // before the adapter exists.
                initFooterBar();
            }

            // The inner catch confines adapter failures, so a PlatformException from
            // createListAdapter is logged here. It does not reach actionOnError or the
            // connection-screen fallback.
            try {
                // Create the adapter
                this.mAdapter = createListAdapter();

                // Set the adapter
                if (this.mAdapter != null) {
                    // Elements load only once the adapter is attached. A null adapter skips both
                    // steps and leaves the list empty.
                    setListAdapter(mAdapter);
                    // Load the elements
                    loadElements();
                }
            } catch (PlatformException e) {
                mLogger.error(getApplicationContext(), "Error during creation adapter for list activity", e);
            }
        } catch (SessionException ex) {
            // Only the message is logged here, without the exception, unlike the fragment base.
            mLogger.debug(ex.getMessage());
        } catch (PlatformException e) {
            // Affiche l'erreur et reset l'activité
            mLogger.error(getApplicationContext(), getString(R.string.error_global), e);
            actionOnError();
        } catch (Exception e) {
            // Affiche une erreur et quitte l'activité courante
            mLogger.error(getApplicationContext(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
            // Same fallback as the fragment base: an unexpected error logs the user out to the
            // connection screen and finishes this screen.
            startActivity(IntentHelper.getConnectIntent(this, false, true, false));
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // On masque la page
        mIsOnPause = true;
        ServiceNotification.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        // A PlatformException from reloadOnResume is only debug-logged. The listener
        // re-registration below still runs, because it sits outside this try.
        try {
            super.onResume();
            mSession.checkValiditySession(this);
            reloadOnResume();
        } catch (PlatformException e) {
            mLogger.debug(e.getMessage());
        }
        if (!ServiceNotification.getInstance().isAlreadyListener(this)) {
            initServiceNotificationByDefault();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mSession.checkValiditySession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static flag, so the next list screen starts with scrolling enabled,
        // whichever instance set it.
        noMoreScroll = false;
    }

    /**
     * Override the method to know if the footer bar used for the current activity
     */
    protected abstract boolean showFooterBar();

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
     * Get List refresh
     *
     * @return refresh layout ID, or null when the list has no refresh layout
     */
    protected abstract Integer getAnimationRefreshListId();

    /**
     * Getter for the item view layout id
     *
     * @return item view layout id
     */
    protected abstract int getItemLayoutId();

    /**
     * Getter for header bar view
     *
     * @return EezyHeaderBarView instance
     */
    public EezyHeaderBarView getEezyHeaderBarView() {
        return mHeaderBarView;
    }

    /**
     * Load the elements into the list
     */
    protected abstract void loadElements() throws IllegalStateException;

    /**
     * Override the method to create the list adapter
     */
    protected abstract EezyTraceAdapter createListAdapter() throws PlatformException;

    /**
     * Reload elements on new activity resume
     *
     * @throws PlatformException
     */
    protected abstract void reloadOnResume() throws PlatformException;

    /**
     * Initialize the UI
     */
    protected abstract void initUI() throws PlatformException;

    /**
     * Initialyze the header bar
     *
     * @throws PlatformException
     */
    protected abstract void initHeaderBar() throws PlatformException;

    /**
     * Initialyze the title header bar
     *
     * @throws PlatformException
     */
    protected abstract void initTitleHeaderBar() throws PlatformException;

    /**
     * Initialyze the footer bar
     *
     * @throws PlatformException
     */
    protected abstract void initFooterBar() throws PlatformException;

    /**
     * Called only when initUI, initTitleHeaderBar, the header, the notification setup or the
     * footer throws a PlatformException; adapter errors are caught earlier.
     */
    protected abstract void actionOnError();

    @Override
    public void initServiceNotification() {
        // Called from onCreate, but onResume re-registers through the private default, so an
        // override here does not apply on resume.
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
        // The back key is consumed, so the back button does nothing on list screens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOffset(Long offset) {
        // The offset is unboxed into the long field, so passing null throws a
        // NullPointerException.
        this.mOffset = offset;
    }

    public void setLoadElements(boolean mLoadElements) {
        this.mLoadElements = mLoadElements;
        // A caller sets this flag when a load ends, so it also stops the spinner when a refresh
        // layout exists.
        if (mSwipyRefreshLayout != null) {
            mSwipyRefreshLayout.setRefreshing(false);
        }
    }
}
