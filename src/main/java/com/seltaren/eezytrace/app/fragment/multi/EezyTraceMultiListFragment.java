/*
 * Base for paged list screens. The subclass supplies a layout, setup hooks, an adapter and a
 * loader, and this class sets up a vertical RecyclerView with a linear layout manager and spacing,
 * then asks for more rows whenever the user scrolls down to the end. onCreateView inflates the
 * layout and runs initOnCreateView. onActivityCreated then finds the optional swipe refresh layout
 * and the list, runs initOnActivityCreated, builds and attaches the adapter, and moves mOffset
 * past the first page. Paging is gated by two flags shared with subclasses: mLoadElements, which
 * refreshElements sets, and noMoreScroll. Both callbacks handle setup errors the same way: session
 * errors are only logged, platform errors close the activity, and any other error also opens the
 * connect screen.
 */
package com.seltaren.eezytrace.app.fragment.multi;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.multi.MultiAdapter;
import com.seltaren.eezytrace.app.fragment.utils.IMultiFragmentListener;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.app.widget.VerticalSpaceItemDecoration;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public abstract class EezyTraceMultiListFragment extends Fragment {

    protected RecyclerView mRecyclerView;
    /**
     * Paging position for the next load. onActivityCreated resets it to 0 and then moves it
     * forward by one Constants.LIMIT, and setOffset can replace it.
     */
    protected Long mOffset;
    protected MultiAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    protected static final Logger mLogger = Logger.getLogger(EezyTraceMultiListFragment.class);

    /**
     * When false, scrolling to the end never triggers loadElements; refreshElements sets it.
     */
    protected boolean mLoadElements = true;
    /**
     * Per instance, so one list setting it stops paging only in that list until it is destroyed.
     */
    protected boolean noMoreScroll = false;

    protected View mRootView;
    protected IMultiFragmentListener mListener;

    /**
     * Scratch values from the latest downward scroll, used only for the end-of-list test.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;

    protected SwipyRefreshLayout mSwipyRefreshLayout;
    protected FooterBar mFooterBar;

    protected abstract int getLayoutResourceId() ;

    protected abstract void initOnCreateView() throws PlatformException;

    protected abstract void initOnActivityCreated() throws PlatformException;

    protected abstract MultiAdapter createListAdapter() throws PlatformException;

    protected abstract void loadElements() throws IllegalStateException;

    protected abstract Integer getAnimationRefreshListId();

    protected RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // Only downward scrolls (positive dy) are checked, so scrolling up or a pass with dy
            // of 0 never loads.
            if (dy > 0) {
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                if (mLoadElements) {
                    // The end is reached when the rows on screen plus the rows scrolled past cover
                    // the whole list. For example, 5 visible rows starting at position 15 of 20
                    // give 20 >= 20 and load, while a start at position 14 gives 19 and does not.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        if (!noMoreScroll) {
                            try {
                                loadElements();
                            } catch (IllegalStateException exception) {
                                // A failed load is only logged, so the next scroll to the end
                                // tries again.
                                mLogger.debug(getActivity().getApplicationContext(), "error while loading elements on scroll");
                            }
                        } else {
                            // Only touches the refresh layout when getAnimationRefreshListId()
                            // returned a layout id.
                            if (mSwipyRefreshLayout != null) {
                                mSwipyRefreshLayout.setRefreshing(false);
                                mSwipyRefreshLayout.setEnabled(false);
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container adds the view itself. mRootView must be set here
        // because onActivityCreated looks up views in it.
        mRootView = inflater.inflate(getLayoutResourceId(), container, false);

        try {
            initOnCreateView();
        } catch (SessionException exception) {
            mLogger.debug(exception.getMessage(), exception);
        } catch (PlatformException pe) {
            mLogger.error(getActivity(), getString(R.string.error_global), pe);
            getActivity().finish();
        } catch (Exception e) {
            // Any other failure is wrapped as a PlatformException with code 1 for the log, and the
            // connect screen is started before the activity finishes.
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
            startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
            getActivity().finish();
        }

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // The offset starts at zero before any hook runs, so initOnActivityCreated and
            // createListAdapter both see 0.
            mOffset = 0L;

            // The refresh layout is optional; a null id leaves mSwipyRefreshLayout null.
            if(getAnimationRefreshListId() != null) {
                mSwipyRefreshLayout = mRootView.findViewById(getAnimationRefreshListId());
            }

            mRecyclerView = mRootView.findViewById(R.id.recyclerView);
            // A layout without R.id.recyclerView still gets an adapter built, but it gets no
            // scrolling setup or paging.
            if (mRecyclerView != null) {
                mLayoutManager = new LinearLayoutManager(getActivity());
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.addOnScrollListener(mScrollListener);
                mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(10));
            }

            // Runs after the layout manager and scroll listener exist, but before the adapter is
            // created.
            initOnActivityCreated();

            UIHelper.initHideNavigationBarObserver((AppCompatActivity) getActivity());

            mAdapter = createListAdapter();

            if (mRecyclerView != null) {
                mRecyclerView.setAdapter(mAdapter);
            }

            // Moves the offset forward by one page once the adapter is in place, so the next load
            // starts after the first LIMIT rows.
            mOffset += Constants.LIMIT;

        } catch (SessionException exception) {
            mLogger.debug(exception.getMessage(), exception);
        } catch (PlatformException pe) {
            mLogger.error(getActivity(), getString(R.string.error_global), pe);
            getActivity().finish();
        } catch (Exception e) {
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
            startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The listener is the fragment tagged multi_record_main_fragment in the host's fragment
        // manager. The host must be a ProcessusActivity, and mListener stays null when no such
        // fragment is found.
        if(activity != null && !activity.isFinishing()) {
            ProcessusActivity processusActivity = (ProcessusActivity) activity;
            if (processusActivity.getSupportFragmentManager().findFragmentByTag("multi_record_main_fragment")  != null) {
                mListener = (IMultiFragmentListener) processusActivity.getSupportFragmentManager().findFragmentByTag("multi_record_main_fragment");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag so this list instance can page again.
        noMoreScroll = false;
    }

    /**
     * Replaces the paging position that the next loadElements call uses.
     */
    public void setOffset(Long offset) {
        mOffset = offset;
    }

    /**
     * Turns scroll paging on or off and stops the refresh spinner. The refresh layout from
     * getAnimationRefreshListId must be set before this is called.
     */
    public void refreshElements(boolean value) {
        mLoadElements = value;
        mSwipyRefreshLayout.setRefreshing(false);
    }
}
