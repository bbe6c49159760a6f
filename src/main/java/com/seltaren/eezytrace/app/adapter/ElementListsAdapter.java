/*
 * Feeds a ListView with audited-data component beans, one row per bean, showing its translated
 * label, an optional barcode, a count badge and a highlight on the single selected row. Rows come
 * from mFilteredListViewBeans, which starts as the list given to the constructor and is replaced
 * by ElementFilter each time a text filter publishes its result. Filtering and containsElement
 * instead read the inherited full list mElementViewBeans. getView, getItem and getCount all index
 * the displayed list, so once publishResults calls notifyDataSetChanged the list redraws from the
 * new contents, while the selected row is tracked by position through the inherited
 * mSelectedPosition.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.FrequenceViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.SupplierViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.ZoneViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.AbstractViewAuditedDataProductBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.FeedstockViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.MealsViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.ResidualViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.ThingViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementViewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe utilisée pour les ListView.
 *
 * @param <T>
 * @see AbstractViewAuditedDataComponentBean
 */
public class ElementListsAdapter<T extends AbstractViewAuditedDataComponentBean> extends EezyTraceSingleAdapter<T> {

    /**
     * List actually displayed: getCount, getItem and getView read it, and ElementFilter swaps it
     * for each published result, so it holds either the full list or a new list of matches.
     */
    private List<? extends AbstractViewAuditedDataComponentBean> mFilteredListViewBeans;
    /**
     * Record the list belongs to; when it is null, or neither finished nor being finalized, each
     * bound row refreshes its count badge.
     */
    private RecordViewBean mRecordViewBean;

    /**
     * saisie du code barre
     */
    private boolean mIsElementListWithBarcode;
    /**
     * Created on the first getFilter call and reused afterwards, so every filter request goes
     * through the same instance.
     */
    private ElementFilter mElementFilter;


    /**
     * @param context
     * @param resource
     * @param mFilteredListViewBeans la liste des element filtré
     * @param recordViewBean
     * @param selectedPosition
     * @param elementListWithBarcode saisie du code barre
     */
    public ElementListsAdapter(Context context, int resource,
                               List<T> mFilteredListViewBeans,
                               RecordViewBean recordViewBean, Integer selectedPosition,
                               boolean elementListWithBarcode) {

        super(context, resource, mFilteredListViewBeans);

        // The list handed to the base class is also kept here as the initial displayed list,
        // before any filter has run.
        this.mFilteredListViewBeans = mFilteredListViewBeans;
        this.mRecordViewBean = recordViewBean;
        // A null position leaves the inherited default selection untouched.
        if (selectedPosition != null) {
            this.mSelectedPosition = selectedPosition;
        }
        this.mIsElementListWithBarcode = elementListWithBarcode;
    }


    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // create ViewHolder and cache holder if necessary created
        if (convertView == null) {

            // No recycled row is available, so one is inflated and its child views are cached in a
            // ViewHolder stored as the view's tag, letting later reuse skip the findViewById
            // lookups.
            convertView = mLayoutInflater.inflate(mResourceLayout, parent,
                    false);

            holder = new ViewHolder();

            holder.objectNameTextView = (TextView) convertView
                    .findViewById(com.seltaren.eezytrace.R.id.elementName);

            holder.objectCodeBarTextView = (TextView) convertView.findViewById(R.id.elementCodeBar);
            holder.todo = (TextView) convertView.findViewById(R.id.todo);


            convertView.setTag(holder);

        } else {

            // Recycled row: reuse the holder cached when the row was first inflated.
            holder = (ViewHolder) convertView.getTag();

        }

        T item = getItem(position);

        // The badge is refreshed only for open records; once the record is finished or being
        // finalized, displayTodoEvent is not called for the row.
        if (mRecordViewBean == null || !(mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized())) {
            displayTodoEvent(item, holder.todo);

        }

        // The row position is stored on the name view as its tag.
        holder.objectNameTextView.setTag(position);

        // set text values
        holder.objectNameTextView.setText(
                LocaleHelper.getInstance().getTrad(item, EnumParamTranslateFieldName.LABEL));

        // The barcode is written only in barcode mode, when the layout actually has that view and
        // the item is a product bean, because only product beans expose getBarcode.
        if (mIsElementListWithBarcode && holder.objectCodeBarTextView != null && item instanceof AbstractViewAuditedDataProductBean) {
            holder.objectCodeBarTextView
                    .setText(((AbstractViewAuditedDataProductBean) item).getBarcode());
        }

        holder.id = item.getId();

