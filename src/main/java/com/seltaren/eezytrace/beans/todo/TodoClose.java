package com.seltaren.eezytrace.beans.todo;

import android.util.Pair;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.todo.TodoEventDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventRecordDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.helper.HashHelper;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.service.todo.TodoEventService;
import com.seltaren.eezytrace.service.todo.TodoService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class TodoClose {
    private static final Logger mLogger = Logger.getLogger(TodoClose.class);

    private TypeRecord mTypeRecord;
    private Record mRecord;
    /**
     * Taken from the record at construction and passed to both DAO lookups as the reference date.
     */
    private Date mRecordCreationDate;
    private Section mSection;

    /**
     * pRecord must be non-null because its creation date is read here.
     */
    public TodoClose(TypeRecord pTypeRecord, Record pRecord, Section pSection){
        mTypeRecord = pTypeRecord;
        mRecord = pRecord;
        mRecordCreationDate = pRecord.getCreationDate();
        mSection = pSection;
    }

    public void closeTodoEvent() {
        try {
            List<Pair<EnumCodeTypeTodo, TodoEventJoined>> lListJoined =  getTodoEventJoined();
            if(!lListJoined.isEmpty()) {
                // The first lookup is the only one whose matches also trigger cache invalidation
                // further down.
                List<TodoEvent> lListEvent = TodoEventDAO.getInstance().findByChildren(lListJoined, mRecordCreationDate, mSection, true);
                if (lListEvent != null && !lListEvent.isEmpty()) {
                    createTodoEventRecord(lListEvent, true);
                } else {
                    // Fallback lookup, limited by the day count between the record's creation date
                    // and today. Example: a record created 3 days ago gets the second lookup, and
                    // one created 10 days ago does not.
                    if (FormaterHelper.getDaysBetweenTwoDates(mRecord.getCreationDate(), TimeHelper.getCurrentLocalDate()) <= 7L) {
                        lListEvent = TodoEventDAO.getInstance().findByChildren(lListJoined, mRecordCreationDate, mSection, false);
                        if (lListEvent != null && !lListEvent.isEmpty()) {
                            createTodoEventRecord(lListEvent, false);
                        }
                    }
                }
            }
        } catch (DatabaseException e) {
            // Database failures are wrapped, logged and swallowed, so the caller never sees an
            // exception.
            mLogger.error("Error during close TodoEvent.", new PlatformException(22, "Error during close TodoEvent.", e));
        }
    }

    /**
     * Builds the lookup keys in this order: surfaces, then the joined entity, then the type
     * record. The list can be empty, in which case closeTodoEvent runs no query.
     */
    private List<Pair<EnumCodeTypeTodo, TodoEventJoined>> getTodoEventJoined(){
        List<Pair<EnumCodeTypeTodo, TodoEventJoined>> lListPair = new ArrayList<>();

        // Surface : TODO_SURFACE
        try {
            TypeControl lTypeControlList = TypeControlHelper.getTypeControlElementListMain(mTypeRecord);
            // Surface keys are built only when the type record has a LIST_SURFACE control and its
            // main element control list has a zone standard or frequency element.
            if (ControlHelper.hasControlFormatListSurface(mTypeRecord) && (TypeControlHelper.hasZoneStandardElement(lTypeControlList) || TypeControlHelper.hasFrequenceElement(lTypeControlList))) {
                Surface lSurface;
                Collection<ControlResponse> lListControlResponse;
                Collection<Control> lListControl = mRecord.getControlsByPhase(EnumPhaseTypeControl.CONTROL);
                for (Control lControl : lListControl) {
                    if (lControl.getFormat() == EnumFormat.LIST_SURFACE) {
                        lListControlResponse = lControl.getResponses();
                        if (lListControlResponse != null && !lListControlResponse.isEmpty()) {
                            for (ControlResponse lControlResponse : lListControlResponse) {
                                lSurface = lControlResponse.getSurface();
                                if (lSurface != null) {
                                    lListPair.add(new Pair<>(EnumCodeTypeTodo.TODO_SURFACE, new TodoEventJoined(mTypeRecord.getId(), lSurface.getId().longValue() )));
                                }
                            }
                        }
                    }
                }
            }
        } catch (PlatformException e) {
            // A PlatformException here drops only the surface keys. The joined and type-record
            // keys below are still built.
            mLogger.error("Error during TypeControl findByTypeRecord.", e);
        }

        // Joined element : TODO_ELEMENT, TODO_ZONE, TODO_MEALS
        AbstractAuditedDataComponentEntity lJoined = mRecord.getJoinedElement();
        // Only an Element, Zone or Meals joined entity adds a key. Any other entity type adds
        // nothing.
        if(lJoined != null){
            if(lJoined instanceof Element){
                // For a child record, the key uses the parent record's type record id instead of
                // this record's own. The same rule applies to zones and meals below.
                if(mRecord.getRecordParent() != null) {
                    lListPair.add(new Pair<>(EnumCodeTypeTodo.TODO_ELEMENT, new TodoEventJoined(mRecord.getRecordParent().getTypeRecord().getId(), lJoined.getId().longValue()) ));
                } else {
                    lListPair.add(new Pair<>(EnumCodeTypeTodo.TODO_ELEMENT, new TodoEventJoined(mTypeRecord.getId(), lJoined.getId().longValue() )));
                }
            } else if (lJoined instanceof Zone){
                if(mRecord.getRecordParent() != null) {
                    lListPair.add(new Pair<>(EnumCodeTypeTodo.TODO_ZONE, new TodoEventJoined(mRecord.getRecordParent().getTypeRecord().getId(), lJoined.getId().longValue()) ));
                } else {
                    lListPair.add(new Pair<>(EnumCodeTypeTodo.TODO_ZONE, new TodoEventJoined(mTypeRecord.getId(), lJoined.getId().longValue() )));
                }
            } else if (lJoined instanceof Meals){
                if(mRecord.getRecordParent() != null) {
                    lListPair.add(new Pair<>(EnumCodeTypeTodo.TODO_MEALS, new TodoEventJoined(mRecord.getRecordParent().getTypeRecord().getId(), lJoined.getId().longValue()) ));
                } else {
                    lListPair.add(new Pair<>(EnumCodeTypeTodo.TODO_MEALS, new TodoEventJoined(mTypeRecord.getId(), lJoined.getId().longValue() )));
                }
            }
        }

        // TODO_TYPE_RECORD
        if(mRecord.getRecordParent() == null){
            // The type-record key has no joined id and is added only for records without a parent.
            lListPair.add(new Pair<>(EnumCodeTypeTodo.TODO_TYPE_RECORD, new TodoEventJoined(mTypeRecord.getId())));
        }

        return lListPair;
    }

    /**
     * Adds a link for each event that is not already linked to this record and tablet. It recounts
     * the event's done total, saves the event, and optionally clears caches. Any DatabaseException
     * stops the loop and reaches closeTodoEvent.
     */
    private void createTodoEventRecord(List<TodoEvent> pListEvent, boolean pIsInvalidateCache) throws DatabaseException {

        Tablet lTablet = SessionApplication.getInstance().getTablet();
        TodoEventRecord lTodoEventRecord = null;

        for (TodoEvent lEvent : pListEvent){

            lTodoEventRecord = new TodoEventRecord(lEvent, mRecord, lTablet);
            // Skipping existing links means a repeated call for the same record changes neither
            // counts nor caches.
            if(!TodoEventRecordDAO.getInstance().checkIfExist(lTodoEventRecord)){
                TodoEventRecordDAO.getInstance().createOrUpdate(lTodoEventRecord);
                // The done count is recomputed from all stored links for the event's uuid rather
                // than incremented. It is narrowed to int.
                lEvent.setTodoDone((int) TodoEventRecordDAO.getInstance().countTodoDone(lEvent.getUuid()));
                TodoEventDAO.getInstance().createOrUpdate(lEvent);
                if(pIsInvalidateCache){
                    invalidateTodoEventCache(lEvent);
                }
            }
        }
    }

    public static void invalidateTodoEventCache(TodoEvent pEvent){
        // Global
        TodoService.invalidateTag(HashHelper.computeTag(pEvent));
        TodoService.invalidateRemainingTodoEvent(pEvent, SessionApplication.getInstance().getProcessus(), SessionApplication.getInstance().getProfile());

        // Specific
        switch (pEvent.getTodoType()){
            case TODO_SURFACE:
                TodoService.invalidateTag(HashHelper.computeTag(pEvent.getSurface()));
                break;
            case TODO_ELEMENT:
                TodoService.invalidateTag(HashHelper.computeTag(pEvent.getElement()));
                break;
            case TODO_MEALS:
                TodoService.invalidateTag(HashHelper.computeTag(pEvent.getMeals()));
                break;
            case TODO_ZONE:
                TodoService.invalidateTag(HashHelper.computeTag(pEvent.getZone()));
                break;
            case TODO_TYPE_RECORD:
                TodoService.invalidateTag(HashHelper.computeTag(pEvent.getTypeRecord()));
                break;
            default:
                mLogger.error("Error todo type not managed.", new PlatformException(2 ,"Error todo type : "+ pEvent.getTodoType().toString() +" not implemented."));
                break;
        }

        TodoEventService.getInstance().todoEventDone(pEvent, SessionApplication.getInstance().getTypeRecord(), SessionApplication.getInstance().getProcessus());

    }

}
