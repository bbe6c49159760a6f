/*
 * Feeds a RecyclerView with one row per ingredient, showing its 1-based position, its label and,
 * when a control response exists, the response date or a no-date marker. The constructor copies
 * the ingredients into a list and then builds mIngredientResponsesMap, which links each control
 * response to the ingredient instance in that list with the same id. Binding looks each row up in
 * this map. updateControlResponses rebuilds the map and refreshes all rows, so the ingredient list
 * must already be in place before responses are matched. Whether the record is finished decides
 * how an ingredient without a dated response is drawn.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ElementIngredientsControlListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<AbstractAuditedDataComponentEntity> ingredients;
    private final int itemLayout;
    /**
     * Raw responses, matched to ingredients by manageControlResponsesByIngredients.
     */
    List<ControlResponse> mControlResponseList;
    /**
     * Keys are ingredient instances taken from ingredients, or null when no id matches. Each value
     * is the last response seen for that ingredient.
     */
    protected LinkedHashMap<AbstractAuditedDataComponentEntity, ControlResponse> mIngredientResponsesMap;

    private final Map<AbstractAuditedDataComponentEntity, Boolean> ingredientsEnabled = new HashMap<>();
    private final RecordViewBean mRecordViewBean;

    public ElementIngredientsControlListAdapter(Context context, final RecordViewBean recordViewBean, Set<AbstractAuditedDataComponentEntity> ingredients, List<ControlResponse> controlResponseList, int itemLayout) {
        this.context = context;
        this.mRecordViewBean = recordViewBean;

        this.itemLayout = itemLayout;
        if (ingredients != null) {
            // Copying the set fixes row positions in the set's iteration order, and a null set
            // gives an empty list.
            this.ingredients = new ArrayList<>(ingredients);
        } else {
            this.ingredients = new ArrayList<>();
        }

        this.mControlResponseList = controlResponseList;
        // Both calls iterate ingredients, so they must run after it is assigned.
        initIngredientsAvailability();
        manageControlResponsesByIngredients();
    }

    private void initIngredientsAvailability() {
        if (ingredients != null) {
            for (AbstractAuditedDataComponentEntity ingredient : ingredients) {
                // Every ingredient starts out disabled
                ingredientsEnabled.put(ingredient, false);
            }
        }
    }

    public void updateIngredientList(List<AbstractAuditedDataComponentEntity> ingredients) {
        // Replaces the list used by binding and getItemCount without rebuilding the map or
        // notifying the view. Responses are matched against the new list only on the next
        // updateControlResponses.
        this.ingredients = ingredients;
    }

    public void updateControlResponses(List<ControlResponse> controlResponseList) {
        this.mControlResponseList = controlResponseList;
        manageControlResponsesByIngredients();
        notifyDataSetChanged();
    }

    private void manageControlResponsesByIngredients() {
        // Each call starts a fresh map, so responses removed from the list also disappear from the
        // rows.
        mIngredientResponsesMap = new LinkedHashMap<>();
        if (mControlResponseList != null) {
            for (ControlResponse controlResponse : mControlResponseList) {
                // A response naming a meal is matched by that meal's id, and otherwise by its
                // feedstock; a response with neither is skipped. When two responses match the same
                // ingredient, the later one replaces the earlier. A response with no matching
                // ingredient is stored under a null key, which no row looks up.
                if (controlResponse.getMeals() != null) {
                    mIngredientResponsesMap.put(getIngredientForId(controlResponse.getMeals()), controlResponse);
                } else if (controlResponse.getFeedstock() != null) {
                    mIngredientResponsesMap.put(getIngredientForId(controlResponse.getFeedstock()), controlResponse);
                }
            }
        }

    }

    /**
     * Does a linear search and returns the first listed ingredient whose id equals the given
     * entity's id, where two null ids count as equal, or null. Returning the list's own instance
     * lets bindWithIngredient find the entry with the same object it binds.
     */
    private AbstractAuditedDataComponentEntity getIngredientForId(AbstractAuditedDataComponentEntity ingredient) {
        if (ingredients != null) {
            for (AbstractAuditedDataComponentEntity newIngredient : ingredients) {
                if (Objects.equals(newIngredient.getId(), ingredient.getId())) {
                    return newIngredient;
                }
            }
        }
        return null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new ViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Rows whose holder is of another type or whose position is past the list are left
        // unchanged.
        if (viewHolder instanceof ViewHolder && ingredients != null && position < ingredients.size()) {
            final AbstractAuditedDataComponentEntity obj = ingredients.get(position);
            if (obj != null) {
                ((ViewHolder) viewHolder).bindWithIngredient(obj, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (ingredients != null) {
            return ingredients.size();
        }
        return 0;
    }

    /**
     * Returns true for any position at or past the end, and for every position when the list is
     * null.
     */
    public boolean isPositionFooter(int position) {
        return ingredients == null || position >= ingredients.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout ingredientLayout;
        TextView ingredient_position;
        TextView ingredient_name;
        AppCompatTextView ingredient_date;

        RelativeLayout ingredientDateLayout;

        FrameLayout rightArrow;

        private Context context;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;

            ingredientLayout = itemView.findViewById(R.id.ingredientLayout);
            ingredient_position = itemView.findViewById(R.id.ingredient_position);
            ingredient_name = itemView.findViewById(R.id.ingredient_name);
            ingredient_date = itemView.findViewById(R.id.ingredientDate);

            ingredientDateLayout = itemView.findViewById(R.id.ingredientDateLayout);

            rightArrow = itemView.findViewById(R.id.right_arrow);
        }

        void bindWithIngredient(AbstractAuditedDataComponentEntity ingredient, int position) {

            // Positions are shown starting from 1.
            ingredient_position.setText(String.valueOf(position + 1));
            ingredient_name.setText(ingredient.getLabel());

            // The checks run in order. A dated response shows its short date on a green badge.
            // Otherwise, a finished record shows either the no-date text for a true bool response
            // or "-/-" in gray. An unfinished record shows the no-date text only for a true bool
            // response; otherwise it hides the badge and shows the arrow.
            if (mIngredientResponsesMap.get(ingredient) != null && (mIngredientResponsesMap.get(ingredient).getDateResponse() != null)) {
                ingredientDateLayout.setVisibility(View.VISIBLE);
                ingredient_date.setText(FormaterHelper.getShortDate(context, mIngredientResponsesMap.get(ingredient).getDateResponse()));
                ingredientDateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_right_border_green));

                rightArrow.setVisibility(View.GONE);
            } else if (mRecordViewBean.isFinished() && (mIngredientResponsesMap.get(ingredient) == null || (mIngredientResponsesMap.get(ingredient) != null && mIngredientResponsesMap.get(ingredient).getDateResponse() == null))) {
                ingredientDateLayout.setVisibility(View.VISIBLE);

                if (mIngredientResponsesMap.get(ingredient) != null && mIngredientResponsesMap.get(ingredient).getBoolResponse() != null && mIngredientResponsesMap.get(ingredient).getBoolResponse()) {
                    ingredient_date.setText(R.string.ingredients_list_response_without_bbd);
                    ingredientDateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_right_border_green));
                } else {
                    // Besides the badge, this branch also grays the position and name, marking an
                    // ingredient with no usable response on a finished record.
                    ingredient_date.setText("-/-");
                    ingredientDateLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.eezyGrayLight));
                    ingredient_position.setTextColor(ContextCompat.getColor(context, R.color.eezyGrayLight));
                    ingredient_name.setTextColor(ContextCompat.getColor(context, R.color.eezyGrayLight));
                }

                rightArrow.setVisibility(View.GONE);
            } else if (mIngredientResponsesMap.get(ingredient) != null && mIngredientResponsesMap.get(ingredient).getBoolResponse() != null && mIngredientResponsesMap.get(ingredient).getBoolResponse()) {
                ingredientDateLayout.setVisibility(View.VISIBLE);
                ingredient_date.setText(R.string.ingredients_list_response_without_bbd);
                ingredientDateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_right_border_green));
                rightArrow.setVisibility(View.GONE);
            } else {
                // With no response on an unfinished record, the badge is hidden and the arrow is
                // shown.
                ingredientDateLayout.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);
            }
        }
    }

}
