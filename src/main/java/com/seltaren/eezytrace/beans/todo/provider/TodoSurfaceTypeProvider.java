package com.seltaren.eezytrace.beans.todo.provider;

import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.todo.frequency.provider.TodoFrequencyProvider;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Zone;

import java.util.ArrayList;
import java.util.List;

public class TodoSurfaceTypeProvider extends TodoTypeProvider {

    public TodoSurfaceTypeProvider(TodoFrequencyProvider provider) {
	super(provider);
    }

    public List<TodoEvent> checkConditions(Todo todo, Tablet tablet) throws PlatformException {
	List<TodoEvent> lResult = new ArrayList<TodoEvent>();
	if (todo.getSurface() != null && todo.getSurface().isActive()) {
	    boolean lSectionEnabled = false;
	    List<Section> listSections = SectionDAO.getInstance().findAll();
	    if (listSections != null && !listSections.isEmpty()) {
		lSectionEnabled = true;
	    }

	    // The zone is reloaded by the id of the surface's zone, so that zone must be set.
	    Zone lZone = ZoneDAO.getInstance().findById(todo.getSurface().getZone().getId());
	    // An unknown zone aborts with error code 120 instead of returning an empty list.
	    if (lZone == null) {
		throw new PlatformException(120,
			"Error during checkConditions with TodoSurface : zone is null.");
	    }
	    List<TypeRecord> lListTypeRecord = TypeRecordDAO.getInstance().findBySurfaceAndTodo(todo, lSectionEnabled,
		    lZone);
	    for (TypeRecord lTypeRecord : lListTypeRecord) {
		// Recuperation de la liste d'element
		TypeControl lTypeControl = TypeControlHelper.getTypeControlElementListMain(lTypeRecord);
		if (lTypeControl != null) {
		    // With sections disabled the section stays null, both for the list filter and for the
		    // event dates.
		    Section lSection = null;
		    if (lSectionEnabled) {
			lSection = lZone.getSection();
		    }
		    List lListElements = TypeControlHelper.getListElementsOffsetLimitFilter(lTypeControl, lSection);
		    // The zone test takes priority; the frequence test runs only when it fails, so each
		    // record type adds at most one event.
		    if (lListElements != null && TypeControlHelper.hasZoneStandardElement(lTypeControl)
			    && lListElements.contains(todo.getSurface().getZone())) {
			lResult.add(new TodoEvent(todo, lTypeRecord, lSection,
				mTodoFrequencyProvider.getStartDate(lSection), mTodoFrequencyProvider
					.getEndDate(lSection), mTodoFrequencyProvider.getTodoExpected(), tablet));
		    }
		    else if (lListElements != null && TypeControlHelper.hasFrequenceElement(lTypeControl)
			    && lListElements.contains(todo.getFrequence())) {
			// Same event as the zone match; only the matching rule differs.
			lResult.add(new TodoEvent(todo, lTypeRecord, lSection,
				mTodoFrequencyProvider.getStartDate(lSection), mTodoFrequencyProvider
					.getEndDate(lSection), mTodoFrequencyProvider.getTodoExpected(), tablet));
			
		    }
		}
	    }
	}
	// Empty when the surface is missing or inactive, or nothing matched.
	return lResult;
    }
}
