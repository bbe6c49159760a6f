/*
 * Lists livraison beans by a single date text. The date comes from the bean's first DATE_TOURNEE
 * attribute and is formatted as a short date. The class shares the base adapter's inflater,
 * layout, list and selected position. The row at the selected position gets the selected
 * background and disabled text, and every other row gets the plain selector. setSelectedLivraison
 * matches a row by element id and refreshes. setData hands the list to the base addAll and then
 * refreshes.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.beans.bonLivraison.ChildElementAttributeBean;
import com.seltaren.eezytrace.beans.bonLivraison.LivraisonBean;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementDetailledViewBean;

import java.util.List;

/**
 * LivraisonsOfficeListAdapter is a list adapter showing livraisons by their tournee date.
 *
 * @param <T> is the livraison bean class.
 */

public class LivraisonsOfficeListAdapter<T extends LivraisonBean> extends EezyTraceSingleAdapter<T>{


    /**
     * Instantiates a new Livraisons office list adapter.
     *
     * @param context the context
     * @param data    the livraisons
     */
    public LivraisonsOfficeListAdapter(Context context, int resourceLayout,
                                 List<T> data, Integer selectedNoteListItem) {
        super(context, resourceLayout, data);

        if (null != selectedNoteListItem) {
            // When no selection is given, the selected position keeps the base class's initial
            // value.
            mSelectedPosition = selectedNoteListItem;
        }
    }

    public View getView(int position, View view, ViewGroup parent) {

        LivraisonsOfficeListAdapter.ViewHolder viewHolder;

        if (view == null) {
            view = mLayoutInflater.inflate(mResourceLayout, parent, false);
            viewHolder = new LivraisonsOfficeListAdapter.ViewHolder();
            viewHolder.livraisonName = view.findViewById(R.id.elementName);

            view.setTag(viewHolder);
        } else {
            viewHolder = (LivraisonsOfficeListAdapter.ViewHolder) view.getTag();
        }

        T eezyTraceControlExtensionClass = getItem(position);

        viewHolder.livraisonName.setTag(position);
        // Only the first DATE_TOURNEE attribute is read, and its date value is formatted by
        // FormaterHelper with the current context.
        List<ChildElementAttributeBean> attributeBeanList =  eezyTraceControlExtensionClass.findElementAttributeWithCode("DATE_TOURNEE");
        // Without that attribute the row's date text is cleared.
        if(attributeBeanList!=null && !attributeBeanList.isEmpty()) {
            viewHolder.livraisonName.setText(FormaterHelper.getShortDate(mContext, attributeBeanList.get(0).getDateValue()));
        } else {
            viewHolder.livraisonName.setText("");
        }
        // The id is narrowed with intValue before it is stored in the holder's long field.
        viewHolder.id = eezyTraceControlExtensionClass.getId().intValue();

        // Both branches reset the background, the selected flag and the enabled flag, so recycled
        // rows do not keep an earlier row's selection look.
        if (mSelectedPosition == position) {
            view.setBackgroundResource(
                    R.drawable.fragment_listitem_selector_selected);
            view.setSelected(true);
            viewHolder.livraisonName.setEnabled(false);
        } else {
            view.setBackgroundResource(
                    R.drawable.fragment_listitem_selector);
            view.setSelected(false);
            viewHolder.livraisonName.setEnabled(true);
        }

        return view;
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
     * @param data the list of livraisons.
     */
    public void setData(List<T> data) {

        addAll(data);

        notifyDataSetChanged();
    }

    /**
     * Sets the index of the currently selected list item.
     *
     * @param selectedElement the selected livraison element
     */
    public void setSelectedLivraison(Element selectedElement) {
        // Walks the list in order and selects the first bean whose id equals the element's id.
        // When nothing matches, the position is left unchanged and the list is not refreshed.
        int pos = 0;
        for (ElementDetailledViewBean elementViewBean : mElementViewBeans) {
            if (elementViewBean.getId().equals(selectedElement.getId())) {
                mSelectedPosition = pos;
                notifyDataSetChanged();

                break;
            }

            pos++;
        }
    }

    /**
     * Holds the row's single text view together with the bean id it last showed.
     */
    private static class ViewHolder {

        long id;
        TextView livraisonName;
    }

}
