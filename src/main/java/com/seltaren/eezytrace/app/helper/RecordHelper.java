/*
 * Drives a record from its creation to its deletion in the tablet session. initRecord builds an
 * unsaved RecordViewBean with its pre-record controls. addControlsAndSaveRecord copies the
 * pre-record choices onto the record, adds the CONTROL phase and hands the bean to
 * launchSaveRecords, which turns it into a Record entity and writes the record, controls, widgets,
 * responses and anomaly sheets through saveRecordTree. changeStateRecord derives the state through
 * getStateToReach, while the anomaly-sheet, internal non-conformity, cancel and delete methods
 * each write their own changes, mostly inside one ORMLite transaction via runInTransaction.
 * SessionApplication's current record is shared state: saving replaces it when the UUIDs match,
 * and deleting clears it.
 */
package com.seltaren.eezytrace.app.helper;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceMainFragment;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumControlElementList;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumRight;
import com.seltaren.eezytrace.common.enums.EnumTreatmentState;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.enums.record.EnumRecordVersion;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.RecordStateDAO;
import com.seltaren.eezytrace.database.dao.core.RightDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.database.dao.record.AnomalySheetDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventRecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.database.dao.widget.WidgetAttributeDAO;
import com.seltaren.eezytrace.database.dao.widget.WidgetComponentDAO;
import com.seltaren.eezytrace.database.dao.widget.WidgetDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.widget.Widget;
import com.seltaren.eezytrace.models.widget.WidgetAttribute;
import com.seltaren.eezytrace.models.widget.WidgetComponent;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Life of a record: its creation from a type of record (pre-record controls, then the controls),
 * its saving with its controls and responses, the state it reaches from the states of its controls
 * (success, non-conformity to validate, anomaly sheet or internal non-conformity in progress...),
 * its cancelling and its deletion, the records of several elements (children of a multi record).
 * <p>
 * States, given the controls of the CONTROL phase: a control in FAILURE makes a major
 * non-conformity, a control in FAILURE_MINOR a minor one, otherwise the record succeeds
 * (UNSPECIFIED when a control was not filled). A non-conformity of a type of record that asks for
 * it waits for its validation (FAILURE_TO_VALIDATE / FAILURE_MINOR_TO_VALIDATE), then becomes
 * validated. An anomaly sheet or an internal non-conformity in progress keeps the record in the
 * matching ONGOING_..._WITH_INCIDENT_SHEET / ..._WITH_NC_INTERNE state.
 */
public final class RecordHelper {

    private static final Logger mLogger = Logger.getLogger(RecordHelper.class);

    /** Version of the records created by this application. */
    private static final EnumRecordVersion CURRENT_RECORD_VERSION = EnumRecordVersion.VERSION_3;

    /**
     * The constructor is private and the class is final, so the class is never instantiated and
     * only its static methods are used.
     */
    private RecordHelper() {
    }

    // ------------------------------------------------------------------ record of the session

    /**
     * The record in progress in the session.
     *
     * @param reload true to read it again from the database (its controls and responses as saved)
     * @return the record, null when the session has none
     * @throws SessionException (61) when the record of the session is no longer in the database
     */
    public static RecordViewBean getRecordWithSession(boolean reload) throws PlatformException {
        final RecordViewBean record = SessionApplication.getInstance().getRecord();
        // The session bean is returned as it is when there is none, when no reload is asked, or
        // when it has no tablet id yet, since an unsaved record has no row to read back.
        if (record == null || !reload || record.getIdOnTablet() == null) {
            return record;
        }
        final Record entity = RecordDAO.getInstance().findById(record.getIdOnTablet());
        if (entity == null) {
            // The session is cleared before throwing, so a later call finds no record and returns
            // null instead of failing again on the same missing row.
            SessionApplication.getInstance().setRecord(null);
            throw new SessionException(61, "The record " + record.getIdOnTablet() + " of the session is no longer saved.");
        }
        // fill refreshes the very bean the session holds, so the session sees the reloaded
        // controls and responses without a setRecord call.
        record.fill(entity);
        return record;
    }

    // ------------------------------------------------------------------ creation

