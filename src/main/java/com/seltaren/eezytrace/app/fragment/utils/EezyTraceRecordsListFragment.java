package com.seltaren.eezytrace.app.fragment.utils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.activities.widget.EezyFilterBarLayout;
import com.seltaren.eezyandroidlib.activities.widget.EezyTitleBarLayout;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.beans.AbstractRecordBean;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumTypeFilter;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryConditionRecord;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.core.Tablet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Base class for record list fragments
 */
public abstract class EezyTraceRecordsListFragment extends EezyTraceListFragment {

    protected TextView mNoItemText;

    protected Tablet currentTablet;

    protected EezyFilterBarLayout mFilterBarlayout;

    protected EnumTypeFilter mTypeFilter = EnumTypeFilter.ALL;
    protected List<? extends AbstractRecordBean> mListRecords;
    protected EezyTitleBarLayout mTitleBarLayout;
    private Long mProfileId;

    protected Date mStartDate = null;
    protected Date mEndDate = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Description list page : offset equal to 0
        mOffset = 0L;
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        mListRecords = new ArrayList<>();
        initUi();
    }

    /**
     * Initialisation of the UI
     */
    public void initUi() throws PlatformException {
        mNoItemText = (TextView) mRootView.findViewById(R.id.noItemText);
        mProfileId = SessionApplication.getInstance().getProfile().getId();
        currentTablet = SessionApplication.getInstance().getTablet();

        // Runs before any load, so it reflects whatever count the base class currently holds.
        changeVisibilityNoItem();
        initTitleHeaderBar();
    }

    @Override
    protected void initOnCreateView() throws PlatformException {

    }

    @Override
    protected Long getCountTotalElements() throws PlatformException {
        // Get the total number of elements
        return RecordDAO.getInstance().countByStatesAndProcessusAndProfile(getQueryConditionRecord(SessionApplication.getInstance().getProcessusId()), null);
    }

    @Override
    public void setLoadElements(boolean isDownload) {
        super.setLoadElements(isDownload);

        // Refreshes the empty message after each load, because the total may have changed.
        changeVisibilityNoItem();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setSelectedItem() {

    }

    /**
     * The records counted: states, profile, processus and the date range (the type filter has no place in it)
     */
    private QueryConditionRecord getQueryConditionRecord(Long processusId) {
        QueryConditionRecord queryConditionRecord = new QueryConditionRecord(processusId, null, mProfileId, getTabletRestrictionId(), getStates());
        queryConditionRecord.setFilters(mStartDate, mEndDate, null);
        return queryConditionRecord;
    }

    /**
     * Reset the list
     */
    protected void refreshList() throws PlatformException {
        // Clears the highlighted row; -1 means no selection, since old positions are meaningless
        // after the reset.
        mAdapter.setSelectedPosition(-1);
        // Reset the offset
        mOffset = 0L;
        // The processus may be absent here, so its id is read null-safely; getCountTotalElements
        // instead calls getProcessusId() directly.
        Long processusId = SessionApplication.getInstance().getProcessus() != null ? SessionApplication.getInstance().getProcessus().getId() : null;
        // Count than total number of records
        mCountTotalElements = RecordDAO.getInstance().countByStatesAndProcessusAndProfile(getQueryConditionRecord(processusId), null);

        // Clean items if list already initialized
        if (getListAdapter() != null) {
            mAdapter.clear();
        }
    }

    /**
     * Reset the list and display the advanced filter
     *
     * @param filterBarlayout the filter bar
     */
    protected void refreshListWithFilter(final EezyFilterBarLayout filterBarlayout) throws PlatformException {
        // Resets offset, count and adapter before loading, so the reload starts from the first
        // page of the new filter.
        refreshList();

        // Set filter opacity
        if (getActivity() != null && !getActivity().isFinishing()) {
            mSwipyRefreshLayout.setRefreshing(true);
            // After 1000 ms the refresh spinner stops and the filter bar is enabled again,
            // blocking new filter taps while the reload runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the callback because the activity may have finished
                    // during the one-second delay.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSwipyRefreshLayout.setRefreshing(false);
                                filterBarlayout.setFilterEnable(true);
                            }
                        });
                    }

                }
            }, 1000);
        }

        // Loads the first page right away; the delayed runnable only restores the controls.
        loadElements();

    }

    /**
     * Change the visibility of the 'no record' message
     */
    private void changeVisibilityNoItem() {
        // Depends on mCountTotalElements being set, by refreshList or the base class, before this
        // runs.
        if (mCountTotalElements == 0) {
            mNoItemText.setVisibility(View.VISIBLE);
            mNoItemText.setText(R.string.no_record_text);

        } else {
            mNoItemText.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initControlsNavigation() {
    }

    /**
     * Initialization of the highest header bar
     */
    protected void initTitleHeaderBar() {
        // A failure to build the title is only logged, so the list still opens without a header.
        try {
            // Load the title shadow
            mTitleBarLayout = (EezyTitleBarLayout) mRootView.findViewById(R.id.titleShadowLayout);

            // Change the icon of header according to the processus
            if (SessionApplication.getInstance().getProcessus() != null) {
                // Without an icon for this processus, the icon keeps its layout visibility.
                Drawable drawableIcon = UIHelper.getProcessusIcon(SessionApplication.getInstance().getProcessusId());
                if (drawableIcon != null) {
                    // Set the icon
                    mTitleBarLayout.setIconTitleDrawable(drawableIcon);
                    mTitleBarLayout.setIconTitleVisibility(View.VISIBLE);
                }
                // Get the name and add the name of current processus
                mTitleBarLayout.setNameTitle(getTitleNameWithProcessus());

            } else {
                // Update the name according the record type
                mTitleBarLayout.setNameTitle(getTitleNameWithoutProcessus());
            }
            mTitleBarLayout.setBackgroundColor(getTitleBarBackgroundColor());
        } catch (PlatformException e) {
            mLogger.error("error init header", e);
        }
    }

    protected abstract EnumRecordState[] getStates();

    protected abstract Long getTabletRestrictionId();


    /**
     * Get the name of th title with processus
     *
     * @return the title
     */
    protected abstract String getTitleNameWithProcessus() throws PlatformException;

    /**
     * Get the name of th title without any processus
     *
     * @return the title
     */
    protected abstract String getTitleNameWithoutProcessus();

    /**
     * Get the background color of the title bar
     *
     * @return the color
     */
    protected abstract int getTitleBarBackgroundColor();

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    public void initFooterBar() throws PlatformException {
        mFooterBar = new FooterBar(getActivity(), mRootView);

        //Next button has to be invisible
        mFooterBar.getGoNextButton().setVisibility(View.INVISIBLE);
        //Add the return button
        mFooterBar.getGoBackButton().setOnClickListener(mBackClickedHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private View.OnClickListener mBackClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Only pops when the activity is alive, so a tap during finish does nothing.
                getActivity().getFragmentManager().popBackStackImmediate();
            }
        }
    };

    @Override
    public void onResume() {
        try {
            super.onResume();
            // If the session check throws, reloadOnResume is skipped and the error is only logged
            // at debug level.
            SessionApplication.getInstance().checkValiditySession(getActivity());
            reloadOnResume();
        } catch (PlatformException e) {
            mLogger.debug(e.getMessage());
        }
    }

    /**
     * a method called on resume to load up the records
     *
     * @throws PlatformException
     */

    protected abstract void reloadOnResume() throws PlatformException;

    /**
     * Filter the history with the date
     *
     * @param startDate the start date of the filter
     * @param endDate   the end date of the filter
     * @param isRange   true if there is a range [start date - stop date]
     */
    public void filterHistoryByDate(Date startDate, Date endDate, boolean isRange) {
        // There is a single date or a range : do not display
        mFilterBarlayout.setFilterDateVisibility(View.GONE);
        // Display the date range
        mFilterBarlayout.setFilterDateRangeVisibility(View.VISIBLE);

        // Format pattern comes from resources and follows the device locale.
        SimpleDateFormat dataFormat = new SimpleDateFormat(getString(R.string.date_very_short_format), Locale.getDefault());
        // There is a range
        if (isRange) {

            // Set the dates
            mFilterBarlayout.setDateStartAndDateStop(dataFormat.format(startDate), dataFormat.format(endDate));

        } else {
            // Set the date
            mFilterBarlayout.setDateStart(dataFormat.format(startDate));
        }

        // Save the date filter
        mStartDate = startDate;
        mEndDate = endDate;

        try {
            boolean refresh = false;
            // Each type filter maps to its dated form; a filter that is already dated stays the
            // same and the list reloads with the new dates.
            switch (mTypeFilter) {
                case ALL:
                    mTypeFilter = EnumTypeFilter.ALL_DATE;
                    refresh = true;
                    break;
                case NC:
                    mTypeFilter = EnumTypeFilter.NC_DATE;
                    refresh = true;
                    break;
                case NC_MAJOR:
                    mTypeFilter = EnumTypeFilter.NC_MAJOR_DATE;
                    refresh = true;
                    break;
                case NC_MINOR:
                    mTypeFilter = EnumTypeFilter.NC_MINOR_DATE;
                    refresh = true;
                    break;
                case C:
                    mTypeFilter = EnumTypeFilter.C_DATE;
                    refresh = true;
                    break;
                case ALL_DATE:
                case NC_DATE:
                case NC_MAJOR_DATE:
                case NC_MINOR_DATE:
                case C_DATE:
                    refresh = true;
                    break;
                default:
                    break;
            }


            if (refresh) {
                // Disabled until the delayed runnable in refreshListWithFilter turns it back on.
                mFilterBarlayout.setFilterEnable(false);
                refreshListWithFilter(mFilterBarlayout);

            }
        } catch (PlatformException e) {
            mLogger.error("Error during refresh list with filter", e);
        }
    }

    /**
     * Filter the history with all types (the date filter is kept)
     */
    protected void filterHistoryAll() {
        try {
            boolean refresh = false;
            // Drops the type restriction but keeps any date part: dated filters become ALL_DATE,
            // undated ones become ALL. ALL and ALL_DATE do not reload.
            switch (mTypeFilter) {
                case C_DATE:
                    mTypeFilter = EnumTypeFilter.ALL_DATE;
                    refresh = true;
                    break;
                case NC_DATE:
                    mTypeFilter = EnumTypeFilter.ALL_DATE;
                    refresh = true;
                    break;
                case NC_MAJOR_DATE:
                    mTypeFilter = EnumTypeFilter.ALL_DATE;
                    refresh = true;
                    break;
                case NC_MINOR_DATE:
                    mTypeFilter = EnumTypeFilter.ALL_DATE;
                    refresh = true;
                    break;
                case NC:
                    mTypeFilter = EnumTypeFilter.ALL;
                    refresh = true;
                    break;
                case NC_MAJOR:
                    mTypeFilter = EnumTypeFilter.ALL;
                    refresh = true;
                    break;
                case NC_MINOR:
                    mTypeFilter = EnumTypeFilter.ALL;
                    refresh = true;
                    break;
                case C:
                    mTypeFilter = EnumTypeFilter.ALL;
                    refresh = true;
                    break;
                default:
                    break;
            }
            if (refresh) {
                mFilterBarlayout.setFilterEnable(false);
                refreshListWithFilter(mFilterBarlayout);

            }
        } catch (PlatformException e) {
            mLogger.error("Error during refresh list with filter", e);
        }
    }

    /**
     * Filter the history without date (the type filter is kept)
     */
    protected void filterHistoryRemoveDate() {
        // The dates are cleared before the switch, so they stay cleared even if no reload follows.
        mStartDate = null;
        mEndDate = null;
        try {
            boolean refresh = false;
            // Each dated filter maps back to its undated type; undated filters are unchanged and
            // trigger no reload.
            switch (mTypeFilter) {
                case C_DATE:
                    mTypeFilter = EnumTypeFilter.C;
                    refresh = true;
                    break;
                case NC_DATE:
                    mTypeFilter = EnumTypeFilter.NC;
                    refresh = true;
                    break;
                case NC_MAJOR_DATE:
                    mTypeFilter = EnumTypeFilter.NC_MAJOR;
                    refresh = true;
                    break;
                case NC_MINOR_DATE:
                    mTypeFilter = EnumTypeFilter.NC_MINOR;
                    refresh = true;
                    break;
                case ALL_DATE:
                    mTypeFilter = EnumTypeFilter.ALL;
                    refresh = true;
                    break;
                default:
                    break;
            }

            if (refresh) {
                mFilterBarlayout.setFilterEnable(false);
                refreshListWithFilter(mFilterBarlayout);
            }
        } catch (PlatformException e) {
            mLogger.error("Error during refresh list with filter from FinishedRecordsActivity", e);
        }
    }
}
