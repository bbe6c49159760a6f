/*
 * Holds the recipe-product form envelope and the mTablethmac value passed by interTabletFactory.
 * insert() ignores both and returns null, so callers receive no reply pair for this kind.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.factory;

import android.util.Pair;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopBean;

class RecipeProductFormProcessService implements IIntertabletProvider {

    EnvelopBean envelopBean;
    String mTablethmac;

    public RecipeProductFormProcessService(EnvelopBean envelopBean, String mTablethmac) {
        this.envelopBean = envelopBean;
        this.mTablethmac = mTablethmac;
    }

    @Override
    public Pair<String, EnvelopBean> insert() throws PlatformException {

        return null;
    }
}
