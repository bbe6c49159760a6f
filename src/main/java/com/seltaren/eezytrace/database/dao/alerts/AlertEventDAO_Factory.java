/*
 * Dagger factory for AlertEventDAO: create returns one shared factory, while get and newInstance
 * each build a new DAO through its no-argument constructor.
 */
package com.seltaren.eezytrace.database.dao.alerts;

import dagger.internal.Factory;

public final class AlertEventDAO_Factory implements Factory<AlertEventDAO> {
    private static final AlertEventDAO_Factory INSTANCE = new AlertEventDAO_Factory();

    @Override
    public AlertEventDAO get() {
        return new AlertEventDAO();
    }

    public static AlertEventDAO_Factory create() {
        return INSTANCE;
    }

    /** Proxies {@link AlertEventDAO#AlertEventDAO()}. */
    public static AlertEventDAO newInstance() {
        return new AlertEventDAO();
    }
}
