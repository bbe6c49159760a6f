package com.seltaren.eezyandroidlib.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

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
 * Very basic fragment Activity
 * It will handle User session and the header, title and footer bars
 */
public abstract class EezyFragmentActivity extends FragmentActivity
{
    /**
     * The logger is tagged with EezyTabFragmentActivity, not this class, so its output appears
     * under that name.
     */
    public final static Logger mLogger = Logger.getLogger(EezyTabFragmentActivity.class);

    //View tag variables
    protected EezySessionApplication mSession;
    protected EezyTitleBarLayout mTitleBar;
    protected EezyHeaderBarView mHeaderBar;
    protected EezyFooterBarView mFooterBar;

    protected boolean mIsOnPause = false;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Every setup step below runs in one try: a failure stops the remaining steps, and fields
        // assigned later stay null.
        try
        {
            // get session parameters to check if it is initialized
            initSessionApplication();

            // Set View layout
            setContentView(getLayoutResourceId());

            // Hide navigation bar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            //header bar initialization
            Integer idHeaderBar = getHeaderBarResourceId();
            // A null resource id means the subclass has no header bar; mHeaderBar then stays null.
            if (idHeaderBar != null)
            {
                mHeaderBar = (EezyHeaderBarView) findViewById(idHeaderBar);
                mHeaderBar.setVisibility(View.VISIBLE);

                // get user session and details
                Long user = mSession.getUser();

                // With no user in the session the header stays visible but its name fields are not
                // filled.
                if (user != null) {

                    Employee employee = EmployeeDAO.getInstance().findById(user);

                    // display the user firstname on the header bar
                    if (!employee.getFirstName().isEmpty()) {
                        StringBuilder firstName = new StringBuilder(employee.getFirstName().substring(0,1) + ".");
                        // The first name is shown as its upper-cased initial plus a dot, e.g. "marie"
                        // becomes "M.". An empty first name shows no initial.
                        firstName.setCharAt(0, Character.toUpperCase(firstName.charAt(0)));

                        mHeaderBar.setfirstName(firstName.toString());
                    }
                    mHeaderBar.setLastName(employee.getLastName());
                }
            }

            //title bar initialization
            Integer idTitleBar = getTitleBarResourceId();
            // initTitleBar runs only when a title bar id is given, so implementations may rely on
            // mTitleBar being non-null.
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
                // Navigation buttons start hidden; subclasses make the ones they need visible in
                // initUI.
                mFooterBar.setNavigationButtonsVisibility(View.GONE);
            }

            // Initiates the interface
            initUI();

        }
        catch (SessionException ex)
        {
            // A session exception is only logged at debug level; the activity stays open with the
            // setup left part-way.
            mLogger.debug(ex.getMessage(), ex);
        }
        catch (PlatformException eEzyPlatformException)
        {
            // A platform exception counts as critical: it is logged with the global error text,
            // then the subclass's actionOnError runs.
            mLogger.error(getApplicationContext(), getString(R.string.error_global), eEzyPlatformException);

            // actions to do in case of a critical error (ex. synchronization...)
            actionOnError();
        }
        catch (Exception ex)
        {
            // Any other exception is wrapped with code 1 and the original stack trace so it is
            // logged the same way, then the activity redirects.
            PlatformException eEzyPlatformException = new PlatformException(CodeException.STANDARD_EXCEPTION, "standard exception");
            eEzyPlatformException.setStackTrace(ex.getStackTrace());

            mLogger.error(getApplicationContext(), getString(R.string.error_global), eEzyPlatformException);

            // redirect the activity
            redirectionActivity();

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsOnPause = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The session is checked again on every restart and resume; mSession must have been set by
        // initSessionApplication, or these calls throw.
        mSession.checkValiditySession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mSession.checkValiditySession(this);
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
     * processus to apply on the title bar for initialization
     */
    protected abstract void initTitleBar() throws PlatformException;

    /**
     * processus to apply for creation and initialisation interface
     */
    protected abstract void initUI() throws PlatformException;

    /**
     * method to redirect the activity
     */
    protected abstract void redirectionActivity();
    /**
     * method to define all actions to do if an error occur
     */
    protected abstract void actionOnError();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key disables system back navigation; leaving screens is done through
        // the footer bar.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
