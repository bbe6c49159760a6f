/*
 * Shows a paged list of sections the user can connect to and passes every user action to a section
 * presenter. The presenter answers through the view callbacks here. The presenter sits behind a
 * Lazy, so it is built on the first get() and that same instance serves every later call. Paging
 * runs on mOffset: startToLoadElements asks for the page at that offset and updateOffset stores
 * the next one. addItem appends a row and refreshAdapter redraws the list. A row tap sends the
 * item to the presenter and highlights the row. The connect button only signals the presenter.
 * Callbacks such as displayUserFragment, noTabletActive and noItemSelected let it switch screens
 * or warn the user.
 */
package com.seltaren.eezytrace.app.fragment.connect;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ConnectActivity;
import com.seltaren.eezytrace.app.adapter.SectionsAdapter;
import com.seltaren.eezytrace.app.fragment.utils.AbstractListFragment;
import com.seltaren.eezytrace.common.enums.EnumInformationTablet;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.mvp.contract.ISectionContract;
import com.seltaren.eezytrace.mvp.viewbeans.SectionToConnectViewBean;

import dagger.Lazy;

import java.util.HashMap;

import javax.inject.Inject;

public class SectionFragment extends AbstractListFragment<SectionToConnectViewBean, SectionsAdapter> implements ISectionContract.ISectionView {

    //********************** VARIABLES *********************//

    @Inject
    Lazy<ISectionContract.ISectionPresenter> mSectionPresenter;

    //******************** GRAPHIC ELEMENT ********************//

    private TextView mTitleTextView;
    private RelativeLayout mConnectSection;


    //******************** CONSTRUCTOR ********************//

    @Inject
    public SectionFragment() {
    }

    //******************** METHODS ********************//

    @Override
    protected IBasePresenter getPresenter() {
        return mSectionPresenter.get();
    }


    //Element to get OnRefreshListener
    @Override
    protected Integer getAnimationRefreshListId() {
        return R.id.swipyrefreshlayout;
    }

    @Override
    protected SectionsAdapter createListAdapter() throws PlatformException {
        return new SectionsAdapter(getActivity(),R.layout.listitem_sections,mListElements);
    }

    //get elements asynchronously and paginate
    @Override
    protected void startToLoadElements() throws IllegalStateException {
        // Requests the page that starts at mOffset; in this class only updateOffset changes
        // mOffset.
        mSectionPresenter.get().loadItemsOnScrollAsyncTask(mOffset);
    }

    @Override
    protected void getCountTotalElements() {
        // Copies the presenter's total into the inherited mCountTotalElements; this class writes
        // it but never reads it.
        mCountTotalElements = mSectionPresenter.get().getCountTotalElements();
    }

    @Override
    public void refreshNotification() {
        // Skipped while the adapter is missing or the list is empty, so a refresh is only
        // requested once at least one section is loaded.
        if(mAdapter != null && mListElements != null && !mListElements.isEmpty()){
            mSectionPresenter.get().refreshNotification();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_section;
    }


    @Override
    protected void initOnCreateView() throws PlatformException {
        // Both views are looked up here and used later by initOnActivityCreated and setTitle, so
        // this must run before them or they would dereference null.
        mConnectSection = mRootView.findViewById(R.id.connectSection);
        mTitleTextView = mRootView.findViewById(R.id.titleSection);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        mConnectSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes no item; the row choice reaches the presenter separately through the item
                // click listener below.
                mSectionPresenter.get().sectionConnectClicked();
            }
        });

        //Listeners elements
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SectionsAdapter sectionsAdapterAdapter = (SectionsAdapter) getListAdapter();
                // A null row is not sent to the presenter, but the tapped view is still
                // highlighted below.
                if(sectionsAdapterAdapter.getItem(position) != null){
                    mSectionPresenter.get().itemSelected(sectionsAdapterAdapter.getItem(position));
                }
                //Display visual element selected
                if(mSelectedItemView != null){
                    // Keeps one highlight at a time: the previous view is cleared before the
                    // tapped one is marked and remembered.
                    mSelectedItemView.setSelected(false);
                }
                mSelectedItemView = view;
                mSelectedItemView.setSelected(true);
            }
        });
    }

    @Override
    protected boolean isInjectionImplemented() {
        return true;
    }

    //Use of MVP for integration
    @Override
    protected boolean isMVPImplemented() {
        return true;
    }

    @Override
    public void setTitle(HashMap<EnumInformationTablet, String> titles) {
        // A null or empty map leaves the current title unchanged; a missing client or site entry
        // comes back as null and is still passed to the format.
        if(titles != null && !titles.isEmpty()){
            String clientName = titles.get(EnumInformationTablet.CLIENT_NAME);
            String siteName = titles.get(EnumInformationTablet.SITE_NAME);
            mTitleTextView.setText(getString(R.string.name_client_site,clientName,siteName));
            // Turns off all-caps so the names keep their own casing.
            mTitleTextView.setAllCaps(false);
        }
    }

    @Override
    public void displayUserFragment() {
        // Does nothing when the host is not a ConnectActivity.
        if(getActivity() instanceof ConnectActivity){
            // The highlight is cleared and forgotten before the user list opens, so no stale
            // section row stays marked.
            if(mSelectedItemView != null){
                mSelectedItemView.setSelected(false);
                mSelectedItemView = null;
            }
            ((ConnectActivity)getActivity()).initUserFragment(true);
        }
    }

    @Override
    public void noTabletActive() {
        // Forwards to the host; ignored outside ConnectActivity.
        if(getActivity() instanceof ConnectActivity){
            ((ConnectActivity)getActivity()).noTabletActive();
        }
    }

    @Override
    public void noItemSelected() {
        Toast.makeText(getActivity(),R.string.no_section_selected,Toast.LENGTH_LONG).show();
    }
    //************************* INFINITE SCROLL ***********************//

    @Override
    public void updateOffset(Long adapterOffset) {
        // Stores the offset the presenter reports for the next page and turns mLoadElements back
        // on; nothing in this class turns it off.
        mOffset = adapterOffset;
        mLoadElements = true;
    }

    //************************** REFRESH ADAPTER *****************//

    @Override
    public void addItem(SectionToConnectViewBean sectionToConnectViewBean) {
        if(mAdapter != null) {
            // Dropped silently while the adapter is null; the list is redrawn by refreshAdapter.
            mAdapter.add(sectionToConnectViewBean);
        }
    }

    @Override
    public void refreshAdapter() {
        if(mAdapter != null){
            // Redraws only when an adapter exists; before that the call does nothing.
            mAdapter.notifyDataSetChanged();
        }
    }
}
