/*
 * Extends the numeric control to show the record's recipe label and infos and to append the recipe
 * unit to the result text. Recipe fields are filled before the parent initialisation runs, because
 * that step restores a saved value through the overridden setResult, which reads recipeUnit.
 * Responses are sent only when the input differs from the last one sent.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.view.View;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;

/**
 *
 * Define a concrete fragment view representing the numeric control
 * quantity type with a recipe. This class is a inherit of the {@link NumericFragment}.
 *
 */
public class NumericQuantityRecipeFragment extends NumericFragment {
    private TextView numeric_title_unite;
    private TextView mRecipe_infos;
    private String mCurrentInputValue;
    /**
     * Empty until a recipe is found; an empty or blank unit adds nothing to the result text.
     */
    private String recipeUnit = "";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_numeric_recipe_unite;
    }

    @Override
    protected void initOnCreateView() {
        // The parent binds its own views and the numeric pad first, from the recipe layout
        // returned by getLayoutResourceId.
        super.initOnCreateView();
        numeric_title_unite = (TextView) mRootView.findViewById(R.id.numeric_title_unite);
        mRecipe_infos = (TextView) mRootView.findViewById(R.id.recipeInfos);
    }

    @Override
    protected void initOnActivityCreated() throws DatabaseException {
        // Show the recipe label and infos, and keep its unit for the result text
        if (null != mRecordViewBean && null != mRecordViewBean.getRecipe()) {
            numeric_title_unite.setVisibility(View.VISIBLE);
            numeric_title_unite.setText(mRecordViewBean.getRecipe().getLabel());
            mRecipe_infos.setText(mRecordViewBean.getRecipe().getInfos());
            recipeUnit = mRecordViewBean.getRecipe().getUnit();
        } else {
            numeric_title_unite.setVisibility(View.GONE);
        }

        // Called last so recipeUnit is already set when the parent restores a saved value through
        // setResult.
        super.initOnActivityCreated();
    }

    @Override
    protected void setResult(String result) {
        String resultText = null == result || result.trim().isEmpty() ? EMPTY_VALUE : result;

        // The unit is added with two spaces, so result "12" with unit "kg" shows "12  kg". No
        // isSuccess check is made here, so only the empty and minus cases reset the state flags.
        if (null != resultText && null != recipeUnit && !recipeUnit.trim().isEmpty() && null != result) {
            resultText += "  " + recipeUnit;
        }

        if (null != getActivity() && !getActivity().isFinishing()) {
            ((ProcessusActivity) getActivity()).setResultTextWithState(resultText, true);
            if (resultText.isEmpty() || resultText.equalsIgnoreCase(EMPTY_VALUE) || resultText.equalsIgnoreCase(MINUS)) {
                ((ProcessusActivity) getActivity()).setResultTextStates(false, false, false);
            }
        }
    }

    @Override
    protected void updateControl() throws PlatformException {
        if (mInputValue != null && !mInputValue.isEmpty()) {
            // The same input twice in a row sends a single response, and an empty input is ignored
            // rather than rejected. mCurrentInputValue changes only after the parent call returns
            // without throwing.
            if (mCurrentInputValue == null || !mCurrentInputValue.equals(mInputValue)) {
                super.updateControl();
                mCurrentInputValue = mInputValue;
            }
        }
    }

}
