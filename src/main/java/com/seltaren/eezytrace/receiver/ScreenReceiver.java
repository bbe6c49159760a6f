/*
 * Ties the session to screen power events: turning the screen off logs the user out and marks the
 * app as not awake, and turning it on while not awake opens the connect screen flagged to show a
 * disconnect message.
 */
package com.seltaren.eezytrace.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.service.alerts.ServiceNotification;

/**
 * Screen events receiver.
 */

public class ScreenReceiver extends BroadcastReceiver {



    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null action, or any action other than screen on or off, is ignored.
        if (action != null) {
             boolean screenOff = (Intent.ACTION_SCREEN_OFF.equals(action));
             boolean screenOn  = (Intent.ACTION_SCREEN_ON.equals(action));
            SessionApplication app = SessionApplication.getInstance();
            if(screenOn){
                if(!app.isWake()) {
                  Intent intentToPopin = IntentHelper.getConnectIntent(context,false,true,false);
                  intentToPopin.putExtra("SHOW_DISCONNECT_MESSAGE",true);
                  context.startActivity(intentToPopin);
                }
            }else  if(screenOff){
                // Logging out and clearing the wake flag here is what makes the next screen-on
                // find isWake false and open the connect screen.
                app.logout();
                app.setWake(false);
                ServiceNotification.getInstance().releaseSemaphorePopin();
            }
        }
    }

}
