/*
 * Feeds a ListView with audited-data component beans where several rows can be selected at once,
 * showing each bean's label and highlighting the selected ones. The displayed list
 * mFilteredListViewBeans starts as the constructor's list and is replaced by the results
 * ElementFilter publishes, while filtering and containsElement read the inherited full list
 * mElementViewBeans. Selection is looked up by bean id in the inherited
 * mSelectedElementViewBeanIds rather than by position, so a highlighted bean stays highlighted
 * when a filter moves it to another row.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceMultipleAdapter;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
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
 * @see AbstractViewAuditedDataComponentBean
 */
public class ElementListsMultipleAdapter extends EezyTraceMultipleAdapter<AbstractViewAuditedDataComponentBean> {

    /**
     * Rows currently displayed; getData, getItem, getCount and getView all read it, and each
     * published filter result replaces it.
     */
    private List<AbstractViewAuditedDataComponentBean> mFilteredListViewBeans;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private ElementFilter mElementFilter;

    /**
     * @param context
     * @param resource
     * @param filteredListViewBeans la liste des element filtré
     */
    public ElementListsMultipleAdapter(Context context, int resource,
                               List<AbstractViewAuditedDataComponentBean> filteredListViewBeans) {
        super(context, resource, filteredListViewBeans);
        this.mFilteredListViewBeans = filteredListViewBeans;
    }

    /**
     * Returns the displayed list, which after filtering holds only the matching beans rather than
     * the full list.
     */
    public List<AbstractViewAuditedDataComponentBean> getData() {
        return mFilteredListViewBeans;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // create ViewHolder and cache holder if necessary created
        if (convertView == null) {

            // No recycled row is available, so one is inflated and its name view is cached in a
            // ViewHolder kept as the view's tag.
            convertView = mLayoutInflater.inflate(mResourceLayout, parent,
                    false);

            holder = new ViewHolder();

            holder.objectNameTextView = (TextView) convertView
                    .findViewById(com.seltaren.eezytrace.R.id.elementName);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        AbstractViewAuditedDataComponentBean item = getItem(position);

        // set text values
        holder.objectNameTextView.setText(item.getLabel());

        holder.id = item.getId();

        // A row is selected when the id map has a non-null entry for its bean's id; for example
        // with ids 4 and 9 stored, the rows of those two beans are highlighted wherever the filter
        // places them.
        boolean selected = mSelectedElementViewBeanIds.get(item.getId()) != null;

        // The selected state, the enabled state and the background are all set on every bind,
        // since a recycled view may still carry the previous row's state.
        convertView.setSelected(selected);
        holder.objectNameTextView.setEnabled(!selected);

        // a little trick, we change both background resource and selected property.
        if (selected) {
            convertView.setBackgroundResource(R.drawable.fragment_listitem_selector_selected);
        } else {
            convertView
                    .setBackgroundResource(R.drawable.fragment_listitem_selector);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView objectNameTextView;
        long id;
    }

    @Override
    protected Integer getId(AbstractViewAuditedDataComponentBean object) {
        return object.getId();
    }

    /**
     * The position indexes the displayed list, not the full list.
     */
    public AbstractViewAuditedDataComponentBean getItem(int position) {
        return mFilteredListViewBeans.get(position);
    }

    @Override
    public int getCount() {
        return mFilteredListViewBeans.size();
    }

    @Override
    public Filter getFilter() {
        if (mElementFilter == null) {
            mElementFilter = new ElementFilter();
        }

        return mElementFilter;
    }

    private class ElementFilter extends android.widget.Filter {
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

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            mFilteredListViewBeans = (List<AbstractViewAuditedDataComponentBean>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Contrôle d'un element dans la liste.
     * 
     * @param label
     *            la valeur a contrôler
     * @return <code>Boolean</code>
     */
    public boolean containsElement(String label) {

        // Searches the inherited full list, so an active filter does not hide a match. Product,
        // supplier and zone beans compare their stored accent-free label, ignoring case, with the
        // argument passed through UIHelper.removeAccents and skip a null stored label; any other
        // bean type compares its plain label, ignoring case, with that accent-stripped argument.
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
                if (o.getLabel().equalsIgnoreCase(UIHelper.removeAccents(label))) {
                    return true;
                }
            }

        }
        return false;
    }

}
