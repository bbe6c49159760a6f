/*
 * Base view bean for records. fill loads the record type by id and takes the processus from that
 * type, or else from the parent record's type. It also copies the creation date, title, progress
 * and success flags, a nonconformity level and the names of the visa user. create stamps
 * creationDate onto the Record built by the parent create. A DatabaseException is logged and stops
 * the remaining fill steps.
 */
package com.seltaren.eezytrace.beans.viewbeans.data.record;

import com.seltaren.eezytrace.beans.viewbeans.audited.ProcessusViewBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.data.AbstractViewDataBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.Date;

/**
 * Abstract class for all ViewBeans of RecordModels.
 */
abstract class AbstractRecordViewBean extends AbstractViewDataBean<Record> {

	private static final Logger mLogger = Logger.getLogger(AbstractRecordViewBean.class);

	protected String title;
	/**
	 * Defaults to the current local date, so a bean built with the no-argument constructor still
	 * gives create a date; fill replaces it with the record's own date, which may be null.
	 */
	private Date creationDate = TimeHelper.getCurrentLocalDate();

	// Externals fields
	private ProcessusViewBean mProcessusViewBean;
	private TypeRecordViewBean mTypeRecordViewBean;
	private boolean isFinishedOnSuccess;
	protected EnumConformityLevel enumConformityLevel = null;
	private boolean isOnGoing;
	private String visaFirstName;
	private String visaLastName;

	/**
	 * Instanciate a record ViewBean with a new UUID.
	 *
	 * @see AbstractViewDataBean#AbstractViewDataBean()
	 */
	@SuppressWarnings("unused")
	public AbstractRecordViewBean() {
		super();
	}

	@Override
	protected Record newInstance() {
		return new Record();
	}

	@Override
	public Record create() {

		Record object = super.create();

		// Skips the setter when fill has copied a null date from the source record.
		if (creationDate != null) {
			object.setCreationDate(creationDate);
		}

		return object;
	}

	@Override
	public void fill(final Record bean) {
		super.fill(bean);

		try {
			// Get TypeRecord and its processus
			TypeRecord typeRecord = TypeRecordDAO.getInstance().findById(bean.getTypeRecord().getId());
			mTypeRecordViewBean = new TypeRecordViewBean(typeRecord);
			if (typeRecord.getProcessus() != null) {
				mProcessusViewBean = new ProcessusViewBean(typeRecord.getProcessus());
			} else if (bean.getRecordParent() != null) {
				mProcessusViewBean = new ProcessusViewBean(bean.getRecordParent().getTypeRecord().getProcessus());
			}

			// Get Dates from Record
			creationDate = bean.getCreationDate();

			// Get Text
			this.title = bean.getTitle();

			this.isOnGoing = bean.isOnGoing();

			this.isFinishedOnSuccess = bean.isFinishedOnSuccess();
			// The level stays null for records finished on success; otherwise NC_MAJOR is set when
			// the major-failure flag is true, and NC_MINOR in every other case.
			if (!isFinishedOnSuccess) {
				if (bean.isFinishedOnFailureMajor()) {
					enumConformityLevel = EnumConformityLevel.NC_MAJOR;
				} else {
					enumConformityLevel = EnumConformityLevel.NC_MINOR;
				}
			}

			// Get Visa
			if (bean.getVisa() != null) {
				// Looks the visa user up by id; the names stay unset when no user is found.
				User visa = UserDAO.getInstance().findById(bean.getVisa().getId());
				if (visa != null) {
					visaFirstName = visa.getFirstName();
					visaLastName = visa.getLastName();
				}
			}

		} catch (DatabaseException e) {
			mLogger.error("Error during fill AbstractRecordViewBean.", e);
		}
	}

	public boolean isFinishedOnSuccess() {
		return isFinishedOnSuccess;
	}

	public EnumConformityLevel getEnumConformityLevel() {
		return enumConformityLevel;
	}

	public String getVisaFirstName() {
		return visaFirstName;
	}

	public String getVisaLastName() {
		return visaLastName;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public ProcessusViewBean getProcessusViewBean() {
		return mProcessusViewBean;
	}

	public boolean isOnGoing() {
		return isOnGoing;
	}

	public TypeRecordViewBean getTypeRecordViewBean() {
		return mTypeRecordViewBean;
	}
}
