/*
 * Builds the ingredient-entry panel of a control form: a photo counter, an allergen counter, a
 * lot-number field and a date calendar, all read from and written back to the responses of one
 * ControlViewBean. The caller must run setViewData, which resets the allergen maps, decides
 * whether editing is allowed and fills the panel. The calendar is inflated asynchronously and is
 * set up by whichever of setViewData or the inflation callback runs last. Edits go to the
 * ActionsListener. Photo and allergen lists are pushed into the parent, which must be an
 * IngredientFormFragment, and the counters are refreshed after each dialog callback.
 */
package com.seltaren.eezytrace.app.widget;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.dialog.AllergensDialog;
import com.seltaren.eezytrace.app.dialog.PhotoCaptureDialog;
import com.seltaren.eezytrace.app.dialog.PhotoViewerDialog;
import com.seltaren.eezytrace.app.fragment.dialog.IngredientFormFragment;
import com.seltaren.eezytrace.app.fragment.dialog.utils.EezyTraceFragmentInDialog;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientUsedDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the callback target of the allergen, photo viewer and photo capture dialogs it opens,
 * so their results come back here and are merged into mControl.
 */
public class ActionsIngredients extends RelativeLayout implements AllergensDialog.AllergensSelectionListener, PhotoViewerDialog.PhotosViewerListener, PhotoCaptureDialog.PhotosCaptureListener {
    private static final Logger mLogger = Logger.getLogger(ActionsIngredients.class);

    ///////////////////
    // Attributes
    ///////////////////
    private Context mContext;
    /**
     * Set only by the constructor; when true, enableOrDisableClicksOnView turns off all editing
     * and treats the ingredient as coming from history.
     */
    private boolean mParentIsClosed = false;

    protected ActionsListener mListener = null;

    private EezyTraceFragmentInDialog mParent;
    private RecordViewBean mRecordViewBean;
    /**
     * Checked for being an Ingredient, to find either a maximum date from its last use or a
     * default date in getCalendarResponse.
     */
    private AbstractAuditedDataComponentEntity mCurrentElement;
    private ControlViewBean mControl;
    /**
     * Maps element id to selected flag and is shared by reference with AllergensDialog;
     * setViewData recreates it empty and refreshAllergenesResponses fills it on first use.
     */
    private HashMap<Integer, Boolean> mAllergensSelectionMap;
    /**
     * Maps element id to Element for the same allergens and is filled alongside the selection map
     * by fillAllergensMap.
     */
    private HashMap<Integer, Element> mAllergensMap;
    private List<Element> allergens;

    // -----Buttons and texts

    private FrameLayout mAddNewPhoto;
    private FrameLayout mAddNewAllergen;
    private FrameLayout mAddBatchNumber;
    private TextView mPhotosAddedTextView;
    private TextView mAllergensAddedTextView;
    private EditText mLotNumberText;
    /**
     * Decides in initIngredientView and initIngredientDateView whether click listeners are
     * attached and whether the calendar accepts a selection.
     */
    private boolean mEnableClicks;
    private CustomMaterialCalendarView mCalendarView;
    /**
     * The date treated as chosen; saveDateSelected compares a new pick against it so that picking
     * the same day again clears the selection.
     */
    private Calendar mSelectedCalendar = null;
    private boolean mTextHasChanged = false; // true if edittext is changed
    /**
     * True when the audit is closed or the control already has an INGREDIENT response; it hides
     * the batch-number button and caps the calendar at the last used DLC.
     */
    private boolean mIngredientFromHistory = false;
    /**
     * Set by the async inflation callback; setViewData initialises the calendar only once this is
     * true.
     */
    private boolean mCalendarLoaded;

    ///////////////////
    // Constructors
    ///////////////////

