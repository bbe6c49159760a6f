/*
 * Transfer form for a control that holds, besides the inherited id and UUID, one response form per
 * control response, each with its own nested file form.
 */
package com.seltaren.eezytrace.service.server.bean.data.record;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Класс реализации DTO-сущности "contrôle"
 *
 */
public class ControlForm extends AbstractDataForm<Control> {

    private List<ControlResponseForm> controlResponses = new ArrayList<>();

    @Override
    protected Control newInstance() throws PlatformException {
        return new Control();
    }

    /**
     * Unlike the inherited fill, this also builds the response list. Forms are appended to the
     * current list, so calling it twice on one form lists each response twice. An empty response
     * list adds nothing.
     */
    @Override
    public void fillSynchronized(Control entity) throws PlatformException {
        super.fill(entity);

        if (!entity.getResponses().isEmpty()) {
            for (ControlResponse controlResponse : entity.getResponses()) {
                ControlResponseForm controlResponseform = new ControlResponseForm();
                controlResponseform.fillSynchronized(controlResponse);
                this.controlResponses.add(controlResponseform);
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
