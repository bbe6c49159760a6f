/*
 * Mirrors a Processus for display, adding its colour to the audited id and active flag. update is
 * not overridden, so create returns a new Processus carrying only id and active.
 */
package com.seltaren.eezytrace.beans.viewbeans.audited;

import com.seltaren.eezytrace.models.common.Processus;

public class ProcessusViewBean extends AbstractViewAuditedBean<Processus> {
    private String color;

    public ProcessusViewBean(Processus processus) {
        super(processus);
    }

    @Override
    protected Processus newInstance() {
        return new Processus();
    }

    @Override
    public void fill(Processus processus) {
        super.fill(processus);
        this.color = processus.getColor();
    }

    public String getColor() {
        return color;
    }
}
