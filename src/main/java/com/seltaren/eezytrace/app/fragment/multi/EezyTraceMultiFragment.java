/*
 * Base fragment that inflates a layout chosen by the subclass, keeps the session, and calls two
 * subclass hooks: initOnCreateView from onCreateView and initOnActivityCreated from
 * onActivityCreated. Both hooks handle errors the same way. A SessionException is only logged at
 * debug level. A PlatformException is logged and the activity is finished. Any other exception is
 * wrapped with code 1 and logged; the connect screen is then started and the activity is finished.
 */
package com.seltaren.eezytrace.app.fragment.multi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.Record;

/**
 * <p>
 * Fragment for Multi Fill LIST.
 */
public abstract class EezyTraceMultiFragment extends Fragment {

    /**
     * Constante.
     */
    private static final Logger mLogger = Logger.getLogger(EezyTraceMultiFragment.class);

    /**
     * Inflater.
     */
    protected LayoutInflater mInflater;

    /**
     * View.
     */
    protected View mRootView;

    /**
     * Current record.
     */
    protected Record mRecord;

    /**
     * Persistent state object
     */
    protected SessionApplication mSession;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mInflater = inflater;
        // Inflated without attaching, since the fragment framework adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutResourceId(), container, false);

        try {
            // The session is stored before the hook runs, so subclasses can use mSession inside
            // initOnCreateView.
            mSession = SessionApplication.getInstance();

            initOnCreateView();
        }
        catch (SessionException e) {
            mLogger.debug(e.getMessage(), e);
        }
        catch (PlatformException e) {
            mLogger.error(getActivity(), getString(R.string.error_global), e);
            getActivity().finish();
        }
        catch (Exception e) {
            mLogger.error(getActivity(), getString(R.string.error_global),
                    new PlatformException(1, getString(R.string.error_global), e));

            // The connect screen is started before this activity finishes, so the user lands there
            // after any unexpected failure.
            startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
            getActivity().finish();
        }

        // The inflated view is returned even when the hook failed, including after the activity
        // was asked to finish.
        return mRootView;
    }

    /**
     * @return layout resource id
     */
    protected abstract int getLayoutResourceId();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        try {
            // Runs after onCreateView, so subclasses can rely on mRootView and on whatever
            // initOnCreateView set up.
            initOnActivityCreated();
        }
        catch (SessionException e) {
            mLogger.debug(e.getMessage(), e);
        }
        catch (PlatformException e) {
            mLogger.error(getActivity(), getString(R.string.error_global), e);
            getActivity().finish();
        }
        catch (Exception e) {
            mLogger.error(getActivity(), getString(R.string.error_global),
                    new PlatformException(1, getString(R.string.error_global), e));

            startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
            getActivity().finish();
        }
    }

    /**
     * @return title fragment
     * @throws PlatformException exception
     */
    protected abstract String getTitleFragment() throws PlatformException;

    /**
     * Fill info in onCreateView.
     *
     * @throws PlatformException exception
     */
    protected abstract void initOnCreateView() throws PlatformException;

    /**
     * Fill info in onActivityCreatedView.
     *
     * @throws PlatformException exception
     */
    protected abstract void initOnActivityCreated() throws PlatformException;
}
