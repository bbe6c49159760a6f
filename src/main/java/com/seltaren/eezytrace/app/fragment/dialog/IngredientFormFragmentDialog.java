/*
 * Shows one ingredient of a recipe and lets the user attach a use-by date, a lot number and photos
 * to it as responses of the control held by an ingredient record. When the page needs data and no
 * record exists yet, createRecord starts InitRecordTask to build and save one in the background,
 * unless the parent record is closed. The history button copies the ingredient's last recorded use
 * through CreateRecordFromIngredientUsedTask, whose result comes back through
 * CreateRecordFromIngredientUsedHandler. The clear button deletes the responses and saves the
 * record again. The ActionsIngredients widget's callbacks store the chosen values in shared fields
 * before calling the inherited updateControl, and saveResponse turns those fields into persisted
 * responses and a control state.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.asynctask.CreateRecordFromIngredientUsedTask;
import com.seltaren.eezytrace.app.fragment.dialog.utils.EezyTraceFragmentDialog;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.ActionsIngredients;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientUsedDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the refresh interface so that the multi-ingredient pager can reload this page's
 * record and control when the page becomes visible.
 */
public class IngredientFormFragmentDialog extends EezyTraceFragmentDialog implements MultiIngredientsDialogFragment.ActionIngredientRefreshInterface {

    private static final Logger mLogger = Logger.getLogger(IngredientFormFragmentDialog.class);
    private RelativeLayout mTextResultLayout;
    private TextView mTextResult;
    private TextView mIngredientTitle;
    private TextView mIngredientPercentage;
    private TextView mIngredientQuantity;
    private ImageView mHistoryOrNewImg;
    private FrameLayout mHistoryOrNewButton;
    private ActionsIngredients mIngredientsActions;
    /**
     * Multiplier read from the "ingredient_quantity" argument and multiplied by the ingredient's
     * own quantity to get the displayed amount.
     */
    private float mQuantity;
    /**
     * Built with the no-argument Handler constructor, so it delivers messages on the Looper of the
     * thread that constructs the fragment.
     */
    protected CreateRecordFromIngredientUsedHandler mHandler = new CreateRecordFromIngredientUsedHandler();
    private CreateRecordFromIngredientUsedTask mCreateRecordFromIngredientUsedTask;
    private IngredientFormFragmentDialog.InitRecordTask initRecordTask;
    private int mCurrentPosition;
    /**
     * When true, no record is created and neither click listener is attached to the history/clear
     * button.
     */
    private boolean mParentRecordClosed;
    private Ingredient mIngredient;
    /**
     * Read together with hasDeselectDate by saveResponse: a non-null date is written, a null date
     * with the flag set deletes the cached date response, and a null date without the flag leaves
     * the date response alone.
     */
    private Date mCurrentSelectedDate = null;
    private boolean hasDeselectDate = false;
    /**
     * Cached view beans of the control's responses, filled by initControlResponses according to
     * response type: DATE for the date, TEXT for the lot number, PHOTO for the photo list.
     */
    private ControlResponseViewBean mDateResponse;
    private ControlResponseViewBean mLotNumberResponse;
    private ArrayList mPhotosResponses;
    private String mLotNumberText;
    private ProgressDialog progressDialog;

    private ActionsIngredients.ActionsListener actionsListener = new ActionsIngredients.ActionsListener() {

        @Override
        public void onAddDate(Date date) {
            // Clears the deselect flag so that a later save writes this date instead of deleting
            // the date response.
            hasDeselectDate = false;
            mCurrentSelectedDate = date;
            saveDateResponse(date);
        }

        @Override
        public void onDeselectDate() {
            hasDeselectDate = true;
            mCurrentSelectedDate = null;

            saveDateResponse(null);
        }

        @Override
        public void onAddLotNumber(String text) {
            // Stored before updateControl runs so that the save can see the new text; a null or
            // empty text makes saveResponse delete an existing lot number response.
            mLotNumberText = text;
            try {
                updateControl();
            } catch (PlatformException p) {
                mLogger.error(getActivity(), "Error while saving lot Number response "+p.toString());
            }
        }

        @Override
        public void onDismisDialogToDisplayPhoto() {
            mDialogListener.onDismisDialogToDisplayPhoto(mCurrentPosition, mIngredient);
        }

    };


