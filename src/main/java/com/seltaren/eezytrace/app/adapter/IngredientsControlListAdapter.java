/*
 * Binds a list of recipe entities (Ingredient, Feedstock or Meals) into RecyclerView rows and
 * shows the state of each entity's control response. The constructor and updateControlResponses
 * rebuild a map from each list entity to its ControlResponse, matching by id and by kind, and the
 * ViewHolder reads that map while binding. Ingredient rows get scaled quantities, percentages and
 * one-shot history and new-data buttons that call back through OnIngredientDataClickListener.
 * Other entities get only their label and response state. The map is keyed by objects from the
 * current list, so the list must be set before responses are mapped.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class IngredientsControlListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Only isFinished() is read. For rows with no dated response, a finished record shows a
     * placeholder or the without-date label instead of the action buttons.
     */
    private final RecordViewBean mRecordViewBean;
    /**
     * Layout resource inflated for each row; it must contain every view id the ViewHolder looks
     * up.
     */
    private final int itemLayout;
    private List<? extends AbstractAuditedDataComponentEntity> ingredients;
    List<ControlResponse> mControlResponseList;
    /**
     * Rebuilt from scratch on each response update. Keys are the list's own entity objects, so a
     * row finds its response by looking up the object it is bound to. A response whose entity is
     * not in the list is stored under a null key, and a later unmatched response replaces it.
     */
    protected LinkedHashMap<AbstractAuditedDataComponentEntity, ControlResponse> mIngredientResponsesMap;
    /**
     * Multiplier applied to each Ingredient quantity before display.
     */
    private final float recordQuantity;
    private OnIngredientDataClickListener mListener;

    /**
     * The positions passed back are the adapter positions captured when the row was bound.
     */
    public interface OnIngredientDataClickListener {
        void onNewIngredientData(int position);
        void onHistoryClicked(int position);
    }

    public IngredientsControlListAdapter(Context context, RecordViewBean recordViewBean, List<? extends AbstractAuditedDataComponentEntity> ingredients, List<ControlResponse> mControlResponseList, float recordQuantity, int itemLayout, OnIngredientDataClickListener mListener) {
        this.context = context;
        mRecordViewBean = recordViewBean;
        this.itemLayout = itemLayout;
        this.ingredients = ingredients;
        this.recordQuantity = recordQuantity;
        this.mControlResponseList = mControlResponseList;
        this.mListener = mListener;

        // The map is built at construction so that the first bind already sees existing responses.
        manageControlResponsesByIngredients();
    }

    /**
     * Replaces the responses, maps them to the current list and redraws every row, since any row's
     * state may have changed.
     */
    public void updateControlResponses(List<ControlResponse> currentRecordControlResponses) {
        mControlResponseList = currentRecordControlResponses;
        manageControlResponsesByIngredients();
        notifyDataSetChanged();
    }

    /**
     * For each response the first non-null target wins, in this order: ingredient response, then
     * feedstock, then meals. A response with none of these is skipped. A later response for the
     * same entity replaces the earlier one.
     */
    private void manageControlResponsesByIngredients() {
        mIngredientResponsesMap = new LinkedHashMap<>();
        if (mControlResponseList != null) {
            for (ControlResponse controlResponse : mControlResponseList) {
                if (controlResponse.getIngredientResponse() != null) {
                    mIngredientResponsesMap.put(getIngredientForId(controlResponse.getIngredientResponse(), true), controlResponse);
                } else if (controlResponse.getFeedstock() != null) {
                    mIngredientResponsesMap.put(getIngredientForId(controlResponse.getFeedstock(), false), controlResponse);
                } else if (controlResponse.getMeals() != null) {
                    mIngredientResponsesMap.put(getIngredientForId(controlResponse.getMeals(), false), controlResponse);
                }
            }
        }
    }

    /**
     * Returns the first list entry with the same id and a matching kind: an Ingredient when
     * isIngredientResponse is true, otherwise a Meals or Feedstock. The kind check keeps an
     * Ingredient and a Feedstock that share an id apart, but Meals and Feedstock are not told
     * apart from each other. Returns null when nothing matches, and needs a non-null list.
     */
    private AbstractAuditedDataComponentEntity getIngredientForId(AbstractAuditedDataComponentEntity ingredient, boolean isIngredientResponse) {
        for (AbstractAuditedDataComponentEntity serviceOrderIngredient : ingredients) {
            if (Objects.equals(serviceOrderIngredient.getId(), ingredient.getId()) &&
                    ((isIngredientResponse && (serviceOrderIngredient instanceof Ingredient)) ||
                     (!isIngredientResponse && ((serviceOrderIngredient instanceof Meals) || (serviceOrderIngredient instanceof Feedstock)))))
                return serviceOrderIngredient;
        }
        return null;
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches rows itself. The
     * holder gets the adapter's context, which it uses for strings, drawables and colors.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        /**
         * Create a new RecyclerView.ViewHolder and initializes it with the row layout
         *
         * @param parent: the ViewGroup that these ViewHolders are contained within.
         * @param viewType: View type useful when there are multiple view holders.
         */

        // Create a new View
        View v = LayoutInflater.from(parent.getContext()).inflate(
                this.itemLayout,
                parent,
                false);

        return new ViewHolder(v, this.context);
    }

    /**
     * Swaps the list without rebuilding the response map or notifying the view. Map keys keep
     * pointing at the old list's objects until updateControlResponses runs.
     */
    public void updateIngredientList(List<AbstractAuditedDataComponentEntity> ingredients) {
        this.ingredients = ingredients;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        /**
         * Replaces the content in a view. (invoked by the layout manager)
         */
        if (holder instanceof ViewHolder) {
            // The size check covers a list swapped by updateIngredientList before the view was
            // told. A null entry leaves the row's previous content in place.
            if (ingredients != null && position < ingredients.size()) {
                final AbstractAuditedDataComponentEntity ingredient = ingredients.get(position);
                if (ingredient != null) {
                    // Only Ingredient rows have quantity, percentage and actions; Feedstock and
                    // Meals use the label-only binding.
                    if (ingredient instanceof Ingredient) {
                        ((ViewHolder) holder).bindWithIngredient((Ingredient) ingredient, position);
                    } else {
                        ((ViewHolder) holder).bindWithAddedIngredient(ingredient, position);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return ingredients != null ? ingredients.size() : 0;
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout ingredientLayout;
        TextView ingredient_position;
        TextView ingredient_name;
        TextView ingredient_quantity;
        TextView ingredient_percentage;
        AppCompatTextView ingredient_date;
        RelativeLayout ingredientDateLayout;
        LinearLayout historyButtonsLayout;
        FrameLayout historyIngredient;
        FrameLayout addNewIngredient;
        private Context context;

        /**
         * Each view is looked up once per holder. An id missing from the row layout gives a null
         * field that fails on the first bind.
         */
        public ViewHolder(View v, Context context) {
            super(v);
            this.context = context;
            ingredientLayout = (RelativeLayout) v.findViewById(R.id.ingredientLayout);
            ingredient_position = (TextView) v.findViewById(R.id.ingredient_position);
            ingredient_name = (TextView) v.findViewById(R.id.ingredient_name);
            ingredient_quantity = (TextView) v.findViewById(R.id.ingredient_quantity);
            ingredient_percentage = (TextView) v.findViewById(R.id.ingredient_percentage);
            ingredient_date = (AppCompatTextView) v.findViewById(R.id.ingredientDate);
            ingredientDateLayout = (RelativeLayout) v.findViewById(R.id.ingredientDateLayout);
            historyButtonsLayout = (LinearLayout) v.findViewById(R.id.history_buttons_layout);
            historyIngredient = (FrameLayout) v.findViewById(R.id.history_ingredient);
            addNewIngredient = (FrameLayout) v.findViewById(R.id.add_new_ingredient);
        }

        void bindWithIngredient(final Ingredient ingredient, final int position) {
            // Positions are shown one-based.
            this.ingredient_position.setText(String.valueOf(position + 1));
            this.ingredient_name.setText(ingredient.getLabel());
            // For example, a record quantity of 3 and an ingredient quantity of 0.25 give 0.75,
            // shown as "0.8" with the default locale's decimal mark. The percentage line keeps the
            // unscaled quantity.
            Double ingredientQuantity = recordQuantity * ingredient.getQuantity();
            this.ingredient_quantity.setText(String.format(context.getString(R.string.date_nc_result), String.format("%.1f", ingredientQuantity), ingredient.getUnit()));
            this.ingredient_percentage.setText(String.format(context.getString(R.string.recipe_ingredient_detail_percentage), String.valueOf(ingredient.getQuantity()), ingredient.getUnit(),  ingredient.getPercentage() + "%"));

            // check response
            if (mIngredientResponsesMap.get(ingredient) != null && mIngredientResponsesMap.get(ingredient).getDateResponse() != null) {
                ingredientDateLayout.setVisibility(View.VISIBLE);
                historyButtonsLayout.setVisibility(View.GONE);
                this.ingredient_date.setText(FormaterHelper.getShortDate(context, mIngredientResponsesMap.get(ingredient).getDateResponse()));
                ingredientDateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_right_border_green));
            } else if (mRecordViewBean.isFinished() && (mIngredientResponsesMap.get(ingredient) == null || mIngredientResponsesMap.get(ingredient) != null && mIngredientResponsesMap.get(ingredient).getDateResponse() == null)) {
                ingredientDateLayout.setVisibility(View.VISIBLE);
                if (mIngredientResponsesMap.get(ingredient) != null && mIngredientResponsesMap.get(ingredient).getBoolResponse() != null && mIngredientResponsesMap.get(ingredient).getBoolResponse()) {
                    this.ingredient_date.setText(R.string.ingredients_list_response_without_bbd);
                    ingredientDateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_right_border_green));
                } else {
                    this.ingredient_date.setText("-/-");
                    ingredientDateLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.eezyGrayLight));
                    this.ingredient_position.setTextColor(ContextCompat.getColor(context, R.color.eezyGrayLight));
                }
                historyButtonsLayout.setVisibility(View.GONE);
            } else if (mIngredientResponsesMap.get(ingredient) != null && mIngredientResponsesMap.get(ingredient).getBoolResponse() != null && mIngredientResponsesMap.get(ingredient).getBoolResponse()) {
                ingredientDateLayout.setVisibility(View.VISIBLE);
                this.ingredient_date.setText(R.string.ingredients_list_response_without_bbd);
                ingredientDateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_right_border_green));
                historyButtonsLayout.setVisibility(View.GONE);
            } else {
                // Open row: the date area is hidden and the history and new-data buttons are
                // shown.
                ingredientDateLayout.setVisibility(View.GONE);
                historyButtonsLayout.setVisibility(View.VISIBLE);
                this.historyIngredient.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null)
                            mListener.onHistoryClicked(position);
                        // Each listener clears itself after one click, so repeated taps do not
                        // fire the callback again until the next bind sets it anew.
                        historyIngredient.setOnClickListener(null);
                    }
                });
                this.addNewIngredient.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null)
                            mListener.onNewIngredientData(position);
                        addNewIngredient.setOnClickListener(null);
                    }
                });
            }
        }

        /**
         * Uses the same states as bindWithIngredient but shows no quantities or actions.
         * INVISIBLE, unlike GONE, keeps the buttons' space in the layout.
         */
        public void bindWithAddedIngredient(AbstractAuditedDataComponentEntity addedIngredient, int position) {
            this.ingredient_position.setText(String.valueOf(position + 1));
            ingredient_name.setText(addedIngredient.getLabel());
            ingredient_quantity.setText("");
            ingredient_percentage.setText("");
            historyButtonsLayout.setVisibility(View.INVISIBLE);

            if (mIngredientResponsesMap.get(addedIngredient) != null && mIngredientResponsesMap.get(addedIngredient).getDateResponse() != null) {
                ingredientDateLayout.setVisibility(View.VISIBLE);
                this.ingredient_date.setText(FormaterHelper.getShortDate(context, mIngredientResponsesMap.get(addedIngredient).getDateResponse()));
                ingredientDateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_right_border_green));
            } else if (mRecordViewBean.isFinished() && (mIngredientResponsesMap.get(addedIngredient) == null || mIngredientResponsesMap.get(addedIngredient) != null && mIngredientResponsesMap.get(addedIngredient).getDateResponse() == null)) {
                ingredientDateLayout.setVisibility(View.VISIBLE);
                if (mIngredientResponsesMap.get(addedIngredient) != null && mIngredientResponsesMap.get(addedIngredient).getBoolResponse() != null && mIngredientResponsesMap.get(addedIngredient).getBoolResponse()) {
                    this.ingredient_date.setText(R.string.ingredients_list_response_without_bbd);
                    ingredientDateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_right_border_green));
                } else {
                    this.ingredient_date.setText("-/-");
                    ingredientDateLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.eezyGrayLight));
                    this.ingredient_position.setTextColor(ContextCompat.getColor(context, R.color.eezyGrayLight));
                    // Placeholder rows here also gray the name.
                    this.ingredient_name.setTextColor(ContextCompat.getColor(context, R.color.eezyGrayLight));
                }
            } else if (mIngredientResponsesMap.get(addedIngredient) != null && mIngredientResponsesMap.get(addedIngredient).getBoolResponse() != null && mIngredientResponsesMap.get(addedIngredient).getBoolResponse()) {
                ingredientDateLayout.setVisibility(View.VISIBLE);
                this.ingredient_date.setText(R.string.ingredients_list_response_without_bbd);
                ingredientDateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_right_border_green));
            } else
                ingredientDateLayout.setVisibility(View.GONE);
        }
    }
}
