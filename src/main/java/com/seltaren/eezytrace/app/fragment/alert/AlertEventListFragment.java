/*
 * A paged list of alert events driven by an injected presenter. The base list fragment requests a
 * page starting at mOffset. The presenter answers through the contract methods, which edit
 * mListElements and the adapter, move the offset and adjust the total count. Tapping a row hands
 * its bean to the presenter; showDetails then opens AlertDetailsFragment in the alerts container,
 * with the "newAlert" flag set and a back-stack entry.
 */
package com.seltaren.eezytrace.app.fragment.alert;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.AlertEventAdapter;
import com.seltaren.eezytrace.app.fragment.utils.AbstractListFragment;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.mvp.contract.alerts.alertEvent.IAlertEventContract;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.AlertEventViewBean;

import java.util.Comparator;
import java.util.Iterator;

import javax.inject.Inject;

public class AlertEventListFragment extends AbstractListFragment<AlertEventViewBean, AlertEventAdapter> implements IAlertEventContract.IAlertEventView {

	@Inject
	IAlertEventContract.IAlertEventPresenter mAlertEventPresenter;

	private TextView mNoAlertText;


	// *****************************************
	// Shared Fragment
	// *****************************************


	public static AlertEventListFragment newInstance() {
		return new AlertEventListFragment();
	}


	// *****************************************
	// Override AbstractListFragment
	// *****************************************


	@Override
	protected IBasePresenter getPresenter() {
		return mAlertEventPresenter;
	}


	@Override
	protected boolean isInjectionImplemented() {
		return true;
	}


	@Override
	protected boolean isMVPImplemented() {
		return true;
	}


	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_alert_event_list;
	}


	@Override
	protected Integer getAnimationRefreshListId() {
		return R.id.swipyrefreshlayout;
	}


	@Override
	protected AlertEventAdapter createListAdapter() throws PlatformException {

		// The adapter is built over mListElements, the same list that removeItem and replaceItem
		// edit directly.
		return new AlertEventAdapter(getActivity(), R.layout.listitem_alert, mListElements);
	}


	@Override
	protected void startToLoadElements() throws IllegalStateException {
		// Requests the page that starts at mOffset; updateOffset moves it forward for the next
		// load.
		mAlertEventPresenter.loadItemsOnScrollAsyncTask(mOffset);
	}


	@Override
	public void noItemSelected() {

	}

	@Override
	public void refreshNotification() {

	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				AlertEventAdapter adapter = (AlertEventAdapter) getListAdapter();
				// Null items are ignored, so the presenter only receives real beans.
				if (adapter.getItem(position) != null) {
					mAlertEventPresenter.itemSelected(adapter.getItem(position));
				}
			}
		});
	}


	@Override
	protected void getCountTotalElements() {
		mCountTotalElements = mAlertEventPresenter.getCountTotalElements();
	}

	@Override
	protected void initOnCreateView() throws PlatformException {
		mNoAlertText = mRootView.findViewById(R.id.noAlertText);
	}

	@Override
	protected void initOnActivityCreated() throws PlatformException {

	}

	// *****************************************
	// Contract's methods
	// *****************************************


	@Override
	public void showDetails(AlertEventViewBean alertEventViewBean) {
		AlertDetailsFragment alertDetailsFragment = new AlertDetailsFragment();
		Bundle args = new Bundle();
		// The true flag sends AlertDetailsFragment down its event path; the back-stack entry lets
		// its back arrow return here.
		args.putBoolean("newAlert", true);
		args.putSerializable("alertEventViewBean", alertEventViewBean);
		alertDetailsFragment.setArguments(args);

		getActivity().getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out)
				.replace(R.id.alertsFragmentContainer, alertDetailsFragment, "alert_view_detail_fragment")
				.addToBackStack(null)
				.commit();
	}


	@Override
	public void changeVisibilityNoItem() {
		if (mNoAlertText != null) {
			mNoAlertText.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void updateOffset(Long offset) {
		// Setting mLoadElements re-enables loading after the presenter reports the next offset.
		this.mOffset = offset;
		mLoadElements = true;
	}


	@Override
	public void addItem(final AlertEventViewBean item) {
		if (mAdapter != null) {
			mAdapter.add(item);
			// Each added item re-sorts the whole adapter so the newest start date stays on top.
			sortList();
		}
	}


	@Override
	public void removeItem(Integer idAlert) {
		if (mAdapter != null) {
			// Removes only the first element whose tablet id matches. Ids are compared as int
			// values, so distinct Integer objects still match. The adapter is not notified here;
			// refreshAdapter does that.
			Iterator<AlertEventViewBean> iterator = mListElements.iterator();
			while (iterator.hasNext()) {
				AlertEventViewBean alertEventViewBean = iterator.next();
				if (idAlert.intValue() == alertEventViewBean.getIdOnTablet().intValue()) {
					iterator.remove();
					break;
				}
			}
		}
	}


	@Override
	public void replaceItem(int position, AlertEventViewBean item) {
		mListElements.set(position, item);
	}


	@Override
	public void updateCountTotalElements(long value) {
		// The value is added to the total, so a negative value lowers it; for example, 10 plus -1
		// gives 9.
		mCountTotalElements += value;
	}


	@Override
	public void sortList() {
		mAdapter.sort(new Comparator<AlertEventViewBean>() {
			@Override
			public int compare(AlertEventViewBean lhs, AlertEventViewBean rhs) {
				// Comparing rhs to lhs sorts in descending order, so a later start date comes
				// first.
				return rhs.getStartDate().compareTo(lhs.getStartDate());
			}
		});
	}


	@Override
	public void refreshAdapter() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}


	@Override
	public void refreshCounter(int count) {
		// The count is forwarded only if the fragment tagged "alertsInformationBarFragment" exists
		// and is an AlertsInformationBarFragment.
		final Fragment fragment = getFragmentManager().findFragmentByTag("alertsInformationBarFragment");
		if (fragment != null && fragment instanceof AlertsInformationBarFragment) {
			((AlertsInformationBarFragment) fragment).refreshCounter(count);
		}
	}


	public void refreshAlertEventBean(AlertEventViewBean alertEventViewBean) {
		mAlertEventPresenter.refreshAlertEventBean(alertEventViewBean);
	}
}
