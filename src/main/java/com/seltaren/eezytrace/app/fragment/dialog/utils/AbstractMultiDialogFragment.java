/*
 * onCreateView reads the common arguments, then the subclass's own, then builds the view, in that
 * order. onViewCreated checks that mPosition points into mElements, has the subclass build the
 * form and add its arguments and listener, and puts the form in the container once. The back and
 * next buttons go through executeNavigation and saveRecordData, which move mPosition and push the
 * new element into that same form. Reaching the last loaded element asks the list for more, and
 * the list answers with updateMapOfElementsAndRecords. mElements, mElementRecordMap and mPosition
 * are the state every step shares; closing is left to the subclass, which ends with
 * onReturnValueFromDialog.
 */
package com.seltaren.eezytrace.app.fragment.dialog.utils;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Dialog that edits the elements of a multi record one after the other (the ingredients of a
 * recipe, the items of a checklist, the products of a multi temperature...). It shows one form
 * fragment (getFragment) and moves it from element to element with the back and next buttons;
 * the record of each element is kept in mElementRecordMap and handed back to the list that opened
 * the dialog (DialogFragmentListener).
 *
 * The list passes, in the arguments: "FragmentElementRecordMap", "FragmentElements",
 * "FragmentElementPosition", "ingredient_child_record" (type of the child records) and
 * "record_is_finished".
 */
public abstract class AbstractMultiDialogFragment extends DialogFragment {

    public static final Logger mLogger = Logger.getLogger(AbstractMultiDialogFragment.class);

    /**
     * The elements in navigation order; mPosition is an index into this list.
     */
    protected List<AbstractAuditedDataComponentEntity> mElements;
    /**
     * Every element visited gets a key here, with a null value when it has no record; being a
     * LinkedHashMap, it iterates in insertion order.
     */
    protected LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean> mElementRecordMap;
    /**
     * Index of the element shown in the form; it becomes -1 once navigation steps past either end,
     * after which executeNavigation does nothing.
     */
    public int mPosition;
    protected long mChildTypeRecordId;
    protected boolean mRecordIsFinished;

    /**
     * The form fragment, kept from one element to the next.
     */
    protected EezyTraceFragmentInDialog mFragment;

    /**
     * Set by the list through setParentFragmentListener; it may be null, and every use checks it.
     */
    protected DialogFragmentListener mDialogFragmentListener;

    /**
     * Given to the form fragment: each record it changes is written back in the map.
     */
    protected EezyTraceFragmentInDialog.FragmentDialogListener mFragmentDialogListener = new EezyTraceFragmentInDialog.FragmentDialogListener() {
        @Override
        public void onElementChange(AbstractAuditedDataComponentEntity element, RecordViewBean recordViewBean) {
            // Changes reported before the arguments are read, or for no element, are dropped.
            if (mElementRecordMap != null && element != null) {
                mElementRecordMap.put(element, recordViewBean);
            }
        }
    };

    private int mContainerId;
    private Button mGoBackButton;
    private Button mGoNextButton;

    // ============================================================================================
    // Abstract
    // ============================================================================================

    /**
     * Adds to the arguments of mFragment what it needs, and gives it mFragmentDialogListener.
     */
    protected abstract void setFragmentArguments();

    /**
     * Makes the form fragment of the element at mPosition, and keeps it in mFragment.
     */
    protected abstract EezyTraceFragmentInDialog getFragment();

    /**
     * Reads the arguments the subclass needs besides the common ones.
     */
    protected abstract void getArgumentsFromFragment();

    /**
     * The close button: checks the current element, then returns the records and dismisses.
     */
    protected abstract void manageCloseDialog();

