/*
 * Binds on-going records to list rows and reacts to taps on them. getView fills a cached
 * ViewHolder from the RecordOnGoingBean and starts a CountDownTimer for an RR/RT row that is still
 * running. Every timer is kept in mCountTimers, so a rebind of the row or killAllCountTimer can
 * cancel it. A tap unselects the previously selected row if it is visible, selects the tapped one,
 * loads the full Record through RecordDAO, stores it as a RecordViewBean in SessionApplication,
 * and only then calls the OnItemClickedListener. The records list is shared with the superclass
 * and edited in place by removeViewItem.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.Listener.OnSingleTouchListener;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.app.helper.ImageLoaderHelper;
import com.seltaren.eezytrace.beans.RecordOnGoingBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.Record;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * List adapter of the records still on going. A row shows the type of record, its creator and
 * creation date; a rapid cooling or reheating record (RR/RT) counts down the time left to its
 * target duration. A tap stores the record in the session and tells the listener.
 */
public class RecordsOnGoingAdapter extends EezyTraceSingleAdapter<RecordOnGoingBean> {

    private static final Logger mLogger = Logger.getLogger(RecordsOnGoingAdapter.class);
    /**
     * Timer tick in milliseconds: the time left shown is refreshed once a second.
     */
    private static final long TICK_INTERVAL = 1000;

    private final List<RecordOnGoingBean> mRecords;
    /**
     * Date and time parts of the creation date, each pattern read from string resources with the
     * default locale.
     */
    private final SimpleDateFormat mDateFormat;
    private final SimpleDateFormat mTimeFormat;
    /**
     * Used only to find the on-screen row of the previous selection.
     */
    private final ListView mListView;

    /**
     * The count timers running, one per RR/RT row on screen, stopped by killAllCountTimer.
     */
    private final List<CountDownTimer> mCountTimers = new ArrayList<>();

    public RecordsOnGoingAdapter(Context context, int rowLayoutResourceId, List<RecordOnGoingBean> records, ListView listView) {
        super(context, rowLayoutResourceId, records);
        mRecords = records;
        mDateFormat = new SimpleDateFormat(context.getString(R.string.date_without_year_format), Locale.getDefault());
        mTimeFormat = new SimpleDateFormat(context.getString(R.string.date_time_format), Locale.getDefault());
        mListView = listView;
    }

    /**
     * Receives the full database record after a row is selected and stored in the session.
     */
    public interface OnItemClickedListener {
        void onItemClicked(Record record);
    }

    /**
     * Null until set; a tap then still updates the session but notifies no one.
     */
    private OnItemClickedListener clickListener;

