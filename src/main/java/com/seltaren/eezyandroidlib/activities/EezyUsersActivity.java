/*
 * Lets an operator pick an employee from a list loaded from EmployeeDAO and log them into the
 * session, but only while the tablet record in the local database is active. initUI looks up the
 * tablet by the serial code held in the session, shows its last synchronization date and the
 * subclass's count of records to synchronize, sets mSite and records the active flag in
 * isActiveTablet. A list click stores the employee in mUserTemp and reveals the connect control.
 * The connect click re-reads the flag, then logs in, hands off to redirectOnConnection and
 * finishes. The header help button opens a dialog describing the client, site, tablet and app
 * version.
 */
package com.seltaren.eezyandroidlib.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltaren.eezyandroidlib.EezyApplication;
import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.adapter.EezyUsersAdapter;
import com.seltaren.eezyandroidlib.database.dao.EmployeeDAO;
import com.seltaren.eezyandroidlib.database.dao.TabletDAO;
import com.seltaren.eezyandroidlib.database.dao.TabletLastRequestDAO;
import com.seltaren.eezyandroidlib.enumeration.ServiceTabletLastRequest;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.log.Logger;
import com.seltaren.eezyandroidlib.models.Employee;
import com.seltaren.eezyandroidlib.models.Site;
import com.seltaren.eezyandroidlib.models.Tablet;
import com.seltaren.eezyandroidlib.models.TabletLastRequest;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public abstract class EezyUsersActivity extends EezyListActivityWifi {

	private static final Logger mLogger = Logger.getLogger(EezyUsersActivity.class);
	
	private RelativeLayout mConnectUser;

	/** Site courant */
	protected Site mSite;
	protected abstract long countToSynchronize() throws PlatformException;

	/** Employe selectionné temporairement */
	private Employee mUserTemp;
	/**
	 * Shared by initUI, checkIfTabletIsActive and the connect handler; it stays true when no
	 * tablet matches the code or when the lookup fails.
	 */
	private boolean isActiveTablet;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_users;
	}

	@Override
	protected Integer getHeaderBarResourceId() {
		return R.id.headerBarView;
	}

	@Override
	protected Integer getFooterBarViewResourceId() {
		return null;
	}

	@Override
	protected Integer getTitleBarResourceId() {
		return null;
	}

	@Override
	protected void initTitleBar() {
		// NA
	}

	@Override
	protected void initProcessus() throws PlatformException {
		// NA
	}

	@Override
	public void redirectionActivityOnError() {
		// NA
	}

	@Override
	protected void initUI() throws PlatformException {
		SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.tablet_lastSynchro_format),
				Locale.getDefault());

		mConnectUser = (RelativeLayout) findViewById(R.id.connectUser);
		mConnectUser.setOnClickListener(mConnectClickedHandler);
		getListView().setOnItemClickListener(mUserClickedHandler);

		TextView updateDate = (TextView) findViewById(R.id.updateDateAppli);
		TextView recordsToSyncNumber = (TextView) findViewById(R.id.recordsToSyncNumber);

		EezyApplication myApp = (EezyApplication) getApplication();

		String tableCode = myApp.getSession().getTabletCode(myApp);

		// Stays "-" when no tablet matches the code or when that tablet has no synchronization
		// request recorded.
		String updateDateString = "-";
		isActiveTablet = true;
		try {
			mLogger.debug("Table code : " + tableCode);
			Tablet tablet = TabletDAO.getInstance().findBySerialNumber(tableCode);
			if (tablet != null) {
				TabletLastRequest lastSynchroDate = TabletLastRequestDAO.getInstance().
						findLastRequestDate(tablet, ServiceTabletLastRequest.SYNCHRONIZATION_SERVICE);

				if (lastSynchroDate != null) {
					updateDateString = sdf.format(lastSynchroDate.getLastRequestDate());
				}
				isActiveTablet = tablet.isActive();

				mLogger.info("The tablet is active : " + isActiveTablet);

				// An inactive tablet falls back to the first tablet in the table, whose active
				// flag and site are used instead; if that tablet is active, the user may still
				// connect.
				if (!isActiveTablet) {
					tablet = TabletDAO.getInstance().findFirst();

					isActiveTablet = tablet.isActive();
				}
				// mSite is left unassigned when no tablet matches the session code.
				mSite = tablet.getSite();
			}

		} catch (DatabaseException e) {
			String mMessage = "Error during search tablet or lastRequestDate";
			mLogger.error(mMessage, e);
		}
		// countToSynchronize runs outside the try block, so its PlatformException propagates out
		// of initUI rather than being logged here.
		recordsToSyncNumber.setText(String.valueOf(countToSynchronize()));
		updateDate.setText(updateDateString);

		// The dialog appears at once on entry; after closing it the list can still be used, and
		// connecting is then blocked by the connect handler.
		if (!isActiveTablet) {
			showInactiveTabletDialog();
		}

		// On cache les logins
		mHeaderBar.setUserVisibility(View.GONE);

		// On ajoute le détail
		mHeaderBar.setHelpVisibility(View.VISIBLE, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			// on créé la boite de dialogue
				AlertDialog.Builder builder = new AlertDialog.Builder(EezyUsersActivity.this);

				builder.setTitle(R.string.tablet_details_title);

				// Starts as the no-information text, which is shown unchanged when the session
				// code is null, empty or matches no tablet.
				StringBuilder message = new StringBuilder(getString(R.string.tablet_details_no_information));

				EezyApplication eezyApp = (EezyApplication) getApplication();

				try {
					String localTabletNumber = mSession.getTabletCode(getApplicationContext());
					if (localTabletNumber != null && !localTabletNumber.isEmpty()) {
						Tablet tablet = TabletDAO.getInstance().findBySerialNumber(localTabletNumber);

						if (tablet != null) {
							message = new StringBuilder();

							message.append(getString(R.string.tablet_details_client,	tablet.getSite().getClient().getCode(),
									tablet.getSite().getClient().getName()));
							message.append("\n");

							message.append(getString(R.string.tablet_details_site, tablet.getSite().getCode(),
									tablet.getSite().getName()));
							message.append("\n");
							message.append(getString(R.string.tablet_details_tablet, tablet.getSerialNumber()));
							message.append("\n");

							// The version name comes from the package manager, looked up for this
							// application's own package.
							PackageInfo packInfo = getPackageManager().getPackageInfo(eezyApp.getPackageName(),
									PackageManager.GET_CONFIGURATIONS | PackageManager.GET_META_DATA);

							String versionName = packInfo.versionName;
							message.append(getString(R.string.tablet_details_version, versionName));
						}
					}

				} catch (PlatformException e) {
					// Le message garde ce qui a déjà été construit
				} catch (PackageManager.NameNotFoundException e) {
					// Le message garde ce qui a déjà été construit
				}

				builder.setMessage(message.toString());

				builder.setPositiveButton(R.string.dialog_button_close,	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// On ferme la boite de dialogue
						dialog.dismiss();
					}
				});
				// on affiche la boite de dialogue
				AlertDialog dialog = builder.create();

				dialog.show();
			}
		});

	}

	/**
	 * Refreshes isActiveTablet from the database at connect time, so a change made since initUI is
	 * seen; an unknown code leaves the previous value.
	 */
	private void checkIfTabletIsActive() throws PlatformException {
		String localTabletNumber = mSession.getTabletCode(getApplicationContext());
		Tablet tablet = TabletDAO.getInstance().findBySerialNumber(localTabletNumber);
		if (tablet != null) 
			isActiveTablet = tablet.isActive();
	}

	@Override
	protected void actionOnError() {
		// NA
	}

	@Override
	protected void reloadOnResume() {
		// NA
	}

	/**
	 * Lists every employee in the database in the order EmployeeDAO.findAll returns them; a DAO
	 * failure propagates as a PlatformException.
	 */
	@Override
	protected ListAdapter createListAdapter() throws PlatformException { 
			// Récupération des employés
			List<Employee> listEmployee = EmployeeDAO.getInstance().findAll();

			// Assocation des employés a la vue
			return new EezyUsersAdapter(getApplicationContext(), R.layout.listitem_users,
					listEmployee);
	}

	@Override
	protected boolean canReceiveWifi() {
		return true;
	}

	/** Redirection après la connexion de l'employé */
	abstract public void redirectOnConnection(Employee employee);

	/** Action sur la liste des utilisateurs */
	private AdapterView.OnItemClickListener mUserClickedHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {

			// mUserTemp keeps the employee at the clicked position until another item is clicked;
			// the connect handler reads it.
			EezyUsersAdapter adapter = (EezyUsersAdapter) getListAdapter();

			mUserTemp = adapter.getItem(position);

			// position = index of the clicked item.
			getListView().setItemChecked(position, true);
			mConnectUser.setVisibility(View.VISIBLE);
		}
	};

	/** Action sur le bouton connect */
	private View.OnClickListener mConnectClickedHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// On lookup failure the error is only logged, and the flag from initUI or an
				// earlier check decides.
				checkIfTabletIsActive();
			} catch (PlatformException e) {
				mLogger.error("Error during search tablet", e);
			}

			if (isActiveTablet) {
				// mUserTemp is null until a list item has been clicked, so connecting before that
				// only shows a toast.
				if (mUserTemp == null) {
					Toast.makeText(getApplicationContext(), R.string.user_no_user_selected,Toast.LENGTH_LONG).show();
				} else {						
					// Connexion de la session
					mSession.login(mUserTemp);

					// On redirige après la connexion
					redirectOnConnection(mUserTemp);
					// Login comes before redirectOnConnection so the session already holds the
					// employee; finish then closes this screen.
					finish();
				}
			} else {
				showInactiveTabletDialog();	
			}
		}

	};

	/**
	 * Used both on entry from initUI and whenever a connect attempt finds the tablet inactive; the
	 * user can close it with the button or by cancelling.
	 */
	private void showInactiveTabletDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(EezyUsersActivity.this);
		builder.setTitle(R.string.tablet_inactive_title);
		builder.setCancelable(true);
		builder.setNeutralButton(R.string.dialog_button_close, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setMessage(getString(R.string.tablet_inactive_message));

		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
