/*
 * Lists marchandise elements, each with a label and two optional lines read from the element's
 * attributes. The detail line comes from the first GROUPE attribute, and the type line from the
 * first TYPE attribute. Each optional line is shown only when its lookup returns a non-null
 * string, and is set to GONE otherwise, so a recycled row never keeps another row's text visible.
 * The type line is left out for elements whose first EST_GROUPE attribute is true. getView applies
 * no selection styling.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.beans.bonLivraison.ChildElementAttributeBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementDetailledViewBean;

import java.util.List;

/**
 * MarchandisesListAdapter is a list adapter for marchandises.
 *
 * @param <T> is the marchandise element class.
 */

public class MarchandisesListAdapter<T extends ElementDetailledViewBean> extends EezyTraceSingleAdapter<T>{



    /**
     * Instantiates a new Marchandises list adapter.
     *
     * @param context the context
     * @param data    the marchandises
     */
    public MarchandisesListAdapter(Context context, int resourceLayout, List<T> data) {
        super(context, resourceLayout, data);
    }

    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder;

        if (view == null) {
            view = mLayoutInflater.inflate(mResourceLayout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.marchandiseDetail = (TextView) view.findViewById(R.id.marchandise_detail_quantity);
            viewHolder.marchandiseName = (TextView) view.findViewById(R.id.marchandise_name);
            viewHolder.marchandiseType = (TextView) view.findViewById(R.id.marchandise_type);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // This reads the base list directly, so the position must be below getCount.
        T marchandiseBean = getItem(position);

        viewHolder.marchandiseName.setTag(position);
        viewHolder.marchandiseName.setText(marchandiseBean.getLabel());

        String details = findMarchandiseDetailInfos(marchandiseBean);
        if(details != null) {
            // Visibility is set on both paths because a recycled row may have hidden this line for
            // an earlier element.
            viewHolder.marchandiseDetail.setText(details);
            viewHolder.marchandiseDetail.setVisibility(View.VISIBLE);
        } else {
            viewHolder.marchandiseDetail.setVisibility(View.GONE);
        }

        String type = findMarchandiseType(marchandiseBean);
        if(type != null) {
            viewHolder.marchandiseType.setVisibility(View.VISIBLE);
            viewHolder.marchandiseType.setText(type);
        }
        else
            viewHolder.marchandiseType.setVisibility(View.GONE);

        // The id is narrowed with intValue before it is stored in the holder's long field.
        viewHolder.id = marchandiseBean.getId().intValue();

        return view;
    }

    /**
     * Returns null for an element whose first EST_GROUPE attribute is true, even when it has a
     * TYPE attribute. Otherwise it returns the first TYPE attribute's string value, or null when
     * that attribute is missing or empty. For example, EST_GROUPE false with TYPE "X" gives "X",
     * which the row then shows.
     */
    private String findMarchandiseType(ElementDetailledViewBean marchandiseBean) {

        List<ChildElementAttributeBean> attributes = marchandiseBean.findElementAttributeWithCode("EST_GROUPE");

        if (attributes != null && !attributes.isEmpty() && attributes.get(0).getBooleanValue()) {
            return  null;
        }
        else{
            // Element is not a group
            attributes = marchandiseBean.findElementAttributeWithCode("TYPE");

            if(attributes != null && !attributes.isEmpty() && attributes.get(0).getStringValue() != null) {
                // The value is already checked to be non-null, so String.valueOf returns it
                // unchanged.
                return String.valueOf(attributes.get(0).getStringValue());
            }
            else
                return null;
        }
    }


    /**
     * Only the first GROUPE attribute counts. A missing attribute or a null string value gives
     * null, and the row then hides its detail line.
     */
    private String findMarchandiseDetailInfos(ElementDetailledViewBean marchandiseBean) {

        List<ChildElementAttributeBean> attributes = marchandiseBean.findElementAttributeWithCode("GROUPE");

        if(attributes!=null && !attributes.isEmpty() && attributes.get(0).getStringValue()!=null){

            return String.valueOf(attributes.get(0).getStringValue());
        }

        return null;
    }


    @Override
    public T getItem(int position) {
        return mElementViewBeans.get(position);
    }

    @Override
    public int getCount() {
        return mElementViewBeans.size();
    }


    /**
     * Sets list items.
     *
     * @param data the list of marchandises.
     */
    public void setData(List<T> data) {

        // The list goes to the base addAll, and the views are refreshed afterwards.
        addAll(data);

        notifyDataSetChanged();
    }

    /**
     * Caches the row's three text views together with the bean id it last showed.
     */
    private static class ViewHolder {

        long id;
        TextView marchandiseName;
        TextView marchandiseDetail;
        TextView marchandiseType;

    }

}
