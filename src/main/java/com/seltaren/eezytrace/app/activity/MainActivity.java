/*
 * Start screen that runs the startup "exploit" work in the background and then decides where the
 * user goes. onCreate binds this view to an InitTabletPresenter and, two seconds later, starts
 * LoginTask. LoginTask mirrors progress from ExploitStatePublished on screen and runs
 * ExploitationHelper.launchExploit. Depending on the result, it sends the user to the init-site
 * screen, opens the connect screen after loading session data, or has the presenter report a
 * failed update. showError and initFailed turn connection states and PlatformException codes into
 * a message shown next to a button back to init.
 */
package com.seltaren.eezytrace.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezyandroidlib.mvp.contract.IEezyInitTabletContract;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.ExploitationHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.mvp.presenter.InitTabletPresenter;
import com.seltaren.eezytrace.mvp.service.ExploitStatePublished;
import com.seltaren.eezytrace.service.intent.UpdateService;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements IEezyInitTabletContract.IEezyInitTabletView {

    protected static final Logger mLogger = Logger.getLogger(MainActivity.class);

    private ImageView mLogo;
    private TextView mLoadingTextView;
    private TextView mProgressTextView;
    private TextView mProgressCountTextView;
    private ProgressBar loadingProgressbar;
    /**
     * Created lazily by getPresenter. LoginTask.onPostExecute reads this field directly and relies
     * on onCreate having already filled it.
     */
    private InitTabletPresenter mInstance;
    /**
     * Holds the progress subscription opened in doInBackground, so onDestroy can end it.
     */
    private Disposable mDisposable;

    protected InitTabletPresenter getPresenter() {
        if (mInstance == null) {
            mInstance = new InitTabletPresenter();
        }
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is locked to portrait on small screens before super.onCreate, so the
        // activity is created in that orientation.
        if (!UIHelper.isBigScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        getPresenter().takeView(this);
        // new Handler() binds to the main looper of the thread running onCreate, so execute() is
        // called on the UI thread as AsyncTask requires, 2000 ms after creation.
        new Handler().postDelayed(() -> new LoginTask().execute(), 2000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is still null if the task never reached doInBackground.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * Any new intent, including the one LoginTask passes when there is no connection, opens the
     * init-site screen and closes this one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        launchInitView();
    }

    private void launchInitView() {
        startActivity(IntentHelper.getInitSiteIntent(getApplicationContext()));
        finish();
    }

    /**
     * Inflates the layout and caches the views. LoginTask, setInitTablet and
     * displayErrorNetworkMissing dereference these views, so they need init to have run first.
     */
    @Override
    public void init() {
        setContentView(R.layout.activity_main);
        loadingProgressbar = (ProgressBar) findViewById(R.id.loading_progressbar);
        // SRC_IN replaces the spinner's colour with white while keeping its shape.
        loadingProgressbar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(this, R.color.eezyWhite),
                PorterDuff.Mode.SRC_IN);
        mLoadingTextView = (TextView) findViewById(R.id.loading_text);
        mProgressTextView = (TextView) findViewById(R.id.progress_text);
        mProgressCountTextView = (TextView) findViewById(R.id.progress_count_text);
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade);
        mLogo = (ImageView) findViewById(R.id.logo);
        mLogo.setAnimation(fadeIn);

    }

    /**
     * RESPONSE_404 shows the server-unreachable text. DISACTIVATED, ERROR_CONNECTING and
     * NOT_AVAILABLE show the no-network text. Any other state, null included, shows the generic
     * init error. Every branch reports failure through setInitTablet(false, ...).
     */
    @Override
    public void showError(EnumConnectionState enumConnectionState) {

        String message;

        if (enumConnectionState == EnumConnectionState.RESPONSE_404) {
            message = getString(R.string.failed_to_connect_to_server);
            setInitTablet(false, message);
        } else if (enumConnectionState == EnumConnectionState.DISACTIVATED
                || enumConnectionState == EnumConnectionState.ERROR_CONNECTING
                || enumConnectionState == EnumConnectionState.NOT_AVAILABLE) {
            message = getString(R.string.no_network);

            setInitTablet(false, message);
        } else {
            message = getString(R.string.tablet_init_error);
            setInitTablet(false, message);
        }
    }


    /**
     * For a PlatformException the code picks the message: 401 means tablet not found and 53 means
     * already initialised. An unlisted code such as 99 fills tablet_init_error_with_code with 99.
     * Any other exception gets the generic message and is logged wrapped in a PlatformException
     * with code 1.
     */
    @Override
    public void initFailed(Exception error) {
        String message;

        if (error instanceof PlatformException) {
            PlatformException pe = (PlatformException) error;

            switch (pe.getCodeException()) {
                case 401: {
                    message = getString(R.string.tablet_not_found_error);
                    break;
                }
                case 53: {
                    message = getString(R.string.tablet_already_init);
                    break;
                }
                case 54: {
                    message = getString(R.string.tablet_another_init);
                    break;
                }
                case 52: {
                    message = getString(R.string.tablet_error_init);
                    break;
                }
                case 40: {
                    message = getString(R.string.failed_to_connect_to_server);
                    break;
                }
                case 42: {
                    message = getString(R.string.no_network);
                    break;
                }
                default: {
                    message = getString(R.string.tablet_init_error_with_code, pe.getCodeException());
                }
            }
            mLogger.error("Error during init site", pe);
        } else {
            message = getString(R.string.tablet_init_error);
            mLogger.error("Error during init site", new PlatformException(1, "Error during init site", error));
        }
        setInitTablet(false, message);
    }

    /**
     * Returns the response with the earliest date among the candidates. A RECIPE control
     * contributes each response whose date is not null. Any other control contributes only the
     * first DATE-type response found by the DAO, and only when its code is exactly "DATE". The
     * result is null for a null or empty list, or when no candidate is found.
     */
    public ControlResponse getMinDateResponse(List<Control> listCtr) throws PlatformException {
        ControlResponse dateCtr = null;
        List<ControlResponse> listDate = new ArrayList<>();
        if (listCtr != null && !listCtr.isEmpty()) {
            for (Control ctr : listCtr) {
                if (ctr.getFormat() == EnumFormat.RECIPE) {
                    for (ControlResponse rep : ctr.getResponses()) {
                        if (rep != null && rep.getDateResponse() != null) {
                            listDate.add(rep);
                        }
                    }
                } else {
                    // The DAO is queried for every non-RECIPE control, even one whose code is not
                    // "DATE".
                    List<ControlResponse> lstDateResponse = ControlResponseDAO.getInstance().findByControlAndType(ctr.getIdOnTablet(), EnumTypeResponse.DATE);
                    if (ctr.getCode() != null && ctr.getCode().equals("DATE") && lstDateResponse != null && !lstDateResponse.isEmpty())
                        listDate.add(lstDateResponse.get(0));
                }
            }
        }
        // Example with candidate days 5, 2 and 9 in that order: day 5 is taken first, day 2
        // replaces it because it is before day 5, and day 9 does not. The result is the day-2
        // response.
        if (!listDate.isEmpty()) {
            dateCtr = null;
            for (ControlResponse ctrRep : listDate) {
                if (dateCtr == null || (ctrRep.getDateResponse() != null && ctrRep.getDateResponse().before(dateCtr.getDateResponse())))
                    dateCtr = ctrRep;
            }
        }
        return dateCtr;
    }

    /**
     * Reuses launchInitView, so the go-back button behaves the same as receiving a new intent.
     */
    private View.OnClickListener mGoBackToLoginVieListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainActivity.this.launchInitView();
        }
    };

    /**
     * true hands off to initSuccess. false shows the message and hides the spinner; INVISIBLE
     * keeps its layout space. It then reveals the button back to the init screen.
     */
    protected void setInitTablet(boolean initRequested, String message) {
        if (initRequested) {
            initSuccess();
        } else {

            mLoadingTextView.setVisibility(View.VISIBLE);
            loadingProgressbar.setVisibility(View.INVISIBLE);
            mLoadingTextView.setText(message);

            findViewById(R.id.go_back_login_page).setVisibility(View.VISIBLE);

            findViewById(R.id.go_back_login_page).setOnClickListener(mGoBackToLoginVieListener);
        }
    }


    @Override
    public void initSuccess() {
        // startService and finish sit after the try block. They run even when initSessionData
        // throws and the connect intent is skipped.
        try {
            SessionApplication.getInstance().initSessionData();
            mLogger.info("************ MAIN ACTIVITY initSuccess   ****************");
            startActivity(IntentHelper.getConnectIntent(this, false, false, true));

        } catch (DatabaseException dbe) {
            mLogger.error(this, "Error during init session.", dbe);
        }
        startService(new Intent(this, UpdateService.class));
        finish();
    }

    /**
     * Only hides the spinner and changes the text. mLoadingTextView keeps whatever visibility it
     * had.
     */
    @Override
    public void displayErrorNetworkMissing() {

        loadingProgressbar.setVisibility(View.GONE);
        mLoadingTextView.setText(getString(R.string.update_error_missing_network));
    }

    @Override
    public void displayErrorNonExistentEnvironment() {
    }

    @Override
    public void dismissTabletDialog() {
    }

    @Override
    public void displayInitTabletDialog() {
    }


    /**
     * onPreExecute, onProgressUpdate and onPostExecute run on the UI thread, and doInBackground
     * runs on a worker thread.
     */
    private class LoginTask extends AsyncTask<Void, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The same preferences file and keys are read again in onPostExecute.
            SharedPreferences pref = MainActivity.this.getSharedPreferences("eezyPreferences", Context.MODE_PRIVATE);

            final boolean fixNewTypeRecord = pref.getBoolean("eezyFixNewTypeRecord", false);
            final boolean newMultiVersion = pref.getBoolean("eezyNewMultiVersion", false);
            final boolean multiRecordWithoutResponses = pref.getBoolean("eezyMultiRecordWithoutResponses", false);
            final boolean maintenanceControlResponses = pref.getBoolean("eezyMaintenanceControlResponses", false);
            final boolean ingredientValidControlResponses = pref.getBoolean("eezyIngredientValidControlResponses", false);
            final boolean elementTypeMissingInControlResponse = pref.getBoolean("eezyElementTypeMissingInControlResponse", false);

            // The long-update banner appears when any of the six flags is false; a missing key
            // counts as false. For example, five flags true and one missing still shows it.
            if (!fixNewTypeRecord || !newMultiVersion || !multiRecordWithoutResponses || !maintenanceControlResponses || !ingredientValidControlResponses || !elementTypeMissingInControlResponse) {
                mLoadingTextView.setVisibility(View.VISIBLE);
                loadingProgressbar.setVisibility(View.VISIBLE);
                mLoadingTextView.setText(getString(R.string.loading_big_update_message));
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            // Each value emitted by ExploitStatePublished goes through publishProgress to
            // onProgressUpdate on the UI thread.
            mDisposable = ExploitStatePublished.getInstance().subscribe(value -> publishProgress(value));
            // This boolean becomes hasConnexion in onPostExecute.
            return ExploitationHelper.getInstance().launchExploit(MainActivity.this, true);
        }

        @Override
        protected void onProgressUpdate(String... values) {

            super.onProgressUpdate(values);
            // values[0] and values[1] are read without a length check, so each published value
            // must carry at least two entries: the text, then the count. A null entry is skipped.
            String progressTextValue = values[0];
            String progressCountTextValue = values[1];

            if (MainActivity.this.mProgressTextView != null && progressTextValue != null) {
                MainActivity.this.mProgressTextView.setVisibility(View.VISIBLE);
                MainActivity.this.mProgressTextView.setText(progressTextValue);
            }

            if (MainActivity.this.mProgressCountTextView != null && progressCountTextValue != null) {
                MainActivity.this.mProgressCountTextView.setVisibility(View.VISIBLE);
                MainActivity.this.mProgressCountTextView.setText(progressCountTextValue);
            }
        }

        @Override
        protected void onPostExecute(Boolean hasConnexion) {
            // false leads through onNewIntent to the init-site screen.
            if (!hasConnexion) {
                MainActivity.this.onNewIntent(MainActivity.this.getIntent());
            } else {
                SharedPreferences pref = MainActivity.this.getSharedPreferences("eezyPreferences", Context.MODE_PRIVATE);
                // Only the fixNewTypeRecord flag decides this path, not all six flags checked in
                // onPreExecute.
                boolean fixNewTypeRecord = pref.getBoolean("eezyFixNewTypeRecord", false);
                if (fixNewTypeRecord) {
                    try {
                        SessionApplication.getInstance().initSessionData();

                        MainActivity.this.startActivity(IntentHelper.getConnectIntent(MainActivity.this.getApplicationContext(), false, false, true));
                    } catch (PlatformException pe) {
                        mLogger.error(MainActivity.this, "Error during start application", pe);
                    }
                    MainActivity.this.finish();
                } else {
                    // If fixNewTypeRecord is still false, the presenter handles the failed update
                    // and this activity stays open.
                    MainActivity.this.mInstance.failedUpdate();
                }
            }
        }
    }
}
