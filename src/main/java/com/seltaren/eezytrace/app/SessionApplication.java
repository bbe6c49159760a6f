package com.seltaren.eezytrace.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.widget.Toast;

import com.seltaren.eezyandroidlib.EezySessionApplication;
import com.seltaren.eezyandroidlib.models.IEezyBean;
import com.seltaren.eezyandroidlib.service.processing.Gs1Element;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.AssistanceActivity;
import com.seltaren.eezytrace.app.activity.ConnectActivity;
import com.seltaren.eezytrace.app.activity.InitTabletActivity;
import com.seltaren.eezytrace.app.activity.MainActivity;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.convive.ConviveBean;
import com.seltaren.eezytrace.beans.jsonparam.SiteJsonParamBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.recordfilters.RecordFiltersBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.Processus;
import com.seltaren.eezytrace.models.core.EezyLocal;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.mvp.viewbeans.SectionViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.TabletViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.UserViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementWithElementListViewBean;
import com.seltaren.eezytrace.service.todo.TodoEventBean;
import com.seltaren.eezytrace.service.todo.TodoEventService;
import com.seltaren.eezytrace.service.todo.TodoService;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import pelvatia.kdc.sdk.KDCReader;

/**
 * Holds the state as plain fields with no locking, so every reader sees whatever the last setter
 * stored.
 */
public class SessionApplication extends EezySessionApplication {

    /**
     * A single logger shared by all instances, used for the database and JSON-parsing failures
     * below.
     */
    private static final Logger mLogger = Logger.getLogger(SessionApplication.class);

    /**
     * Loaded by initSessionData from the serial number that getTabletCode returns, or set through
     * setTablet.
     */
    private Tablet mTablet;
    private TabletViewBean mTabletViewBean;
    /**
     * Loaded once, from the first tablet that initSessionData sees; later tablets do not replace
     * it.
     */
    private Site mSite;
    private KDCReader mKdcReader;
    private Processus mProcessus = null;
    private TypeRecord mTypeRecord = null;
    private User mUserLocal;
    private UserViewBean mUserViewBean;
    private Profile mProfile = null;
    private AbstractViewAuditedDataComponentBean mElementViewBean = null;
    private TodoEventBean mTodoEventBean = null;
    /**
     * The record-level fields from here down are reset together by clearRecord.
     */
    private RecordViewBean mRecord;
    private Section mSection = null;
    private SectionViewBean mSectionViewBean;
    private List<ConviveBean> mConviveBeans;

    private Meals mCurrentMeals;
    /**
     * A LinkedHashMap, so iterating it gives the elements in the order the map was filled.
     */
    private LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean> mElementRecordMap;
    private List<AbstractAuditedDataComponentEntity> mElementList;
    private Instance mCurrentInstance;
    private HashMap<String, ElementWithElementListViewBean> mUnknownConviveFilterMap;
    private HashMap<String, Object> mUnknownGuestData;
    private ElementList mElementListGuest;

    @Deprecated
    private Filter mFilter = null;
    /**
     * Holds only the surface id, not the Surface object, so getSurface returns an Integer.
     */
    private Integer mSurface = null;
    private boolean mWake = false;
    private RecordFiltersBean mRecordFiltersBean;
    private EezyLocal mUserEezyLocal = null;
    private EezyLocal mSiteEezyLocal = null;
    protected Pair<String, List<Gs1Element>> mBarcodeMap;
    private boolean mAllPermissionsAccpeted;
    private ArrayList<TypeRecordViewBean> mTypeRecordBeans;

    /**
     * Parsed from the site's JSON parameter; null until a site with non-empty parameters has been
     * read.
     */
    private SiteJsonParamBean mSiteParams = null;

    /**
     * Creates the instance on first call and then returns the same one; mInstance lives in the
     * parent class and is cast back to this type.
     */
    public static SessionApplication getInstance() {
        if (null == mInstance) {
            mInstance = new SessionApplication();
        }
        return (SessionApplication) mInstance;
    }

