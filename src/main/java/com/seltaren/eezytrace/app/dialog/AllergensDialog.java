/*
 * Shows a full-screen list of allergens, with optional selection, inside the shared dialog frame
 * and closes on its single OK button. The two maps and the selection flag go into an
 * AllergensListFragment placed in the container. Choices come back through
 * updateAllergenSelection, which hands each one to the AllergensSelectionListener given at
 * construction.
 */
package com.seltaren.eezytrace.app.dialog;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.AllergensListFragment;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.models.element.Element;

import java.util.HashMap;

public class AllergensDialog extends EezyDialog
{

    /**
     * Stored as passed in, with no copy made by the constructor, then handed to the list fragment
     * in initFragment.
     */
    private final HashMap<Integer, Boolean> mAllergensListSelection;
    private final HashMap<Integer, Element> mAllergensList;
    private final boolean mAllowSelection;

    /**
     * May be null, as in a dialog made again after a screen turn; updateAllergenSelection then
     * drops the change silently.
     */
    AllergensSelectionListener frag_listener;

    /**
     * Only the neutral button is shown, so the positive and negative callbacks stay empty; the
     * neutral one just closes the dialog.
     */
    private EezyDialogListener mListener =
            new EezyDialogListener()
            {

                @Override
                public void onPositiveButtonClicked() {}

                @Override
                public void onNegativeButtonClicked() {}

                @Override
                public void onNeutralButtonClicked()
                {
                    getDialog().dismiss();
                }
            };

    public AllergensDialog()
    {
        // The system uses this constructor to rebuild the dialog; both maps and the listener are
        // then null and selection is off.
        this(null, null, null, false);
    }

    public AllergensDialog(AllergensSelectionListener fragmentListener,
                           HashMap<Integer, Boolean> allergensListSelection,
                           HashMap<Integer, Element> allergensList, boolean allowSelection)
    {
        this.frag_listener = fragmentListener;
        this.mAllergensListSelection = allergensListSelection;
        this.mAllergensList = allergensList;
        this.mAllowSelection = allowSelection;
    }

    @Override
    protected String getTextTitleBar()
    {
        return getString(R.string.ingredient_form_allergens_selection).toUpperCase();
    }

    @Override
    protected EezyDialogListener getDialogListener()
    {
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar()
    {
        return new EnumDialogFooterBar[]{EnumDialogFooterBar.NEUTRAL_BUTTON};
    }

    @Override
    protected void initButtonsFooterBar()
    {
        mNeutralButtonTitle.setText(getString(R.string.button_ok).toUpperCase());
    }

    @Override
    protected int getHeaderIconDrawable()
    {
        return 0;
    }

    public interface AllergensSelectionListener
    {
        void onAllergensSelected(Element element, Boolean toAdd);
    }

    @Override
    protected void initFragment()
    {
        // The cast needs the host activity to be a ProcessusActivity; any other host throws
        // ClassCastException here.
        UIHelper.hideNavigationBar((ProcessusActivity) getActivity(), true);
        // A dialog made again after a screen turn keeps the list its child fragment manager
        // restored, with its allergens and selection.
        if (getChildFragmentManager().findFragmentById(R.id.eezyDialogFragmentContainer) == null)
        {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.eezyDialogFragmentContainer,
                    AllergensListFragment.newInstance(mAllergensListSelection, mAllergensList,
                            mAllowSelection));

            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public void onStart()
    {
        // The layout is set after super.onStart, once the dialog window exists, so the dialog
        // fills the screen in both directions.
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Called for each choice made in the list; element and toAdd are passed to the listener
     * unchanged.
     */
    public void updateAllergenSelection(Element element, Boolean toAdd)
    {
        if(frag_listener != null)
        {
            frag_listener.onAllergensSelected(element, toAdd);
        }
    }
}
