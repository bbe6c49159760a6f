/*
 * Runs pending orders through TabletService when the network check returns RESPONSE_200 and the
 * service-wide exponential backoff allows a start. Success clears the backoff. A failure starts
 * the backoff only when it is classed as a global error, and is logged in every case.
 */
package com.seltaren.eezytrace.service.intent;

import android.app.IntentService;
import android.content.Intent;

import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezytrace.api.v3.service.TabletService;
import com.seltaren.eezytrace.api.v3.service.http.exponentialBackoff.BackOffKey;
import com.seltaren.eezytrace.api.v3.service.http.exponentialBackoff.ExponentialBackOffSingleton;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.NetworkHelper;
import com.seltaren.eezytrace.log.Logger;

import java.util.Date;

public class OrderService extends IntentService {

    private final static Logger mLogger = Logger.getLogger( OrderService.class );

    public OrderService() {
        super( "OrderService" );
    }

    @Override
    protected void onHandleIntent( Intent intent ) {

        mLogger.warn( "************ OrderService START service " + ( new Date() ).toString() + " ****************" );
        if ( NetworkHelper.getInstance().isOnline( true ) == EnumConnectionState.RESPONSE_200 ) {
            // One backoff key per service class, shared by every run of this service.
            BackOffKey key = new BackOffKey( OrderService.class.getName() , BackOffKey.ExponentialBackoffKeyType.GLOBAL_ERROR );

            if ( ExponentialBackOffSingleton.getInstance().canStart( key ) ) {
                mLogger.debug( "Service IS ok -- start  backoff check is OK-------" + ( new Date() ).toString() );

                try {
                    mLogger.debug( "************ OrderService   START ************" );
                    TabletService.getInstance( getApplicationContext() ).executeOrder();
                    // Reached only when executeOrder returns normally, so any exception leaves the
                    // backoff as it was.
                    ExponentialBackOffSingleton.getInstance().clear( key );
                }
                catch ( Exception e ) {

                    // Non-global failures do not start the backoff, so the next intent tries again
                    // right away.
                    if ( ExponentialBackOffSingleton.getInstance().isGlobalError( e ) ) {
                        ExponentialBackOffSingleton.getInstance().startExponentialBackOff( key );
                    }
                    mLogger.error( "Error during upload files." , new PlatformException( 78 , "Error during upload file" , e ) );
                }
            }
        }

        mLogger.warn( "************ OrderService STOP service " + ( new Date() ).toString() + " ****************" );
    }
}
