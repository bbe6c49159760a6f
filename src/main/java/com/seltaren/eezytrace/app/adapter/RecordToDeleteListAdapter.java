/*
 * Shows records in a RecyclerView for picking which ones to delete, and marks the picked ones with
 * a check image. The list is given at construction and read by position in onBindViewHolder. The
 * caller passes the current selection through setSelectedRecords as a map keyed by each record's
 * tablet id. Each ViewHolder fills in a translated type label, the creation date and time and the
 * visa user's name, then shows the check image only when the map holds an entry for that record's
 * id. setSelectedRecords redraws only the one row whose position it is given.
 */
package com.seltaren.eezytrace.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.models.record.Record;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RecordToDeleteListAdapter extends RecyclerView.Adapter<RecordToDeleteListAdapter.ViewHolder> {

    /**
     * Kept by reference, so items the caller adds or removes show up only after the adapter is
     * notified.
     */
    private ArrayList<Record> mRecordList;
    private final Context mContext;
    /**
     * Keyed by Record.getIdOnTablet(). A record counts as selected when its key maps to a non-null
     * value. The field stays null until setSelectedRecords is first called, and bindRecord hides
     * every check image while it is null.
     */
    private Map<Integer,Record > mSelectedRecordsMap;


    public RecordToDeleteListAdapter(Activity context, ArrayList<Record> recordList) {
    this.mContext = context;
    mRecordList= recordList;
    }

    /**
     * Replaces the selection with the caller's map and rebinds only the row at position. Any other
     * row whose selection changed keeps its old check image until it is rebound. Example: toggling
     * the record in row 3 means calling this with the updated map and 3.
     */
    public void setSelectedRecords(Map<Integer,Record > records, int position) {
        if (mSelectedRecordsMap == null) {
            mSelectedRecordsMap = new HashMap<>();
        }
        mSelectedRecordsMap = records;
        notifyItemChanged(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_record_multi_child, parent, false);

        return new ViewHolder(view, mContext);
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null list or a position past the end binds nothing, so the holder keeps whatever it
        // showed before.
        if (mRecordList != null && position < mRecordList.size()) {

            final Record currentItem = mRecordList.get(position);

            // Null items are skipped as well, which leaves the recycled holder's earlier content
            // on screen.
            if (currentItem != null) {
                holder.bindRecord(currentItem);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mRecordList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout recordChildBg;

        public TextView typeRecordChild;

        public TextView creationDateControl;

        public TextView creationTimeControl;

        public TextView userFullname;

        public ImageView checked;

        private Context context;

        public ViewHolder(View v, Context context) {
            super(v);

            this.context = context;

            typeRecordChild = (TextView) v.findViewById(R.id.typeRecordChild);

            creationDateControl = (TextView) v.findViewById(R.id.creationDateControl);
            creationTimeControl = (TextView) v.findViewById(R.id.creationTimeControl);
            userFullname = (TextView) v.findViewById(R.id.fullName);

            recordChildBg = (LinearLayout) v.findViewById(R.id.record_child_bg);

            checked = (ImageView) v.findViewById(R.id.checked);

        }

        /**
         * Sets the label, date, time and user, then the check image. Every field is written in
         * each call because holders are recycled between records.
         */
        public void bindRecord(Record record) {

                typeRecordChild.setText(LocaleHelper.getInstance().getTrad(record.getJoinedElement(), EnumParamTranslateFieldName.LABEL));
                loadUserData(record);

            // Each branch sets the visibility. Without this, a check left visible by an earlier
            // record would stay on this row.
            if(mSelectedRecordsMap != null) {
                if(mSelectedRecordsMap.get(record.getIdOnTablet()) != null ) {
                    checked.setVisibility(View.VISIBLE);
                } else {
                    checked.setVisibility(View.GONE);
                }
            } else {
                checked.setVisibility(View.GONE);
            }

        }

        private void loadUserData(Record record) {
            // Both formats come from string resources and use the default locale, so the date and
            // time follow the device settings. Both are taken from the same creation date.
            final SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.date_without_year_format), Locale.getDefault());
            final SimpleDateFormat sdfTime = new SimpleDateFormat(context.getString(R.string.date_time_format), Locale.getDefault());
            String date = sdf.format(record.getCreationDate());
            String time = sdfTime.format(record.getCreationDate());
            creationDateControl.setText(date);
            creationTimeControl.setText(time);

            // With no visa, the name view is hidden rather than cleared, so a recycled row never
            // shows the previous record's user.
            if (record.getVisa() != null) {
                final String fullName = mContext.getString(R.string.user_fullname, record.getVisa().getFirstName(), record.getVisa().getLastName());
                userFullname.setText(fullName);
                userFullname.setVisibility(View.VISIBLE);
            } else {
                userFullname.setVisibility(View.GONE);
            }
        }


    }
}
