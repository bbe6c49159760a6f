/*
 * Runs the connect screen: it swaps a user fragment and a section fragment in one container,
 * drives the connection footer bar, and opens the sync, connection-test, tablet-information,
 * assistant and install dialogs. The injected presenter decides what to show and calls back
 * through the IConnectView methods here, while clicks and gestures on this screen are passed to
 * the presenter or open dialogs directly. Fragments are found by the tags "fragmentUser" and
 * "fragmentSection", so an existing one is shown or hidden instead of being added again. The
 * update button follows a flag in the APK_VERSION_PREFS preferences, which the install path clears
 * once the installer starts.
 */
package com.seltaren.eezytrace.app.activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.activities.widget.EezyConnectionFooterBarView;
import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezyandroidlib.fragment.dialog.InformativeCustomizableDialog;
import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.utils.EezyTraceActivity;
import com.seltaren.eezytrace.app.dialog.InformationTabletDialog;
import com.seltaren.eezytrace.app.fragment.connect.SectionFragment;
import com.seltaren.eezytrace.app.fragment.connect.UserFragment;
import com.seltaren.eezytrace.app.fragment.dialog.AssistantConsoleDialog;
import com.seltaren.eezytrace.app.fragment.dialog.SyncOrUpdateDialog;
import com.seltaren.eezytrace.app.fragment.dialog.WifiConnectionDialog;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.common.enums.EnumInformationTablet;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.ConfigHelper;
import com.seltaren.eezytrace.helper.NetworkHelper;
import com.seltaren.eezytrace.mvp.contract.IConnectContract;
import com.seltaren.eezytrace.mvp.contract.INetworkContract;
import com.seltaren.eezytrace.mvp.contract.ISectionContract;
import com.seltaren.eezytrace.mvp.contract.IUserContract;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.AlertEventViewBean;
import com.seltaren.eezytrace.receiver.SynchronizerReceiver;

import dagger.Lazy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Also implements the synchronize-done listener, so the sync-or-update dialog can report back here
 * and refresh the footer counters.
 */
