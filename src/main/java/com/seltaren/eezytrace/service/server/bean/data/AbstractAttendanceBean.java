/*
 * Converts an Attendance entity into a bean that refers to its linked elements by server id and to
 * its state by enum name, and converts it back again. fill rejects, with a PlatformException, an
 * attendance whose institution, prestation or guest is missing or has no server id. It also
 * rejects one whose variant or reservation is present without a server id. update resolves each
 * stored id through ElementDAO and turns the state name back into an EnumAttendanceState. The
 * parent handles uuid and idOnServer in both directions.
 */
package com.seltaren.eezytrace.service.server.bean.data;

import com.seltaren.eezytrace.common.enums.EnumAttendanceState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.element.Element;

import java.util.Date;

public abstract class AbstractAttendanceBean extends AbstractDataBean<Attendance> {
    protected String state;
    protected Date consommationDate;
    protected Date lastModifiedDate;
    protected Long institution;
    protected Long prestation;
    protected Long attendance;
    protected Long guest;
    protected Long variant;
    protected Long reservation;
    protected boolean checked;
    /**
     * Unlike the other fields this one is private, so subclasses reach it only through its
     * accessors.
     */
    private boolean preChecked;


    @Override
    public void fill(Attendance v) throws PlatformException {
        super.fill(v);

        // v.getState() must be non-null here; the enum name stored is what update later passes to
        // EnumAttendanceState.valueOf.
        this.state = v.getState().name();
        this.consommationDate = v.getConsommationDate();
        this.lastModifiedDate = v.getLastModifiedDate();
        // One variable e is reused for every linked element, so each check reads the value
        // assigned just above it.
        Element e = v.getInstitution();
        // Required link: the element must exist and already have a server id; otherwise the whole
        // fill aborts and no later field is read.
        if (e == null || e.getIdOnServer() == null) {
            throw new PlatformException(75,
                    "Impossible to synchronize attendance " + v.getIdOnTablet() + " without institutionElement or not already synchronized.");
        }
        this.institution = e.getIdOnServer();
        e = v.getPrestation();
        if (e == null || e.getIdOnServer() == null) {
            throw new PlatformException(75,
                    "Impossible to synchronize attendance " + v.getIdOnTablet() + " without prestationElement or not already synchronized.");
        }
        this.prestation = e.getIdOnServer();
        // Optional and unchecked: an element without a server id leaves attendance null, just as a
        // missing element does.
        e = v.getAttendance();
        if (e != null) this.attendance = e.getIdOnServer();
        e = v.getGuest();
        if (e == null || e.getIdOnServer() == null) {
            throw new PlatformException(75,
                    "Impossible to synchronize attendance " + v.getIdOnTablet() + " without guestElement or not already synchronized.");
        }
        this.guest = e.getIdOnServer();
        // Optional link: it may be absent, but if it is present without a server id the fill
        // aborts.
        e = v.getVariant();
        if (e != null && e.getIdOnServer() == null) {
            throw new PlatformException(75,
                    "Impossible to synchronize attendance " + v.getIdOnTablet() + " with variantElement not already synchronized.");
        }
        if (e != null) this.variant = e.getIdOnServer();
        e = v.getReservation();
        if (e != null && e.getIdOnServer() == null) {
            throw new PlatformException(75,
                    "Impossible to synchronize attendance " + v.getIdOnTablet() + " with reservationElement not already synchronized.");
        }
        if (e != null) this.reservation = e.getIdOnServer();
        this.preChecked = v.isPreChecked();
        this.checked = v.isChecked();
    }

    @Override
    public Attendance update(Attendance e) throws PlatformException {
        // super.update writes idOnServer first; the references below are resolved after it.
        e = super.update(e);
        // valueOf throws IllegalArgumentException for a name that is not an EnumAttendanceState
        // constant, and NullPointerException if state is null.
        e.setState(EnumAttendanceState.valueOf(state));
        e.setConsommationDate(consommationDate);
        e.setLastModifiedDate(lastModifiedDate);
        // A null id skips the setter, so an existing entity keeps its current reference. For
        // example, a bean whose variant is null leaves the entity's variant as it was, while on a
        // new entity from create that reference stays unset.
        if (institution != null) e.setInstitution(ElementDAO.getInstance().findById(institution));
        if (prestation != null) e.setPrestation(ElementDAO.getInstance().findById(prestation));
        if (attendance != null) e.setAttendance(ElementDAO.getInstance().findById(attendance));
        if (guest != null) e.setGuest(ElementDAO.getInstance().findById(guest));
        if (variant != null) e.setVariant(ElementDAO.getInstance().findById(variant));
        if (reservation != null) e.setReservation(ElementDAO.getInstance().findById(reservation));
        // The two flags are primitive booleans and are always written, with no null case.
        e.setChecked(checked);
        e.setPreChecked(preChecked);

        return e;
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

    public Date getConsommationDate() {
        return consommationDate;
    }

    public void setConsommationDate(Date consommationDate) {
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

    public boolean isPreChecked() {
        return preChecked;
    }

    public void setPreChecked(boolean preChecked) {
        this.preChecked = preChecked;
    }
}
