package com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product;

import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.service.todo.TodoEventService;

public class MealsViewBean extends AbstractViewAuditedDataProductBean<Meals> {

    private Long countTodoEvent;

    public MealsViewBean(Meals obj, boolean isCountTodoEvent) {
        super(obj);
        // The count is queried only when it was requested and the bean has an id after the
        // superclass constructor. Otherwise countTodoEvent stays null.
        if (id != null && isCountTodoEvent) {
            this.countTodoEvent = TodoEventService.getInstance().countTodoEventOnMeals(id);
        }
    }

    public MealsViewBean(Meals obj) {
        super(obj);
    }

    @Override
    protected Meals newInstance() {
        return new Meals();
    }

    @Override
    public void fill(Meals obj) {
        super.fill(obj);
    }

    @Override
    public Meals update(Meals obj) {
        return super.update(obj);
    }

    public Long getCountTodoEvent() {
        return countTodoEvent;
    }

}
