/*
 * Sends analytics events through Firebase Analytics, tagging each with the tablet, user and site
 * of the current session. A lazily created single instance builds a common bundle from
 * SessionApplication's tablet and local user. It then logs that bundle either as a login event or
 * as a select-content event carrying the given event name. The session must already hold a tablet
 * with a site and a client, since the bundle reads them on every call.
 */
package com.seltaren.eezytrace.helper;

import android.os.Bundle;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.models.core.User;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseEventHelper
{
    public static final String CLIENT = "client";
    public static final String SITE = "site";
    public static final String TABLET = "tablet";
    public static final String USER = "user";

    public static final String EVENT_BUTTON_CLICKED="button_click";


    //buttons parameters
    public static final String BUTTON = "button";
    public static final String TARGET_TODO_BUTTON = "todo_button";
    public static final String TARGET_TO_VALIDATE_BUTTON = "to_validate_button";
    public static final String TARGET_ONGOING_BUTTON = "ongoing_button";
    public static final String TARGET_HISTORY_BUTTON = "history_button";
    public static final String TARGET_GED_BUTTON = "ged_button";
    public static final String TARGET_UPGRADE_APK  = "upgrade_apk";
    public static final String TARGET_DISCONNECT  = "disconnect";
    public static final String TARGET_DISCONNECT_FROM_TOPBAR_LEFT  = "disconnect_from_topbar_left";
    public static final String TARGET_DISCONNECT_FROM_TOPBAR_RIGHT  = "disconnect_from_topbar_right";
    public static final String TARGET_ALERT_LIST  = "alert_list_button";
    public static final String TARGET_TR_ONGOING_BUTTON = "tr_ongoing_button";
    public static final String TARGET_TR_TODO_BUTTON = "tr_todo_button";
    public static final String TARGET_TR_TO_VALIDATE_BUTTON = "tr_to_validate_button";
    public static final String TARGET_TR_HISTORY_BUTTON = "tr_history_button";



    /**
     * Shared instance, created on the first getInstance call and returned on each later call.
     */
    private static FirebaseEventHelper mFirebaseEventHelper = null;

    public static FirebaseEventHelper getInstance()
    {
        if(mFirebaseEventHelper==null)
        {
            mFirebaseEventHelper = new FirebaseEventHelper();
        }
        return mFirebaseEventHelper;
    }

    public void sendEventForLogin(FirebaseAnalytics firebaseAnalytics)
    {
        // Logs the standard login event with only the common session parameters.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN,  getMainBundle());
    }


    /**
     * Builds the parameters common to both events: the tablet serial under "tablet", the user id
     * under "user" only when a local user exists, and the site and client codes in Firebase's
     * standard item id and item name slots.
     */
    private Bundle getMainBundle()
    {
        Bundle bundle = new Bundle();
        bundle.putString(TABLET, SessionApplication.getInstance().getTablet().getSerialNumber());
        User user = SessionApplication.getInstance().getUserLocal();
        if(user!=null)
        {
            bundle.putString(USER,String.valueOf(user.getId()));
        }
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, SessionApplication.getInstance().getTablet().getSite().getCode());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,SessionApplication.getInstance().getTablet().getSite().getClient().getCode());
        return bundle;
    }

    public void sendEvent(FirebaseAnalytics firebaseAnalytics,String target, String event)
    {
        Bundle bundle = getMainBundle();
        // The event name, such as EVENT_BUTTON_CLICKED, is stored as the content type on top of
        // the common bundle.
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,event);

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle);
    }


}
