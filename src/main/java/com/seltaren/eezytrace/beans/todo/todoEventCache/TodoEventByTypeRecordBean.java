package com.seltaren.eezytrace.beans.todo.todoEventCache;

import com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord.TodoEventOnElementBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord.TodoEventOnMealsBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord.TodoEventOnSurfaceBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord.TodoEventOnTypeRecordBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord.TodoEventOnZoneBean;
import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodoEventByTypeRecordBean implements Serializable {

  /**
   * Every change to this total is paired with the same change to one per-type counter below, so it
   * stays equal to the sum of the five counters.
   */
  private long mTodoEventNumber;
  /**
   * Per-type totals, one for each list below. minusTodoEventNumber lowers them but never touches
   * the lists, so a counter can fall below what its list adds up to.
   */
  private long mTodoEventOnElementNumber;
  private long mTodoEventOnZoneNumber;
  private long mTodoEventOnSurfaceNumber;
  private long mTodoEventOnMealsNumber;
  private long mTodoEventOnTypeRecordNumber;

  /**
   * Filled only by the constructor and returned as-is by the getters, so a caller that edits a
   * returned list edits this bean's state.
   */
  private List<TodoEventOnElementBean> mTodoEventOnElementBeans = new ArrayList<>();
  private List<TodoEventOnZoneBean> mTodoEventOnZoneBeans = new ArrayList<>();
  private List<TodoEventOnSurfaceBean> mTodoEventOnSurfaceBeans = new ArrayList<>();
  private List<TodoEventOnMealsBean> mTodoEventOnMealsBeans = new ArrayList<>();
  private List<TodoEventOnTypeRecordBean> mTodoEventOnTypeRecordBeans = new ArrayList<>();

  /**
   * Package-private, so only code in this package can build it. Grouping first keeps each type's
   * rows in input order. The order in which types are visited follows HashMap iteration and is not
   * fixed, but that does not change any total. An empty input leaves every list empty and every
   * count zero.
   */
  TodoEventByTypeRecordBean(List<TodoEventCustomBean> listToDoEventCustom) {
    HashMap<String, List<TodoEventCustomBean>> todoListByTypeTodo = new HashMap<>();
    for (TodoEventCustomBean todoEventCustom : listToDoEventCustom) {
      // A row whose type is not yet a key starts a new one-element list, and later rows of that
      // type are appended to it.
      if (!todoListByTypeTodo.containsKey(todoEventCustom.getTodoType())) {
        List<TodoEventCustomBean> customBeanByToDoType = new ArrayList<>();
        customBeanByToDoType.add(todoEventCustom);
        todoListByTypeTodo.put(todoEventCustom.getTodoType(), customBeanByToDoType);
      } else {
        todoListByTypeTodo.get(todoEventCustom.getTodoType()).add(todoEventCustom);
      }
    }

    if (!todoListByTypeTodo.isEmpty()) {
      for (Map.Entry<String, List<TodoEventCustomBean>> entry : todoListByTypeTodo.entrySet()) {
        // valueOf needs the exact constant name. A string that matches no constant throws
        // IllegalArgumentException, a null key throws NullPointerException, and either one aborts
        // construction.
        EnumCodeTypeTodo todoType = EnumCodeTypeTodo.valueOf(entry.getKey());
        // There is no default branch, so rows of a constant not listed here are dropped and
        // counted nowhere.
        switch (todoType) {
          case TODO_ELEMENT:
            fillTodoEventOnElements(entry.getValue());
            break;
          case TODO_ZONE:
            fillTodoEventOnZones(entry.getValue());
            break;
          case TODO_SURFACE:
            fillTodoEventOnSurfaces(entry.getValue());
            break;
          case TODO_MEALS:
            fillTodoEventOnMeals(entry.getValue());
            break;
          case TODO_TYPE_RECORD:
            fillTodoEventOnTypeRecords(entry.getValue());
            break;
        }
      }
    }
  }

  /**
   * Example: two rows whose typed beans report 3 and 2 add 5 to mTodoEventOnTypeRecordNumber and 5
   * to mTodoEventNumber. The four fill methods below work the same way for their own type.
   */
  private void fillTodoEventOnTypeRecords(List<TodoEventCustomBean> mTodoEventBeans) {
    for (TodoEventCustomBean todoEventBean : mTodoEventBeans) {
      TodoEventOnTypeRecordBean todoEvent = new TodoEventOnTypeRecordBean(todoEventBean);
      mTodoEventOnTypeRecordBeans.add(todoEvent);
      mTodoEventOnTypeRecordNumber = mTodoEventOnTypeRecordNumber + todoEvent.getTodoEventNumber();
      mTodoEventNumber = mTodoEventNumber + todoEvent.getTodoEventNumber();
    }
  }

  private void fillTodoEventOnMeals(List<TodoEventCustomBean> mTodoEventBeans) {
    for (TodoEventCustomBean todoEventBean : mTodoEventBeans) {
      TodoEventOnMealsBean todoEvent = new TodoEventOnMealsBean(todoEventBean);
      mTodoEventOnMealsBeans.add(todoEvent);
      mTodoEventOnMealsNumber = mTodoEventOnMealsNumber + todoEvent.getTodoEventNumber();
      mTodoEventNumber = mTodoEventNumber + todoEvent.getTodoEventNumber();
    }
  }

  private void fillTodoEventOnSurfaces(List<TodoEventCustomBean> mTodoEventBeans) {
    for (TodoEventCustomBean todoEventBean : mTodoEventBeans) {
      TodoEventOnSurfaceBean todoEvent = new TodoEventOnSurfaceBean(todoEventBean);
      mTodoEventOnSurfaceBeans.add(todoEvent);
      mTodoEventOnSurfaceNumber = mTodoEventOnSurfaceNumber + todoEvent.getTodoEventNumber();
      mTodoEventNumber = mTodoEventNumber + todoEvent.getTodoEventNumber();
    }
  }

  private void fillTodoEventOnZones(List<TodoEventCustomBean> mTodoEventBeans) {
    for (TodoEventCustomBean todoEventBean : mTodoEventBeans) {
      TodoEventOnZoneBean todoEvent = new TodoEventOnZoneBean(todoEventBean);
      mTodoEventOnZoneBeans.add(todoEvent);
      mTodoEventOnZoneNumber = mTodoEventOnZoneNumber + todoEvent.getTodoEventNumber();
      mTodoEventNumber = mTodoEventNumber + todoEvent.getTodoEventNumber();
    }
  }

  private void fillTodoEventOnElements(List<TodoEventCustomBean> mTodoEventBeans) {
    for (TodoEventCustomBean todoEventBean : mTodoEventBeans) {
      TodoEventOnElementBean todoEvent = new TodoEventOnElementBean(todoEventBean);
      mTodoEventOnElementBeans.add(todoEvent);
      mTodoEventOnElementNumber = mTodoEventOnElementNumber + todoEvent.getTodoEventNumber();
      mTodoEventNumber = mTodoEventNumber + todoEvent.getTodoEventNumber();
    }
  }

  public long getTodoEventNumber() {
    return mTodoEventNumber;
  }

  public List<TodoEventOnElementBean> getTodoEventOnElementBeans() {
    return mTodoEventOnElementBeans;
  }

  public List<TodoEventOnMealsBean> getTodoEventOnMealsBeans() {
    return mTodoEventOnMealsBeans;
  }

  public List<TodoEventOnSurfaceBean> getTodoEventOnSurfaceBeans() {
    return mTodoEventOnSurfaceBeans;
  }

  public List<TodoEventOnTypeRecordBean> getTodoEventOnTypeRecordBeans() {
    return mTodoEventOnTypeRecordBeans;
  }

  public List<TodoEventOnZoneBean> getTodoEventOnZoneBeans() {
    return mTodoEventOnZoneBeans;
  }

  /**
   * Takes one event off the given type and off the overall total. Example: with the element
   * counter at 1 and the total at 4, a call returns true and leaves 0 and 3. A second call for
   * elements finds 0 and returns false with nothing changed, so no count goes negative. A null
   * type throws NullPointerException at the switch, and a constant not listed falls through to
   * false.
   */
  public boolean minusTodoEventNumber(EnumCodeTypeTodo todoType) {
    switch (todoType) {
      case TODO_ELEMENT:
        if (mTodoEventOnElementNumber > 0) {
          mTodoEventOnElementNumber -= 1;
          mTodoEventNumber -= 1;
          return true;
        }
        break;
      case TODO_ZONE:
        if (mTodoEventOnZoneNumber > 0) {
          mTodoEventOnZoneNumber -= 1;
          mTodoEventNumber -= 1;
          return true;
        }
        break;
      case TODO_SURFACE:
        if (mTodoEventOnSurfaceNumber > 0) {
          mTodoEventOnSurfaceNumber -= 1;
          mTodoEventNumber -= 1;
          return true;
        }
        break;
      case TODO_MEALS:
        if (mTodoEventOnMealsNumber > 0) {
          mTodoEventOnMealsNumber -= 1;
          mTodoEventNumber -= 1;
          return true;
        }
        break;
      case TODO_TYPE_RECORD:
        if (mTodoEventOnTypeRecordNumber > 0) {
          mTodoEventOnTypeRecordNumber -= 1;
          mTodoEventNumber -= 1;
          return true;
        }
        break;
    }

    return false;
  }
}
