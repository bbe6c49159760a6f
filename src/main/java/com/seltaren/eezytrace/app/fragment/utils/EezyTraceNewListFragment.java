package com.seltaren.eezytrace.app.fragment.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceRecyclerViewAdapter;
import com.seltaren.eezytrace.app.fragment.EezyTraceRecordMainFragment;
import com.seltaren.eezytrace.app.helper.EezyTraceFooterHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.app.widget.VerticalSpaceItemDecoration;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.Map;

/**
 * EezyTraceNewListFragment
 * @param <A> the adapter type
 */
@SuppressWarnings("rawtypes")
public abstract class EezyTraceNewListFragment<A extends EezyTraceRecyclerViewAdapter> extends Fragment implements
    IEezyTraceFragment {
  /** The m listener. */
  protected IFragmentListener mListener;

  /** The m list. */
  protected RecyclerView mRecyclerView;

  /** The m root view. */
  protected View mRootView;

  /** The m footer bar. */
  protected FooterBar mFooterBar;

  /** The m offset. */
  protected Long mOffset;

  /** The m last search offset. */
  protected Long mLastSearchOffset;

  /** The m record view bean. */
  protected RecordViewBean mRecordViewBean;

  /** The m type record. */
  protected TypeRecord mTypeRecord;

  /** The m control view bean. */
  protected ControlViewBean mControlViewBean;

  /** The m previous ctrl view bean. */
  protected ControlViewBean mPreviousCtrlViewBean;

  /** The m next ctrl view bean. */
  protected ControlViewBean mNextCtrlViewBean;

  /** The m type control. */
  protected TypeControl mTypeControl;

  /** The m inflater. */
  protected LayoutInflater mInflater;

  /** The m empty text view. */
  protected TextView mEmptyTextView;

  /** The m no item image view. */
  protected ImageView mNoItemImageView;

  /** The m adapter. */
  protected A mAdapter;

  /** The m linear layout manager. */
  private LinearLayoutManager mLinearLayoutManager;

  /** The m swipy refresh layout. */
  protected SwipyRefreshLayout mSwipyRefreshLayout;

  /** The Constant mLogger. */
  protected static final Logger mLogger = Logger.getLogger(EezyTraceNewListFragment.class);

  /** The m count total elements. */
  protected long mCountTotalElements = 0;

  /** The no more scroll. */
  private boolean noMoreScroll = true;

  /** The m load elements. */
  protected boolean mLoadElements = true;

  /** The current controls. */
  protected Map<String, ControlViewBean> mCurrentControls = new HashMap<String, ControlViewBean>();

  /**
   * onCreateView
   * @param inflater inflater
   * @param container container
   * @param savedInstanceState savedInstanceState
   * @return View
   */
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    mRootView = inflater.inflate(getLayoutResourceId(), container, false);
    mEmptyTextView = (TextView) mRootView.findViewById(R.id.empty_view);
    mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
    mLinearLayoutManager = new LinearLayoutManager(getActivity());
    mRecyclerView.setLayoutManager(mLinearLayoutManager);
    mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(2));
    mInflater = inflater;
    try {
      initOnCreateView();
    } catch (SessionException e) {
      mLogger.debug(e.getMessage(), e);
    } catch (PlatformException e) {
      mLogger.error(getActivity(), getString(R.string.error_global), e);
      getActivity().finish();
    } catch (Exception e) {
      mLogger.error(getActivity(), getString(R.string.error_global),
          new PlatformException(1, getString(R.string.error_global), e));
      Intent newIntent = IntentHelper.getConnectIntent(getActivity(), false, true, false);
      startActivity(newIntent);
      getActivity().finish();
    }
    return mRootView;
  }

  /**
   * Reinit adapter.
   * @throws PlatformException the platform exception
   */
  protected void reinitAdapter() throws PlatformException {
    // Paging restarts at offset 0; a last search offset of -1 differs from every real offset, so
    // the first load passes the check in loadElements.
    mOffset = 0L;
    mLastSearchOffset = -1L;
    noMoreScroll = true;
    // Detaching before reattaching makes the RecyclerView drop its cached views and rebind from
    // the cleared adapter.
    if (null != mAdapter) {
      mAdapter.clear();
      mRecyclerView.setAdapter(null);
    }
    mRecyclerView.setAdapter(mAdapter);
    // The total is counted before any load, because loadElements only pages while this count
    // exceeds mOffset.
    mCountTotalElements = getCountTotalElements();
    // if the adapter already performs an async task, we cancel it
    cancelAsyncTask();
    // Without an empty view neither branch runs, so no elements are loaded from here at all.
    if (mEmptyTextView != null) {
      // A count of zero shows the empty message and image instead of starting a load.
      if (mCountTotalElements == 0) {
        if (mNoItemImageView != null) {
          mNoItemImageView.setVisibility(View.VISIBLE);
        }

        mEmptyTextView.setVisibility(View.VISIBLE);
        mEmptyTextView.setText(getString(R.string.no_record_text));
        noElementLoaded();
      } else {
        if (mNoItemImageView != null) {
          mNoItemImageView.setVisibility(View.GONE);
        }
        mEmptyTextView.setVisibility(View.GONE);
        loadElements();
      }
    }
  }

  /**
   * Loads the record and its types, sets up the refresh animation, the footer bar and the list.
   * @param savedInstanceState savedInstanceState
   */
  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    try {
      // Paging state is reset here as well, because reinitAdapter runs only when an adapter
      // exists.
      mOffset = 0L;
      noMoreScroll = true;

      mRecordViewBean = RecordHelper.getRecordWithSession(true);

      // initControlsNavigation must set mControlViewBean and its neighbours before the footer bar
      // is built from them.
      initControlsNavigation();

      if (mControlViewBean != null) {
        mTypeControl = mControlViewBean.getTypeControl();
        if (null == mTypeControl) {
          // Without a type control on the bean, it is loaded by the id held by the stored control.
          mTypeControl = TypeControlDAO.getInstance().findById(ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet()).getTypeControl().getId());
        }
      }
      if (mRecordViewBean != null) {
        TypeRecordViewBean typeRecordViewBean = mRecordViewBean.getTypeRecordViewBean();
        if (null != typeRecordViewBean) {
          mTypeRecord = TypeRecordDAO.getInstance().findById(typeRecordViewBean.getId());
        }
      }

      // add animation
      if (null != getAnimationRefreshListId()) {
        mSwipyRefreshLayout = (SwipyRefreshLayout) mRootView.findViewById(getAnimationRefreshListId());
        if (mSwipyRefreshLayout != null) {
          mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
              // Pulling to refresh loads nothing itself; the spinner is simply cleared after 2000
              // ms.
              new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                  // The activity may be gone by the time the delay ends, so the spinner is reset
                  // only while one is attached.
                  if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {

                      @Override
                      public void run() {
                        mSwipyRefreshLayout.setRefreshing(false);
                      }
                    });

                  }
                }
              }, 2000);
            }
          });
        }
      }

      // Setup is skipped when the activity is already finishing, for example after an error in
      // onCreateView.
      if (null != getActivity() && !getActivity().isFinishing()) {
        initOnActivityCreated();
        if (showFooterBar()) {
          initFooterBar();
        }
        // init current controls and category title.
        if (mListener != null && !isInsideFragment()) {
          mListener.onLoadingFragment(getTitleFragment(), getSubtitleFragment(), isMandatory(), mCurrentControls, this,
              mFooterBar, true);
        }
        manageResultVisibility();
        // The adapter is created only once and kept across later calls.
        if (null == mAdapter) {
          mAdapter = createListAdapter();
          mRecyclerView.setAdapter(mAdapter);
        }
        if (null != mAdapter) {
          reinitAdapter();

        }
        // The scroll listener is added last, so scrolling cannot trigger a load before the first
        // page and the total count are set.
        mRecyclerView.setOnScrollListener(mScrollListener);

      }

    } catch (SessionException e) {
      mLogger.debug(e.getMessage(), e);
    } catch (PlatformException e) {
      mLogger.error(getActivity(), getString(R.string.error_global), e);
      getActivity().finish();
    } catch (Exception e) {
      mLogger.error(getActivity(), getString(R.string.error_global),
          new PlatformException(1, getString(R.string.error_global), e));
      Intent newIntent = IntentHelper.getConnectIntent(getActivity(), false, true, false);
      startActivity(newIntent);
      getActivity().finish();
    }

  }

  /**
   * Manage clicks button.
   */
  public abstract void manageClicksButton();

  /**
   * Takes the record main fragment as listener when it is attached.
   * @param activity the activity
   */
  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    // The cast throws ClassCastException if the host is not a ProcessusActivity.
    ProcessusActivity processusActivity = (ProcessusActivity) activity;
    // The listener stays null when no fragment is tagged "record_main_fragment" or when it does
    // not implement IFragmentListener.
    if (processusActivity.getSupportFragmentManager().findFragmentByTag("record_main_fragment") != null) {
      Fragment fragment =
          ((ProcessusActivity) activity).getSupportFragmentManager().findFragmentByTag(
              "record_main_fragment");
      if ((fragment != null) && (fragment instanceof IFragmentListener)) {
        mListener = (IFragmentListener) fragment;
      }
    }

  }

  /**
   * Manage result visibility.
   */
  public void manageResultVisibility() {
    // in case of main creation
    if (null != getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment")
        && getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment") instanceof EezyTraceRecordMainFragment) {
      // Hides or shows the result text of the main record fragment and shrinks its title area to
      // match.
      if (((EezyTraceRecordMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag(
          "record_main_fragment")).getTextResultLayout() != null) {
        ((EezyTraceRecordMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag(
            "record_main_fragment")).getTextResultLayout()
            .setVisibility(hideResultLayout() ? View.GONE : View.VISIBLE);
      }
      if (((EezyTraceRecordMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag(
          "record_main_fragment")).getTextResultMainViewLayout() != null) {
        RelativeLayout.LayoutParams params =
            (RelativeLayout.LayoutParams) ((EezyTraceRecordMainFragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag("record_main_fragment")).getTextResultMainViewLayout().getLayoutParams();
        if (hideResultLayout()) {
          // The height is chosen from the same hideResultLayout() answer as the visibility above.
          params.height = getResources().getDimensionPixelSize(R.dimen.title_height_hidden);
        } else {
          params.height = getResources().getDimensionPixelSize(R.dimen.title_height_total);
        }
        ((EezyTraceRecordMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag(
            "record_main_fragment")).getTextResultMainViewLayout().setLayoutParams(params);
      }
    }

  }

  /**
   * Inits the controls navigation.
   */
  protected abstract void initControlsNavigation();

  /**
   * Inits the on create view.
   * @throws PlatformException the platform exception
   */
  protected abstract void initOnCreateView() throws PlatformException;

  /**
   * Inits the on activity created.
   * @throws PlatformException the platform exception
   */
  protected abstract void initOnActivityCreated() throws PlatformException;

  @Override
  public void onResume() {
    super.onResume();

  }

  /**
   * Hide result layout.
   * @return the boolean
   */
  protected abstract boolean hideResultLayout();

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Once destroyed, the false flag makes loadElements refuse any further load.
    noMoreScroll = false;
  }

  /**
   * Cancel async task.
   */
  protected abstract void cancelAsyncTask();

  /**
   * onScroll to load more elements.
   */
  protected RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      final int visibleTreshHold = 10;
      int totalItemCount = mLinearLayoutManager.getItemCount();
      int lastVisible = mLinearLayoutManager.findLastVisibleItemPosition();
      // Paging starts only after at least Constants.LIMIT rows are reachable, and when the last
      // visible row is within 10 of the end. For example, with LIMIT 20 and 25 items, seeing row
      // index 19 gives 20 >= 20 and 25 <= 29, so a load starts.
      if (((lastVisible + 1) >= Constants.LIMIT) && totalItemCount <= (visibleTreshHold + lastVisible)) {
        try {
          loadElements();
        } catch (IllegalStateException e) {
          mLogger.debug(getActivity().getApplicationContext(), "error while loading elements on scroll");
        }
      }
    }
  };

  /**
   * Load elements.
   * @throws IllegalStateException the illegal state exception
   */
  protected void loadElements() throws IllegalStateException {
    // A load starts only while loading is allowed, the offset is not negative, rows remain beyond
    // the offset, and this offset was not the last one searched. The last check stops repeated
    // scroll events from asking for the same page twice.
    if (noMoreScroll && (mOffset >= 0) && (mCountTotalElements > mOffset) && !mOffset.equals(mLastSearchOffset)) {
      // Marks a load as running; setLoadElements is the only place here that sets it back.
      mLoadElements = false;
      // do search
      startAsyncTaskToLoadElements();
      if (null != mSwipyRefreshLayout) {
        mSwipyRefreshLayout.setRefreshing(true);
        // While nothing is left to load, the refresh gesture is disabled so the user cannot pull
        // for more.
        mSwipyRefreshLayout.setEnabled(true);
      }
    } else {
      if (null != mSwipyRefreshLayout) {
        mSwipyRefreshLayout.setRefreshing(false);
        mSwipyRefreshLayout.setEnabled(false);
      }
    }
  }

  /**
   * Starts the async task that loads the elements.
   * @throws IllegalStateException the illegal state exception
   */
  protected abstract void startAsyncTaskToLoadElements() throws IllegalStateException;

  /**
   * Sets the selected item.
   */
  protected abstract void setSelectedItem();

  /**
   * Checks if is mandatory.
   * @return the boolean
   */
  protected Boolean isMandatory() {
    // Always true in this class, unlike the simple fragment, which gives null without a control.
    return true;
  }

  /**
   * Sets the offset.
   * @param offset the new offset
   */
  public void setOffset(final Long offset) {
    mOffset = offset;
  }

  /**
   * Sets the load elements.
   * @param loadElements the new load elements
   */
  public void setLoadElements(final boolean loadElements) {
    mLoadElements = loadElements;
    if (null != mSwipyRefreshLayout) {
      // The spinner stops whenever the loading flag is set, whatever its new value.
      mSwipyRefreshLayout.setRefreshing(false);
    }

  }

  /**
   * Checks if is inside fragment.
   * @return true, if is inside fragment
   */
  protected abstract boolean isInsideFragment();

  /**
   * Gets the count total elements.
   * @return the count total elements
   * @throws PlatformException the platform exception
   */
  protected abstract Long getCountTotalElements() throws PlatformException;

  /**
   * No element loaded.
   */
  protected abstract void noElementLoaded();

  /**
   * Creates the list adapter.
   * @return A
   * @throws PlatformException the platform exception
   */
  protected abstract A createListAdapter() throws PlatformException;

  /**
   * Gets the animation refresh list id.
   * @return the animation refresh list id
   */
  protected abstract Integer getAnimationRefreshListId();

  /**
   * Gets the layout resource id.
   * @return the layout resource id
   */
  protected abstract int getLayoutResourceId();

  /**
   * Show footer bar.
   * @return true, if successful
   */
  protected abstract boolean showFooterBar();

  /**
   * Gets the title fragment.
   * @return the title fragment
   */
  protected abstract String getTitleFragment();

  /**
   * Gets the sub title fragment.
   * @return the sub title fragment
   */
  protected abstract String getSubtitleFragment();

  /**
   * Gets the back last ctrl click listener.
   * @return the back last ctrl click listener
   */
  @Override
  public View.OnClickListener getBackLastCtrlClickListener() {
    return new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // These click listeners call mListener without a null check, so a click throws when no
        // record main fragment was found in onAttach.
        mListener.onValidationBackClicked();

      }
    };
  }

  /**
   * Gets the next last ctrl click listener.
   * @return the next last ctrl click listener
   */
  @Override
  public View.OnClickListener getNextLastCtrlClickListener() {
    return new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // onsubmit

        mListener.onValidationItemSelected();

      }
    };
  }

  /**
   * Gets the unfinished obligatory controls click listener.
   * @return the unfinished obligatory controls click listener
   */
  @Override
  public View.OnClickListener getUnfinishedObligatoryControlsClickListener() {
    return new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mListener.onUnfinishedObligatoryControlsClickListener();

      }
    };

  }

  /**
   * Gets the back ctrl click listener.
   * @return the back ctrl click listener
   */
  @Override
  public View.OnClickListener getBackCtrlClickListener() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        mListener.onBackClicked();

      }
    };
  }

  /**
   * Gets the next ctrl click listener.
   * @return the next ctrl click listener
   */
  @Override
  public View.OnClickListener getNextCtrlClickListener() {
    return new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // onsubmit

        mListener.onNextClicked();

      }
    };
  }

  /**
   * Gets the home click listener.
   * @return the home click listener
   */
  @Override
  public View.OnClickListener getHomeClickListener() {
    return new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // onsubmit

        mListener.onHomeClicked();

      }
    };
  }

  /**
   * Refreshes the footer through the listener.
   * @throws PlatformException the platform exception
   */
  @Override
  public void refreshFooter() throws PlatformException {
    if (mListener != null) {
      mListener.onRefreshFooter();
    }
  }

  /**
   * Inits the footer bar.
   * @throws PlatformException the platform exception
   */
  @Override
  public void initFooterBar() throws PlatformException {
    // The footer depends on the previous and next controls, so initControlsNavigation must have
    // run before this.
    mFooterBar =
        EezyTraceFooterHelper.initFooterBar(this, mRootView, mRecordViewBean, mControlViewBean, mPreviousCtrlViewBean,
            mNextCtrlViewBean);

  }

  /**
   * Replaces the record view bean.
   * @param recordViewBean the record view bean
   */
  @Override
  public void refreshRecordValue(RecordViewBean recordViewBean) {
    // Only the reference is replaced; the type record and footer are not recomputed from the new
    // value.
    mRecordViewBean = recordViewBean;
  }

}
