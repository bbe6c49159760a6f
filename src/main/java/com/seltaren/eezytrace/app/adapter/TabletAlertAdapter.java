/*
 * Fills list rows for tablet alerts with a label, a creation date and time, a severity icon, and
 * grey tinting once an alert has been acknowledged. Row views are reused through a holder kept as
 * the view's tag. For a non-null item, every field is set on each bind, so a recycled row keeps no
 * text, icon or tint from the item it showed before. The two formatters are built once in the
 * constructor from string resources and the default locale, and both format the same sending date.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.old.TabletAlertViewBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TabletAlertAdapter extends EezyTraceSingleAdapter<TabletAlertViewBean>
{
    private final SimpleDateFormat mDateFormat;
    private final SimpleDateFormat mTimeFormat;

    /**
     * Default constructor
     */
    public TabletAlertAdapter(Context context, int textViewResourceId,
            List<TabletAlertViewBean> objects)
    {
        super(context, textViewResourceId, objects);

        // Both patterns come from string resources, so the date and time layout can change with
        // the app language. The formatters are reused for every row instead of being rebuilt in
        // getView.
        mDateFormat = new SimpleDateFormat(context.getString(R.string.date_without_year_format), Locale.getDefault());
        mTimeFormat = new SimpleDateFormat(context.getString(R.string.date_time_format), Locale.getDefault());

    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder holder;

        // A null view means there is no row to recycle. One is inflated, its child views are
        // looked up once, and they are stored in a holder tag so later binds skip findViewById.
        if (view == null) {

            view = mLayoutInflater.inflate(mResourceLayout, null);

            holder = new ViewHolder();
            holder.nameTextView = (TextView)view.findViewById(R.id.elementName);
            holder.iconChildren = (ImageView)view.findViewById(R.id.iconChildren);
            holder.mRightArrow = (ImageView)view.findViewById(R.id.imageViewArrowRight);
            holder.creationDateAlert = (TextView)view.findViewById(R.id.creationDateAlert);
            holder.creationTimeAlert = (TextView)view.findViewById(R.id.creationTimeAlert);

            view.setTag(holder);

        } else {

            holder = (ViewHolder)view.getTag();
        }

        // A null item leaves the row exactly as it was inflated or last bound.
        TabletAlertViewBean viewBean = getItem(position);
        if (viewBean!= null){
            Date creationDate = viewBean.getSendingDate();

            // With no sending date the date and time fields are cleared, so a recycled view does
            // not keep the previous item's text.
            if (creationDate!=null) {
                String date = mDateFormat.format(creationDate);
                String time = mTimeFormat.format(creationDate);
                holder.creationDateAlert.setText(date);
                holder.creationTimeAlert.setText(time);
            } else {
                holder.creationDateAlert.setText("");
                holder.creationTimeAlert.setText("");
            }

            holder.nameTextView.setText(viewBean.getLabel());

            // WARNING and DANGER each get their own icon. Any other severity, or no severity at
            // all, falls back to the information icon.
            if(viewBean.getEnumSeverity() != null){
                switch (viewBean.getEnumSeverity()) {
                    case WARNING:
                        holder.iconChildren.setImageResource(R.drawable.alert_warning);
                        break;
                    case DANGER:
                        holder.iconChildren.setImageResource(R.drawable.alert_danger);
                        break;
                    default:
                        holder.iconChildren.setImageResource(R.drawable.alert_information);
                }

            }else{
                holder.iconChildren.setImageResource(R.drawable.alert_information);
            }

            // An alert with an acknowledged date is greyed out: the icon, label and arrow are all
            // tinted light grey. In the other branch the icon filter is cleared and the label and
            // arrow colours are restored. This matters because a recycled row may have been greyed
            // by an earlier acknowledged alert.
            if (viewBean.getAcknowledgedDate() != null) {
                holder.iconChildren.setColorFilter(getContext().getResources().getColor(R.color.eezyGrayLight));
                holder.nameTextView.setTextColor(getContext().getResources().getColor(R.color.eezyGrayLight));
                holder.mRightArrow.setColorFilter(getContext().getResources().getColor(R.color.eezyGrayLight));
            }else{
                holder.iconChildren.setColorFilter(null);
                holder.nameTextView.setTextColor(getContext().getResources().getColor(R.color.fragment_listtext_selector));
                holder.mRightArrow.setColorFilter(getContext().getResources().getColor(R.color.eezyBlack));
            }
        }


        holder.id = view.getId();

        return view;
    }

    /**
     * Caches the child views of one row so each bind reuses them without looking them up again.
     */
    private static class ViewHolder
    {
        TextView nameTextView;
        TextView creationDateAlert;
        TextView creationTimeAlert;
        ImageView iconChildren;
        ImageView mRightArrow;
        int id;
    }
}