    public void setOnItemClickedListener(OnItemClickedListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecordOnGoingBean getItem(int position) {
        return mRecords.get(position);
    }

    @Override
    public int getCount() {
        return mRecords.size();
    }

    /**
     * Takes a record off the list, for instance once it is no longer on going; the selection is
     * cleared.
     */
    public void removeViewItem(RecordOnGoingBean record) {
        // Removal goes by equals on the bean; a bean not in the list leaves the list unchanged,
        // but the selection is still cleared and the list refreshed.
        mRecords.remove(record);
        mSelectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Stops every count timer, while the list is not on screen.
     */
    public void killAllCountTimer() {
        for (CountDownTimer timer : mCountTimers) {
            timer.cancel();
        }
        // Cleared after cancelling, so a later call does not cancel the same timers again.
        mCountTimers.clear();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            view = mLayoutInflater.inflate(mResourceLayout, parent, false);

            holder = new ViewHolder();
            holder.typeRecordTextView = view.findViewById(R.id.typeRecord);
            holder.ctrlElementListLabel = view.findViewById(R.id.ctrlElementListLabel);
            holder.fullName = view.findViewById(R.id.fullName);
            holder.creationDateRecordTextView = view.findViewById(R.id.creationDateRecord);
            holder.creationTimeRecordTextView = view.findViewById(R.id.creationTimeRecord);
            holder.imageRecord = view.findViewById(R.id.imageRecord);
            holder.itemRecordSwipeLayout = view.findViewById(R.id.itemRecordSwipeLayout);
            holder.txtState = view.findViewById(R.id.txtState);

            // A keyed tag, so the bean stored as the plain tag at the end of getView cannot
            // replace the holder.
            view.setTag(R.id.tagHolder, holder);
        } else {
            holder = (ViewHolder) view.getTag(R.id.tagHolder);
        }

        RecordOnGoingBean record = getItem(position);

        // A recycled row may still run the timer of the record it showed before.
        if (holder.countTimer != null) {
            holder.countTimer.cancel();
            mCountTimers.remove(holder.countTimer);
            holder.countTimer = null;
        }

        // Every row starts as blue "on going"; an RR/RT record may then replace both the text and
        // the color.
        holder.txtState.setBackgroundColor(mContext.getResources().getColor(R.color.eezyBlue));
        holder.txtState.setText(mContext.getString(R.string.value_on_going));

        if (record.getVisaFirstName() != null) {
            holder.fullName.setText(mContext.getString(R.string.user_fullname, record.getVisaFirstName(), record.getVisaLastName()));
            holder.fullName.setVisibility(View.VISIBLE);
        } else {
            holder.fullName.setVisibility(View.GONE);
        }

        if (record.getCreationDate() != null) {
            holder.creationDateRecordTextView.setText(mDateFormat.format(record.getCreationDate()));
            holder.creationTimeRecordTextView.setText(mTimeFormat.format(record.getCreationDate()));
        }

        // An empty label counts as absent, and the shown label is upper-cased with the default
        // locale.
        if (record.getCtrlElementListLabel() != null && !record.getCtrlElementListLabel().isEmpty()) {
            holder.ctrlElementListLabel.setText(record.getCtrlElementListLabel().toUpperCase());
            holder.ctrlElementListLabel.setVisibility(View.VISIBLE);
        } else {
            holder.ctrlElementListLabel.setVisibility(View.GONE);
        }

        holder.typeRecordTextView.setText(record.getLabel());

        // Cleared first, so a recycled row never keeps the previous record's icon when this one
        // has none or its file is missing.
        holder.imageRecord.setImageDrawable(null);
        String iconLabel = record.getTypeRecordIcon();
        if (iconLabel != null && !iconLabel.isEmpty()) {
            File iconFile = FileHelper.getIcon(iconLabel, false);
            if (iconFile.exists()) {
                ImageLoaderHelper.getInstance().loadImage(mContext, holder.imageRecord, iconFile.getAbsolutePath(), null);
            }
        }

        String processusColor = record.getProcessusColor();
        if (processusColor != null && !processusColor.isEmpty()) {
            // The value must be a color string that Color.parseColor accepts, such as "#FF8800";
            // otherwise it throws IllegalArgumentException.
            holder.imageRecord.setBackgroundColor(Color.parseColor(processusColor));
        } else {
            holder.imageRecord.setBackgroundColor(Color.TRANSPARENT);
        }

        // Both the flag and the RR/RT data are needed; if either is missing, the row keeps the
        // blue on-going state.
        if (record.isRRorRT() && record.getrRorRT() != null) {
            treatmentRRandRT(record.getrRorRT(), holder);
        }

        // The listener is replaced on every bind, and onClick takes the record from the tag of the
        // clicked view rather than from the captured record.
        holder.itemRecordSwipeLayout.setOnTouchListener(new OnSingleTouchListener(mContext, view) {
            @Override
            protected void onClick(View v) {
                RecordOnGoingBean recordOnGoing = (RecordOnGoingBean) v.getTag();

                // The previous selection is unselected only while it is in range and on screen; an
                // off-screen row is left as it is.
                if (mSelectedPosition >= 0 && mSelectedPosition < getCount()) {
                    View selectedView = getViewByPosition(mSelectedPosition);
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                }
                setSelectedPosition(getPosition(recordOnGoing));
                v.setSelected(true);

                try {
                    // The full record is looked up by getIdOnTablet and copied into a new
                    // RecordViewBean before it reaches the session.
                    Record fullRecord = RecordDAO.getInstance().findById(recordOnGoing.getIdOnTablet());

                    RecordViewBean bean = new RecordViewBean();
                    bean.fill(fullRecord);
                    SessionApplication.getInstance().setRecord(bean);

                    if (clickListener != null) {
                        clickListener.onItemClicked(fullRecord);
                    }
                } catch (DatabaseException e) {
                    // The error is only logged: the new selection stays, and neither the session
                    // nor the listener is told.
                    mLogger.error(mContext, "Error during selection record", e);
                }
            }
        });

        // The bean under the plain tag, the holder under R.id.tagHolder, as in the finished list.
        view.setTag(record);

        return view;
    }

    /**
     * A finished operation shows its duration; a running one counts down the time left to its
     * target duration: green, orange past the warning time, red at the end.
     */
    private void treatmentRRandRT(final RecordOnGoingBean.RRorRT rrOrRt, final ViewHolder holder) {
        // getResultHour is passed as minutes to the formatter; without it the row keeps the
        // on-going text.
        if (rrOrRt.isFinished()) {
            if (rrOrRt.getResultHour() != null) {
                holder.txtState.setText(FormaterHelper.getHourFromMinutes(mContext, rrOrRt.getResultHour().longValue()));
            }
            return;
        }
        // Without a start date, start hour or target time, no countdown can be computed, so the
        // blue on-going state stays.
        if (rrOrRt.getStartDate() == null || rrOrRt.getStartHour() == null || rrOrRt.getCtrlTime() == null) {
            return;
        }
        Calendar start = FormaterHelper.getCalendarFromDateAndMinutes(rrOrRt.getStartDate(), rrOrRt.getStartHour().intValue());
        // getStartHour is passed as minutes and getCtrlTime is added as milliseconds. Example: a
        // start at 10:00, a target time of 5,400,000 ms (90 min) and a current time of 10:30 leave
        // 3,600,000 ms.
        long millisToTarget = start.getTimeInMillis() + rrOrRt.getCtrlTime() - System.currentTimeMillis();
        // The target has already passed: the row goes straight to red with zero time, and no timer
        // is started.
        if (millisToTarget <= 0) {
            showTimeLeft(holder, 0, rrOrRt);
            return;
        }

        // Ticks every TICK_INTERVAL until the target, then onFinish shows zero in red.
        holder.countTimer = new CountDownTimer(millisToTarget, TICK_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTimeLeft(holder, millisUntilFinished, rrOrRt);
            }

            @Override
            public void onFinish() {
                showTimeLeft(holder, 0, rrOrRt);
            }
        }.start();
        // Registered so that a rebind of this row or killAllCountTimer can cancel it.
        mCountTimers.add(holder.countTimer);
    }

