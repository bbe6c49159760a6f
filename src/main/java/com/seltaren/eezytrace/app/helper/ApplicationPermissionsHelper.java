/*
 * Asks for six runtime permissions through Dexter and reports the result twice, to the caller's
 * listener and to an internal listener. The two are joined in a composite listener, so both get
 * the same report. The internal one lets the request go on whenever the system asks for a
 * rationale. When a root view was given, it also shows in a snackbar the system labels of the
 * permissions denied for good; request errors are only logged.
 */
package com.seltaren.eezytrace.app.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;

import java.util.List;

/**
 * Asks the user, through Dexter, for the permissions the application needs at run time: camera
 * (photos, QR and bar codes), microphone (audio notes), location (Bluetooth probes, location of
 * the tablet) and storage (documents, pictures, logs, database).
 * The screen that asks is told the result; the permissions denied for good are listed on the
 * screen, since they can then only be granted from the settings of the system.
 */
public class ApplicationPermissionsHelper {

    private static final Logger mLogger = Logger.getLogger(ApplicationPermissionsHelper.class);

    /** The dangerous permissions declared by the application. */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * The activity the request is made through, whose package manager also gives the permission
     * labels.
     */
    private final Activity mActivity;

    /** The view the denied permissions are shown on, may be null. */
    private final View mRootView;

    /**
     * @param activity the activity asking
     * @param rootView the main view of its screen
     */
    public ApplicationPermissionsHelper(Activity activity, View rootView) {
        mActivity = activity;
        mRootView = rootView;
    }

    /**
     * Asks for the permissions not granted yet (the system shows its dialog for each one) and
     * tells the listener which ones are granted or denied.
     *
     * @param listener the screen asking
     */
    public void displayPermissionsDialog(MultiplePermissionsListener listener) {
        // With no activity nothing is asked, and the listener is never called.
        if (mActivity == null) {
            return;
        }
        // check() starts the request; the outcome comes back later on the listeners, not as a
        // return value.
        Dexter.withActivity(mActivity)
                .withPermissions(PERMISSIONS)
                .withListener(new CompositeMultiplePermissionsListener(listener, mPermanentlyDeniedListener))
                .withErrorListener(error -> mLogger.error("Error during the permissions request : " + error,
                        new PlatformException(1, "Error during the permissions request : " + error)))
                .check();
    }

    /**
     * Goes on with the request when the system wants a rationale, and shows the permissions the user
     * has denied for good.
     */
    private final MultiplePermissionsListener mPermanentlyDeniedListener = new MultiplePermissionsListener() {
        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {
            // Nothing is shown without a view to attach the snackbar to, or when every denial can
            // still be asked again.
            if (mRootView == null || !report.isAnyPermissionPermanentlyDenied()) {
                return;
            }
            // Trace: camera and microphone denied for good and location granted give the two
            // system labels joined by ", ", with no leading separator.
            final StringBuilder labels = new StringBuilder();
            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                if (response.isPermanentlyDenied()) {
                    if (labels.length() > 0) {
                        labels.append(", ");
                    }
                    labels.append(getPermissionLabel(response.getPermissionName()));
                }
            }
            Snackbar.make(mRootView, labels.toString(), Snackbar.LENGTH_LONG).show();
        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
            // Going on without an explanation lets the system dialog be shown again at once.
            token.continuePermissionRequest();
        }
    };

    /**
     * @return the label the system gives the permission, its name when it has none
     */
    private String getPermissionLabel(String permission) {
        try {
            final PackageManager packageManager = mActivity.getPackageManager();
            // Reads the label from the system's permission info; an unknown name throws
            // NameNotFoundException, and the raw name is shown instead.
            return packageManager.getPermissionInfo(permission, 0).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return permission;
        }
    }
}
