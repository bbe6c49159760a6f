package com.seltaren.eezytrace.beans.todo;

import com.seltaren.eezytrace.beans.Factory;
import com.seltaren.eezytrace.beans.todo.frequency.TypeFrequencyFactory;
import com.seltaren.eezytrace.beans.todo.frequency.provider.TodoFrequencyProvider;
import com.seltaren.eezytrace.beans.todo.provider.TodoElementTypeProvider;
import com.seltaren.eezytrace.beans.todo.provider.TodoMealsTypeProvider;
import com.seltaren.eezytrace.beans.todo.provider.TodoSurfaceTypeProvider;
import com.seltaren.eezytrace.beans.todo.provider.TodoTypeProvider;
import com.seltaren.eezytrace.beans.todo.provider.TodoTypeRecordTypeProvider;
import com.seltaren.eezytrace.beans.todo.provider.TodoZoneTypeProvider;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.todo.Todo;

public class TodoTypeFactory extends Factory<TodoTypeProvider, Todo> {

    @Override
    public TodoTypeProvider getInstanceWithCode(Todo pTodo) throws PlatformException {

        TodoTypeProvider lTodoTypeProvider = null;

        if(pTodo != null && pTodo.getCodeType() != null) {
            TypeFrequencyFactory lTypeFrequencyFactory = new TypeFrequencyFactory();
            // The frequency is resolved before the switch, so each provider receives the same
            // frequency provider, and a missing one fails for every code type.
            TodoFrequencyProvider lFrequencyProvider = lTypeFrequencyFactory.getInstanceWithCode(pTodo.getFrequence());
            if (lFrequencyProvider != null) {
                if (pTodo.getCodeType() != null) {
                    // A code type without a case here leaves the result null, which the caller
                    // receives as-is.
                    switch (pTodo.getCodeType()) {
                        case TODO_TYPE_RECORD:
                            lTodoTypeProvider = new TodoTypeRecordTypeProvider(lFrequencyProvider);
                            break;
                        case TODO_ELEMENT:
                            lTodoTypeProvider = new TodoElementTypeProvider(lFrequencyProvider);
                            break;
                        case TODO_ZONE:
                            lTodoTypeProvider = new TodoZoneTypeProvider(lFrequencyProvider);
                            break;
                        case TODO_SURFACE:
                            lTodoTypeProvider = new TodoSurfaceTypeProvider(lFrequencyProvider);
                            break;
                        case TODO_MEALS:
                            lTodoTypeProvider = new TodoMealsTypeProvider(lFrequencyProvider);
                            break;
                    }
                }
            } else {
                throw new PlatformException(2 ,"TodoFrequencyProvider is null because factory impossible to construct or frequence is null or inactived.");
            }
        }

        return lTodoTypeProvider;
    }
}
