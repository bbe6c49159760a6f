/*
 * Paged list of tablet alerts built on AbstractListFragment. The base class drives loading: it
 * calls startToLoadElements with the current offset and getCountTotalElements. The injected
 * presenter answers by calling addItem, refreshAdapter, updateOffset and changeVisibilityNoItem. A
 * tap on an item goes to the presenter, which calls showDetails. showDetails pushes an
 * AlertDetailsFragment onto the activity back stack. Counter changes are sent to the information
 * bar found by tag.
 */
package com.seltaren.eezytrace.app.fragment.alert;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.TabletAlertAdapter;
import com.seltaren.eezytrace.app.fragment.utils.AbstractListFragment;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.mvp.contract.alerts.old.ITabletAlertContract;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.old.TabletAlertViewBean;

import javax.inject.Inject;

public class TabletAlertListFragment extends AbstractListFragment<TabletAlertViewBean, TabletAlertAdapter> implements ITabletAlertContract.ITabletAlertView {
    private TextView mNoAlertText;

    @Inject
    ITabletAlertContract.ITabletAlertPresenter mTabletAlertPresenter;

    public static TabletAlertListFragment newInstance() {
        return new TabletAlertListFragment();
    }

    /**
     * Both flags return true, so the base class runs injection and uses getPresenter for the MVP
     * lifecycle.
     */
    @Override
    protected boolean isInjectionImplemented() {
        return true;
    }

    @Override
    protected boolean isMVPImplemented() {
        return true;
    }

    @Override
    protected IBasePresenter getPresenter() {
        return mTabletAlertPresenter;
    }

    @Override
    protected Integer getAnimationRefreshListId() {
        return R.id.swipyrefreshlayout;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_tablet_alert_list;
    }

    @Override
    protected TabletAlertAdapter createListAdapter() throws PlatformException {
        return new TabletAlertAdapter(getActivity(), R.layout.listitem_alert, mListElements);
    }

    @Override
    protected void startToLoadElements() throws IllegalStateException {
        // Loading is asynchronous; results arrive later through addItem and updateOffset.
        mTabletAlertPresenter.loadItemsOnScrollAsyncTask(mOffset);
    }


    @Override
    protected void getCountTotalElements() {
        // Stores the presenter's total count so the base class can tell when every page has been
        // loaded.
        mCountTotalElements = mTabletAlertPresenter.getCountTotalElements();
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        mNoAlertText = mRootView.findViewById(R.id.noAlertText);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set after super, which builds the list and its adapter.
        getListView().setOnItemClickListener(mAlertItemClickListener);
    }

    private AdapterView.OnItemClickListener mAlertItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TabletAlertAdapter adapter = (TabletAlertAdapter) getListAdapter();

            // Null items are ignored, so only real rows reach the presenter.
            if(adapter.getItem(position) != null){
                mTabletAlertPresenter.itemSelected(adapter.getItem(position));
            }
        }
    };

    /**
     * Stores the next page offset and sets mLoadElements to true so the base class may request
     * another page.
     */
    @Override
    public void updateOffset(Long newOffset) {
        mOffset = newOffset;
        mLoadElements = true;
    }

    @Override
    public void addItem(TabletAlertViewBean tabletAlertViewBean) {
        // Rows that arrive before the adapter exists are dropped.
        if (mAdapter != null)
            mAdapter.add(tabletAlertViewBean);
    }

    @Override
    public void refreshAdapter() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshCounter(int numberOldAlert) {
        // Looks up the bar under the tag AlertsMenuFragment used; if it is not there, the count
        // change is lost.
        Fragment fragment = getFragmentManager().findFragmentByTag("alertsInformationBarFragment");
        if (fragment != null && fragment instanceof AlertsInformationBarFragment) {
            ((AlertsInformationBarFragment) fragment).refreshOldAlertCounter(numberOldAlert);
        }
    }

    @Override
    public void refreshNotification() {

    }

    @Override
    public void changeVisibilityNoItem() {
        // Only shows the empty-list text; nothing here hides it again.
        if (mNoAlertText != null) {
            mNoAlertText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDetails(TabletAlertViewBean tabletAlertViewBean) {
        AlertDetailsFragment alertDetailsFragment = new AlertDetailsFragment();
        Bundle bundle = new Bundle();
        // The arguments mark the alert as old and carry the bean serialized, so the bean must be
        // Serializable.
        bundle.putBoolean("newAlert", false);
        bundle.putSerializable("tabletAlertViewBean", tabletAlertViewBean);
        alertDetailsFragment.setArguments(bundle);

        // Replaces the whole alerts container in the activity's manager and adds the step to the
        // back stack, so close or back returns to the list.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out)
                .replace(R.id.alertsFragmentContainer, alertDetailsFragment, "alert_view_detail_fragment")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void noItemSelected() {

    }
}
