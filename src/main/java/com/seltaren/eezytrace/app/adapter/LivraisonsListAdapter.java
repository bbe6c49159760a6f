/*
 * Lists livraison beans as rows that show the client label and a formatted tournee line. It builds
 * on the shared single-selection adapter base, which supplies the inflater, the layout id, the
 * item list and the selected position. getView styles each row in one of three ways. A done
 * livraison is greyed and italic whether or not it is selected. The selected row gets the selected
 * background and disabled text. Any other row gets the normal selector. setSelectedLivraison finds
 * the row whose id matches an element and refreshes. setData passes the list to the base addAll
 * and then refreshes.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.beans.bonLivraison.LivraisonBean;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementDetailledViewBean;

import java.util.List;

/**
 * LivraisonsListAdapter is a list adapter for livraisons.
 *
 * @param <T> is the livraison bean class.
 */

public class LivraisonsListAdapter<T extends LivraisonBean> extends EezyTraceSingleAdapter<T>{

    private Element mSelectedTournee;

    /**
     * Instantiates a new Livraisons list adapter.
     *
     * @param context the context
     * @param data    the livraisons
     */
    public LivraisonsListAdapter(Context context, int resourceLayout,
                                 List<T> data, Integer selectedNoteListItem) {
        super(context, resourceLayout, data);

        if (null != selectedNoteListItem) {
            // When no selection is given, the selected position keeps the value the base class
            // set.
            mSelectedPosition = selectedNoteListItem;
        }
    }

    public View getView(int position, View view, ViewGroup parent) {

        LivraisonsListAdapter.ViewHolder viewHolder;

        if (view == null) {
            view = mLayoutInflater.inflate(mResourceLayout, parent, false);
            viewHolder = new LivraisonsListAdapter.ViewHolder();
            viewHolder.livraisonName = view.findViewById(R.id.livraison_name);
            viewHolder.tourneeData = view.findViewById(R.id.tournee_data);

            view.setTag(viewHolder);
        } else {
            viewHolder = (LivraisonsListAdapter.ViewHolder) view.getTag();
        }

        // This reads the base list directly, so the position must be below getCount.
        T eezyTraceControlExtensionClass = getItem(position);

        viewHolder.livraisonName.setTag(position);
        // With no client the row's name text is cleared.
        if(eezyTraceControlExtensionClass.getClient()!=null)
            viewHolder.livraisonName.setText(eezyTraceControlExtensionClass.getClient().getLabel());
        else
            viewHolder.livraisonName.setText("");

        // The string resource is used as a format pattern. It receives getTourneeOrder and then
        // findOrdreTourneeOfLivraison as its two arguments, and the result is parsed as HTML so
        // that markup in the resource renders as styling.
        String spannedText = String.format(mContext.getString(R.string.bon_livraison_list_tournee_data),
                eezyTraceControlExtensionClass.getTourneeOrder(),
                eezyTraceControlExtensionClass.findOrdreTourneeOfLivraison());
        viewHolder.tourneeData.setText(getSpannedText(spannedText));

        viewHolder.id = eezyTraceControlExtensionClass.getId().intValue();

        // The done styling takes priority, so a done livraison never gets the selected background,
        // even when it sits at mSelectedPosition.
        if (eezyTraceControlExtensionClass.isAlreadyDone()) {
            view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.eezyGrey50percents));
            viewHolder.livraisonName.setTextColor(
                    ContextCompat.getColor(mContext, R.color.eezyBlack20percents));
            viewHolder.livraisonName.setTypeface(
                    viewHolder.livraisonName.getTypeface(), Typeface.ITALIC);
            viewHolder.tourneeData.setTextColor(
                    ContextCompat.getColor(mContext, R.color.eezyBlack20percents));
            viewHolder.tourneeData.setTypeface(
                    viewHolder.livraisonName.getTypeface(), Typeface.ITALIC);
        } else {
            // The list item text appearance is applied again because a recycled view may still
            // carry the grey italic styling of a done row.
            viewHolder.livraisonName.setTextAppearance(
                    mContext, R.style.EezyTraceTheme_Fragment_List_Item_Text);
            viewHolder.tourneeData.setTextAppearance(
                    mContext, R.style.EezyTraceTheme_Fragment_List_Item_Text);

            // Both branches set the background, the selected flag and the enabled flags, so a
            // recycled row never keeps an earlier row's selection look.
            if (mSelectedPosition == position) {
                view.setBackgroundResource(
                        R.drawable.fragment_listitem_selector_selected);
                view.setSelected(true);
                viewHolder.livraisonName.setEnabled(false);
                viewHolder.tourneeData.setEnabled(false);
            } else {
                view.setBackgroundResource(
                        R.drawable.fragment_listitem_selector);
                view.setSelected(false);
                viewHolder.livraisonName.setEnabled(true);
                viewHolder.tourneeData.setEnabled(true);
            }
        }

        return view;
    }

    @SuppressWarnings("deprecation")
    private Spanned getSpannedText(String data) {
        Spanned text;
        // On API 24 and above, the compact mode flag keeps block elements separated by single line
        // breaks. Older devices use the one-argument form, which is deprecated on newer ones and
        // covered by the suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text = Html.fromHtml(data, Html.FROM_HTML_MODE_COMPACT);
        } else {
            text = Html.fromHtml(data);
        }

        return text;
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

        // The list is handed to the base addAll, and the views are refreshed only after that.
        addAll(data);

        notifyDataSetChanged();
    }

    /**
     * Sets the index of the currently selected list item.
     *
     * @param selectedElement the selected livraison element
     */
    public void setSelectedLivraison(Element selectedElement) {
        // This is a linear scan that selects the first bean whose id equals the element's id. When
        // nothing matches, the selected position stays as it was and no refresh happens.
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
     * Caches the row's two text views together with the bean id it last showed.
     */
    private static class ViewHolder {

        long id;
        TextView livraisonName;
        TextView tourneeData;
    }

}
