package com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element;

import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.AbstractViewAuditedDataProductBean;
import com.seltaren.eezytrace.service.todo.TodoEventService;

public class ElementViewBean extends AbstractViewAuditedDataProductBean<Element> {

    private String uuid;

    private Long countTodoEvent;
    protected Double targetValue;

    public ElementViewBean(Element obj, boolean isCountTodoEvent) {
        super(obj);
        // The count is queried only when requested and when id is non-null after the superclass
        // constructor. The one-argument constructor never queries it.
        if (id != null && isCountTodoEvent) {
            this.countTodoEvent = TodoEventService.getInstance().countTodoEventOnElement(id);
        }
    }

    public ElementViewBean(Element obj) {
        super(obj);
    }

    @Override
    protected Element newInstance() {
        return new Element();
    }

    @Override
    public void fill(Element obj) {
        super.fill(obj);
        this.uuid = obj.getUuid();
        this.targetValue = obj.getTargetValue();
    }

    @Override
    public Element update(Element obj) {
        return super.update(obj);
    }

    public Long getCountTodoEvent() {
        return countTodoEvent;
    }

    public String getUuid() {
        return uuid;
    }

    public Double getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(Double targetValue) {
        this.targetValue = targetValue;
    }

}
