/*
 * Moves an Attendance between tablets, replacing its client, site, tablet and section links with
 * plain ids and carrying its records as nested beans. fill flattens the entity into ids and record
 * beans. update reverses this through the DAO singletons: element references are resolved by
 * server id, core objects by id, and each record's target record by uuid. Records are merged by
 * uuid into the entity's own list rather than replacing it, so records absent from the bean stay
 * on the entity.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.attedance;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractAttendanceBean;
import com.seltaren.eezytrace.common.enums.EnumAttendanceState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.ClientDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.attendance.AttendanceRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for api bean
 *
 */
public class InterTabletAttendanceBean extends AbstractAttendanceBean {
    /**
     * Ids of the linked core objects; fill sets all four, and update looks each one up only when
     * it is non-null, otherwise keeping the entity's current link.
     */
    private Long clientId;
    private Long siteId;
    private Long tabletId;
    private Long sectionId;

    private List<InterTabletAttendanceRecordBean> attendanceRecords = new ArrayList<InterTabletAttendanceRecordBean>();

    public InterTabletAttendanceBean(Attendance entity) throws PlatformException {
    }

    public InterTabletAttendanceBean() {

    }

    @Override
    protected Attendance newInstance() throws PlatformException {
        return new Attendance();
    }

    /**
     * fill transformed entity information into bean
     *
     * @param entity
     * @throws PlatformException
     */
    public void fill(Attendance entity) throws PlatformException {
        super.fill(entity);
        // All four links must be non-null, since their ids are read without a check; a missing
        // client, site, tablet or section ends in a NullPointerException.
        this.clientId = entity.getClient().getId();
        this.siteId = entity.getSite().getId();
        this.tabletId = entity.getTablet().getId();
        this.sectionId = entity.getSection().getId();

        // A null or empty record list leaves attendanceRecords as it was.
        if (entity.getAttendanceRecords() != null && !entity.getAttendanceRecords().isEmpty()) {
            InterTabletAttendanceRecordBean attendanceRecordForm;
            for (AttendanceRecord attendanceRecord : entity.getAttendanceRecords()) {
                attendanceRecordForm = new InterTabletAttendanceRecordBean();
                attendanceRecordForm.fill(attendanceRecord);
                attendanceRecords.add(attendanceRecordForm);
            }
        }
    }

    @Override
    public Attendance update(Attendance entity) throws PlatformException {

        // uuid and idOnServer are copied only when set, so a bean lacking them keeps the entity's
        // existing identifiers.
        if(uuid!=null){
            entity.setUuid(uuid);
        }

        if(idOnServer!=null){
            entity.setIdOnServer(idOnServer);
        }

        // valueOf needs state to be exactly the name of an EnumAttendanceState constant; a null
        // state throws NullPointerException and an unknown name throws IllegalArgumentException,
        // so none of the links below are changed.
        entity.setState(EnumAttendanceState.valueOf(this.state));

        // consommationDate and lastModifiedDate are copied even when null, unlike the optional
        // links below.
        entity.setConsommationDateAsString(this.consommationDate);
        entity.setLastModifiedDate(this.lastModifiedDate);

        // Element links are held as server ids and resolved with findByIdOnServer; a null id keeps
        // the entity's current link.
        if (this.institution != null) {
            entity.setInstitution(ElementDAO.getInstance().findByIdOnServer(this.institution));
        }
        if (this.prestation != null) {
            entity.setPrestation(ElementDAO.getInstance().findByIdOnServer(this.prestation));
        }
        if (this.attendance != null) {
            entity.setAttendance(ElementDAO.getInstance().findByIdOnServer(this.attendance));
        }
        if (this.guest != null) {
            entity.setGuest(ElementDAO.getInstance().findByIdOnServer(this.guest));
        }
        if (this.variant != null) {
            entity.setVariant(ElementDAO.getInstance().findByIdOnServer(this.variant));
        }
        if (this.reservation != null) {
            entity.setReservation(ElementDAO.getInstance().findByIdOnServer(this.reservation));
        }

        // Core links, by contrast, are resolved by local id with findById.
        if (this.siteId != null) {
            entity.setSite(SiteDAO.getInstance().findById(this.siteId));
        }
        if (this.tabletId != null) {
            entity.setTablet(TabletDAO.getInstance().findById(this.tabletId));
        }
        if (this.sectionId != null) {
            entity.setSection(SectionDAO.getInstance().findById(this.sectionId));
        }

        entity.setChecked(this.checked);

        if(this.clientId!=null){
            entity.setClient(ClientDAO.getInstance().findById(this.clientId));
        }

        // Controle les AttendanceRecord
        if (attendanceRecords != null && !attendanceRecords.isEmpty()) {
            for (InterTabletAttendanceRecordBean attendanceRecordForm : attendanceRecords) {
                boolean exist = false;
                // Matching stops at the first record with an equal uuid. For example, with bean
                // records A and B and an entity holding only A, A is updated in place, while B is
                // created, linked back to this entity and appended. Both get their record link
                // resolved from the bean's record uuid. The entity's record list must be non-null.
                for (AttendanceRecord attendanceRecord : entity.getAttendanceRecords()) {
                    // The bean record's uuid must be non-null, since compareTo is called on it.
                    if(attendanceRecordForm.getUuid().compareTo(attendanceRecord.getUuid())==0){
                        attendanceRecordForm.update(attendanceRecord);
                        attendanceRecord.setRecord(RecordDAO.getInstance().findByUuid(attendanceRecordForm.getRecord()));
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    AttendanceRecord attendanceRecord = attendanceRecordForm.create();
                    // The owning attendance is set before the record is added, so the new record
                    // points back to this entity.
                    attendanceRecord.setAttendance(entity);
                    attendanceRecord.setRecord(RecordDAO.getInstance().findByUuid(attendanceRecordForm.getRecord()));
                    entity.getAttendanceRecords().add(attendanceRecord);
                }
            }

            // on ne supprime pas les attendance record.

        }

        return entity;
    }

    public List<InterTabletAttendanceRecordBean> getAttendanceRecords() {
        return attendanceRecords;
    }

    public void setAttendanceRecords(List<InterTabletAttendanceRecordBean> attendanceRecords) {
        this.attendanceRecords = attendanceRecords;
    }


    public Long getClientId() {
        return clientId;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public Long getSiteId() {
        return siteId;
    }

    public void setSiteId(Long siteId) {
        this.siteId = siteId;
    }

    public Long getTabletId() {
        return tabletId;
    }

    public void setTabletId(Long tabletId) {
        this.tabletId = tabletId;
    }

    public Long getSectionId() {
        return sectionId;
    }

    public void setSectionId(Long sectionId) {
        this.sectionId = sectionId;
    }
}
