/*
 * Abstract contract for producing a T from a key of type X, which may fail with PlatformException.
 */
package com.seltaren.eezytrace.beans;

import com.seltaren.eezytrace.common.exception.PlatformException;

public abstract class Factory <T, X>{

    public abstract T getInstanceWithCode(X code) throws PlatformException;
}
