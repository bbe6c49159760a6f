package com.seltaren.eezytrace.beans.todo.provider;

import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.todo.frequency.provider.TodoFrequencyProvider;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordSectionDAO;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordSections;

import java.util.ArrayList;
import java.util.List;

public class TodoMealsTypeProvider extends TodoTypeProvider {
    
    public TodoMealsTypeProvider(TodoFrequencyProvider provider) {
	super(provider);
    }
    
    public List<TodoEvent> checkConditions(Todo todo, Tablet tablet) throws PlatformException {
	List<TodoEvent> lResult = new ArrayList<TodoEvent>();
	// Null or inactive meals return an empty list without touching storage.
	if (todo.getMeals() != null && todo.getMeals().isActive()) {
	    boolean lSectionEnabled = SectionDAO.getInstance().countByTodoAndTodoSectionActive(todo) > 0;
	    List<TypeRecord> lListTypeRecord;
	    if (lSectionEnabled) {
		List<TypeRecordSections> lListTypeRecordSections = TypeRecordSectionDAO.getInstance().findByMealsAndTodo(
			todo);
		// A null or empty result simply produces no events.
		if (lListTypeRecordSections != null && !lListTypeRecordSections.isEmpty()) {
		    // on parcours la liste des typeREcordSection
		    for (TypeRecordSections lTypeRecordSections : lListTypeRecordSections) {
			// Recuperation de la liste d'element
			TypeControl lTypeControl = TypeControlHelper
				.getTypeControlMealsMain(lTypeRecordSections.getTypeRecord());
			// A record type without a main meals control is ignored.
			if (lTypeControl != null) {
			    Section lSection = lTypeRecordSections.getSection();
			    List lListElements = TypeControlHelper.getListElementsOffsetLimitFilter(lTypeControl,
				    lSection);
			    // The meals must be in the filtered list, compared through contains and equals; a
			    // null list is skipped.
			    if (lListElements != null && lListElements.contains(todo.getMeals())) {
				// The event's section and its dates both come from this pair, so one record type
				// can yield one event per section.
				lResult.add(new TodoEvent(todo, lTypeRecordSections.getTypeRecord(), lSection,
					mTodoFrequencyProvider.getStartDate(lSection), mTodoFrequencyProvider
						.getEndDate(lSection), mTodoFrequencyProvider.getTodoExpected(),
					tablet));
			    }
			}
		    }
		}
	    }
	    else {
		lListTypeRecord = TypeRecordDAO.getInstance().findByTodoMealsAndTodo(todo);
		if (lListTypeRecord != null && !lListTypeRecord.isEmpty()) {
		    // on parcours
		    for (TypeRecord lTypeRecord : lListTypeRecord) {
			// Recuperation de la liste d'element
			TypeControl lTypeControl = TypeControlHelper.getTypeControlMealsMain(lTypeRecord);
			if (lTypeControl != null) {
			    // Passing a null section leaves the list unfiltered by section.
			    List lListElements = TypeControlHelper.getListElementsOffsetLimitFilter(lTypeControl,
				    null);
			    if (lListElements != null && lListElements.contains(todo.getMeals())) {
				// Section stays null for the event and for both frequency date calls.
				lResult.add(new TodoEvent(todo, lTypeRecord, null, mTodoFrequencyProvider
					.getStartDate(null), mTodoFrequencyProvider.getEndDate(null),
					mTodoFrequencyProvider.getTodoExpected(), tablet));
			    }
			}
		    }
		}
	    }
	}
	// Contains one event per match, possibly none.
	return lResult;
    }

}
