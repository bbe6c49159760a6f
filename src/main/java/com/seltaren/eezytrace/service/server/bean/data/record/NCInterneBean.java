/*
 * Converts an internal nonconformity model to a transferable bean and back. fill flattens the
 * model into ids, enum names, photo beans and a list of child beans read through the DAO. update
 * rebuilds the model from those values: it resolves the user by id, creates or updates up to three
 * photo files, and merges corrective-action children by uuid. The two methods form a round trip,
 * so the id and enum name that fill stores are what update looks up.
 */
package com.seltaren.eezytrace.service.server.bean.data.record;

import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumTreatmentState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneActionCorrectiveDAO;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.NCInterneActionCorrectives;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.service.server.bean.data.core.FileBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NCInterneBean extends AbstractDataBean<NCInterne> {

	private Date creationDate;
	private Date endDate;
	private Long user;
	private String otherActions;
	private String treatment;
	/**
	 * Held as the enum constant name so update can map it back with valueOf; a null or unknown
	 * name makes update throw.
	 */
	private String treatmentState;
	private String conformityLevel;
	private FileBean photo1;
	private FileBean photo2;
	private FileBean photo3;
	/**
	 * Starts empty so fill can append to it; update matches these beans to model children by uuid.
	 */
	private List<NCInterneActionCorrectivesBean> actionCorrectives = new ArrayList<NCInterneActionCorrectivesBean>();


	@Override
	public void fill(final NCInterne data) throws PlatformException {
		super.fill(data);

		this.creationDate = data.getCreationDate();
		this.endDate = data.getEndDate();
		this.user = data.getUser().getId();
		this.otherActions = data.getOtherActions();
		this.treatment = data.getTreatment();
		// Both enums must be present on the model, since name() is called on them without a check.
		this.treatmentState = data.getTreatmentState().name();
		this.conformityLevel = data.getConformityLevel().name();

		// Each photo slot is filled only when the model has a file there; the file is reloaded
		// through the DAO by its tablet-side id before it is wrapped in a FileBean.
		if(data.getFile1() != null){
			final File file = FileDAO.getInstance().findById(data.getFile1().getIdOnTablet());
			final FileBean fb = new FileBean(file);
			this.photo1 = fb;
		}
		if(data.getFile2() != null){
			final File file = FileDAO.getInstance().findById(data.getFile2().getIdOnTablet());
			final FileBean fb = new FileBean(file);
			this.photo2 = fb;
		}
		if(data.getFile3() != null){
			final File file = FileDAO.getInstance().findById(data.getFile3().getIdOnTablet());
			final FileBean fb = new FileBean(file);
			this.photo3 = fb;
		}

		// The null check only gates the lookup: the children come from the DAO query for this
		// model, not from the model's own collection, and each one is wrapped in a filled child
		// bean.
		if(data.getNcInterneActionCorrectives() != null){
			final List<NCInterneActionCorrectives> nlist = NCInterneActionCorrectiveDAO.getInstance().findBy(data);
			for (final NCInterneActionCorrectives nbi : nlist){
				final NCInterneActionCorrectivesBean nb = new NCInterneActionCorrectivesBean();
				nb.fill(nbi);
				this.actionCorrectives.add(nb);
			}
		}
	}

	@Override
	public NCInterne update(final NCInterne model) throws PlatformException {
		final NCInterne nci = super.update(model);

		nci.setCreationDate(this.creationDate);
		nci.setEndDate(this.endDate);
		// The user is looked up by the id that fill stored.
		nci.setUser(UserDAO.getInstance().findById(this.user));
		nci.setOtherActions(this.otherActions);
		nci.setTreatment(this.treatment);
		nci.setTreatmentState(EnumTreatmentState.valueOf(this.treatmentState));
		nci.setConformityLevel(EnumConformityLevel.valueOf(this.conformityLevel));

		// A null photo bean leaves the model's file untouched. Otherwise an existing file is
		// updated in place and a missing one is created; for example, photo1 set with getFile1()
		// null gives a new file from photo1.create().
		if(this.photo1 != null){
			final File f = nci.getFile1();
			nci.setFile1(f != null ? this.photo1.update(f) : this.photo1.create());
		}
		if(this.photo2 != null){
			final File f = nci.getFile2();
			nci.setFile2(f != null ? this.photo2.update(f) : this.photo2.create());
		}
		if(this.photo3 != null){
			final File f = nci.getFile3();
			nci.setFile3(f != null ? this.photo3.update(f) : this.photo3.create());
		}

		// Each bean updates the model child with the same uuid; when none matches, a new child is
		// created, linked back to this nonconformity and appended. Model children with no matching
		// bean are kept, so nothing is removed: beans A,B over children A,C leave A updated, C
		// unchanged and B added.
		if(this.actionCorrectives != null){
			for (final NCInterneActionCorrectivesBean m : this.actionCorrectives){
				boolean found = false;
				for (final NCInterneActionCorrectives bi : nci.getNcInterneActionCorrectives()){
					if(bi.getUuid().compareTo(m.getUuid()) == 0){
						m.update(bi);
						found = true;
						break;
					}
				}
				if(!found){
					final NCInterneActionCorrectives newMp = m.create();
					newMp.setNcInterne(nci);
					nci.getNcInterneActionCorrectives().add(newMp);
				}
			}
		}
		return nci;
	}

	@Override
	protected NCInterne newInstance() throws PlatformException {
		return new NCInterne();
	}

	public Date getCreationDate() {
		return this.creationDate;
	}

	public void setCreationDate(final Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getEndDate() {
		return this.endDate;
	}

	public void setEndDate(final Date endDate) {
		this.endDate = endDate;
	}

	public Long getUser() {
		return this.user;
	}

	public void setUser(final Long user) {
		this.user = user;
	}

	public String getOtherActions() {
		return this.otherActions;
	}

	public void setOtherActions(final String otherActions) {
		this.otherActions = otherActions;
	}

	public String getTreatment() {
		return this.treatment;
	}

	public void setTreatment(final String treatment) {
		this.treatment = treatment;
	}

	public String getTreatmentState() {
		return this.treatmentState;
	}

	public void setTreatmentState(final String treatmentState) {
		this.treatmentState = treatmentState;
	}

	public FileBean getPhoto1() {
		return this.photo1;
	}

	public void setPhoto1(final FileBean photo1) {
		this.photo1 = photo1;
	}

	public FileBean getPhoto2() {
		return this.photo2;
	}

	public void setPhoto2(final FileBean photo2) {
		this.photo2 = photo2;
	}

	public FileBean getPhoto3() {
		return this.photo3;
	}

	public void setPhoto3(final FileBean photo3) {
		this.photo3 = photo3;
	}

	public List<NCInterneActionCorrectivesBean> getActionCorrectives() {
		return this.actionCorrectives;
	}

	public void setActionCorrectives(final List<NCInterneActionCorrectivesBean> actionCorrectives) {
		this.actionCorrectives = actionCorrectives;
	}

	public String getConformityLevel() {
		return this.conformityLevel;
	}

	public void setConformityLevel(final String conformityLevel) {
		this.conformityLevel = conformityLevel;
	}

}