    @Override
    public void checkValiditySession(Context context) {
        // A missing user only matters for screens outside this list, so the connect, process,
        // tablet-setup, main and assistance screens and the application itself never trigger the
        // redirect.
        if (mUserLocal == null && !(context instanceof ConnectActivity)
                && !(context instanceof ProcessusActivity)
                && !(context instanceof InitTabletActivity)
                && !(context instanceof MainActivity) && !(context instanceof AssistanceActivity)
                && !(context instanceof EezyTraceApplication)) {
            Toast.makeText(context, context.getString(R.string.error_session), Toast.LENGTH_LONG).show();
            // Opens the connect screen from whatever context is given; NEW_TASK lets it start even
            // when that context is not an Activity.
            Intent intent = IntentHelper.getConnectIntent(context, false, true, false);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void login(IEezyBean object) {
        // The argument must be a User or null; any other IEezyBean type fails this cast with
        // ClassCastException.
        User user = (User) object;
        if (user != null) {
            setUserLocal(user);
            setProfile(user.getProfile());
            // The caches are dropped after the new user is stored, so they reload for that user; a
            // PlatformException is only logged and the login still stands.
            try {
                TodoEventService.getInstance().invalidateAll();
                TodoService.invalidateAll();
                LocaleHelper.getInstance().invalidateCache();
            } catch (PlatformException e) {
                mLogger.error("TodoService invalidate error.", e);
            }
        } else {
            // A null user is treated as a logout.
            logout();
        }
    }

    /**
     * Unlike the User overload, this one derives the user and profile from the view bean and also
     * cancels and then restarts the application services.
     */
    public void login(UserViewBean user) {
        if (user != null) {
            setUserViewBean(user);
            try {
                TodoEventService.getInstance().invalidateAll();
                TodoService.invalidateAll();
                LocaleHelper.getInstance().invalidateCache();
                EezyTraceApplication.getInstance().cancelServices();
                EezyTraceApplication.getInstance().startServices();
            } catch (PlatformException e) {
                mLogger.error("TodoService invalidate error.", e);
            }
        } else {
            logout();
        }
    }

    @Override
    public void logout() {
        // Passing null clears the user, the view bean and the profile together.
        setUserViewBean(null);
        clearProcessus();
        mUserEezyLocal = null;
        // Any cache-invalidation failure during logout is dropped, so logout always finishes
        // clearing the session fields.
        try {
            TodoEventService.getInstance().invalidateAll();
            TodoService.invalidateAll();
            LocaleHelper.getInstance().invalidateCache();
        } catch (PlatformException e) {
            // no action here
        }
    }

    @Override
    public void clearProcessus() {
        mProcessus = null;
        // Passing null means no screen's tab state is touched; only the record type and the
        // records under it are cleared.
        clearTabRecord(null);
    }

    /**
     * Clears the record type and every record-level field; when called from a ProcessusActivity it
     * also resets the tab that screen shows.
     */
    public void clearTabRecord(Activity context) {
        mTypeRecord = null;
        clearRecord();

        if (context instanceof ProcessusActivity) {
            ((ProcessusActivity) context).setCurrentTabToDisplayTag(null);
        }
    }

    /**
     * Resets only per-record state; the process, record type, section, record filters, user and
     * tablet are kept.
     */
    public void clearRecord() {
        mElementViewBean = null;
        mFilter = null;
        mRecord = null;
        mSurface = null;
        mCurrentMeals = null;
        mConviveBeans = null;
        mTodoEventBean = null;
        mBarcodeMap = null;
        mElementRecordMap = null;
        mElementList = null;
        mCurrentInstance = null;
        mElementListGuest = null;
        mUnknownConviveFilterMap = null;
        mUnknownGuestData = null;
    }

    public void clearRecordFilters() {
        mRecordFiltersBean = null;
    }

    public TypeRecord getTypeRecord() {
        return mTypeRecord;
    }

    /**
     * Either branch stores the argument as given, so passing null clears the current record type.
     */
    public void setTypeRecord(TypeRecord typeRecord) {
        if (typeRecord != null) {
            mTypeRecord = typeRecord;
        } else {
            mTypeRecord = null;
        }
    }

    public RecordViewBean getRecord() {
        return mRecord;
    }

    public void setRecord(RecordViewBean record) {
        mRecord = record;
    }

    public Processus getProcessus() {
        return mProcessus;
    }

    public void setProcessus(Processus processus) {
        mProcessus = processus;
    }

    public AbstractViewAuditedDataComponentBean getElementViewBean() {
        return mElementViewBean;
    }

    public void setElementViewBean(AbstractViewAuditedDataComponentBean mElementViewBean) {
        this.mElementViewBean = mElementViewBean;
    }

    public TodoEventBean getTodoEventBean() {
        return mTodoEventBean;
    }

    public void setTodoEventBean(TodoEventBean mTodoEventBean) {
        this.mTodoEventBean = mTodoEventBean;
    }

    /**
     * Keeps only the surface id; a null surface clears it.
     */
    public void setSurface(Surface surface) {
        if (surface != null) {
            mSurface = surface.getId();
        } else {
            mSurface = null;
        }
    }

    public Pair<String, List<Gs1Element>> getBarcodeMap() {
        return mBarcodeMap;
    }

    public void setBarcodeMap(Pair<String, List<Gs1Element>> barcodeMap) {
        mBarcodeMap = barcodeMap;
    }

    public Integer getSurface() {
        return mSurface;
    }

    @Deprecated
    public Filter getFilter() {
        return mFilter;
    }

    @Deprecated
    public void setFilter(Filter filter) {
        if (filter != null) {
            mFilter = filter;
        } else {
            mFilter = null;
        }
    }

    /**
     * Clears both the section and its view bean so the two never disagree.
     */
    public void removeSectionViewBean() {
        mSection = null;
        mSectionViewBean = null;
    }

    public boolean isWake() {
        return mWake;
    }

    public void setWake(boolean mWake) {
        this.mWake = mWake;
    }

    /**
     * Looks the tablet up by the serial number that getTabletCode returns; when no code is
     * available, nothing changes.
     */
    public void initSessionData() throws DatabaseException {
        String tabletCode = getTabletCode(EezyTraceApplication.getContext());
        if (tabletCode != null) {
            initSessionData(TabletDAO.getInstance().findBySerialNumber(tabletCode));
        }
    }

    /**
     * A null tablet still overwrites mTablet but leaves the site and tablet view bean as they
     * were, and logs that setup must be redone.
     */
    private void initSessionData(Tablet tablet) throws DatabaseException {
        this.mTablet = tablet;
        if (this.mTablet != null) {
            // The site is loaded and its JSON parameters parsed only while mSite is empty, so a
            // later tablet from another site keeps the first site.
            if (mSite == null) {
                mSite = SiteDAO.getInstance().findById(this.mTablet.getSite().getId());
                setupSiteConfigOnPreferences(mSite);
            }
            // The view bean is created once and refilled from each new tablet.
            if (mTabletViewBean == null) {
                mTabletViewBean = new TabletViewBean();
            }
            this.mTabletViewBean.fill(this.mTablet);
        } else {
            mLogger.error(EezyTraceApplication.getContext(), "Tablet not init, you need to clear all data and restart init");
        }
    }

    /**
     * Loads lazily; on a DatabaseException the warning is logged and null is returned, and the
     * next call tries again.
     */
    public Tablet getTablet() {
        if (this.mTablet == null) {
            try {
                initSessionData();
            } catch (DatabaseException e) {
                mLogger.warn("Warn : impossible to get tablet in session.", e);
            }
        }
        return mTablet;
    }

    /**
     * Checks the view bean, not mTablet, so a loaded tablet with no view bean also triggers a
     * reload.
     */
    public TabletViewBean getTabletViewBean() {
        if (mTabletViewBean == null) {
            try {
                initSessionData();
            } catch (DatabaseException e) {
                mLogger.warn("Warn : impossible to get tablet in session.", e);
            }
        }
        return mTabletViewBean;
    }

    /**
     * Any database error while loading the tablet's site is logged as a warning and not passed on
     * to the caller.
     */
    public void setTablet(Tablet tablet) {
        try {
            initSessionData(tablet);
        } catch (DatabaseException e) {
            mLogger.warn("Warn : impossible to get tablet in session.", e);
        }
    }

    public Site getSite() {
        return mSite;
    }

    public void setSite(Site site) {
        this.mSite = site;
    }

    public KDCReader getmKdcReader() {
        return mKdcReader;
    }

    public void setmKdcReader(KDCReader mKdcReader) {
        // Passing null disconnects the current reader if it is connected; passing a new reader
        // replaces the old one without disconnecting it.
        if (mKdcReader == null && this.mKdcReader != null && this.mKdcReader.IsConnected()) {
            this.mKdcReader.Disconnect();
        }
        this.mKdcReader = mKdcReader;
    }

    public User getUserLocal() {
        return mUserLocal;
    }

    private void setUserLocal(User mUserLocal) {
        this.mUserLocal = mUserLocal;
    }

    /**
     * The user and profile are always derived from the view bean, so the three stay in step; null
     * clears all three.
     */
    private void setUserViewBean(UserViewBean mUserViewBean) {
        this.mUserViewBean = mUserViewBean;
        if (mUserViewBean != null) {
            this.mUserLocal = mUserViewBean.create();
            mProfile = mUserLocal.getProfile();
        } else {
            this.mUserLocal = null;
            this.mProfile = null;
        }
    }

    public UserViewBean getUserViewBean() {
        return mUserViewBean;
    }

    public Profile getProfile() {
        return mProfile;
    }

    public Section getSection() {
        return mSection;
    }

    /**
     * The section must not be null, because create() is called on it to build the Section kept
     * beside the view bean.
     */
    public void setSectionViewBean(SectionViewBean section) {
        this.mSectionViewBean = section;
        this.mSection = section.create();
    }

    public SectionViewBean getSectionViewBean() {
        return this.mSectionViewBean;
    }

    /**
     * Returns null when no process is chosen, instead of failing.
     */
    public Long getProcessusId() {
        if (mProcessus != null)
            return mProcessus.getId();
        return null;
    }

    public Meals getCurrentMeals() {
        return mCurrentMeals;
    }

    /**
     * The entity must be a Meals or null; any other subtype fails the cast with
     * ClassCastException.
     */
    public void setCurrentMeals(AbstractAuditedDataComponentEntity mCurrentMeals) {
        this.mCurrentMeals = (Meals) mCurrentMeals;
    }

    /**
     * Never returns null: an empty list is created on first use and the same list is returned
     * until clearRecord drops it, so items callers add stay in the session.
     */
    public List<ConviveBean> getConviveBeans() {
        if (mConviveBeans == null) {
            this.mConviveBeans = new ArrayList<>();
        }
        return mConviveBeans;
    }

    public void setConviveBeans(List<ConviveBean> mConviveBeans) {
        this.mConviveBeans = mConviveBeans;
    }

    public void setProfile(Profile profile) {
        this.mProfile = profile;
    }

    public LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean> getElementRecordMap() {
        return mElementRecordMap;
    }

    /**
     * Stores the given map itself; getElementRecordMap returns that same map.
     */
    public void setCurrentElementsRecords(LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean> recordArrayList) {
        mElementRecordMap = recordArrayList;
    }

    public ElementList getElementListGuest() {
        return mElementListGuest;
    }

    public void setElementListGuest(ElementList mElementListGuest) {
        this.mElementListGuest = mElementListGuest;
    }

    public HashMap<String, ElementWithElementListViewBean> getUnknownConviveFilterMap() {
        return mUnknownConviveFilterMap;
    }

    public void setCurrentUnknownConviveFilters(HashMap<String, ElementWithElementListViewBean> mCurrentUnknownConviveFilters) {
        this.mUnknownConviveFilterMap = mCurrentUnknownConviveFilters;
    }

    public HashMap<String, Object> getUnknownGuestData() {
        return mUnknownGuestData;
    }

    public void setUnknownGuestData(HashMap<String, Object> mUnknownGuestData) {
        this.mUnknownGuestData = mUnknownGuestData;
    }

    public void setCurrentElementList(List<AbstractAuditedDataComponentEntity> mCurrentElementList) {
        this.mElementList = mCurrentElementList;
    }

    public List<AbstractAuditedDataComponentEntity> getCurrentElementList() {
        return mElementList;
    }

    public void setCurrentInstance(Instance mCurrentInstance) {
        this.mCurrentInstance = mCurrentInstance;
    }

    public Instance getCurrentInstance() {
        return mCurrentInstance;
    }

    public RecordFiltersBean getRecordFiltersBean() {
        return mRecordFiltersBean;
    }

    public void setRecordFiltersBean(RecordFiltersBean mRecordFiltersBean) {
        this.mRecordFiltersBean = mRecordFiltersBean;
    }

    /**
     * Keeps whatever the caller reports; nothing in this class checks permissions itself.
     */
    public void setAllPermissionsAccpeted(boolean mAllPermissionsAccpeted) {
        this.mAllPermissionsAccpeted = mAllPermissionsAccpeted;
    }

    public boolean isAllPermissionsAccepted() {
        return mAllPermissionsAccpeted;
    }

    public ArrayList<TypeRecordViewBean> getTypeRecordList() {
        return mTypeRecordBeans;
    }

    public void setTypeRecordList(ArrayList<TypeRecordViewBean> allTypeRecords) {
        mTypeRecordBeans = allTypeRecords;
    }

    public EezyLocal getUserEezyLocal() {
        return mUserEezyLocal;
    }

    public void setUserEezyLocal(EezyLocal mUserEezyLocal) {
        this.mUserEezyLocal = mUserEezyLocal;
    }

    public EezyLocal getSiteEezyLocal() {
        return mSiteEezyLocal;
    }

    public void setSiteEezyLocal(EezyLocal mSiteEezyLocal) {
        this.mSiteEezyLocal = mSiteEezyLocal;
    }

    public void setSiteParams(SiteJsonParamBean mSiteParams) {
        this.mSiteParams = mSiteParams;
    }

    public SiteJsonParamBean getSiteParams() {
        return mSiteParams;
    }

    /**
     * The site must not be null. A null or empty JSON parameter leaves mSiteParams as it was,
     * keeping any earlier value.
     */
    public void setupSiteConfigOnPreferences(Site site) {
        String jsonParams = site.getJsonParam();
        if (jsonParams != null && !jsonParams.isEmpty()) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                // Keys in the JSON that SiteJsonParamBean does not declare are ignored instead of
                // failing the parse.
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mSiteParams = mapper.readValue(jsonParams, SiteJsonParamBean.class);
            } catch (IOException e) {
                mLogger.error("Error while getting json Params in Site.",
                        new PlatformException(1, e.getMessage()));
            }
        }
    }
}
