/*
 * Shows a multi-select list of convives for one control of the current record and turns each tick
 * or untick into element responses sent to the listener. On activity creation it resolves the type
 * control, the attendance date and the pre-saisies maps, then loads attendance rows, reservation
 * and variant links and pointage links in a fixed order that later steps rely on. Each row is a
 * ConviveBean shared through the session's convive bean list, so a convive seen again keeps its
 * state. Lazy loading, the all-convives toggle and the select-all button all go through
 * setSelectedElement and updateControl to keep the selection and the stored responses in step.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.ConvivesAdapter;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceMultipleAdapter;
import com.seltaren.eezytrace.app.asynctask.LoadConvivesOnScrollAsyncTask;
import com.seltaren.eezytrace.app.fragment.control.control.ElementListMultiFragment;
import com.seltaren.eezytrace.app.fragment.control.preRecord.ElementListFragment;
import com.seltaren.eezytrace.app.fragment.dialog.SaveMultiElementsDialog;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.convive.ConviveBean;
import com.seltaren.eezytrace.beans.convive.PointageBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumAttendanceState;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceDAO;
import com.seltaren.eezytrace.database.dao.element.ElementAttributeDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListRelationDAO;
import com.seltaren.eezytrace.database.dao.element.ElementRelationDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementListRelation;
import com.seltaren.eezytrace.models.element.ElementRelation;
import com.seltaren.eezytrace.models.record.Control;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConvivesFragment extends ElementListMultiFragment<ConviveBean> {
    /**
     * The fragment logger
     **/
    private static final Logger mLogger = Logger.getLogger(ConvivesFragment.class);

    /* Bouton Tous les convives/pointages */
    private Button mAllConvivesButton;
    /**
     * Select-all button; it is hidden while the all-pointages mode is on and gets no click
     * listener when the record is finished or being finalized.
     */
    protected FrameLayout mSelectAllButton;

    /* Relation réservation et convive */
    private ElementListRelation mRelationConviveReservation = null;
    /* Relation pointage et convive */
    private ElementListRelation mRelationConvivePointage = null;
    /**
     * Element whose element list has code "POINTAGES", found in mPreSaisiesConvives; set as a side
     * effect of removeAttendanceElement.
     */
    private Element mAttendanceElement;

    /* Map réservations pré-saisies */
    private Map<Element, List<ElementListRelation>> mPreSaisiesReservations = null;
    /* Map réservations pré-saisies sans pointage */
    private Map<Element, List<ElementListRelation>> mPreSaisiesReservationsWithoutPointage = null;

    /* Map variantes pré-saisies */
    private Map<Element, List<ElementListRelation>> mPreSaisiesVariantes = null;
    /* Map variantes pré-saisies sans pointage */
    private Map<Element, List<ElementListRelation>> mPreSaisiesVariantesWithoutPointage = null;

    /* Map pointage pré-saisies */
    private Map<Element, List<ElementListRelation>> mPreSaisiesPointages = null;
    /* Map convives pré-saisies */
    protected Map<Element, List<ElementListRelation>> mPreSaisiesConvives = null;
    /* Map convives pré-saisies sans pointage */
    private Map<Element, List<ElementListRelation>> mPreSaisiesConvivesWithoutPointage = null;

    /* Query conditions of search */
    protected QueryCondition mQueryCondition = new QueryCondition();

    /* Indicates selected pointages */
    protected boolean mAllPointages = false;

    /* Flag show reservations */
    private boolean mShowReservation = false;
    /* Flag show variants */
    private boolean mShowVariant = false;

    /* Elements list of reservations */
    private ElementList mReservationElementList = null;
    /* Elements list of variants */
    private ElementList mVariantElementList = null;
    /* Elements list of pointage */
    private ElementList mPointageElementList = null;

    /* Element institution of the pre-saisies */
    private Element mInstitution;
    /* Element prestation of the pre-saisies */
    private Element mPrestation;
    /* Element contrat linked to the institution */
    private Element mContrat;

    /* pointage element */
    private Element mAttendance;

    /* Dates which correspond to all entries */
    protected Date mDateAttendance;

    /* Entries */
    protected List<Attendance> mAttendances;

    /* Search text */
    protected String mSearchText;

    /* AsyncTask which load convives/pointages with infinite scrolling */
    protected LoadConvivesOnScrollAsyncTask mLoadConvivesAsyncTask;

    /* List of convive beans */
    private List<ConviveBean> mVariantConviveRelationBeans;
    /* List of convive beans */
    private List<ConviveBean> mReservationConviveRelationBeans;
    /* List of pointage/convive beans */
    private List<PointageBean> mPointageConviveRelationBeans;

    /**
     * ELEMENT-type responses already stored on the control; refreshed by initBeans and
     * refreshFooter and read by setSelectedElement to restore each new bean's tick.
     */
    private List<ControlResponseViewBean> mControlResponses;
    /**
     * Save task; an AsyncTask runs only once, so the click listener replaces it with a new one
     * once it has left PENDING.
     */
    private AsyncTask<Void, Void, Void> mSaveAsyncTask;
    private SaveMultiElementsDialog mSaveMultiElementsDialog;
    /**
     * First element list relation with code "VARIANTES_POINTAGE" for the convive list, set only
     * when variants are visible.
     */
    private ElementListRelation mRelationConviveVariant = null;



    /* True if we insert pointage */
    private boolean mIsAttendance = true;

    /**
     * Current state of the select-all toggle; each click flips it and every row in the adapter
     * gets the new state.
     */
    protected boolean allSelectButtonSelected = false;


    /**
     * Pairs a bean with a three-state flag: null means no response is needed, true asks
     * updateControl for an update response, false for a delete response.
     */
    private class ConviveBeanUpdate {

        private ConviveBean conviveBean;
        private Boolean isUpdate;

        ConviveBeanUpdate(ConviveBean conviveBeanIn, Boolean isUpdateIn) {
            conviveBean = conviveBeanIn;
            isUpdate = isUpdateIn;
        }

        public ConviveBean getConviveBean() {
            return conviveBean;
        }

        public Boolean isUpdate() {
            return isUpdate;
        }

        public void setUpdate(Boolean updateIn) {
            isUpdate = updateIn;
        }
    }



    /**
     * Nothing is shown when no element loads, so only the progress bar is hidden.
     */
    @Override
    protected void noElementLoaded() {
        /* On cache la barre de progression */
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * create layout of fragment
     * @throws PlatformException
     */
    @Override
    protected void initOnCreateView() throws PlatformException {
        // The parent builds the views first; this adds multi choice, the toggle and the
        // description views, and makes the first save task.
        super.initOnCreateView();

        allowMultiChoice = true;

        mAllConvivesButton = mRootView.findViewById(R.id.allConvives);
        mSelectAllButton= mRootView.findViewById(R.id.selectAllButton);

        if (mAllConvivesButton != null) {
            mAllConvivesButton.setVisibility(View.VISIBLE);
            mAllConvivesButton.setOnClickListener(onClickListener);
            // Sets the toggle text and select-all visibility to match mAllPointages before it is
            // reset to false just below.
            changeTextConviveButton();
        }

        // Textview Description du contrôle
        mDescriptionLayout = mRootView.findViewById(R.id.descriptionLayout);
        mDescriptionTypeControl = mRootView.findViewById(R.id.descriptionTypeControl);

        // ne prends pas toute les existantes dabase
        mAllPointages = false;

        // Built here so the save click listener can check its status without a null test.
        mSaveAsyncTask = createSaveAsyncTask();
    }

    /**
     * Runs the listener's validation off the UI thread; onPostExecute runs on the UI thread, where
     * the saving dialog can be dismissed.
     */
    private AsyncTask<Void, Void, Void> createSaveAsyncTask() {
        return new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                mListener.onValidationItemSelected();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (mSaveMultiElementsDialog != null) {
                    mSaveMultiElementsDialog.dismiss();
                }
                super.onPostExecute(aVoid);
            }
        };
    }


    /**
     * Flips the select-all state, clears the current selection, then marks or clears every adapter
     * position and swaps the icon. Every bean in the adapter data becomes an update carrying the
     * new state, so one click sends one batch: all update responses when selecting, delete
     * responses when clearing. The fragment's selection is then taken back from the adapter and
     * passed to setResult.
     */
    private View.OnClickListener mSelectAllButtonClickListener = views -> {
        allSelectButtonSelected = !allSelectButtonSelected;
        if (mSelectedElementViewBeans != null) {
            mSelectedElementViewBeans.clear();
        }

        if (allSelectButtonSelected)
        {
            // The adapter now owns the selection; mSelectedElementViewBeans is read back from it
            // afterwards rather than kept in step by hand.
            mAdapter.selectAllPositions();
            ((ImageView) mRootView.findViewById(R.id.selectAllButtonImg)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_uncheck_all));
        }
        else
        {
            mAdapter.clearSelectedElements();
            ((ImageView) mRootView.findViewById(R.id.selectAllButtonImg)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_select_all));
        }
        mSelectedElementViewBeans = mAdapter.getSelectedElementViewBeans();

        List<ConviveBeanUpdate> allBeans = new ArrayList<>();

        for (ConviveBean bean : ((EezyTraceMultipleAdapter<ConviveBean>) mAdapter).getData()){
            ConviveBeanUpdate bUp = new ConviveBeanUpdate(bean, allSelectButtonSelected);
            allBeans.add(bUp);
        }

        if (!allBeans.isEmpty()){
            updateControl(allBeans);
        }

        setResult(mSelectedElementViewBeans);
    };


    /**
     * Flips between the pre-saisies of the control period and all pointages, updates the toggle
     * text, then reloads.
     */
    private View.OnClickListener onClickListener = views -> {
        mAllPointages = !mAllPointages;
        changeTextConviveButton();
        selectAllConvives();
    };

    /**
     * Fetch all convives entires inside db
     */
    protected void selectAllConvives() {
        // Attendance rows are reloaded only while the record is still editable; the list is
        // rebuilt in both cases.
        try {
            if (!mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
                getAttendanceObjects();

                // Only in all-pointages mode is the selection rebuilt from every attendance row;
                // in the other mode reInitSelectedElements below trims it instead.
                if (mAllPointages && this.mAttendances != null && !this.mAttendances.isEmpty()) {
                    List<ConviveBeanUpdate> toUpdate = new ArrayList<>();
                    for (Attendance attendance : mAttendances) {
                        // Passing false as responsePresent lets a newly selected bean already
                        // chosen by the user produce an update response.
                        ConviveBeanUpdate tmp = setSelectedElement(attendance.getGuest(), false);
                        if (tmp != null && tmp.isUpdate() != null){
                            toUpdate.add(tmp);
                        }
                    }
                    if (!toUpdate.isEmpty()) {
                        updateControl(toUpdate);
                    }
                }
            }
            // Must run before reinitAdapter so the rebuilt list starts from the trimmed selection.
            reInitSelectedElements();
            reinitAdapter();

        } catch (PlatformException e) {
            mLogger.error("Error in initAdapter", e);
        }
    }

    /**
     * Retrait des convives non sélectionnés manuellement
     */
    protected void reInitSelectedElements() {
        // Only in the pre-saisies mode: a bean not chosen by the user that is tied to another
        // attendance element than mAttendance is dropped. Example: bean A not chosen by the user
        // with attendance X, mAttendance Y, is removed; bean B with attendance Y, or chosen by the
        // user, stays.
        if (!mAllPointages) {
            if (mSelectedElementViewBeans != null && !mSelectedElementViewBeans.isEmpty()) {
                // The loop reads the original list and removes from this copy, so no element is
                // removed from the list being iterated.
                List<ConviveBean> list = Lists.newArrayList(mSelectedElementViewBeans);
                for (ConviveBean bean : mSelectedElementViewBeans) {
                    if (!bean.isSelectedByUser() && bean.getAttendance() != null && !bean.getAttendance().equals(mAttendance)) {
                        list.remove(bean);
                    }
                }
                mSelectedElementViewBeans = list;
            }
        }
    }

    /**
     * Toggle text and select-all visibility always change together; select-all is offered only for
     * the pre-saisies list.
     */
    private void changeTextConviveButton() {
        if (mAllPointages) { // base va chercher toutes les pointages selon la préférence de la tablette (institution / prestation)
            mAllConvivesButton.setText(R.string.convives_toggle_on);
            mSelectAllButton.setVisibility(View.GONE);
        } else { // prends les pre-saisies du période de contrôle
            mAllConvivesButton.setText(R.string.convives_toggle_off);
            mSelectAllButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initControlsNavigation() {
        // Each bean read from the arguments is filled from the stored control with the same tablet
        // id, then all three are kept in mCurrentControls under the same keys, null ones included.
        try {
            if (this.getArguments() != null) {
                mControlViewBean = this.getArguments().getParcelable("Control");
                if (mControlViewBean != null) {
                    Control fillBeforeWithNull = ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet());
                    mControlViewBean.fill(fillBeforeWithNull);
                }
                mNextCtrlViewBean = this.getArguments().getParcelable("NextControl");
                if (mNextCtrlViewBean != null) {
                    Control fillBeforeWithNull = ControlDAO.getInstance().findById(mNextCtrlViewBean.getIdOnTablet());
                    mNextCtrlViewBean.fill(fillBeforeWithNull);
                }
                mPreviousCtrlViewBean = this.getArguments().getParcelable("PreviousControl");
                if (mPreviousCtrlViewBean != null) {
                    Control fillBeforeWithNull = ControlDAO.getInstance().findById(mPreviousCtrlViewBean.getIdOnTablet());
                    mPreviousCtrlViewBean.fill(fillBeforeWithNull);
                }
                mCurrentControls.put("Control", mControlViewBean);
                mCurrentControls.put("NextControl", mNextCtrlViewBean);
                mCurrentControls.put("PreviousControl", mPreviousCtrlViewBean);
            }
        } catch (PlatformException pe) {
            // A failed lookup logs the error and closes the activity, since the fragment cannot
            // work without its controls.
            mLogger.error(getActivity(), getString(R.string.error_global), pe);
            getActivity().finish();
        }
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        super.initOnActivityCreated();
        // Starts every creation in the pre-saisies mode, so getAttendanceObjects below passes
        // mAttendance rather than null.
        mAllPointages = false;

        mTypeControl = mControlViewBean.getTypeControl();
        // Only if the parcelled bean has no type control; the lookup then uses the id of the stored
        // control's type control.
        if (mTypeControl == null) {
            mTypeControl = TypeControlDAO.getInstance().findById(ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet()).getTypeControl().getId());
        }

        // The description line shows only for a non-blank description, and only when the layout
        // holds a description view.
        if (mTypeControl.getDescription() != null && !mTypeControl.getDescription().trim().isEmpty() && mDescriptionLayout != null) {
            mDescriptionLayout.setVisibility(View.VISIBLE);
            mDescriptionTypeControl.setText(
                    LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.DESCRIPTION));
        }

        // on va chercher l'enregistrement avec session
        mRecordViewBean = RecordHelper.getRecordWithSession(false);
        // on va chercher le contrôle "date rattachée"
        List<ControlViewBean> list = RecordHelper.getControlsByCode(mRecordViewBean.getControlsByPhase(EnumPhaseTypeControl.CONTROL), "DATE");
        // s'il existe on le traite
        if (list != null && !list.isEmpty()) {
            // Only the first control with code "DATE" is read; "DATE_OUVREE" is tried only when no
            // "DATE" control exists, and the control's creation date is the last fallback.
            mDateAttendance = (Date) ControlHelper.getResponse(list.get(0), EnumTypeResponse.DATE);
        } else {
            // s'il n'existe pas, on reçoit le contrôle "date ouvrée"
            list = RecordHelper.getControlsByCode(mRecordViewBean.getControlsByPhase(EnumPhaseTypeControl.CONTROL), "DATE_OUVREE");
            // s'il existe on le traite
            if (list != null && !list.isEmpty()) {
                mDateAttendance = (Date) ControlHelper.getResponse(list.get(0), EnumTypeResponse.DATE);
            } else {
                // s'il n'existe pas, on utilise la date de création du contrôle en cours
                mDateAttendance = mControlViewBean.getCreationDate();
            }
        }

        // Order matters: initBeans reaches getContrat, which sets the reservation and variant
        // visibility flags that the next two calls test, and those calls fill the lists that
        // convertToConviveBean reads during the selection loops below.
        initBeans();
        reInitSelectedElements();
        getRelationReservations();
        getRelationVariants();
        initPointageConviveRelationBeans();

        // True when the control has no code or a code other than PRE_ATTENDANCE; e.g. a code equal
        // to PRE_ATTENDANCE's name gives false, so ticks then go to the prechecked flag instead of
        // checked.
        mIsAttendance = mControlViewBean.getCode() == null || !mControlViewBean.getCode().equals(EnumAttendanceState.PRE_ATTENDANCE.name());

        // initialisation de la sélection dans les attendances
        List<ConviveBeanUpdate> toUpdate = new ArrayList<>();
        // First selection pass: every attendance row's guest is resolved to a bean; user choices
        // not yet stored as responses come back as updates.
        if (mAttendances != null && !mAttendances.isEmpty()) {
            for (Attendance attendance : mAttendances) {
                ConviveBeanUpdate tmp = setSelectedElement(attendance.getGuest(), false);
                if (tmp != null && tmp.isUpdate() != null){
                    toUpdate.add(tmp);
                }
            }
        }
        // initialisation de la sélection dans les enregistements
        for (ControlResponseViewBean response : mControlViewBean.getResponses()) {
            ConviveBeanUpdate tmp = setSelectedElement(response.getElement(), true);
            if (tmp != null && tmp.isUpdate() != null){
                toUpdate.add(tmp);
            }
        }
        // applique la sélection à la création de la liste
        if (!toUpdate.isEmpty()) {
            // One batch for both passes, so the listener gets a single call.
            updateControl(toUpdate);
        }
        manageClicksButton();
    }


    /**
     * Builds the convive elements of the current selection, which the count and the load task
     * receive with each query.
     */
    private List<Element> getConvives() {
        List<Element> convives = new ArrayList<>();
        for(ConviveBean bean : mSelectedElementViewBeans) {
            convives.add(bean.getConvive());
        }
        return convives;
    }

    @Override
    protected Long getCountTotalElements() throws PlatformException {
        // The query map follows the toggle: the map without the attendance element in
        // all-pointages mode, the full map otherwise.
        mQueryCondition.setMapElementRelations(getPreSaisiesConvives());
        return TypeControlHelper.getCountListElements(mTypeControl, getConvives(), mQueryCondition);
    }


    /**
     * Loads the convive pre-saisies map for the record, keeps a copy without the attendance
     * element, reads attendance rows while the record is editable, and caches the control's
     * ELEMENT responses.
     */
    private void initBeans() throws PlatformException {
        mPreSaisiesConvives = TypeControlHelper.getElementListMap(
                mTypeControl,
                mRecordViewBean,
                mTypeControl.getElementList());
        // The copy is made only once; later calls refresh mPreSaisiesConvives but keep the first
        // copy. It is a new map, so removing a key leaves mPreSaisiesConvives intact.
        if (mPreSaisiesConvivesWithoutPointage == null){
            mPreSaisiesConvivesWithoutPointage = new HashMap<Element, List<ElementListRelation>>();
            mPreSaisiesConvivesWithoutPointage.putAll(mPreSaisiesConvives);
            mPreSaisiesConvivesWithoutPointage = removeAttendanceElement(mPreSaisiesConvivesWithoutPointage);
        }
        if (!mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()){
            getAttendanceObjects();
        }
        mControlResponses = ControlHelper.findResponseFromControWithTypeResponse(mControlViewBean, EnumTypeResponse.ELEMENT);
    }


    /**
     * The element to remove is always looked up in mPreSaisiesConvives, whichever map is passed,
     * and stored in mAttendanceElement; the same map is returned.
     */
    private Map removeAttendanceElement(Map map){
        mAttendanceElement = getElement(mPreSaisiesConvives, "POINTAGES");
        if (mAttendanceElement != null){
            map.remove(mAttendanceElement);
        }
        return map;
    }

    /**
     * Etablis si le convive doit s'afficher dans la liste et sélectionner la puce.
     *
     * @param elementList
     */
    protected ConviveBeanUpdate setSelectedElement(Element elementList, boolean responsePresent) throws PlatformException {
        // Returns a ConviveBeanUpdate whose flag is set only when this call adds or removes the
        // bean from the selection, the bean was chosen by the user and no response exists yet.
        ConviveBeanUpdate resultUpdate = null;
        // The session list is searched first, so a bean already known keeps its ticks and
        // attendance links and skips the set-up below.
        ConviveBean bean = getConviveBeanInSession(elementList);
        if (bean == null) {
            bean = convertToConviveBean(elementList);
            // A new bean is added to the session list before its flags are set, so the set-up only
            // happens once per convive id.
            SessionApplication.getInstance().getConviveBeans().add(bean);
            boolean found = false;
            if (mControlResponses != null && !mControlResponses.isEmpty()) {
                // The first stored response for this convive sets checked in attendance mode or
                // prechecked otherwise; a true answer also marks the bean as chosen by the user.
                for (ControlResponseViewBean boolResponse : mControlResponses) {
                    if (boolResponse.getElement().getId().compareTo(elementList.getId()) == 0) {
                        found = boolResponse.getBoolResponse();
                        if (mIsAttendance){
                            bean.setChecked(found);
                        } else {
                            bean.setPrechecked(found);
                        }
                        if (found) {
                            bean.setSelectedByUser(true);
                        }
                        break;
                    }
                }
            }
            // Runs after the responses, so a matching attendance row overwrites checked,
            // prechecked and state; the bean counts as chosen by the user only if that row is tied
            // to mAttendance.
            if (mAttendances != null && !mAttendances.isEmpty()) {
                for (Attendance attendance : mAttendances) {
                    if (attendance.getGuest().getId().equals(elementList.getId())) {
                        bean.setChecked(attendance.isChecked());
                        bean.setAttendanceObject(attendance);
                        bean.setPrechecked(attendance.isPreChecked());
                        bean.setState(attendance.getState());
                        if (mAttendance != null && mAttendance.equals(attendance.getAttendance())) {
                            bean.setSelectedByUser(true);
                        }
                        break;
                    }
                }
            }
        }

        // Links institution, prestation and attendance before the bean can be added to the
        // selection.
        addRelationToConvive(bean);

        resultUpdate = new ConviveBeanUpdate(bean, null);

        // && binds tighter than ||, so this reads (attendance mode and checked) or (pre-attendance
        // mode and prechecked). Example: mIsAttendance true, checked true, bean not yet selected,
        // chosen by the user, responsePresent false gives flag true.
        if (mIsAttendance && bean.isChecked() || !mIsAttendance && bean.isPrechecked()) {
            if (!mSelectedElementViewBeans.contains(bean)) {
                mSelectedElementViewBeans.add(bean);
                if (bean.isSelectedByUser() && !responsePresent) {
                    resultUpdate.setUpdate(true);
                }
            }

        } else if (mIsAttendance && !bean.isChecked() || !mIsAttendance && !bean.isPrechecked()) {
            if (mSelectedElementViewBeans.contains(bean)) {
                mSelectedElementViewBeans.remove(bean);
                if (bean.isSelectedByUser() && !responsePresent) {
                    resultUpdate.setUpdate(false);
                }
            }
        }

        return resultUpdate;
    }

    /**
     * Only beans without an attendance element that are ticked or chosen get links. In pre-saisies
     * mode the attendance is mAttendance; in all-pointages mode it is the element of the first
     * PointageBean with the same convive id, else mAttendance. If that pointage list is null in
     * all-pointages mode, the attendance stays null.
     */
    protected void addRelationToConvive(ConviveBean bean) throws DatabaseException {
        if (bean.getAttendance() == null && (bean.isChecked() || bean.isPrechecked() || bean.isSelectedByUser())) {
             bean.setInstitution(mInstitution);
             bean.setPrestation(mPrestation);
            if (!mAllPointages){
                bean.setAttendance(mAttendance);
            } else if (mPointageConviveRelationBeans != null) {
                boolean found = false;
                for (PointageBean pointageBean : mPointageConviveRelationBeans) {
                    if (pointageBean.getConviveId().compareTo(bean.getIdConvive()) == 0) {
                        bean.setAttendance(ElementDAO.getInstance().findById(pointageBean.getId()));
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    bean.setAttendance(mAttendance);
                }
            }
        }
    }

    /**
     * Linear search of the session list by convive id; the first match wins and null means the
     * convive has no bean yet.
     */
    private ConviveBean getConviveBeanInSession(Element elementList) {
        List<ConviveBean> beans = SessionApplication.getInstance().getConviveBeans();
        if (beans != null && !beans.isEmpty()) {
            for (ConviveBean bean : beans) {
                if (bean.getIdConvive().compareTo(elementList.getId()) == 0) {
                    return bean;
                }
            }
        }
        // on retourne null car on n'a rien trouvé dans l'map session
        return null;
    }

    /**
     * Return pre-saisies convives
     *
     * @return
     */
    protected Map<Element, List<ElementListRelation>> getPreSaisiesConvives() {
        // Mode switch shared by the count, the load task and the query condition.
        if (mAllPointages) {
            return mPreSaisiesConvivesWithoutPointage;
        } else {
            return mPreSaisiesConvives;
        }
    }

    /**
     * Fetch all variants between convives and attendances on db
     *
     * @throws PlatformException
     */
    private void getRelationVariants() throws PlatformException {
        // Skipped unless getContrat read a true value for the variant visibility attribute.
        if (mShowVariant) {
            if (mTypeControl.getElementList() != null) {
                /* get relation variant - convive */
                List<ElementListRelation> relationsReservationConvive = ElementListRelationDAO.getInstance().findBy(mTypeControl.getElementList(), "VARIANTES_POINTAGE");
                if (relationsReservationConvive != null && !relationsReservationConvive.isEmpty()) {
                    mRelationConviveVariant = relationsReservationConvive.get(0);
                    // Only the first "VARIANTES_POINTAGE" relation is used; the variant list is
                    // whichever side is not the convive list, and stays unset when neither side
                    // matches.
                    if (mRelationConviveVariant.getSrc().equals(mTypeControl.getElementList())) {
                        this.mVariantElementList = mRelationConviveVariant.getDst();
                    } else if (mRelationConviveVariant.getDst().equals(mTypeControl.getElementList())) {
                        this.mVariantElementList = mRelationConviveVariant.getSrc();
                    }
                }
                if (this.mVariantElementList != null) {
                    this.mPreSaisiesVariantes = TypeControlHelper.getElementListMap(
                            mTypeControl,
                            mRecordViewBean,
                            this.mVariantElementList);
                    // Same split as for convives: a full map plus a copy without the attendance
                    // element, the copy feeding the variant query.
                    mPreSaisiesVariantesWithoutPointage = new HashMap<Element, List<ElementListRelation>>();
                    mPreSaisiesVariantesWithoutPointage.putAll(mPreSaisiesVariantes);
                    mPreSaisiesVariantesWithoutPointage = removeAttendanceElement(mPreSaisiesVariantesWithoutPointage);
                    initVariantConviveRelationBeans();
                }
            }
        }
    }

    /**
     * Fetch all reservations between convives and attendances on db
     *
     * @throws PlatformException
     */
    private void getRelationReservations() throws PlatformException {
        // Skipped unless getContrat read a true value for the reservation visibility attribute.
        if (mShowReservation) {
            if (mTypeControl.getElementList() != null) {
                /* get relation reservation - convive */
                List<ElementListRelation> relationsReservationConvive = ElementListRelationDAO.getInstance().findBy(mTypeControl.getElementList(), "RESERVATIONS_POINTAGE");
                if (relationsReservationConvive != null && !relationsReservationConvive.isEmpty()) {
                    mRelationConviveReservation = relationsReservationConvive.get(0);
                    // Only the first "RESERVATIONS_POINTAGE" relation is used; the reservation
                    // list is the side that is not the convive list.
                    if (mRelationConviveReservation.getSrc().equals(mTypeControl.getElementList())) {
                        this.mReservationElementList = mRelationConviveReservation.getDst();
                    } else if (mRelationConviveReservation.getDst().equals(mTypeControl.getElementList())) {
                        this.mReservationElementList = mRelationConviveReservation.getSrc();
                    }
                }
                if (this.mReservationElementList != null) {
                    this.mPreSaisiesReservations = TypeControlHelper.getElementListMap(
                            mTypeControl,
                            mRecordViewBean,
                            this.mReservationElementList);
                    // The copy without the attendance element is the one passed to the reservation
                    // query together with the attendance date.
                    mPreSaisiesReservationsWithoutPointage = new HashMap<Element, List<ElementListRelation>>();
                    mPreSaisiesReservationsWithoutPointage.putAll(mPreSaisiesReservations);
                    mPreSaisiesReservationsWithoutPointage = removeAttendanceElement(mPreSaisiesReservationsWithoutPointage);
                    initReservationConviveRelationBeans();
                }
            }
        }
    }

    /**
     * The pointage relation and map are loaded on first use only; the PointageBean list needs both
     * and stays null otherwise.
     */
    private void initPointageConviveRelationBeans() throws PlatformException {
        if (mPreSaisiesPointages == null) {
            getRelationPointages();
        }
        if (mPreSaisiesPointages != null && mRelationConvivePointage != null) {
            mPointageConviveRelationBeans = ElementDAO.getInstance().findPointageWithConvives(
                    mTypeControl.getElementList(),
                    mPointageElementList,
                    mRelationConvivePointage,
                    mPreSaisiesPointages);
        }
    }

    /**
     * Uses the convive and variant maps without the attendance element; the result feeds
     * convertToConviveBean.
     */
    private void initVariantConviveRelationBeans() throws DatabaseException {
        if (mRelationConviveVariant != null) {
            mVariantConviveRelationBeans = ElementDAO.getInstance().findConvivesWithVariant(mTypeControl.getElementList(),
                    this.mVariantElementList, mRelationConviveVariant, mPreSaisiesConvivesWithoutPointage, mPreSaisiesVariantesWithoutPointage);
        }
    }

    private void initReservationConviveRelationBeans() throws DatabaseException {
        if (mReservationElementList != null) {
            // Reservations are looked up for mDateAttendance, so that date must be set before this
            // runs.
            mReservationConviveRelationBeans = ElementDAO.getInstance().findConvivesWithReservation(mTypeControl.getElementList(), this.mReservationElementList, mDateAttendance, mRelationConviveReservation, mPreSaisiesConvivesWithoutPointage, mPreSaisiesReservationsWithoutPointage);

        }
    }

    /**
     * Fetch all pointages between convives and attendances on db
     *
     * @throws PlatformException
     */
    private void getRelationPointages() throws PlatformException {
        // The pointage list is the other side of the first "POINTAGES" relation of the convive
        // list; its pre-saisies map is built only when that side is found.
        if (mTypeControl.getElementList() != null) {
            /* get relation pointage - convive */
            List<ElementListRelation> relationPointages = ElementListRelationDAO.getInstance().findBy(mTypeControl.getElementList(), "POINTAGES");
            if (relationPointages != null && !relationPointages.isEmpty()) {
                mRelationConvivePointage = relationPointages.get(0);
                if (mRelationConvivePointage.getSrc().equals(mTypeControl.getElementList())) {
                    this.mPointageElementList = mRelationConvivePointage.getDst();
                } else if (mRelationConvivePointage.getDst().equals(mTypeControl.getElementList())) {
                    this.mPointageElementList = mRelationConvivePointage.getSrc();
                }
            }
            if (mPointageElementList != null) {
                this.mPreSaisiesPointages = TypeControlHelper.getElementListMap(
                        mTypeControl,
                        mRecordViewBean,
                        this.mPointageElementList);
            }
        }
    }

    private void getContrat() throws PlatformException {
        // Runs once per fragment: when an institution is known and no contract is cached. It reads
        // the first "CONTRATS_POINTAGE" relation, takes its other side as the contract, and copies
        // its two visibility attributes into mShowReservation and mShowVariant. With no contract
        // or no attributes both flags keep their current values.
        if (this.mInstitution != null && mContrat == null) {
            /* Get relation institution - contrat */
            List<ElementRelation> relationsInstitutionContrat =
                    ElementRelationDAO.getInstance().findBy(
                            mInstitution,
                            mInstitution.getElementList(),
                            "CONTRATS_POINTAGE");
            if (relationsInstitutionContrat != null && !relationsInstitutionContrat.isEmpty()) {
                ElementRelation relationContrat = relationsInstitutionContrat.get(0);
                if (relationContrat.getSrc().equals(mInstitution)) {
                    mContrat = relationContrat.getDst();
                } else if (relationContrat.getDst().equals(mInstitution)) {
                    mContrat = relationContrat.getSrc();
                }
            }
            if (mContrat != null) {
                /* Get all attributes associated to this contract */
                Collection<ElementAttribute> attributes = ElementAttributeDAO.getInstance().findAttributes(mContrat.getId(),
                        "RESERVATIONS_VISIBLES",
                        "VARIANTES_VISIBLES");
                if (attributes != null && !attributes.isEmpty()) {
                    for (ElementAttribute attributesLoop : attributes) {
                        if ("RESERVATIONS_VISIBLES".equals(attributesLoop.getAttribute().getCode())) {
                            mShowReservation = attributesLoop.getBooleanValue();
                        } else if ("VARIANTES_VISIBLES".equals(attributesLoop.getAttribute().getCode())) {
                            mShowVariant = attributesLoop.getBooleanValue();
                        }
                    }
                }
            }
        }
    }

    /**
     * Get existing attendances for a convive
     */
    protected void getAttendanceObjects() throws PlatformException {
        // Does nothing on an empty map, leaving mAttendances and the flags as they were.
        if (this.mPreSaisiesConvives != null && !this.mPreSaisiesConvives.isEmpty()) {
            // Each of the three is the first key whose element list has the given code, or null
            // when none has.
            mInstitution = getElement(mPreSaisiesConvives, "ETABLISSEMENTS_POINTAGE");
            mPrestation = getElement(mPreSaisiesConvives, "PRESTATIONS_POINTAGE");
            mAttendance = getElement(mPreSaisiesConvives, "POINTAGES");
            getContrat();
            // In all-pointages mode null goes in place of mAttendance, so rows are not filtered by
            // that attendance element; the date and the session's section are always passed.
            mAttendances = AttendanceDAO.getInstance().
                    findBy(mInstitution,
                            mPrestation,
                            mAllPointages ? null : mAttendance,
                            null,
                            this.mDateAttendance,
                            SessionApplication.getInstance().getSection());
        }
    }

    @Override
    protected EezyTraceMultipleAdapter createListAdapter() throws PlatformException {
        EezyTraceMultipleAdapter adapter = null;
        if (this.mListViewBeans != null) {
            adapter = new ConvivesAdapter(getActivity(),mIsAttendance, mListViewBeans);
        }
        return adapter;
    }

    @Override
    protected boolean canChangeResponses() {
        // Responses can change only for a loaded record that is neither finished nor being
        // finalized.
        return mRecordViewBean != null && !mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized();
    }

    @Override
    protected boolean hideResultLayout() {
        return false;
    }

    @Override
    protected String getLabel(List<ConviveBean> result) {
        // Example: three selected beans give "3 " followed by the fragment title; an empty or null
        // selection gives null.
        if (result != null && !result.isEmpty()) {
            return result.size() + " " + this.getTitleFragment();
        } else {
            return null;
        }
    }

    /**
     * Every bean must carry a non-null flag; true adds an update response, false a delete
     * response, and all go to the listener in one call.
     */
    protected void updateControl(List<ConviveBeanUpdate> beans) {

        List<ResponseBean> responses = new ArrayList<>();
        for (ConviveBeanUpdate bean : beans) {
            if (bean.isUpdate()) {
                responses = getUpdateResponses(responses, bean.getConviveBean(), bean.isUpdate());
            } else {
                responses = getDeleteResponses(responses, bean.getConviveBean());
            }
        }
        mListener.onItemSelected(mControlViewBean, this, responses);
    }

    /**
     * Sets the tick for the current mode, marks the bean as chosen by the user, links relations,
     * then appends a response whose values map holds element, elementType and checked. The bean is
     * removed and re-added so the session list holds this instance. On failure the error is logged
     * and the list is returned as it was.
     */
    protected List<ResponseBean> getUpdateResponses(List<ResponseBean> responses, ConviveBean bean, boolean selected) {
        try {
            Map<String, Object> values = new HashMap<>();
            values.put("element", bean.getConvive());
            values.put("elementType", EnumElementList.getEnumType(bean.getConvive()));
            bean.setSelectedByUser(true);
            if (mIsAttendance){
                bean.setChecked(selected);
                values.put("checked", bean.isChecked());
            } else {
                bean.setPrechecked(selected);
                values.put("checked", bean.isPrechecked());
            }
            addRelationToConvive(bean);
            responses.add(new ResponseBean(true, EnumTypeResponse.ELEMENT, values));
            if(SessionApplication.getInstance().getConviveBeans().contains(bean)){
                SessionApplication.getInstance().getConviveBeans().remove(bean);
            }
            SessionApplication.getInstance().getConviveBeans().add(bean);
        } catch (PlatformException e) {
            mLogger.error(getActivity(),"Error in updateResponse", e);
        }
        return responses;
    }


    /**
     * A bean without an attendance object gets a false response carrying its convive and leaves
     * the session list; one with an attendance object instead gets an update with selected false,
     * so its tick is cleared rather than the response dropped.
     */
    protected List<ResponseBean> getDeleteResponses(List<ResponseBean> responses, ConviveBean bean) {
        ResponseBean response;
        if (bean.getAttendanceObject() == null) {
            response = new ResponseBean(false, EnumTypeResponse.ELEMENT, bean.getConvive());
            responses.add(response);
            SessionApplication.getInstance().getConviveBeans().remove(bean);

        } else {
            responses = getUpdateResponses(responses, bean, false);
        }

        return responses;
    }


    @Override
    protected List<ResponseBean> getUpdateResponses(ConviveBean bean, boolean selected) {
        List<ResponseBean> responses = new ArrayList<>();
        try {
            Map<String, Object> values = new HashMap<>();
            values.put("element", bean.getConvive());
            values.put("elementType", EnumElementList.getEnumType(bean.getConvive()));
            bean.setSelectedByUser(true);
            if (mIsAttendance){
                bean.setChecked(selected);
                values.put("checked", bean.isChecked());
            } else {
                bean.setPrechecked(selected);
                values.put("checked", bean.isPrechecked());
            }
            addRelationToConvive(bean);
            responses.add(new ResponseBean(true, EnumTypeResponse.ELEMENT, values));
            if(SessionApplication.getInstance().getConviveBeans().contains(bean)){
                SessionApplication.getInstance().getConviveBeans().remove(bean);
            }
            SessionApplication.getInstance().getConviveBeans().add(bean);
        } catch (PlatformException e) {
            mLogger.error(getActivity(),"Error in updateResponse", e);
        }
        return responses;
    }


    @Override
    protected List<ResponseBean> getDeleteResponses(ConviveBean bean) {
        ResponseBean response;
        if (bean.getAttendanceObject() == null) {
            response = new ResponseBean(false, EnumTypeResponse.ELEMENT, bean.getConvive());
            List<ResponseBean> responses = new ArrayList<>();
            responses.add(response);
            SessionApplication.getInstance().getConviveBeans().remove(bean);

            return responses;
        }
        return getUpdateResponses(bean, false);
    }

    /**
     * Ajout des élements chargés à la liste
     * @param elementViewBeans
     */
    @Override
    protected void addLoadedElementViewBeans(List<ConviveBean> elementViewBeans) {
        // Each loaded bean is resolved again by convive id, so the adapter receives session
        // instances with their restored ticks, not the loaded objects.
        List<ConviveBeanUpdate> toUpdate = new ArrayList<>();
        List<ConviveBeanUpdate> response = new ArrayList<>();
        for (ConviveBean element : elementViewBeans) {
            try {
                ConviveBeanUpdate res = setSelectedElement(element.getConvive(), false);
                if (res != null) {
                    if (res.isUpdate() != null) {
                        toUpdate.add(res);
                    }
                    response.add(res);
                }
            } catch (PlatformException e) {
                // A failing element is logged and skipped; the others are still added.
                mLogger.error(getActivity(), getString(R.string.error_global), e);
            }
        }

        // Updates are sent before rows are added, so stored responses match what the list shows.
        if (!toUpdate.isEmpty()) {
            updateControl(toUpdate);
        }

        List<ConviveBean> beans = new ArrayList<>();
        if (!response.isEmpty()){
            for (ConviveBeanUpdate bean : response){
                beans.add(bean.getConviveBean());
            }
        }

        // The empty view shows only when nothing new arrived and the adapter has no rows at all.
        if (!beans.isEmpty()) {
            mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
            setSelectedItem();
            ((EezyTraceMultipleAdapter<ConviveBean>) mAdapter).addAll(beans);
            mAdapter.notifyDataSetChanged();
        } else if (mAdapter != null && mAdapter.getCount() == 0) {
            mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        }
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * AsyncTask start to load convives
     *
     * @throws IllegalStateException
     */
    @Override
    protected void startAsyncTaskToLoadElements() throws IllegalStateException {
        /* create and execute the search element list task */
        mLoadConvivesAsyncTask = new LoadConvivesOnScrollAsyncTask(
                mTypeControl,
                this.mOffset.intValue(),
                this.mSearchText,
                this.mAdapter,
                getConvives(),
                mFilter,
                mDateAttendance,
                getPreSaisiesConvives()
        );
        // Each call builds a new task from the current offset, search text, selection, filter,
        // date and mode-specific map; results come back through the handler.
        this.mLoadConvivesAsyncTask.setSortByDate(false);
        this.mLoadConvivesAsyncTask.setHandler(new ElementListFragment.ElementListHandler(this));
        this.mLoadConvivesAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Interrupts an unfinished load so it does not deliver rows to a paused fragment.
        if (mLoadConvivesAsyncTask != null && this.mLoadConvivesAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mLoadConvivesAsyncTask.cancel(true);
        }
    }

    /**
     * Conversion d'un element en convive
     *
     * @param convive
     * @return
     */
    public ConviveBean convertToConviveBean(Element convive) {
        // Reservation and variant details come from the preloaded lists only when the matching
        // flag is on; indexOf finds the match by ConviveBean equality, and a variant with no value
        // is not copied.
        ConviveBean bean = new ConviveBean();
        bean.setConvive(convive);
        bean.setIdConvive(convive.getId());
        bean.setName(convive.getLabel());
        if (mShowReservation) {
            if (mReservationConviveRelationBeans != null && !mReservationConviveRelationBeans.isEmpty()) {
                int indexOfBean = mReservationConviveRelationBeans.indexOf(bean);
                if (indexOfBean >= 0) {
                    ConviveBean beanWithReservation = mReservationConviveRelationBeans.get(indexOfBean);
                    bean.setReservation(beanWithReservation.getReservation());
                }
            }
        }
        if (mShowVariant) {
            if (mVariantConviveRelationBeans != null && !mVariantConviveRelationBeans.isEmpty()) {
                int indexOfBean = mVariantConviveRelationBeans.indexOf(bean);
                if (indexOfBean >= 0) {
                    ConviveBean beanWithVariant = mVariantConviveRelationBeans.get(indexOfBean);
                    if (beanWithVariant.getVariant() != null) {
                        bean.setVariant(beanWithVariant.getVariant());
                        bean.setVariantLabel(beanWithVariant.getVariantLabel());
                        bean.setVariantCode(beanWithVariant.getVariantCode());
                    }
                }
            }
        }
        return bean;
    }

    /**
     * Returns the first key, in the key set's iteration order, whose element list code equals the
     * code, or null when none does.
     */
    public static Element getElement(Map<Element, List<ElementListRelation>> relations, String code) {
        Element element = null;
        Iterator<Element> it = relations.keySet().iterator();
        while (it.hasNext()) {
            Element tmp = it.next();
            if (tmp.getElementList().getCode().equals(code)) {
                element = tmp;
                break;
            }
        }
        return element;
    }

    @Override
    public View.OnClickListener getNextLastCtrlClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The blocking dialog shows first; the task dismisses it when the validation ends.
                displaySavingDialog();
                // A task that has already run or is running cannot execute again, so a new one is
                // made.
                if (mSaveAsyncTask.getStatus() != AsyncTask.Status.PENDING) {
                    mSaveAsyncTask = createSaveAsyncTask();
                }
                mSaveAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
    }

    private void displaySavingDialog() {
        mSaveMultiElementsDialog = new SaveMultiElementsDialog();
        // Not cancelable, so the user cannot leave the screen while the save runs.
        mSaveMultiElementsDialog.setRetainInstance(true);
        mSaveMultiElementsDialog.setCancelable(false);
        mSaveMultiElementsDialog.show(getActivity().getSupportFragmentManager(), "SaveDialog");
    }

    @Override
    public void refreshFooter() throws PlatformException {
        super.refreshFooter();
        // Reloaded after the footer refresh so setSelectedElement reads the latest stored
        // responses.
        mControlResponses = ControlHelper.findResponseFromControWithTypeResponse(mControlViewBean, EnumTypeResponse.ELEMENT);
    }

    @Override
    public void manageClicksButton() {
        super.manageClicksButton();
        if (mSelectAllButton != null) {
            // Select-all reacts only while the record is loaded and still editable.
            if (mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
                mSelectAllButton.setOnClickListener(null);
            } else {
                mSelectAllButton.setOnClickListener(mSelectAllButtonClickListener);
            }
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_convives;
    }

    @Override
    protected boolean isInsideFragment() {
        return false;
    }

}
