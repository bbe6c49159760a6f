/*
 * Envelope subtype carrying InterTabletInstanceEventForm items, registered in EnvelopBean under
 * the type name EnvelopInstanceForm.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.envlop;

import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.instance.form.InterTabletInstanceEventForm;

import java.util.ArrayList;
import java.util.List;

public class EnvelopInstanceForm extends EnvelopBean{

    /**
     * The JSON property takes its name from the getter, interTabletInstanceEventForms, so renaming
     * the getter changes the wire format.
     */
    protected List<InterTabletInstanceEventForm> interTabletInstanceEventForms = new ArrayList<>();

    public List<InterTabletInstanceEventForm> getInterTabletInstanceEventForms() {
        return interTabletInstanceEventForms;
    }

    public void setInterTabletInstanceEventForms(List<InterTabletInstanceEventForm> interTabletInstanceEventForms) {
        this.interTabletInstanceEventForms = interTabletInstanceEventForms;
    }
}
