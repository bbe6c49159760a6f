/*
 * Decides whether a tablet counts as active, falling back to the stored tablet record and then to
 * a 15-day window after deactivation. It is a lazily created singleton reached through
 * getInstance() and has no state of its own.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.mvp.viewbeans.TabletViewBean;

import java.util.Date;

public class TabletService {
    private static TabletService sInstance;

    public static TabletService getInstance() {
        if (sInstance == null) {
            sInstance = new TabletService();
        }
        return sInstance;
    }

    /**
     * A tablet marked inactive is re-read by serial number, and that stored copy is used from then
     * on. If it is still inactive and has a deactivation date, the result is true when the day gap
     * from FormaterHelper is at most 15, so 15 gives true and 16 gives false. A null tablet, or an
     * inactive one with no date, gives false.
     */
    public boolean checkIfTabletIsActive(TabletViewBean tablet) throws DatabaseException {
        boolean isActiveOrDesactivedLess15Days = false;
        boolean isOn = false;
        if (tablet != null) {
            isOn = tablet.isActive();
            if (!isOn) {
                tablet = findTabletBySerialNumber(tablet.getSerialNumber());
                isOn = tablet.isActive();
            }
        }

        if (!isOn && tablet != null && tablet.getmDesactivationDate() != null) {
            long delta = FormaterHelper.getDaysBetweenTwoDates(tablet.getmDesactivationDate(), new Date());
            isActiveOrDesactivedLess15Days = delta <= 15 ? true : false;
        } else {
            isActiveOrDesactivedLess15Days = isOn;
        }

        return isActiveOrDesactivedLess15Days;
    }


    /**
     * Returns a newly built view bean filled from the DAO's match for the serial number, on the
     * caller's thread.
     */
    public TabletViewBean findTabletBySerialNumber(String serialNumber) throws DatabaseException {
        Tablet tablet = TabletDAO.getInstance().findBySerialNumber(serialNumber);
        TabletViewBean tabletViewBean = new TabletViewBean();
        tabletViewBean.fill(tablet);
        return tabletViewBean;
    }
}
