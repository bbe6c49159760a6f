/*
 * Shows a paged, position-ordered list of elements for a control whose child records use the
 * checklist-with-media format, and keeps a map from each element to its child record. Tapping a
 * row opens a per-element dialog. The dialog reports back through saveNewRecordResponse, which
 * updates the map, turns the element's checklist answer into ResponseBean objects and passes them
 * to the listener. The "next" button checks every mapped element for a missing mandatory answer, a
 * photo or comment without a yes/no answer, or a missing required photo or comment. It either
 * saves all child records in the background or shows a dialog listing the problems.
 */
package com.seltaren.eezytrace.app.fragment.multi;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezyandroidlib.fragment.dialog.InformativeCustomizableDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.holder.AbstractMultiElementNewViewHolder;
import com.seltaren.eezytrace.app.adapter.holder.IViewHolderListener;
import com.seltaren.eezytrace.app.fragment.dialog.CheckListVerificationDialog;
import com.seltaren.eezytrace.app.fragment.dialog.multi.MultiChecklistItemDialogFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumOrderAscDesc;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.element.ElementListAttributeDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.mvp.service.MediasInControlResponsePublished;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own view-holder listener (getListener returns this) and as the parent listener of
 * the per-element dialog, so row clicks and dialog results both arrive here.
 */
