/*
 * Each envelope processor implements insert(), which applies an incoming envelope locally and
 * returns its getHmac() value paired with a reply envelope, or null.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.factory;

import android.util.Pair;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopBean;

public interface IIntertabletProvider {

    public Pair<String,EnvelopBean> insert() throws PlatformException;
}
