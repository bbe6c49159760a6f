/*
 * Lists every stored user so that one can be picked to log in, and shows when the tablet last
 * synchronized. The tablet is looked up by the code the application holds for it. If it is
 * inactive, or no record is found, a closable warning dialog appears. Tapping a row highlights
 * only that row, remembers its user and shows the connect control. Pressing connect reads the
 * tablet's active flag again before logging in, so a tablet deactivated after the screen opened
 * still gets the warning. A successful login opens processus selection and finishes this screen.
 */
package com.seltaren.eezytrace.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.utils.EezyTraceListActivity;
import com.seltaren.eezytrace.app.adapter.UsersAdapter;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.bean.Tablet;
import com.seltaren.eezytrace.bean.User;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.TabletDAO;
import com.seltaren.eezytrace.database.dao.UserDAO;
import com.seltaren.eezytrace.log.Logger;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * This class represents the activity displaying the list of available users, so that one of them can be chosen to
 * log in.
 * <p>
 * It also shows the date of the last synchronization of the tablet and warns when the tablet is not active.
 * </p>
 */
public class UsersActivity extends EezyTraceListActivity {

    // ---------------------------------------------------------------------
    // ----- Members -------------------------------------------------------
    // ---------------------------------------------------------------------

    private static final Logger mLogger = Logger.getLogger(UsersActivity.class);
    /**
     * Formats the sync date as day/month/year followed by 24-hour time with seconds, using the
     * device's default locale.
     */
    private static final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());

    private RelativeLayout mConnectUser;
    private View mSelectedItem;
    private User mUserTemp;
    private TextView mUpdateDate;
    /**
     * Defaults to false, so a tablet with no stored record is treated as inactive.
     */
    private boolean isActiveTablet;

    // ---------------------------------------------------------------------
    // ----- Public methods ------------------------------------------------
    // ---------------------------------------------------------------------

    /** {@inheritDoc} */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_users;
    }

    /** {@inheritDoc} */
    @Override
    protected void initUI() throws PlatformException {
        mConnectUser = (RelativeLayout) findViewById(R.id.connectUser);
        mConnectUser.setOnClickListener(mConnectClickedHandler);

        getListView().setOnItemClickListener(mUserClickedHandler);

        mUpdateDate = (TextView) findViewById(R.id.updateDateAppli);
        EezyTraceApplication appli = (EezyTraceApplication) getApplication();
        String codeTablet = SessionApplication.getTabletCode(appli);
        Tablet tablet = TabletDAO.getInstance().findBySerialNumber(codeTablet);

        // The dash stays in the label when no tablet matches the code.
        String lastSync = "-";
        if (tablet != null) {
            lastSync = mSimpleDateFormat.format(tablet.getLastSynchronizationDate());
            isActiveTablet = tablet.isActive();

        }
        mUpdateDate.setText(getString(R.string.date_last_synchro, lastSync));

        // Shown as soon as the screen opens, both for an inactive tablet and for one that was not
        // found.
        if (!isActiveTablet) {
            showInactiveTabletDialog();
        }
    }

    /* Look if the tablet is active or not */
    private void checkIfTabletIsActive() throws PlatformException {
        EezyTraceApplication appli = (EezyTraceApplication) getApplication();
        String codeTablet = SessionApplication.getTabletCode(appli);
        Tablet tablet = TabletDAO.getInstance().findBySerialNumber(codeTablet);

        // When the tablet is not found, the flag keeps its earlier value instead of being reset.
        if (tablet != null) {
            isActiveTablet = tablet.isActive();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected boolean showFooterBar() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    protected void initFooterBar() throws PlatformException {}

    /** {@inheritDoc} */
    @Override
    protected void actionOnError() {}

    /** {@inheritDoc} */
    @Override
    protected ListAdapter createListAdapter() throws PlatformException {
        // Every user is listed, with no filtering.
        List<User> users = UserDAO.getInstance().findAll();
        return new UsersAdapter(getApplicationContext(), R.layout.listitem_users, users);
    }

    /** {@inheritDoc} */
    @Override
    protected void reloadOnResume() {}

    // ---------------------------------------------------------------------
    // ----- Private methods -----------------------------------------------
    // ---------------------------------------------------------------------

    /**
     * Method showing a popup warning telling the tablet is no longer active. It can only be closed.
     */
    private void showInactiveTabletDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.tablet_inactive_title);
        // The dialog has only a neutral close button and can also be dismissed with back, so it
        // warns without blocking anything.
        builder.setCancelable(true);
        builder.setNeutralButton(R.string.dialog_button_close, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setMessage(getString(R.string.tablet_inactive_message));
        AlertDialog aDialog = builder.create();
        aDialog.show();
    }

    // ---------------------------------------------------------------------
    // ----- Graphical action event ----------------------------------------
    // ---------------------------------------------------------------------

    /**
     * Event of click on a user icon.
     */
    private AdapterView.OnItemClickListener mUserClickedHandler = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            UsersAdapter adapter = (UsersAdapter) getListAdapter();
            mUserTemp = adapter.getItem(position);

            // Clears the highlight on the previously chosen row, so only one row is ever shown as
            // selected.
            if (mSelectedItem != null) {
                mSelectedItem.setSelected(false);
            }

            mSelectedItem = v;
            mSelectedItem.setSelected(true);
            mConnectUser.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Event of click on connected button.
     */
    private View.OnClickListener mConnectClickedHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            try {
                // If this lookup fails, the error is logged and the last known value of the flag
                // is used.
                checkIfTabletIsActive();
            }
            catch (PlatformException e1) {
                mLogger.error("Error during search tablet", e1);
            }

            if (isActiveTablet) {
                // Guards against pressing connect before any row has been tapped.
                if (mUserTemp == null) {
                    Toast.makeText(getApplicationContext(), R.string.no_user_selected, Toast.LENGTH_LONG).show();
                }
                else {
                    try {
                        mSession.login(mUserTemp);
                        startActivity(IntentHelper.getProcessusIntent(getApplicationContext(), mSession));
                        // Finishing here keeps back navigation from returning to the user list
                        // after login.
                        finish();
                    }
                    catch (PlatformException e) {
                        // On a failed login, the error is logged and the user stays on this screen
                        // with their selection kept.
                        mLogger.error(getApplicationContext(), "Error during connexion user", e);
                    }
                }
            }
            else {
                showInactiveTabletDialog();
            }
        }
    };
}
