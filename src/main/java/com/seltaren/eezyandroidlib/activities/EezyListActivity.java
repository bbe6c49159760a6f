package com.seltaren.eezyandroidlib.activities;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.seltaren.eezyandroidlib.EezySessionApplication;
import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.activities.widget.EezyFooterBarView;
import com.seltaren.eezyandroidlib.activities.widget.EezyHeaderBarView;
import com.seltaren.eezyandroidlib.activities.widget.EezyTitleBarLayout;
import com.seltaren.eezyandroidlib.database.dao.EmployeeDAO;
import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.exception.SessionException;
import com.seltaren.eezyandroidlib.log.Logger;
import com.seltaren.eezyandroidlib.models.Employee;

/**
 * Very basic list Activity
 * It will handle User session, the header, title and footer bars and the list adapter,
 * which is created again when the activity resumes after a pause
 */
public abstract class EezyListActivity extends ListActivity
{
    /**
     * Shared by subclasses; unlike EezyFragmentActivity, this logger is tagged with its own class.
     */
    protected static final Logger mLogger = Logger.getLogger(EezyListActivity.class);

    protected EezySessionApplication mSession;

    //View tag variables
    protected EezyTitleBarLayout mTitleBar;
    protected EezyHeaderBarView mHeaderBar;
    protected EezyFooterBarView mFooterBar;

    /**
     * Set on pause and cleared on resume; it marks that the list must be rebuilt when the activity
     * comes back.
     */
    protected boolean mIsOnPause = false;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            // get session parameters to check if it is initialized
            initSessionApplication();

            // Set View layout
            setContentView(getLayoutResourceId());

            // Hide navigation bar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            // start referential and data processus verification
            initProcessus();

            //header bar initialization
            Integer idHeaderBar = getHeaderBarResourceId();
            if (idHeaderBar != null)
            {
                mHeaderBar = (EezyHeaderBarView) findViewById(idHeaderBar);
                mHeaderBar.setVisibility(View.VISIBLE);

                // get user session and details
                Long user = mSession.getUser();

                if (user != null) {

                    Employee employee = EmployeeDAO.getInstance().findById(user);

                    // display the user firstname on the header bar
                    if (!employee.getFirstName().isEmpty()) {
                        StringBuilder firstName = new StringBuilder(employee.getFirstName().substring(0,1) + ".");
                        // Only the capitalized first initial and a dot are shown, e.g. "jean" gives
                        // "J.".
                        firstName.setCharAt(0, Character.toUpperCase(firstName.charAt(0)));
                        mHeaderBar.setfirstName(firstName.toString());
                    }
                    mHeaderBar.setLastName(employee.getLastName());
                }
            }

            //title bar initialization
            Integer idTitleBar = getTitleBarResourceId();
            if (idTitleBar != null)
            {
                mTitleBar = (EezyTitleBarLayout) findViewById(idTitleBar);
                initTitleBar();
            }

            //footer bar initialization
            Integer idFooterBar = getFooterBarViewResourceId();
            if (idFooterBar != null)
            {
                mFooterBar = (EezyFooterBarView) findViewById(idFooterBar);
                mFooterBar.setNavigationButtonsVisibility(View.GONE);
            }

            // Initiates the interface
            initUI();

            // A failed adapter creation is only logged and does not trigger actionOnError; the
            // list is then left without an adapter.
            try
            {
                ListAdapter listAdapter = createListAdapter();
                // A null adapter leaves any current adapter in place.
                if(listAdapter != null)
                    setListAdapter(listAdapter);

            }
            catch (PlatformException eEezyPlatformException)
            {
                mLogger.error(getApplicationContext(), "Error during creation adapter for list activity", eEezyPlatformException);
            }

        }
        catch (SessionException ex)
        {
            // Unlike the other handlers, a session exception is logged without its stack trace.
            mLogger.debug(ex.getMessage());
        }
        catch (PlatformException ex)
        {
            mLogger.error(this.getApplicationContext(), this.getString(R.string.error_global), ex);

            // actions to do in case of a critical error (ex. synchronization...)
            actionOnError();
        }
        catch (Exception ex)
        {
            // Generic exceptions are wrapped with code 1 and kept as the cause, then the subclass
            // redirects.
            PlatformException eEezyPlatformException = new PlatformException(CodeException.STANDARD_EXCEPTION, getString(R.string.error_global), ex);

            mLogger.error(getApplicationContext(), getString(R.string.error_global), eEezyPlatformException);

            // redirect the activity
            redirectionActivityOnError();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsOnPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The null check covers a failed initSessionApplication here, as it does in onRestart.
        if(mSession != null) {

            mSession.checkValiditySession(this);
        }

        // The first onResume after onCreate skips this block; after any pause the adapter is
        // rebuilt and reloadOnResume runs.
        if (mIsOnPause) {

            try {

                ListAdapter listAdapter = createListAdapter();
                if (listAdapter != null)
                    setListAdapter(listAdapter);

            } catch (PlatformException eEezyPlatformException) {
                mLogger.error(getApplicationContext(), "Error during creation adapter for list activity", eEezyPlatformException);
            }

            reloadOnResume();

            // Cleared last, so reloadOnResume still sees the paused state.
            mIsOnPause = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mSession != null) {
            mSession.checkValiditySession(this);
        }

    }

    /**
     * initialize the session of the activity (mSession)
     */
    protected abstract void initSessionApplication();

    /**
     * return activity layout that represent the fragment container
     * @return int activity layout
     */
    protected abstract int getLayoutResourceId();

    /**
     * return header bar resource id
     * @return Integer header bar resource id
     */
    protected abstract Integer getHeaderBarResourceId();

    /**
     * return activity title bar resource id
     * @return Integer title bar resource id
     */
    protected abstract Integer getTitleBarResourceId();

    /**
     * return activity footer bar resource id
     * @return Integer footer bar resource id
     */
    protected abstract Integer getFooterBarViewResourceId();

    /**
     * processus to apply for the initialization (referential and data process)
     */
    protected abstract void initProcessus() throws PlatformException;

    /**
     * processus to apply on the title bar for initialization
     */
    protected abstract void initTitleBar();

    /**
     * processus to apply for creation and initialisation interface
     */
    protected abstract void initUI() throws PlatformException;

    /**
     * create list adapter to get datas to display
     */
    protected abstract ListAdapter createListAdapter() throws PlatformException;

    /**
     * method to define all actions to do on resume if user come from an another activity
     */
    protected abstract void reloadOnResume();

    /**
     * method to define all actions to do if an error occur
     */
    protected abstract void actionOnError();

    /**
     * method to redirect the activity
     */
    protected abstract void redirectionActivityOnError();

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is always consumed; every other key goes to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

    }
}
