package com.seltaren.eezyandroidlib.activities;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.asyncTask.WifiTestAsyncTask;
import com.seltaren.eezyandroidlib.enumeration.EnumWifiStates;
import com.seltaren.eezyandroidlib.fragment.dialog.WifiConnectionDialog;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public abstract class EezyListActivityWifi extends EezyListActivity {

    /**
     * The handler holds the activity only weakly, so a pending wifi result does not keep a
     * finished activity alive.
     */
    private final ActivityWifiHandler mHandler = new ActivityWifiHandler(this);

    /** Wifi threading **/
    private TextView mConnectionWifiLight;
    private String mSiteURL;
    private WifiManager wifiManager;
    private WifiReceiver mWifiReceiver;
    private WifiConnectionDialog wifiConnectionDialog;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private WifiTestAsyncTask asyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The wifi footer is set up only when initFooter is true; otherwise mWifiReceiver stays
        // null and nothing is registered.
        if(this.initFooter())
            this.footerInit();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // the receiver only exists when the footer has been initialized
        if (mWifiReceiver != null)
            unregisterReceiver(mWifiReceiver);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registering on resume and unregistering on pause keeps the two calls paired; both are
        // skipped when there is no receiver.
        if (mWifiReceiver != null)
            registerReceiver(mWifiReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * initialize the wifi connector touch event to footer bar
     * initialize the wifireceiver
     * initialize the wifi connection
     */
    private void footerInit()
    {
        mConnectionWifiLight = (TextView) findViewById(R.id.connectionServerLight);
        TextView mConnectionServerText = (TextView) findViewById(R.id.connectionServerText);

        this.mSiteURL = this.getSiteURL();
        mWifiReceiver = new WifiReceiver();
        wifiConnectionDialog = new WifiConnectionDialog();

        mConnectionWifiLight.setOnClickListener(mBtnWifiClickListener);
        mConnectionServerText.setOnClickListener(mBtnWifiClickListener);
    }

    /** Wifi EventListener **/
    private View.OnClickListener mBtnWifiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            displayWifiConnectionDialog();
        }
    };

    /**
     * this method contains the dialog
     */
    protected void displayWifiConnectionDialog()
    {
        FragmentManager fm = getFragmentManager();

        // Pass String arguments to the WifiConnectionDialog
        Bundle args = new Bundle();
        // The dialog receives the site URL that is tested, under the "SiteURL" key.
        args.putString("SiteURL", mSiteURL);

        wifiConnectionDialog.setArguments(args);
        // One dialog instance is reused, so its arguments are replaced on every display.
        wifiConnectionDialog.setRetainInstance(true);
        wifiConnectionDialog.setWifiListener(mWifiListener);
        wifiConnectionDialog.show(fm, "WifiConnectionDialog");
    }

    private final ShapeColorRunnable mShapeColorRunnable = new ShapeColorRunnable();
    /**
     * this listener allow to update dynamically the shape color according to wifi status
     * @see mShapeColorRunnable
     */
    private WifiConnectionDialog.WifiConnectionListener mWifiListener = new WifiConnectionDialog.WifiConnectionListener() {
        @Override
        public void onReturnState(EnumWifiStates wifiStates) {

            // UI thread need to be used to perform this action
            mShapeColorRunnable.setWifiStates(wifiStates);
            // The listener may be called off the main thread; view colors must be changed on the
            // UI thread.
            runOnUiThread(mShapeColorRunnable);
        }
    };

    /**
     * Display the connection to the cloud (runnable)
     * @see mWifiListener
     * @see EezyListActivityWifi
     */
    private class ShapeColorRunnable implements Runnable
    {
        /**
         * One shared runnable holds the last state; a quick second call can replace the state
         * before the first run.
         */
        private EnumWifiStates wifiStates;
		
		/* Setters */
        public void setWifiStates(EnumWifiStates wifiStates)
        {
            this.wifiStates = wifiStates;
        }

        @Override
        public void run() {
            EezyListActivityWifi.this.setShapeColor(wifiStates);
        }

    }

    /**
     * Create custom Receiver to handle Status change (WIFI or MOBILE)
     * @see EezyListActivityWifi
     */
    public class WifiReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each connectivity broadcast first shows the light as deactivated, then starts a new
            // test only if wifi is on.
            if(canReceiveWifi()) {

                GradientDrawable shape = (GradientDrawable) mConnectionWifiLight.getBackground();

                boolean isWifiOn = wifiManager.isWifiEnabled();
                shape.setColor(getResources().getColor(R.color.wifi_disactivated));

                if (isWifiOn) {

                    asyncTask = new WifiTestAsyncTask(getApplicationContext(), mSiteURL);
                    asyncTask.setHandler(mHandler);
                    // run the test for 10 seconds maximum
                    startTimer();
                    asyncTask.execute();
                }
            }
        }

    }

    /**
     * stop wifi asynctask if process take more than 10 seconds and show the connection as disactivated
     */
    private void stopWifiConnectionAsynTask()
    {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // After 10 seconds a still-running test is cancelled, the timer dropped and the
                // light set to deactivated.
                if( mTimer != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING)
                {
                    asyncTask.cancel(true);
                    mTimer.cancel();
                    mTimer = null;

                    // set as disactivated wifi connection to the server
                    mShapeColorRunnable.setWifiStates(EnumWifiStates.DISACTIVATED);
                    // UI thread need to be used to perform this action
                    runOnUiThread(mShapeColorRunnable);
                }
            }
        };
    }

    /**
     * start timer to stop wifi connection
     * @see EezyListActivityWifi.stopWifiConnectionAsynTask();
     */
    private void startTimer()
    {
        // Each test starts a new Timer; the earlier timer is cancelled first.
        if (mTimer != null)
            mTimer.cancel();
        mTimer = new Timer();
        stopWifiConnectionAsynTask();
        // Avoid the never ending task to be processed
        mTimer.schedule(mTimerTask, 10000);
    }

    /**
     * Methods managing UI change according to configuration change
     */
    private void setShapeColor(EnumWifiStates wifiStates)
    {
        // A null state leaves the color unchanged. RESPONSE_204 shows connected, NOT_AVAILABLE
        // shows deactivated, and any other state shows wifi on but not connected.
        if( wifiStates != null)
        {
            GradientDrawable shape = (GradientDrawable) mConnectionWifiLight.getBackground();

            if( wifiStates.equals(EnumWifiStates.RESPONSE_204))
                shape.setColor(getApplication().getResources().getColor(R.color.wifi_activated_connected));
            else if (wifiStates.equals(EnumWifiStates.NOT_AVAILABLE))
                shape.setColor(getApplication().getResources().getColor(R.color.wifi_disactivated));
            else
                shape.setColor(getApplication().getResources().getColor(R.color.wifi_activated_not_connected));
        }
    }

    /**
     * return the Site URL on which we want to check the wifi connection
     * @return String siteURL
     */
    protected abstract String getSiteURL();

    /**
     * @return true if the activity need wifi
     */
    protected abstract boolean initFooter();

    /**
     * @return true if the activity handles wifi status changes
     */
    protected abstract boolean canReceiveWifi();

    /**
     * custom handler to get information on the status of the WiFi + the connection
     */
    private static class ActivityWifiHandler extends Handler
    {
        private final WeakReference<EezyListActivityWifi> mActivity;

        public ActivityWifiHandler(EezyListActivityWifi activity) {
            mActivity = new WeakReference<EezyListActivityWifi>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            EezyListActivityWifi theActivity = mActivity.get();
            // The activity may already be collected when the result arrives; the message is then
            // dropped.
            if (theActivity != null) {
                theActivity.setShapeColor((EnumWifiStates) msg.obj);
            }
        }
    }

}