    /**
     * Method constructor, create a new Control layout panel. (with custom layout)
     * @param parentFragment The parent fragment
     * @param actionsListener The actions listener
     */
    public ActionsIngredients(final EezyTraceFragmentInDialog parentFragment, final ActionsListener actionsListener, boolean mAuditIsClosed) {
        // The activity of the parent becomes the view context; the listeners later cast mContext
        // to ProcessusActivity, so the fragment must be hosted by one.
        super(parentFragment.getActivity());
        mParent = parentFragment;
        mListener = actionsListener;
        mParentIsClosed = mAuditIsClosed;
        mContext = parentFragment.getActivity();
        initLayout();
    }

    private void initLayout() {
        inflate(getContext(), R.layout.layout_actions_ingredients, this);
        mAddNewPhoto = findViewById(R.id.addNewPhoto);
        mAddNewAllergen = findViewById(R.id.addNewAllergen);
        mPhotosAddedTextView = findViewById(R.id.addNewPhotoNumber);
        mAllergensAddedTextView = findViewById(R.id.addNewAllergenNumber);

        mLotNumberText = findViewById(R.id.lot_number_edittext);
        // The lot field starts disabled and is enabled only by the batch-number button, then
        // disabled again when editing ends.
        mLotNumberText.setEnabled(false);
        AsyncLayoutInflater inflater = new AsyncLayoutInflater(getContext());
        // The calendar layout is inflated off the main thread, so mCalendarView stays null until
        // this callback runs and must not be used before mCalendarLoaded is true.
        inflater.inflate(R.layout.calendarview_layout, findViewById(R.id.calendar_container), (view, i, viewGroup) -> {
            mCalendarView = (CustomMaterialCalendarView) view;
            viewGroup.addView(view);
            mCalendarView.requestFocus();
            mCalendarLoaded = true;
            // If setViewData already ran, the calendar setup it skipped happens here; otherwise
            // setViewData does it when the data arrives.
            if (mRecordViewBean!=null)
                initIngredientDateView();
        });
    }

