/*
 * A RecyclerView adapter that shows a list of ControlViewBean entries, one row per control, using
 * a single item layout. onCreateViewHolder inflates that layout into a ViewHolder.
 * onBindViewHolder checks the position and the entry, then hands the bean to
 * ViewHolder.bindControl. bindControl fills the icon, the formatted response value, the translated
 * title and the mandatory marker. setData swaps the backing list and redraws every row. A
 * PlatformException during binding is logged and not rethrown, so the row keeps whatever it
 * already showed for the views not yet set.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Icon;

import java.util.List;

public class ControlListNcModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final Logger mLogger = Logger.getLogger(ControlListNcModeAdapter.class);

    private final int itemLayout;
    private List<ControlViewBean> mControls;
    private final Context context;

    public ControlListNcModeAdapter(Context context, List<ControlViewBean> controls) {
        this.context = context;
        // Every row uses this one layout, so the adapter never looks at viewType.
        this.itemLayout = R.layout.listitem_control_nc_action_corrective;
        this.mControls = controls;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(itemLayout, parent, false);
        return new ViewHolder(v, this.context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof ViewHolder) {
            // Positions past the end of the list, or any position while the list is null, leave
            // the row as RecyclerView handed it over.
            if (mControls != null && position < mControls.size()) {
                ControlViewBean control = mControls.get(position);

                // A null entry is skipped rather than bound.
                if (control != null) {
                    ViewHolder holder = (ViewHolder) viewHolder;
                    holder.bindControl(control, position);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, which keeps RecyclerView from calling onBindViewHolder at
        // all.
        return mControls != null ? mControls.size() : 0;
    }

    /**
     * The given list is stored by reference, not copied. notifyDataSetChanged then rebinds every
     * visible row against the new contents.
     */
    public void setData(List<ControlViewBean> mControls) {
        this.mControls = mControls;
        this.notifyDataSetChanged();
    }

    /**
     * An inner (non-static) class, so each holder is tied to the adapter instance that created it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private Context context;

        ImageView icon;
        RelativeLayout iconBg;
        TextView controlTitleView;
        ImageView mandatory;
        TextView value;

        public ViewHolder(View view, Context context) {
            super(view);

            this.context = context;

            this.icon = (ImageView) view.findViewById(R.id.resultIcon);
            this.iconBg = (RelativeLayout) view.findViewById(R.id.resultIconBg);

            this.value = (TextView) view.findViewById(R.id.resultValue);
            this.controlTitleView = (TextView) view.findViewById(R.id.result_control_title);
            this.mandatory = (ImageView) view.findViewById(R.id.control_mandatory);

        }

        /**
         * The order of the steps matters only for errors. Views set before a PlatformException
         * keep their new values, and the rest keep what the recycled row showed.
         */
        void bindControl(ControlViewBean bean, int position) {
            Drawable drawable;

            try {
                //icon
                Icon icon = null;

                // bean.getTypeControl() must be non-null here. Only PlatformException is caught,
                // so any other exception leaves this method.
                if (bean.getTypeControl().getIcon() != null) {
                    icon = bean.getTypeControl().getIcon();
                }

                // Starting from null means a control without a usable icon name gets an empty
                // image, not the recycled row's icon.
                drawable = null;

                if (icon != null && icon.getName() != null && !icon.getName().isEmpty()) {
                    // The icon name and its isInInternalApp flag are passed to FileHelper
                    // unchanged.
                    drawable = FileHelper.getDrawableIcon(icon.getName(), icon.isInInternalApp());
                }

                this.icon.setImageDrawable(drawable);

                //controle value
                String value = ControlHelper.getControlResponseConverterForFormat(bean.getFormat(), bean.getPhase())
                        .getResponseToString(context, bean);

                // An empty or null value clears the text view, so a recycled row never shows the
                // previous control's value.
                if (value != null && !value.isEmpty()) {
                    this.value.setText(value);
                } else {
                    this.value.setText("");
                }

                // The title is looked up for the control type's NAME field, with the bean's own
                // title passed as the third argument.
                String title = LocaleHelper.getInstance().getTrad(bean.getTypeControl(), EnumParamTranslateFieldName.NAME, bean.getTitle());

                this.controlTitleView.setText(title);

                //Mandatory
                if (bean.isMandatory()) {
                    // Shown for mandatory controls and hidden otherwise, so a recycled row does
                    // not keep the mandatory marker from an earlier bean.
                    mandatory.setVisibility(View.VISIBLE);
                } else {
                    mandatory.setVisibility(View.GONE);
                }
            } catch (PlatformException ex) {
                // The exception is logged with the context and swallowed, so one bad control does
                // not stop the list from binding its other rows.
                mLogger.error(context, "Error during inflate controls", ex);
            }
        }
    }

}
