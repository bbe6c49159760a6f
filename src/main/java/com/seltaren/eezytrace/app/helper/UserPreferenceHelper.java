/*
 * Stores per-user display choices as a JSON array of UserPreferenceBean under a single key in the
 * app's private SharedPreferences file. getUserPreferenceBeans reads and parses the whole array on
 * every call. saveUserPreferences reads that array, finds or adds the entry of the connected user,
 * flips one flag, and writes the whole array back. No state is held in memory between calls, so
 * every save starts from what is currently on disk.
 */
package com.seltaren.eezytrace.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.fragment.recordsdisplay.FinishedRecordsFragment;
import com.seltaren.eezytrace.app.fragment.recordsdisplay.ValidationNCFragment;
import com.seltaren.eezytrace.beans.sharedpreferences.UserPreferenceBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Display choices of each user of the tablet, kept in the preferences of the application as a
 * JSON list of {@link UserPreferenceBean}: whether the history and the non-conformities to
 * validate are listed by their end date rather than their creation date.
 */
public final class UserPreferenceHelper {

    private static final Logger mLogger = Logger.getLogger(UserPreferenceHelper.class);

    private static final String PREFERENCES_NAME = "eezyPreferences";

    private static final String USER_PREFERENCES_KEY = "eezyUserPreferences";

    private UserPreferenceHelper() {
    }

    /**
     * @return the choices of every user, an empty list when none is kept
     */
    public static List<UserPreferenceBean> getUserPreferenceBeans(Context context) {
        // Gives null when nothing has been saved yet, and the code then skips straight to the
        // empty list.
        final String json = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(USER_PREFERENCES_KEY, null);
        if (json != null) {
            try {
                // The anonymous TypeReference subclass keeps the generic element type at runtime,
                // so Jackson builds UserPreferenceBean objects rather than plain maps.
                return new ObjectMapper().readValue(json, new TypeReference<List<UserPreferenceBean>>() {});
            } catch (IOException e) {
                // An unreadable value is logged and then treated as no data. The next save then
                // replaces it with a list holding only the connected user's entry.
                mLogger.error("Unable to read the user preferences.", new PlatformException(1, "Unable to read the user preferences.", e));
            }
        }
        // A new, growable list is returned each time, so saveUserPreferences can add an entry to
        // it without touching any shared list.
        return new ArrayList<UserPreferenceBean>();
    }

    /**
     * Keeps the choice of the connected user for a list.
     *
     * @param context     any context
     * @param isCloseDate true to list the records by their end date
     * @param screen      the list: FinishedRecordsFragment (history) or ValidationNCFragment
     */
    public static void saveUserPreferences(Context context, boolean isCloseDate, Class<?> screen) {
        // The user id comes from the session. With no user view bean, or one without an id,
        // nothing is read or written.
        final Long userId = SessionApplication.getInstance().getUserViewBean() != null
                ? SessionApplication.getInstance().getUserViewBean().getId() : null;
        if (userId == null) {
            return;
        }
        final List<UserPreferenceBean> userPreferenceBeans = getUserPreferenceBeans(context);
        UserPreferenceBean userPreferenceBean = null;
        // Entries are matched by user id and the first match wins. Any later duplicates are kept
        // as they are and written back unchanged.
        for (UserPreferenceBean bean : userPreferenceBeans) {
            if (userId.equals(bean.getUserId())) {
                userPreferenceBean = bean;
                break;
            }
        }
        if (userPreferenceBean == null) {
            // A new entry starts with both flags false, so the list not being changed keeps its
            // creation-date order for this user.
            userPreferenceBean = new UserPreferenceBean(userId, false, false);
            userPreferenceBeans.add(userPreferenceBean);
        }
        // Compares exact classes, so a subclass or any other class changes no flag. The list is
        // still written back, though, including a newly added entry.
        if (FinishedRecordsFragment.class.equals(screen)) {
            userPreferenceBean.setDisplayEndDateOnHistory(isCloseDate);
        } else if (ValidationNCFragment.class.equals(screen)) {
            userPreferenceBean.setDisplayEndDateOnNC(isCloseDate);
        }
        try {
            final SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            // The whole list is serialized into the one key, replacing the choices of every user
            // at once.
            editor.putString(USER_PREFERENCES_KEY, new ObjectMapper().writeValueAsString(userPreferenceBeans));
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after this already sees the new value.
            editor.apply();
        } catch (IOException e) {
            mLogger.error("Unable to save the user preferences.", new PlatformException(1, "Unable to save the user preferences.", e));
        }
    }
}
