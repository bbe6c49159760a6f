/*
 * Shows tournée elements as a single-column list and marks one of them as selected. The selected
 * index, mSelectedPosition, comes from the base adapter; setSelectedTournee changes it by matching
 * an element id and then triggers a full rebind. getView reads that index on each bind to choose
 * the row's background and label state. The row text comes from the element's DATE_TOURNEE
 * attribute, formatted as a short date.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.beans.bonLivraison.ChildElementAttributeBean;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementDetailledViewBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Lists tournées, each shown by its date.
 */
public class Tournue9eListAdapter<T extends ElementDetailledViewBean> extends
        EezyTraceSingleAdapter<T> {

    /**
     * Default constructor.
     */
    public Tournue9eListAdapter(Context context, int textViewResourceId,
                                List<T> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            view = mLayoutInflater.inflate(mResourceLayout, parent, false);

            holder = new ViewHolder();
            holder.objectNameTextView = (TextView) view
                    .findViewById(R.id.elementName);
            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();
        }

        T viewBean = getItem(position);

        // The position is kept in the label's tag so code holding the view can recover the row
        // index.
        holder.objectNameTextView.setTag(position);
        holder.objectNameTextView.setText(findTourneeDate(viewBean));
        holder.id = viewBean.getId().intValue();

        // Selected background color
        if (mSelectedPosition == position) {
            // The selected row gets the selected background and a disabled label. Both branches
            // set the background, selection and enabled state, so a recycled row never carries an
            // old highlight.
            view.setBackgroundResource(R.drawable.fragment_listitem_selector_selected);
            view.setSelected(true);
            holder.objectNameTextView.setEnabled(false);

        } else {
            view.setBackgroundResource(R.drawable.fragment_listitem_selector);
            view.setSelected(false);
            holder.objectNameTextView.setEnabled(true);
        }

        return view;
    }

    /**
     * This class is used to control the UI update for each element.
     *
     */
    private static class ViewHolder {
        long id;
        TextView objectNameTextView;
    }

    @Override
    public T getItem(int position) {
        // Items are read from mElementViewBeans, the list held by the base adapter.
        return mElementViewBeans.get(position);
    }

    @Override
    public int getCount() {
        return mElementViewBeans.size();
    }

    public void setSelectedTournee(Element tournee) {
        // position is incremented on each pass of the loop, so it equals the index of the element
        // being compared. The scan stops at the first element with the same id. If nothing
        // matches, mSelectedPosition stays as it was and no refresh happens.
        int position = 0;
        for (ElementDetailledViewBean viewBean : mElementViewBeans) {
            if (viewBean.getId().equals(tournee.getId())) {
                mSelectedPosition = position;
                notifyDataSetChanged();
                break;
            }
            position++;
        }
    }

    private String findTourneeDate(ElementDetailledViewBean viewBean) {
        // Only the first attribute with this code is read. With a null list or a null date value
        // the method returns null, which the label shows as empty text.
        List<ChildElementAttributeBean> elementAttributeValueBeans = viewBean.findElementAttributeWithCode("DATE_TOURNEE");
        if (elementAttributeValueBeans != null && elementAttributeValueBeans.get(0).getDateValue() != null) {
            // A formatter is built on each call from the short-date pattern in resources and the
            // default locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat(mContext.getString(R.string.date_short_format), Locale.getDefault());
            return dateFormat.format(elementAttributeValueBeans.get(0).getDateValue());
        }
        return null;
    }
}
