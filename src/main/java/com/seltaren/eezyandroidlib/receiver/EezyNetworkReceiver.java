/*
 * Reacts to connectivity broadcasts by starting or cancelling the application's services. Each
 * time the broadcast arrives, it asks NetworkHelper whether the device is online and calls
 * EezyApplication.startServices or cancelServices. Subclasses add nothing and only give the
 * manifest a concrete receiver class.
 */
package com.seltaren.eezyandroidlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seltaren.eezyandroidlib.EezyApplication;
import com.seltaren.eezyandroidlib.helper.NetworkHelper;
import com.seltaren.eezyandroidlib.log.Logger;

/**
 * <p>
 *     EezyNetworkReceiver est un abstract reveiver permettant la surveillance du réseau.
 * </p>
 *
 *<strong>Quand l'utiliser ?</strong>
 * <p>Cette classe doit être étendue si le rejeu via service ou la surveillance du réseau
 * doit être géré.
 * Créer le bloc suivant dans le manifest <i>AndroidManifest.xml</i>: </p>
 * {@code
<receiver
android:name=".EezyNetworkReceiver"
android:enabled="true"
android:exported="false"
android:label="networkReceiver" >
<intent-filter>
<action android:name="android.net.conn.CONNECTIVITY_CHANGE" />
<action android:name="android.net.wifi.WIFI_STATE_CHANGED" />
</intent-filter>
</receiver>
}
 * <strong>Comment l'utiliser ?</strong>
 * <pre>
 * {@code
 * public class NetworkReceiver extends EezyNetworkReceiver {
 * }
 * }
 * </pre>
 */
public abstract class EezyNetworkReceiver extends BroadcastReceiver {

    private static final Logger mLogger = Logger.getLogger(EezyNetworkReceiver.class);

    /**
     * Démarre les services quand le réseau est disponible, les annule sinon.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast needs the application class declared in the manifest to be EezyApplication or a
        // subclass; any other application class makes this throw ClassCastException.
        final EezyApplication mApplication = (EezyApplication) context.getApplicationContext();

        boolean isOnline = NetworkHelper.isOnline(mApplication);

        mLogger.info("Change Network State : isOnline = "+isOnline);

        // Each broadcast is handled on its own, so repeated online events call startServices
        // again.
        if(isOnline){
            mApplication.startServices();
        }else{
            mApplication.cancelServices();
        }

    }
}
