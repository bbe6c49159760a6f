package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.service.todo.TodoEventService;

import java.util.List;

/**
 * Adapter basique pour les listes de Filters.
 * 
 * @see Filter
 */
public class FiltersAdapter extends EezyTraceSingleAdapter<Filter> {

    private static final Logger mLogger = Logger.getLogger(FiltersAdapter.class);
    /**
     * Element list type passed to the count query; when it is null, no count is requested and the
     * badge is not touched.
     */
    private EnumElementList mEnumElementList;

    public FiltersAdapter(Context context, int resource,
                          List<Filter> objects,
                          EnumElementList enumElementList) {
        super(context, resource, objects);
        this.mEnumElementList = enumElementList;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // create ViewHolder and cache holder if necessary created
        if (convertView == null) {

            // No recycled row is available, so one is inflated and its child views are cached in a
            // ViewHolder kept as the view's tag.
            convertView = mLayoutInflater.inflate(mResourceLayout, parent,
                    false);

            holder = new ViewHolder();

            holder.nameTextView = (TextView) convertView
                    .findViewById(com.seltaren.eezytrace.R.id.supplierName);
            holder.iconChildren = (ImageView) convertView
                    .findViewById(com.seltaren.eezytrace.R.id.iconChildren);

            holder.todo = (TextView) convertView.findViewById(R.id.todo);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        Filter item = getItem(position);

        // The count is queried on every bind, and only when both the item and the list type are
        // set.
        if (item != null && mEnumElementList != null) {

            Long countTodoEvent = null;

            // A PlatformException is logged and the count stays null, and that null is still
            // passed to displayTodoEvent so the row is rendered anyway.
            try {
                countTodoEvent = TodoEventService.getInstance().countTodoEventByFilter(item, mEnumElementList);
            } catch (PlatformException e) {
                mLogger.error("Error during countTodoEvent by Filter.", e);
            }

            TodoEventService.getInstance().displayTodoEvent(countTodoEvent,false, holder.todo);

        }

        holder.nameTextView.setText(
                LocaleHelper.getInstance().getTrad(item, EnumParamTranslateFieldName.LABEL));
        holder.nameTextView.setTag(position);

        // Only the row at mSelectedPosition gets the selected background, the selected state and a
        // disabled name; every other row is reset because views are recycled.
        if (mSelectedPosition == position) {

            // a little trick, we change both background resource and selected property.
            convertView.setBackgroundResource(R.drawable.fragment_listitem_selector_selected);
            convertView.setSelected(true);
            holder.nameTextView.setEnabled(false);
        } else {

            // a little trick, we change both background resource and selected property.
            convertView.setBackgroundResource(R.drawable.fragment_listitem_selector);
            convertView.setSelected(false);
            holder.nameTextView.setEnabled(true);

        }

        holder.id = item.getId();
        return convertView;
    }

    private static class ViewHolder {
        TextView nameTextView;
        ImageView iconChildren;
        long id;
        TextView todo;
    }
}
