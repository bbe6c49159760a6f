/*
 * Plain holder filled through its setters. Only id takes part in equals and hashCode, so beans for
 * the same surface match in sets and maps even when their to-do or frequency fields differ.
 */
package com.seltaren.eezytrace.beans.zone;

/**
 * A surface as listed for a cleaning control: its label and, when it has a cleaning to-do, the
 * to-do and its frequency (id, position, label) to group and order the surfaces. Two beans are
 * equal when they are the same surface.
 */
public class SurfaceBean {

    private Integer id;
    private String label;
    private Long todoId;
    private Integer frequenceId;
    private Integer frequencePosition;
    private String frequenceLabel;

    public SurfaceBean() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Long getTodoId() {
        return todoId;
    }

    public void setTodoId(Long todoId) {
        this.todoId = todoId;
    }

    public Integer getFrequenceId() {
        return frequenceId;
    }

    public void setFrequenceId(Integer frequenceId) {
        this.frequenceId = frequenceId;
    }

    public Integer getFrequencePosition() {
        return frequencePosition;
    }

    public void setFrequencePosition(Integer frequencePosition) {
        this.frequencePosition = frequencePosition;
    }

    public String getFrequenceLabel() {
        return frequenceLabel;
    }

    public void setFrequenceLabel(String frequenceLabel) {
        this.frequenceLabel = frequenceLabel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared rather than instanceof, so a subclass instance never equals a
        // SurfaceBean.
        if (o == null || getClass() != o.getClass()) return false;
        SurfaceBean that = (SurfaceBean) o;
        // Two beans whose ids are both null are equal, so in a HashSet all surfaces without an id
        // collapse into one entry. Two beans with id 5 match whatever their labels.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, in step with equals treating null ids as equal.
        return id != null ? id.hashCode() : 0;
    }
}