    // ============================================================================================
    // Lifecycle
    // ============================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The title must be removed before the dialog's content is set, which is why this runs
            // in onCreateView.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // A window flagged not focusable gets no soft keyboard, which the form's text inputs
            // need.
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Leaving is only possible through the close button.
            getDialog().setCanceledOnTouchOutside(false);
        }
        // This also blocks the back key, not only touches outside.
        setCancelable(false);

        // The common fields must be read before the subclass reads its own and before the view is
        // built.
        readMainArguments();
        getArgumentsFromFragment();

        return createView(inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For example, with 3 elements and mPosition 3 the error is logged, the container stays
        // empty and the buttons keep their initial state.
        if (mElements == null || mElements.isEmpty() || mPosition < 0 || mPosition >= mElements.size()) {
            mLogger.error(getActivity(), "No element to show in the multi dialog");
            return;
        }
        // The form is created once; later elements reuse it.
        if (savedInstanceState == null) {
            getFragment();
            if (mFragment != null) {
                setFragmentArguments();
                // commit() schedules the change; it does not run at once.
                getChildFragmentManager().beginTransaction().replace(mContainerId, mFragment).commit();
            }
        } else if (getChildFragmentManager().findFragmentById(mContainerId) instanceof EezyTraceFragmentInDialog) {
            mFragment = (EezyTraceFragmentInDialog) getChildFragmentManager().findFragmentById(mContainerId);
            setFragmentArguments();
        }
        updateFooterButtons(mPosition);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    // ============================================================================================
    // Public
    // ============================================================================================

    public void setParentFragmentListener(DialogFragmentListener listener) {
        mDialogFragmentListener = listener;
    }

    /**
     * Moves to the element at this offset (-1 back, +1 next), after saving the current one.
     */
    public void executeNavigation(int direction) {
        // Nothing happens when mPosition is -1 or outside the list.
        if (mElements == null || mPosition < 0 || mPosition >= mElements.size()) {
            return;
        }
        saveRecordData(mElements.get(mPosition), direction);
    }

    /**
     * The list loaded more elements (or their records) while the dialog is open: the dialog
     * takes the new ones.
     */
    public void updateMapOfElementsAndRecords(LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean> elementRecordMap,
                                              List<AbstractAuditedDataComponentEntity> elements) {
        // A null argument keeps the current value.
        if (elementRecordMap != null) {
            mElementRecordMap = elementRecordMap;
        }
        if (elements != null) {
            mElements = elements;
        }
        if (mFragment != null && mElements != null) {
            mFragment.updateCountTotal(mElements.size());
        }
        // Before the view exists the buttons are null, and updateFooterButtons would return at
        // once anyway.
        if (getView() != null) {
            updateFooterButtons(mPosition);
        }
    }

    // ============================================================================================
    // Protected
    // ============================================================================================

    /**
     * The arguments of the dialog.
     */
    protected Bundle getMainArguments() {
        return getArguments();
    }

    /**
     * Keeps the record of the current element and moves by the offset; subclasses add their
     * checks.
     */
    protected void saveRecordData(AbstractAuditedDataComponentEntity currentElement, int position) {
        // The current element gets an entry in the map, null when it has no record.
        mElementRecordMap.put(currentElement, mElementRecordMap.get(currentElement));
        // Trace with 5 elements: from 4 with +1 the sum 5 gives -1, and from 0 with -1 the result
        // is also -1; both buttons then hide, and no element is pushed into the form.
        this.mPosition = getPreviousOrNextPosition(position);
        updateFooterButtons(mPosition);
        if (mPosition >= 0) {
            updateCurrentElement(mElements.get(this.mPosition), position);
            // Only after a move, so no page is requested when the dialog opens on the last
            // element.
            checkIfNeedToGetMoreElements();
        }
    }

    /**
     * mPosition moved by the offset; -1 past the last element.
     */
    protected int getPreviousOrNextPosition(int position) {
        int nextPosition = this.mPosition + position;
        return (nextPosition >= mElements.size() || nextPosition < 0) ? -1 : nextPosition;
    }

    /**
     * Back is hidden on the first element, next on the last one.
     */
    protected void updateFooterButtons(int currentPosition) {
        if (mGoBackButton == null || mGoNextButton == null) {
            return;
        }
        // At -1 both buttons hide; INVISIBLE keeps their space, so the close button stays in the
        // middle.
        boolean hasElements = mElements != null && currentPosition >= 0;
        mGoBackButton.setVisibility(hasElements && currentPosition > 0 ? View.VISIBLE : View.INVISIBLE);
        // With 5 elements, position 3 gives 4 < 5 and next shows; position 4 hides it.
        mGoNextButton.setVisibility(hasElements && currentPosition + 1 < mElements.size() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows this element in the form; the direction tells the form which way it came.
     */
    protected void updateCurrentElement(AbstractAuditedDataComponentEntity element, int direction) {
        if (mFragment == null) {
            return;
        }
        // The form first gets the element, its record (null when none), the position, the
        // direction and the new total, and only then resets its specific state and initialises the
        // record.
        mFragment.updateCurrentElementAndRecord(element, mElementRecordMap.get(element), mPosition, direction);
        mFragment.updateCountTotal(mElements.size());
        mFragment.resetSpecificParams();
        mFragment.initElementRecord();
    }

    /**
     * On the last element loaded, the list is asked for the next page; it answers through
     * updateMapOfElementsAndRecords.
     */
    protected void checkIfNeedToGetMoreElements() {
        // With 20 elements loaded, reaching index 19 asks for more; the reply through
        // updateMapOfElementsAndRecords refreshes the total and the buttons.
        if (mDialogFragmentListener != null && mElements != null && mPosition == mElements.size() - 1) {
            mDialogFragmentListener.loadMoreItems();
        }
    }

    protected void onReturnValueFromDialog() {
        if (mDialogFragmentListener != null) {
            // The map field itself is handed back, with every element visited as a key.
            mDialogFragmentListener.onReturnValue(mElementRecordMap);
        }
    }

    // ============================================================================================
    // Private
    // ============================================================================================

    @SuppressWarnings("unchecked")
    private void readMainArguments() {
        Bundle args = getMainArguments();
        if (args == null) {
            return;
        }
        Object map = args.getSerializable("FragmentElementRecordMap");
        // LinkedHashMap is tested before HashMap because it is a subclass of it; a plain HashMap
        // is copied in its own iteration order.
        if (map instanceof LinkedHashMap) {
            mElementRecordMap = (LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean>) map;
        } else if (map instanceof HashMap) {
            mElementRecordMap = new LinkedHashMap<>((HashMap<AbstractAuditedDataComponentEntity, RecordViewBean>) map);
        } else {
            // A missing map, or one of another type, becomes an empty map, so later put and get
            // calls need no null check.
            mElementRecordMap = new LinkedHashMap<>();
        }
        // The list sends a List or a LinkedHashSet; both keep the display order.
        Object elements = args.getSerializable("FragmentElements");
        if (elements instanceof List) {
            mElements = (List<AbstractAuditedDataComponentEntity>) elements;
        } else if (elements instanceof Collection) {
            // Any other collection is copied in its iteration order; a missing one gives an empty
            // list, which onViewCreated then rejects.
            mElements = new ArrayList<>((Collection<AbstractAuditedDataComponentEntity>) elements);
        } else {
            mElements = new ArrayList<>();
        }
        // Missing keys read as 0, 0 and false, so the dialog then opens on the first element.
        mPosition = args.getInt("FragmentElementPosition");
        mChildTypeRecordId = args.getLong("ingredient_child_record");
        mRecordIsFinished = args.getBoolean("record_is_finished");
    }

    /**
     * The form above, and the back, close and next buttons under it.
     */
    private View createView(LayoutInflater inflater) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.color.eezyWhite);

        FrameLayout container = new FrameLayout(inflater.getContext());
        // The dialogs' usual container id, stable so a restored form finds its place again.
        mContainerId = R.id.eezyDialogFragmentContainer;
        container.setId(mContainerId);
        // Height 0 with weight 1: the form takes all the height the footer leaves.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout footer = new LinearLayout(inflater.getContext());
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mGoBackButton = addFooterButton(footer, R.string.footer_button_previous);
        // Offsets passed to executeNavigation: -1 for back, +1 for next.
        mGoBackButton.setOnClickListener(v -> executeNavigation(-1));
        Button closeButton = addFooterButton(footer, R.string.dialog_button_close);
        closeButton.setOnClickListener(v -> manageCloseDialog());
        mGoNextButton = addFooterButton(footer, R.string.footer_button_next);
        mGoNextButton.setOnClickListener(v -> executeNavigation(1));

        return root;
    }

    private Button addFooterButton(LinearLayout footer, int textId) {
        Button button = new Button(footer.getContext());
        button.setText(textId);
        // Width 0 and weight 1 for each button, so the three share the row equally.
        footer.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    /**
     * The list that opened the dialog.
     */
    public interface DialogFragmentListener {

        /**
         * The dialog closes: the records of the elements, by element.
         */
        void onReturnValue(HashMap<AbstractAuditedDataComponentEntity, RecordViewBean> elementRecordMap);

        /**
         * The record of an element changed in the form.
         */
        void saveNewRecordResponse(AbstractAuditedDataComponentEntity element, RecordViewBean record);

        /**
         * The dialog reached the last element loaded.
         */
        void loadMoreItems();
    }
}
