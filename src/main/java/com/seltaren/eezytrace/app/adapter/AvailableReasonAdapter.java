/*
 * Shows temperature-unmeasurement reasons in a RecyclerView, one CheckedTextView per row, with
 * each label translated and then capitalized. setData replaces the list and redraws every row.
 * setTypeControl stores the TypeControl that each bind passes to LocaleHelper, so it should be set
 * before rows are bound for the translation to use it.
 */
package com.seltaren.eezytrace.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.beans.jsonparam.AvailableTemperatureUnmeasurementReasonBean;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.ArrayList;

/**
 * Adapter for available reasons displayed as a list
 */
public class AvailableReasonAdapter extends RecyclerView.Adapter<AvailableReasonAdapter.ViewHolder> {

    /**
     * Reasons in display order; null until setData is called.
     */
    private ArrayList<AvailableTemperatureUnmeasurementReasonBean> mReasons;
    /**
     * Read by the inner ViewHolder at bind time, so a change only shows on rows bound after it.
     */
    private TypeControl mTypeControl;
    private final Context mContext;

    public AvailableReasonAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same select-list layout, which must contain the elementName view the
        // holder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_elementlist_select, parent, false);
        return new ViewHolder(view , mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // Covers binding before any data has arrived and positions past the end of a list replaced
        // since layout; such rows keep the text they already had.
        if (mReasons == null || position >= mReasons.size()) {
            return;
        }

        AvailableTemperatureUnmeasurementReasonBean reason = mReasons.get(position);
        // A null entry is skipped, so the holder keeps its previous text.
        if (reason != null) {
            viewHolder.bindReason(reason);
        }
    }

    @Override
    public int getItemCount() {
        return mReasons.size();
    }

    /**
     * Set <code>Object</code> to be displayed on list
     *
     * @param tor
     */
    public void setData(ArrayList<AvailableTemperatureUnmeasurementReasonBean> tor) {
        mReasons = tor;
        notifyDataSetChanged();
    }

    /**
     * Set TypeControl for determining the right translation
     *
     * @param typeControl
     */
    public void setTypeControl(TypeControl typeControl) {
        mTypeControl = typeControl;
    }


    /**
     * Non-static so bindReason can read the adapter's mTypeControl.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private Context context;
        public CheckedTextView reasonTextView;

        public ViewHolder(View view , Context context) {
            super(view);
            this.context = context;
            reasonTextView = view.findViewById(R.id.elementName);
        }

        public void bindReason(AvailableTemperatureUnmeasurementReasonBean reason) {

            // All-caps is turned off so the text keeps the casing UIHelper.capitalize produces.
            reasonTextView.setAllCaps(false);

            String translation = LocaleHelper.getInstance().getTrad(mTypeControl, reason);
            reasonTextView.setText(UIHelper.capitalize(translation, false));
        }
    }
}
