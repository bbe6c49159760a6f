/*
 * A list adapter that shows diners (ConviveBean) in rows built on the shared
 * EezyTraceMultipleAdapter base. getView reuses rows through a tagged ConvivesViewHolder, so every
 * visible field is set on every call. Selection comes from the base class's
 * mSelectedElementViewBeanIds map and drives the row's selected state and background. The
 * attendance flag given at construction shows the pre-check marker and picks the selected
 * background. containsElement checks for a name match across all loaded beans.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceMultipleAdapter;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.beans.convive.ConviveBean;

import java.util.List;

public class ConvivesAdapter extends EezyTraceMultipleAdapter<ConviveBean> {

    /**
     * Fixed at construction. It switches the pre-check marker on or off and chooses which selected
     * background is used.
     */
    private boolean mIsAttendance;

    public ConvivesAdapter(Context context, boolean isAttendance,
                          List<ConviveBean> objects) {
        super(context, R.layout.list_item_convives, objects);
        this.mIsAttendance = isAttendance;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ConvivesViewHolder convivesViewHolder;
        // A fresh row is inflated once and its child views are cached in a tag. Later calls reuse
        // them without calling findViewById again.
        if (view == null) {
            view = mLayoutInflater.inflate(mResourceLayout,
                    parent, false);
            convivesViewHolder = new ConvivesViewHolder();
            convivesViewHolder.reservationView = view.findViewById(R.id.reservation_view);
            convivesViewHolder.conviveName = view.findViewById(R.id.convive_name);
            convivesViewHolder.conviveVariant = view.findViewById(R.id.convive_variant);
            convivesViewHolder.convivePrePoint = view.findViewById(R.id.convive_prepointe);
            view.setTag(convivesViewHolder);
        } else {
            convivesViewHolder = (ConvivesViewHolder) view.getTag();
        }
        ConviveBean conviveBean = getItem(position);
        convivesViewHolder.conviveName.setText(conviveBean.getName());
        // conviveBean.getConvive() must be non-null here, because its id is read directly.
        convivesViewHolder.id = conviveBean.getConvive().getId();
        if (conviveBean.getReservation() != null) {
            convivesViewHolder.reservationView.setVisibility(View.VISIBLE);
        } else {
            convivesViewHolder.reservationView.setVisibility(View.GONE);
        }
        // The text is cleared along with the visibility change, so a recycled row never keeps an
        // earlier diner's variant code.
        if (conviveBean.getVariantCode() != null) {
            convivesViewHolder.conviveVariant.setVisibility(View.VISIBLE);
            convivesViewHolder.conviveVariant.setText(conviveBean.getVariantCode());
        } else {
            convivesViewHolder.conviveVariant.setVisibility(View.GONE);
            convivesViewHolder.conviveVariant.setText("");
        }
        // The pre-check marker appears only in attendance mode and only for pre-checked diners.
        // Every other case hides it.
        if (mIsAttendance && conviveBean.isPrechecked()) {
            convivesViewHolder.convivePrePoint.setVisibility(View.VISIBLE);
        } else {
            convivesViewHolder.convivePrePoint.setVisibility(View.GONE);
        }
        // A row counts as selected when the base class's map holds a non-null value for this
        // diner's getIdConvive() key.
        boolean isSelected = mSelectedElementViewBeanIds.get(conviveBean.getIdConvive()) != null;
        view.setSelected(isSelected);
        // A selected diner's name is shown disabled, and an unselected one is re-enabled for
        // recycled rows.
        convivesViewHolder.conviveName.setEnabled(!isSelected);
        if (isSelected) {
            if (mIsAttendance) {
                view.setBackgroundResource(R.drawable.fragment_listitem_selector_selected);
            } else {
                view.setBackgroundResource(R.drawable.fragment_listitem_selector_selected_greylight);
            }
        } else {
            view.setBackgroundResource(R.drawable.fragment_listitem_selector);
        }
        return view;
    }

    @Override
    protected Integer getId(ConviveBean elementViewBean) {
        return elementViewBean.getConvive().getId();
    }

    /**
     * Returns on the first match. Both names go through UIHelper.removeAccents before
     * equalsIgnoreCase, so names that differ only in letter case still match. Beans whose name is
     * null are skipped.
     */
    public boolean containsElement(String value) {
        for (ConviveBean convive : mElementViewBeans) {
            if (convive.getName() != null && UIHelper.removeAccents(convive.getName()).equalsIgnoreCase(UIHelper.removeAccents(value))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cached child views of one row, stored as the row's tag so getView can rebind without new
     * lookups.
     */
    public static class ConvivesViewHolder {

        private long id;
        private TextView conviveName;
        private TextView conviveVariant;
        private TextView reservationView;
        private TextView convivePrePoint;
    }

}
