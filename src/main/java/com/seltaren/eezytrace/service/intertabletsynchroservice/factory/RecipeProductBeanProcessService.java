/*
 * Keeps the recipe-product envelope and the mTablethmac value given by interTabletFactory.
 * insert() reads neither field and returns null, so callers receive no reply pair for this
 * envelope kind.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.factory;

import android.util.Pair;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopBean;

class RecipeProductBeanProcessService implements IIntertabletProvider {

    EnvelopBean envelopBean;
    String mTablethmac;

    public RecipeProductBeanProcessService(EnvelopBean envelopBean, String mTablethmac) {
        this.envelopBean = envelopBean;
        this.mTablethmac = mTablethmac;
    }

    @Override
    public Pair<String, EnvelopBean> insert() throws PlatformException {

        return null;
    }
}
