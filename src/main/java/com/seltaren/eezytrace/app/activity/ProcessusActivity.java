/*
 * Screen that picks the current processus and then relays results between overlay fragments and
 * the record screens. initUI clears the session's processus, caches section, user and profile from
 * SessionApplication, and runs the lookup. The lookup either shows a chooser fragment when several
 * processus match, or selects the single match and launches the record-type screen. The activity
 * also receives callbacks from navigation, anomaly-sheet and corrective-action fragments. It
 * removes those fragments by tag and forwards a result through onActivityResult to the fragment in
 * frame_main_container or extern_view_container. Fragments are always looked up by container id or
 * tag at call time, never kept in fields.
 */
package com.seltaren.eezytrace.app.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.helper.BeanHelper;
import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.utils.EezyTraceActivity;
import com.seltaren.eezytrace.app.fragment.EezyTraceChecklistRecordMainFragment;
import com.seltaren.eezytrace.app.fragment.EezyTraceRecordMainFragment;
import com.seltaren.eezytrace.app.fragment.ProcessusFragment;
import com.seltaren.eezytrace.app.fragment.control.preRecord.MealsCodeclient4Digits;
import com.seltaren.eezytrace.app.fragment.control.preRecord.MealsCodeclient5Digits;
import com.seltaren.eezytrace.app.fragment.recordsdisplay.FinishedRecordsFragment;
import com.seltaren.eezytrace.app.fragment.utils.IFragmentCommunicatorListener;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ProcessusBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.ProcessusDAO;
import com.seltaren.eezytrace.helper.FirebaseEventHelper;
import com.seltaren.eezytrace.models.common.Processus;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.AbstractViewAuditedDataProductBean;
import com.seltaren.eezytrace.service.alerts.ServiceNotification;
import com.seltaren.eezytrace.service.todo.TodoEventService;

import java.util.List;
import java.util.Locale;

/**
 * Implements IFragmentCommunicatorListener so that search and add fragments hosted here can report
 * a selection or a cancel back to this activity.
 */
public class ProcessusActivity extends EezyTraceActivity implements IFragmentCommunicatorListener {

    /**
     * Tag given to the chooser fragment when it replaces the main container, so it can later be
     * found with findFragmentByTag.
     */
    public static final String PROCESSUS_MAIN_FRAGMENT = "processus_main_fragment";


    /**
     * Snapshot taken from SessionApplication in initUI; the lookup and initHeaderBar read these
     * fields rather than the session.
     */
    private Profile mProfile;
    private Section mSection;
    private User mUser;

    /**
     * Tag of the tab to show, set and read only through the accessor pair at the end of the class.
     */
    public String mCurrentTabToDisplayTag;

    /**
     * Opens the alerts list only when no "alerts_fragment" exists or the existing one is not
     * visible. Repeated taps while it is on screen therefore do nothing, and only a launch sends
     * the analytics click event.
     */
    protected View.OnClickListener mAlertClickedHandler = view -> {
        if(getSupportFragmentManager().findFragmentByTag("alerts_fragment") == null ||
                (getSupportFragmentManager().findFragmentByTag("alerts_fragment") != null && !getSupportFragmentManager().findFragmentByTag("alerts_fragment").isVisible())) {
            IntentHelper.getAlertsIntent(this);
            FirebaseEventHelper.getInstance().sendEvent(getFirebaseAnalytics(),"button_click","alert_list_button");
        }
    };

    @Override
    protected int getLayoutResourceId(){
        return R.layout.activity_processus;
    }

    @Override
    protected boolean showFooterBar() {
        return false;
    }

    @Override
    protected void initUI() throws PlatformException {
        // Runs before the lookup, which may store a new processus in the session; with an empty or
        // failed lookup the session is left without one.
        mSession.clearProcessus();

        mSection = SessionApplication.getInstance().getSection();

        mUser = SessionApplication.getInstance().getUserLocal();

        mProfile = SessionApplication.getInstance().getProfile();

        // Must stay after the three assignments because the lookup branches on mProfile.
        checkProcessusAndDisplayView();

    }

    @Override
    protected boolean isMVPImplemented() {
        return false;
    }

