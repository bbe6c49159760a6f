/*
 * Shows view beans in a ListView-style adapter, each row giving the bean's label and, when
 * present, its description. The row at the selected position is drawn in a selected state. Rows
 * are recycled through convertView, which keeps its text views in a ViewHolder stored as the
 * view's tag. Item lookups and the count come from the list field kept by this class.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;

import java.util.List;

/**
 * List adapter showing the label and description of each view bean,
 * highlighting the selected position.
 */
public class RecipeListAdapter<T extends AbstractViewAuditedDataComponentBean>
        extends EezyTraceSingleAdapter<T> {

    private List<? extends AbstractViewAuditedDataComponentBean> mFilteredViewBeanList;

    public RecipeListAdapter(Context context,
                             int list_item_resource,
                             List<T> filteredViewBeanList,
                             Integer selectedPos) {

        super(context, list_item_resource, filteredViewBeanList);
        this.mFilteredViewBeanList = filteredViewBeanList;

        // A null selected position keeps the selection value inherited from the parent adapter.
        if (selectedPos!=null) {
            mSelectedPosition = selectedPos;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RecipeListAdapter.ViewHolder holder;

        // Only a newly inflated row looks up its views; a recycled row reuses the holder saved in
        // its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mResourceLayout, parent, false);

            holder = new RecipeListAdapter.ViewHolder();
            holder.objectNameTextView = convertView.findViewById(R.id.recipeName);
            holder.objectLotNumberTextView = convertView.findViewById(R.id.recipeLotNumber);

            convertView.setTag(holder);

        } else {
            holder = (RecipeListAdapter.ViewHolder) convertView.getTag();
        }

        T viewBean = getItem(position);

        holder.objectNameTextView.setText(viewBean.getLabel());

        // A null or empty description collapses its line instead of leaving a blank gap.
        if (viewBean.getDescription() != null && viewBean.getDescription().length() > 0) {

            holder.objectLotNumberTextView.setText(viewBean.getDescription());
            holder.objectLotNumberTextView.setVisibility(View.VISIBLE);

        } else {
            holder.objectLotNumberTextView.setVisibility(View.GONE);
        }

        // The bean id is stored on the holder after conversion with intValue.
        holder.id = viewBean.getId().intValue();

        // Both branches set the background, the selected state and the enabled state, so a
        // recycled row never keeps the look of its previous position. The selected row's name is
        // disabled.
        if (mSelectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.fragment_listitem_selector_selected);
            convertView.setSelected(true);
            holder.objectNameTextView.setEnabled(false);
        } else {
            convertView.setBackgroundResource(R.drawable.fragment_listitem_selector);
            convertView.setSelected(false);
            holder.objectNameTextView.setEnabled(true);
        }
        return convertView;
    }

    @Override
    public T getItem(int position) {
        // The cast back to T is needed because the list is stored with a wildcard type.
        return (T) mFilteredViewBeanList.get(position);
    }

    @Override
    public int getCount() {
        return mFilteredViewBeanList.size();
    }

    private static class ViewHolder {
        TextView objectNameTextView;
        TextView objectLotNumberTextView;
        long id;
    }
}
