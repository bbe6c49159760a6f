package com.seltaren.eezytrace.beans.todo.provider;

import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.todo.frequency.provider.TodoFrequencyProvider;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.ArrayList;
import java.util.List;

public class TodoZoneTypeProvider extends TodoTypeProvider {


    public TodoZoneTypeProvider(TodoFrequencyProvider todoFrequencyProvider) {
        super(todoFrequencyProvider);
    }

    @Override
    public List<TodoEvent> checkConditions(Todo todo, Tablet tablet) throws PlatformException {


        List<TodoEvent> todoEvents  = new ArrayList<>();

        // An absent or inactive zone gives an empty list, never null.
        if(todo.getZone() == null || !todo.getZone().isActive()) {
            return todoEvents;
        }

        // findAll is used only to learn whether any Section exists. That flag is passed to the
        // type record lookup and decides whether events carry the zone's Section or null.
        List<Section> sectionTest = SectionDAO.getInstance().findAll();
        boolean hasSection = sectionTest != null && !sectionTest.isEmpty();

        // we get the type records for the zone of this todo
        List<TypeRecord> typeRecords  = TypeRecordDAO.getInstance().findByZoneAndTodo(todo, hasSection);

        // we browse them and check that the zone is in the main type control filter
        if(typeRecords != null && !typeRecords.isEmpty()) {

            for(TypeRecord tr : typeRecords) {
                // we skip type records with a surface list control
                if(ControlHelper.hasControlFormatListSurface(tr)) {
                    continue;
                }

                TypeControl tc = TypeControlHelper.getTypeControlElementListMain(tr);
                // A type record with no main element-list type control has no filter to test
                // against, so it gives no event.
                if(tc != null) {

                    // we check the zone is in the main type control offset limit filter,
                    // using the zone's Section when sections exist

                    Section section = hasSection ? todo.getZone().getSection() : null;

                    // Example: with sections present and the zone in Section S, the filter is
                    // computed for S; with no sections at all, it is computed for null.
                    List elementsFilteredByOffset = TypeControlHelper.getListElementsOffsetLimitFilter(tc, section);

                    if(elementsFilteredByOffset != null && elementsFilteredByOffset.contains(todo.getZone())) {

                        todoEvents.add(new TodoEvent(
                                todo,
                                tr,
                                section,
                                this.mTodoFrequencyProvider.getStartDate(section),
                                this.mTodoFrequencyProvider.getEndDate(section),
                                this.mTodoFrequencyProvider.getTodoExpected(),
                                tablet
                        ));
                    }
                }
            }
        }
        return todoEvents;
    }
}
