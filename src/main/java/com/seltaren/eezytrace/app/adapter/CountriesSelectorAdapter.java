/*
 * A grid adapter that lists EezyLocal languages as selectable cells, each with a country flag and
 * a hyphen-prefixed language code. Each bind asks LocaleHelper for the current language. The cell
 * whose id equals it is drawn selected and shows the default marker, and every other cell is drawn
 * unselected with the marker hidden. Each holder also keeps its background view as tall as the
 * whole cell through a layout listener.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.app.widget.AbstractGridViewAdapter;
import com.seltaren.eezytrace.models.core.EezyLocal;

import java.util.List;

public class CountriesSelectorAdapter extends AbstractGridViewAdapter<EezyLocal> {

    private Context mContext;

    public CountriesSelectorAdapter(Context context, List<EezyLocal> countries) {
        super(context, R.layout.grid_country_item);
        mContext = context;
        // The list is stored in the base class's mElements field by reference, without copying.
        mElements = countries;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_country_item, parent, false);
        return new TypeRecordViewHolder(v, mElements);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TypeRecordViewHolder recordHolder = (TypeRecordViewHolder) holder;
        recordHolder.bindItem(getItem(position), mContext);
    }

    public static class TypeRecordViewHolder extends RecyclerView.ViewHolder {

        List<EezyLocal> eezyLocals;

        private final TextView textView;
        private final ImageView iconImage;
        private final LinearLayout bg_view;
        private final View mainView;
        private final ImageView defaultIcon;

        public TypeRecordViewHolder(View itemView, List<EezyLocal> eezyLocals) {
            super(itemView);
            this.eezyLocals = eezyLocals;
            this.mainView = itemView;
            this.iconImage = itemView.findViewById(R.id.flag_icon);
            this.bg_view = itemView.findViewById(R.id.bg_view);
            this.defaultIcon = itemView.findViewById(R.id.default_lang);
            this.textView = itemView.findViewById(R.id.code_lang);
            // The listener runs on every layout pass of the cell and copies the cell's current
            // height onto bg_view. This keeps the background filling the cell even when the cell's
            // height changes after the first layout.
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams layoutParams = bg_view.getLayoutParams();
                    layoutParams.height = mainView.getHeight();
                    bg_view.setLayoutParams(layoutParams);
                }
            });
        }

        public void bindItem(EezyLocal eezyLocal, Context mContext) {
            LocaleHelper.getInstance().setHeaderFlagImage(iconImage, mContext, eezyLocal.getCountry().getFlag());
            // A cell is shown selected only when its id equals the id of the language LocaleHelper
            // reports for this context.
            bg_view.setSelected(eezyLocal.getId().equals(LocaleHelper.getInstance().getLanguage(mContext).getId()));
            // The language code is capitalized by UIHelper and prefixed with a hyphen.
            textView.setText("-" + UIHelper.capitalize(eezyLocal.getLangCode(), false));
            if (eezyLocal.getId().equals(LocaleHelper.getInstance().getLanguage(mContext).getId())) {
                defaultIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, not GONE, keeps the marker's space, so marked and unmarked cells lay
                // out the same way.
                defaultIcon.setVisibility(View.INVISIBLE);
            }
        }

    }


}