public class ConnectActivity extends EezyTraceActivity
        implements IConnectContract.IConnectView, SynchronizerReceiver.OnSynchronizeDoneListener {

	@Inject
	IConnectContract.IConnectPresenter mConnectPresenter;
	/**
	 * Lazy, so the user fragment is only built on the first get(), which happens only when no
	 * fragment with the "fragmentUser" tag exists yet.
	 */
	@Inject
	Lazy<IUserContract.IUserView> mUserFragment;
	@Inject
	Lazy<ISectionContract.ISectionView> mSectionFragment;
	/**
	 * Held as the network view interface, but displayServerConnectionDialog casts it to
	 * WifiConnectionDialog, so the bound implementation must be that class.
	 */
	@Inject
	INetworkContract.INetworkView mWifiConnectionDialog;

	private AssistantConsoleDialog mAssistantConsoleDialog;
	private EezyConnectionFooterBarView mConnectionFooterBarView;
	/**
	 * Built in initUI, so refreshLastSyncDate must not run before initUI.
	 */
	private SimpleDateFormat mSimpleDateFormat;
	/**
	 * One runnable is reused for every connection-state update, and its state field is overwritten
	 * before each post.
	 */
	private final ShapeColorRunnable mShapeColorRunnable = new ShapeColorRunnable();

	/**
	 * Method to init the UI when no Data is available
	 */
	@Override
	protected void actionOnError() {

	}

	@Override
	protected Integer getHeaderBarResourceId() {
		return null;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_connect;
	}

	@Override
	protected IBasePresenter getPresenter() {
		return mConnectPresenter;
	}

	/**
	 * @return true if the class is a MVP and implement the
	 * setupActivityComponent()
	 */
	@Override
	protected boolean isMVPImplemented() {
		return true;
	}

	/**
	 * @return true if the class need a DI and implement the
	 * setupActivityComponent()
	 */
	@Override
	protected boolean isInjectionImplemented() {
		return true;
	}

	@Override
	protected boolean showFooterBar() {
		return false;
	}

	@Override
	protected void initHeaderBar() {
	}

	@Override
	protected void initFooterBar() throws PlatformException {

	}

	/**
	 * Initializes basic UI components
	 */
	@Override
	protected void initUI() {
		// The date pattern comes from a string resource and is applied with the device locale.
		mSimpleDateFormat =
				new SimpleDateFormat(getString(R.string.sync_date_format), Locale.getDefault());
		mConnectionFooterBarView = findViewById(R.id.connectionFooterBarView);
		// The arguments are, in order: the click listener that opens the sync dialog, the click
		// listener for the connection test, and the five-tap touch listener that opens the dialog
		// in update mode.
		mConnectionFooterBarView.init(R.color.eezyGreenDark, getString(R.string.connection_wifi),
				mOpenSynchroDialogListener, mOpenTestConnectionDialogListener,
				mMultiTapsOpenUpdateAndSynchroDialogListener);
		((ImageView) findViewById(R.id.informationTablet)).setOnClickListener(
				mOpenInformationTabletDialogListener);
		((RelativeLayout) findViewById(R.id.headerBar)).setOnTouchListener(
				mOpenAssistantDialogListener);

		// The disconnect toast is shown only when the launching intent carries
		// SHOW_DISCONNECT_MESSAGE as true, because the default is false.
		if (getIntent().getBooleanExtra("SHOW_DISCONNECT_MESSAGE", false)) {
			Toast.makeText(this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
		}

		// Hides the navigation bar, and the sticky immersive flag brings it back only for a moment
		// when the user swipes from the edge.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Read launch parameters from the intent
		if (isMVPImplemented()) {
			// A missing intent or missing extras leave both parameters false.
			Intent intent = getIntent();
			boolean displayUserFragment = false;
			boolean startServicesOnLaunchApp = false;
			if (intent != null) {
				displayUserFragment = intent.getBooleanExtra("displayUserFragment", false);
				startServicesOnLaunchApp =
						intent.getBooleanExtra("startServicesOnLaunchApp", false);

			}
			// The presenter gets its launch parameters before the base onResume runs.
			mConnectPresenter.initWithParams(displayUserFragment, startServicesOnLaunchApp);
		}
		super.onResume();
		// Applies the wake-screen window flags after the base resume.
		reloadOnResume();
	}

	@Override
	public void initUserFragment(boolean hideSectionFragment) {
		// Looking up by tag means a user fragment added earlier is shown again, not added a second
		// time.
		Fragment userFragment =
				getSupportFragmentManager().findFragmentByTag("fragmentUser");
		// No transaction is committed while the activity is finishing.
		if (userFragment != null && !isFinishing()) {
			getSupportFragmentManager().beginTransaction().show(userFragment).commit();
		} else if (!isFinishing()) {
			// Added with a back-stack entry, but the back key is caught in onKeyDown and moves the
			// task to the background, so it does not pop this entry.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frame_main_container, (Fragment) mUserFragment.get(),
							"fragmentUser").addToBackStack(null).commit();
		}

		// Passing false here, while onSynchronizeDone passes true, keeps this refresh apart from
		// the one that follows a finished sync.
		mConnectPresenter.refreshCountRecordToSync(false);
		mConnectPresenter.refreshLastSynchroDate();
		refreshUpdateButton();

		// The section fragment is hidden only when the caller asks for it and a fragment with that
		// tag exists.
		if (hideSectionFragment && !isFinishing()
				&& getSupportFragmentManager().findFragmentByTag(
				"fragmentSection") != null) {
			getSupportFragmentManager().beginTransaction().hide(
					getSupportFragmentManager().findFragmentByTag(
							"fragmentSection")).commit();
		}
	}

	@Override
	public void initSectionFragment() {
		Fragment sectionFragment =
				getSupportFragmentManager().findFragmentByTag("fragmentSection");
		// Same show-or-add logic as initUserFragment, but without the isFinishing check.
		if (sectionFragment != null) { // Fragment already exists, show only
			getSupportFragmentManager().beginTransaction().show(sectionFragment).commit();
		} else { // New Fragment should be created
			getSupportFragmentManager().beginTransaction().add(R.id.frame_main_container,
					(Fragment) mSectionFragment.get(), "fragmentSection")
					.addToBackStack(null).commit();
		}
		mConnectPresenter.refreshCountRecordToSync(false);
		mConnectPresenter.refreshLastSynchroDate();
		refreshUpdateButton();
	}

	@Override
	public void redirectionToSectionFragment() {
		// Hides the user fragment first, so only the section fragment is left visible in the
		// shared container.
		getSupportFragmentManager().beginTransaction().hide(
				getSupportFragmentManager().findFragmentByTag("fragmentUser"))
				.commit();
		initSectionFragment();
	}

	@Override
	public void displayAssistantDialog() {
		// A new dialog is built on each call, and the field keeps the latest one so that
		// displayAssistantActivity can dismiss it.
		mAssistantConsoleDialog = new AssistantConsoleDialog();
		mAssistantConsoleDialog.setCancelable(false);
		// The typed password goes to the presenter, which reports the result through
		// displayAssistantActivity.
		mAssistantConsoleDialog.setPasswordDialogListener(
				new AssistantConsoleDialog.PasswordDialogListener() {
					@Override
					public void onPasswordValidated(String password) {
						mConnectPresenter.checkPasswordAssistantDialog(password);
					}
				});
		mAssistantConsoleDialog.show(getSupportFragmentManager(),
				"AssistantConsoleDialog");
	}

	@Override
	public void displayAssistantActivity(boolean authorizedAccess) {
		// On success the dialog is closed and the assistance screen opens. On failure only a toast
		// appears, and the dialog stays open because it cannot be cancelled.
		if (authorizedAccess) {
			if (mAssistantConsoleDialog != null) {
				mAssistantConsoleDialog.dismiss();
			}
			startActivity(IntentHelper.getAssistanceIntent(getApplicationContext()));
			// Zero enter and exit animations turn off the transition to the assistance screen.
			overridePendingTransition(0, 0);
		} else {
			Toast.makeText(this, getString(R.string.assistance_dialog_password_incorrect),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void refreshUpdateButton() {
		boolean isAPKDownloaded = false;
		SharedPreferences apkVersionPreferences = getSharedPreferences(
				"APK_VERSION_PREFS", Context.MODE_PRIVATE);
		// Example: with APK_VERSION_PREFS_DOWNLOADED set to true, the button becomes visible and
		// starts pulsing. After the install path removes that key, the next call hides it.
		if (apkVersionPreferences != null && apkVersionPreferences.getBoolean(
				"APK_VERSION_PREFS_DOWNLOADED", false)) {
			isAPKDownloaded = true;
		}

		if (isAPKDownloaded) {
			findViewById(R.id.install_new_version).setVisibility(View.VISIBLE);
			findViewById(R.id.install_new_version).setOnClickListener(
					installNewVersionButtonClickListener);
			animateButton();
		} else {
			findViewById(R.id.install_new_version).setVisibility(View.GONE);
		}
	}

	/**
	 * Animate the update button 
	 */
	public void animateButton() {
		// Change the color of the button to notify the users (animation)
		View updateButton = findViewById(R.id.install_new_version);

		// Animates the view's backgroundColor property between two colour resources.
		ObjectAnimator colorAnim = ObjectAnimator.ofInt(updateButton, "backgroundColor",
				new int[]{ContextCompat.getColor(this, R.color.new_eezygreen),
						ContextCompat.getColor(this, R.color.new_eezygreen_dark_dark)});
		colorAnim.setDuration(2000);
		// ArgbEvaluator blends each colour channel separately; without it the animator would step
		// through raw integer values and give unrelated colours.
		colorAnim.setEvaluator(new ArgbEvaluator());
		// Each pass lasts 2000 ms, and reverse mode with infinite repeats gives green to dark over
		// 2 s, then back over 2 s, for as long as the view exists.
		colorAnim.setRepeatMode(ValueAnimator.REVERSE);
		colorAnim.setRepeatCount(ValueAnimator.INFINITE);
		colorAnim.start();
	}

	@Override
	public void testConnectionIsStarted() {
		// The light is set to NOT_AVAILABLE when a test starts and stays so until
		// refreshTestConnectionState reports a result.
		mConnectionFooterBarView.changeColorConnectionWifiLightBackground(
				EnumConnectionState.NOT_AVAILABLE);
	}

	@Override
	public void refreshLastSyncDate(Date lastSyncDate) {
		// Shows "-" when no sync date is known.
		String dateSynchro = "-";

		if (lastSyncDate != null) {
			dateSynchro = mSimpleDateFormat.format(lastSyncDate);
		}
		mConnectionFooterBarView.setLastSyncDate(dateSynchro);
	}

	@Override
	public void refreshRecordToSync(String countRecordToSync, boolean showMessage) {
		mConnectionFooterBarView.setRecordsToSyncNumber(countRecordToSync);
		if (showMessage) {
			// The toast appears only when showMessage is true; the counter text is updated in both
			// cases.
			Toast.makeText(this, "Number of records updated", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void displayDialogInformationTablet(
			HashMap<EnumInformationTablet, String> arrayInformation) {
		// An informative dialog with only a neutral close button.
		InformativeCustomizableDialog dialog =
				new InformativeCustomizableDialog(true, R.color.eezyBlue, R.drawable.icon_info,
						new EnumDialogFooterBar[]{EnumDialogFooterBar.NEUTRAL_BUTTON});
		dialog.setTitle(getString(R.string.alert_info));
		dialog.setNeutralButtonText(getString(R.string.dialog_button_close));
		// This default text is kept when the map is null or empty.
		StringBuilder informationMessage =
				new StringBuilder(getString(R.string.tablet_details_no_information));
		if (arrayInformation != null && !arrayInformation.isEmpty()) {
			try {
				// The builder is reset so the "no information" text is dropped. If the version
				// lookup throws, the lines already appended remain as the body.
				informationMessage = new StringBuilder();
				informationMessage.append(getString(R.string.tablet_details_client,
						arrayInformation.get(EnumInformationTablet.CLIENT_CODE),
						arrayInformation.get(EnumInformationTablet.CLIENT_NAME)));
				// Lines are joined with "<br>" markers, not newline characters.
				informationMessage.append("<br>");
				informationMessage.append(getString(R.string.tablet_details_site,
						arrayInformation.get(EnumInformationTablet.SITE_CODE),
						arrayInformation.get(EnumInformationTablet.SITE_NAME)));
				informationMessage.append("<br>");
				informationMessage.append(getString(R.string.tablet_details_tablet,
						arrayInformation.get(EnumInformationTablet.TABLET_SERIAL_NUMBER)));
				informationMessage.append("<br>");
				informationMessage.append(getString(R.string.tablet_details_env,
						arrayInformation.get(EnumInformationTablet.ENVIRONMENT)));
				informationMessage.append("<br>");
				informationMessage.append(getString(R.string.tablet_details_wait_to_synchronize,
						arrayInformation.get(EnumInformationTablet.NUMBER_TO_SYNC)));
				informationMessage.append("<br>");
				// Reads versionName from this application's own package info.
				informationMessage.append(getString(R.string.tablet_details_version,
						getPackageManager().getPackageInfo(getApplication().getPackageName(),
								PackageManager.GET_CONFIGURATIONS
										| PackageManager.GET_META_DATA).versionName));
				informationMessage.append("<br>");
				informationMessage.append(getString(R.string.tablet_details_connection_type,
						NetworkHelper.getConnectionType(this)));
			} catch (PackageManager.NameNotFoundException e) {
				// Version unavailable, show the information collected so far
			}
		}
		dialog.setTextBody(informationMessage.toString());
		dialog.show(getSupportFragmentManager(), "InformationTabletDialog");
	}

	@Override
	public void refreshTestConnectionState(EnumConnectionState connectionState) {
		// runOnUiThread runs the update at once when called on the UI thread and posts it
		// otherwise. Because the runnable is shared, two calls made before it runs both apply the
		// last state.
		mShapeColorRunnable.setConnectionState(connectionState);
		runOnUiThread(mShapeColorRunnable);
	}

	/**
	 * Carries a connection state to the footer bar's light so the change happens on the UI thread.
	 */
	private class ShapeColorRunnable implements Runnable {

		private EnumConnectionState connectionState;

		/**
		 * On update le backgroud du cercle de couleur
		 */
		@Override
		public void run() {
			mConnectionFooterBarView.changeColorConnectionWifiLightBackground(connectionState);
		}

		public void setConnectionState(EnumConnectionState connectionState) {
			this.connectionState = connectionState;
		}
	}

	@Override
	public void noTabletActive() {
		// Shown to tell the user that the tablet is not active; a new dialog is built each time.
		InformationTabletDialog tabletInactiveDialog = new InformationTabletDialog();
		tabletInactiveDialog.setTextInfo(getString(R.string.tablet_inactive_message));
		tabletInactiveDialog.show(getSupportFragmentManager(),
				"TabletInactiveDialog");
	}

	private void displaySyncOrUpdateDialog(boolean openFromUpdateButton) {
		// Show the SYncOrUpdate dialog
		SyncOrUpdateDialog syncOrUpdateDialog = new SyncOrUpdateDialog();
		syncOrUpdateDialog.setTitle(getString(R.string.assistance_dialog_title));
		syncOrUpdateDialog.setWhiteBackground(true);
		syncOrUpdateDialog.setHeaderTextColor(R.color.eezyBlue);
		syncOrUpdateDialog.setOnSynchronizeDoneListener(this);
		syncOrUpdateDialog.setUpdateParams(openFromUpdateButton);
		syncOrUpdateDialog.setNeutralButtonText(getString(R.string.dialog_button_close));
		syncOrUpdateDialog.show(getSupportFragmentManager(),
				"SyncOrUpdateFragment");
	}

	private void displayServerConnectionDialog() {
		// The injected dialog instance is reused: the isVisible check stops a second show while it
		// is open, and the site URL from the config is passed in its arguments.
		if (mWifiConnectionDialog != null) {
			WifiConnectionDialog wifiConnectionDialog = (WifiConnectionDialog) mWifiConnectionDialog;
			if (!wifiConnectionDialog.isVisible()) {
				Bundle args = new Bundle();
				args.putString("SiteURL",
						ConfigHelper.getInstance().getConfigValue("SiteURL"));
				wifiConnectionDialog.setWhiteBackground(true);
				wifiConnectionDialog.setHeaderTextColor(R.color.eezyBlue);
				wifiConnectionDialog.setTitle(getString(R.string.wifi_test_connection));
				wifiConnectionDialog.setNeutralButtonText(getString(R.string.dialog_button_close));
				wifiConnectionDialog.setArguments(args);
				// A retained instance survives configuration changes instead of being rebuilt.
				wifiConnectionDialog.setRetainInstance(true);
				wifiConnectionDialog.show(getSupportFragmentManager(),
						"WifiConnectionFragment");
			}
		}
	}

	/**
	 * Refresh notification (User or Section fragment on top)
	 *
	 * @param alertEventInformation Notification to add
	 */
	@Override
	public void refreshNotification(AlertEventViewBean alertEventInformation) {
		// The notification refresh goes to the section fragment if it is visible, otherwise to the
		// user fragment if that is visible, and to neither when both are hidden.
		SectionFragment sectionFragment = (SectionFragment) getSupportFragmentManager()
				.findFragmentByTag("fragmentSection");
		if (sectionFragment != null && sectionFragment.isVisible()) {
			sectionFragment.refreshNotification();
		} else {
			UserFragment userFragment = (UserFragment) getSupportFragmentManager()
					.findFragmentByTag("fragmentUser");
			if (userFragment != null && userFragment.isVisible()) {
				userFragment.refreshNotification();
			}
		}
	}

	@Override
	public void onSynchronizeDone() {
		// true here, unlike the false passed from the fragment setup methods.
		mConnectPresenter.refreshCountRecordToSync(true);
		mConnectPresenter.refreshLastSynchroDate();
		refreshUpdateButton();
	}

	@Override
	public void onCloseSyncOrUpdateDialog() {
		// After the dialog closes, the visible fragment reloads its data, with the same priority
		// as refreshNotification: section first, then user.
		SectionFragment sectionFragment = (SectionFragment) getSupportFragmentManager()
				.findFragmentByTag("fragmentSection");
		if (sectionFragment != null && sectionFragment.isVisible()) {
			sectionFragment.reloadData();
		} else {
			UserFragment userFragment = (UserFragment) getSupportFragmentManager()
					.findFragmentByTag("fragmentUser");
			if (userFragment != null && userFragment.isVisible()) {
				userFragment.reloadData();
			}
		}
		refreshUpdateButton();
	}

	@Override
	public void onCloseDialogToDisplayBatteryPopup() {
		Intent intent = new Intent();
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

		String packageName = getPackageName();
		// If the app is not yet exempt, the intent asks the system to exempt this package, named
		// with a "package:" URI. If it is already exempt, it opens the general
		// battery-optimisation settings list.
		if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
			intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
			intent.setData(Uri.parse("package:" + packageName));
		} else {
			intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
		}
		startActivity(intent);
	}

	/**
	 * Counts finger releases on the view it is attached to; every fifth release opens the
	 * sync-or-update dialog in update mode.
	 */
	private View.OnTouchListener mMultiTapsOpenUpdateAndSynchroDialogListener =
			new View.OnTouchListener() {

				Handler handler = new Handler();

				int numberOfTaps = 0;
				long lastTapTimeMs = 0;
				long touchDownMs = 0;
				int NUMBER_OF_TAPS = 5;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true for every event, ACTION_DOWN included, keeps the rest of the
					// gesture coming to this listener, so ACTION_UP arrives.
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							touchDownMs = System.currentTimeMillis();
							break;
						case MotionEvent.ACTION_UP:
							handler.removeCallbacksAndMessages(null);

							// Example: releases 1 to 4 only raise the count. The fifth opens the
							// dialog and resets the count to 0, so the tenth opens it again.
							numberOfTaps++;
							lastTapTimeMs = System.currentTimeMillis();

							if (numberOfTaps == NUMBER_OF_TAPS) {
								displaySyncOrUpdateDialog(true);
								numberOfTaps = 0;
							}
							break;
					}
					return true;
				}
			};

	/**
	 * Shows a toast, then opens the sync-or-update dialog in sync mode (update flag false).
	 */
	private View.OnClickListener mOpenSynchroDialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Toast.makeText(ConnectActivity.this, "Start update of records number",
					Toast.LENGTH_LONG).show();
			displaySyncOrUpdateDialog(false);
		}
	};

	private View.OnClickListener mOpenTestConnectionDialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			displayServerConnectionDialog();
		}
	};

	/**
	 * Passes the tablet code from the session application to the presenter, which decides what to
	 * show.
	 */
	private View.OnClickListener mOpenInformationTabletDialogListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mConnectPresenter.informationTabletButtonClicked(
							SessionApplication.getInstance().getTabletCode(getApplicationContext()));
				}
			};

	/**
	 * Same five-release count as the footer gesture, but on the header bar, and it asks the
	 * presenter to start the assistant flow.
	 */
	private View.OnTouchListener mOpenAssistantDialogListener = new View.OnTouchListener() {
		Handler handler = new Handler();

		int numberOfTaps = 0;
		long lastTapTimeMs = 0;
		long touchDownMs = 0;
		int NUMBER_OF_TAPS = 5;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownMs = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_UP:
					handler.removeCallbacksAndMessages(null);

					numberOfTaps++;
					lastTapTimeMs = System.currentTimeMillis();

					if (numberOfTaps == NUMBER_OF_TAPS) {
						mConnectPresenter.bannerAssistantClicked();
						numberOfTaps = 0;
					}

					break;
			}
			return true;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// if we have enter a back command... move app to back
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back moves the whole task to the background instead of finishing this activity, and
			// the result of moveTaskToBack is returned as the handled flag.
			return moveTaskToBack(true);
		} 
		else
		{
			// Every other key goes to the base class's three-argument onKeyDown.
			return super.onKeyDown(keyCode,event,false);
		}
	}

	/**
	 * Wakes the screen up when the activity is launched with the wake flag
	 */
	private void reloadOnResume() {
		Intent intent = getIntent();
		if (intent != null) {
			// Acts only when the launching intent has WAKE_EEZYTRACE set to true.
			boolean wakeEezytrace = intent.getBooleanExtra("WAKE_EEZYTRACE", false);
			if (wakeEezytrace) {
				// Together, these flags dismiss the keyguard, show the window over the lock screen
				// and turn the screen on.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

				WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
				// A screenBrightness of 1 is the top of the 0 to 1 range, so the window forces
				// full brightness.
				layoutParams.screenBrightness = 1;
				getWindow().setAttributes(layoutParams);
			}
		}
	}

	/**
	 * Asks for confirmation, then starts the system installer on the APK file whose path is stored
	 * in APK_VERSION_PREFS.
	 */
	private View.OnClickListener installNewVersionButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			FragmentManager fm = getSupportFragmentManager();
			// Not cancellable, so the user has to pick install or cancel.
			final InformativeCustomizableDialog dialog =
					new InformativeCustomizableDialog(false, R.color.eezyWhite,
							R.drawable.icon_update, new EnumDialogFooterBar[]{
							EnumDialogFooterBar.NEGATIVE_BUTTON,
							EnumDialogFooterBar.POSITIVE_BUTTON});

			dialog.setTitle(getString(R.string.new_apk_available_to_install_dialog_title));
			dialog.setPositiveButtonText(
					getString(R.string.new_apk_available_to_install));
			dialog.setNegativeButtonText(getString(R.string.dialog_button_cancel));
			dialog.setTextBody(getString(R.string.install_new_apk_message));
			dialog.setListener(new EezyDialog.EezyDialogListener() {
				@Override
				public void onPositiveButtonClicked() {
					// Install new APK
					SharedPreferences prefs = ConnectActivity.this.getSharedPreferences(
							"APK_VERSION_PREFS", Context.MODE_PRIVATE);
					// The stored path defaults to an empty string when none is saved.
					String storedPath = prefs.getString(
							"APK_VERSION_PREFS_DOWNLOADED_PATH", "");
					try {
						File update = new File(storedPath);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							Intent mIntent = new Intent(Intent.ACTION_VIEW);
							mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							Uri apkUri = FileProvider.getUriForFile(ConnectActivity.this,
									"com.seltaren.eezytrace.fileprovider", update);
							mIntent.setData(apkUri);
							mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(mIntent);
						} else {
							// Before N, a plain file URI with the package-archive MIME type is
							// started in a new task.
							Uri uri = Uri.fromFile(update);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(uri, "application/vnd.android.package-archive");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}

						// Do some clean after install start
						SharedPreferences.Editor editor = prefs.edit();
						editor.remove("APK_VERSION_PREFS_CODE");
						editor.remove("APK_VERSION_PREFS_DOWNLOADED");
						editor.remove("APK_VERSION_PREFS_DOWNLOADED_PATH");
						editor.apply();
						editor.commit();
					} catch (Exception e) {
						// Any failure is logged with code 1 and the preferences are left as they
						// were, so the button stays visible and the install can be tried again.
						mLogger.error(ConnectActivity.this, "Error installing downloaded file ",
								new PlatformException(1,
										"Error installing downloaded file ", e));
					}

					// The dialog is dismissed whether the install started or failed.
					dialog.dismiss();
				}

				@Override
				public void onNegativeButtonClicked() {
					dialog.dismiss();
				}

				@Override
				public void onNeutralButtonClicked() {
				}
			});

			dialog.setCancelable(false);
			dialog.show(fm, "InformativeDialog");
		}
	};
}