    private void showTimeLeft(ViewHolder holder, long millisLeft, RecordOnGoingBean.RRorRT rrOrRt) {
        int color;
        // With a warning time of 600,000 ms, 700,000 ms left shows green, 500,000 ms orange and 0
        // red; without a warning time the row stays green until zero.
        if (millisLeft <= 0) {
            color = R.color.eezyRed;
        } else if (rrOrRt.getWarningTimeMillis() != null && millisLeft <= rrOrRt.getWarningTimeMillis()) {
            color = R.color.eezyOrange;
        } else {
            color = R.color.eezyGreen;
        }
        holder.txtState.setBackgroundColor(mContext.getResources().getColor(color));
        // toMinutes truncates, so 59,999 ms shows as 0 minutes while the background is still green
        // or orange.
        holder.txtState.setText(FormaterHelper.getHourFromMinutes(mContext, TimeUnit.MILLISECONDS.toMinutes(millisLeft)));
    }

    /**
     * The row view of a position when it is on screen, otherwise null.
     */
    private View getViewByPosition(int pos) {
        final int firstListItemPosition = mListView.getFirstVisiblePosition();
        // Example: a first visible position of 10 and 5 children put rows 10 to 14 on screen, so
        // position 12 is child 2.
        final int lastListItemPosition = firstListItemPosition + mListView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return null;
        }
        return mListView.getChildAt(pos - firstListItemPosition);
    }

    private static class ViewHolder {
        TextView creationTimeRecordTextView, txtState;
        TextView ctrlElementListLabel;
        TextView typeRecordTextView;
        TextView fullName;
        TextView creationDateRecordTextView;
        ImageView imageRecord;
        LinearLayout itemRecordSwipeLayout;
        /**
         * The timer of the record last bound to this row, or null.
         */
        CountDownTimer countTimer;
    }
}