    private View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Closes any progress dialog still open so that repeated taps do not stack
                // dialogs.
                if (progressDialog!=null)progressDialog.dismiss();
                progressDialog = ProgressDialog.show(getActivity(), null, "Chargement des infos de l'ingredient", true,
                        false);
                // When an earlier use is found, the task builds a record from it and the handler
                // closes the progress dialog. When none is found, the dialog is closed here and a
                // toast is shown.
                IngredientUsed ingredientUsed = IngredientUsedDAO.getInstance().findLastIngredientWithId((Ingredient)mElement);
                if (ingredientUsed!=null){
                    // Cancels a previous run before starting a new one, so that two copies from
                    // history do not run at once.
                    if (mCreateRecordFromIngredientUsedTask!=null)
                        mCreateRecordFromIngredientUsedTask.cancel(true);
                    mCreateRecordFromIngredientUsedTask = new CreateRecordFromIngredientUsedTask(getActivity(), mRecord, ingredientUsed, (Ingredient)mElement, mTypeRecord, mHandler);
                    mCreateRecordFromIngredientUsedTask.execute();
                }else{
                    if (progressDialog!=null)progressDialog.dismiss();
                    Toast.makeText(getActivity(), "NO INGREDIENT HISTORY FOUND FOR THIS INGREDIENT", Toast.LENGTH_LONG).show();
                }
            }catch(DatabaseException d){
                mLogger.error(getActivity(), "Error while finding last ingredient used ", d);
            }
        }
    };

    private View.OnClickListener clearResponseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (progressDialog!=null)progressDialog.dismiss();

                // Resets every cached response and user value so that a later save cannot write
                // stale data back.
                mControl = ControlHelper.deleteAllResponsesOfControl(mControl);
                mCurrentSelectedDate = null;
                hasDeselectDate = false;
                mDateResponse = null;
                mLotNumberResponse = null;
                mPhotosResponses = null;
                mLotNumberText = null;
                // Also deletes the DATE response of the parent record's INGREDIENT_FORM control,
                // when that control has one.
                ControlViewBean controlViewBean = ControlHelper.getControlFormat(mRecord.getRecordParent(), EnumFormat.INGREDIENT_FORM);
                if (controlViewBean!=null&&controlViewBean.getResponses()!=null&&controlViewBean.getResponses().size()>0){
                    ControlResponse response = (ControlResponse)ControlHelper.getResponse(controlViewBean, EnumTypeResponse.DATE);

                    if (response!=null){
                        ControlHelper.deleteResponse(response);
                    }
                }

                // The record is saved and the control is read back from the saved record, so that
                // the view, the listener and the button reflect the deletion. The button then
                // returns to history mode.
                mRecord = RecordHelper.launchSaveRecords(mRecord);
                mControl = getControlFromRecord(mRecord);

                if (mFragmentDialogListener != null) mFragmentDialogListener.onElementChange(mIngredient, mRecord);
                initViewWithControlData();
                displayHistoryButton();
            }catch(PlatformException p){
                mLogger.error(getActivity(), "Error while deleting control responses of ingredient control");
            }
        }
    };

    public static IngredientFormFragmentDialog newInstance() {
        return new IngredientFormFragmentDialog();
    }

    @Override
    protected void onRecordCreated() {
        Log.i("TAG","onRecordCreated");
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        mIngredientTitle = (TextView) mRootView.findViewById(R.id.ingredient_title);
        mIngredientPercentage = (TextView) mRootView.findViewById(R.id.ingredient_percentage);
        mIngredientQuantity = (TextView) mRootView.findViewById(R.id.ingredient_quantity);
        mTextResultLayout = (RelativeLayout) mRootView.findViewById(R.id.resultLayout);
        mTextResult = (TextView) mRootView.findViewById(R.id.result);
        mHistoryOrNewButton = (FrameLayout) mRootView.findViewById(R.id.history_or_new_button);
        mHistoryOrNewImg = (ImageView) mRootView.findViewById(R.id.history_or_new_img);

    }


    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // Each argument is read only when present. The quantity is read only when an ingredient
        // element was passed.
        if (getArguments() != null) {
            if (getArguments().get("record_is_finished") != null)
                mParentRecordClosed = getArguments().getBoolean("record_is_finished");
            if (getArguments().getSerializable("FragmentElement") != null)
                mIngredient = (Ingredient) getArguments().getSerializable("FragmentElement");
            if (getArguments().getSerializable("FragmentElement") != null)
                mQuantity = getArguments().getFloat("ingredient_quantity");
            if (getArguments().getSerializable("FragmentElementPosition") != null)
                mCurrentPosition = getArguments().getInt("FragmentElementPosition");
        }
        if (mIngredient!=null){
            mIngredientTitle.setText(mIngredient.getLabel());
            // For example, an argument quantity of 2 and an ingredient quantity of 1.5 give 3.0,
            // which is formatted with one decimal in the default locale.
            double quantity = mQuantity*mIngredient.getQuantity();
            mIngredientQuantity.setText(String.format(getString(R.string.user_fullname), String.format("%.1f", quantity), mIngredient.getUnit()));
            mIngredientPercentage.setText(String.format(getString(R.string.recipe_ingredient_detail_percentage), String.valueOf(mIngredient.getQuantity()), mIngredient.getUnit(), mIngredient.getPercentage() + "%"));
        }

        // The widget is created even when no ingredient was passed. It receives the closed flag
        // and the pager position along with the listener.
        mIngredientsActions = new ActionsIngredients(getActivity(), mIngredient, actionsListener, mParentRecordClosed, mCurrentPosition);
        FrameLayout layout = (FrameLayout) mRootView.findViewById(R.id.actions_ingredient_layout);
        layout.addView(mIngredientsActions);

    }

    /**
     * Scans the control's responses and keeps the last DATE and TEXT responses, appending every
     * PHOTO response to the list. Responses with a null type are skipped, and a field is
     * overwritten only when a response of its type is found.
     */
    private void initControlResponses(){
        if (mControl!=null){
            for (ControlResponseViewBean controlResponseViewBean:mControl.getResponses()){
                if (controlResponseViewBean.getTypeResponse()!=null&&controlResponseViewBean.getTypeResponse().getId()==EnumTypeResponse.DATE.getId())
                    mDateResponse = controlResponseViewBean;
                else if (controlResponseViewBean.getTypeResponse()!=null&&controlResponseViewBean.getTypeResponse().getId()==EnumTypeResponse.TEXT.getId())
                    mLotNumberResponse = controlResponseViewBean;
                else if (controlResponseViewBean.getTypeResponse()!=null&&controlResponseViewBean.getTypeResponse().getId()==EnumTypeResponse.PHOTO.getId()){
                    if (mPhotosResponses==null)mPhotosResponses = new ArrayList();
                    mPhotosResponses.add(controlResponseViewBean);
                }
            }
        }
    }

    @Override
    protected void initLayoutValue(AbstractAuditedDataComponentEntity currentElement)
            throws PlatformException {
        // The widget gets the entity built from the record view bean, and it gets the current
        // control.
        Record ToCreateRecord = mRecord.create();
        if (mIngredientsActions != null){
            mIngredientsActions.setRecord(ToCreateRecord);
            mIngredientsActions.setCurrentControl(mControl);
        }
        initControlResponses();

    }

    @Override
    protected ControlState saveResponse() throws PlatformException{

        if (mCurrentSelectedDate!=null){

            Map<String, Object> mapParameters = new HashMap<String, Object>();
            // Fresh entity from the DAO, so that the factory works on persisted state rather than
            // on the view bean.
            Control toSaveControl = ControlDAO.getInstance().findById(mControl.getIdOnTablet());
            mControl.update(toSaveControl);
            mapParameters.put("ingredientDLC", mCurrentSelectedDate);
            ControlResponse responseToUpdate = null;
            // Stays null when no date response is cached yet, and that null is what is passed to
            // the factory.
            if (mDateResponse!=null)
                responseToUpdate = ControlResponseDAO.getInstance().findById(mDateResponse.getIdOnTablet());
            new ControlFormatFactoryBuilder().createControlFormatFactory().getInstanceWithCode(toSaveControl.getFormat())
                    .createOrUpdateResponseOnTrasaction(toSaveControl, responseToUpdate, EnumTypeResponse.DATE, mapParameters);
            mControl.fill(toSaveControl);
            initControlResponses();

        }else if (hasDeselectDate&&mDateResponse!=null){

            // Removes the response from the view bean and from storage, then drops the cache so
            // that a second save does not try to delete it again.
            mControl.getResponses().remove(mDateResponse);
            ControlHelper.deleteResponse(mDateResponse.create());
            mDateResponse = null;

        }

        if (mLotNumberText!=null&&mLotNumberText.length()>0){

            Map<String, Object> mapParameters = new HashMap<String, Object>();
            mapParameters.put("ingredientLotNumber", mLotNumberText);
            Control toSaveControl = ControlDAO.getInstance().findById(mControl.getIdOnTablet());
            mControl.update(toSaveControl);
            ControlResponse responseToUpdate = null;
            if (mLotNumberResponse!=null)
                responseToUpdate = ControlResponseDAO.getInstance().findById(mLotNumberResponse.getIdOnTablet());
            new ControlFormatFactoryBuilder().createControlFormatFactory().getInstanceWithCode(toSaveControl.getFormat())
                    .createOrUpdateResponseOnTrasaction(toSaveControl, responseToUpdate, EnumTypeResponse.TEXT, mapParameters);
            mControl.fill(toSaveControl);
            initControlResponses();

        }else if (mLotNumberResponse!=null){

            mControl.getResponses().remove(mLotNumberResponse);
            ControlHelper.deleteResponse(mLotNumberResponse.create());
            mLotNumberResponse = null;
        }

        // Defaults to ONGOING. A selected date gives SUCCESS regardless of conformity; with no
        // date, NC_MINOR conformity gives FAILURE.
        ControlState controlState = ControlStateDAO.getInstance().findById(EnumControlState.ONGOING.getId());
        if (mCurrentSelectedDate!=null)controlState = ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId());
        else{
            if (mControl.getConformityLevel()== EnumConformityLevel.NC_MINOR)
                controlState = ControlStateDAO.getInstance().findById(EnumControlState.FAILURE.getId());
        }
        return controlState;
    }

    /**
     * Persists through updateControl first. If that throws, the error is logged and the result
     * text is not updated.
     */
    private void saveDateResponse(Date date){
        try {
            updateControl();
            setResultTextWithState(FormaterHelper.getShortDate(getActivity(), date));

        }catch (PlatformException p) {
            mLogger.error(getActivity(), "Error while saving date response "+p.toString());
        }
    }

    @Override
    public void refreshActionIngredientWhenBecameVisible(int position) {
        // Stores the pager position in the inherited field before reloading the record and control
        // data.
        this.mCurrentPagerPosition = position;
        initRecordAndControlData();
    }

    public void setResultTextWithState(String dateText) {
        if (mTextResultLayout != null)
            mTextResultLayout.setVisibility(View.VISIBLE);
        // Sets the selected state and clears the activated and enabled states, which decide how
        // the result view is drawn.
        if (mTextResult != null) {
            mTextResult.setText(dateText);
            mTextResult.setSelected(true);
            mTextResult.setActivated(false);
            mTextResult.setEnabled(false);
        }
    }

    @Override
    protected RecordViewBean createRecord(final AbstractAuditedDataComponentEntity element,
                                          EezyTraceFragmentDialog.InitRecordHandler handler) throws PlatformException {
        // Has three paths. With no record and an open parent, the record is built asynchronously
        // and null is returned at once, the record arriving later in onPostExecute. With no record
        // and a closed parent, the widget is detached and the row is greyed. With an existing
        // record, the control is reloaded and the button shows clear when the widget's data came
        // from history, and history otherwise.
        if (mRecord == null) {

            if (!mParentRecordClosed){
                displayHistoryButton();
                if (initRecordTask != null)
                    initRecordTask.cancel(true);
                initRecordTask = new IngredientFormFragmentDialog.InitRecordTask(element, handler);
                // Runs on the thread pool executor, so it does not wait behind tasks started with
                // execute, such as the history copy.
                initRecordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                enableOrDisableIngredient();
                if (mIngredientsActions!=null){
                    mIngredientsActions.setRecord(null);
                    mIngredientsActions.setCurrentControl(null);
                }
            }
        } else {
            mControl = getControlFromRecord(mRecord);
            initViewWithControlData();
            if (mIngredientsActions.isFromHistory())displayClearResponseButton();
            else displayHistoryButton();
            enableOrDisableIngredient();
        }
        return mRecord;
    }

    private void enableOrDisableIngredient(){
        // Greys the labels and hides the button only when the parent is closed and the control is
        // missing or has no responses. Nothing here restores the normal colours.
        if (mParentRecordClosed &&(mControl==null||
                (mControl!=null&&mControl.getResponses()!=null&&mControl.getResponses().isEmpty()))){
            mIngredientTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.eezyGrayLight));
            mIngredientPercentage.setTextColor(ContextCompat.getColor(getActivity(), R.color.eezyGrayLight));
            mIngredientQuantity.setTextColor(ContextCompat.getColor(getActivity(), R.color.eezyGrayLight));
            mHistoryOrNewButton.setVisibility(View.GONE);
        }
    }

    private void displayHistoryButton(){
        // The same button serves two modes: this one copies from history, and
        // displayClearResponseButton swaps in the delete mode. Its click listener is set only
        // while the parent record is open.
        mHistoryOrNewButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.footer_button_next_selector));
        mHistoryOrNewImg.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.history));
        if (!mParentRecordClosed)mHistoryOrNewButton.setOnClickListener(historyClickListener);
    }


    private void displayClearResponseButton(){

        mHistoryOrNewButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.barcode_tab_bg_right_selector));
        mHistoryOrNewImg.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.garbage));
        if (!mParentRecordClosed)mHistoryOrNewButton.setOnClickListener(clearResponseClickListener);

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_form_ingredient_dialog;
    }

    /**
     * Callback through which the hosting screen is asked to close this dialog so that a photo of
     * the ingredient can be shown.
     */
    public interface OnIngredientActionsListener {

        /**
         * called when the dialog has to be dismissed so that a photo can be displayed
         *
         * @param currentPagerPosition position of the current fragment in the
         *                             viewpager
         * @param currentIngredient    current ingredient
         */
        void onDismisDialogToDisplayPhoto(int currentPagerPosition, Ingredient currentIngredient);

    }

    /**
     * Builds the ingredient record off the main thread: it takes the session record, initialises a
     * record of mTypeRecord for the element, sets the ingredient, adds the controls and saves. On
     * PlatformException the error is logged and the record built so far, which may be null, is
     * still delivered.
     */
    public class InitRecordTask extends AsyncTask<Void, Void, RecordViewBean> {
        private AbstractAuditedDataComponentEntity mElement;
        private EezyTraceFragmentDialog.InitRecordHandler mInitRecordHandler;

        public InitRecordTask(AbstractAuditedDataComponentEntity element,
                              EezyTraceFragmentDialog.InitRecordHandler initRecordHandler) {
            mElement = element;
            mInitRecordHandler = initRecordHandler;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected RecordViewBean doInBackground(Void... params) {
            RecordViewBean record = null;
            try {
                RecordViewBean recordWithSession = RecordHelper.getRecordWithSession(true);
                record = RecordHelper.initRecord(mTypeRecord, mElement, recordWithSession);
                record.setIngredient((Ingredient) mElement);
                record = RecordHelper.addControlsAndSaveRecord(record, true);
            } catch (PlatformException e) {
                mLogger.error(getActivity(),
                        "Error while getting record associated with this ingredient  "+mElement.getLabel(), e);
            }
            return record;
        }

        @Override
        protected void onPostExecute(RecordViewBean result) {
            super.onPostExecute(result);
            mRecord = result;
            onRecordCreated();
            if (mInitRecordHandler != null) {
                Message msg = new Message();
                msg.obj = result;
                mInitRecordHandler.sendMessage(msg);
            }
            if (mFragmentDialogListener != null) mFragmentDialogListener.onElementChange(mElement, mRecord);
            enableOrDisableIngredient();
        }
    }

    /**
     * Expects msg.obj to be a Map holding the new record under "ingredient_record" and the
     * ingredient under "ingredient_id". The progress dialog is closed before the message is read,
     * so it also closes when obj is null.
     */
    private class CreateRecordFromIngredientUsedHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (progressDialog!=null)progressDialog.dismiss();
                if (msg.obj!=null){
                    Map map = (Map) msg.obj;
                    if (map!=null) {
                        mRecord = (RecordViewBean) map.get("ingredient_record");
                        mControl = getControlFromRecord(mRecord);

                        if (mFragmentDialogListener != null) mFragmentDialogListener.onElementChange((Ingredient) map.get("ingredient_id"), mRecord);
                        initViewWithControlData();
                        displayClearResponseButton();
                    }
                }
            }catch (PlatformException p){
                mLogger.error(getActivity(), "Erreur while retrieving control from Handler", p);
            }
        }
    }
}