public class MultiElementChecklistFragment extends AbstractMultiElementNewFragment
        implements AbstractMultiElementNewViewHolder.ViewHolderListener {

    @Override
    protected void initElementListData() throws PlatformException {
        // Builds one page of elements: the optional filter, the current offset and a page size of
        // Constants.LIMIT, sorted ascending by the list attribute with code POSITION.
        QueryCondition query = new QueryCondition();
        List<Filter> listFilters;
        // With no filter the query gets a null filter list rather than an empty one.
        if (mFilter != null) {
            listFilters = new ArrayList<>();
            listFilters.add(mFilter);
        } else {
            listFilters = null;
        }
        query.setFilters(listFilters);
        query.setOffset(mOffset);
        query.setLimit(Constants.LIMIT);

        query.setOrderByAttribute(ElementListAttributeDAO.getInstance().findAttributeListWithCode("POSITION", mControlViewBean.getElementList()));
        query.setOrderAscDesc(EnumOrderAscDesc.ASC);
        // Replaced rather than appended to. A LinkedHashSet keeps the query's POSITION order and
        // drops duplicate elements; openDialogView relies on this order to turn a row position
        // into an element.
        mElementList = new LinkedHashSet<>();

        List elementList = TypeControlHelper.getListElementsOffsetLimitFilter(mTypeControl, null, query);
        if (elementList != null && !elementList.isEmpty()) {
            mElementList.addAll(elementList);
        }

        // Nombre total d'éléments
        mCountTotalElements = TypeControlHelper.getCountListElements(mTypeControl, null, query);

        setupElementListAndDisplayList();

        // The format check is skipped for a finished record. Only the first type control of the
        // controllable record type is compared with CHECKLIST_MEDIA; any other format shows the
        // blocking error dialog.
        if (mRecordViewBean == null || !mRecordViewBean.isFinished()) {
            if (mTypeControl.getTypeRecordControllable() != null && mTypeControl.getTypeRecordControllable().getTypeControls() != null) {
                ArrayList<TypeControl> list = new ArrayList<>(mTypeControl.getTypeRecordControllable().getTypeControls());
                if (list.get(0).getFormat().compareTo(EnumFormat.CHECKLIST_MEDIA) != 0) {
                    displayWrongFormatErrorDialog();
                }
            }
        }
    }

    /**
     * Lets the user back out or terminate when the controllable record type has the wrong format.
     * Terminate saves when control responses already exist and otherwise falls back to the
     * back/home handling; the neutral button does nothing.
     */
    private void displayWrongFormatErrorDialog() {
        InformativeCustomizableDialog dialog = new InformativeCustomizableDialog(false, R.color.eezyWhite, R.drawable.icon_info, new EnumDialogFooterBar[]{EnumDialogFooterBar.NEGATIVE_BUTTON, EnumDialogFooterBar.POSITIVE_BUTTON});
        dialog.setTextStringFormat(getString(R.string.checklist_check_format_controllable));
        dialog.setTitle(getString(R.string.alert_info));
        dialog.setNegativeButtonText(getString(R.string.footer_button_back));
        dialog.setPositiveButtonText(getString(R.string.footer_button_terminate));
        dialog.setListener(new EezyDialog.EezyDialogListener() {
            @Override
            public void onNegativeButtonClicked() {
                dialog.dismiss();
                mListener.onBackClicked();
            }

            @Override
            public void onPositiveButtonClicked() {
                dialog.dismiss();
                // Saving only makes sense when there are responses to save, so an empty or null
                // list skips launchSave.
                if (mControlResponseList != null && !mControlResponseList.isEmpty()) {
                    launchSave();
                } else {
                    manageBackOrHomeClick();
                }
            }

            @Override
            public void onNeutralButtonClicked() {
            }
        });
        dialog.show(getFragmentManager(), "RemoveUnknownConviveDialog");
    }

    @Override
    protected void refreshControlResponseList() throws PlatformException {
        // Reloads only the BOOLEAN-type responses of this control. When the control or its tablet
        // id is missing, mControlResponseList keeps its previous value.
        if (mControlViewBean != null && mControlViewBean.getIdOnTablet() != null) {
            mControlResponseList = ControlResponseDAO.getInstance().findByControlAndType(mControlViewBean.getIdOnTablet(), EnumTypeResponse.BOOLEAN);
        }
    }

    @Override
    protected void populateMapWithControlResponses(RecordViewBean sessionRecord) {
        // Fills mElementRecordMap only from a multi-format record with at least one control. Only
        // the first control is read, and each response that carries a child record maps that
        // record's joined element to it. Responses without a record are skipped.
        if (sessionRecord != null && sessionRecord.isMultiFormat() && !sessionRecord.getControls().isEmpty()) {
            ControlViewBean elementControl = sessionRecord.getControls().get(0);
            for (ControlResponseViewBean cr : elementControl.getResponses()) {
                RecordViewBean record = cr.getRecordResponse();
                if (record != null) {

                    AbstractAuditedDataComponentEntity joinedElement = record.getJoinedElement();
                    mElementRecordMap.put(joinedElement, record);
                }
            }
        }
    }

    @Override
    protected void refreshElementsDataInList() throws PlatformException {
        initRecordAsyncTask = new InitRecordsData();
        // SERIAL_EXECUTOR runs the load after any earlier task on that executor has finished, so
        // two loads never overlap.
        initRecordAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    protected void enableClickOnView() {
        // Clears the click guard so the next row tap is accepted; openDialogView calls this when
        // it decides not to open a dialog.
        isItemClicked = false;
    }

    @Override
    protected void publishDeleteChildRecord(String id) {
        // Announces the deleted child record's id through the MediasInControlResponsePublished
        // singleton.
        MediasInControlResponsePublished.getInstance().publish(id);
    }

    @Override
    protected void initExtraElements() {
        //Aucun element suplémentaire à initialiser
    }

    @Override
    protected int getLayoutResourceItem() {
        return R.layout.listitem_multi_boolean_new;
    }

    @Override
    protected IViewHolderListener getListener() {
        return this;
    }

    @Override
    protected boolean hideResultLayout() {
        return true;
    }

    @Override
    protected void onRecordMapLoaded() {

    }

    @Override
    protected List<ControlResponse> getControlResponseList() throws DatabaseException {
        // Same query as refreshControlResponseList, but without its guard: mControlViewBean must
        // be non-null here.
        return ControlResponseDAO.getInstance().findByControlAndType(mControlViewBean.getIdOnTablet(), EnumTypeResponse.BOOLEAN);
    }

    @Override
    protected void createControlResponseFromMultiData(AbstractAuditedDataComponentEntity element, RecordViewBean childRecordPatisserie) throws DatabaseException, PlatformException {
        // Summarises one element's child record. Nothing is added when the record has no
        // CHECKLIST_MEDIA control or that control has no responses.
        ControlViewBean control = getControlFromAvailableFormat(childRecordPatisserie);

        if (control != null && control.getResponses() != null && control.getResponses().size() > 0) {
            Boolean booleanResponse = (Boolean) ControlHelper.getResponse(control, EnumTypeResponse.BOOLEAN);
            Boolean booleanNA = (Boolean) ControlHelper.getResponse(control, EnumTypeResponse.NA);
            Object photoObject = ControlHelper.getResponse(control, EnumTypeResponse.PHOTO);
            // number counts attached media: one per photo plus one if a comment exists. For
            // example, two photos and a comment give 2 + 1 = 3.
            int number = 0;
            if (photoObject != null) {
                List<String> photoResponses = (List<String>) photoObject;
                number = photoResponses.size();
            }

            Object commentObject = ControlHelper.getResponse(control, EnumTypeResponse.TEXT);
            if (commentObject != null) {
                number++;
            }

            // The boolean answer takes precedence. When both a boolean and an NA value exist, only
            // the boolean is passed. When neither exists, a bean is still added with both left
            // null.
            if (booleanResponse != null) {
                addControlResponseForThisElement(element, childRecordPatisserie, booleanResponse, null, control.getJsonParam(), number);
            } else if (booleanNA != null) {
                addControlResponseForThisElement(element, childRecordPatisserie, null, booleanNA, control.getJsonParam(), number);
            } else {
                addControlResponseForThisElement(element, childRecordPatisserie, null, null, control.getJsonParam(), number);
            }
        }
    }

    private ControlViewBean getControlFromAvailableFormat(RecordViewBean childRecordPatisserie) throws PlatformException {
        return ControlHelper.getControlFormat(childRecordPatisserie, EnumFormat.CHECKLIST_MEDIA);
    }

    /**
     * Packs the answer into a ResponseBean of type BOOLEAN and appends it to responseBeans. The
     * map mixes string keys with the EnumDataType.BOOLEAN key, and the media count is stored as a
     * float under NUMBER. A null element adds nothing.
     */
    private void addControlResponseForThisElement(AbstractAuditedDataComponentEntity element, RecordViewBean record, Boolean booleanResponse, Boolean booleanNA, String jsonParam, int nbNC) throws PlatformException {
        if (element != null) {
            Map<Object, Object> values = new HashMap<>();
            values.put("element", element);
            values.put("child_record", record);
            values.put(EnumDataType.BOOLEAN, booleanResponse);
            values.put("na", booleanNA);
            values.put("RESPONSE_JSON", jsonParam);
            values.put("NUMBER", (float) nbNC);

            ResponseBean cr = new ResponseBean(true, EnumTypeResponse.BOOLEAN, values);
            responseBeans.add(cr);
        }
    }

    @Override
    protected ControlResponse findControlResponseOfElement(AbstractAuditedDataComponentEntity element) {
        // Linear scan that returns the first response whose element id equals the given element's
        // id, or null. mControlResponseList must be loaded and each response must carry an
        // element.
        for (ControlResponse controlResponse : mControlResponseList) {
            if (controlResponse.getElement().getId().equals(element.getId())) {
                return controlResponse;
            }
        }
        return null;
    }

    @Override
    protected void showMultiFormDialog(int position) {
        // Row clicks open the dialog with hasConstraint false, so SHOW_COMMENT_CURSOR is off.
        openDialogView(position, false);
    }

    @Override
    public void saveNewRecordResponse(AbstractAuditedDataComponentEntity element, RecordViewBean record) {
        // Leaves validation mode whenever an element changes. A null record is accepted and
        // stored, which the missing-response dialog uses to clear an element.
        mAdapter.setInValidationMode(false);
        if (mElementRecordMap != null) {
            mElementRecordMap.put(element, record);
        }
        // A fresh list is created before manageResponsesOfElements, so beans appended during this
        // call are not mixed with those from an earlier call. Only these beans reach
        // onItemSelected.
        responseBeans = new ArrayList<>();
        manageResponsesOfElements(element, record);

        mAdapter.setRecordMap(mElementRecordMap);
        mListener.onItemSelected(mControlViewBean, this, responseBeans);
        // The same map is stored in the session application so other screens see the current
        // element records.
        SessionApplication.getInstance().setCurrentElementsRecords(mElementRecordMap);
    }

    @Override
    public void loadMoreItems() {
        loadElements();
    }

    @Override
    public void onNCInternClicked(RecordViewBean record) {
        // The record is stored in the session before the corrective-actions screen opens.
        SessionApplication.getInstance().setRecord(record);

        // Major failures are checked first, so a record with both major and minor failures opens
        // with NC_MAJOR. With neither, no screen opens, but the record is still set.
        if (record.hasFailureMajorControls()) {
            IntentHelper.getActionCorrectives(getActivity(), EnumConformityLevel.NC_MAJOR.name());
        } else if (record.hasFailureMinorControls()) {
            IntentHelper.getActionCorrectives(getActivity(), EnumConformityLevel.NC_MINOR.name());
        }
    }

    @Override
    public void onDeleteControlResponseListener(RecordViewBean record, int position) {

    }

    @Override
    protected void refreshListUI() {
        // Errors are logged instead of thrown so a UI refresh never aborts.
        try {
            refreshControlResponseList();
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "Error while refreshing control responses of ingredients " + e.toString());
        }
    }

    public void openDialogView(int position, boolean hasConstraint) {
        // Any row opens on an unfinished record; on a finished record, only rows whose element
        // already has a child record open. The position indexes a copy of mElementList in its
        // insertion order.
        if (!mRecordViewBean.isFinished() || (mRecordViewBean.isFinished() && mElementRecordMap.get(new ArrayList<>(mElementList).get(position)) != null)) {
            multiDialogFragment = new MultiChecklistItemDialogFragment();
            Bundle bundle = getMultiDialogMainArguments(position, hasConstraint);

            multiDialogFragment.setArguments(bundle);
            multiDialogFragment.setParentFragmentListener(this);
            multiDialogFragment.show(getFragmentManager(), "MultiFragmentDialog");
        } else {
            // No dialog was opened, so the click guard is released here.
            enableClickOnView();
        }
    }

    /**
     * mElementRecordMap and mElementList are passed with putSerializable, so both collections must
     * be serializable. ingredient_child_record carries the id of the controllable record type, not
     * of a record.
     */
    protected Bundle getMultiDialogMainArguments(int position, boolean hasConstraint) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("FragmentElementRecordMap", mElementRecordMap);
        bundle.putSerializable("FragmentElements", mElementList);
        bundle.putInt("FragmentElementPosition", position);
        bundle.putLong("ingredient_child_record", mTypeControl.getTypeRecordControllable().getId());
        bundle.putBoolean("record_is_finished", mRecordViewBean.isFinished());
        bundle.putBoolean("SHOW_COMMENT_CURSOR", hasConstraint);
        return bundle;
    }

    @Override
    public View.OnClickListener getNextLastCtrlClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishedRecordIsNotLaunched blocks repeated taps while a save is starting. It is
                // reset only when verification finds problems; for a finished record it stays set
                // and the click does nothing.
                if (!finishedRecordIsNotLaunched) {
                    finishedRecordIsNotLaunched = true;
                    if (!mRecordViewBean.isFinished()) {

                        ChecklistVerificationBean verificationDataBean = new ChecklistVerificationBean();
                        // counter is a 1-based position in the map's key iteration order, not in
                        // mElementList. For example, the third key visited gets position 3.
                        int counter = 1;
                        for (AbstractAuditedDataComponentEntity element : mElementRecordMap.keySet()) {
                            // Keys must be Element instances for this cast and the attribute
                            // lookups below.
                            Element currentElement = (Element) element;
                            ElementAttribute mandatoryAttribute = currentElement.findElementAttributeWithCode("MANDATORY");
                            ElementAttribute multiRecordObligatoire = currentElement.findElementAttributeWithCode("PICTURES_MANDATORY");
                            ElementAttribute multiRecordObligatoireComment = currentElement.findElementAttributeWithCode("COMMENTS_MANDATORY");

                            // A MANDATORY element fails when it has no child record, or when its
                            // checklist control has neither a boolean nor an NA answer.
                            if (mandatoryAttribute != null && mandatoryAttribute.getBooleanValue() != null && mandatoryAttribute.getBooleanValue()) {
                                if (mElementRecordMap.get(element) == null || elementHasNoValidResponse(mElementRecordMap.get(element))) {
                                    verificationDataBean.getElementsMandatoryWithMissingControlResponse().add(new ChecklistVerificationItemBean(element, counter));
                                }
                            }
                            // Catches any element that has a record with photos or a comment but
                            // no yes/no or NA answer, whether or not it is mandatory.
                            if (mElementRecordMap.get(element) != null && elementHasMissingMainResponse(mElementRecordMap.get(element))) {
                                verificationDataBean.getElementWithMissingMainControlResponse().add(new ChecklistVerificationItemBean(element, counter));
                            }
                            // Like the MANDATORY test above, a PICTURES_MANDATORY attribute with a
                            // null value is treated as false.
                            if (multiRecordObligatoire != null && multiRecordObligatoire.getBooleanValue() != null && multiRecordObligatoire.getBooleanValue()) {
                                // Required photos are only checked on answered elements; an
                                // unanswered element is reported by the checks above instead.
                                if (mElementRecordMap.get(element) != null && !elementHasNoValidResponse(mElementRecordMap.get(element))) {
                                    if (elementHasNoMediasResponse(mElementRecordMap.get(element), EnumTypeResponse.PHOTO, "ADD_PICTURES")) {
                                        verificationDataBean.getElementWithMissingMediasControlResponse().add(new ChecklistVerificationItemBean(element, counter));
                                    }
                                }
                            }

                            if (multiRecordObligatoireComment != null && multiRecordObligatoireComment.getBooleanValue() != null && multiRecordObligatoireComment.getBooleanValue()) {
                                if (mElementRecordMap.get(element) != null && !elementHasNoValidResponse(mElementRecordMap.get(element))) {
                                    if (elementHasNoMediasResponse(mElementRecordMap.get(element), EnumTypeResponse.TEXT, "ADD_COMMENTS")) {
                                        // contains relies on ChecklistVerificationItemBean.equals,
                                        // which compares positions only. An element missing both
                                        // its photo and its comment is therefore listed once; for
                                        // example, position 4 appears a single time.
                                        if (!verificationDataBean.getElementWithMissingMediasControlResponse().contains(new ChecklistVerificationItemBean(element, counter))) {
                                            verificationDataBean.getElementWithMissingMediasControlResponse().add(new ChecklistVerificationItemBean(element, counter));
                                        }
                                    }
                                }
                            }
                            counter++;
                        }

                        // All three lists empty means nothing is missing: show the saving dialog
                        // and save every child record in the background. Otherwise show the
                        // problems and reset the guard so the user can try again.
                        if (verificationDataBean.getElementsMandatoryWithMissingControlResponse().isEmpty()
                                && verificationDataBean.getElementWithMissingMainControlResponse().isEmpty()
                                && verificationDataBean.getElementWithMissingMediasControlResponse().isEmpty()) {
                            displaySavingDialog();
                            new ExecuteSaveChildrenRecords().execute();
                        } else {
                            displayMissingResponseDialog(verificationDataBean);
                            finishedRecordIsNotLaunched = false;
                        }
                    }
                }
            }
        };
    }

    private void displayMissingResponseDialog(final ChecklistVerificationBean verificationDataBean) {
        // The dialog cannot be cancelled, so the user must pick one of the close actions handled
        // below.
        final CheckListVerificationDialog dialog = new CheckListVerificationDialog(true, R.color.eezyBlue, R.drawable.icon_info, new EnumDialogFooterBar[]{EnumDialogFooterBar.NEUTRAL_BUTTON});
        dialog.setTitle(getString(R.string.alert_info));
        dialog.setNeutralButtonText(getString(R.string.dialog_button_change_response));
        dialog.setChecklistVerificationDataBean(verificationDataBean);
        dialog.setListenerClose(new CheckListVerificationDialog.CloseListener() {
            @Override
            public void onCloseWithoutChangingData() {
                mLogger.debug("-------- onCloseWithoutChangingData   ---------");
                // Validation mode makes the adapter redraw rows with the verification state
                // instead of just closing.
                mAdapter.setInValidationMode(true);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCloseToDeleteAllMediasWithoutControlResponse(ChecklistVerificationBean verificationDataBean) {
                mLogger.debug("-------- onCloseToDeleteAllMediasWithoutControlResponse   ---------");
                // Deletes the child record of each element that has media but no main answer, then
                // clears that element through saveNewRecordResponse(item, null). A failure is
                // logged and the loop moves on to the next element.
                for (ChecklistVerificationItemBean verificationItemBean : verificationDataBean.getElementWithMissingMainControlResponse()) {
                    try {
                        RecordHelper.deleteRecord(mElementRecordMap.get(verificationItemBean.getItem()).create(), false);
                        saveNewRecordResponse(verificationItemBean.getItem(), null);
                        // saveNewRecordResponse turns validation mode off, so it is switched back
                        // on after each deletion.
                        mAdapter.setInValidationMode(true);
                        mAdapter.notifyDataSetChanged();
                    } catch (PlatformException e) {
                        mLogger.error(getActivity(), "Error while deleting record child" + e.toString());
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onCloseToDeleteAllMediasWithoutControlResponseAndConfirm(ChecklistVerificationBean verificationDataBean) {
                mLogger.debug("-------- onCloseToDeleteAllMediasWithoutControlResponseAndConfirm   ---------");
                // Same deletions as above, but the control responses are reloaded after each one.
                // A failure stops the remaining deletions, while the finally block still starts
                // the save.
                try {
                    for (ChecklistVerificationItemBean verificationItemBean : verificationDataBean.getElementWithMissingMainControlResponse()) {
                        RecordHelper.deleteRecord(mElementRecordMap.get(verificationItemBean.getItem()).create(), false);
                        saveNewRecordResponse(verificationItemBean.getItem(), null);
                        refreshControlResponseList();
                        mAdapter.setInValidationMode(true);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (PlatformException e) {
                    mLogger.error(getActivity(), "Error while deleting record child" + e.toString());
                } finally {
                    displaySavingDialog();
                    new ExecuteSaveChildrenRecords().execute();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), "InformativeDialog");
    }

    private boolean elementHasMissingMainResponse(RecordViewBean recordViewBean) {
        // True as soon as a CHECKLIST_MEDIA control has neither a boolean nor an NA answer but
        // holds at least one non-deleted response. A lookup error is logged and that control is
        // skipped. A record with no checklist control gives false.
        for (ControlViewBean control : recordViewBean.getControls()) {
            if (control.getFormat().equals(EnumFormat.CHECKLIST_MEDIA)) {
                try {
                    Boolean booleanResponse = (Boolean) ControlHelper.getResponse(control, EnumTypeResponse.BOOLEAN);
                    Boolean booleanNA = (Boolean) ControlHelper.getResponse(control, EnumTypeResponse.NA);
                    if (booleanResponse == null && booleanNA == null && checkIfControlHasResponses(control)) {
                        return true;
                    }
                } catch (PlatformException e) {
                    mLogger.error(getActivity(), "Error while checking if elementHasMissingMainResponse " + e.toString());
                }
            }
        }
        return false;
    }

    private boolean elementHasNoValidResponse(RecordViewBean recordViewBean) {
        // Like elementHasMissingMainResponse but without the response-count test: any checklist
        // control lacking both boolean and NA counts as unanswered. A record with no checklist
        // control counts as answered.
        for (ControlViewBean control : recordViewBean.getControls()) {
            if (control.getFormat().equals(EnumFormat.CHECKLIST_MEDIA)) {
                try {
                    Boolean booleanResponse = (Boolean) ControlHelper.getResponse(control, EnumTypeResponse.BOOLEAN);
                    Boolean booleanNA = (Boolean) ControlHelper.getResponse(control, EnumTypeResponse.NA);
                    if (booleanResponse == null && booleanNA == null) {
                        return true;
                    }
                } catch (PlatformException e) {
                    mLogger.error(getActivity(), "Error while checking if elementHasMissingMainResponse " + e.toString());
                }
            }
        }
        return false;
    }

    private boolean checkIfControlHasResponses(ControlViewBean control) {
        // True when at least one response is not marked deleted; an empty list gives false.
        for (ControlResponseViewBean response : control.getResponses()) {
            if (!response.isDeleted()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a checklist control has no NA answer, no response of the given type, and its JSON
     * parameters contain the given flag text. An NA answer therefore exempts the element from
     * required photos or comments. The flag test is a plain substring match on the JSON text.
     */
    private boolean elementHasNoMediasResponse(RecordViewBean recordViewBean, EnumTypeResponse enumTypeResponse, String responseJson) {
        for (ControlViewBean control : recordViewBean.getControls()) {
            if (control.getFormat().equals(EnumFormat.CHECKLIST_MEDIA)) {
                try {
                    Object mediaResponse = ControlHelper.getResponse(control, enumTypeResponse);
                    Boolean booleanNA = (Boolean) ControlHelper.getResponse(control, EnumTypeResponse.NA);
                    if (booleanNA == null && mediaResponse == null && control.getJsonParam().contains(responseJson)) {
                        return true;
                    }
                } catch (PlatformException e) {
                    mLogger.error(getActivity(), "Error while checking if elementHasNoMediasResponse " + e.toString());
                }
            }
        }
        return false;
    }

    /**
     * Collects the three kinds of verification problem found by the next-button check. Each list
     * starts empty and stays non-null unless a setter replaces it.
     */
    public class ChecklistVerificationBean {
        List<ChecklistVerificationItemBean> elementsMandatoryWithMissingControlResponse;
        List<ChecklistVerificationItemBean> elementWithMissingMainControlResponse;
        List<ChecklistVerificationItemBean> elementWithMissingMediasControlResponse;

        public ChecklistVerificationBean() {
            super();
            elementsMandatoryWithMissingControlResponse = new ArrayList<>();
            elementWithMissingMainControlResponse = new ArrayList<>();
            elementWithMissingMediasControlResponse = new ArrayList<>();
        }

        public List<ChecklistVerificationItemBean> getElementsMandatoryWithMissingControlResponse() {
            return elementsMandatoryWithMissingControlResponse;
        }

        public void setElementsMandatoryWithMissingControlResponse(List<ChecklistVerificationItemBean> elementsMandatoryWithMissingControlResponse) {
            this.elementsMandatoryWithMissingControlResponse = elementsMandatoryWithMissingControlResponse;
        }

        public List<ChecklistVerificationItemBean> getElementWithMissingMainControlResponse() {
            return elementWithMissingMainControlResponse;
        }

        public void setElementWithMissingMainControlResponse(List<ChecklistVerificationItemBean> elementWithMissingMainControlResponse) {
            this.elementWithMissingMainControlResponse = elementWithMissingMainControlResponse;
        }

        public List<ChecklistVerificationItemBean> getElementWithMissingMediasControlResponse() {
            return elementWithMissingMediasControlResponse;
        }

        public void setElementWithMissingMediasControlResponse(List<ChecklistVerificationItemBean> elementWithMissingMediasControlResponse) {
            this.elementWithMissingMediasControlResponse = elementWithMissingMediasControlResponse;
        }
    }

    /**
     * Pairs an element with its 1-based position from the verification loop, which the
     * verification dialog receives through ChecklistVerificationBean.
     */
    public class ChecklistVerificationItemBean {
        AbstractAuditedDataComponentEntity item;
        Integer position;

        public ChecklistVerificationItemBean(AbstractAuditedDataComponentEntity item, int position) {
            super();
            this.item = item;
            this.position = position;
        }

        public AbstractAuditedDataComponentEntity getItem() {
            return item;
        }

        public void setItem(AbstractAuditedDataComponentEntity item) {
            this.item = item;
        }

        public Integer getPosition() {
            return position;
        }

        public void setPosition(Integer position) {
            this.position = position;
        }

        @Override
        public boolean equals(Object o) {
            if (o.getClass() == getClass()) {
                ChecklistVerificationItemBean other = (ChecklistVerificationItemBean) o;
                if (getPosition().compareTo(other.getPosition()) == 0) {
                    return true;
                }
            }
            return false;
        }
    }

}
