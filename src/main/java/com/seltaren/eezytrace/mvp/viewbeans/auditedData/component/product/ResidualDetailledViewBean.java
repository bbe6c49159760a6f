/*
 * Adds a residual's section collection to the residual view bean. fill reads it after the shared
 * product fields, and update sets it on the entity returned by the parent chain, which is the same
 * object passed in.
 */
package com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product;

import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.residual.ResidualSection;

import java.util.Collection;

public class ResidualDetailledViewBean extends ResidualViewBean {

    private Collection<ResidualSection> residualSections;

    public ResidualDetailledViewBean(Residual obj) {
        super(obj);
    }

    @Override
    protected Residual newInstance() {
        return new Residual();
    }

    @Override
    public void fill(Residual obj) {
        super.fill(obj);
        this.residualSections = obj.getResidualSections();
    }

    @Override
    public Residual update(Residual obj) {
        Residual residual = super.update(obj);
        residual.setResidualSections(residualSections);
        return residual;
    }

}
