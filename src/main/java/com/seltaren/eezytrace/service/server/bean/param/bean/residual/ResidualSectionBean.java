/*
 * Links a residual to a section by id. fill stores the section's id and the residual's id. update
 * loads the section through the section DAO and the residual by server id through the residual
 * DAO, and sets both on the superclass result.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.residual;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.models.residual.ResidualSection;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataBean;

public class ResidualSectionBean extends AbstractAuditedDataBean<ResidualSection> {

	private Long section;
	/**
	 * Held as an Integer, unlike the Long section id.
	 */
	private Integer residual;

	@Override
	public void fill(final ResidualSection entity) throws PlatformException {
		super.fill(entity);
		// Both links must be present, since each is read without a null check.
		section = entity.getSection().getId();
		residual = entity.getResidual().getId();
	}

	@Override
	public ResidualSection update(final ResidualSection entity) throws PlatformException {
		final ResidualSection result = super.update(entity);
		result.setSection(SectionDAO.getInstance().findById(section));
		result.setResidual(ResidualDAO.getInstance().loadByIdOnServer(residual));
		return result;
	}

	@Override
	protected ResidualSection newInstance() throws PlatformException {
		return new ResidualSection();
	}

	public Long getSection() {
		return section;
	}

	public void setSection(final Long section) {
		this.section = section;
	}

	public Integer getResidual() {
		return residual;
	}

	public void setResidual(final Integer residual) {
		this.residual = residual;
	}
}
