/*
 * Fills an activity's header bar from the session. On the users screen it shows a tablet-details
 * button whose dialog lists the tablet's client, site, serial number, records waiting for
 * synchronization and app version. On every other screen it shows the logged-in user's name, and
 * tapping either name returns to the users screen. The shadow under the bar is visible only on the
 * processus and users screens. The constructor looks up the views and then runs init, so the
 * activity's layout must already contain them.
 */
package com.seltaren.eezytrace.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.activity.UsersActivity;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.bean.Tablet;
import com.seltaren.eezytrace.bean.User;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.RecordDAO;
import com.seltaren.eezytrace.database.dao.TabletDAO;
import com.seltaren.eezytrace.database.dao.UserDAO;

import java.util.Locale;

public class HeaderBar {

	Activity mActivity;
	SessionApplication mSession;

	View mHeaderBar;
	TextView mUserFirstName;
	TextView mUserLastName;
	ImageView mUserLogo;
	ImageView mTabletDetails;
	View mShadowView;
	
	/**
	 * Tablet code copied from the session when init runs on the users screen; the click handler
	 * reads this copied value, not the session.
	 */
	String mCodeTablet;

	public HeaderBar(Activity activity, SessionApplication session)
			throws PlatformException {

		mHeaderBar = activity.findViewById(R.id.headerBar);
		mUserFirstName = activity.findViewById(R.id.hearBar_FirstName);
		mUserLastName = activity.findViewById(R.id.hearBar_LastName);
		mUserLogo = activity.findViewById(R.id.photo);
		mTabletDetails = activity.findViewById(R.id.help);
		mShadowView = activity.findViewById(R.id.hearBar_shadow);
		mActivity = activity;
		mSession = session;
		
		init();

	}

	public void init() throws PlatformException {
		if (mActivity instanceof UsersActivity) {

			mCodeTablet = mSession.getTabletCode();
			mTabletDetails.setVisibility(View.VISIBLE);
			mTabletDetails.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle(R.string.tablet_details_title);
					
					// Starts with the no-information text, which the dialog keeps when there is no
					// tablet code or when the tablet lookup throws.
					StringBuilder tabletBuilder = new StringBuilder(mActivity.getString(R.string.tablet_details_no_information));
					EezyTraceApplication appli = (EezyTraceApplication)mActivity.getApplication();
					if (mCodeTablet != null && !mCodeTablet.isEmpty()) {
						try {
							Tablet tab =TabletDAO.getInstance().findBySerialNumber(mCodeTablet);
							// The builder is cleared only after the lookup succeeds, so a later
							// failure, such as an unknown package name, keeps the lines built so
							// far and drops the rest.
							tabletBuilder = new StringBuilder();
							tabletBuilder.append(mActivity.getString(R.string.tablet_details_client, tab.getSite().getClient().getCode(), tab.getSite().getClient().getName()));
							tabletBuilder.append("\n");
							tabletBuilder.append(mActivity.getString(R.string.tablet_details_site, tab.getSite().getCode(), tab.getSite().getName()));
							tabletBuilder.append("\n");
							tabletBuilder.append(mActivity.getString(R.string.tablet_details_tablet, tab.getSerialNumber()));
							tabletBuilder.append("\n");
							tabletBuilder.append(mActivity.getString(R.string.tablet_details_wait_to_synchronize, RecordDAO.getInstance().countToSynchronize()));
							tabletBuilder.append("\n");
							// Reads the version name of the app's own package for the last line of
							// the dialog.
							PackageInfo pInfo = mActivity.getPackageManager().getPackageInfo(appli.getPackageName(), 16512);
							String version = pInfo.versionName;
							tabletBuilder.append(mActivity.getString(R.string.tablet_details_version, version));
						} catch (PlatformException | PackageManager.NameNotFoundException e) {
						}
					}
					builder.setMessage(tabletBuilder.toString());
					builder.setPositiveButton(R.string.dialog_button_close,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
					AlertDialog aDialog = builder.create();
					aDialog.show();
				}
			});

		} else {
			// User informations
			Integer userId = mSession.getUser();
			User user = UserDAO.getInstance().findById(userId);
			// Lowercases the first name and capitalizes its first letter, so "JEAN" shows as
			// "Jean"; the last name is shown as stored.
			StringBuilder uBuild = new StringBuilder(user.getFirstName()
					.toLowerCase(Locale.getDefault()));
			uBuild.setCharAt(0, Character.toUpperCase(uBuild.charAt(0)));
			mUserFirstName.setText(uBuild);
			mUserFirstName.setOnClickListener(mDisconnectClickedHandler);
			mUserFirstName.setVisibility(View.VISIBLE);
			mUserLastName.setText(user.getLastName());
			mUserLastName.setOnClickListener(mDisconnectClickedHandler);
			mUserLastName.setVisibility(View.VISIBLE);
			mUserLogo.setVisibility(View.VISIBLE);

		}
		if (mActivity instanceof ProcessusActivity || mActivity instanceof UsersActivity) {
			mShadowView.setVisibility(View.VISIBLE);
		} else {
			mShadowView.setVisibility(View.GONE);
		}

	}

	/**
	 * Shared by both name views: it opens the users screen built by IntentHelper and finishes the
	 * current activity, so that activity does not stay behind it.
	 */
	private View.OnClickListener mDisconnectClickedHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mActivity.startActivity(IntentHelper.getUsersIntent(mActivity, mSession));
			mActivity.finish();
		}
	};

}
