/*
 * Drives a screen that records several controls at once for the session's type record. initUi
 * fills the title, subtitle and help button, then adds tabs to the custom tab bar: an optional
 * filter tab first, then one tab for the multi-element fragment. The footer bar is reconfigured
 * whenever the tab changes. Child fragments hand their results back through onReturnMap and
 * onReturnList. On "terminate", the code either closes product tracking records or finalizes each
 * record from the component map, sending non-conform ones to a corrective-action dialog that
 * reports back through onCloseRecords.
 */
package com.seltaren.eezytrace.app.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.fragment.control.preRecord.EezytraceFilterListMultiFragment;
import com.seltaren.eezytrace.app.fragment.dialog.MultiActionsCorrectivesDialogFragment;
import com.seltaren.eezytrace.app.fragment.multi.ProductTrackingFragment;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.fragment.utils.IMultiFragmentListener;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.ProductTrackingHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.app.widget.EezyTraceCustomTab;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.app.widget.HelpLayout;
import com.seltaren.eezytrace.beans.MultiRecordConformityLevelActionCorrective;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.todo.TodoClose;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ProcessusDAO;
import com.seltaren.eezytrace.database.dao.filter.FilterDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.ged.Node;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.service.ged.NodeService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as listener for several parties: the child fragments (IMultiFragmentListener), the
 * corrective-action dialog (OnCloseMultiRecordsListener) and the tab bar (both tab change
 * listeners).
 */
