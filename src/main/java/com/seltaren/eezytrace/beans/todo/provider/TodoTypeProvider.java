package com.seltaren.eezytrace.beans.todo.provider;

import com.seltaren.eezytrace.beans.todo.frequency.provider.TodoFrequencyProvider;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoEvent;

import java.util.List;

/**
 * Classe abstraite permettant de get les types records ainsi que les sections liés.
 * 
 *
 */
public abstract class TodoTypeProvider {
    
    /**
     * contient des méthodes ajustant la date de début et de fin.
     */
    TodoFrequencyProvider mTodoFrequencyProvider;
    
    /**
     * Constructeur utilisé pour indiquer le strategy à utiliser.<br/>
     * 
     * @param provider
     *            Le fournisseur de fréquence.
     */
    TodoTypeProvider(TodoFrequencyProvider provider) {
	// Kept as given and shared by the subclasses to compute event dates and expected counts.
	mTodoFrequencyProvider = provider;
    }
    
    public abstract List<TodoEvent> checkConditions(Todo todo, Tablet tablet) throws PlatformException;
}
