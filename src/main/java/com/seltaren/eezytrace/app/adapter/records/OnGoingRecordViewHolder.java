/*
 * Binds an on-going record to a recycled row and keeps one count timer per row in mCountTimer.
 * onBind first cancels the row's earlier timer, resets the badge, then fills each view that the
 * layout has; treatmentRRandRT either writes a finished duration or starts a timer and registers
 * it with the list's listener. Each tick then comes back to onTick, which recomputes the badge
 * text and colour from the milliseconds left. onBind must run before any tick for the row, since
 * it is the only place that starts a timer.
 */
package com.seltaren.eezytrace.app.adapter.records;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.holder.BaseViewHolder;
import com.seltaren.eezytrace.app.helper.CountTimerOnGoingRecord;
import com.seltaren.eezytrace.app.helper.ImageLoaderHelper;
import com.seltaren.eezytrace.beans.record.RrOrRtBean;
import com.seltaren.eezytrace.beans.viewbeans.data.record.OnGoingRecordViewBean;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Row holder for an on going record: type of record, icon and process colour, creator, creation
 * date and a state badge. For a rapid cooling or reheating record (RR/RT) still running, the badge
 * counts the time left to the target duration, once a second: green, orange past the warning
 * time, red once the target is passed.
 */
public class OnGoingRecordViewHolder extends BaseViewHolder<OnGoingRecordViewBean>
        implements CountTimerOnGoingRecord.CountTimerListener {

    /**
     * Tick period in milliseconds; the badge shows whole minutes, so a one-second tick moves it
     * within a second of each minute change.
     */
    private static final long TICK_INTERVAL = 1000;

    protected Logger mLogger = Logger.getLogger(OnGoingRecordViewHolder.class);

    TextView typeRecordTextView;

    TextView ctrlElementListLabel;

    TextView txtState;

    TextView fullName;

    TextView creationDateRecordTextView;

    TextView creationTimeRecordTextView;

    ImageView imageRecord;

    View itemRecordSwipeLayout;

    /**
     * May be null; treatmentRRandRT checks it before registering a timer.
     */
    private final CounterListListener mCounterListListener;

    /**
     * The timer of the record bound to this row, cancelled when the row shows another record.
     */
    private CountTimerOnGoingRecord mCountTimer;

    public OnGoingRecordViewHolder(View itemView, Context context, CounterListListener counterListListener) {
        super(itemView, context);
        mCounterListListener = counterListListener;

        typeRecordTextView = itemView.findViewById(R.id.typeRecord);
        ctrlElementListLabel = itemView.findViewById(R.id.ctrlElementListLabel);
        txtState = itemView.findViewById(R.id.txtState);
        fullName = itemView.findViewById(R.id.fullName);
        creationDateRecordTextView = itemView.findViewById(R.id.creationDateRecord);
        creationTimeRecordTextView = itemView.findViewById(R.id.creationTimeRecord);
        imageRecord = itemView.findViewById(R.id.imageRecord);
        itemRecordSwipeLayout = itemView.findViewById(R.id.rowFG);
    }

    @Override
    public void onBind(OnGoingRecordViewBean item, int position) {
        // Holders are reused for other records, so the earlier timer must stop here; otherwise it
        // could keep writing the earlier record's countdown onto this row.
        if (mCountTimer != null) {
            mCountTimer.cancel();
            mCountTimer = null;
        }

        if (txtState != null) {
            // Resets colour and text on each bind, so a recycled row never keeps a red or orange
            // badge from the record it showed before.
            txtState.setBackgroundColor(mContext.getResources().getColor(R.color.eezyBlue));
            txtState.setText(mContext.getString(R.string.value_on_going));
            if (item.isRRorRT() && item.getRrOrRtBean() != null) {
                treatmentRRandRT(item);
            }
        }

        // Creator of the record; a record not signed yet shows none.
        if (fullName != null) {
            if (item.getVisaFirstName() != null) {
                fullName.setText(mContext.getString(R.string.user_fullname, item.getVisaFirstName(), item.getVisaLastName()));
                fullName.setVisibility(View.VISIBLE);
            } else {
                fullName.setVisibility(View.GONE);
            }
        }

        if (creationDateRecordTextView != null && item.getCreationDate() != null) {
            creationDateRecordTextView.setText(mDateFormat.format(item.getCreationDate()));
            creationTimeRecordTextView.setText(mTimeFormat.format(item.getCreationDate()));
        }

        if (ctrlElementListLabel != null) {
            if (item.getCtrlElementListLabel() != null && !item.getCtrlElementListLabel().isEmpty()) {
                ctrlElementListLabel.setText(item.getCtrlElementListLabel().toUpperCase());
                ctrlElementListLabel.setVisibility(View.VISIBLE);
            } else {
                ctrlElementListLabel.setVisibility(View.GONE);
            }
        }

        if (typeRecordTextView != null) {
            typeRecordTextView.setText(item.getLabel());
        }

        String nameIcon = item.getTypeRecordIcon();
        if (imageRecord != null) {
            // Cleared first so that a record without an icon, or whose icon file is missing, shows
            // no image rather than the previous record's.
            imageRecord.setImageDrawable(null);
        }
        if (imageRecord != null && nameIcon != null && !nameIcon.isEmpty()) {
            File icon = FileHelper.getIcon(nameIcon, item.isInternalAppIcon());
            if (icon.exists()) {
                ImageLoaderHelper.getInstance().loadImage(mContext, imageRecord, icon.getAbsolutePath(), null);
            }
        }

        // With no process bean the background is left as it was.
        if (itemRecordSwipeLayout != null && item.getProcessusViewBean() != null) {
            String color = item.getProcessusViewBean().getColor();
            if (color != null && !color.isEmpty()) {
                itemRecordSwipeLayout.setBackgroundColor(Color.parseColor(color));
            } else {
                itemRecordSwipeLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * A finished operation shows its duration; a running one with a known start and target
     * duration starts the count timer, handed to the adapter so it can be stopped.
     */
    private void treatmentRRandRT(OnGoingRecordViewBean item) {
        RrOrRtBean rrOrRt = item.getRrOrRtBean();
        // A finished operation keeps the blue badge with its result in minutes as "HH:mm", e.g. 95
        // gives "01:35"; no timer is started.
        if (rrOrRt.isFinished()) {
            if (rrOrRt.getResultHour() != null) {
                txtState.setText(FormaterHelper.getHourFromMinutes(mContext, rrOrRt.getResultHour().longValue()));
            }
            return;
        }
        // Without a start day, start hour and target, the badge stays "on going" and no timer
        // runs.
        if (rrOrRt.getStartDate() == null || rrOrRt.getStartHour() == null || rrOrRt.getCtrlTime() == null) {
            return;
        }
        Calendar start = FormaterHelper.getCalendarFromDateAndMinutes(rrOrRt.getStartDate(), rrOrRt.getStartHour().intValue());
        // The start is the day at midnight plus the hour in minutes, and the target is added as
        // milliseconds. With a start of 570 (09:30), a target of 5400000 (90 min) and a time now
        // of 10:00, the result is 3600000. It is negative when the target is already past.
        long millisToTarget = start.getTimeInMillis() + rrOrRt.getCtrlTime() - System.currentTimeMillis();

        mCountTimer = new CountTimerOnGoingRecord(millisToTarget, TICK_INTERVAL, this, item, this).start();
        // Only a record with a tablet id is handed to the list, which keys the timer by that id.
        if (mCounterListListener != null && item.getIdOnTablet() != null) {
            mCounterListListener.onAddToCountList(item.getIdOnTablet(), mCountTimer);
        }
    }

    @Override
    public void onTick(long millisUntilFinished, OnGoingRecordViewHolder holder, OnGoingRecordViewBean recordViewBean) {
        if (holder.txtState == null) {
            return;
        }
        RrOrRtBean rrOrRt = recordViewBean.getRrOrRtBean();
        // Minutes are truncated from the absolute value: 125000 ms gives 2, shown "00:02"; -90000
        // gives 1, shown "-00:01" once the sign is added below.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(Math.abs(millisUntilFinished));
        String time = FormaterHelper.getHourFromMinutes(mContext, minutes);

        int color;
        if (millisUntilFinished < 0) {
            // Past the target duration: the overrun is shown.
            color = R.color.eezyRed;
            time = "-" + time;
        } else if (rrOrRt != null && rrOrRt.getWarningTimeMillis() != null
                && millisUntilFinished <= rrOrRt.getWarningTimeMillis()) {
            color = R.color.eezyOrange;
        } else {
            color = R.color.eezyGreen;
        }
        holder.txtState.setBackgroundColor(mContext.getResources().getColor(color));
        holder.txtState.setText(time);
    }

    /**
     * Told of each count timer a row starts, so the list can cancel them all when it goes.
     */
    public interface CounterListListener {

        void onAddToCountList(Integer onGoingRecordId, CountTimerOnGoingRecord countTimer);
    }
}
