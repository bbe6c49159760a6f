/*
 * A bean carrying the uuid of a tablet synchronisation entry and an object type. fill copies only
 * the uuid from the entity, and toString prints both values.
 */
package com.seltaren.eezytrace.service.server.bean.intertablet;

import com.seltaren.eezytrace.beans.AbstractBean;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;

public class TabletSynchroDataBean extends AbstractBean<TabletSynchroData> {

    private String uuid;

    /**
     * Set only through setObjectType. fill leaves this value unchanged.
     */
    private TabletSynchroData.EnumTabletSynchroType objectType;

    @Override
    public void fill(TabletSynchroData tabletSynchroData) {
        this.uuid = tabletSynchroData.getUuid();
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public TabletSynchroData.EnumTabletSynchroType getObjectType() {
        return objectType;
    }

    public void setObjectType(TabletSynchroData.EnumTabletSynchroType objectType) {
        this.objectType = objectType;
    }

    @Override
    public String toString() {
        return "TabletSynchroDataBean{" +
                "uuid='" + uuid + '\'' +
                ", objectType=" + objectType +
                '}';
    }
}
