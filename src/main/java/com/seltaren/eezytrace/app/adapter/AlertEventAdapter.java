package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.AlertEventViewBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Adapter used for items present into AlertEvent list.
 */
public class AlertEventAdapter extends EezyTraceSingleAdapter<AlertEventViewBean> {

    /**
     * Date and Time format used for display date by item.
     */
    private final SimpleDateFormat mDateFormat;
    /**
     * Time is formatted separately so the date and time can go into two views. Both formats use
     * the device locale taken at construction.
     */
    private final SimpleDateFormat mTimeFormat;

    /**
     * AlertEventAdapter default constructor.
     * <p>
     * Call super constructor by default to fill-in values.
     *
     * @param pContext        Application context.
     * @param pResourceLayout Layout used to display value.
     * @param pAlertEvents    List of AlertEvent use.
     */
    public AlertEventAdapter(Context pContext, int pResourceLayout, List<AlertEventViewBean> pAlertEvents) {
        super(pContext, pResourceLayout, pAlertEvents);

        // Init SimpleDateFormat to display separately date and time.
        mDateFormat = new SimpleDateFormat(pContext.getString(R.string.date_without_year_format), Locale.getDefault());
        mTimeFormat = new SimpleDateFormat(pContext.getString(R.string.date_time_format), Locale.getDefault());
    }


    /**
     * Create item view who will be put inside list view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A null parent means the inflated layout's own root layout params are not applied.
            convertView = mLayoutInflater.inflate(mResourceLayout, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.elementName);
            viewHolder.iconChildren = (ImageView) convertView.findViewById(R.id.iconChildren);
            viewHolder.mRightArrow = (ImageView) convertView.findViewById(R.id.imageViewArrowRight);
            viewHolder.creationDateAlert = convertView.findViewById(R.id.creationDateAlert);
            viewHolder.creationTimeAlert = convertView.findViewById(R.id.creationTimeAlert);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final AlertEventViewBean item = getItem(position);
        if (item != null) {
            // Format date and time separately.
            String strDate = mDateFormat.format(item.getCreationDate());
            String strTime = mTimeFormat.format(item.getCreationDate());

            viewHolder.creationDateAlert.setText(strDate);
            viewHolder.creationTimeAlert.setText(strTime);

            viewHolder.nameTextView.setText(item.getLabel());
            viewHolder.iconChildren.setImageResource(R.drawable.notification_transparent);

            // Both branches set every color, so a recycled row never keeps the grey styling of an
            // acknowledged alert.
            if (item.isAcknowledge()) {
                viewHolder.iconChildren.setColorFilter(getContext().getResources().getColor(R.color.eezyGrayLight));
                viewHolder.nameTextView.setTextColor(getContext().getResources().getColor(R.color.eezyGrayLight));
                viewHolder.mRightArrow.setColorFilter(getContext().getResources().getColor(R.color.eezyGrayLight));
            } else {
                viewHolder.iconChildren.setColorFilter(null);
                viewHolder.nameTextView.setTextColor(getContext().getResources().getColor(R.color.fragment_listtext_selector));
                viewHolder.mRightArrow.setColorFilter(getContext().getResources().getColor(R.color.eezyBlack));
            }
        }
        // The id is stored on every call, even when the item is null.
        viewHolder.id = convertView.getId();
        // Return the filled item view.
        return convertView;
    }


    /**
     * View Holder used to optimize loading of item
     */
    private static class ViewHolder {
        TextView nameTextView;
        ImageView iconChildren;
        ImageView mRightArrow;
        TextView creationDateAlert;
        TextView creationTimeAlert;
        int id;
    }
}