    @Override
    protected boolean isInjectionImplemented() {
        return false;
    }

    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }

    /**
     * Chooses what to show from the number of processus found. With three matches the chooser
     * fragment replaces the main container. With exactly one, that processus is selected directly
     * and the record-type screen is opened. With a null or empty list nothing is added, and the
     * empty layout stays.
     */
    private void checkProcessusAndDisplayView(){
        try {
            List<Processus> list;
            // With a profile, the search is narrowed by its id and the session section; without
            // one, every processus is returned regardless of section.
            if(mProfile != null)
                list = ProcessusDAO.getInstance().findByProfile(mProfile.getId(), SessionApplication.getInstance().getSection());
            else
                list = ProcessusDAO.getInstance().findAll();

            // commitAllowingStateLoss lets the replace run even if the activity state was already
            // saved, at the cost of the transaction being lost on restore.
            if (list != null && list.size() > 1)
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_main_container, ProcessusFragment.newInstance(), PROCESSUS_MAIN_FRAGMENT).commitAllowingStateLoss();

            else if (list != null && !list.isEmpty()) {
                SessionApplication.getInstance().setProcessus(list.get(0));
                TodoEventService.getInstance().countTotalTodoEventRemaining();

                IntentHelper.getTypeRecordsIntent(this, BeanHelper.toBean(list.get(0), ProcessusBean.class), true);

            }
        }
        catch (DatabaseException e) {
            // A database failure is only logged, so the screen shows no chooser and opens no
            // record screen.
            mLogger.error("Error during search of processus ", e);
        }
    }

    @Override
    protected Integer getHeaderBarResourceId()
    {
        return R.id.headerBarView;
    }

    /**
     * Depends on initUI having filled mSection and mUser; a null section skips the label and a
     * null user skips the name, while the bell and locale selector are always set.
     */
    @Override
    protected void initHeaderBar() {
        if(mSection != null){
            mHeaderBarView.setTextLabel(mSection.getLabel(), mExitSectionClickedHandler);
        }

        if(mUser != null){
            mHeaderBarView.setName(mUser.getFirstName(), mUser.getLastName(), mExitUserClickedHandler);
        }
        mHeaderBarView.setBellVisibility(View.VISIBLE,mAlertClickedHandler);
        mHeaderBarView.addLocalChangeListener(mCountrySelectorClickedHandler);


        LocaleHelper.getInstance().setHeaderFlagImage(mHeaderBarView.getmCountryLanguageIcon(), getApplicationContext(), null);
    }

    @Override
    protected void initFooterBar() throws PlatformException {
        // footer not present
    }

    /**
     * Registers this activity as a ServiceNotification listener, passing true as the second
     * argument.
     */
    @Override
    public void initServiceNotification() {
        ServiceNotification.getInstance().addListener(this,true);
    }

    /**
     * Opens the connection screen and finishes this activity, so back navigation does not return
     * to it.
     */
    @Override
    public void actionOnError() {
        startActivity(IntentHelper.getConnectIntent(getApplicationContext(),false,true,false));
        finish();
    }

    /*
   LISTENER NAVIGATION VIEW
     */
    @Override
    public void onSearchableElementNewElementSelected(AbstractViewAuditedDataComponentBean dataAsTodoEventBean) {
        setResultFromNewElementSearch(dataAsTodoEventBean);
    }

    @Override
    public void onAddElementSelected(AbstractViewAuditedDataProductBean viewAuditedDataProductBean) {
        setResultFromNewElementAdd( viewAuditedDataProductBean);
    }

    /**
     * A search cancel goes to setResultFromElementSearch, which closes the navigation overlay if
     * present.
     */
    @Override
    public void onSearchableElementCancel() {
        setResultFromElementSearch(null);
    }

    @Override
    public void onAddElementCancel() {
        setResultFromNewElementAdd(null);
    }

    /**
     * Removes the "navigation_fragment" overlay if one exists; nothing is forwarded to other
     * fragments.
     */
    private void setResultFromElementSearch(AbstractViewAuditedDataComponentBean t){
        if(getSupportFragmentManager() != null && getSupportFragmentManager().findFragmentByTag("navigation_fragment") != null){
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("navigation_fragment")).commit();
        }

    }

    /**
     * Closes the navigation overlay only when the main container holds a record fragment whose
     * current searchable fragment is a MealsCodeclient4Digits. For example, with a
     * MealsCodeclient5Digits current, the overlay stays open.
     */
    private void setResultFromNewElementSearch(AbstractViewAuditedDataComponentBean t){
        if(getSupportFragmentManager() != null){
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main_container);
            if (fragment instanceof EezyTraceRecordMainFragment){
                EezyTraceRecordMainFragment fr = (EezyTraceRecordMainFragment) fragment;
                if(fr.currentSearchableFragment != null){
                    if(fr.currentSearchableFragment instanceof MealsCodeclient4Digits){
                        if(getSupportFragmentManager().findFragmentByTag("navigation_fragment") != null){
                            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("navigation_fragment")).commit();
                        }
                    }

                }

            }
        }
    }
    /**
     * Hands the bean, which is null on cancel, to whichever of the two searchable types is
     * current. The two checks are independent ifs.
     */
    private void setResultFromNewElementAdd(AbstractViewAuditedDataProductBean viewAuditedDataProductBean){
        if(getSupportFragmentManager() != null){
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main_container);
            if (fragment instanceof EezyTraceRecordMainFragment){
                EezyTraceRecordMainFragment fr = (EezyTraceRecordMainFragment) fragment;
                if(fr.currentSearchableFragment != null){
                    if(fr.currentSearchableFragment instanceof MealsCodeclient4Digits){
                        ((MealsCodeclient4Digits) fr.currentSearchableFragment).setResultForNewElement(viewAuditedDataProductBean);
                    }

                    if(fr.currentSearchableFragment instanceof MealsCodeclient5Digits){
                        ((MealsCodeclient5Digits) fr.currentSearchableFragment).setResultForNewElement(viewAuditedDataProductBean);
                    }

                }

            }

           // Unlike the search path, this removal happens whatever fragment the main container
           // holds, as long as the overlay tag exists.
           if(getSupportFragmentManager().findFragmentByTag("navigation_fragment") != null){
               getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("navigation_fragment")).commit();
           }
        }

    }
    //listener anomaly sheet one view
    public void setResultCancelFromAnomalySheetOne(int requestCode) {
        if (getSupportFragmentManager() != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main_container);
            if (fragment instanceof EezyTraceRecordMainFragment) {
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("anomaly_sheet_one_fragment")).commit();
                fragment.onActivityResult(requestCode, RESULT_CANCELED, null);
            } else {
                // In this branch, pending transactions are executed so the sheet is gone before
                // extern_view_container is queried.
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("anomaly_sheet_one_fragment")).commit();
                getSupportFragmentManager().executePendingTransactions();

                Fragment externFragment = getSupportFragmentManager().findFragmentById(R.id.extern_view_container);

                // Here the main-container fragment receives request code 0, while only a record
                // fragment in the extern container receives the caller's requestCode.
                fragment.onActivityResult(0, RESULT_CANCELED, null);
                if (externFragment instanceof EezyTraceRecordMainFragment)
                    externFragment.onActivityResult(requestCode, RESULT_CANCELED, null);
            }

            // Applies after either branch, so a checklist fragment in the main container gets two
            // cancel callbacks: first with code 0 from the else branch, then with requestCode.
            if(fragment instanceof EezyTraceChecklistRecordMainFragment){
                fragment.onActivityResult(requestCode, RESULT_CANCELED, null);
            }
        }
    }

    /**
     * Closes the anomaly sheet and forwards the caller's requestCode and resultCode. In the else
     * branch, both the main-container fragment and a record or checklist fragment in the extern
     * container are notified.
     */
    public void setResultFromAnomalySheetOne(int requestCode, int resultCode) {

        if (getSupportFragmentManager() != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main_container);

            if (fragment instanceof EezyTraceRecordMainFragment) {
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("anomaly_sheet_one_fragment")).commit();
                fragment.onActivityResult(requestCode, resultCode, null);
            } else {
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("anomaly_sheet_one_fragment")).commit();
                getSupportFragmentManager().executePendingTransactions();
                Fragment externFragment = getSupportFragmentManager().findFragmentById(R.id.extern_view_container);

                fragment.onActivityResult(requestCode, resultCode, null);
                if (externFragment instanceof EezyTraceRecordMainFragment || externFragment instanceof EezyTraceChecklistRecordMainFragment)
                    externFragment.onActivityResult(requestCode, resultCode, null);
            }
        }
    }

    /**
     * Same relay for the corrective-action screen tagged "anomaly_fragment". Here both branches
     * execute pending transactions, so the fragment is removed before any callback runs.
     */
    public void setResultFromActionCorrective(int requestCode,int resultState) {

        if (getSupportFragmentManager() != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main_container);

            if (fragment instanceof EezyTraceRecordMainFragment) {
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("anomaly_fragment")).commit();
                getSupportFragmentManager().executePendingTransactions();
                fragment.onActivityResult(requestCode, resultState, null);
            } else {
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("anomaly_fragment")).commit();
                getSupportFragmentManager().executePendingTransactions();
                Fragment externFragment = getSupportFragmentManager().findFragmentById(R.id.extern_view_container);

                fragment.onActivityResult(requestCode, resultState, null);
                if (externFragment instanceof EezyTraceRecordMainFragment || externFragment instanceof EezyTraceChecklistRecordMainFragment)
                    externFragment.onActivityResult(requestCode, resultState, null);
            }

        }
    }
    /**
     * Cancel counterpart of setResultFromActionCorrective. In the else branch a
     * FinishedRecordsFragment in the main container receives no callback, and only a record
     * fragment in the extern container is notified.
     */
    public void setResultCancelFromActionCorrective(int requestCode) {

        if (getSupportFragmentManager() != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main_container);

            if (fragment instanceof EezyTraceRecordMainFragment) {
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("anomaly_fragment")).commit();
                getSupportFragmentManager().executePendingTransactions();
                fragment.onActivityResult(requestCode, RESULT_CANCELED, null);
            } else {
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("anomaly_fragment")).commit();
                getSupportFragmentManager().executePendingTransactions();

                Fragment externFragment = getSupportFragmentManager().findFragmentById(R.id.extern_view_container);

                if(!(fragment instanceof FinishedRecordsFragment)) { fragment.onActivityResult(requestCode, RESULT_CANCELED, null);}
                    // Runs whether or not the FinishedRecordsFragment test passed; the braces on
                    // the line above end that test.
                    if (externFragment instanceof EezyTraceRecordMainFragment)
                    externFragment.onActivityResult(requestCode, RESULT_CANCELED, null);
            }

            // As in the anomaly-sheet cancel, a checklist fragment in the main container is called
            // once in the else branch and again here.
            if(fragment instanceof EezyTraceChecklistRecordMainFragment){
                fragment.onActivityResult(requestCode, RESULT_CANCELED, null);
            }
        }
    }

    /**
     * Values are those cached in initUI, not re-read from SessionApplication.
     */
    public Section getSection() {
        return mSection;
    }

    public Profile getProfile() {
        return mProfile;
    }

    /**
     * Returns mUser as cached in initUI.
     */
    public User getUser_2() {
        return mUser;
    }


    /**
     * A record fragment in the main container takes precedence. The extern container is used only
     * when the main one holds something else. The call is posted with runOnUiThread, so callers
     * may invoke it from a background thread.
     */
    public void setResultTextWithState(final String label, final Boolean selected){
        if (getSupportFragmentManager() != null) {
            final Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame_main_container);
            if (f instanceof EezyTraceRecordMainFragment) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((EezyTraceRecordMainFragment)f).setResultTextWithState(label,selected);
                    }
                });

            }
            else if(getSupportFragmentManager().findFragmentById(R.id.extern_view_container) != null){
                final Fragment extern_fgt = getSupportFragmentManager().findFragmentById(R.id.extern_view_container);
                if(extern_fgt instanceof EezyTraceRecordMainFragment){
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((EezyTraceRecordMainFragment)extern_fgt).setResultTextWithState(label,selected);
                        }
                    });
                }
            }
        }
    }

    /**
     * Same routing and UI-thread posting as setResultTextWithState, forwarding the three booleans
     * unchanged.
     */
    public void setResultTextStates(final boolean selected, final boolean activated, final boolean enabled) {
        if (getSupportFragmentManager() != null){
            final Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame_main_container);
            if (f instanceof EezyTraceRecordMainFragment) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((EezyTraceRecordMainFragment)f).setResultTextStates(selected,activated,enabled);
                    }
                });
            }
            else if(getSupportFragmentManager().findFragmentById(R.id.extern_view_container) != null){
                final Fragment extern_fgt = getSupportFragmentManager().findFragmentById(R.id.extern_view_container);
                if(extern_fgt instanceof EezyTraceRecordMainFragment){

                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((EezyTraceRecordMainFragment)extern_fgt).setResultTextStates(selected,activated,enabled);
                        }
                    });
                }
            }
        }
    }

    /**
     * Getter & Setter
     */
    public String getCurrentTabToDisplayTag() {
        return mCurrentTabToDisplayTag;
    }

    /**
     * Stores the tag as given; null is accepted.
     */
    public void setCurrentTabToDisplayTag(String currentTabToDisplayTag) {
        this.mCurrentTabToDisplayTag = currentTabToDisplayTag;
    }

    /**
     * Only on API levels 21 to 25 inclusive does this set the locale from the persisted country
     * selection and push the configuration into the activity's resources. The persisted value is
     * read with the device default locale as the second argument.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            overrideConfiguration.setLocale(LocaleHelper.getInstance().getLocaleFromSelectedCountry(LocaleHelper.getInstance().getPersistedData(this, Locale.getDefault())));
            Resources resources = this.getResources();
            resources.updateConfiguration(overrideConfiguration, resources.getDisplayMetrics());
        }
    }
}
