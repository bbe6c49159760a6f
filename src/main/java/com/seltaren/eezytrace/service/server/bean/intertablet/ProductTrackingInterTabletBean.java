/*
 * Transfer bean for a ProductTracking entry sent between tablets and the server. fill flattens an
 * entity into plain values: the open and close records become uuid strings, the users become ids
 * and the state becomes its enum constant name. create goes the other way, starting from the base
 * entity and resolving those uuids and ids through RecordDAO, UserDAO and SiteDAO, then copying
 * each non-null value. fill refuses an entity without an open record. create refuses an open
 * record uuid that cannot be found, or a record that has no meals. Both cases raise
 * PlatformException with code 75.
 */
package com.seltaren.eezytrace.service.server.bean.intertablet;

import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.Date;

public class ProductTrackingInterTabletBean extends AbstractDataBean<ProductTracking> {


    /**
     * Uuid of the Record that opened the tracking; create resolves it back and takes tablet,
     * section, meals, site and client from that record.
     */
    private String recordOpen;

    private Date dateOpen;

    /**
     * Id of the opening user, looked up again through UserDAO in create.
     */
    private Long userOpen;

    private String recordClose;

    private Date dateClose;

    private Long userClose;


    private Date dateDlvCalculate;

    private Date dateDlcSupplier;

    private Date dateDlvCategory;

    private String lot;

    /**
     * Name of an EnumProductTrackingState constant, turned back into the enum with valueOf in
     * create.
     */
    private String state;

    private Double limitRed;

    private Double limitOrange;

    @Override
    protected ProductTracking newInstance() throws PlatformException {
        return new ProductTracking();
    }

    @Override
    public void fill(ProductTracking entity) throws PlatformException {
        super.fill(entity);
        Record openRecord = entity.getRecordOpen();
        // The check runs after super.fill, so on failure the bean already holds the base fields
        // but none of the values below. The message names the entity's tablet-side id.
        if (null == openRecord) {
            throw new PlatformException(75,
                    "Impossible to synchronize productTracking "+entity.getIdOnTablet()+" without recordOpen or not already synchronized");
        }
        Record closeRecord = entity.getRecordClose();
        this.recordOpen = openRecord.getUuid();
        this.dateOpen = entity.getDateOpen();
        // A missing user leaves userOpen at its current value instead of clearing it; recordClose
        // and userClose below behave the same way.
        if (null != entity.getUserOpen()) {
            this.userOpen = entity.getUserOpen().getId();
        }

        if (null != closeRecord) {
            this.recordClose = closeRecord.getUuid();
        }
        this.dateClose = entity.getDateClose();
        if (null != entity.getUserClose()) {
            this.userClose = entity.getUserClose().getId();
        }
        this.dateDlvCalculate = entity.getDateDlvCalculate();
        this.dateDlcSupplier = entity.getDateDlcSupplier();
        this.dateDlvCategory = entity.getDateDlvCategory();
        this.lot = entity.getLot();
        // Stored as the constant's name, so a state constant X becomes "X", and create later calls
        // valueOf("X") to restore it.
        this.state = entity.getState().name();

        this.limitRed = entity.getLimitRed();
        this.limitOrange = entity.getLimitOrange();


    }