    /**
     * Picks the calendar selection and limits from mControl. A saved DATE response wins; with no
     * responses at all, an ingredient default applies when editing is enabled. Otherwise nothing
     * is selected and the view opens on today's month. PlatformException from the response lookup
     * is only logged.
     */
    private void getCalendarResponse() {
        mSelectedCalendar = null;
        try {
            if (mControl != null && mControl.getResponses() != null && !mControl.getResponses().isEmpty()) {
                // For an ingredient reused from history, the maximum date becomes the DLC of its
                // last recorded use, found through IngredientUsedDAO; in every other case with
                // responses the maximum is removed.
                if (mIngredientFromHistory && mCurrentElement instanceof Ingredient) {
                    IngredientUsedDAO ingredientUsedDAO = IngredientUsedDAO.getInstance();
                    IngredientUsed ingredientUsed = ingredientUsedDAO.findLastIngredientWithId((Ingredient) mCurrentElement);
                    if (ingredientUsed != null) {
                        Date DLC = ingredientUsed.getDlc();
                        if (mIngredientFromHistory && DLC != null) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(DLC);
                            CalendarDay calendarDay = CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                            mCalendarView.state().edit().setMaximumDate(calendarDay).commit();
                        }
                    }
                } else
                    mCalendarView.state().edit().setMaximumDate((CalendarDay) null).commit();
                // The DATE response replaces the selection; clear() first drops the fields of the
                // current time so only the stored date remains.
                final Date date = (Date) ControlHelper.getResponse(mControl, EnumTypeResponse.DATE);
                if (date != null)
                {
                    mSelectedCalendar = Calendar.getInstance();
                    mSelectedCalendar.clear();
                    mSelectedCalendar.setTime(date);
                }
            } else if (mControl != null)
                if (mCurrentElement instanceof Ingredient && ((Ingredient) mCurrentElement).getDlc() != null && mEnableClicks) {
                    mSelectedCalendar = Calendar.getInstance();
                    mSelectedCalendar.clear();
                    // The value of the ingredient's getDlc() is added as a number of days to a
                    // cleared calendar rather than set as a date.
                    mSelectedCalendar.add(Calendar.DATE, (((Ingredient) mCurrentElement).getDlc()));
                }
            if (mSelectedCalendar != null)
            {
                CalendarDay calendarDay = CalendarDay.from(mSelectedCalendar.get(Calendar.YEAR), mSelectedCalendar.get(Calendar.MONTH), mSelectedCalendar.get(Calendar.DAY_OF_MONTH));
                mCalendarView.setSelectedDate(calendarDay);
                mCalendarView.setCurrentDate(calendarDay);
                mCalendarView.initCalendarWithCurrentMonth(calendarDay);
            }
            else
            {
                // With nothing to select, mSelectedCalendar is set to now only so that the current
                // month is shown.
                mCalendarView.clearSelection();
                mSelectedCalendar = Calendar.getInstance();
                CalendarDay calendarDay = CalendarDay.from(mSelectedCalendar.get(Calendar.YEAR), mSelectedCalendar.get(Calendar.MONTH), mSelectedCalendar.get(Calendar.DAY_OF_MONTH));
                mCalendarView.initCalendarWithCurrentMonth(calendarDay);
            }
        } catch (PlatformException e)
        {
            mLogger.error("Error during set response date (calendar).", e);
        }
    }

    /////////////////
    // Methods
    /////////////////

    public boolean isFromHistory() {
        return mIngredientFromHistory;
    }

    /**
     * Called by AllergensDialog for each toggle. The selection map is updated first, then a
     * response is added or removed to match.
     */
    @Override
    public void onAllergensSelected(Element element, Boolean selected) {
        mAllergensSelectionMap.put(element.getId(), selected);
        if (selected)
        {
            try
            {
                // A new response is built on a Control created from the view bean and then copied
                // back with fill, so mControl holds the added ELEMENT response.
                Control control = mControl.create();
                Map<String, Object> data = new HashMap<>();
                // The allergen is handed to the response factory under this key.
                data.put("ingredientAllergen", element);
                // added control response
                ControlResponse controlResponse = new ControlFormatFactoryBuilder().createControlFormatFactory().getInstanceWithCode(control.getFormat()).createOrUpdateResponse(control, null, EnumTypeResponse.ELEMENT, data);
                control.getResponses().add(controlResponse);
                mControl.fill(control);
                refreshAllergenesResponses();
            } catch (PlatformException e)
            {
              mLogger.error("error while adding response of allergen", e);
            }
        }
        else
        {
            // The response is matched by element id in the fragment's list and removed from both
            // that list and mControl; if none matches, remove receives null.
            ControlResponseViewBean controlResponseViewBean = findControlResponseWithElement(element);
            ((IngredientFormFragment) mParent).getAllergensResponses().remove(controlResponseViewBean);
            mControl.getResponses().remove(controlResponseViewBean);
            refreshAllergenesResponses();
        }
    }

    private ControlResponseViewBean findControlResponseWithElement(Element element)
    {
        List<ControlResponseViewBean> list = ((IngredientFormFragment) mParent).getAllergensResponses();
        for (ControlResponseViewBean responseViewBean : list)
        {
            // The first response whose element id equals the given one is returned, or null when
            // none matches.
            if (responseViewBean.getElement().getId().equals(element.getId())) return responseViewBean;
        }
        return null;
    }

    /**
     * Photo dialogs return the updated control here; it is copied into mControl and the photo
     * count is recomputed.
     */
    @Override
    public void onBackClicked(Control control) {
        mControl.fill(control);
        refreshPhotosNumber();
    }

    @Override
    public void onReturn(Control control) {
        mControl.fill(control);
        refreshPhotosNumber();
    }

    /**
     * Save calendar response date
     *
     * @param dateSelected date selected
     */
    private void saveDateSelected(Calendar dateSelected) {
        // Clearing focus first lets the lot field's focus listener commit any pending text before
        // the date is reported.
        mLotNumberText.clearFocus();
        if (mListener != null) {
            // Calendar.equals also compares the time, so only a pick equal to the stored calendar
            // deselects; a second tap on the same day reports onDeselectDate and clears the
            // selection.
            if (mSelectedCalendar != null && mSelectedCalendar.equals(dateSelected)) {
                mListener.onDeselectDate();
                mCalendarView.clearSelection();
                mSelectedCalendar = null;
            } else {
                mListener.onAddDate(dateSelected.getTime());
                mSelectedCalendar = dateSelected;
            }
        }

    }


    /**
     * Fills the non-calendar part from mControl and wires the click and text listeners. It relies
     * on enableOrDisableClicksOnView having set mEnableClicks and mIngredientFromHistory first.
     */
    public void initIngredientView() {

        if (mEnableClicks) {
            mAddNewPhoto.setOnClickListener(mAddPhotoClickListener);
            mAddNewAllergen.setOnClickListener(mShowAllergensListener);
        } else {
            mLotNumberText.setEnabled(false);
        }

        // The batch-number button, which is the only way to enable the lot field, is wired only
        // for a new ingredient that can be edited.
        if (mEnableClicks && !mIngredientFromHistory) {
            mAddBatchNumber = findViewById(R.id.addBatchNumber);
            mAddBatchNumber.setOnClickListener(mAddBatchNumberClickListener);
        }

        try {
            mLotNumberText.setText(null);
            if (mControl != null) {
                // A saved TEXT response is shown in the field and reported to the listener
                // straight away, so the listener starts from the stored lot number.
                String lotNumber = (String) ControlHelper.getResponse(mControl, EnumTypeResponse.TEXT);
                if (lotNumber != null) {
                    mLotNumberText.setText(lotNumber);
                    mListener.onAddLotNumber(lotNumber);
                } else {
                    // No saved lot number: the field is emptied and no edit is considered pending.
                    mLotNumberText.getText().clear();
                    mTextHasChanged = false;

                }
                if (mEnableClicks) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE)
                        mLotNumberText.setOnEditorActionListener((v, actionId, event) -> {
                            // This listener is called when validate button on keyboard is touched
                            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                                // The keyboard Done or Next action commits the text, hides the
                                // keyboard and disables the field.
                                if (mLotNumberText.getText() != null)
                                    mListener.onAddLotNumber(mLotNumberText.getText().toString());
                                mTextHasChanged = false;
                                UIHelper.hideKeyboard((ProcessusActivity) mContext, mLotNumberText);
                                mLotNumberText.setEnabled(false);
                                return true;
                            }
                            return false;
                        });
                    // Registered after the field was filled, so loading the saved value on the
                    // first call does not mark the text as changed.
                    mLotNumberText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            mTextHasChanged = true;
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    // On focus loss the text is committed only if it changed since the last
                    // commit, and the field is always disabled again; getLotNumberValue returns
                    // null only when the view or its text is null.
                    mLotNumberText.setOnFocusChangeListener((v, hasFocus) -> {
                        if (!hasFocus) {
                            if (getLotNumberValue() != null && mTextHasChanged) {
                                mListener.onAddLotNumber(mLotNumberText.getText().toString());
                                mTextHasChanged = false;
                            }
                            mLotNumberText.setEnabled(false);
                        }
                    });
                }
                // Counters are refreshed only when a control is present, since both read its
                // responses.
                refreshPhotosNumber();
                refreshAllergenesResponses();
            }
        } catch (PlatformException e) {
            mLogger.error("error during refreshing Images", e);
        }
    }

    /**
     * Must run only after the calendar has been inflated. An editable panel highlights today,
     * listens for picks and allows one selection; otherwise selection is turned off. initCalendar
     * then applies limits and the saved date.
     */
    public void initIngredientDateView() {

        if (mEnableClicks) {
            addCurrentDate();
            mCalendarView.setEnabled(true);
            mCalendarView.setOnDateChangedListener(new DateChangeListener());
            mCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        } else {
            mCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);
            mCalendarView.setEnabled(false);
        }
        initCalendar();
    }

    /**
     * While the record is not finished, dates before today cannot be picked. The view opens on
     * today with nothing selected before getCalendarResponse restores any saved date.
     */
    private void initCalendar() {
        CalendarDay today = CalendarDay.today();
        if (mRecordViewBean != null && !mRecordViewBean.isFinished())
            mCalendarView.state().edit().setMinimumDate(today).commit();

        mCalendarView.initCalendarWithCurrentMonth(today);
        mCalendarView.clearSelection();
        getCalendarResponse();
    }

    /**
     * Refresh photos number added
     */
    private void refreshPhotosNumber() {
        // The PHOTO response list is stored in the fragment. A non-null list, even an empty one,
        // shows its size, the arrow and the viewer click; a null list shows a gray 0.
        try {
            ((IngredientFormFragment)mParent).setPhotosResponses((ArrayList<ControlResponseViewBean>) ControlHelper.getResponse(mControl, EnumTypeResponse.PHOTO));
            if (((IngredientFormFragment)mParent).getPhotosResponses() != null) {
                mPhotosAddedTextView.setText(String.valueOf(((IngredientFormFragment)mParent).getPhotosResponses().size()));
                mPhotosAddedTextView.setTextColor(ContextCompat.getColor(mContext, R.color.outer_space));
                mPhotosAddedTextView.setOnClickListener(showPicturesListener);
                findViewById(R.id.photos_right_arrow).setVisibility(VISIBLE);
            } else {
                mPhotosAddedTextView.setText("0");
                findViewById(R.id.photos_right_arrow).setVisibility(GONE);
                mPhotosAddedTextView.setTextColor(ContextCompat.getColor(mContext, R.color.pastel_gray));
            }
        } catch (PlatformException e) {
            mLogger.error("error during refreshing Images number", e);
        }
    }

    /**
     * Refresh Allergenes responses added
     */
    private void refreshAllergenesResponses() {
        try {
            ((IngredientFormFragment)mParent).setAllergensResponses((ArrayList<ControlResponseViewBean>) ControlHelper.getResponse(mControl, EnumTypeResponse.ELEMENT));
            // An empty selection map means this is the first refresh after setViewData, so every
            // allergen of the control is loaded; later refreshes only mark answered ones as
            // selected.
            if (mAllergensSelectionMap.size() == 0) {
                mAllergensSelectionMap = fillAllergensMap();
            } else
                updateAllergenMapResponses();
            refreshAllergenesNumber();
        } catch (PlatformException e) {
            mLogger.error("error during refreshing Allergenes number", e);
        }
    }

    /**
     * Refresh allergenes number added
     */
    private void refreshAllergenesNumber() {
        // Uses the same rule as the photo counter: any non-null list shows its size and opens the
        // dialog, while null shows a gray 0 with no arrow.
        if (((IngredientFormFragment)mParent).getAllergensResponses() != null) {
            mAllergensAddedTextView.setText(String.valueOf(((IngredientFormFragment)mParent).getAllergensResponses().size()));
            mAllergensAddedTextView.setTextColor(ContextCompat.getColor(mContext, R.color.outer_space));
            mAllergensAddedTextView.setOnClickListener(mShowAllergensListener);
            findViewById(R.id.allergen_right_arrow).setVisibility(VISIBLE);
        } else {
            mAllergensAddedTextView.setText("0");
            findViewById(R.id.allergen_right_arrow).setVisibility(GONE);
            mAllergensAddedTextView.setTextColor(ContextCompat.getColor(mContext, R.color.pastel_gray));
        }
    }

    /**
     * Fill map with allergenes
     */
    private HashMap<Integer, Boolean> fillAllergensMap() {
        // Loads the allergens named by the control's element list, marks each as unselected, then
        // marks those with an ELEMENT response as selected. A database error is logged, and
        // whatever the maps hold so far is returned.
        try {
            if (mControl.getElementList() != null) {
                ElementDAO Dao = ElementDAO.getInstance();
                allergens = Dao.findByElementList(mControl.getElementList());
                for (Element element : allergens) {
                    mAllergensSelectionMap.put(element.getId(), false);
                    mAllergensMap.put(element.getId(), element);
                }

                updateAllergenMapResponses();
            }
        } catch (DatabaseException e) {
            mLogger.error("error during filling Allergens map", e);
        }
        return mAllergensSelectionMap;
    }

    /**
     * Sets entries only to true; deselection is recorded directly by onAllergensSelected.
     */
    private void updateAllergenMapResponses() {
        if (((IngredientFormFragment)mParent).getAllergensResponses() != null)
            for (ControlResponseViewBean responseViewBean : ((IngredientFormFragment)mParent).getAllergensResponses())
                mAllergensSelectionMap.put(responseViewBean.getElement().getId(), true);
    }


    /**
     * Delete response given
     *
     * @param controlResponse Response to delete
     */
    protected void deleteResponse(ControlResponse controlResponse) {
        // The response leaves the in-memory list before ControlHelper deletes it; if that deletion
        // fails, the error is only logged and the list stays changed.
        mControl.getResponses().remove(controlResponse);
        try {
            ControlHelper.deleteResponse(controlResponse, false);
        } catch (PlatformException e) {
            mLogger.error(mContext,"Error while deleting photo response " + e.toString());
        }
    }

    /**
     * Set view data to display
     *
     * @param element     current element to add to layout
     * @param recordViewBean current viewBean to add to layout
     * @param control     current control to add to layout
     */
    public void setViewData(AbstractAuditedDataComponentEntity element, RecordViewBean recordViewBean, ControlViewBean control) {
        // Entry point for new data; it must be called before the panel is used, since the other
        // methods read these fields.
        mRecordViewBean = recordViewBean;
        mCurrentElement = element;
        mControl = control;
        // Fresh empty maps make the next allergen refresh reload the list for this control.
        mAllergensSelectionMap = new HashMap<>();
        mAllergensMap = new HashMap<>();
        // Must come before initIngredientView, which reads the flags it sets.
        enableOrDisableClicksOnView();
        initIngredientView();
        // If the calendar is not inflated yet, the inflation callback runs this instead.
        if (mCalendarLoaded)
            initIngredientDateView();
    }

    /**
     * Add decorator for highlight the current date
     */
    private void addCurrentDate() {
        // Adds a CurrentDayDecorator for today and shows today's month.
        CalendarDay today = CalendarDay.today();
        List<CalendarDay> currentDate = new ArrayList<>();
        currentDate.add(today);
        mCalendarView.initCalendarWithCurrentMonth(today);
        CurrentDayDecorator currentDayDecorator = new CurrentDayDecorator(mContext, currentDate);
        mCalendarView.addDecorators(currentDayDecorator);
    }

    /**
     * Returns an empty string rather than null for an empty field.
     */
    public String getLotNumberValue() {
        String lotNumber = null;
        if(mLotNumberText != null && mLotNumberText.getText() != null)
            lotNumber = mLotNumberText.getText().toString();

        return lotNumber;
    }


    /**
     * Event manager for calendar selection
     */
    private class DateChangeListener implements OnDateSelectedListener {
        @Override
        public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
            // The picked day is rebuilt as a cleared Calendar, so it carries no time of day before
            // saveDateSelected compares and reports it.
            Calendar dateSelected = Calendar.getInstance();
            dateSelected.clear();
            dateSelected.set(Calendar.YEAR, date.getYear());
            // CalendarDay months are 0-based in the served material-calendarview, as Calendar months are.
            dateSelected.set(Calendar.MONTH, date.getMonth());
            dateSelected.set(Calendar.DATE, date.getDay());
            saveDateSelected(dateSelected);
            // Decorators are recomputed so the picked day gets its selected style.
            widget.invalidateDecorators(); // allow to set the good date decorator for the selected date
        }
    }

    /**
     * A closed audit turns off all editing and counts as history. Otherwise editing is on, and an
     * INGREDIENT response marks the ingredient as reused; a lookup failure is only logged and
     * leaves the flag unchanged.
     */
    public void enableOrDisableClicksOnView() {
        if (mParentIsClosed) {
            mEnableClicks = false;
            mIngredientFromHistory = true;
        } else {
            try {
                if (mControl != null) {
                    Object ingredientResponse = ControlHelper.getResponse(mControl, EnumTypeResponse.INGREDIENT);
                    if (ingredientResponse != null) {
                        mIngredientFromHistory = true;
                    }
                }
            } catch (PlatformException e) {
                mLogger.error(getContext(), "Error while getting response From ingredient");
            }
            mEnableClicks = true;
        }
    }

    /**
     * List of listeners as interface
     */
    public interface ActionsListener {

        /**
         * Add allergen listener method
         *
         * @param allergen the selected allergen
         */
        void onAllergenSelected(Element allergen);

        /**
         * Add date listener method
         *
         * @param date the selected date
         */
        void onAddDate(Date date);

        /**
         * When a date is deselected
         */
        void onDeselectDate();

        /**
         * Add the lot number to add to control
         *
         * @param lotNumber the lot number entered
         */
        void onAddLotNumber(String lotNumber);
    }

    /**
     * Opens the photo viewer for this record and control, passing the history flag; changes come
     * back through onBackClicked and onReturn.
     */
    private View.OnClickListener showPicturesListener = v -> {

        //hide the keyboard
        UIHelper.hideKeyboard((ProcessusActivity) mContext, mLotNumberText);
        FragmentManager fm = mParent.getActivity().getSupportFragmentManager();
        PhotoViewerDialog photoViewerDialog = new PhotoViewerDialog(this, mRecordViewBean.getIdOnTablet(), mControl.getIdOnTablet(), null, mIngredientFromHistory, true);
        photoViewerDialog.show(fm, "PhotoViewerDialog");
    };

    /**
     * Opens the allergens selection dialog
     */
    private OnClickListener mShowAllergensListener = view -> {
        // Clearing focus commits any pending lot number before the dialog covers the panel.
        mLotNumberText.clearFocus();
        UIHelper.hideKeyboard((ProcessusActivity) mContext, mLotNumberText);
        FragmentManager fm = mParent.getActivity().getSupportFragmentManager();
        // The shared maps are passed, so the dialog shows the current selection and its toggles
        // come back through onAllergensSelected.
        AllergensDialog allergensDialog = new AllergensDialog(this, mAllergensSelectionMap, mAllergensMap, mEnableClicks);
        allergensDialog.show(fm, "AllergensDialog");
    };


    /**
     * Toggles lot editing: if the field has focus, removing it lets the focus listener commit and
     * disable the field; otherwise the field is enabled, focused and the keyboard is shown.
     */
    private OnClickListener mAddBatchNumberClickListener = v -> {
        if (mParent != null) {
            ((ProcessusActivity) mContext).runOnUiThread(() -> {
                if (mLotNumberText.hasFocus())
                    mLotNumberText.clearFocus();
                else {
                    mLotNumberText.setEnabled(true);
                    mLotNumberText.requestFocusFromTouch();
                    UIHelper.showKeyboard((ProcessusActivity) mContext, mLotNumberText);
                }
            });
        }
    };


    /**
     * Opens the photo capture dialog
     */
    private OnClickListener mAddPhotoClickListener = view -> {
        // Without a context or a record, the exception is thrown and caught at once, only a debug
        // message is logged and no dialog opens.
        if (mContext == null || mRecordViewBean == null) {
            try {
                throw new PlatformException(56, "You might forget to set the activity or fragment");
            } catch (PlatformException e) {
                mLogger.debug(mContext, "You might forget to set the activity or fragment");
            }
        } else {
            mLotNumberText.clearFocus();
            UIHelper.hideKeyboard((ProcessusActivity) mContext, mLotNumberText);
            FragmentManager fm = mParent.getActivity().getSupportFragmentManager();
            // The capture dialog gets mControl and the record; photos taken come back through
            // onReturn or onBackClicked, which refresh the counter.
            PhotoCaptureDialog photoViewerDialog = new PhotoCaptureDialog(this, mControl, mRecordViewBean);
            photoViewerDialog.show(fm, "PhotoViewerDialog");
        }
    };
}
