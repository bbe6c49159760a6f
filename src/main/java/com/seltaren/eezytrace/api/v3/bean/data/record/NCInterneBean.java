/*
 * Converts an internal nonconformity entity to and from a bean with dates, the user id, treatment
 * text, state names, up to three photos and its corrective actions. fill turns enums into their
 * names and photos into FileBeans, and builds one NCInterneActionCorrectivesBean for each link
 * found by the DAO. update restores the enums, creates or updates each photo, and merges the
 * corrective-action beans into the entity's collection by uuid.
 */
package com.seltaren.eezytrace.api.v3.bean.data.record;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.api.v3.bean.data.core.FileBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumTreatmentState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneActionCorrectiveDAO;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.NCInterneActionCorrectives;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NCInterneBean extends AbstractDataBean<NCInterne> {
	private Date creationDate;
	private Date endDate;
	private Long user;
	private String otherActions;
	private String treatment;
	private String treatmentState;
	private FileBean photo1;
	private FileBean photo2;
	private FileBean photo3;
	/**
	 * Starts empty, and fill appends to it rather than replacing it.
	 */
	private List<NCInterneActionCorrectivesBean> actionCorrectives = new ArrayList<NCInterneActionCorrectivesBean>();
	private String conformityLevel;

	@Override
	public void fill(NCInterne entity) throws PlatformException {
		super.fill(entity);

		this.creationDate = entity.getCreationDate();
		this.endDate = entity.getEndDate();
		if (entity.getUser() != null) {
			this.user = entity.getUser().getId();
		}
		this.otherActions = entity.getOtherActions();
		this.treatment = entity.getTreatment();
		// Both enums are read without a null check, so fill needs the entity to have a treatment
		// state and a conformity level.
		this.treatmentState = entity.getTreatmentState().name();
		this.conformityLevel = entity.getConformityLevel().name();

		if (entity.getFile1() != null) {
			// Each photo is reloaded through FileDAO, using the idOnTablet of the entity's file as
			// the key to loadById.
			File file = FileDAO.getInstance().loadById(entity.getFile1().getIdOnTablet());
			this.photo1 = new FileBean(file);
		}
		if (entity.getFile2() != null) {
			File file = FileDAO.getInstance().loadById(entity.getFile2().getIdOnTablet());
			this.photo2 = new FileBean(file);
		}
		if (entity.getFile3() != null) {
			File file = FileDAO.getInstance().loadById(entity.getFile3().getIdOnTablet());
			this.photo3 = new FileBean(file);
		}

		// The null check is on the entity's own collection, but the beans are built from the rows
		// that NCInterneActionCorrectiveDAO.findBy returns for this entity.
		if (entity.getNcInterneActionCorrectives() != null) {
			NCInterneActionCorrectivesBean bean;
			for (NCInterneActionCorrectives ncInterneActionCorrectives : NCInterneActionCorrectiveDAO.getInstance().findBy(entity)) {
				bean = new NCInterneActionCorrectivesBean();
				bean.fill(ncInterneActionCorrectives);
				this.actionCorrectives.add(bean);
			}
		}
	}

	@Override
	public NCInterne update(NCInterne modelT) throws PlatformException {
		// Scalars, the user and both enums are always overwritten. Photos are only touched when a
		// bean is present.
		NCInterne entity = super.update(modelT);

		entity.setCreationDate(this.creationDate);
		entity.setEndDate(this.endDate);
		// The user is loaded with no null check on the id.
		entity.setUser(UserDAO.getInstance().loadById(this.user));
		entity.setOtherActions(this.otherActions);
		entity.setTreatment(this.treatment);
		// valueOf throws NullPointerException for a null name and IllegalArgumentException for an
		// unknown one.
		entity.setTreatmentState(EnumTreatmentState.valueOf(this.treatmentState));
		entity.setConformityLevel(EnumConformityLevel.valueOf(this.conformityLevel));

		if (this.photo1 != null) {
			File file = entity.getFile1();
			// Updates the existing file when there is one; otherwise creates a new one. photo2 and
			// photo3 below follow the same rule.
			entity.setFile1(file != null ? this.photo1.update(file) : this.photo1.create());
		}
		if (this.photo2 != null) {
			File file = entity.getFile2();
			entity.setFile2(file != null ? this.photo2.update(file) : this.photo2.create());
		}
		if (this.photo3 != null) {
			File file = entity.getFile3();
			entity.setFile3(file != null ? this.photo3.update(file) : this.photo3.create());
		}

		// actions correctives
		if (this.actionCorrectives != null) {
			boolean isNewValue;
			// Merges by uuid. For example, if the entity holds A and B and the beans hold A and C,
			// then A is updated in place, C is created and added, and B is kept, because nothing
			// is ever removed.
			for (NCInterneActionCorrectivesBean actionCorrectiveBean : this.actionCorrectives) {
				isNewValue = true;
				// Needs the entity's corrective-action collection to be non-null.
				for (NCInterneActionCorrectives ncInterneActionCorrective : entity.getNcInterneActionCorrectives()) {
					if (ncInterneActionCorrective.getUuid().compareTo(actionCorrectiveBean.getUuid()) == 0) {
						actionCorrectiveBean.update(ncInterneActionCorrective);
						isNewValue = false;
						break;
					}
				}
				if (isNewValue) {
					// ajoute
					NCInterneActionCorrectives ncInterneActionCorrective = actionCorrectiveBean.create();
					// Sets the back-reference so that the new link belongs to this nonconformity
					// before it is added to the collection.
					ncInterneActionCorrective.setNcInterne(entity);

					entity.getNcInterneActionCorrectives().add(ncInterneActionCorrective);
				}
			}
		}

		return entity;
	}

	@Override
	protected NCInterne newInstance() throws PlatformException {
		return new NCInterne();
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Long getUser() {
		return user;
	}

	public void setUser(Long user) {
		this.user = user;
	}

	public String getOtherActions() {
		return otherActions;
	}

	public void setOtherActions(String otherActions) {
		this.otherActions = otherActions;
	}

	public String getTreatment() {
		return treatment;
	}

	public void setTreatment(String treatment) {
		this.treatment = treatment;
	}

	public String getTreatmentState() {
		return treatmentState;
	}

	public void setTreatmentState(String treatmentState) {
		this.treatmentState = treatmentState;
	}

	public FileBean getPhoto1() {
		return photo1;
	}

	public void setPhoto1(FileBean photo1) {
		this.photo1 = photo1;
	}

	public FileBean getPhoto2() {
		return photo2;
	}

	public void setPhoto2(FileBean photo2) {
		this.photo2 = photo2;
	}

	public FileBean getPhoto3() {
		return photo3;
	}

	public void setPhoto3(FileBean photo3) {
		this.photo3 = photo3;
	}

	public List<NCInterneActionCorrectivesBean> getActionCorrectives() {
		return actionCorrectives;
	}

	public void setActionCorrectives(List<NCInterneActionCorrectivesBean> actionCorrectives) {
		this.actionCorrectives = actionCorrectives;
	}

	public String getConformityLevel() {
		return conformityLevel;
	}

	public void setConformityLevel(String conformityLevel) {
		this.conformityLevel = conformityLevel;
	}

}
