/*
 * Keeps the envelope and mTablethmac that interTabletFactory hands over for the attendance form
 * kind. insert() returns null without reading either field, so callers get no reply pair.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.factory;

import android.util.Pair;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopBean;

class AttendanceFormProcessService implements IIntertabletProvider {

    EnvelopBean envelopBean;
    String mTablethmac;

    public AttendanceFormProcessService(EnvelopBean envelopBean, String mTablethmac) {
        this.envelopBean = envelopBean;
        this.mTablethmac = mTablethmac;
    }

    @Override
    public Pair<String, EnvelopBean> insert() throws PlatformException {
        return null;
    }
}
