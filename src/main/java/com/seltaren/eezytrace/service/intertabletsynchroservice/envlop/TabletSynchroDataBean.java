/*
 * Light description of one TabletSynchroData entry, made of its uuid and object type, as carried
 * in every envelope's synchro list. It can be filled from a model object or built empty and set
 * through its setters.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.envlop;

import com.seltaren.eezyandroidlib.beans.AbstractBean;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;

public class TabletSynchroDataBean extends AbstractBean<TabletSynchroData>{

    private String uuid;
    private TabletSynchroData.EnumTabletSynchroType objectType;

    /**
     * Copies only the uuid, so objectType keeps its earlier value, null on a new bean, unless
     * setObjectType is called too.
     */
    @Override
    public void fill(TabletSynchroData tablettesData) {
        uuid = tablettesData.getUuid();
    }

    /**
     * Gives the no-argument constructor that Jackson uses to build the entries of EnvelopBean's
     * synchro list.
     */
    public TabletSynchroDataBean(){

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

    /**
     * A null uuid prints as uuid='null', with the quotes kept.
     */
    @Override
    public String toString() {
        return "TabletSynchroDataBean{" +
                "uuid='" + uuid + '\'' +
                ", objectType=" + objectType +
                '}';
    }
}
