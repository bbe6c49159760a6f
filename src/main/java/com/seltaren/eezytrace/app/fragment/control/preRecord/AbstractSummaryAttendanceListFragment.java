/*
 * Shows a day's attendance summary as sections in a RecyclerView, with left and right arrows that
 * move the shown date one day at a time. View creation finds the list and switcher views. Activity
 * creation reloads the control type, builds the element-list map, finds the institution element,
 * sets up the date switcher and sends two true boolean responses to the listener. Every onStart
 * and every arrow click clears the list and starts an unlimited LoadTypeRecordsOnScrollAsyncTask.
 * Its elements arrive in SummaryListHandler, which passes them to the subclass's
 * loadSectionsAndElements. createListAdapter then wraps the filled sections in a new adapter.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.SummaryListRecyclerAdapter;
import com.seltaren.eezytrace.app.asynctask.LoadTypeRecordsOnScrollAsyncTask;
import com.seltaren.eezytrace.app.fragment.control.ConvivesFragment;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.app.widget.VerticalSpaceItemDecoration;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementListRelation;
import com.intrusoft.sectionedrecyclerview.Section;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class AbstractSummaryAttendanceListFragment extends EezyTraceFragment {
    public static final Logger mLogger = Logger.getLogger(AbstractSummaryAttendanceListFragment.class);

    protected QueryCondition mConditions;
    protected RecyclerView mRecyclerView;
    protected SummaryListRecyclerAdapter mSummaryAdapter;

    /**
     * Section list filled by subclasses, emptied by clearData and passed to the adapter in
     * createListAdapter.
     */
    protected List<SummaryHeader> sections = new ArrayList<>();
    /**
     * Map from each element to its list relations for this control and record. It is null until
     * activity creation builds it.
     */
    protected Map<Element, List<ElementListRelation>> mPreSaisiesConvives = null;
    private SimpleDateFormat dateFormatter;
    /**
     * Date whose summary is shown. It starts at the current moment including the time of day, and
     * changeDay shifts it by whole days.
     */
    protected Date mCurrentCalendarDate;
    /**
     * The arrows used to change the current calendar date on each click
     */
    private ImageView mCalendarSwitcherRightArrow;
    private ImageView mCalendarSwitcherLeftArrow;
    private TextView mCalendarSwitcherText;

    /**
     * Element found in mPreSaisiesConvives under the "ETABLISSEMENTS_POINTAGE" key; it can be
     * whatever ConvivesFragment.getElement returns for a missing entry.
     */
    protected Element mInstitution;

    public AbstractSummaryAttendanceListFragment() {
        super();
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_summary_attendance_list;
    }

    @Override
    protected void initOnCreateView() throws PlatformException {

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.summary_attendance_listview);
        mCalendarSwitcherLeftArrow = (ImageView) mRootView.findViewById(R.id.switcher_left);
        mCalendarSwitcherRightArrow = (ImageView) mRootView.findViewById(R.id.switcher_right);
        mCalendarSwitcherText = (TextView) mRootView.findViewById(R.id.switcher_text);

        // Full weekday name, two-digit day, full month name and four-digit year. With no locale
        // argument the names follow the device's default locale.
        dateFormatter = new SimpleDateFormat("EEEE dd MMMM yyyy");
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // Fetches the control type by id so mTypeControl holds the stored record used for queries,
        // title and subtitle.
        mTypeControl = TypeControlDAO.getInstance().findById(mControlViewBean.getTypeControl().getId());

        // Controls initialization
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(1));
        // Must follow initOnCreateView, which creates the arrow views, the text view and
        // dateFormatter that this setup uses.
        initCalendarSwitcher();
        // initialize query condition
        mConditions = new QueryCondition();
        mConditions.setSortByEditedDate(false);

        // The map is built first because the institution lookup on the next line reads it.
        mPreSaisiesConvives = TypeControlHelper.getElementListMap(mTypeControl, mRecordViewBean, mTypeControl.getElementList());
        mInstitution = ConvivesFragment.getElement(mPreSaisiesConvives, "ETABLISSEMENTS_POINTAGE");

        // The same true BOOLEAN response object is added twice. The list is sent to the listener
        // as soon as the activity is created, before any summary data has loaded.
        List<ResponseBean> responses = new ArrayList<>();
        ResponseBean response = new ResponseBean(true,
                EnumTypeResponse.BOOLEAN, true);
        responses.add(response);
        responses.add(response);
        mListener.onItemSelected(mControlViewBean, this, responses);
    }

    private void initCalendarSwitcher() {
        // First time i want to load today's summary
        mCurrentCalendarDate = Calendar.getInstance().getTime();
        manageClicksButton();
        mCalendarSwitcherText.setText(dateFormatter.format(mCurrentCalendarDate));
        // Just to check if today is already the current date
        rightArrowVisibility();
    }

    @Override
    public void manageClicksButton() {
        // Arrows react only when a record exists and is neither finished nor being finalized.
        // Otherwise their listeners are removed and the date cannot change.
        if (mRecordViewBean != null && !mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
            mCalendarSwitcherLeftArrow.setOnClickListener(mCalendarSwitcherLeftArrowClickListener);
            mCalendarSwitcherRightArrow.setOnClickListener(mCalendarSwitcherRightArrowClickListener);
        } else {
            mCalendarSwitcherLeftArrow.setOnClickListener(null);
            mCalendarSwitcherRightArrow.setOnClickListener(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // First time the clearData method is used to clean past selections
        clearData();
        startAsyncTaskToLoadElements();
        // et les données sont refresh à chaque onStart
    }

    /**
     * Listener to manage click on the right arrow (forward)
     */
    private View.OnClickListener mCalendarSwitcherRightArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Order matters: move the date, update the label from the new date, then reload.
            changeDay(1);
            mCalendarSwitcherText.setText(dateFormatter.format(mCurrentCalendarDate));
            findSummaryWithDate();
        }
    };

    /**
     * Listener to manage click on the left arrow (back)
     */
    private View.OnClickListener mCalendarSwitcherLeftArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeDay(-1);
            mCalendarSwitcherText.setText(dateFormatter.format(mCurrentCalendarDate));
            findSummaryWithDate();
        }
    };

    /**
     * The constructor gets the control type and five nulls. Setting a null limit turns off paging,
     * so all records arrive in a single handler message.
     */
    protected void startAsyncTaskToLoadElements() throws IllegalStateException {
        // lancer l'asyncTask (lancer les premiers résultats)
        LoadTypeRecordsOnScrollAsyncTask asyncTask = new LoadTypeRecordsOnScrollAsyncTask(
                mTypeControl, null, null, null, null, null);
        // supprimer le tri par date actuellement
        asyncTask.setSortByDate(false);
        // supprimer limite
        asyncTask.setLimit(null);
        asyncTask.setHandler(new SummaryListHandler(this));
        asyncTask.execute();
    }

    /**
     * Clean past data
     */
    private void clearData() {
        // Removing the adapter empties the view immediately. Clearing sections lets the next load
        // refill the same list object.
        if (mRecyclerView != null)
            mRecyclerView.setAdapter(null);
        if (sections != null)
            sections.clear();
    }

    /**
     * Find the sumamry with the selected date
     */
    private void findSummaryWithDate() {
        clearData();
        startAsyncTaskToLoadElements();
    }

    /**
     * Create the adapter for the sections and attach it to the list
     */
    protected void createListAdapter() {
        // A new adapter is created on each call over the current contents of sections.
        mSummaryAdapter = new SummaryListRecyclerAdapter(getActivity(), sections);
        mRecyclerView.setAdapter(mSummaryAdapter);
    }

    @Override
    protected String getTitleFragment() {
        return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.NAME);
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        // A subtitle is returned only when the control type exists and its subtitle is not blank;
        // a null, empty or whitespace-only subtitle gives null.
        if (mTypeControl != null && mTypeControl.getSubtitle() != null
                && !mTypeControl.getSubtitle().trim().isEmpty()) {
            return LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.SUBTITLE);
        } else {
            return null;
        }
    }

    /**
     * Called from SummaryListHandler with the loaded elements. A PlatformException thrown here is
     * logged by the handler and not rethrown.
     */
    public abstract void loadSectionsAndElements(ArrayList<Element> elements) throws PlatformException;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refreshFooter() throws PlatformException {
        super.refreshFooter();
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected boolean hideResultLayout() {
        return true;
    }

    /**
     * Management of mini section adapter
     */
    public class SummaryElement {

        /**
         * One child row of a section: its display name and its count.
         */
        String name;
        long total;

        public SummaryElement(String name, long total) {
            this.name = name;
            this.total = total;
        }

        public String getName() {
            return name;
        }

        public long getTotal() {
            return total;
        }
    }

    /**
     * A section header with its child rows, label and total. The total is stored as given and is
     * not computed from the children.
     */
    public class SummaryHeader
            implements Section<SummaryElement> {

        List<SummaryElement> childList;
        String sectionText;
        long total;

        public SummaryHeader(List<SummaryElement> childList, String sectionText, long total) {
            this.childList = childList;
            this.sectionText = sectionText;
            this.total = total;
        }

        @Override
        public List<SummaryElement> getChildItems() {
            return childList;
        }

        public String getSectionText() {
            return sectionText;
        }

        public long getTotal() {
            return total;
        }
    }

    /**
     * Handler recevant les éléments chargés pour le résumé
     */
    protected static class SummaryListHandler extends Handler {

        /**
         * A weak reference, so a pending message does not keep a destroyed fragment in memory.
         */
        private final WeakReference<AbstractSummaryAttendanceListFragment> mFragment;

        public SummaryListHandler(AbstractSummaryAttendanceListFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The fragment can already be gone when the message comes; get() then returns null and
            // the message is dropped.
            AbstractSummaryAttendanceListFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            try {
                // msg.obj is expected to be an ArrayList of Element. Failures are logged with the
                // fragment's activity as context.
                fragment.loadSectionsAndElements((ArrayList<Element>) msg.obj);
            } catch (PlatformException e) {
                mLogger.error(fragment.getActivity(), "Error while retrieving control responses of attendance " + e.toString());
            }
        }
    }

    /**
     * Change the current calendar date, moving forward or backward
     *
     * @param move number of days to add (negative to go back)
     */
    private void changeDay(int move) {
        // Calendar.add on DATE rolls over months and years. For example, -1 from the first day of
        // a month gives the last day of the month before.
        Calendar cal = Calendar.getInstance();
        cal.setTime(mCurrentCalendarDate);
        cal.add(Calendar.DATE, move);
        mCurrentCalendarDate = cal.getTime();
        // Runs after every move so the right arrow disappears as soon as today is reached.
        rightArrowVisibility();
    }

    /**
     * Just to be sure to remove the right arrow if the current date is the actual one
     */
    private void rightArrowVisibility() {
        // isToday checks the day in the device's time zone. INVISIBLE keeps the arrow's space in
        // the layout and stops it receiving clicks, so forward steps stop at today.
        if (!DateUtils.isToday(mCurrentCalendarDate.getTime()))
            mCalendarSwitcherRightArrow.setVisibility(View.VISIBLE);
        else
            mCalendarSwitcherRightArrow.setVisibility(View.INVISIBLE);
    }
}
