/*
 * Base dialog that sets up its window, inflates a subclass-supplied layout and runs subclass init
 * hooks at two lifecycle stages. onCreateView prepares the window and inflates
 * getLayoutResourceId(), then calls initOnCreateView; onActivityCreated later calls
 * initOnActivityCreated and, only when showFooterBar() is true, initFooterBar. onResume sizes the
 * window to full width and centers it. A SessionException from a hook is only logged at debug
 * level, while a PlatformException is logged and finishes the host activity.
 */
package com.seltaren.eezytrace.app.fragment.dialog.utils;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;

public abstract class EezyTraceSimpleDialogFragment extends DialogFragment {
    protected static final Logger mLogger = Logger.getLogger(EezyTraceSimpleDialogFragment.class);
    protected SessionApplication mSession;
    protected View mRootView;
    protected LayoutInflater mInflater;
    protected FooterBar mFooterBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The no-title feature has to be requested before the dialog's content is set, so it comes
        // first here, before the view is returned to the DialogFragment.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // add rounded corner background
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_corners_dialog);
        // Logged user information and SessionApplication initialized
        mSession = SessionApplication.getInstance();
        // Keep a local copy of the LayoutInflater
        mInflater = inflater;
        // Passing the container with attachToRoot false lets the root's layout params resolve
        // without attaching it; the DialogFragment attaches the returned view itself.
        mRootView = mInflater.inflate(getLayoutResourceId(), container, false);

        try {
            initOnCreateView();

        } catch (SessionException e) {
            mLogger.debug(e.getMessage(), e);
        } catch (PlatformException e) {
            // Generic exception for Alert Dialog
            mLogger.error(getActivity(), getString(R.string.error_global),e);
            // finish() closes the whole host activity, not only this dialog.
            getActivity().finish();
        } catch (Exception e) {
            // Here any other exception is only logged, so the inflated view is still returned and
            // shown; onActivityCreated finishes the activity in the same case.
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
        }

        return mRootView;
    }

    protected abstract int getLayoutResourceId();

    protected abstract void initOnActivityCreated() throws PlatformException;

    protected abstract void initOnCreateView() throws PlatformException;

    protected abstract void initFooterBar();

    protected abstract boolean showFooterBar();

    /**
     * Chain Activity Creation initialisation
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {

            // Manage specific condition
            initOnActivityCreated();

            // Check if should manage footerBar
            if (showFooterBar()) {

                // Initialise Footer Bar
                initFooterBar();
            }

        } catch (SessionException e) {
            mLogger.debug(e.getMessage(), e);
        } catch (PlatformException e) {
            // Generic exception for Alert Dialog
            mLogger.error(getActivity(), getString(R.string.error_global),e);
            getActivity().finish();
        } catch (Exception e) {
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
            getActivity().finish();
        }
    }

    /**
     * override on resume and set dialog layout
     */
    @Override
    public void onResume() {
        super.onResume();
        // DialogFragment shows the dialog in onStart, so this runs after it is shown and
        // re-applies the full-width, wrap-height, centered layout on every resume.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }
}
