/*
 * Flattens an Attendance model into a serializable bean for synchronization by replacing each
 * linked Element with its server id, and rebuilds a model from those ids. fill first lets the
 * parent copy the common fields. It then requires institution and guest to exist and be
 * synchronized, and requires prestation, variant and reservation to be synchronized when present;
 * otherwise it throws PlatformException 75 naming the tablet id. update goes the other way,
 * resolving each non-null id through the ElementDAO singleton and restoring the state enum from
 * its stored name.
 */
package com.seltaren.eezytrace.api.v3.bean.data;

import com.seltaren.eezytrace.common.enums.EnumAttendanceState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.element.Element;

import java.util.Date;

public abstract class AbstractAttendanceBean extends AbstractDataBean<Attendance> {

	/**
	 * Holds the EnumAttendanceState constant name, which update turns back into the enum with
	 * valueOf.
	 */
	protected String state;
	protected String consommationDate;
	protected Long institution;
	protected Long prestation;
	protected Long attendance;
	protected Long guest;
	protected Long variant;
	protected Long reservation;
	protected boolean checked;
	protected Date lastModifiedDate;
	private boolean preChecked;

	public void fill(final Attendance t) throws PlatformException {
		// The parent's fields are filled first. If a later check throws, the fields set before it
		// stay filled: for example, a guest without a server id leaves institution and prestation
		// already copied.
		super.fill(t);

		state = t.getState().name();
		consommationDate = t.getConsommationDateAsString();
		lastModifiedDate = t.getLastModifiedDate();
		final Element institution = t.getInstitution();
		// The institution must exist and already have a server id; unlike the optional relations,
		// a missing one is refused.
		if (null != institution && null != institution.getIdOnServer()) {
			this.institution = institution.getIdOnServer();
		} else {
			throw new PlatformException(75,
					"Impossible to synchronize attendance " + t.getIdOnTablet() + " without institutionElement or not already synchronized.");
		}
		final Element prestation = t.getPrestation();
		if (null != prestation) {
			if (null != prestation.getIdOnServer())
				this.prestation = prestation.getIdOnServer();
			else
				throw new PlatformException(75,
						"Impossible to synchronize attendance " + t.getIdOnTablet() + " because prestationElement is not already synchronized.");
		}
		// The attendance element is optional and unchecked, so its server id is copied even when
		// it is null.
		final Element attendance = t.getAttendance();
		if (null != attendance)
			this.attendance = attendance.getIdOnServer();

		final Element guest = t.getGuest();
		if (null != guest && null != guest.getIdOnServer()) {
			this.guest = guest.getIdOnServer();
		} else {
			throw new PlatformException(75,
					"Impossible to synchronize attendance " + t.getIdOnTablet() + " without guestElement or not already synchronized.");
		}
		final Element variant = t.getVariant();
		// Variant may be absent, but when present it must already have a server id.
		if (null != variant && null == variant.getIdOnServer()) {
			throw new PlatformException(75,
					"Impossible to synchronize attendance " + t.getIdOnTablet() + " with variantElement not already synchronized.");
		}
		if (null != variant)
			this.variant = variant.getIdOnServer();

		final Element reservation = t.getReservation();
		if (null != reservation && null == reservation.getIdOnServer()) {
			throw new PlatformException(75,
					"Impossible to synchronize attendance " + t.getIdOnTablet() + " with reservationElement not already synchronized.");
		}
		if (null != reservation)
			this.reservation = reservation.getIdOnServer();
		this.preChecked = t.isPreChecked();
		this.checked = t.isChecked();
	}

	public Attendance update(final Attendance t) throws PlatformException {
		// super.update supplies the model to write into. Each relation below is set only when its
		// id is non-null; otherwise the model keeps what super.update left there.
		Attendance dlm = super.update(t);

		// state must hold an exact EnumAttendanceState constant name, otherwise valueOf throws.
		dlm.setState(EnumAttendanceState.valueOf(state));
		dlm.setConsommationDateAsString(consommationDate);
		dlm.setLastModifiedDate(lastModifiedDate);
		if (null != institution)
			dlm.setInstitution(ElementDAO.getInstance().findById(institution));
		if (null != prestation)
			dlm.setPrestation(ElementDAO.getInstance().findById(prestation));
		if (null != attendance)
			dlm.setAttendance(ElementDAO.getInstance().findById(attendance));
		if (null != guest)
			dlm.setGuest(ElementDAO.getInstance().findById(guest));
		if (null != variant)
			dlm.setVariant(ElementDAO.getInstance().findById(variant));
		if (null != reservation)
			dlm.setReservation(ElementDAO.getInstance().findById(reservation));

		dlm.setChecked(checked);
		dlm.setPreChecked(preChecked);
		return dlm;
	}

	@Override
	protected Attendance newInstance() throws PlatformException {
		return new Attendance();
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getConsommationDate() {
		return consommationDate;
	}

	public void setConsommationDate(String consommationDate) {
		this.consommationDate = consommationDate;
	}

	public Long getInstitution() {
		return institution;
	}

	public void setInstitution(Long institution) {
		this.institution = institution;
	}

	public Long getPrestation() {
		return prestation;
	}

	public void setPrestation(Long prestation) {
		this.prestation = prestation;
	}

	public Long getAttendance() {
		return attendance;
	}

	public void setAttendance(Long attendance) {
		this.attendance = attendance;
	}

	public Long getGuest() {
		return guest;
	}

	public void setGuest(Long guest) {
		this.guest = guest;
	}

	public Long getVariant() {
		return variant;
	}

	public void setVariant(Long variant) {
		this.variant = variant;
	}

	public Long getReservation() {
		return reservation;
	}

	public void setReservation(Long reservation) {
		this.reservation = reservation;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	/**
	 * @return the preChecked
	 */
	public boolean isPreChecked() {
		return preChecked;
	}

	/**
	 * @param preChecked
	 *            the preChecked to set
	 */
	public void setPreChecked(boolean preChecked) {
		this.preChecked = preChecked;
	}

}
