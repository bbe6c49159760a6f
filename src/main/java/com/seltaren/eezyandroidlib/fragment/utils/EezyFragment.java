/*
 * Base for the app's fragments: it inflates the subclass's layout, runs the subclass's setup hooks
 * at view creation and activity creation, and sends their exceptions down one of three paths. A
 * SessionException is only logged at debug level, a PlatformException is logged and finishes the
 * activity, and any other exception is wrapped with its cause and followed by redirectionActivity.
 * onAttach must succeed first, because onActivityCreated reports the title through the listener it
 * stores.
 */
package com.seltaren.eezyandroidlib.fragment.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.EezySessionApplication;
import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.activities.widget.EezyFooterBarView;
import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.exception.SessionException;
import com.seltaren.eezyandroidlib.fragment.IFragment;
import com.seltaren.eezyandroidlib.log.Logger;

public abstract class EezyFragment extends Fragment implements IFragment {

    /*
     *  Logger
     */
    protected static final Logger mLogger = Logger.getLogger(EezyFragment.class);

    protected LayoutInflater mInflater;

    protected View mRootView;

    protected IFragment.OnItemSelectedListener mListener;

    protected EezyFooterBarView mFooterBar;

    protected EezySessionApplication mSession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflater is kept for subclasses. The root view is inflated before the hooks so
        // initOnCreateView can look up its children, and it is returned even when a hook throws.
        mInflater = inflater;

        mRootView = inflater.inflate(getLayoutResourceId(), container, false);

        try {
            initSessionApplication();
            initOnCreateView();
        } catch (SessionException pE) {
            mLogger.debug(pE.getMessage(), pE);
        } catch (PlatformException pE) {
            mLogger.error(getActivity(), getString(R.string.error_global), pE);
            getActivity().finish();
        } catch (Exception pE) {
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(CodeException.STANDARD_EXCEPTION, "standard exception", pE));
            redirectionActivity();
        }

        return mRootView;
    }

    /**
     * Init on activity created
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            initOnActivityCreated();
            // Runs only after initOnActivityCreated succeeds, so the host activity gets the title
            // only once setup has completed; a throw from getTitleFragment follows the same error
            // paths.
            mListener.onLoadingFragment(getTitleFragment());
        } catch (SessionException pE) {
            mLogger.debug(pE.getMessage(), pE);
        } catch (PlatformException pE) {
            mLogger.error(getActivity(), getString(R.string.error_global), pE);
            getActivity().finish();
        } catch (Exception pE) {
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(CodeException.STANDARD_EXCEPTION, "standard exception", pE));
            redirectionActivity();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement OnItemSelectedListener; otherwise the cast failure
            // is rethrown with a message naming the activity and the interface.
            mListener = (IFragment.OnItemSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + IFragment.OnItemSelectedListener.class);
        }
    }

    protected abstract void initSessionApplication();

    protected abstract int getLayoutResourceId();
    protected abstract void initOnCreateView() throws PlatformException;
    protected abstract void initOnActivityCreated() throws PlatformException;
    protected abstract void redirectionActivity();
    protected abstract String getTitleFragment() throws PlatformException;
}
