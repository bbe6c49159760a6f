/*
 * Shows a list of elements (prestations), each with its label and quantity, and marks each row
 * where an adjusted quantity differs from the value in the element's QUANTITE attribute. The
 * adjusted quantities arrive later through updateReajustedValues, which stores a new map keyed by
 * element and rebinds every row. onBindViewHolder hands each element to its ViewHolder, which
 * looks up its adjusted value by id through findReajustedValueForPrestation. Rows whose NOM_COURT
 * attribute holds the TEM code are greyed out under a disabling overlay.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrestationsListAdapter extends RecyclerView.Adapter<PrestationsListAdapter.ViewHolder> {

    private final List<? extends AbstractAuditedDataComponentEntity> prestations;
    private final Context context;
    private final int itemLayout;
    /**
     * Adjusted quantity per element. It stays null until updateReajustedValues is first called,
     * and while it is null every row shows its original quantity.
     */
    private HashMap<Element, Integer> mPrestationsReajusted;
    List<ControlResponse> mControlResponseList;
    /**
     * Value of the NOM_COURT attribute that marks a row as disabled.
     */
    public static final String CODE_TEM = "TEM";

    public PrestationsListAdapter(Context context, List<? extends AbstractAuditedDataComponentEntity> prestations,
            List<ControlResponse> controlResponseList, int itemLayout) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.prestations = prestations;
        this.mControlResponseList = controlResponseList;
    }

    /**
     * Keeps the given map itself as the source of adjustments and redraws all rows, since any of
     * them may now show a different quantity or arrow.
     */
    public void updateReajustedValues(HashMap<Element, Integer> prestationsReajusted) {
        mPrestationsReajusted = prestationsReajusted;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PrestationsListAdapter.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(itemLayout, viewGroup, false);
        return new PrestationsListAdapter.ViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull PrestationsListAdapter.ViewHolder viewHolder, int i) {
        // A position beyond the list or a null entry leaves the holder as it was last bound. Every
        // non-null entry must be an Element, because it is cast to one.
        if (prestations != null && i < prestations.size()) {
            AbstractAuditedDataComponentEntity componentEntity = prestations.get(i);
            if (componentEntity != null){
                viewHolder.bindWithLivraison((Element) componentEntity, i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return prestations != null ? prestations.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView prestationName;
        TextView prestationQuantity;
        ImageView directionIcon;
        View disableView;
        private Context context;
        /**
         * Name colour read from the inflated layout, so a row greyed for a TEM element can be
         * restored when the holder is reused for another element.
         */
        private final int defaultNameColor;

        public ViewHolder(View view, Context context) {
            super(view);
            this.context= context;
            prestationName = view.findViewById(R.id.prestation_name);
            prestationQuantity = view.findViewById(R.id.prestation_quantity_text);
            directionIcon = view.findViewById(R.id.direction_icon);
            disableView = view.findViewById(R.id.disable_view);
            defaultNameColor = prestationName.getCurrentTextColor();
        }

        void bindWithLivraison(Element element, int i) {
            prestationName.setText(element.getLabel());
            ElementAttribute quantityAttribute = element.findElementAttributeWithCode("QUANTITE");
            ElementAttribute prestationIsActive = element.findElementAttributeWithCode("NOM_COURT");
            // QUANTITE is read as a long, and is null when the attribute is missing.
            Long originQuantity = quantityAttribute != null ? quantityAttribute.getIntValue() : null;
            Integer reajustedQuantity = findReajustedValueForPrestation(element);
            // The arrow and the coloured quantity appear only when both values exist and differ;
            // the int adjusted value is widened to long for the comparison. For example, an
            // original 5 adjusted to 7 shows 7 with a green upward arrow. Adjusted to 3, it shows
            // 3 with a red downward arrow. Adjusted to 5, it falls to the else branch and shows 5
            // plainly.
            if (reajustedQuantity != null && originQuantity != null && (reajustedQuantity < originQuantity || reajustedQuantity > originQuantity) ) {
                prestationQuantity.setText(String.valueOf(reajustedQuantity));
                if (reajustedQuantity > originQuantity) {
                    directionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.small_arrow_top));
                    directionIcon.setColorFilter(ContextCompat.getColor(context, R.color.new_eezygreen), PorterDuff.Mode.MULTIPLY);
                    prestationQuantity.setTextColor(ContextCompat.getColor(context, R.color.new_eezygreen));
                    directionIcon.setVisibility(View.VISIBLE);
                } else if (reajustedQuantity < originQuantity) {
                    directionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.small_arrow_bottom));
                    directionIcon.setColorFilter(ContextCompat.getColor(context, R.color.new_eezyred), PorterDuff.Mode.MULTIPLY);
                    prestationQuantity.setTextColor(ContextCompat.getColor(context, R.color.new_eezyred));
                    directionIcon.setVisibility(View.VISIBLE);
                }
            }
            else {
                // With no difference, the arrow is hidden and the original quantity is shown in
                // the neutral colour. With no QUANTITE attribute, the quantity text is not
                // touched.
                directionIcon.setVisibility(View.GONE);
                if (originQuantity != null) {
                    prestationQuantity.setText(String.valueOf(originQuantity));
                }
                prestationQuantity.setTextColor(ContextCompat.getColor(context, R.color.outer_space));
            }

            // The disabled look is reset first because holders are recycled across elements. The
            // TEM check below then reapplies it, and also overrides the quantity colour chosen
            // above.
            disableView.setVisibility(View.GONE);
            prestationName.setTextColor(defaultNameColor);
            if (prestationIsActive != null && prestationIsActive.getStringValue().equals(CODE_TEM)) {
                disableView.setVisibility(View.VISIBLE);
                prestationName.setTextColor(ContextCompat.getColor(context,
                        R.color.eezyBlack54percents));
                prestationQuantity.setTextColor(ContextCompat.getColor(context,
                        R.color.eezyBlack54percents));
            }
        }
    }
    /**
     * Scans the map and returns the value of the first key whose id equals the element's id, so a
     * different Element instance for the same id still matches. Returns null when no map is set or
     * no id matches.
     */
    private Integer findReajustedValueForPrestation(Element prestation) {
        if (mPrestationsReajusted != null) {
            for (Map.Entry<Element, Integer> prestationReajusted: mPrestationsReajusted.entrySet()) {
                if (prestationReajusted.getKey().getId().equals(prestation.getId())) {
                    return prestationReajusted.getValue();
                }
            }
        }
        return null;
    }
}
