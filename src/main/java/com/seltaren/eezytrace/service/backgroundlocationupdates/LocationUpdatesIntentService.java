/*
 * Stores the tablet's position in TabletData while the site has localization enabled. When
 * localization is off, it saves a TabletData without a location and, on API 23 and up, sets an
 * alarm to run again half a day later. onCreate stops any provider and client left by an earlier
 * instance and builds a new GoogleApiClient. onHandleIntent connects that client when the GPS
 * provider is on. onConnected then starts continuous SmartLocation updates with this service as
 * listener, and onLocationUpdated writes each fix.
 */
package com.seltaren.eezytrace.service.backgroundlocationupdates;

import android.Manifest;
import android.app.AlarmManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.core.TabletDataDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.TabletData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import java.util.Calendar;

public class LocationUpdatesIntentService extends IntentService implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, OnLocationUpdatedListener {

    private static final Logger mLogger = Logger.getLogger(LocationUpdatesIntentService.class);
    private static final String TABLET_DATA_INTENT_SERVICE = "TabletDataUpdateIntentService";
    private static final String LOGSERVICE = "#######";

    // Kept across runs: the updates go on after the run ends, and the next run stops them first.
    private static GoogleApiClient mGoogleApiClient;
    /**
     * Assigned only in onCreate, and only when the site enables localization; onHandleIntent reads
     * it only behind that same check.
     */
    LocationManager manager;
    SmartLocation smartLocation;
    /**
     * Static like the client, so that a later onCreate can stop updates that an earlier instance
     * started.
     */
    private static LocationGooglePlayServicesProvider provider;


    public LocationUpdatesIntentService() {
        super(TABLET_DATA_INTENT_SERVICE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When localization is off, nothing is built here, and onHandleIntent takes the plain
        // TabletData-and-alarm path instead.
        if (SessionApplication.getInstance().getSite().isLocalizationEnabled()) {
            mLogger.debug("LOCATION SERVICE IS ENABLED ON EM");
            manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            // The old provider is stopped and the old client disconnected before a new client is
            // built, so two sets of continuous updates do not run side by side.
            if (provider != null) {
                provider.stop();
            }
            if (mGoogleApiClient != null) {
                mGoogleApiClient.disconnect();
            }
            buildGoogleApiClient();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle arg0) {
        // Reached asynchronously once the connect() call in onHandleIntent succeeds. Without fine
        // location permission it returns and no updates start.
        if (isLocationPermissionEnabled()) {
            provider = new LocationGooglePlayServicesProvider();
            provider.setCheckLocationSettings(true);
            smartLocation = new SmartLocation.Builder(getApplicationContext()).build();
            // Continuous mode keeps sending fixes to onLocationUpdated after onHandleIntent
            // returns, until a later onCreate stops the provider.
            smartLocation.location(provider)
                    .continuous()
                    .start(this);
        }
    }


    /**
     * Application's permission to use the GPS.
     */
    public boolean isLocationPermissionEnabled() {
        return ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mLogger.debug("*****************************************************************************");


        if (SessionApplication.getInstance().getSite().isLocalizationEnabled()) {
            // If GPS is off, this is only logged: no updates start and no alarm is set on this
            // path.
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (mGoogleApiClient != null) {
                    // connect() returns at once. The outcome arrives later through onConnected, or
                    // through onConnectionFailed, which does nothing.
                    mGoogleApiClient.connect();
                }
            } else {
                mLogger.error(" ************* GPS PROVIDER NOT ENABLED *************** ", new PlatformException(1,"GPS PROVIDER NOT ENABLED"));
            }

        } else {
            try {
                TabletData tabletData = new TabletData();
                // If this save throws, control jumps to the catch and the alarm below is not set
                // for this run.
                TabletDataDAO.getInstance().createOrUpdate(tabletData);

                // setExactAndAllowWhileIdle was added in API 23 (M), so older devices get no
                // follow-up run from here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    updateTimeAlarm();
                }
            } catch (DatabaseException e) {
                mLogger.error("Error while saving timeZone on Tablet Data", e);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    public void updateTimeAlarm() {

        EezyTraceApplication app = (EezyTraceApplication) getApplication();

        // INTERVAL_HALF_DAY is 12 hours, so a run at 08:00 sets the alarm for 20:00. RTC_WAKEUP
        // counts in wall-clock time and wakes the device, and the application supplies the pending
        // intent that is fired.
        Calendar timeNow = Calendar.getInstance();
        //Set the alarm to start 12 hours from now
        timeNow.setTimeInMillis(timeNow.getTimeInMillis() + AlarmManager.INTERVAL_HALF_DAY);
        mLogger.info("************ LocationUpdatesIntentService update Time Alarm new " + "Date" + timeNow.getTime().toString() + " ****************");
        mLogger.debug("*****************************************************************************");

        AlarmManager gcmActiveAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        gcmActiveAlarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP, timeNow.getTimeInMillis(),
                app.getLocationUpdatesIntent());
    }

    protected synchronized void buildGoogleApiClient() {

        // Registers this service for both connection callbacks; onConnected is what starts the
        // location updates.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addOnConnectionFailedListener(this).addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onLocationUpdated(Location location) {
        try {

            // Each fix is saved as a new TabletData built from the Location. A database error
            // loses only that one fix.
            TabletData tabletData = new TabletData(location);
            TabletDataDAO.getInstance().createOrUpdate(tabletData);

        } catch (DatabaseException e) {
            mLogger.error("Error while saving location updated on Tablet Data", e);
        }
    }

}
