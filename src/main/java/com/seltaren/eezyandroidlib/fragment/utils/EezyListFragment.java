/*
 * Same pattern on the framework ListFragment, typed by the bean T that the list shows. View
 * creation and activity creation run the subclass hooks with the same three exception outcomes.
 * Activity creation then reports the title, builds the footer bar when asked and fills the list
 * through reloadAdapter. reloadAdapter either shows a non-empty adapter and preselects the
 * subclass's chosen item, or hides the list and lets the subclass show its empty state.
 */
package com.seltaren.eezyandroidlib.fragment.utils;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltaren.eezyandroidlib.EezySessionApplication;
import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.adapter.EezyArrayAdapter;
import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.exception.SessionException;
import com.seltaren.eezyandroidlib.fragment.IFragment;
import com.seltaren.eezyandroidlib.log.Logger;
import com.seltaren.eezyandroidlib.models.IEezyBean;

public abstract class EezyListFragment<T extends IEezyBean> extends ListFragment implements IFragment {

    /*
     *  Logger
     */
    protected static final Logger mLogger = Logger.getLogger(EezyListFragment.class);

    protected View mRootView;

    protected IFragment.OnItemSelectedListener mListener;

    protected EezySessionApplication mSession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a ListView with id android.R.id.list, because ListFragment's
        // getListView, used by reloadAdapter, looks the list up by that id in a custom content
        // view.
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
            // The wrapped exception carries the cause, so the real error is logged.
            mLogger.error(this.getActivity(), getString(R.string.error_global), new PlatformException(CodeException.STANDARD_EXCEPTION, "standard exception", pE));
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
            mListener.onLoadingFragment(getTitleFragment());
            // The title goes out first, the footer bar is built from the fragment's view only when
            // showFooterBar is true, and the adapter is loaded last; an exception skips the
            // remaining steps.
            if(showFooterBar()) initFooterBar(getView());
            reloadAdapter();
        } catch (SessionException pE) {
            mLogger.debug(pE.getMessage(), pE);
        } catch (PlatformException pE) {
            mLogger.error(getActivity(), getString(R.string.error_global), pE);
            getActivity().finish();
        } catch (Exception pE) {
            // wrap the exception, keeping the original stack trace
            PlatformException lExceptionToLog = new PlatformException(CodeException.STANDARD_EXCEPTION, "standard exception");
            lExceptionToLog.setStackTrace(pE.getStackTrace());

            mLogger.error(this.getActivity(), getString(R.string.error_global), lExceptionToLog);
            redirectionActivity();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // As in EezyFragment, the host activity must implement OnItemSelectedListener, or a
            // ClassCastException naming both is thrown.
            mListener = (IFragment.OnItemSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + IFragment.OnItemSelectedListener.class);
        }
    }

    /**
     * Reload Adapter
     *
     * @throws PlatformException
     */
    protected void reloadAdapter() throws PlatformException {
        // A null or empty adapter hides the ListView and calls showIfEmptyList without calling
        // setListAdapter, so any adapter set earlier stays attached.
        EezyArrayAdapter lAdapter = createListAdapter();

        if (lAdapter != null && !lAdapter.isEmpty()) {
            getListView().setVisibility(View.VISIBLE);
            this.setListAdapter(lAdapter);

            // The preselected item's adapter position is marked as selected and the item is handed
            // to setResult; a null item leaves no selection and no result.
            T lItem = getSelectedItem();
            if(lItem!=null) {
	            lAdapter.setSelectedPosition(lAdapter.getPosition(lItem));
	
	            setResult(lItem);
            }
        } else {
            getListView().setVisibility(View.GONE);
            showIfEmptyList();
        }
    }

    protected abstract void setResult(T pItem);

    protected abstract void initSessionApplication();

    protected abstract int getLayoutResourceId();
    protected abstract void initOnCreateView() throws PlatformException;
    protected abstract void initOnActivityCreated() throws PlatformException;
    protected abstract void redirectionActivity();
    protected abstract String getTitleFragment();
    protected abstract void showIfEmptyList();
    protected abstract boolean showFooterBar();
    protected abstract EezyArrayAdapter createListAdapter() throws PlatformException;
    protected abstract T getSelectedItem() throws PlatformException;
    protected abstract void initFooterBar(View pView) throws PlatformException;

}