public class EezyTraceMultiRecordMainFragment extends EezyTraceFragment
        implements IMultiFragmentListener, MultiActionsCorrectivesDialogFragment.OnCloseMultiRecordsListener, TabHost.OnTabChangeListener, EezyTraceCustomTab.OnTabChangedListener {
    /**
     * Bundle key under which newInstance stores the type record id; onCreate reads it back from
     * the same key.
     */
    private static final String ARG_PARAM1 = "param1";

    private static final Logger mLogger = Logger.getLogger(EezyTraceMultiRecordMainFragment.class);

    private EezyTraceCustomTab mCustomTab;

    private FooterBar mFooterBar;

    private ImageView mHelpButton;

    private ConstraintLayout mTitlePageLayout;

    private HelpLayout mHelpLayout;

    /**
     * Filled in initUi; when it is null the help button is hidden rather than wired.
     */
    private Node mHelpNode = null;

    /**
     * Holds the CONTROL-phase type control only when exactly one is found for the type record;
     * otherwise it stays null and the title is not set.
     */
    private TypeControl mTypeControl;

    /**
     * Type control carrying the element list and filter list; it decides whether a filter tab is
     * shown and which save path saveRecords takes.
     */
    private TypeControl mTypeControlWithElementList;

    private TypeRecord mTypeRecord;

    private Long mTypeRecordId;

    private User mUser;

    /**
     * Supplied by the child fragment through onReturnMap and read by saveElements; LinkedHashMap
     * keeps the order the child built it in, so records are processed in that order.
     */
    private LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean> mComponentRecordMap;

    /**
     * Supplied through onReturnList; saveProductTrackings casts each item to
     * ProductTrackingRecord.
     */
    private List<?> mResultToTreate;

    private MultiActionsCorrectivesDialogFragment multiActionsCorrectivesDialogFragment;

    /**
     * Points at whichever external fragment is in front: the corrective-action dialog or a
     * ProductTrackingFragment found after a tab change.
     */
    public Fragment currentExternFragment;

    /**
     * Rebuilt on every saveElements call and keyed by component id, so two components with the
     * same id leave only the later entry.
     */
    private LinkedHashMap<Integer, MultiRecordConformityLevelActionCorrective> mActionsCorrectivesRecords;

    /**
     * Pager position reported by setCurrentPositionOfMultiPager and passed to the dialog when it
     * is reopened.
     */
    private int currentPosition;

    /**
     * Set when a filter tab is added; it stops the multi tab from taking default selection and
     * routes the multi footer's back button to the filter tab.
     */
    private boolean mFiltersAreDisplayed = false;

    /**
     * Notified by the go-back listener just before the back stack is popped.
     */
    protected HomeClikedListner listnerBackHome;

    public HomeClikedListner getListnerBackHome() {
        return listnerBackHome;
    }

    public void setListnerBackHome(HomeClikedListner listnerBackHome) {
        this.listnerBackHome = listnerBackHome;
    }

    /**
     * putLong takes a primitive long, so typeRecordId is unboxed here and must not be null.
     */
    public static EezyTraceMultiRecordMainFragment newInstance(Long typeRecordId) {
        EezyTraceMultiRecordMainFragment mFragment = new EezyTraceMultiRecordMainFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARAM1, typeRecordId);
        mFragment.setArguments(args);
        return mFragment;
    }

    public EezyTraceMultiRecordMainFragment() {
        // Required empty public constructor
    }

    @Override
    protected String getTitleFragment() throws PlatformException {
        return null;
    }

    @Override
    protected boolean hideResultLayout() {
        return true;
    }

    @Override
    protected boolean showFooterBar() {
        return false;
    }

    @Override
    public void manageClicksButton() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mTypeRecordId stays null.
        if (getArguments() != null) {
            mTypeRecordId = getArguments().getLong(ARG_PARAM1);
        }
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        // The tab bar must be found and initialized before initUi, because initUi adds its tabs
        // through mCustomTab.
        mCustomTab = (EezyTraceCustomTab) mRootView.findViewById(R.id.main_custom_tab_layout);
        mCustomTab.init(getActivity(), this);
        initUi();
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // Created once the view exists; setHelpVisibility toggles this layout.
        mHelpLayout = new HelpLayout(mRootView);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_multi_record;
    }

    /**
     * Reads the session's type record and fills the title. It then wires the help button and
     * decides from the filter count whether a filter tab comes first. After that it sets the
     * matching footer and adds the multi-element tab.
     */
    public void initUi() throws PlatformException {

        mTypeRecord = SessionApplication.getInstance().getTypeRecord();
        // Everything below depends on the type record, so its absence is reported as
        // PlatformException 50.
        if (mTypeRecord == null) {
            throw new PlatformException(50, "TypeRecord " + " not found");
        }
        mTitlePageLayout = (ConstraintLayout) mRootView.findViewById(R.id.titleLayout);
        TextView titleTextView = (TextView) mTitlePageLayout.findViewById(R.id.control_title);

        TextView subTitleTextView = (TextView) mTitlePageLayout.findViewById(R.id.control_desc);

        List<TypeControl> listTypeControl = TypeControlDAO.getInstance().findByTypeRecord(mTypeRecord, EnumPhaseTypeControl.CONTROL);

        // Non-empty and at most one element means exactly one. With two CONTROL type controls the
        // title stays empty and mTypeControl remains null.
        if (listTypeControl != null && !listTypeControl.isEmpty() && listTypeControl.size() <= 1) {
            mTypeControl = listTypeControl.get(0);
            if (mTypeControl != null) {
                titleTextView.setText(LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.NAME));
                // The check is on the raw subtitle, but the translated subtitle is what gets
                // displayed.
                if (mTypeControl.getSubtitle() != null && mTypeControl.getSubtitle().length() > 0) {
                    subTitleTextView.setVisibility(View.VISIBLE);
                    subTitleTextView.setText(LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.SUBTITLE));
                } else {
                    subTitleTextView.setVisibility(View.GONE);
                }
            }
        }

        mUser = SessionApplication.getInstance().getUserLocal();

        mHelpButton = (ImageView) mTitlePageLayout.findViewById(R.id.helpTitle);

        // The same lookup is repeated on each help click, so the button's behaviour follows the
        // node found at click time.
        mHelpNode = new NodeService().getNode(mTypeRecord, SessionApplication.getInstance().getSection());
        if (mHelpNode != null) {
            this.mHelpButton.setOnClickListener(mHelpClickedHandler);
        } else {
            this.mHelpButton.setVisibility(View.GONE);
        }

        // Filter handling by count. With three filters, a filter tab is added first, the footer
        // offers "next" and the flag is set. With one filter, it is put straight into the session
        // and no filter tab appears. With none, or no filter list, the screen goes straight to the
        // multi footer.
        mTypeControlWithElementList = TypeControlHelper.getTypeControlElementListMain(mTypeRecord);
        if (mTypeControlWithElementList != null && mTypeControlWithElementList.getFilterList() != null) {
            List<Filter> listFilter = FilterDAO.getInstance().findByFilterList(mTypeControlWithElementList.getFilterList());
            if (listFilter != null && !listFilter.isEmpty()) {
                if (listFilter.size() > 1) {
                    addFilterElementFragment();
                    initFooterBarForFilters();
                    mFiltersAreDisplayed = true;
                } else {
                    SessionApplication.getInstance().setFilter(listFilter.get(0));
                    initFooterBarForMulti();
                }
            } else {
                initFooterBarForMulti();
            }

        } else {
            initFooterBarForMulti();
        }

        // Chosen from both type controls. Returning null raises PlatformException 57, but a filter
        // tab may already have been added by then.
        Class<? extends Fragment> fragmentClass = TypeControlHelper.getMultiElementFragmentClass(mTypeControl, mTypeControlWithElementList);

        if (fragmentClass == null) {
            throw new PlatformException(57, "Controls are unmanaged");
        }

        // Added after any filter tab, so selectNextTab from the filter step lands on this tab.
        addMultiElementFragment(fragmentClass);
    }

    /**
     * Adds the tab hosting the multi-element fragment, tints the title and tab bar with the
     * processus colour, and selects the tab by default only when no filter tab precedes it.
     */
    private void addMultiElementFragment(Class<? extends Fragment> fragmentClass) throws PlatformException {
        if (mCustomTab != null) {
            if (mTypeRecord != null) {
                Bundle hideBundle = new Bundle();
                // The child fragment receives the type record id under this key.
                hideBundle.putLong("FragmentTypeRecordID", mTypeRecordId);

                String color = ProcessusDAO.getInstance().findById(this.mTypeRecord.getProcessus().getId()).getColor();
                // The colour is parsed only when present; Color.parseColor throws
                // IllegalArgumentException on a string it does not recognise.
                if (color != null && !color.isEmpty()) {
                    mTitlePageLayout.setBackgroundColor(Color.parseColor(color));
                }

                int elementDrawableResourceID = TypeControlHelper.getElementDrawableResourceID(mTypeControl);
                mCustomTab.setTabColor(color);
                mCustomTab.addControlTab("tabMultiTemperatureFragment", fragmentClass, hideBundle, null, null, elementDrawableResourceID, EnumControlState.ONGOING, 8, true);
                // When filters are shown, the filter tab keeps the default selection and this tab
                // is reached through the footer's next button.
                if (!mFiltersAreDisplayed) {
                    mCustomTab.manageDefaultTabSelection("tabMultiTemperatureFragment", true, true);
                }

            }
        }
    }

    /**
     * Adds the filter tab and makes it the default selection. Only the tab bar is tinted here; the
     * title background is set later by addMultiElementFragment.
     */
    private void addFilterElementFragment() throws PlatformException {
        if (mCustomTab != null) {
            if (mTypeRecord != null) {
                Bundle hideBundle = new Bundle();
                hideBundle.putLong("FragmentTypeRecordID", mTypeRecordId);

                String color = ProcessusDAO.getInstance().findById(this.mTypeRecord.getProcessus().getId()).getColor();
                mCustomTab.setTabColor(color);
                mCustomTab.addControlTab("tabMultiFilterFragment", EezytraceFilterListMultiFragment.class, hideBundle, null, null, R.drawable.filter, EnumControlState.ONGOING, 0, true);
                mCustomTab.manageDefaultTabSelection("tabMultiFilterFragment", true, true);
            }
        }
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        // Trims before checking, unlike initUi. A whitespace-only subtitle therefore makes the
        // subtitle view visible there but yields null here.
        if (mTypeControl != null && mTypeControl.getSubtitle() != null && !mTypeControl.getSubtitle().trim().isEmpty()) {
            return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.SUBTITLE);
        }
        return null;
    }

    /**
     * Hides both the tab bar and the title block; each is null-checked because they are set only
     * by initOnCreateView and initUi.
     */
    public void hideTabBar() {
        if (mCustomTab != null) {
            mCustomTab.setVisibility(View.GONE);
        }

        if (mTitlePageLayout != null) {
            mTitlePageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Filter-step footer: "next" shows its icon and validates the chosen filter. The FooterBar is
     * created lazily once and shared with initFooterBarForMulti.
     */
    public void initFooterBarForFilters() {

        if (mFooterBar == null) {
            mFooterBar = new FooterBar(getActivity(), mRootView);
        }

        mFooterBar.getGoBackButtonTitle().setText(getString(R.string.footer_button_back));
        mFooterBar.getGoNextButtonTitle().setText(R.string.footer_button_next);
        mFooterBar.getGoNextButtonTitle().setTextAppearance(getActivity(), R.style.EezyTraceTheme_Footer_ActionButtonText);
        mFooterBar.getGoNextButtonIcon().setVisibility(View.VISIBLE);
        mFooterBar.getGoBackButton().setOnClickListener(mGoBackClickListener);
        mFooterBar.getGoNextButton().setOnClickListener(mGoNextToMultiClickListener);
    }

    /**
     * Multi-step footer: "terminate" has no icon and triggers saveRecords. Back returns to the
     * filter tab when one exists; otherwise it leaves the screen.
     */
    public void initFooterBarForMulti() throws PlatformException {

        if (mFooterBar == null) {
            mFooterBar = new FooterBar(getActivity(), mRootView);
        }

        mFooterBar.getGoBackButtonTitle().setText(getString(R.string.footer_button_back));
        mFooterBar.getGoNextButtonTitle().setText(R.string.footer_button_terminate);
        mFooterBar.getGoNextButtonTitle().setTextAppearance(getActivity(), R.style.EezyTraceTheme_Footer_ActionButtonText);
        mFooterBar.getGoNextButtonIcon().setVisibility(View.GONE);
        if (mFiltersAreDisplayed) {
            mFooterBar.getGoBackButton().setOnClickListener(mGoBackToFiltersClickListener);
        } else {
            mFooterBar.getGoBackButton().setOnClickListener(mGoBackClickListener);
        }
        mFooterBar.getGoNextButton().setOnClickListener(mGoNextClickListener);

    }

    /**
     * Clears the session record even when the activity is finishing. The home listener and back
     * stack pop run only while the activity is alive.
     */
    private View.OnClickListener mGoBackClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            SessionApplication.getInstance().clearRecord();
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (listnerBackHome != null) {
                    listnerBackHome.onHomeClickedFromMulti();
                }
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        }
    };

    /**
     * Returns from the multi tab to the filter tab that precedes it.
     */
    private View.OnClickListener mGoBackToFiltersClickListener = new View.OnClickListener() {
        public void onClick(View view) {

            if (mCustomTab != null) {
                mCustomTab.selectPreviousTab();
            }
        }
    };

    /**
     * Refuses to advance until a filter is stored in the session. It then marks the filter tab as
     * successful and moves to the multi tab.
     */
    private View.OnClickListener mGoNextToMultiClickListener = new View.OnClickListener() {
        public void onClick(View view) {

            if (SessionApplication.getInstance().getFilter() == null) {
                Toast.makeText(getActivity(), R.string.no_filter_selected, Toast.LENGTH_LONG).show();

            } else {
                if (mCustomTab != null) {
                    mCustomTab.setStateOfTab(EnumControlState.SUCCESS);
                    mCustomTab.selectNextTab(true);
                }
            }
        }
    };

    private View.OnClickListener mGoNextClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Save failures are only logged; the user gets no message and stays on the screen.
            try {
                saveRecords();
            } catch (PlatformException e) {
                mLogger.error("unable to finish all the records", e);
            }
        }
    };

    private void saveRecords() throws PlatformException {

        // The product tracking path is taken when the element list has a product tracking element
        // or the single type control uses the EXPIRED format. Every other case goes through record
        // elements.
        if (TypeControlHelper.hasProductTrackingElement(mTypeControlWithElementList)
                || (mTypeControl != null && EnumFormat.EXPIRED.equals(mTypeControl.getFormat()))) {
            saveProductTrackings();
        } else {
            saveElements();
        }
    }

    /**
     * Closes every tracking record from the child's list, then leaves the screen. Each item is
     * cast, so the list must contain only ProductTrackingRecord instances. A null or empty list
     * only shows a toast.
     */
    private void saveProductTrackings() throws PlatformException {
        if (mResultToTreate != null && !mResultToTreate.isEmpty()) {
            for (int i = 0; i < mResultToTreate.size(); i++) {
                ProductTrackingHelper.closeProductTracking((ProductTrackingRecord) mResultToTreate.get(i), mUser, true);
            }

            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }

        } else {
            Toast.makeText(getActivity(), R.string.impossible_close_record_no_element, Toast.LENGTH_LONG).show();
        }
    }

    private void saveElements() throws PlatformException {
        mActionsCorrectivesRecords = new LinkedHashMap<>();
        if (mComponentRecordMap != null) {
            for (Map.Entry<AbstractAuditedDataComponentEntity, RecordViewBean> entry : mComponentRecordMap.entrySet()) {
                RecordViewBean recordViewBean = entry.getValue();
                if (recordViewBean != null) {
                    Record record = recordViewBean.create();

                    if (!record.isFinished()) {
                        try {
                            // Major is tested first, so a record failing both major and minor
                            // controls is queued as NC_MAJOR.
                            if (record.hasFailureMajorControls() && recordViewBean.isShowActionCorrectiveInTab()) {
                                mActionsCorrectivesRecords.put(entry.getKey().getId(), new MultiRecordConformityLevelActionCorrective(record, EnumConformityLevel.NC_MAJOR, entry.getKey()));

                            } else if (record.hasFailureMinorControls() && recordViewBean.isShowActionCorrectiveInTab()) {
                                mActionsCorrectivesRecords.put(entry.getKey().getId(), new MultiRecordConformityLevelActionCorrective(record, EnumConformityLevel.NC_MINOR, entry.getKey()));
                            } else {
                                RecordHelper.changeStateRecord(record, null, null);
                                if (record.isFinished()) {
                                    TodoClose todoClose = new TodoClose(record.getTypeRecord(), record, SessionApplication.getInstance().getSection());
                                    todoClose.closeTodoEvent();
                                }

                                recordViewBean.fill(record);
                            }

                        } catch (PlatformException e) {
                            // A failure on one record is logged and the loop continues with the
                            // next entry.
                            mLogger.error(getActivity(), "Error during the end of record", e);
                        }
                    } else {
                        if (record.hasFailureMajorControls() && recordViewBean.isShowActionCorrectiveInTab()) {
                            mActionsCorrectivesRecords.put(entry.getKey().getId(), new MultiRecordConformityLevelActionCorrective(record, EnumConformityLevel.NC_MAJOR, entry.getKey()));

                        } else if (record.hasFailureMinorControls() && recordViewBean.isShowActionCorrectiveInTab()) {
                            mActionsCorrectivesRecords.put(entry.getKey().getId(), new MultiRecordConformityLevelActionCorrective(record, EnumConformityLevel.NC_MINOR, entry.getKey()));
                        }
                    }

                }
            }

            // Any queued non-conformity keeps the user here for the dialog; otherwise the screen
            // is popped.
            if (!mActionsCorrectivesRecords.isEmpty()) {
                showDialogFragment();
            } else {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }

        } else {
            // A null map means the child never reported, so nothing can be closed.
            Toast.makeText(getActivity(), R.string.impossible_close_record_no_element, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the corrective-action dialog with the queued map. The dialog cannot be cancelled, so
     * it must close through its listener, which is this fragment's onCloseRecords.
     */
    private void showDialogFragment() {
        multiActionsCorrectivesDialogFragment = new MultiActionsCorrectivesDialogFragment();
        Bundle args = new Bundle();

        args.putSerializable("FragmentElementRecordMap", mActionsCorrectivesRecords);

        multiActionsCorrectivesDialogFragment.setArguments(args);
        multiActionsCorrectivesDialogFragment.setCancelable(false);
        multiActionsCorrectivesDialogFragment.setListener(this);
        multiActionsCorrectivesDialogFragment.setActivityContext(getActivity());
        multiActionsCorrectivesDialogFragment.show(getActivity().getSupportFragmentManager(), "MultiActionsCorrectivesDialogFragment");
        currentExternFragment = multiActionsCorrectivesDialogFragment;

    }

    /**
     * Null until saveElements has run once.
     */
    public Map<Integer, MultiRecordConformityLevelActionCorrective> getActionsCorrectivesRecords() {
        return mActionsCorrectivesRecords;
    }

    /**
     * Opens the help node as a PDF when it exists at click time; otherwise it toggles the inline
     * help layout. Lookup errors are shown as a toast.
     */
    private View.OnClickListener mHelpClickedHandler = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            try {
                NodeService mService = new NodeService();
                Node node = mService.getNode(mTypeRecord, SessionApplication.getInstance().getSection());
                if (node != null) {
                    startActivity(FileHelper.displayPDF(getActivity(), node));
                } else {
                    setHelpVisibility();
                }

            } catch (PlatformException e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * setHelpVisibility toggles the layout in both branches; the branch only keeps the button's
     * selected state in step with the new visibility.
     */
    private void setHelpVisibility() {
        if (this.mHelpLayout.getHelpVisibility() == View.GONE) {
            this.mHelpLayout.setHelpVisibility();
            mHelpButton.setSelected(true);
        } else {
            this.mHelpLayout.setHelpVisibility();
            mHelpButton.setSelected(false);
        }
    }

    @Override
    public void onReturnMap(LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean> map) {
        // Keeps the child's map by reference, so later changes the child makes to the same map are
        // seen by saveElements.
        mComponentRecordMap = map;

    }

    @Override
    public void onReturnList(List<?> treate) {
        mResultToTreate = treate;
        // The list must not be null. The footer is guaranteed to exist because every branch in
        // initUi sets it up.
        if (mResultToTreate.size() > 0) {
            // Count tracking records not yet synced or flagged as breaking product
            int countToCloses = 0;
            for (Object obj : mResultToTreate) {
                if (obj instanceof ProductTrackingRecord) {
                    ProductTrackingRecord productTrackingRecord = (ProductTrackingRecord) obj;
                    // Example: five records, two with no tablet id and one other in
                    // BREAKING_PRODUCT, give a count of 3. A record with both conditions counts
                    // once. Items that are not ProductTrackingRecord are skipped.
                    if (productTrackingRecord.getIdOnTablet() == null || EnumProductTrackingState.BREAKING_PRODUCT.equals(productTrackingRecord.getState())) {
                        countToCloses++;
                    }
                }
            }

            // With a zero count the label is left as it was, so an earlier count stays visible.
            if (countToCloses > 0) {
                mFooterBar.getGoNextButtonTitle().setText(getResources().getString(R.string.footer_button_terminate) + " ( " + countToCloses + " )");
                mFooterBar.getGoNextButtonTitle().setTextAppearance(getActivity(), R.style.EezyTraceTheme_Footer_ActionButtonText);
            }

        }

    }

    @Override
    public void onCloseRecords(Record record) {
        try {
            RecordHelper.updateRecord(record);
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "issue while updating record state");
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onSaveParentWhenHomeClicked(Record parentRecord) {
        try {
            RecordHelper.updateRecord(parentRecord);
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "issue while updating record state");
        }
        if (getActivity() != null) {
            getActivity().startActivity(IntentHelper.getProcessusIntent(getActivity().getApplicationContext()));
            getActivity().finish();
        }

    }

    @Override
    public void onTabChanged(final String tabId) {
        // commit() is asynchronous, so the fragment under tabId is looked up after a 50 ms delay,
        // once the replace below has been applied.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity().getSupportFragmentManager().findFragmentByTag(tabId) instanceof ProductTrackingFragment) {
                    currentExternFragment = getFragmentManager().findFragmentByTag(tabId);
                }
            }
        }, 50);

        // Shows the tab's fragment in the content area under its tab id as tag; a missing fragment
        // is only logged.
        if (mCustomTab.getCurrentTabFragment(tabId) != null) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.tabcontent, mCustomTab.getCurrentTabFragment(tabId), tabId).commit();
        } else {
            mLogger.error(getActivity(), "issue while adding controls. Please check param on EM");
        }

        // Footer mode follows the tab: filter tab gets "next", multi tab gets "terminate". Other
        // tab ids leave the footer unchanged.
        if (tabId.equals("tabMultiFilterFragment")) {
            initFooterBarForFilters();

        } else if (tabId.equals("tabMultiTemperatureFragment")) {
            try {
                initFooterBarForMulti();
            } catch (PlatformException e) {
                mLogger.error("issue while initializing footer bar for multi list ", e);

            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reopens the corrective-action dialog, but only if it was shown before. It pops the back
     * stack first and, on KITKAT or older, builds a fresh dialog instance. The current map and
     * pager position are passed so the dialog refreshes the entry being edited.
     */
    public void showBackActionCorrectiveDialog() {

        if (multiActionsCorrectivesDialogFragment != null) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                multiActionsCorrectivesDialogFragment = new MultiActionsCorrectivesDialogFragment();
            }
            Bundle args = new Bundle();

            args.putSerializable("FragmentElementRecordMap", mActionsCorrectivesRecords);

            multiActionsCorrectivesDialogFragment.setArguments(args);
            multiActionsCorrectivesDialogFragment.refreshActionCorrectiveForCurrentPostion();
            multiActionsCorrectivesDialogFragment.setCancelable(false);
            multiActionsCorrectivesDialogFragment.setListener(this);
            multiActionsCorrectivesDialogFragment.setNeedRefresh(currentPosition);
            multiActionsCorrectivesDialogFragment.setActivityContext(getActivity());
            multiActionsCorrectivesDialogFragment.show(getActivity().getSupportFragmentManager(), "MultiActionsCorrectivesDialogFragment");
            currentExternFragment = multiActionsCorrectivesDialogFragment;
        }
    }

    /**
     * Stored for showBackActionCorrectiveDialog, which hands it to setNeedRefresh.
     */
    public void setCurrentPositionOfMultiPager(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Returns the list last passed to onReturnList, or null before any call.
     */
    public List<?> getmResultToTreate() {
        return mResultToTreate;
    }

    /**
     * Lets the host react before the go-back listener pops this fragment.
     */
    public interface HomeClikedListner {
        public void onHomeClickedFromMulti();
    }

}
