/*
 * Holds an attendance envelope and the mTablethmac value that interTabletFactory passes in.
 * insert() reads neither field and returns null, so callers get no reply pair for this envelope
 * kind.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.factory;

import android.util.Pair;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopBean;

class AttendanceBeanProcessService implements IIntertabletProvider {

    EnvelopBean envelopBean;
    String mTablethmac;

    public AttendanceBeanProcessService(EnvelopBean envelopBean, String mTablethmac) {
        this.envelopBean = envelopBean;
        this.mTablethmac = mTablethmac;
    }

    @Override
    public Pair<String, EnvelopBean> insert() throws PlatformException {

        return null;
    }
}
