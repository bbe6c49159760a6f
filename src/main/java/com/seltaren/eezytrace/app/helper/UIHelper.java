/*
 * Static helpers for the screens, with no state beyond a logger and constants. They cover text
 * clean-up, turning stored temperature-reason JSON into a translated label, and reading a
 * processus's label, icon or colour through one shared lookup. They also handle the soft keyboard,
 * full-screen mode on large screens, and swapping document-node fragments into a child container.
 * Lookup and parse failures are logged and turned into null or "", except the fragment swap, which
 * throws. initHideNavigationBarObserver both registers its listener and applies full screen at
 * once.
 */
package com.seltaren.eezytrace.app.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.ged.EezyGedFragment;
import com.seltaren.eezytrace.beans.jsonparam.AvailableTemperatureUnmeasurementReasonBean;
import com.seltaren.eezytrace.beans.jsonparam.TemperatureBluetoothParamsBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ProcessusDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.common.Processus;
import com.seltaren.eezytrace.models.core.Icon;
import com.seltaren.eezytrace.models.ged.Node;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.Normalizer;
import java.util.regex.Pattern;

/**
 * Helpers of the screens of the application. What the library already does
 * (com.seltaren.eezyandroidlib.helper.UIHelper) is delegated to it.
 */
public final class UIHelper {

    /**
     * Shared by every method that turns a failure into a null result, so those failures stay
     * visible in the log.
     */
    private static final Logger mLogger = Logger.getLogger(UIHelper.class);

    /** Keys of the device information kept with a temperature that could not be measured. */
    private static final String UNMEASUREMENT_REASON_KEY = "unmeasurement_reason_key";
    /**
     * Both keys are read from the same JSON object: the key selects a configured reason, and the
     * value is the saved text used when no reason matches.
     */
    private static final String UNMEASUREMENT_REASON_VALUE = "unmeasurement_reason_value";

    /** Accents left by the decomposition of the letters. */
    private static final Pattern DIACRITICS = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    /** Flags of the full screen of the large screens (no navigation bar, no status bar). */
    private static final int FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_FULLSCREEN;

    /**
     * Only static members, so the class is never instantiated.
     */
    private UIHelper() {
    }

    // ------------------------------------------------------------------ text

    /**
     * The text without its accents ("Crème brûlée" gives "Creme brulee"), the case kept; the
     * labels are searched on this form (label_without_accent). Null gives null.
     */
    public static String removeAccents(String text) {
        if (text == null) {
            return null;
        }
        // NFD splits "è" into "e" plus a combining grave accent, and the pattern removes each run
        // of such marks; a letter that NFD does not split keeps its form.
        return DIACRITICS.matcher(Normalizer.normalize(text, Normalizer.Form.NFD)).replaceAll("");
    }

