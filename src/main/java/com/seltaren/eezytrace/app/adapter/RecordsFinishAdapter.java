/*
 * Fills each row of a list of finished records with a state badge, the visa holder's name, the
 * creation date and time, an optional label, a type icon on a process colour and a result text.
 * getView inflates a row once, keeps its child views in a ViewHolder stored under the
 * R.id.tagHolder key, and rebinds every field on each call so a recycled row shows only the
 * current record. The state text is set first from success or conformity level and may then be
 * overwritten by an hour result or by the first visible control value. Touching a row moves the
 * selection to it, loads the full Record through RecordDAO, stores it in the session as a
 * RecordViewBean and then notifies the optional OnItemClickedListener.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.seltaren.eezytrace.beans.RecordFinishedBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.Record;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RecordsFinishAdapter extends EezyTraceSingleAdapter<RecordFinishedBean> {

    private static final Logger mLogger = Logger.getLogger(RecordsFinishAdapter.class);
    /**
     * The same list handed to the superclass; getItem and getCount read it directly rather than
     * going through the superclass.
     */
    private final List<RecordFinishedBean> mRecords;
    /**
     * Built once in the constructor from string resources with the default locale and time zone,
     * then reused for every row.
     */
    private final SimpleDateFormat mDateFormat;
    private final SimpleDateFormat mTimeFormat;
    /**
     * Used only by getViewByPosition to reach the row views currently on screen.
     */
    private ListView mListView;

    public RecordsFinishAdapter(Context context, int rowLayoutResourceId, List<RecordFinishedBean> records, ListView listView) {
        super(context, rowLayoutResourceId, records);
        mRecords = records;
        mDateFormat = new SimpleDateFormat(context.getString(R.string.date_without_year_format), Locale.getDefault());
        mTimeFormat = new SimpleDateFormat(context.getString(R.string.date_time_format), Locale.getDefault());
        mListView = listView;
    }

    /**
     * Receives the full database Record of a touched row, after it has been stored in the session.
     */
    public static interface OnItemClickedListener {
        public void onItemClicked(Record record);
    }

    /**
     * Stays null until setOnItemClickedListener is called; a touch then still updates selection
     * and session but notifies no one.
     */
    private OnItemClickedListener clickListener;

    public void setOnItemClickedListener(OnItemClickedListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Reads mRecords by index, so a position outside 0 to size minus one throws
     * IndexOutOfBoundsException.
     */
    public RecordFinishedBean getItem(int position) {
        return mRecords.get(position);
    }

    @Override
    public int getCount() {
        return mRecords.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            // Runs only when no recycled row is offered; the holder lookups below happen once per
            // inflated row instead of on every bind.
            view = mLayoutInflater.inflate(mResourceLayout, null);

            holder = new ViewHolder();
            holder.typeRecordTextView = (TextView) view.findViewById(R.id.typeRecord);
            holder.ctrlElementListLabel = (TextView) view.findViewById(R.id.ctrlElementListLabel);
            holder.fullName = (TextView) view.findViewById(R.id.fullName);
            holder.creationDateRecordTextView = (TextView) view.findViewById(R.id.creationDateRecord);
            holder.creationTimeRecordTextView = (TextView) view.findViewById(R.id.creationTimeRecord);
            holder.imageRecord = (ImageView) view.findViewById(R.id.imageRecord);
            holder.itemRecordSwipeLayout = (LinearLayout) view.findViewById(R.id.itemRecordSwipeLayout);
            holder.txtState =(TextView)view.findViewById(R.id.txtState);

            // The holder sits under a resource key so that the plain tag stays free for the row's
            // bean, set at the end of this method.
            view.setTag(R.id.tagHolder, holder);
        } else {
            holder = (ViewHolder) view.getTag(R.id.tagHolder);
        }

        RecordFinishedBean record = getItem(position);

        try {

            // Success wins over conformity level; a record with neither success nor a major or
            // minor level gets an empty state text on a transparent background.
            if (record.isFinishedOnSuccess()) {
                holder.txtState.setBackgroundColor(mContext.getResources().getColor(R.color.eezyGreen));
                holder.txtState.setText(mContext.getString(R.string.finish_compliance));
            } else if (record.getEnumConformityLevel() == EnumConformityLevel.NC_MAJOR) {
                holder.txtState.setBackgroundColor(mContext.getResources().getColor(R.color.eezyRed));
                holder.txtState.setText(mContext.getString(R.string.finish_non_compliance));
            } else if (record.getEnumConformityLevel() == EnumConformityLevel.NC_MINOR) {
                holder.txtState.setBackgroundColor(mContext.getResources().getColor(R.color.eezyOrangeNcMinor));
                holder.txtState.setText(mContext.getString(R.string.finish_non_compliance));
            } else {
                holder.txtState.setBackgroundColor(Color.TRANSPARENT);
                holder.txtState.setText("");
            }

            // Fills the user_fullname format string with the visa first and last name, in that
            // order.
            String fullName = mContext.getString(R.string.user_fullname, record.getVisaFirstName(), record.getVisaLastName());
            holder.fullName.setText(fullName);
            holder.fullName.setVisibility(View.VISIBLE);
            // Date and time come from the same creation date; both formatters use the device's
            // default time zone.
            String dateStr = mDateFormat.format(record.getCreationDate());
            String timeStr = mTimeFormat.format(record.getCreationDate());

            holder.creationDateRecordTextView.setText(dateStr);
            holder.creationTimeRecordTextView.setText(timeStr);

            // The label is shown when the current record has one and hidden otherwise.
            if (record.getCtrlElementListLabel() != null && !record.getCtrlElementListLabel().isEmpty()) {
                // toUpperCase uses the default locale, so the shown label may differ from the
                // stored text only in case.
                holder.ctrlElementListLabel.setText(record.getCtrlElementListLabel().toUpperCase());
                holder.ctrlElementListLabel.setVisibility(View.VISIBLE);
            } else {
                holder.ctrlElementListLabel.setText("");
                holder.ctrlElementListLabel.setVisibility(View.GONE);
            }

            holder.typeRecordTextView.setText(record.getLabel());

            // Clearing the image first keeps a recycled row from showing the previous record's
            // icon when this record has none or its file is missing.
            holder.imageRecord.setImageDrawable(null);
            String iconLabel = record.getTypeRecordIcon();
            if (iconLabel != null && !iconLabel.isEmpty()) {
                File iconFile = FileHelper.getIcon(iconLabel, false);
                // Only an icon file already on disk is loaded; a missing file leaves the image empty.
                if (iconFile.exists()) {
                    ImageLoaderHelper.getInstance().loadImage(mContext, holder.imageRecord, iconFile.getAbsolutePath(), null);
                }
            }

            String processusColor = record.getProcessusColor();
            if (processusColor != null && !processusColor.isEmpty()) {
                // The colour string must be in a form Color.parseColor accepts, for example
                // "#FF8800".
                holder.imageRecord.setBackgroundColor(Color.parseColor(processusColor));
            } else {
                holder.imageRecord.setBackgroundColor(Color.TRANSPARENT);
            }


            // Either branch may replace the state text set above when it has a value; the badge
            // background from the conformity block is left as it was.
            if (record.isRRorRT()) {
                treatmentFinishRRandRT(record, holder);
            } else {
                treatmentControlResultVisible(record, holder);
            }

        } catch (PlatformException e) {
            // Only PlatformException from the two treatment methods is caught here; fields bound
            // before the failure keep their new values.
            mLogger.error("Error during treate record", e);
        }


        // A new listener is attached on every bind, replacing the one left on a recycled row, so
        // the touch always acts on the row's current tag.
        holder.itemRecordSwipeLayout.setOnTouchListener(new OnSingleTouchListener(mContext, view) {
            @Override
            protected void onClick(View v) {

                // Expects the touched view to carry the RecordFinishedBean stored with setTag at
                // the end of getView.
                RecordFinishedBean recordHistory = (RecordFinishedBean) v.getTag();

                // A negative selected position means nothing is selected yet, so there is no
                // previous row to clear.
                if (mSelectedPosition >= 0) {
                    getViewByPosition(mSelectedPosition).setSelected(false);
                }

                setSelectedPosition(getPosition(recordHistory));
                v.setSelected(true);

                try {
                    // Load the full record from the database on selection
                    Record record = RecordDAO.getInstance().findById(recordHistory.getIdOnTablet());

                    // The session receives a RecordViewBean filled from the loaded Record before
                    // the listener is called, so a listener can read it from the session.
                    SessionApplication session = SessionApplication.getInstance();
                    RecordViewBean bean = new RecordViewBean();
                    bean.fill(record);
                    session.setRecord(bean);

                    if (clickListener != null) {
                        clickListener.onItemClicked(record);
                    }

                } catch (DatabaseException e) {
                    mLogger.error(mContext, "Error during selection record", e);
                }
            }
        });


        // Set on every bind so the touch handler resolves the bean currently shown by this row,
        // not the one it held before recycling.
        view.setTag(record);

        return view;
    }

    /**
     * Writes an hour result into the state text only when both the RR/RT part and its result hour
     * are present; otherwise the conformity text stays.
     */
    private void treatmentFinishRRandRT(RecordFinishedBean record, ViewHolder itemViewHolder) throws PlatformException {
        if (record.getrRorRT() != null) {
            if (record.getrRorRT().getResultHour() != null) {
                // longValue drops any fraction of the result hour before it is turned into an hour
                // string, so 90.7 minutes is passed as 90.
                itemViewHolder.txtState.setText(FormaterHelper.getHourFromMinutes(mContext, record.getrRorRT().getResultHour().longValue()));
            }
        }

    }

    /**
     * Picks the text for the state view from the first visible control by testing its format in
     * order; the first matching format wins and a null value leaves the earlier state text
     * untouched.
     */
    private void treatmentControlResultVisible(RecordFinishedBean record, ViewHolder itemViewHolder) throws PlatformException {
        RecordFinishedBean.FirstControlVisibleInHistory control = record.getFirstControlVisibleInHistory();

        if (control != null) {

            EnumFormat format = control.getFormat();

            if (format != null && EnumFormat.isTemperatureFormat(format)) {
                // On a Temperature

                Float value = control.getTemperature();
                // The maintenance case is reached only for a temperature format whose temperature
                // is null, and it writes text only when the boolean is true.
                if (value != null) {
                    String temperatureUnit = control.getTemperatureUnit();
                    if (temperatureUnit != null) {
                        itemViewHolder.txtState.setText(mContext.getResources().getString(R.string.temperature_result, value.toString(), temperatureUnit));
                    } else {
                        // With no unit on the control, the unit from the temperature_unit string
                        // resource is used instead.
                        itemViewHolder.txtState.setText(mContext.getResources().getString(R.string.temperature_result, value.toString(), mContext.getResources().getString(R.string.temperature_unit)));
                    }
                } else if (EnumFormat.isTemperatureMaintenance(format)) {
                    // On a temperature maintenance

                    Boolean b = control.getBool();
                    if (b != null && b) {
                        itemViewHolder.txtState.setText(mContext.getResources().getString(R.string.temperature_maintenance_degiv));
                    }
                }

            } else if (format != null && EnumFormat.isDateFormat(format)) {
                // On a une Date

                Date value = control.getDate();
                if (value != null) {
                    // A fresh formatter fixed to UTC, unlike mDateFormat which uses the default
                    // time zone, so the same instant can show a different day here than in the
                    // creation date.
                    SimpleDateFormat formatDateWithoutYear = new SimpleDateFormat(mContext.getString(R.string.date_without_year_format), Locale.getDefault());
                    formatDateWithoutYear.setTimeZone(TimeZone.getTimeZone("UTC"));

                    itemViewHolder.txtState.setText(formatDateWithoutYear.format(value));

                }

            } else if (format != null && EnumFormat.isTimeHoursMinutesFormat(format)) {
                // On a un temps

                Float timeMinutes = control.getTimeMinutes();

                if (timeMinutes != null) {
                    // The float minute count is truncated to a long before formatting, so 45.9
                    // minutes is shown as 45.
                    itemViewHolder.txtState.setText(FormaterHelper.getHourFromMinutes(mContext, timeMinutes.longValue()));
                }

            } else if (format != null && EnumFormat.isYesOrNoFormat(format)) {
                // On a un boolean

                Boolean bool = control.getBool();

                if (bool != null) {
                    // True shows the value_fait string and false the value_non_fait string; null
                    // shows neither.
                    if (bool) {
                        itemViewHolder.txtState.setText(mContext.getString(R.string.value_fait));
                    } else {
                        itemViewHolder.txtState.setText(mContext.getString(R.string.value_non_fait));
                    }
                }

            } else if (format != null && EnumFormat.isNumericFormat(format)) {
                // On a un nombre

                Float value = control.getNumeric();
                if (value != null) {
                    // String.valueOf on a Float keeps its decimal form, so 3 is shown as "3.0".
                    itemViewHolder.txtState.setText(String.valueOf(value));
                }
            } else if (format != null && EnumFormat.isSectionListFormat(format)) {
                //On a une section list
                String label = control.getSection();

                if (label != null) {
                    itemViewHolder.txtState.setText(label);
                }
            } else if (format != null && EnumFormat.isMetricFormat(format)) {
                // On a une metrique
                Float value = control.getNumeric();
                if (value != null) {
                    String temperatureUnit = control.getTemperatureUnit();
                    // A metric reuses the temperature_result pattern to add its unit; without a
                    // unit only the number is shown.
                    if (temperatureUnit != null) {
                        itemViewHolder.txtState.setText(mContext.getResources().getString(R.string.temperature_result, value.toString(), temperatureUnit));
                    } else {
                        itemViewHolder.txtState.setText(value.toString());
                    }
                }
            }
        }
    }

    /**
     * Returns the on-screen child for a visible position; for example, with first visible 10 and 5
     * children, positions 10 to 14 map to child indexes 0 to 4, and position 12 gives child 2.
     */
    private View getViewByPosition(int pos) {
        final int firstListItemPosition = mListView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + mListView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            // Outside the visible range a new row is built through getView with no recycled view,
            // so the returned view is not attached to the list.
            return getView(pos, null, mListView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return mListView.getChildAt(childIndex);
        }
    }

    /**
     * Caches the child views of one inflated row so rebinding avoids repeated findViewById calls.
     */
    private static class ViewHolder {
        TextView creationTimeRecordTextView, txtState;
        TextView ctrlElementListLabel;
        TextView typeRecordTextView;
        TextView fullName;
        TextView creationDateRecordTextView;
        ImageView imageRecord;
        LinearLayout itemRecordSwipeLayout;
    }
}