    @Override
    public ProductTracking create() throws PlatformException {
        // Base fields come from AbstractDataBean.create; every step below only adds to that
        // entity.
        ProductTracking productTracking = super.create();

        if (null != this.recordOpen) {
            Record record = RecordDAO.getInstance().findByUuid(this.recordOpen);
            // An unknown uuid aborts with code 75 before anything from the record is copied.
            if (null == record) {
                throw new PlatformException(75,
                        "Impossible to synchronize productTracking "+" without recordOpen or not already synchronized");
            }
            productTracking.setRecordOpen(record);
            // The record is already set on the entity when a record without meals aborts, but
            // because the method throws, the caller never receives the half-built entity.
            if (null == record.getMeals()) {
                throw new PlatformException(75,
                        "Impossible to synchronize productTracking without recordOpen or not already synchronized");
            }
            // Tablet, section and meals are copied from the open record, so the tracking takes
            // them from the record it was opened on.
            productTracking.setTablet(record.getTablet());
            productTracking.setSection(record.getSection());
            productTracking.setMeals(record.getMeals());
            // The site is fetched again by the record's site id, and its client is copied as well.
            Site site = SiteDAO.getInstance().findById(record.getSite().getId());
            productTracking.setSite(site);
            productTracking.setClient(site.getClient());
        }


        // Each optional value is copied only when non-null, so a missing JSON value leaves
        // whatever the base create put there instead of clearing it.
        if (null != this.dateOpen) {
            productTracking.setDateOpen(this.dateOpen);
        }
        if (null != this.userOpen) {
            productTracking.setUserOpen(UserDAO.getInstance().findById(this.userOpen));
        }

        // Unlike recordOpen, the close record lookup has no not-found check, and the lookup's
        // result is set as is.
        if (null != this.recordClose) {
            productTracking.setRecordClose(RecordDAO.getInstance().findByUuid(this.recordClose));
        }
        if (null != this.dateClose) {
            productTracking.setDateClose(this.dateClose);
        }
        if (null != this.userClose) {
            productTracking.setUserClose(UserDAO.getInstance().findById(this.userClose));
        }
        if (null != this.dateDlvCalculate) {
            productTracking.setDateDlvCalculate(this.dateDlvCalculate);
        }
        if (null != this.dateDlvCalculate) {
            productTracking.setDateDlvCalculate(this.dateDlvCalculate);
        }
        if (null != this.dateDlcSupplier) {
            productTracking.setDateDlcSupplier(this.dateDlcSupplier);
        }
        if (null != this.dateDlvCategory) {
            productTracking.setDateDlvCategory(this.dateDlvCategory);
        }
        if (null != this.lot) {
            productTracking.setLot(this.lot);
        }
        if (null != this.state) {
            // valueOf throws IllegalArgumentException when the name matches no constant, and that
            // exception is not wrapped in PlatformException.
            productTracking.setState(EnumProductTrackingState.valueOf(this.state));
        }
        if (null != this.limitRed) {
            productTracking.setLimitRed(this.limitRed);
        }
        if (null != this.limitOrange) {
            productTracking.setLimitOrange(this.limitOrange);
        }
        return productTracking;
    }

    public String getRecordOpen() {
        return recordOpen;
    }

    public void setRecordOpen(String recordOpen) {
        this.recordOpen = recordOpen;
    }

    public Date getDateOpen() {
        return dateOpen;
    }

    public void setDateOpen(Date dateOpen) {
        this.dateOpen = dateOpen;
    }

    public Long getUserOpen() {
        return userOpen;
    }

    public void setUserOpen(Long userOpen) {
        this.userOpen = userOpen;
    }

    public String getRecordClose() {
        return recordClose;
    }

    public void setRecordClose(String recordClose) {
        this.recordClose = recordClose;
    }

    public Date getDateClose() {
        return dateClose;
    }

    public void setDateClose(Date dateClose) {
        this.dateClose = dateClose;
    }

    public Long getUserClose() {
        return userClose;
    }

    public void setUserClose(Long userClose) {
        this.userClose = userClose;
    }

    public Date getDateDlvCalculate() {
        return dateDlvCalculate;
    }

    public void setDateDlvCalculate(Date dateDlvCalculate) {
        this.dateDlvCalculate = dateDlvCalculate;
    }

    public Date getDateDlcSupplier() {
        return dateDlcSupplier;
    }

    public void setDateDlcSupplier(Date dateDlcSupplier) {
        this.dateDlcSupplier = dateDlcSupplier;
    }

    public Date getDateDlvCategory() {
        return dateDlvCategory;
    }

    public void setDateDlvCategory(Date dateDlvCategory) {
        this.dateDlvCategory = dateDlvCategory;
    }

    public String getLot() {
        return lot;
    }

    public void setLot(String lot) {
        this.lot = lot;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Double getLimitRed() {
        return limitRed;
    }

    public void setLimitRed(Double limitRed) {
        this.limitRed = limitRed;
    }

    public Double getLimitOrange() {
        return limitOrange;
    }

    public void setLimitOrange(Double limitOrange) {
        this.limitOrange = limitOrange;
    }

    @Override
    public ProductTracking update(ProductTracking entity) throws PlatformException {
        // No extra mapping happens here: updating relies on AbstractDataBean.update alone, so this
        // override applies none of this bean's own fields.
        ProductTracking entity1 = super.update(entity);

        return entity1;
    }

    @Override
    public String toString() {
        // Leaves out lot, state and both limits.
        return "ProductTrackingInterTabletBean{" +
                ", recordOpen=" + recordOpen +
                ", dateOpen=" + dateOpen +
                ", userOpen=" + userOpen +
                ", recordClose=" + recordClose +
                ", dateClose=" + dateClose +
                ", userClose=" + userClose +
                ", dateDlvCalculate=" + dateDlvCalculate +
                ", dateDlcSupplier=" + dateDlcSupplier +
                ", dateDlvCategory=" + dateDlvCategory +
                '}';
    }
}
