/*
 * Shows a paged list of users for the chosen section, lets the user pick one and connect, and then
 * opens the next screen once the app-wide permission flag allows it. The presenter is injected
 * directly and handles all list work: startToLoadElements asks for the page at mOffset,
 * updateOffset stores the next offset, and addItem with refreshAdapter fill the list. During setup
 * the fragment builds an ApplicationPermissionsHelper and passes itself as the listener, so
 * onPermissionsChecked can write the result to SessionApplication. displayNextView reads that flag
 * and shows the permission dialog again while it is false. Other callbacks go back to the section
 * list, restart the connect screen, or report that no profile, tablet or user is available.
 */
package com.seltaren.eezytrace.app.fragment.connect;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ConnectActivity;
import com.seltaren.eezytrace.app.adapter.UsersAdapter;
import com.seltaren.eezytrace.app.dialog.ProfileInactiveDialog;
import com.seltaren.eezytrace.app.fragment.utils.AbstractListFragment;
import com.seltaren.eezytrace.app.helper.ApplicationPermissionsHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.common.enums.EnumInformationTablet;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.FirebaseEventHelper;
import com.seltaren.eezytrace.mvp.contract.IUserContract;
import com.seltaren.eezytrace.mvp.viewbeans.UserToConnectViewBean;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class UserFragment extends AbstractListFragment<UserToConnectViewBean,UsersAdapter> implements IUserContract.IUserView, MultiplePermissionsListener {

    //************************ VARIABLES ******************//

    @Inject
    IUserContract.IUserPresenter mUserPresenter;

    /**
     * Created in initOnActivityCreated; displayNextView uses it, so that method must not run
     * before setup or it meets null.
     */
    private ApplicationPermissionsHelper mApplicationPermissionsHelper;
    //******************* GRAPHIC COMPONENT ********************//

    private TextView mTitleTextView;
    private RelativeLayout mConnectUser;
    private ImageView mGoBackToSections;

    //******************** CONSTRUCTOR *********************//

    @Inject
    public UserFragment() {}

    //******************** LIFE CYCLE ********************//

    @Override
    protected IBasePresenter getPresenter() {
        return mUserPresenter;
    }

    //Element to get OnRefreshListener
    @Override
    protected Integer getAnimationRefreshListId() {
        return R.id.swipyrefreshlayout;
    }


    @Override
    protected UsersAdapter createListAdapter() throws PlatformException {
        return new UsersAdapter(getActivity(),R.layout.listitem_users,mListElements);
    }

    @Override
    protected void startToLoadElements() throws IllegalStateException {
        // Requests the page that starts at mOffset; in this class only updateOffset changes
        // mOffset.
        mUserPresenter.loadItemsOnScrollAsyncTask(mOffset);
    }

    @Override
    protected void getCountTotalElements() {
        // Copies the presenter's total into the inherited mCountTotalElements.
        mCountTotalElements = mUserPresenter.getCountTotalElements();
    }

    @Override
    public void refreshNotification() {
        // No refresh is requested until the adapter exists and mListElements holds at least one
        // user.
        if(mAdapter != null && mListElements != null && !mListElements.isEmpty()){
            mUserPresenter.refreshNotification();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_user;
    }


    @Override
    protected void initOnCreateView() throws PlatformException {
        // All three views are looked up here and used later by initOnActivityCreated, setTitle and
        // initSectionBackButton, so this must run first or those would dereference null.
        mTitleTextView = mRootView.findViewById(R.id.titleUser);
        mConnectUser = mRootView.findViewById(R.id.connectUser);
        mGoBackToSections = mRootView.findViewById(R.id.goBackToSections);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        //Listener button CONNECT
        mConnectUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes no user; the row choice reaches the presenter separately through the item
                // click listener below.
                mUserPresenter.userConnectClicked();
            }
        });

        //Listeners elements
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UsersAdapter usersAdapter = (UsersAdapter) getListAdapter();
                // A null row is not sent to the presenter, yet the tapped view is still
                // highlighted.
                if (usersAdapter.getItem(position) != null) {
                    mUserPresenter.itemSelected(usersAdapter.getItem(position));
                }
                //Display visual element selected
                if(mSelectedItemView != null){
                    // Keeps one highlight at a time by clearing the previous view before marking
                    // the tapped one.
                    mSelectedItemView.setSelected(false);
                }
                mSelectedItemView = view;
                mSelectedItemView.setSelected(true);
            }
        });

        // Built after the list listeners are set and given this fragment, which implements
        // MultiplePermissionsListener, so onPermissionsChecked can record the outcome.
        mApplicationPermissionsHelper = new ApplicationPermissionsHelper(getActivity(),mRootView.findViewById(R.id.main_content));
        // The dialog is requested on every setup, whatever the stored flag says.
        mApplicationPermissionsHelper.displayPermissionsDialog(this);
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
        // A null or empty map leaves the current title unchanged.
        if(titles != null && !titles.isEmpty()){
            // The section name wins and the client and site pair is only a fallback. Example: a
            // map holding only CLIENT_NAME and SITE_NAME shows the name_client_site string built
            // from those two values; adding SECTION_NAME shows just the section name.
            String title = titles.get(EnumInformationTablet.SECTION_NAME);
            if(title == null){
                String clientName = titles.get(EnumInformationTablet.CLIENT_NAME);
                String siteName = titles.get(EnumInformationTablet.SITE_NAME);
                title = getString(R.string.name_client_site, clientName, siteName);
            }
            mTitleTextView.setText(title);
            mTitleTextView.setAllCaps(false);
        }
    }

    @Override
    public void initSectionBackButton() {
        // Tints the arrow white and wires it to the presenter before making it visible, so it
        // never appears without a click handler.
        mGoBackToSections.setColorFilter(getResources().getColor(R.color.eezyWhite));
        mGoBackToSections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserPresenter.sectionBackClicked();
            }
        });
        mGoBackToSections.setVisibility(View.VISIBLE);
    }

    @Override
    public void sectionCurrentIsInactiveOrNull() {
        // Acts only inside ConnectActivity. It starts a fresh connect screen that carries over the
        // WAKE_EEZYTRACE extra (false when absent), with the other two flags always false.
        if(getActivity() instanceof ConnectActivity){
            ConnectActivity connectActivity = (ConnectActivity) getActivity();
            if(connectActivity.getIntent() != null) {
                Intent connectIntent = IntentHelper.getConnectIntent(connectActivity.getApplicationContext(), connectActivity.getIntent().getBooleanExtra("WAKE_EEZYTRACE", false), false, false);
                startActivity(connectIntent);
            } else {
                // With no intent, the wake flag also falls back to false.
                Intent connectIntent = IntentHelper.getConnectIntent(connectActivity.getApplicationContext(), false, false, false);
                startActivity(connectIntent);
            }
            // The current connect activity is finished after the new one is launched, so it leaves
            // the back stack.
            connectActivity.finish();
        }
    }

    @Override
    public void noProfilActive() {
        // Shows the dialog under the tag UserProfileInactiveDialog, through which the fragment
        // manager can find it later.
        FragmentManager fm = getFragmentManager();
        ProfileInactiveDialog profileInactiveDialog = new ProfileInactiveDialog();
        profileInactiveDialog.setTextInfo(getString(R.string.user_no_profile_active));
        profileInactiveDialog.show(fm, "UserProfileInactiveDialog");
    }

    @Override
    public void displayNextView(boolean profileIsMissing) {
        // The flag is written by onPermissionsChecked. While it is false nothing opens and the
        // permission dialog is shown again, so each connect attempt asks again until every
        // permission is granted.
        if(SessionApplication.getInstance().isAllPermissionsAccepted()) {
            // A missing profile leads to identification; otherwise a login event is sent and the
            // processus screen opens.
            if (profileIsMissing) {
                Intent identificationIntent = IntentHelper.getIdentificationIntent(getActivity().getApplicationContext());
                startActivity(identificationIntent);
            } else {
                // Casts the host to ConnectActivity to get its analytics instance, so this branch
                // requires that host.
                FirebaseEventHelper.getInstance().sendEventForLogin(((ConnectActivity) getActivity()).getFirebaseAnalytics());
                Intent accueilIntent = IntentHelper.getProcessusIntent(getActivity().getApplicationContext());
                startActivity(accueilIntent);
            }
            // Both branches finish the host, so pressing back does not return to the user list.
            getActivity().finish();
        } else {
            mApplicationPermissionsHelper.displayPermissionsDialog(this);
        }
    }

    /**
     * Hands control to the host to show the section list; the host must be a ConnectActivity for
     * the cast to succeed.
     */
    @Override
    public void redirectionToSection() {
        ((ConnectActivity)getActivity()).redirectionToSectionFragment();
    }

    @Override
    public void noItemSelected() {
        Toast.makeText(getActivity(),R.string.no_user_selected,Toast.LENGTH_LONG).show();
    }


    //************************* INFINITE SCROLL ***********************//

    @Override
    public void updateOffset(Long adapterOffset) {
        // Stores the next-page offset from the presenter and turns mLoadElements back on; nothing
        // in this class turns it off.
        mOffset = adapterOffset;
        mLoadElements = true;
    }


    //************************** REFRESH ADAPTER *****************//

    @Override
    public void addItem(UserToConnectViewBean userToConnectViewBean) {
        if(mAdapter != null) {
            // Dropped silently while the adapter is null; refreshAdapter redraws the list.
            mAdapter.add(userToConnectViewBean);
        }
    }

    @Override
    public void refreshAdapter() {
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void noTabletActive() {
        // Forwards to the host; ignored outside ConnectActivity.
        if(getActivity() instanceof ConnectActivity){
            ((ConnectActivity)getActivity()).noTabletActive();
        }
    }

    //********************** PERMISSIONS ************************//

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // Any denied permission clears the flag; a null or empty denied list sets it. Example:
        // three permissions granted and one denied gives false; all granted gives true.
        if(report.getDeniedPermissionResponses() != null && !report.getDeniedPermissionResponses().isEmpty()){
            SessionApplication.getInstance().setAllPermissionsAccpeted(false);
        } else {
            SessionApplication.getInstance().setAllPermissionsAccpeted(true);
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {

    }
}