    /**
     * Upper case for the first letter.
     *
     * @param text      the text (null gives null)
     * @param everyWord true for a name: every word gets its first letter in upper case and the
     *                  others in lower case ("jean-PIERRE" gives "Jean-Pierre"); false: only the
     *                  first letter of the text changes ("lu" gives "Lu")
     */
    public static String capitalize(String text, boolean everyWord) {
        // An empty text is returned as is, which keeps substring(0, 1) below from throwing.
        if (text == null || text.isEmpty()) {
            return text;
        }
        if (!everyWord) {
            // The rest of the text is left untouched, so "lU" gives "LU".
            return text.substring(0, 1).toUpperCase() + text.substring(1);
        }
        final StringBuilder builder = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            builder.append(startOfWord ? Character.toUpperCase(c) : Character.toLowerCase(c));
            // A word starts after any character that is neither a letter nor a digit, except an
            // apostrophe: in "jean-PIERRE" the '-' makes 'P' upper case and "IERRE" lower case,
            // while "l'eau" gives "L'eau", not "L'Eau".
            startOfWord = !Character.isLetterOrDigit(c) && c != '\'';
        }
        return builder.toString();
    }

    /**
     * A text put in a format string as its pattern: "%" written "%%".
     */
    public static String escapePercentCharacter(String text) {
        // Lets the text go through String.format unchanged: "50%" becomes "50%%", which formats
        // back to "50%".
        return text == null ? null : text.replace("%", "%%");
    }

    /**
     * The reason given for a temperature that was not measured (defrosting, no measurement...), in
     * the language of the tablet.
     *
     * @param jsonResponse the device information kept with the response, e.g.
     *                     {"unmeasurement_reason_key":"DEFROST","unmeasurement_reason_value":"..."}
     * @param typeControl  the type of control, whose parameters list the reasons it allows
     * @return the reason, null when the response or the parameters can't be read
     */
    public static String getReasonValueFromTemperatureResponse(String jsonResponse, TypeControl typeControl) {
        if (jsonResponse == null) {
            return null;
        }
        try {
            final JSONObject deviceInfos = new JSONObject(jsonResponse);
            // Passing null as the fallback makes a missing key come back as null rather than as an
            // empty string.
            final String reasonKey = deviceInfos.optString(UNMEASUREMENT_REASON_KEY, null);
            final String savedValue = deviceInfos.optString(UNMEASUREMENT_REASON_VALUE, null);
            // A translation is tried only when the control, its parameters and a reason key are
            // all present; otherwise the saved value is returned.
            if (typeControl != null && typeControl.getJsonParam() != null && reasonKey != null) {
                // The parameters are parsed again on every call; unreadable parameter JSON raises
                // an IOException, which ends in null, not in the saved value.
                final TemperatureBluetoothParamsBean params = new ObjectMapper().readValue(typeControl.getJsonParam(), TemperatureBluetoothParamsBean.class);
                if (params.getAvailableTemperatureUnmeasurementReasonBeanList() != null) {
                    for (AvailableTemperatureUnmeasurementReasonBean reason : params.getAvailableTemperatureUnmeasurementReasonBeanList()) {
                        // The stored key is compared with the enum constant's name, so "DEFROST"
                        // matches only a constant named DEFROST; the first match in list order
                        // wins.
                        if (reason.getUnmeasurmentReasonKey() != null && reason.getUnmeasurmentReasonKey().name().equals(reasonKey)) {
                            return LocaleHelper.getInstance().getTrad(typeControl, reason);
                        }
                    }
                }
            }
            // Also reached when no configured reason matches, so the saved text, possibly null,
            // stands in for the translation.
            return savedValue;
        } catch (JSONException | IOException e) {
            // The cause is wrapped with code 1 so the log keeps the original exception.
            mLogger.error("Unable to read the reason of the temperature response " + jsonResponse, new PlatformException(1, "Unable to read the reason of the temperature response", e));
            return null;
        }
    }

    // ------------------------------------------------------------------ processus

    /**
     * @return the label of the processus in the language of the tablet, "" when it's unknown
     */
    public static String getProcessusLabel(Long processusId) {
        final Processus processus = findProcessus(processusId);
        // Unknown covers a null id, a processus not found and a DAO failure, since findProcessus
        // gives null for all three.
        return processus == null ? "" : LocaleHelper.getInstance().getTrad(processus, EnumParamTranslateFieldName.LABEL);
    }

    /**
     * @return the icon of the processus (downloaded file), null when it has none
     */
    public static Drawable getProcessusIcon(Long processusId) {
        final Processus processus = findProcessus(processusId);
        final Icon icon = processus == null ? null : processus.getIcon();
        // An empty file name is treated the same as no icon.
        if (icon == null || icon.getName() == null || icon.getName().isEmpty()) {
            return null;
        }
        final File pictureFile = FileHelper.getIcon(icon.getName(), icon.isInInternalApp());
        // Checking that the file exists avoids decoding a missing file; createFromPath can still
        // give null if the file can't be decoded.
        return pictureFile != null && pictureFile.exists() ? Drawable.createFromPath(pictureFile.getAbsolutePath()) : null;
    }

    /**
     * @return the color of the processus, null when it has none or it can't be read
     */
    public static Integer getProcessusColor(Long processusId) {
        final Processus processus = findProcessus(processusId);
        if (processus == null || processus.getColor() == null || processus.getColor().isEmpty()) {
            return null;
        }
        try {
            // parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB": "#FF0000" gives
            // 0xFFFF0000, opaque red.
            return Color.parseColor(processus.getColor());
        } catch (IllegalArgumentException e) {
            mLogger.error("Wrong color of processus " + processus.getColor(), new PlatformException(1, "Wrong color of processus", e));
            return null;
        }
    }

    /**
     * The one lookup shared by label, icon and colour. A null id never reaches the DAO, and a DAO
     * error is logged and reported as null, so callers treat it like a missing processus.
     */
    private static Processus findProcessus(Long processusId) {
        if (processusId == null) {
            return null;
        }
        try {
            return ProcessusDAO.getInstance().findById(processusId);
        } catch (PlatformException e) {
            mLogger.error("Unable to find the processus " + processusId, e);
            return null;
        }
    }

    // ------------------------------------------------------------------ keyboard and screen

    /**
     * Hides the soft keyboard open for the view.
     */
    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // getSystemService can return null, hence the check before use.
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the window token of the view; flags 0 means no extra hide conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Gives the focus to the view and opens the soft keyboard for it.
     */
    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus is requested first so the view is the one the input method targets when
        // showSoftInput is called.
        view.requestFocus();
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * @see com.seltaren.eezyandroidlib.helper.UIHelper#isSoftKeyboardShowing(Activity)
     */
    public static boolean isSoftKeyboardShowing(final Activity parent) {
        return com.seltaren.eezyandroidlib.helper.UIHelper.isSoftKeyboardShowing(parent);
    }

    /**
     * @see com.seltaren.eezyandroidlib.helper.UIHelper#isBigScreen(Context)
     */
    public static boolean isBigScreen(final Context context) {
        return com.seltaren.eezyandroidlib.helper.UIHelper.isBigScreen(context);
    }

    /**
     * Full screen (no navigation bar) on the large screens while the window has the focus, as the
     * activities of the application do.
     *
     * @param activity the activity
     * @param hasFocus whether its window has the focus
     */
    public static void hideNavigationBar(Activity activity, boolean hasFocus) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // All three conditions must hold. When the window loses focus nothing is done, so the
        // flags are not cleared. The version check matches IMMERSIVE_STICKY, which first appeared
        // in KitKat.
        if ("LARGE".equals(activity.getString(R.string.screentype)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            activity.getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN_FLAGS);
        }
    }

    /**
     * Hides the navigation bar again each time it comes back (e.g. when a dialog opens).
     */
    public static void initHideNavigationBarObserver(final AppCompatActivity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        // A view holds a single listener of this kind, so this replaces any one set before on the
        // decor view.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The navigation flag is cleared when the system shows the bar again, and the
                // flags are then reapplied; the large-screen check in hideNavigationBar still
                // applies.
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    hideNavigationBar(activity, true);
                }
            }
        });
        // The listener only reacts to later changes, so full screen is also applied right away.
        hideNavigationBar(activity, true);
    }

    /**
     * @see com.seltaren.eezyandroidlib.helper.UIHelper#getListViewSize(ListView)
     */
    public static void getListViewSize(final ListView listView) {
        com.seltaren.eezyandroidlib.helper.UIHelper.getListViewSize(listView);
    }

    // ------------------------------------------------------------------ documents (GED)

    /**
     * Shows the content of a node of the documents in the container of the parent fragment.
     *
     * @param parent         the fragment holding the container
     * @param node           the node shown, null for the root
     * @param addToBackStack true to come back to the previous node with Back
     * @param animate        true to slide the new node in
     * @param fragment       the fragment showing the node
     * @param containerId    the container, in the layout of the parent
     * @throws PlatformException (50) when there is no fragment
     */
    public static void replaceChildrenGedFragment(final Fragment parent, final Node node, boolean addToBackStack, boolean animate,
                                                  final Fragment fragment, final int containerId) throws PlatformException {
        // Checked before anything else. parent must be non-null and attached to a host, as
        // getChildFragmentManager requires.
        if (fragment == null) {
            throw new PlatformException(50, " error: fragment are null");
        }

        // Reusing the existing arguments keeps any the caller already set; only the node entry is
        // written.
        final Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        // No node (root) is passed as 0, which the fragment reads as "no node".
        args.putLong(EezyGedFragment.TAB_GED_NODE_FRAGMENT, node != null && node.getId() != null ? node.getId() : 0L);
        // Set before the transaction so the fragment finds the node id when it is created.
        fragment.setArguments(args);

        final FragmentTransaction transaction = parent.getChildFragmentManager().beginTransaction();
        if (animate) {
            // Enter and exit animations for this change, then the pop-enter and pop-exit ones that
            // run when Back undoes it.
            transaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left,
                    R.animator.slide_in_left, R.animator.slide_out_right);
        }
        // Whatever fragment was in the container is removed and replaced by this one.
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            // Unnamed entry: each call adds its own step, so Back returns one node at a time.
            transaction.addToBackStack(null);
        }
        // commit only schedules the transaction; calling it after the parent's state is saved
        // throws an IllegalStateException.
        transaction.commit();
    }
}
