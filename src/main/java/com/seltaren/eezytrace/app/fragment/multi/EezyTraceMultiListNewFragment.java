/*
 * Newer base for paged list screens, built on EezyTraceFragment. It adds the same end-of-list
 * paging as the older list base, takes its list from the subclass's getListView instead of a fixed
 * id, and opens a form dialog when a row is tapped. It also ties the list to the current record,
 * using the record and control beans, footer bar and listener held by the parent class. When the
 * control has no responses, leaving through home, back or an exit-record event deletes the record.
 * Otherwise, home and back only notify the listener, and home also publishes the record's tablet
 * id. The exit-record subscription is released in onDestroy.
 */
package com.seltaren.eezytrace.app.fragment.multi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.app.widget.VerticalSpaceItemDecoration;
import com.seltaren.eezytrace.app.widget.utils.ItemClickSupport;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.service.ExitRecordPublished;
import com.seltaren.eezytrace.mvp.service.HomeButtonClickPublished;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import io.reactivex.disposables.Disposable;

public abstract class EezyTraceMultiListNewFragment extends EezyTraceFragment {

	private LinearLayoutManager mLayoutManager;
	protected Long mOffset;

	protected static final Logger mLogger = Logger.getLogger(EezyTraceMultiListNewFragment.class);

	protected boolean mLoadElements = true;
	/**
	 * Per instance, as in the other list base: one list setting it stops paging only in that list.
	 */
	protected boolean noMoreScroll = false;
	/**
	 * Set on the first row tap so that repeated taps do not open several dialogs; only a reset
	 * from outside this class lets a later tap open another.
	 */
	protected boolean isItemClicked = false;

	private int visibleItemCount;
	private int totalItemCount;
	private int pastVisiblesItems;

	protected SwipyRefreshLayout mSwipyRefreshLayout;

	/**
	 * Subscription to exit-record events, made in onActivityCreated and disposed in onDestroy.
	 */
	private Disposable mDisposable;

	protected RecyclerView mRecyclerView;

	@Override
	protected abstract int getLayoutResourceId() ;

	@Override
	protected abstract void initOnCreateView() throws PlatformException;

	@Override
	protected abstract void initOnActivityCreated() throws PlatformException;

	protected abstract void loadElements() throws IllegalStateException;

	protected abstract Integer getAnimationRefreshListId();

	protected abstract RecyclerView getListView();

	protected abstract void showMultiFormDialog(int position);

	protected RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

			// Uses the same end-of-list test as the older base. For example, 4 visible rows
			// starting at position 6 of 10 reach 10 and trigger loadElements.
			if (dy > 0) {
				visibleItemCount = mLayoutManager.getChildCount();
				totalItemCount = mLayoutManager.getItemCount();
				pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

				if (mLoadElements) {
					if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
						if (!noMoreScroll) {
							try {
								loadElements();
							} catch (IllegalStateException exception) {
								mLogger.debug(getActivity().getApplicationContext(), "error while loading elements on scroll");
							}
						} else {
							// Once paging is over, the refresh spinner is stopped and the pull
							// gesture is turned off.
							mSwipyRefreshLayout.setRefreshing(false);
							mSwipyRefreshLayout.setEnabled(false);
						}
					}
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(getLayoutResourceId(), container, false);

		try {
			initOnCreateView();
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

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try {
			mOffset = 0L;

			if(getAnimationRefreshListId() != null) {
				mSwipyRefreshLayout = mRootView.findViewById(getAnimationRefreshListId());
			}

			// The list comes from the subclass; a null result skips the layout manager, scroll
			// listener and spacing.
			mRecyclerView = getListView();
			if (mRecyclerView != null) {
				mLayoutManager = new LinearLayoutManager(getActivity());
				mRecyclerView.setLayoutManager(mLayoutManager);
				mRecyclerView.addOnScrollListener(mScrollListener);
				mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(10));
			}

			UIHelper.initHideNavigationBarObserver((AppCompatActivity) getActivity());

			// Click handling is added after the list is found, because ItemClickSupport attaches
			// to mRecyclerView.
			manageClicksButton();

			if (mFooterBar != null) {
				// The footer's home button gets the same handler that getHomeClickListener builds.
				mFooterBar.getGoHome().setOnClickListener(getHomeClickListener());
			}

		} catch (Exception e) {
			// Unlike the older base, every failure here, session errors included, opens the
			// connect screen and finishes the activity.
			mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
			startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
			getActivity().finish();
		}
		// The subscription is made outside the try, so it happens even when setup failed. Each
		// exit-record event deletes the current record only if the control has no responses.
		mDisposable = ExitRecordPublished.getInstance().subscribe(o -> {
			if(mControlViewBean.getResponses().isEmpty()) {
				try {
					RecordHelper.deleteRecord(mRecordViewBean.create(), false);
				} catch (PlatformException pe) {
					mLogger.error(getActivity(), "Error while deleting record " + pe.toString());
				}
			}
		});
	}

	@Override
	public void manageClicksButton() {
		ItemClickSupport.addTo(mRecyclerView)
				.setOnItemClickListener((recyclerView, position, v) -> {
					// Only the first tap opens the form dialog for the tapped row position while
					// the flag stays true.
					if(!isItemClicked) {
						isItemClicked = true;
						showMultiFormDialog(position);
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		noMoreScroll = false;
		// Disposing stops exit-record events from deleting a record after the fragment is gone.
		if (mDisposable != null && !mDisposable.isDisposed()) {
			mDisposable.dispose();
		}
		mDisposable = null;
	}

	public void setOffset(Long offset) {
		mOffset = offset;
	}

	public void refreshElements(boolean value) {
		mLoadElements = value;
		mSwipyRefreshLayout.setRefreshing(false);
		// The empty view is looked up in the root view and hidden only when the layout contains
		// it.
		if(mRootView.findViewById(R.id.empty_view) != null) {
			mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
		}
	}

	@Override
	public View.OnClickListener getBackLastCtrlClickListener() {
		return view -> {
			// With no responses, the record is deleted and home is shown. With responses, the
			// listener is told directly and the record is kept.
			if(mControlViewBean.getResponses().isEmpty()) {
				manageBackOrHomeClick();
			} else if(mListener != null) {
				mListener.onHomeClicked();
			}
		};
	}

	@Override
	public View.OnClickListener getHomeClickListener() {
		return view -> {
			if(mControlViewBean.getResponses().isEmpty()) {
				manageBackOrHomeClick();
			} else {
				// Publishes the record's tablet-side id before the listener is told about the home
				// click.
				HomeButtonClickPublished.getInstance().publish(mRecordViewBean.getIdOnTablet());
				if (mListener != null) mListener.onHomeClicked();
			}
		};
	}

	/**
	 * A failed delete is only logged, and the listener is told in either case, so navigation goes
	 * ahead even when deletion fails.
	 */
	protected void manageBackOrHomeClick() {
		try {
			RecordHelper.deleteRecord(mRecordViewBean.create(), false);
		} catch (PlatformException pe) {
			mLogger.error(getActivity(), "Error while deleting record " + pe.toString());
		}
		if (mListener != null) {
			mListener.onHomeClicked();
		}
	}
}
