/*
 * Lists to-do events in a sticky-header list, grouped under headers by frequency. getView binds
 * each event row with its icon, process colour, translated record type, label and event number.
 * getHeaderView binds the translated frequency label. The header library compares getHeaderId
 * values to decide which rows share a header, so the frequency id of each row drives the grouping.
 * The list passed to the constructor is held as given and read by position in every method.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ImageLoaderHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateEntityName;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.mvp.viewbeans.todoevent.TodoEventViewBean;

import java.io.File;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ToDoTasksAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context mContext;
    private List<TodoEventViewBean> mTodoEventViewBeans;
    private int mResourceLayout;
    private final LayoutInflater mLayoutInflater;

    public ToDoTasksAdapter(Context context, int resource, List<TodoEventViewBean> objects) {
        mContext = context;
        mResourceLayout = resource;
        mLayoutInflater = LayoutInflater.from(mContext);
        mTodoEventViewBeans = objects;
    }

    @Override
    public int getCount() {
        return mTodoEventViewBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mTodoEventViewBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View currentView = convertView;

        // The holder is stored under the R.id.tagHolder key because the plain tag slot is set to
        // the bound event at the end of getView.
        if (currentView == null) {

            holder = new ViewHolder();
            currentView = mLayoutInflater.inflate(mResourceLayout, parent, false);
            holder.typeRecordElement = (TextView) currentView.findViewById(R.id.elementNameTypeRecord);
            holder.recordElement = (TextView) currentView.findViewById(R.id.elementNameRecord);
            holder.imageRecordBg = (RelativeLayout) currentView.findViewById(R.id.iconChildrenBg);
            holder.imageRecord = (ImageView) currentView.findViewById(R.id.iconChildren);
            holder.todoTaskNumber = (TextView) currentView.findViewById(R.id.todoTaskNumber);
            currentView.setTag(R.id.tagHolder, holder);

        } else {
            holder = (ViewHolder) currentView.getTag(R.id.tagHolder);
        }

        TodoEventViewBean todoEventViewBean = mTodoEventViewBeans.get(position);

        String iconName = todoEventViewBean.getIconName();
        // The image is cleared before any load. Otherwise a recycled row would keep the previous
        // event's icon when this event has no icon name or its file does not exist.
        holder.imageRecord.setImageDrawable(null);
        if (iconName != null && !iconName.isEmpty()) {
            File file = FileHelper.getIcon(iconName, todoEventViewBean.isInternalAppIcon());
            // The icon loads only when the file is present; otherwise the image view stays empty.
            if (file.exists()) {
                ImageLoaderHelper.getInstance().loadImage(mContext, holder.imageRecord, file.getAbsolutePath(), todoEventViewBean.getIconHash());
            }
        }


        // Processus color as icon background
        String color = todoEventViewBean.getProcessusColor();
        // Color.parseColor reads strings such as "#RRGGBB", and the icon background must be a
        // GradientDrawable for the cast to succeed. With a null or empty colour, the background is
        // left as it is.
        if (color != null && !color.isEmpty()) {
            ((GradientDrawable) (holder.imageRecordBg.getBackground())).setColor(Color.parseColor(color));
        }

        // The record type's raw name is passed as the fallback text for its translated NAME field.
        holder.typeRecordElement.setText(LocaleHelper.getInstance().getTrad(todoEventViewBean.getTypeRecordViewBean(), EnumParamTranslateFieldName.NAME, todoEventViewBean.getTypeRecordViewBean().getName()));
        holder.recordElement.setText(todoEventViewBean.getLabel());

        // The event number is converted with String.valueOf so setText takes it as text and not as
        // a resource id.
        holder.todoTaskNumber.setText(String.valueOf(todoEventViewBean.getTodoEventNumber()));


        // The plain tag carries the bound event, so code that holds the row view can read the item
        // back; the holder stays reachable under its own key.
        currentView.setTag(todoEventViewBean);

        return currentView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder;
        View currentView = convertView;

        if (currentView == null) {
            holder = new HeaderViewHolder();
            // Header views are recycled the same way as rows, with their holder under
            // R.id.tagHolder.
            currentView = mLayoutInflater.inflate(R.layout.todo_header, parent, false);
            holder.frequenceText = (TextView) currentView.findViewById(R.id.frequenceText);

            currentView.setTag(R.id.tagHolder, holder);
        } else {
            holder = (HeaderViewHolder) currentView.getTag(R.id.tagHolder);
        }

        String frequenceLabel = mTodoEventViewBeans.get(position).getFrequenceLabel();
        // The header text is the FREQUENCE LABEL translation looked up by frequency id, with the
        // event's own frequency label as the fallback.
        holder.frequenceText.setText(LocaleHelper.getInstance().getTrad(mTodoEventViewBeans.get(position).getFrequenceId(), EnumParamTranslateEntityName.FREQUENCE, EnumParamTranslateFieldName.LABEL, frequenceLabel));

        return currentView;
    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent rows with equal ids share one header. For example, frequency ids 3, 3, 5 give
        // two headers: the first over two rows, the second over one.
        return mTodoEventViewBeans.get(position).getFrequenceId();
    }

    private static class ViewHolder {
        TextView typeRecordElement;
        TextView recordElement;
        TextView todoTaskNumber;
        ImageView imageRecord;
        RelativeLayout imageRecordBg;
    }

    private static class HeaderViewHolder {
        TextView frequenceText;
    }
}
