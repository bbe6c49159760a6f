/*
 * Ingredient form used for an element: it runs the inherited view setup, then hides the
 * history/new ingredient button and titles the form with the element's label.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.view.View;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class ElementIngredientFormFragment extends IngredientFormFragment {

    public static ElementIngredientFormFragment newInstance() {
        return new ElementIngredientFormFragment();
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        super.initOnCreateView();

        // Hide the history/new ingredient button for elements
        mRootView.findViewById(R.id.history_or_new_button).setVisibility(View.GONE);
    }

    @Override
    protected void initElementTitle() {
        // With no element, the title text is left unchanged.
        if (mElement != null) {
            this.mIngredientTitle.setText(mElement.getLabel());
        }
    }
}
