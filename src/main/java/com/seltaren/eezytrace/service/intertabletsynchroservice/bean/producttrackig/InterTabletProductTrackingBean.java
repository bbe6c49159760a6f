/*
 * Converts a product tracking entity into a flat bean for synchronization between tablets, and
 * builds a new entity from such a bean. fill copies the entity's scalar values and stores its
 * links as keys: the open and close records by uuid, the users by id, the tablet by hmac and the
 * state by enum name. create does the reverse. It resolves each key through the DAOs and derives
 * section, meals, site, client and tablet from the open record, so that record must already exist
 * in the local database. Both methods call the base class first and then handle the
 * tracking-specific fields.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.producttrackig;

import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.Date;

/**
 * References are held as keys rather than objects, so the bean carries no entity graph.
 */
public class InterTabletProductTrackingBean extends AbstractDataBean<ProductTracking> {

    /**
     * Hmac of the entity's tablet; create resolves it back to a Tablet only when recordOpen is
     * set.
     */
    private String tablethmac;
    /**
     * Uuid of the open record; fill never leaves it null, while a bean filled by setters may.
     */
    private String recordOpen;
    private Date dateOpen;
    private Long userOpen;
    /**
     * Uuid of the close record, or null when the tracking has none.
     */
    private String recordClose;
    private Date dateClose;
    private Long userClose;

    private Date dateDlvCalculate;
    private Date dateDlcSupplier;
    private Date dateDlvCategory;
    private String lot;

    /**
     * Enum constant name of the state; create turns it back with valueOf, which throws
     * IllegalArgumentException for a name that is not a constant.
     */
    private String state;
    private Double limitRed;
    private Double limitOrange;

    @Override
    protected ProductTracking newInstance() throws PlatformException {
        return new ProductTracking();
    }

    @Override
    public void fill(ProductTracking productTracking) throws PlatformException {
        // The base class fills its own part before the tracking fields are copied.
        super.fill(productTracking);
        final Record recordOp = productTracking.getRecordOpen();
        // A tracking without an open record is refused with error 75, which quotes its
        // tablet-local id.
        if (recordOp == null) {
            throw new PlatformException(75, "Impossible to synchronize productTracking " + productTracking.getIdOnTablet() + " without recordOpen or not already synchronized");
        }
        final Record recordCl = productTracking.getRecordClose();
        // The entity must have a tablet, because getTablet() is dereferenced without a check.
        tablethmac = productTracking.getTablet().getHmac();
        this.recordOpen = recordOp.getUuid();
        this.dateOpen = productTracking.getDateOpen();
        // A null user leaves userOpen null, so create will not look a user up.
        if (productTracking.getUserOpen() != null)
            this.userOpen = productTracking.getUserOpen().getId();
        // The close record is optional; without it recordClose stays null.
        if (recordCl != null)
            this.recordClose = recordCl.getUuid();
        this.dateClose = productTracking.getDateClose();
        if (productTracking.getUserClose() != null)
            this.userClose = productTracking.getUserClose().getId();

        this.dateDlvCalculate = productTracking.getDateDlvCalculate();
        this.dateDlcSupplier = productTracking.getDateDlcSupplier();
        this.dateDlvCategory = productTracking.getDateDlvCategory();
        this.lot = productTracking.getLot();
        // The state must be set on the entity, because name() is called on it directly.
        this.state = productTracking.getState().name();
        this.limitRed = productTracking.getLimitRed();
        this.limitOrange = productTracking.getLimitOrange();
    }

    @Override
    public ProductTracking create() throws PlatformException {
        // The base class builds the entity, and the steps below only add to it.
        final ProductTracking productTracking = super.create();

        // When recordOpen is null this block is skipped, and section, meals, site, client and
        // tablet stay as the base class left them.
        if (recordOpen != null) {
            final Record record = RecordDAO.getInstance().findByUuid(this.recordOpen);
            // The open record must already be in the local database, for example synchronized
            // before this tracking; otherwise error 75 is raised.
            if (record == null) {
                throw new PlatformException(75, "Impossible to synchronize productTracking  without recordOpen or not already synchronized");
            }
            productTracking.setRecordOpen(record);
            // An open record with no meals is refused with the same error, so only meal-linked
            // records can anchor a tracking.
            if (record.getMeals() != null) {
                productTracking.setSection(record.getSection());
                productTracking.setMeals(record.getMeals());
                // The site is re-read by the open record's site id, and the client is taken from
                // that same site.
                final Site site = SiteDAO.getInstance().findById(record.getSite().getId());
                productTracking.setSite(site);
                productTracking.setClient(site.getClient());
                final Tablet tablet = TabletDAO.getInstance().findTabletByHmac(this.tablethmac, true);
                productTracking.setTablet(tablet);
            } else {
                throw new PlatformException(75, "Impossible to synchronize productTracking without recordOpen or not already synchronized");
            }
        }

        // Each field below is set only when the bean holds a value, so a null in the bean keeps
        // whatever the base class set.
        if (this.dateOpen != null)
            productTracking.setDateOpen(this.dateOpen);
        if (this.userOpen != null)
            productTracking.setUserOpen(UserDAO.getInstance().findById(this.userOpen));
        // Unlike recordOpen, an unknown close uuid raises no error; setRecordClose receives
        // whatever findByUuid returns.
        if (this.recordClose != null)
            productTracking.setRecordClose(RecordDAO.getInstance().findByUuid(this.recordClose));
        if (this.dateClose != null)
            productTracking.setDateClose(this.dateClose);
        if (this.userClose != null)
            productTracking.setUserClose(UserDAO.getInstance().findById(this.userClose));
        if (this.dateDlvCalculate != null)
            productTracking.setDateDlvCalculate(this.dateDlvCalculate);
        if (this.dateDlvCalculate != null)
            productTracking.setDateDlvCalculate(this.dateDlvCalculate);
        if (this.dateDlcSupplier != null)
            productTracking.setDateDlcSupplier(this.dateDlcSupplier);
        if (this.dateDlvCategory != null)
            productTracking.setDateDlvCategory(this.dateDlvCategory);
        if (this.lot != null)
            productTracking.setLot(this.lot);
        // Converts the stored name back to the enum, e.g. a value produced by name() in fill.
        if (this.state != null)
            productTracking.setState(EnumProductTrackingState.valueOf(this.state));
        if (this.limitRed != null)
            productTracking.setLimitRed(this.limitRed);
        if (this.limitOrange != null)
            productTracking.setLimitOrange(this.limitOrange);
        return productTracking;
    }

    public String getTablethmac() {
        return tablethmac;
    }

    public void setTablethmac(String tablethmac) {
        this.tablethmac = tablethmac;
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
    public ProductTracking update(ProductTracking data) throws PlatformException {
        return super.update(data);
    }

    @Override
    public String toString() {
        // Prints the record, user and date fields only; tablet hmac, lot, state and the two limits
        // are left out.
        return "InterTabletProductTrackingBean{" +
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
