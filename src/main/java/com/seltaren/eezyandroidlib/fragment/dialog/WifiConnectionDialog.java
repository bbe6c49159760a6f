/*
 * A popup that tests a site URL and shows the result. onCreateView builds a non-cancellable window
 * showing a spinner. onActivityCreated then reads "SiteURL" from the arguments, starts a
 * WifiTestAsyncTask that reports through WifiConnectionHandler, and arms a 10-second timer. Each
 * EnumWifiStates message redraws the layout and is forwarded to the WifiConnectionListener. If the
 * task is still running when the timer fires, it is cancelled and the failure layout for
 * RESPONSE_404 is shown. The timer thread and the UI thread share mTimer and asyncTask.
 */
package com.seltaren.eezyandroidlib.fragment.dialog;

import android.app.DialogFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.asyncTask.WifiTestAsyncTask;
import com.seltaren.eezyandroidlib.enumeration.EnumWifiStates;
import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.log.Logger;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class WifiConnectionDialog extends DialogFragment {

    /**
     * Public and static, so the logger is shared by all instances.
     */
    public static final Logger mLogger = Logger.getLogger(WifiConnectionDialog.class);

    // Récupération des view
    private View mRootView;
    private ImageView wifiTestImage;
    private TextView wifiTestMessage;
    private ProgressBar wifiProgressBar;
    private WifiTestAsyncTask asyncTask;
    private String mSiteURL;

    //Objects to cancel the wifi test after a delay
    private TimerTask mTimerTask;
    private Timer mTimer;

    private WifiConnectionListener mWifiListener;


    public WifiConnectionDialog() {
    }

    private View.OnClickListener mCloseWifiDialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getDialog().dismiss();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // L'utilisateur ne peut pas fermer la popup en cliquant à côté
        getDialog().setCanceledOnTouchOutside(false);

        // If inflating or finding the views throws, the error is logged and mRootView is returned,
        // possibly null.
        try {
            mRootView = inflater.inflate(R.layout.dialog_connection_wifi, container, false);

            wifiTestImage = (ImageView) mRootView.findViewById(R.id.wifiTestImage);
            wifiTestMessage = (TextView) mRootView.findViewById(R.id.wifiTestMessage);
            wifiProgressBar = (ProgressBar) mRootView.findViewById(R.id.wifiProgressBar);

            // A null state draws the "test ongoing" layout with the spinner.
            displayDialogLayout(null);
        }catch(Exception e){
            mLogger.error(getActivity(),getString(R.string.error_global),new PlatformException(CodeException.STANDARD_EXCEPTION,getString(R.string.error_global),e));
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getArgumentsFromActivity();

        // The handler is attached and the timer started before execute, so neither a result nor
        // the timeout can happen before it is wired.
        asyncTask = new WifiTestAsyncTask(getActivity(),mSiteURL);
        asyncTask.setHandler(new WifiConnectionHandler(this));
        startTimer();
        asyncTask.execute();
    }

    /**
     * Static and holding only a weak reference, so a pending message does not keep a closed dialog
     * alive. It is created in onActivityCreated, which binds it to that thread's looper.
     */
    private static class WifiConnectionHandler extends  Handler {

        private final WeakReference<WifiConnectionDialog> mDialog;

        public WifiConnectionHandler(WifiConnectionDialog dialog) {
            mDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            WifiConnectionDialog dialog = mDialog.get();
            if (dialog != null) {
                // msg.obj must be an EnumWifiStates or the cast throws; a null object is ignored.
                EnumWifiStates state=(EnumWifiStates) msg.obj;
                if(state!=null){
                    // The view is redrawn only while the dialog is attached, but the listener is
                    // notified either way.
                    if(dialog.isAdded()){
                        dialog.displayDialogLayout(state);
                    }
                    if(dialog.getWifiListener()!=null){
                        dialog.getWifiListener().onReturnState(state);
                    }
                }
            }
        }
    }

    // Builds the task that cancels the wifi test and shows a failure if the test is still running when the timer fires
    private void stopWifiConnectionAsynTask() {
        // Runs on the Timer's own thread, which is why the view update is sent through
        // runOnUiThread.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                //si rien n'a répondu en 10 secondes
                if (mTimer != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                    asyncTask.cancel(true);
                    // Cancelling and clearing mTimer makes the null check above stop any second
                    // timeout.
                    mTimer.cancel();
                    mTimer = null;
                    if(isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A timeout is drawn like a RESPONSE_404 result. The listener is
                                // not called on this path.
                                displayDialogLayout(EnumWifiStates.RESPONSE_404);
                            }
                        });
                    }
                }
            }
        };
    }

    //On utilise un timer pour faire une action après un laps de temps précis (10 secondes)
    private void startTimer(){
        // A new Timer is made on each call; the task is built next, then scheduled once after
        // 10000 ms.
        mTimer = new Timer();
        stopWifiConnectionAsynTask();
        mTimer.schedule(mTimerTask, 10000L);
    }


    /**
     * Function to get all arguments sent for the fragment
     */
    private void getArgumentsFromActivity() {
        Bundle b = getArguments();

        // With no arguments or no "SiteURL" key, mSiteURL stays null and is passed to the task as
        // is.
        if(b!=null){
            mSiteURL = b.getString("SiteURL");
        }
    }

    /**
     * Must run on the UI thread after onCreateView. With a state, the spinner is hidden and the
     * image is shown: RESPONSE_204 gets the OK logo in green, and any other state gets the failure
     * logo in red, with the state's label as the message.
     */
    public void displayDialogLayout(EnumWifiStates state) {
        if(state!=null) {
            wifiProgressBar.setVisibility(View.INVISIBLE);
            wifiTestImage.setVisibility(View.VISIBLE);
            if(state.equals(EnumWifiStates.RESPONSE_204)){
                wifiTestImage.setImageResource(R.drawable.connexion_ok_logo);
                wifiTestMessage.setTextColor(getResources().getColor(R.color.eezyGreen));

            }else{
                wifiTestImage.setImageResource(R.drawable.connexion_nok_logo);
                wifiTestMessage.setTextColor(getResources().getColor(R.color.eezyRed));
            }
            wifiTestMessage.setText(state.getLabel());

        }else{
            wifiProgressBar.setVisibility(View.VISIBLE);
            wifiTestImage.setVisibility(View.INVISIBLE);
            wifiTestMessage.setTextColor(getResources().getColor(R.color.eezyGrayDark));
            wifiTestMessage.setText(getString(R.string.wifi_test_ongoing));
        }
    }

    /**
     * Listener for wifi test response
     */
    public interface WifiConnectionListener{
        void onReturnState(EnumWifiStates state);
    }

    public WifiConnectionListener getWifiListener() {
        return mWifiListener;
    }

    /**
     * May stay null; the handler checks for null before calling it.
     */
    public void setWifiListener(WifiConnectionListener wifiListener) {
        mWifiListener = wifiListener;
    }
}
