/*
 * Paged list fragment base. Once the activity is created, it attaches the presenter view, asks the
 * subclass for the total element count, builds the adapter and requests a first page. It then asks
 * for further pages when scrolling stops near the end of the list. The paging state lives in
 * mOffset, mCountTotalElements and two flags that loadElements reads; subclasses supply the count
 * and the page loads through the abstract hooks. reloadData and the UserFragment branch of
 * onHiddenChanged reset that state and start over. Setup errors share one policy: session errors
 * are logged at debug, platform errors finish the activity, and anything else also opens the
 * connect screen first.
 */
package com.seltaren.eezytrace.app.fragment.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.fragment.app.ListFragment;

import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceAdapter;
import com.seltaren.eezytrace.app.fragment.connect.UserFragment;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListFragment<T, A extends EezyTraceAdapter> extends ListFragment {

    /**
     * Created once in onActivityCreated; once it is non-null, setup does not run again when the
     * view is recreated.
     */
    protected A mAdapter;

    protected List<T> mListElements = new ArrayList<T>();

    /**
     * Boxed position of the next page. It is set to 0 before any call to loadElements, which
     * unboxes it.
     */
    protected Long mOffset;

    protected long mCountTotalElements = 0;

    /**
     * Must be true for loadElements to start a page; each reset in this class sets it back to
     * true.
     */
    private boolean noMoreScroll = true;

    /**
     * Gate for scroll-triggered loading. loadElements clears it before starting a page, so
     * scrolling asks for nothing more until it is set to true again.
     */
    protected boolean mLoadElements = true;

    protected SwipyRefreshLayout mSwipyRefreshLayout;

    protected abstract int getLayoutResourceId();

    protected abstract boolean isInjectionImplemented();

    protected abstract boolean isMVPImplemented();

    protected abstract IBasePresenter getPresenter();

    protected abstract A createListAdapter() throws PlatformException;

    protected abstract void initOnCreateView() throws PlatformException;

    protected abstract void initOnActivityCreated() throws PlatformException;

    /**
     * Expected to fill mCountTotalElements. loadElements compares the offset against it, so a
     * count left at 0 means no page is requested.
     */
    protected abstract void getCountTotalElements();

    protected abstract void startToLoadElements() throws IllegalStateException;

    public abstract void refreshNotification();

    protected abstract Integer getAnimationRefreshListId();

    protected View mRootView;

    protected View mSelectedItemView;

    protected static final Logger mLogger = Logger.getLogger(AbstractListFragment.class);

    /**
     * Injection runs before super.onAttach so that injected members are ready for the later
     * lifecycle callbacks.
     */
    @Override
    public void onAttach(Context context) {
        if (isInjectionImplemented()) {
            AndroidSupportInjection.inject(this);
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutResourceId(), container, false);
        try {
            initOnCreateView();
        } catch (SessionException e) {
            mLogger.debug(e.getMessage(), e);
        } catch (PlatformException e) {
            mLogger.error(getActivity(), getString(R.string.error_global), e);
            getActivity().finish();
        } catch (Exception e) {
            // Wrapped so the logger receives a PlatformException with code 1 and the global error
            // text.
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
            startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
            getActivity().finish();
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only while no adapter exists. Returning from the back stack rebuilds the view but
        // keeps this instance, so it does not reload the list or register the presenter again.
        if (mAdapter == null) {
            if (isMVPImplemented()) {
                getPresenter().takeView(this);
            }
            try {
                mOffset = 0L;
                noMoreScroll = true;
                // The assignment inside the condition stores the refresh layout only when the
                // subclass names an id and the view contains it. Otherwise mSwipyRefreshLayout
                // stays null and every spinner call is skipped.
                if (getAnimationRefreshListId() != null && (mSwipyRefreshLayout = mRootView.findViewById(getAnimationRefreshListId())) != null) {
                    swipyRefreshFor2Seconds();
                }
                // Order matters: subclass init, then the count, then the adapter, so that
                // loadElements sees the count. A null adapter skips the first load, but the scroll
                // listener is still installed.
                initOnActivityCreated();
                getCountTotalElements();
                mAdapter = createListAdapter();
                if (mAdapter != null) {
                    setListAdapter(mAdapter);
                    loadElements();
                }
                getListView().setOnScrollListener(mScrollListener);
            } catch (SessionException e) {
                mLogger.debug(e.getMessage(), e);
            } catch (PlatformException e) {
                mLogger.error(getActivity(), getString(R.string.error_global), e);
                getActivity().finish();
            } catch (Exception e) {
                mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
                startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
                getActivity().finish();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // reload the list for UserFragment when it is shown again
        if (!hidden && (this instanceof UserFragment)) {
            if (isMVPImplemented()) {
                getPresenter().takeView(this);
            }
            // Same reset as reloadData, with the presenter view attached again first.
            mAdapter.clear();
            mOffset = 0L;
            noMoreScroll = true;
            mSelectedItemView = null;
            mCountTotalElements = 0;
            if (mSwipyRefreshLayout != null) {
                swipyRefreshFor2Seconds();
            }
            getCountTotalElements();
            loadElements();
        }
    }

    @Override
    public void onDestroy() {
        // Called whether or not isMVPImplemented is true, guarded only by the null check on the
        // presenter.
        if (getPresenter() != null) {
            getPresenter().dropView();
        }
        super.onDestroy();
    }

    protected void loadElements() throws IllegalStateException {
        // Example: offset 0 with 25 elements in total starts a load. With offset 25 of 25, or a
        // total of 0, the else branch stops the spinner and disables it so pulling cannot start
        // it.
        if (noMoreScroll && mOffset >= 0 && mCountTotalElements > mOffset) {
            mLoadElements = false;
            startToLoadElements();

            if (mSwipyRefreshLayout != null) {

                mSwipyRefreshLayout.setRefreshing(true);
                mSwipyRefreshLayout.setEnabled(true);
            }
        } else {
            if (mSwipyRefreshLayout != null) {
                mSwipyRefreshLayout.setRefreshing(false);
                mSwipyRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Only the end of a scroll counts. When the list goes idle and the last visible position is
     * within 10 rows of the end, the next page is requested. Example: with 50 rows and last
     * visible position 42, 42 >= 40, so a page loads.
     */
    protected AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView listView, int scrollState) {
            if (mLoadElements) {
                int currentListCount = getListView().getCount();
                if (scrollState == SCROLL_STATE_IDLE) {
                    int currentVisibleCount = getListView().getLastVisiblePosition();
                    if (currentVisibleCount >= currentListCount -10) {
                        try {
                            loadElements();
                        } catch (IllegalStateException e) {
                            // An IllegalStateException from a page load is only logged at debug,
                            // and the list stays as it is.
                            mLogger.debug(getActivity().getApplicationContext(), "error while loading elements on scroll");
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * A pull only hides the spinner 2000 ms later, through a Handler on the calling thread's
     * looper; it requests no data. The activity check skips the update once the fragment is
     * detached.
     */
    private void swipyRefreshFor2Seconds() {
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                new Handler().postDelayed(() -> {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> mSwipyRefreshLayout.setRefreshing(false));
                    }
                }, 2000);
            }
        });
    }


    /**
     * Clears the adapter, rewinds to offset 0, and forgets the selected row and the count. It then
     * fetches the count and the first page again, so mAdapter must already exist.
     */
    public void reloadData() {
        mAdapter.clear();
        mOffset = 0L;
        noMoreScroll = true;
        mSelectedItemView = null;
        mCountTotalElements = 0;
        if (mSwipyRefreshLayout != null) {
            swipyRefreshFor2Seconds();
        }
        getCountTotalElements();
        loadElements();
    }

}
