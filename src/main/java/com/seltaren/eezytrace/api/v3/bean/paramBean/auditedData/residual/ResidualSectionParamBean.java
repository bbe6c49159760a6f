/*
 * Carries a residual-to-section link as two plain ids: fill reads them off a ResidualSection
 * entity after the inherited fill, and newInstance supplies a blank ResidualSection to the
 * inherited audited-data logic.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.residual;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.residual.ResidualSection;

public class ResidualSectionParamBean extends AbstractAuditedDataParamBean<ResidualSection> {

    private Long section;
    private Long residual;


    /**
     * Fill bean using object value
     *
     * @param object original object
     */
    @Override
    public void fill(ResidualSection object) {
        super.fill(object);

        // Both links are dereferenced with no null check, so fill expects a ResidualSection whose
        // section and residual are already set; the residual id is converted to a primitive long
        // before boxing into the Long field.
        setSection(object.getSection().getId());
        setResidual((long) object.getResidual().getId());
    }

    @Override
    protected ResidualSection newInstance() throws PlatformException {
        return new ResidualSection();
    }

    public Long getSection() {
        return section;
    }

    public void setSection(Long section) {
        this.section = section;
    }

    public Long getResidual() {
        return residual;
    }

    public void setResidual(Long residual) {
        this.residual = residual;
    }
}
