/*
 * Turns a Control into a transferable form that also carries each of its responses as a
 * ControlResponseForm. fillSynchronized copies the control itself through the parent fill. It then
 * fills one response form per response, also with fillSynchronized.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.control;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.AbstractDataForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.controlresponse.ControlResponseForm;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for api bean
 *
 */
public class ControlForm extends AbstractDataForm<Control> {
    /**
     * fillSynchronized appends to this list without clearing it, so a second call on the same form
     * repeats the responses.
     */
    private List<ControlResponseForm> controlResponses = new ArrayList<ControlResponseForm>();

    @Override
    protected Control newInstance() throws PlatformException {
        return new Control();
    }

    @Override
    public void fillSynchronized(Control entity) throws PlatformException {
        super.fill(entity);
        // getResponses() must be non-null, since isEmpty is called on it directly.
        if(!entity.getResponses().isEmpty()) {
            ControlResponseForm controlResponseForm;
            for(ControlResponse controlResponse : entity.getResponses()) {
                controlResponseForm = new ControlResponseForm();
                controlResponseForm.fillSynchronized(controlResponse);
                controlResponses.add(controlResponseForm);
            }
        }
    }

    public List<ControlResponseForm> getControlResponses() {
        return controlResponses;
    }

    public void setControlResponses(List<ControlResponseForm> controlResponses) {
        this.controlResponses = controlResponses;
    }
}
