package com.seltaren.eezytrace.beans.todo.provider;

import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.todo.frequency.provider.TodoFrequencyProvider;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoDAO;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds to-do events for a to-do attached to a type record, one per Section when the to-do is
 * Section-scoped, or a single event with no Section.
 */
public class TodoTypeRecordTypeProvider extends TodoTypeProvider {


    public TodoTypeRecordTypeProvider(TodoFrequencyProvider todoFrequencyProvider) {
        super(todoFrequencyProvider);
    }

    @Override
    public List<TodoEvent> checkConditions(Todo todo, Tablet tablet) throws PlatformException {

        TypeRecord typeRecord           = todo.getTypeRecord();
        // This runs before the null check on typeRecord, so the helper is handed null when the
        // to-do has no type record.
        ElementList elementListLinked   = TypeControlHelper.getMainElementList(typeRecord);

        List<TodoEvent> todoEvents      = new ArrayList<>();

        // An absent or inactive type record yields an empty list, never null.
        if(typeRecord == null || !typeRecord.isActive()) {
            return todoEvents;
        }

        // if the todo is active on any Section, events are built per Section,
        // otherwise a single event without Section is built.

        List<Section> sections          = SectionDAO.getInstance().findByTodoAndTodoSectionActive(todo);
        // Only decides between the two modes; the Sections actually used are reloaded below with a
        // different query.
        boolean hasSectionLinked        = sections != null && !sections.isEmpty();

        // no element list linked
        if(elementListLinked == null) {

            // if section has, so it's like it's done by section
            if(hasSectionLinked) {
                // The list is replaced by the type record's Sections, so an active-Section link
                // that returns nothing here produces no events at all.
                sections = SectionDAO.getInstance().findByTodoTypeRecord(todo);
                // so we check all sections
                if(sections != null && !sections.isEmpty()) {

                    for(Section s : sections) {
                        todoEvents.add(new TodoEvent(
                                todo,
                                todo.getTypeRecord(),
                                s,
                                this.mTodoFrequencyProvider.getStartDate(s),
                                this.mTodoFrequencyProvider.getEndDate(s),
                                this.mTodoFrequencyProvider.getTodoExpected(),
                                tablet
                        ));
                    }
                }
            }
            // if no section has, so it's a general form without any section
            else {
                todoEvents.add(new TodoEvent(
                        todo,
                        todo.getTypeRecord(),
                        null,
                        this.mTodoFrequencyProvider.getStartDate(null),
                        this.mTodoFrequencyProvider.getEndDate(null),
                        this.mTodoFrequencyProvider.getTodoExpected(),
                        tablet
                ));
            }
        }
        // if there is an Element list linked
        else {
            // if section has, so it's like it's done by section
            if(hasSectionLinked) {
                // Same reload as in the no-element-list branch; when this returns nothing, no
                // event is built for any Section.
                sections = SectionDAO.getInstance().findByTodoTypeRecord(todo);

                if(sections != null && !sections.isEmpty()) {
                    // so we check all sections
                    for(Section s : sections) {

                        // Active element to-dos on the same element list and Section; if any of
                        // them covers an element inside the offset window, this Section gets no
                        // event.
                        List<Todo> todoElementList = TodoDAO.getInstance().findTodoElementActiveByElementListLinkToTypeRecordAndSection(elementListLinked, s);

                        // Stays true when there are no element to-dos or no main type control, so
                        // the event is built in those cases.
                        boolean ok = true;
                        if(todoElementList != null && !todoElementList.isEmpty()) {
                            // we get the main type control to filter elements by offset limit
                            TypeControl typeControl = TypeControlHelper.getTypeControlElementListMain(todo.getTypeRecord());
                            if(typeControl != null) {

                                // The offset window depends on the Section, so the filter is
                                // recomputed per Section rather than hoisted out of the loop.
                                List elementsFilteredByOffset = TypeControlHelper.getListElementsOffsetLimitFilter(typeControl, s);

                                for (Todo td : todoElementList) {
                                    // so if we found one element process in this list
                                    // we break and do nothing
                                    if (elementsFilteredByOffset.contains(td.getElement())) {
                                        ok = false;
                                        break;
                                    }
                                }
                            }
                        }

                        if(ok) {
                            todoEvents.add(new TodoEvent(
                                    todo,
                                    todo.getTypeRecord(),
                                    s,
                                    this.mTodoFrequencyProvider.getStartDate(s),
                                    this.mTodoFrequencyProvider.getEndDate(s),
                                    this.mTodoFrequencyProvider.getTodoExpected(),
                                    tablet
                            ));
                        }
                    }
                }
            }
            // if no section has, so it's a general form without any section
            else {

                // Without Sections, element to-dos are looked up with a null Section and the
                // offset filter below also gets null.
                List<Todo> todoElementList = TodoDAO.getInstance().findTodoElementActiveByElementListLinkToTypeRecordAndSection(elementListLinked, null);

                boolean ok = true;
                if(todoElementList != null && !todoElementList.isEmpty()) {
                    // we get the main type control to filter elements by offset limit
                    TypeControl typeControl = TypeControlHelper.getTypeControlElementListMain(todo.getTypeRecord());
                    if(typeControl != null) {

                        List elementsFilteredByOffset = TypeControlHelper.getListElementsOffsetLimitFilter(typeControl, null);

                        for (Todo td : todoElementList) {
                            // so if we found one element process in this list
                            // we break and do nothing
                            if (elementsFilteredByOffset.contains(td.getElement())) {
                                ok = false;
                                break;
                            }
                        }
                    }
                }

                if(ok) {
                    todoEvents.add(new TodoEvent(
                            todo,
                            todo.getTypeRecord(),
                            null,
                            this.mTodoFrequencyProvider.getStartDate(null),
                            this.mTodoFrequencyProvider.getEndDate(null),
                            this.mTodoFrequencyProvider.getTodoExpected(),
                            tablet
                    ));
                }

            }

        }

        // Holds zero, one or one-per-Section events depending on the branch taken.
        return todoEvents;
    }
}
