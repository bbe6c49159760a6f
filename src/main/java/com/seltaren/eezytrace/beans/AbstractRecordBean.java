/*
 * Flattens a Record into display-ready fields for record lists: identifiers, creation date, a
 * label, conformity level, visa name, joined location labels, icon name, process colour, and
 * parent and ingredient server ids. fill reads the record once, resolving the visa user and the
 * process through their DAOs, and subclasses extend fill by calling it first. Equality and hash
 * code rest only on the tablet id and exact class, so beans of the same subtype for the same
 * tablet record compare equal whatever their other fields hold.
 */
package com.seltaren.eezytrace.beans;

import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumControlElementList;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ProcessusDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.record.Record;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public abstract class AbstractRecordBean extends AbstractBean<Record> {

	/** Journal. */
	private static final Logger mLogger = Logger.getLogger(AbstractRecordBean.class);

	private Integer idOnTablet;
	private Long idOnServer;
	private Date creationDate;
	private Long typeRecordCategory;
	/**
	 * Stays null unless fill finds the record not finished on success; then it holds NC_MAJOR or
	 * NC_MINOR.
	 */
	private EnumConformityLevel enumConformityLevel;
	private String label;
	private String ctrlElementListLabel;
	private boolean isOnGoing;
	private boolean isFinishedOnSuccess;
	private String processusColor;
	private String typeRecordIcon;
	private String visaFirstName;
	private String visaLastName;
	private Long ingredient;
	private Long recordParent;
	private String recordParentUuid;
	

	public AbstractRecordBean() {
		enumConformityLevel = null;
	}

	@Override
	public void fill(Record record) {
		// Only PlatformException is caught and logged here. Fields assigned before the failure
		// keep their values and later ones stay unset, so a partly filled bean can result.
		try {
			long startTime = System.currentTimeMillis();
			
			idOnTablet = record.getIdOnTablet();
			idOnServer = record.getIdOnServer();

			creationDate = record.getCreationDate();
			typeRecordCategory = record.getTypeRecord().getCategory();
			// If this record is attach to joined Element, load label for this joined element
			if (record.getJoinedElement() != null) {
				label = record.getJoinedElement().getLabel();
				// Else if linked to instance, load instance label
			} else if (record.getInstance() != null) {
				label = record.getInstance().getLabel();
			} else {
				// Else load name of type record
				label = record.getTypeRecord().getName();
			}
			isOnGoing = record.isOnGoing();

			isFinishedOnSuccess = record.isFinishedOnSuccess();
			// Any non-success outcome counts as a nonconformity: a major failure maps to NC_MAJOR
			// and every other case falls to NC_MINOR.
			if (!isFinishedOnSuccess) {
				if(record.isFinishedOnFailureMajor()) {
					enumConformityLevel = EnumConformityLevel.NC_MAJOR;
				}
				else {
					enumConformityLevel = EnumConformityLevel.NC_MINOR;					
				}
			}
			if (record.getVisa() != null) {
				// The visa reference is reloaded by id through UserDAO to get the names; if no
				// user is found, both name fields stay null.
				User visaUser = UserDAO.getInstance().findById(record.getVisa().getId());
				if (visaUser != null) {
					visaFirstName = visaUser.getFirstName();
					visaLastName = visaUser.getLastName();
				}
			}

			Collection<ControlResponseViewBean> listCtrlRespSpecLoc = RecordHelper.getResponseWithCtrlElementList(record, EnumControlElementList.CTRL_ELT_LIST_SPECIFIC_LOCATION);
			// Joins the labels of the control elements answered on the specific-location list with
			// " - ". For example, elements labelled A then B give "A - B"; with no such responses
			// the label is the empty string rather than null.
			ctrlElementListLabel = "";
			if (listCtrlRespSpecLoc != null && !listCtrlRespSpecLoc.isEmpty()) {
				for (ControlResponseViewBean ctrlResp : listCtrlRespSpecLoc) {
					if (!ctrlElementListLabel.isEmpty()) {
						ctrlElementListLabel += " - ";
					}
					ctrlElementListLabel += ctrlResp.getControlElement().getLabel();
				}

			}
			// Empty string, not null, when the type record has no icon.
			typeRecordIcon = "";
			if (record.getTypeRecord().getIcon() != null) {
				typeRecordIcon = record.getTypeRecord().getIcon().getName();
			}

			// The process is looked up again by id to read its colour. The result is used without
			// a null check, so the process must exist in the local database.
			processusColor = ProcessusDAO.getInstance().findById(record.getTypeRecord().getProcessus().getId()).getColor();

			// Ingredient and parent hold server ids of the linked entities, not tablet ids, and
			// remain null when no link exists.
			if (record.getIngredient() != null) {
				ingredient = record.getIngredient().getIdOnServer();
			}

			if (record.getRecordParent() != null) {
				recordParent = record.getRecordParent().getIdOnServer();
			}
			if (record.getRecordParentUuid() != null) {
				recordParentUuid = record.getRecordParentUuid();
			}

			mLogger.info("AbstractRecordBean fill record " + record.getIdOnTablet() + " on category " + record.getTypeRecord() .getCategory()+ " in " + (System.currentTimeMillis() - startTime) + " milliseconds.");
		} catch (PlatformException e) {
			mLogger.error("Error during treate record", e);
		}
	}

	public Integer getIdOnTablet() {
		return idOnTablet;
	}

	public void setIdOnTablet(Integer idOnTablet) {
		this.idOnTablet = idOnTablet;
	}

	public Long getIdOnServer() {
		return idOnServer;
	}

	public void setIdOnServer(Long idOnServer) {
		this.idOnServer = idOnServer;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Long getTypeRecordCategory() {
		return typeRecordCategory;
	}

	public void setTypeRecordCategory(Long typeRecordCategory) {
		this.typeRecordCategory = typeRecordCategory;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCtrlElementListLabel() {
		return ctrlElementListLabel;
	}

	public void setCtrlElementListLabel(String ctrlElementListLabel) {
		this.ctrlElementListLabel = ctrlElementListLabel;
	}

	public String getProcessusColor() {
		return processusColor;
	}

	public void setProcessusColor(String processusColor) {
		this.processusColor = processusColor;
	}

	public String getTypeRecordIcon() {
		return typeRecordIcon;
	}

	public void setTypeRecordIcon(String typeRecordIcon) {
		this.typeRecordIcon = typeRecordIcon;
	}

	public boolean isOnGoing() {
		return isOnGoing;
	}

	public void setOnGoing(boolean isOnGoing) {
		this.isOnGoing = isOnGoing;
	}

	public String getVisaFirstName() {
		return visaFirstName;
	}

	public void setVisaFirstName(String visaFirstName) {
		this.visaFirstName = visaFirstName;
	}

	public String getVisaLastName() {
		return visaLastName;
	}

	public void setVisaLastName(String visaLastName) {
		this.visaLastName = visaLastName;
	}

	public boolean isFinishedOnSuccess() {
		return isFinishedOnSuccess;
	}

	public void setFinishedOnSuccess(boolean isFinishedOnSuccess) {
		this.isFinishedOnSuccess = isFinishedOnSuccess;
	}

	public EnumConformityLevel getEnumConformityLevel() {
		return enumConformityLevel;
	}

	public void setEnumConformityLevel(EnumConformityLevel enumConformityLevel) {
		this.enumConformityLevel = enumConformityLevel;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Exact class comparison keeps, for example, a finished bean and an NC bean for the same
		// record unequal.
		if (o == null || getClass() != o.getClass()) return false;

		AbstractRecordBean that = (AbstractRecordBean) o;

		// Two beans with null tablet ids are equal; otherwise the ids must be equal.
		return !(idOnTablet != null ? !idOnTablet.equals(that.idOnTablet) : that.idOnTablet != null);

	}

	@Override
	public int hashCode() {
		// Matches equals: hashes only the tablet id, and gives 0 when it is null.
		return idOnTablet != null ? idOnTablet.hashCode() : 0;
	}

	public Long getIngredient() {
		return ingredient;
	}

	public void setIngredient(Long ingredient) {
		this.ingredient = ingredient;
	}

	public Long getRecordParent() {
		return recordParent;
	}

	public void setRecordParent(Long recordParent) {
		this.recordParent = recordParent;
	}

	public String getRecordParentUuid() {
		return recordParentUuid;
	}

	public void setRecordParentUuid(String recordParentUuid) {
		this.recordParentUuid = recordParentUuid;
	}
}