    /**
     * A new record (not saved) of the type of record, on the tablet and the section of the
     * session, in progress, with the controls of its pre-record phase. The element, when given,
     * is its main element: the record points to it and the control of the main element has it as
     * response.
     *
     * @param typeRecord the type of record
     * @param element    the main element, may be null
     * @param parent     the record it belongs to (a record of several elements), may be null
     * @return the record
     */
    public static RecordViewBean initRecord(TypeRecord typeRecord, AbstractAuditedDataComponentEntity element, RecordViewBean parent) throws PlatformException {
        // A type of record is required; without one no controls could be looked up.
        if (typeRecord == null) {
            throw new PlatformException(50, "A record needs a type of record.");
        }
        // The bean takes the session's tablet and CURRENT_RECORD_VERSION. It has no tablet id
        // until launchSaveRecords saves it, and callers test that id to tell saved from unsaved
        // records.
        final RecordViewBean record = new RecordViewBean(SessionApplication.getInstance().getTablet(), typeRecord, CURRENT_RECORD_VERSION);
        record.setSection(SessionApplication.getInstance().getSection());
        // Every new record starts ONGOING. Its later state is only set by changeStateRecord,
        // cancelRecord or the anomaly-sheet and internal non-conformity methods.
        record.setState(RecordStateDAO.getInstance().findById(EnumRecordState.ONGOING.getId()));
        record.setCreationDate(new Date());
        // The parent is kept both as a bean and as its UUID. A parent without a UUID is not linked
        // at all, and the record stays on its own.
        if (parent != null && parent.getUuid() != null) {
            record.setRecordParent(parent);
            record.setRecordParentUuid(parent.getUuid());
        }
        // Only the PRE_RECORD controls are added here. The CONTROL phase comes later through
        // addControls(record), called from addControlsAndSaveRecord, initRecordFromRedirection or
        // createRecordFromLastIngredientUsed.
        addControls(record, EnumPhaseTypeControl.PRE_RECORD);

        if (element != null) {
            // The element is first set on the matching field of the record. Then, when a
            // pre-record control is marked as the main one and has an element list, that control
            // gets the element as its response and is set to SUCCESS, so it counts as answered.
            setJoinedElement(record, element);
            final ControlViewBean mainControl = PreControlHelper.getPreControlWhereElementIsMain(record);
            if (mainControl != null && mainControl.getElementList() != null) {
                // The response values travel in a map under the keys "element" and "elementType";
                // the list type is derived from the element's class by
                // EnumElementList.getEnumType.
                final Map<String, Object> value = new HashMap<>();
                value.put("element", element);
                value.put("elementType", EnumElementList.getEnumType(element));
                PreControlHelper.createOrUpdateResponses(mainControl, EnumTypeResponse.ELEMENT, value, false);
                mainControl.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));
            }
        }
        return record;
    }

    /**
     * A new record of another type of record, started from a record (a redirection): it keeps the
     * parent, the main element, the supplier, the instance and the filter of the record it comes
     * from, and has the controls of both phases.
     */
    public static RecordViewBean initRecordFromRedirection(TypeRecord typeRecord, RecordViewBean from) throws PlatformException {
        // initRecord runs first with the source's main element and parent, so the new record
        // already has its pre-record controls and its main control answered. A null source gives a
        // plain record with neither.
        final RecordViewBean record = initRecord(typeRecord, from != null ? from.getJoinedElement() : null, from != null ? from.getRecordParent() : null);
        if (from != null) {
            // The supplier, instance and filters are copied after initRecord because initRecord
            // only knows the main element and the parent.
            record.setSupplier(from.getSupplier());
            record.setInstance(from.getInstance());
            record.setFilter(from.getFilter());
            record.setFilterSupplier(from.getFilterSupplier());
        }
        // The CONTROL-phase controls are added at once, so a redirected record has both phases. It
        // is returned unsaved.
        return addControls(record);
    }

    /**
     * Adds to the record the controls of its CONTROL phase it does not have yet, in progress.
     */
    public static RecordViewBean addControls(RecordViewBean record) throws PlatformException {
        // Delegates to the private overload for the CONTROL phase and returns the same bean, so
        // calls can be chained.
        addControls(record, EnumPhaseTypeControl.CONTROL);
        return record;
    }

    private static void addControls(RecordViewBean record, EnumPhaseTypeControl phase) throws PlatformException {
        // The type of record is rebuilt as an entity from the bean's view bean, because the DAO
        // queries by entity.
        final TypeRecord typeRecord = record.getTypeRecordViewBean().create();
        final List<TypeControl> typeControls = TypeControlDAO.getInstance().findByTypeRecord(typeRecord, phase);
        // A null result from the DAO adds nothing and leaves the record as it was.
        if (typeControls == null) {
            return;
        }
        for (TypeControl typeControl : typeControls) {
            // findByTypeRecord also gives the multi-list formats, whatever their phase.
            if (typeControl.getPhase() != phase || record.getControlByTypeControl(typeControl) != null) {
                continue;
            }
            // The new control takes the record's tablet id, which is null for an unsaved record.
            // saveRecordTree links every saved control to its record again before writing it.
            final ControlViewBean control = new ControlViewBean(typeControl, record.getIdOnTablet());
            // Each added control starts ONGOING, whatever phase it belongs to.
            control.setState(ControlStateDAO.getInstance().findById(EnumControlState.ONGOING.getId()));
            record.getControls().add(control);
        }
    }

    /**
     * Adds the controls of the CONTROL phase to the record and saves it with all its controls.
     *
     * @param record the new record
     * @param save   false to only add the controls
     * @return the record as saved
     */
    public static RecordViewBean addControlsAndSaveRecord(RecordViewBean record, boolean save) throws PlatformException {
        // The order matters: the pre-record choices are copied onto the record before the CONTROL
        // controls are added and the record is saved. The saved record therefore already points at
        // its supplier, frequency, main element and instance.
        setPreRecordChoices(record);
        addControls(record);
        // With save false, the bean stays unsaved and keeps a null tablet id.
        return save ? launchSaveRecords(record) : record;
    }

    /**
     * The record leaves its pre-record phase: the elements chosen in its pre-record controls become
     * its own (the supplier and the frequency from any control, the others from the control of the
     * main element), and so does the instance chosen (in the record and the session), as ControlNode writes each
     * later change.
     */
    private static void setPreRecordChoices(RecordViewBean record) {
        // Every non-deleted response of every pre-record control is read in turn. A later response
        // overwrites an earlier one on the same field, because setJoinedElement and setInstance
        // only assign.
        for (ControlViewBean control : record.getControlsByPhase(EnumPhaseTypeControl.PRE_RECORD)) {
            for (ControlResponseViewBean response : control.getResponses()) {
                if (response.isDeleted()) {
                    continue;
                }
                // An element is read only from controls that have an element list. Responses of
                // other controls can still carry an instance.
                final AbstractAuditedDataComponentEntity element = control.getElementList() != null ? response.getJoinedElement(response.getElementType()) : null;
                // Suppliers and frequencies are taken from any pre-record control, and other kinds
                // of element only from the main control. In every other case, the response's
                // instance, when it has one, becomes the record's instance and the session's
                // current one.
                if (element instanceof Supplier || element instanceof Frequence || (element != null && control.isMain())) {
                    setJoinedElement(record, element);
                } else if (response.getInstance() != null) {
                    record.setInstance(response.getInstance());
                    SessionApplication.getInstance().setCurrentInstance(response.getInstance());
                }
            }
        }
    }

    /**
     * A record for an ingredient of a recipe, filled from the record in which that ingredient was
     * used last: the responses of the controls of the same types are copied.
     *
     * @param recordAlreadyCreated the record already made for the ingredient, returned as it is
     * @param ingredientUsed       the last use of the ingredient, may be null
     * @param ingredient           the ingredient
     * @param typeRecord           the type of record of the ingredient
     * @return the record saved
     */
    public static RecordViewBean createRecordFromLastIngredientUsed(RecordViewBean recordAlreadyCreated, IngredientUsed ingredientUsed,
                                                                    Ingredient ingredient, TypeRecord typeRecord) throws PlatformException {
        // A record that already has a tablet id is returned untouched, so a repeated call for the
        // same ingredient creates no second record.
        if (recordAlreadyCreated != null && recordAlreadyCreated.getIdOnTablet() != null) {
            return recordAlreadyCreated;
        }
        // The new record hangs under the session's record, read without a reload. It stays
        // unlinked when the session has none. No element is passed, so no main control is
        // pre-filled.
        final RecordViewBean record = initRecord(typeRecord, null, getRecordWithSession(false));
        // The ingredient is set on the record directly, before the CONTROL controls are added, so
        // that responses can be copied into them.
        record.setIngredient(ingredient);
        addControls(record);

        // The last record is read from the database through the tablet id of the parent record of
        // the ingredient's last use. Any missing link gives null, and the new record is then saved
        // with empty controls.
        final Record lastRecord = ingredientUsed != null && ingredientUsed.getParentRecord() != null && ingredientUsed.getParentRecord().getIdOnTablet() != null
                ? RecordDAO.getInstance().findById(ingredientUsed.getParentRecord().getIdOnTablet()) : null;
        if (lastRecord != null) {
            for (Control lastControl : lastRecord.getControls()) {
                // Controls are matched by type control. A last control whose type the new record
                // lacks, or that had no responses, is skipped.
                final ControlViewBean control = record.getControlByTypeControl(lastControl.getTypeControl());
                if (control == null || lastControl.getResponses() == null || lastControl.getResponses().isEmpty()) {
                    continue;
                }
                for (ControlResponse lastResponse : lastControl.getResponses()) {
                    // Each response is copied into a new bean whose tablet id is cleared and whose
                    // UUID is renewed. Saving therefore inserts new rows instead of overwriting
                    // the responses of the last record.
                    final ControlResponseViewBean response = new ControlResponseViewBean(lastResponse);
                    response.setIdOnTablet(null);
                    response.setUuid(UUID.randomUUID().toString());
                    response.setControl(control);
                    control.getResponses().add(response);
                }
                // The control also takes the last record's state for that control, so the copied
                // answers keep the success or failure they had there.
                control.setState(lastControl.getState());
            }
        }
        // The record is saved at once, so it gets its tablet id and a repeated call returns it
        // through the first check.
        return launchSaveRecords(record);
    }

    // ------------------------------------------------------------------ saving

    /**
     * Saves the record with its controls, their responses and their widgets (new or changed), and
     * keeps it in the session when it is the session's one.
     *
     * @return the record as saved
     */
    public static RecordViewBean launchSaveRecords(RecordViewBean recordViewBean) throws PlatformException {
        final Record record;
        // An unsaved bean becomes a new entity. A saved one updates the entity read back from the
        // database, and falls back to a new entity when that row is gone.
        if (recordViewBean.getIdOnTablet() == null) {
            record = recordViewBean.create();
        } else {
            final Record saved = RecordDAO.getInstance().findById(recordViewBean.getIdOnTablet());
            record = saved != null ? recordViewBean.update(saved) : recordViewBean.create();
        }
        // The flag marks the record as changed; every write path in this class sets it before
        // saving.
        record.setUpdated(true);
        // Saved in its own transaction, since noTransaction is false here.
        saveRecordTree(record, false);
        // fill copies the saved entity back into the bean, so the bean gets the generated tablet
        // ids before it is compared with the session record below.
        recordViewBean.fill(record);

        final RecordViewBean sessionRecord = SessionApplication.getInstance().getRecord();
        // The session record is replaced only when the UUIDs match. Saving any other record leaves
        // the session untouched.
        if (sessionRecord != null && sessionRecord.getUuid() != null && sessionRecord.getUuid().equals(recordViewBean.getUuid())) {
            SessionApplication.getInstance().setRecord(recordViewBean);
        }
        return recordViewBean;
    }

    /**
     * Saves a record (e.g. the record of a response) with its controls and responses.
     */
    public static void saveRecord(Record record) throws PlatformException {
        // A null record is ignored. Otherwise the whole tree is written in a new transaction.
        if (record != null) {
            record.setUpdated(true);
            saveRecordTree(record, false);
        }
    }

    /**
     * Saves a record view bean (e.g. the record of a response) with its controls and responses.
     */
    public static void saveRecord(RecordViewBean record) throws PlatformException {
        // Delegates to launchSaveRecords and drops the returned value; the bean passed in is
        // filled in place anyway.
        if (record != null) {
            launchSaveRecords(record);
        }
    }

    /**
     * Saves the record (its state, its end, its sheets...) and its controls, to be synchronized.
     */
    public static void updateRecord(Record record) throws PlatformException {
        // The record must not be null here, unlike saveRecord(Record), which checks for null
        // first.
        record.setUpdated(true);
        saveRecordTree(record, false);
    }

    /**
     * Saves the record, then each control (linked to it) with its widgets and responses, in one
     * transaction unless the caller runs one.
     */
    private static void saveRecordTree(final Record record, boolean noTransaction) throws PlatformException {
        // The whole tree is written from one Callable, so runInTransaction can run it either in a
        // new transaction or inline in the caller's.
        final Callable<Record> save = new Callable<Record>() {
            @Override
            public Record call() throws Exception {
                // The record is written first, so its row exists before its controls refer to it.
                // Each child is linked to its parent again before it is written, so it refers to
                // the entity being saved even when it was built apart from it.
                RecordDAO.getInstance().createOrUpdate(record);
                if (record.getControls() != null) {
                    for (Control control : record.getControls()) {
                        control.setRecord(record);
                        ControlDAO.getInstance().createOrUpdate(control);
                        // The control's widgets are written right after the control, so each
                        // widget component can refer to a saved control.
                        saveWidgets(control);
                        if (control.getResponses() != null) {
                            for (ControlResponse response : control.getResponses()) {
                                response.setControl(control);
                                ControlResponseDAO.getInstance().createOrUpdate(response);
                            }
                        }
                    }
                }
                // Anomaly sheets are written after the controls, each linked to the record first;
                // a null list is skipped.
                if (record.getAnomalySheets() != null) {
                    for (AnomalySheet sheet : record.getAnomalySheets()) {
                        sheet.setRecord(record);
                        AnomalySheetDAO.getInstance().createOrUpdate(sheet);
                    }
                }
                return record;
            }
        };
        // Any failure inside the Callable is wrapped with this message by runInTransaction.
        runInTransaction(save, noTransaction, "Error during save record");
    }

    private static void saveWidgets(Control control) throws DatabaseException {
        // Walks component, widget and attribute in turn, writing each parent before its children
        // and linking each child to its parent first. A null collection at any level is skipped,
        // and a DAO failure stops the walk.
        if (control.getWidgetComponents() == null) {
            return;
        }
        for (WidgetComponent component : control.getWidgetComponents()) {
            component.setControl(control);
            WidgetComponentDAO.getInstance().createOrUpdate(component);
            if (component.getWidgets() == null) {
                continue;
            }
            for (Widget widget : component.getWidgets()) {
                widget.setWidgetComponent(component);
                WidgetDAO.getInstance().createOrUpdate(widget);
                if (widget.getWidgetAttributes() != null) {
                    for (WidgetAttribute attribute : widget.getWidgetAttributes()) {
                        attribute.setWidget(widget);
                        WidgetAttributeDAO.getInstance().createOrUpdate(attribute);
                    }
                }
            }
        }
    }

    /**
     * After a control of the record was saved: the record bean takes the control as saved, and
     * the session follows.
     *
     * @param user       the user who filled the control
     * @param record     the record of the screen
     * @param control    the control saved
     * @param mainFragment the screen of the record
     */
    public static void treatmentRecord(User user, RecordViewBean record, Control control, EezyTraceMainFragment mainFragment) throws PlatformException {
        // Without a record or a control there is nothing to update.
        if (record == null || control == null) {
            return;
        }
        // The control is found by UUID. A saved control that is not in the record leaves the beans
        // unchanged; otherwise fill copies the saved control into its bean.
        final ControlViewBean controlViewBean = record.getControlByUUID(control.getUuid());
        if (controlViewBean != null) {
            controlViewBean.fill(control);
        }
        // An unsaved record has no row to flag. For a saved one, the row is written back only when
        // its updated flag was not yet set, which avoids a needless write.
        if (record.getIdOnTablet() != null) {
            final Record entity = RecordDAO.getInstance().findById(record.getIdOnTablet());
            if (entity != null && !entity.isUpdated()) {
                entity.setUpdated(true);
                RecordDAO.getInstance().createOrUpdate(entity);
            }
        }
        // The session takes this bean only when it holds the same record, matched by UUID.
        final RecordViewBean sessionRecord = SessionApplication.getInstance().getRecord();
        if (sessionRecord != null && sessionRecord.getUuid() != null && sessionRecord.getUuid().equals(record.getUuid())) {
            SessionApplication.getInstance().setRecord(record);
        }
    }

    // ------------------------------------------------------------------ state

    /**
     * Sets the state the record reaches now (see the class comment), its end and its visa, and
     * saves it. Its controls and responses are saved as they are answered, not here: the bean the
     * record is rebuilt from may still hold an answer changed since.
     *
     * @param record      the record, changed
     * @param anomalySheet its anomaly sheet, filled (it ends now), may be null
     * @param ncInterne   its internal non-conformity, may be null
     * @return the record
     */
    public static Record changeStateRecord(Record record, AnomalySheet anomalySheet, NCInterne ncInterne) throws PlatformException {
        // A given sheet without an end date is closed before the state is computed.
        // getStateToReach then no longer sees a sheet being filled and does not return an
        // ONGOING_..._WITH_INCIDENT_SHEET state.
        if (anomalySheet != null && anomalySheet.getEndDate() == null) {
            anomalySheet.setEndDate(new Date());
        }
        final EnumRecordState state = getStateToReach(record, anomalySheet, ncInterne);
        // The local user is read once and serves as both the visa and the validator below.
        final User user = SessionApplication.getInstance().getUserLocal();
        record.setState(RecordStateDAO.getInstance().findById(state.getId()));
        // Only finished or canceled states get an end date and a visa. An end date or visa already
        // set is kept, so a record that is finished again keeps its first end and signer.
        if (isFinishedState(state)) {
            if (record.getEndDate() == null) {
                record.setEndDate(new Date());
            }
            if (user != null) {
                if (record.getVisa() == null) {
                    record.setVisa(user);
                }
                // The user becomes the validator only when a non-conformity waiting for validation
                // reaches its validated state.
                if (state == EnumRecordState.FAILURE_VALIDATED || state == EnumRecordState.FAILURE_MINOR_VALIDATED) {
                    record.setValidateBy(user);
                }
            }
        }
        // The sheet is written linked to the record; it may already have been closed at the top of
        // the method.
        if (anomalySheet != null) {
            anomalySheet.setRecord(record);
            AnomalySheetDAO.getInstance().createOrUpdate(anomalySheet);
        }
        record.setUpdated(true);
        // Only the record row is written, by the DAO directly and outside any transaction of this
        // class.
        RecordDAO.getInstance().createOrUpdate(record);
        return record;
    }

    /**
     * The state a record reaches from the states of its controls, its anomaly sheet, its internal
     * non-conformity and the validation it waits for.
     */
    static EnumRecordState getStateToReach(Record record, AnomalySheet anomalySheet, NCInterne ncInterne) throws PlatformException {
        // A record without a state is treated as ONGOING.
        final EnumRecordState current = record.getState() != null ? EnumRecordState.getState(record.getState().getId()) : EnumRecordState.ONGOING;
        // Only FAILURE controls make major true, and minor is computed only when major is false. A
        // record with both kinds of failing controls counts as major alone.
        final boolean major = record.hasFailureMajorControls();
        final boolean minor = !major && record.hasFailureMinorControls();

        // A non-conformity waiting for its validation is validated.
        if (current == EnumRecordState.FAILURE_TO_VALIDATE) {
            // This check comes first, so a record in FAILURE_TO_VALIDATE becomes FAILURE_VALIDATED
            // whatever its controls, its sheet or its internal non-conformity now hold.
            return EnumRecordState.FAILURE_VALIDATED;
        }
        if (current == EnumRecordState.FAILURE_MINOR_TO_VALIDATE) {
            return EnumRecordState.FAILURE_MINOR_VALIDATED;
        }
        // An anomaly sheet being filled keeps the record open.
        if (anomalySheet != null && anomalySheet.getEndDate() == null) {
            // The failure level picks the ongoing sheet state. For example, a FAILURE_MINOR
            // control with an open sheet gives ONGOING_MINOR_FAILURE_WITH_INCIDENT_SHEET.
            return major ? EnumRecordState.ONGOING_FAILURE_WITH_INCIDENT_SHEET
                    : minor ? EnumRecordState.ONGOING_MINOR_FAILURE_WITH_INCIDENT_SHEET
                    : EnumRecordState.ONGOING_SUCCESS_WITH_INCIDENT_SHEET;
        }
        // An internal non-conformity still to treat keeps the record open.
        if (ncInterne != null && ncInterne.getTreatmentState() != null && ncInterne.getTreatmentState() != EnumTreatmentState.TRAITE
                && (major || minor)) {
            // An internal non-conformity without a treatment state, one already TRAITE, or one on
            // a record whose controls no longer fail does not hold the record, and the method
            // falls through to the checks below.
            return major ? EnumRecordState.ONGOING_FAILURE_WITH_NC_INTERNE : EnumRecordState.ONGOING_MINOR_FAILURE_WITH_NC_INTERNE;
        }
        // Boolean.TRUE.equals treats a null flag as false. For example, a FAILURE control with the
        // flag true gives FAILURE_TO_VALIDATE, and the next call returns FAILURE_VALIDATED through
        // the first check.
        final boolean toValidate = Boolean.TRUE.equals(record.getToValidateOnNC());
        if (major) {
            return toValidate ? EnumRecordState.FAILURE_TO_VALIDATE : EnumRecordState.FAILURE;
        }
        if (minor) {
            return toValidate ? EnumRecordState.FAILURE_MINOR_TO_VALIDATE : EnumRecordState.FAILURE_MINOR;
        }
        // With no failing control, any of three things gives SUCCESS_WITH_INCIDENT_SHEET: a sheet
        // passed in (already closed at this point), a record left in
        // ONGOING_SUCCESS_WITH_INCIDENT_SHEET, or a sheet already on the record. This takes
        // priority over UNSPECIFIED.
        if (anomalySheet != null || current == EnumRecordState.ONGOING_SUCCESS_WITH_INCIDENT_SHEET || record.hasAnomalySheet()) {
            return EnumRecordState.SUCCESS_WITH_INCIDENT_SHEET;
        }
        if (record.hasUnspecifiedControls()) {
            // An unfilled control gives UNSPECIFIED only when no control failed and there is no
            // sheet.
            return EnumRecordState.UNSPECIFIED;
        }
        return EnumRecordState.SUCCESS;
    }

    private static boolean isFinishedState(EnumRecordState state) {
        // Linear search over the states that getFinishedAndCanceledStates lists, compared by
        // identity since they are enum constants.
        for (EnumRecordState finished : EnumRecordState.getFinishedAndCanceledStates()) {
            if (finished == state) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels the record (state CANCELED, its end and its visa) and saves it.
     */
    public static void cancelRecord(Record record) throws PlatformException {
        // A null record is ignored.
        if (record == null) {
            return;
        }
        record.setState(RecordStateDAO.getInstance().findById(EnumRecordState.CANCELED.getId()));
        // Unlike changeStateRecord, the end date is always replaced with now, and the visa is
        // replaced with the current user whenever there is one.
        record.setEndDate(new Date());
        final User user = SessionApplication.getInstance().getUserLocal();
        if (user != null) {
            record.setVisa(user);
        }
        record.setUpdated(true);
        // A record without a tablet id is only changed in memory; nothing is written.
        if (record.getIdOnTablet() != null) {
            // The visa is null here only when there is no local user and the record had no visa
            // before. Such a record is written in full through createOrUpdate instead of
            // cancelOrUpdate.
            if (record.getVisa() != null) {
                // Only the state, the end, the visa and the flag to synchronize are written.
                RecordDAO.getInstance().cancelOrUpdate(record);
            } else {
                RecordDAO.getInstance().createOrUpdate(record);
            }
        }
    }

    /**
     * Finishes the record of an element inside a record of several elements: it is linked to its
     * parent and reaches its state (see the class comment).
     *
     * @param parent the record of several elements
     * @param child  the record of one element
     */
    public static void finishChildRecord(Record parent, Record child) throws PlatformException {
        // A null child is ignored.
        if (child == null) {
            return;
        }
        if (parent != null) {
            // The link is set on the object passed in, which is what gets saved when there is no
            // saved row.
            child.setRecordParent(parent);
            child.setRecordParentUuid(parent.getUuid());
        }
        // When the child has a saved row, that row is used instead of the object passed in, so its
        // state is computed from the controls as stored.
        final Record saved = child.getIdOnTablet() != null ? RecordDAO.getInstance().findById(child.getIdOnTablet()) : null;
        final Record record = saved != null ? saved : child;
        // The saved row is a separate object from the child passed in, so it needs the parent link
        // too.
        if (saved != null && parent != null) {
            saved.setRecordParent(parent);
            saved.setRecordParentUuid(parent.getUuid());
        }
        // A record still open reaches its state through changeStateRecord, which writes it
        // together with its parent link. A finished or canceled record keeps its state and is
        // written again only to store the new parent link on its saved row.
        if (!record.isFinished() && !record.isCanceled()) {
            changeStateRecord(record, null, null);
        } else if (saved != null && parent != null) {
            saved.setUpdated(true);
            RecordDAO.getInstance().createOrUpdate(saved);
        }
    }

    /**
     * Opens the internal non-conformity of the record (to treat), the record waiting for it.
     */
    public static NCInterne createNCInterneRecord(Record record, EnumConformityLevel conformityLevel) throws PlatformException {
        // The non-conformity takes the conformity level, the current time and the local user, and
        // points at the record.
        final NCInterne ncInterne = new NCInterne(conformityLevel);
        ncInterne.setCreationDate(new Date());
        // A_TRAITER keeps the record in an ONGOING_..._WITH_NC_INTERNE state in getStateToReach
        // for as long as its controls fail.
        ncInterne.setTreatmentState(EnumTreatmentState.A_TRAITER);
        ncInterne.setUser(SessionApplication.getInstance().getUserLocal());
        ncInterne.setRecordId(record);
        // NC_MINOR gives the minor ongoing state; any other level gives the major one.
        record.setState(RecordStateDAO.getInstance().findById(conformityLevel == EnumConformityLevel.NC_MINOR
                ? EnumRecordState.ONGOING_MINOR_FAILURE_WITH_NC_INTERNE.getId() : EnumRecordState.ONGOING_FAILURE_WITH_NC_INTERNE.getId()));
        record.setUpdated(true);
        // The non-conformity and the record are written together, so neither is saved without the
        // other when one write fails.
        runInTransaction(new Callable<Record>() {
            @Override
            public Record call() throws Exception {
                NCInterneDAO.getInstance().createOrUpdate(ncInterne);
                RecordDAO.getInstance().createOrUpdate(record);
                return record;
            }
        }, false, "Error during create NC interne");
        // The record's in-memory list is replaced by a mutable list holding only this
        // non-conformity. Rows already in the database are not touched.
        record.setNcInternes(new ArrayList<>(Collections.singletonList(ncInterne)));
        return ncInterne;
    }

    /**
     * Opens the anomaly sheet of a record in non-conformity, the record waiting for it.
     */
    public static Record createAnomalySheetFailureRecord(Record record, EnumConformityLevel conformityLevel) throws PlatformException {
        // NC_MINOR opens the sheet in the minor ongoing state; any other level opens it in the
        // major one.
        return createAnomalySheetRecord(record, conformityLevel == EnumConformityLevel.NC_MINOR
                ? EnumRecordState.ONGOING_MINOR_FAILURE_WITH_INCIDENT_SHEET : EnumRecordState.ONGOING_FAILURE_WITH_INCIDENT_SHEET);
    }

    /**
     * Opens the anomaly sheet of a record that succeeded (accepted with caution).
     */
    public static Record createAnomalySheetSuccessRecord(RecordViewBean recordViewBean) throws PlatformException {
        // The bean is merged into its saved entity when there is one, or turned into a new entity
        // otherwise.
        final Record record = recordViewBean.getIdOnTablet() != null ? RecordDAO.getInstance().findById(recordViewBean.getIdOnTablet()) : null;
        final Record result = createAnomalySheetRecord(record != null ? recordViewBean.update(record) : recordViewBean.create(),
                EnumRecordState.ONGOING_SUCCESS_WITH_INCIDENT_SHEET);
        // The bean takes the new state, so the screen holding it matches the saved record.
        recordViewBean.setState(result.getState());
        return result;
    }

    private static Record createAnomalySheetRecord(final Record record, EnumRecordState state) throws PlatformException {
        // The state is set before the transaction, so the record is written with it.
        record.setState(RecordStateDAO.getInstance().findById(state.getId()));
        record.setUpdated(true);
        final AnomalySheet sheet = new AnomalySheet();
        sheet.setCreationDate(new Date());
        sheet.setRecord(record);
        // The record is written before the sheet, so the sheet refers to a saved record.
        runInTransaction(new Callable<Record>() {
            @Override
            public Record call() throws Exception {
                RecordDAO.getInstance().createOrUpdate(record);
                AnomalySheetDAO.getInstance().createOrUpdate(sheet);
                return record;
            }
        }, false, "Error during create anomaly sheet");
        // A new list is built from the existing sheets with the new sheet appended last, and that
        // list is set on the record.
        final List<AnomalySheet> sheets = new ArrayList<>();
        if (record.getAnomalySheets() != null) {
            sheets.addAll(record.getAnomalySheets());
        }
        sheets.add(sheet);
        record.setAnomalySheets(sheets);
        return record;
    }

    /**
     * Whether the user may validate the non-conformities (right RIGHT_TABLET_VALIDATE_NC, given to
     * the user or to the profile).
     */
    public static boolean isUserCanValidateNC(Long userId) throws DatabaseException {
        // No user id means no right.
        if (userId == null) {
            return false;
        }
        final User user = UserDAO.getInstance().findById(userId);
        // An unknown user id gives false; otherwise any right found for this user and
        // RIGHT_TABLET_VALIDATE_NC grants it.
        return user != null && !RightDAO.getInstance().findOfUserAndRight(user, EnumRight.RIGHT_TABLET_VALIDATE_NC).isEmpty();
    }

    // ------------------------------------------------------------------ deletion

    /**
     * Deletes the record and what belongs to it: its links to the to-dos, its anomaly sheets, its
     * internal non-conformities, its controls with their responses (and the records of those
     * responses). The session forgets it when it is its record.
     *
     * @param record        the record
     * @param noTransaction true when the caller already runs a transaction
     * @return whether a saved record was deleted
     */
    public static boolean deleteRecord(final Record record, boolean noTransaction) throws PlatformException {
        // An unsaved record has no rows to delete, so the method returns false.
        if (record == null || record.getIdOnTablet() == null) {
            return false;
        }
        // The rows to delete are taken from the record read back from the database, not from the
        // lists the caller's object holds.
        final Record saved = RecordDAO.getInstance().findById(record.getIdOnTablet());
        if (saved == null) {
            return false;
        }
        // Dependants are deleted before the record: the to-do links, the anomaly sheets, the
        // internal non-conformities, then each control after its responses, and the record last of
        // all.
        runInTransaction(new Callable<Record>() {
            @Override
            public Record call() throws Exception {
                TodoEventRecordDAO.getInstance().deleteByRecord(saved.getIdOnTablet());
                if (saved.getAnomalySheets() != null) {
                    // Each loop iterates over a copy of the collection, so it does not depend on
                    // the collection staying unchanged while its rows are deleted.
                    for (AnomalySheet sheet : new ArrayList<>(saved.getAnomalySheets())) {
                        AnomalySheetDAO.getInstance().delete(sheet);
                    }
                }
                if (saved.getNcInternes() != null) {
                    for (NCInterne ncInterne : new ArrayList<>(saved.getNcInternes())) {
                        NCInterneDAO.getInstance().delete(ncInterne);
                    }
                }
                if (saved.getControls() != null) {
                    for (Control control : new ArrayList<>(saved.getControls())) {
                        if (control.getResponses() != null) {
                            for (ControlResponse response : new ArrayList<>(control.getResponses())) {
                                // Responses go through ControlHelper.deleteResponse before their
                                // control is deleted, so no response is left pointing at a deleted
                                // control.
                                ControlHelper.deleteResponse(response, true);
                            }
                        }
                        ControlDAO.getInstance().delete(control);
                    }
                }
                RecordDAO.getInstance().delete(saved);
                return saved;
            }
        }, noTransaction, "Error during delete record");

        // The session is cleared only after the transaction succeeded, and only when it holds the
        // same record, matched by UUID.
        final RecordViewBean sessionRecord = SessionApplication.getInstance().getRecord();
        if (sessionRecord != null && saved.getUuid() != null && saved.getUuid().equals(sessionRecord.getUuid())) {
            SessionApplication.getInstance().setRecord(null);
        }
        // Returns true as soon as a saved row existed and the deletion did not throw.
        return true;
    }

    /**
     * With noTransaction set, the work runs inline within the caller's transaction. Otherwise it
     * runs inside TransactionManager.callInTransaction on the helper's connection source, which
     * rolls back all its writes when it throws.
     */
    private static void runInTransaction(Callable<Record> work, boolean noTransaction, String error) throws PlatformException {
        try {
            if (noTransaction) {
                work.call();
            } else {
                TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), work);
            }
        } catch (PlatformException e) {
            throw e;
        } catch (SQLException e) {
            throw new DatabaseException(23, error, e);
        } catch (Exception e) {
            throw new PlatformException(1, error, e);
        }
    }

    // ------------------------------------------------------------------ reading

    /**
     * The element chosen first in the record (or in its parent): the response of the first
     * pre-record control that has an element.
     *
     * @param record     the record
     * @param fromParent true to look in the record it belongs to
     * @throws PlatformException (50) when no element was chosen
     */
    public static AbstractAuditedDataComponentEntity getFirstControlWithElementResponse(RecordViewBean record, boolean fromParent) throws PlatformException {
        // fromParent switches to the parent only when there is one; otherwise the record itself is
        // searched.
        final RecordViewBean source = fromParent && record != null && record.getRecordParent() != null ? record.getRecordParent() : record;
        if (source != null) {
            // The first pre-record control, in the order of getControlsByPhase, that has an
            // ELEMENT response with a non-null joined element wins.
            for (ControlViewBean control : source.getControlsByPhase(EnumPhaseTypeControl.PRE_RECORD)) {
                for (ControlResponseViewBean response : ControlHelper.findResponseFromControWithTypeResponse(control, EnumTypeResponse.ELEMENT)) {
                    final AbstractAuditedDataComponentEntity element = response.getJoinedElement(response.getElementType());
                    if (element != null) {
                        return element;
                    }
                }
            }
        }
        // A null record, or one where no element was chosen, ends here with an exception rather
        // than a null.
        throw new PlatformException(50, "No element was chosen in the record.");
    }

    /**
     * The responses of the record to the controls of a list of control elements (e.g. the
     * specific locations), in the order of the controls.
     */
    public static LinkedHashSet<ControlResponseViewBean> getResponseWithCtrlElementList(Record record, EnumControlElementList controlElementList) throws PlatformException {
        // A LinkedHashSet keeps the order of the controls and drops duplicate beans, by their
        // equals.
        final LinkedHashSet<ControlResponseViewBean> responses = new LinkedHashSet<>();
        // An unsaved record has no controls in the database, so the set stays empty.
        if (record == null || record.getIdOnTablet() == null) {
            return responses;
        }
        // The DAO returns the saved controls of the record for this list of control elements and
        // the control element format.
        for (Control control : ControlDAO.getInstance().findByRecordAndControlElementList(record, controlElementList, EnumFormat.getControlElementFormat())) {
            if (control.getResponses() != null) {
                for (ControlResponse response : control.getResponses()) {
                    responses.add(new ControlResponseViewBean(response));
                }
            }
        }
        return responses;
    }

    /**
     * @return the controls that have this code, in their order
     */
    public static List<ControlViewBean> getControlsByCode(List<ControlViewBean> controls, String code) {
        // A null list or code gives an empty list, never null.
        final List<ControlViewBean> result = new ArrayList<>();
        if (controls != null && code != null) {
            for (ControlViewBean control : controls) {
                if (code.equals(control.getCode())) {
                    result.add(control);
                }
            }
        }
        return result;
    }

    /**
     * @return the date answered in the first control that has one, null when none has
     */
    public static Date getFirstDateControl(List<ControlViewBean> controls) throws PlatformException {
        if (controls != null) {
            for (ControlViewBean control : controls) {
                // Responses that are null or not a Date are skipped, so the next control is tried.
                final Object date = ControlHelper.getResponse(control, EnumTypeResponse.DATE);
                if (date instanceof Date) {
                    return (Date) date;
                }
            }
        }
        return null;
    }

    /**
     * Whether the control of the surfaces of the record (LIST_SURFACE) already has a response.
     */
    public static boolean recordHasResponsesForControlListSurface(RecordViewBean record) throws PlatformException {
        if (record == null) {
            return false;
        }
        // The control of format LIST_SURFACE is found through ControlHelper.getControlFormat. A
        // record without one gives false, and so does one whose control has no responses.
        final ControlViewBean control = ControlHelper.getControlFormat(record, EnumFormat.LIST_SURFACE);
        return control != null && control.getResponses() != null && !control.getResponses().isEmpty();
    }

    /**
     * Points the record at its main element, whatever its kind.
     */
    private static void setJoinedElement(RecordViewBean record, AbstractAuditedDataComponentEntity element) {
        // The first matching type wins. Null, or an element of none of these types, leaves the
        // record as it is.
        if (element instanceof Meals) {
            record.setMeals((Meals) element);
        } else if (element instanceof Feedstock) {
            record.setFeedstock((Feedstock) element);
        } else if (element instanceof Residual) {
            record.setResidual((Residual) element);
        } else if (element instanceof Thing) {
            record.setThing((Thing) element);
        } else if (element instanceof Recipe) {
            record.setRecipe((Recipe) element);
        } else if (element instanceof Ingredient) {
            record.setIngredient((Ingredient) element);
        } else if (element instanceof Supplier) {
            record.setSupplier((Supplier) element);
        } else if (element instanceof Frequence) {
            record.setFrequence((Frequence) element);
        } else if (element instanceof com.seltaren.eezytrace.models.zone.Zone) {
            record.setZone((com.seltaren.eezytrace.models.zone.Zone) element);
        } else if (element instanceof Element) {
            record.setElement((Element) element);
        }
    }

    // ------------------------------------------------------------------ durations

    /**
     * A duration measured against the time a control allows (all in seconds).
     */
    public static class DurationAuto {

        /**
         * The time allowed and the tolerance may be null, while the measured duration is always
         * set; all values are in seconds.
         */
        private final Long mControlTime;
        private final long mDuration;
        private final Long mTolerance;

        /**
         * @param controlTime the time allowed, null for no limit
         * @param duration    the duration measured
         * @param tolerance   the tolerance beyond the time allowed
         */
        public DurationAuto(Long controlTime, long duration, Long tolerance) {
            mControlTime = controlTime;
            mDuration = duration;
            mTolerance = tolerance;
        }

        /**
         * @return whether the duration is within the time allowed, the tolerance not counted
         */
        public boolean isTimeOkWithoutTolerance() {
            // A null limit always passes. For example, 300 seconds allowed and 320 measured gives
            // false, whatever the tolerance.
            return mControlTime == null || mDuration <= mControlTime;
        }
    }
}
