/*
 * Renders one ingredient row in a multi-element list. bindElementInfo stores the element and its
 * position, then fills the row: an Ingredient gets a scaled quantity and a percentage, and any
 * other element gets blank quantity fields. bindControlInfo then sets the date cell and the
 * history buttons from three things: the control's date response, whether it has any response, and
 * whether the parent record is finished. The record quantity read from the parent map at
 * construction scales every ingredient quantity. Each button reports the stored position to the
 * listener once, then detaches itself until initDefaultView attaches it again.
 */
package com.seltaren.eezytrace.app.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.Date;
import java.util.Map;

public class MultiIngredientViewHolder extends AbstractMultiElementNewViewHolder {

    private Logger mLogger = Logger.getLogger(MultiIngredientViewHolder.class);

    private Context context;


    /**
     * Callbacks raised by the two buttons of the default view; each receives the position stored
     * by bindElementInfo at the time of the click.
     */
    public interface ViewHolderListener extends IViewHolderListener {

        void onHistoryClicked(int position);
        void onNewIngredientData(int position);

    }

    protected ViewHolderListener mListener;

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

    /**
     * Multiplier for every ingredient quantity; it stays 0 when the parent map is null or empty,
     * so each ingredient then shows 0.0.
     */
    private float mRecordQuantity;

    public MultiIngredientViewHolder(View itemView, ViewHolderListener listener, Context context, Map<Object, Object> mParent) {

        super(itemView);

        this.context = context;
        this.mListener = listener;

        this.ingredientLayout = itemView.findViewById(R.id.ingredientLayout);
        this.ingredient_position = itemView.findViewById(R.id.ingredient_position);
        this.ingredient_name = itemView.findViewById(R.id.ingredient_name);
        this.ingredient_quantity = itemView.findViewById(R.id.ingredient_quantity);
        this.ingredient_percentage = itemView.findViewById(R.id.ingredient_percentage);
        this.ingredient_date = itemView.findViewById(R.id.ingredientDate);
        this.ingredientDateLayout = itemView.findViewById(R.id.ingredientDateLayout);
        this.historyButtonsLayout = itemView.findViewById(R.id.history_buttons_layout);
        this.historyIngredient = itemView.findViewById(R.id.history_ingredient);
        this.addNewIngredient = itemView.findViewById(R.id.add_new_ingredient);

        if (mParent != null && !mParent.isEmpty()) {
            // The value is cast to Float and unboxed, so a map without this key fails here on
            // null.
            mRecordQuantity = (Float) mParent.get("ingredient_quantity");
        }

    }

    @Override
    public void bindControlInfo(ControlViewBean controlViewBean) {

        // Without a control bean the row returns to its default layout with the buttons active.
        if (controlViewBean == null) {
            initDefaultView();
        } else {

            try {
                // The branches below are checked in order: a date answer wins, then a finished
                // parent record, then any response at all, and only a control with no responses
                // falls back to the default view.
                Date dateResponseValue = (Date) ControlHelper.getResponse(controlViewBean, EnumTypeResponse.DATE);

                if (dateResponseValue != null) {
                    ingredientDateLayout.setVisibility(View.VISIBLE);
                    historyButtonsLayout.setVisibility(View.GONE);
                    ingredient_date.setText(FormaterHelper.getShortDate(context, dateResponseValue));

                    ingredientDateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_right_border_green));

                } else if (mParentRecordIsFinished) {
                    ingredientDateLayout.setVisibility(View.VISIBLE);

                    if (!controlViewBean.getResponses().isEmpty()) {
                        ingredient_date.setText(R.string.ingredients_list_response_without_bbd);
                        ingredientDateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_right_border_green));
                    } else {
                        ingredient_date.setText("-/-");
                        ingredientDateLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.eezyGrayLight));
                        // In a finished record whose control has no response, the position number
                        // is also greyed.
                        ingredient_position.setTextColor(ContextCompat.getColor(context, R.color.eezyGrayLight));
                    }

                    // Only Ingredient rows hide the buttons here; other elements already have them
                    // INVISIBLE from bindWithAddedIngredient.
                    if (mElement instanceof Ingredient) {
                        historyButtonsLayout.setVisibility(View.GONE);
                    }

                } else if (!controlViewBean.getResponses().isEmpty()) {
                    ingredientDateLayout.setVisibility(View.VISIBLE);
                    ingredient_date.setText(R.string.ingredients_list_response_without_bbd);
                    ingredientDateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_right_border_green));

                    if (mElement instanceof Ingredient) {
                        historyButtonsLayout.setVisibility(View.GONE);
                    }

                } else {
                    initDefaultView();
                }

            } catch (PlatformException e) {
                // On failure the views keep whatever an earlier bind set, since no branch ran.
                mLogger.error("unable to get response from record", e);
            }
        }
    }

    /**
     * Called from bindControlInfo and resetControlInfo: it hides the date cell, resets its colour
     * to white, and, for Ingredient rows only, shows the buttons and attaches fresh click
     * handlers.
     */
    private void initDefaultView() {
        ingredientDateLayout.setVisibility(View.GONE);
        ingredientDateLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.eezyWhite));

        if (mElement instanceof Ingredient) {
            historyButtonsLayout.setVisibility(View.VISIBLE);
            historyIngredient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onHistoryClicked(mPosition);
                    }
                    // Removing the handler makes the button ignore further taps until
                    // initDefaultView attaches a new one.
                    historyIngredient.setOnClickListener(null);
                }
            });

            addNewIngredient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onNewIngredientData(mPosition);
                    }
                    addNewIngredient.setOnClickListener(null);
                }
            });
        }
    }

    @Override
    public void bindElementInfo(AbstractAuditedDataComponentEntity element, int position) {

        mElement = element;
        mPosition = position;
        // The id is narrowed with intValue.
        id = element.getId().intValue();

        if (element instanceof Ingredient) {
            bindWithIngredient((Ingredient) element, position);
        } else {
            bindWithAddedIngredient(element, position);
        }

    }

    @Override
    public void bindRecordInfo(RecordViewBean recordViewBean, TypeRecord typeRecord) {

    }

    @Override
    public void resetControlInfo() {
        initDefaultView();
    }

    void bindWithIngredient(Ingredient ingredient, int position) {
        ingredient_position.setText(String.valueOf(position+1));
        ingredient_name.setText(ingredient.getLabel());
        // Example: a record quantity of 2.5 and an ingredient quantity of 0.4 give 1.0, printed as
        // "1.0" by "%.1f" in the default locale and inserted with the unit into the date_nc_result
        // pattern.
        Double quantiry = mRecordQuantity * ingredient.getQuantity();
        ingredient_quantity.setText(String.format(context.getString(R.string.date_nc_result), String.format("%.1f", quantiry), ingredient.getUnit()));
        // The percentage line shows the unscaled quantity, the unit and the percentage with "%"
        // appended.
        ingredient_percentage.setText(String.format(context.getString(R.string.recipe_ingredient_detail_percentage), String.valueOf(ingredient.getQuantity()), ingredient.getUnit(), (ingredient.getPercentage() + "%")));
    }

    public void bindWithAddedIngredient(AbstractAuditedDataComponentEntity element, int position) {
        ingredient_position.setText(String.valueOf(position+1));
        ingredient_name.setText(element.getLabel());
        // INVISIBLE keeps the buttons' layout space while hiding them, unlike GONE.
        historyButtonsLayout.setVisibility(View.INVISIBLE);
        ingredient_quantity.setText(null);
        ingredient_percentage.setText(null);
    }
}