        // Single selection by position: the row whose position equals mSelectedPosition gets the
        // selected background, the selected state and a disabled name, and every other row is
        // reset, which matters because views are recycled between positions.
        if (mSelectedPosition == position) {

            // a little trick, we change both background resource and selected property.
            convertView
                    .setBackgroundResource(R.drawable.fragment_listitem_selector_selected);
            convertView.setSelected(true);
            holder.objectNameTextView.setEnabled(false);
        } else {

            // a little trick, we change both background resource and selected property.
            convertView
                    .setBackgroundResource(R.drawable.fragment_listitem_selector);
            convertView.setSelected(false);
            holder.objectNameTextView.setEnabled(true);

        }
        return convertView;
    }

    /**
     * Hides the badge first so a recycled row never keeps an old count, then shows it only for
     * element, meals, frequence and zone beans whose count is non-null and above zero; for example
     * a count of 3 shows "3", while 0, null or any other bean type leaves it invisible.
     */
    private void displayTodoEvent(AbstractViewAuditedDataComponentBean item, TextView todo) {
        todo.setVisibility(View.INVISIBLE);

        if (item instanceof ElementViewBean) {
            ElementViewBean element = (ElementViewBean) item;
            if (element.getCountTodoEvent() != null && element.getCountTodoEvent() > 0) {
                todo.setText(String.valueOf(element.getCountTodoEvent()));
                todo.setVisibility(View.VISIBLE);
            }
        } else if (item instanceof MealsViewBean) {
            MealsViewBean meals = (MealsViewBean) item;
            if (meals.getCountTodoEvent() != null && meals.getCountTodoEvent() > 0) {
                todo.setText(String.valueOf(meals.getCountTodoEvent()));
                todo.setVisibility(View.VISIBLE);
            }
        } else if (item instanceof FrequenceViewBean) {
            FrequenceViewBean frequence = (FrequenceViewBean) item;
            if (frequence.getCountTodoEvent() != null && frequence.getCountTodoEvent() > 0) {
                todo.setText(String.valueOf(frequence.getCountTodoEvent()));
                todo.setVisibility(View.VISIBLE);
            }
        } else if (item instanceof ZoneViewBean) {
            ZoneViewBean zone = (ZoneViewBean) item;
            if (zone.getCountTodoEvent() != null && zone.getCountTodoEvent() > 0) {
                todo.setText(String.valueOf(zone.getCountTodoEvent()));
                todo.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The position indexes the displayed list, so after filtering it refers to the matching beans,
     * not to the full list.
     */
    public T getItem(int position) {
        return (T) mFilteredListViewBeans.get(position);
    }

    @Override
    public int getCount() {
        return mFilteredListViewBeans.size();
    }

    private static class ViewHolder {
        TextView objectNameTextView;
        TextView objectCodeBarTextView;
        long id;
        TextView todo;
    }

    /**
     * Contrôle d'un element dans la liste.
     *
     * @param label la valeur a contrôler
     * @return <code>Boolean</code>
     */
    public boolean containsElement(String label) {

        // Searches the inherited full list, so an active text filter does not hide a match.
        // Product, supplier and zone beans compare their stored accent-free label, ignoring case,
        // with the argument passed through UIHelper.removeAccents, and a bean with a null stored
        // label is skipped; any other bean type compares with a case-sensitive equals.
        for (AbstractViewAuditedDataComponentBean o : this.mElementViewBeans) {
            if (o instanceof MealsViewBean
                    || o instanceof FeedstockViewBean
                    || o instanceof ResidualViewBean
                    || o instanceof ElementViewBean
                    || o instanceof ThingViewBean) {
                AbstractViewAuditedDataProductBean product = (AbstractViewAuditedDataProductBean) o;
                if (product.getLabelWithoutAccent() != null && product.getLabelWithoutAccent()
                        .equalsIgnoreCase(UIHelper.removeAccents(label))) {
                    return true;
                }
            } else if (o instanceof SupplierViewBean) {
                SupplierViewBean supplier = (SupplierViewBean) o;

                if (supplier.getLabelWithoutAccent() != null && supplier.getLabelWithoutAccent()
                        .equalsIgnoreCase(UIHelper.removeAccents(label))) {
                    return true;
                }
            } else if (o instanceof ZoneViewBean) {
                ZoneViewBean supplier = (ZoneViewBean) o;

                if (supplier.getLabelWithoutAccent() != null && supplier.getLabelWithoutAccent()
                        .equalsIgnoreCase(UIHelper.removeAccents(label))) {
                    return true;
                }
            } else {
                if (o.getLabelWithoutAccent().equals(UIHelper.removeAccents(label))) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Returns the same lazily created filter on every call.
     */
    @Override
    public Filter getFilter() {
        if (mElementFilter == null) {
            mElementFilter = new ElementFilter();
        }

        return mElementFilter;
    }


    private class ElementFilter<T> extends android.widget.Filter {
        /**
         * Runs on the Filter worker thread: a non-empty query keeps the beans whose label contains
         * it, both lowercased, so "tom" keeps "Tomate"; a null or empty query returns the whole
         * inherited list.
         */
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            if (charSequence != null && charSequence.length() > 0) {
                List<AbstractViewAuditedDataComponentBean> filterList =
                        new ArrayList<>();

                for (AbstractViewAuditedDataComponentBean element : mElementViewBeans) {
                    if (element.getLabel().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        filterList.add(element);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = mElementViewBeans.size();
                results.values = mElementViewBeans;
            }

            return results;
        }

        /**
         * Runs on the UI thread with the result of performFiltering; replacing the displayed list
         * before notifying is what makes getCount and getView pick up the new contents.
         */
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            mFilteredListViewBeans = (ArrayList) filterResults.values;
            notifyDataSetChanged();
        }
    }

}
