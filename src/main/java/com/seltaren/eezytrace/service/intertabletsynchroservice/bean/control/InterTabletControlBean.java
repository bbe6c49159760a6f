/*
 * Moves a Control between tablets, carrying its responses as InterTabletControlResponseBean
 * entries. fill builds one response bean per response. update lets the parent apply the control
 * fields, then merges the response beans by uuid into the responses of the control the parent
 * returns. Responses on that control with no matching bean are left in place.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.control;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractControlBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.controlresponse.InterTabletControlResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for api bean
 *
 */
public class InterTabletControlBean extends AbstractControlBean{
    private List<InterTabletControlResponseBean> interTabletControlResponseBeans = new ArrayList<InterTabletControlResponseBean>();

    /**
     * fill transformed entity information into bean
     *
     * @param entity
     * @throws PlatformException
     */
    public void fill(Control entity) throws PlatformException {
        super.fill(entity);
        // Null responses are skipped, leaving the bean list as it was.
        if (entity.getResponses() != null) {
            for(ControlResponse controlResponse : entity.getResponses()) {
                interTabletControlResponseBeans.add(new InterTabletControlResponseBean(controlResponse));
            }
        }
    }

    @Override
    public Control update(Control entity) throws PlatformException {
        // Responses are merged into res, the control returned by the parent update, and res is
        // what this method returns.
        Control res = super.update(entity);

        if(interTabletControlResponseBeans!=null) {
            for(InterTabletControlResponseBean interTabletControlResponseBean : interTabletControlResponseBeans) {
                boolean exist = false;

                // For example, with beans for uuids A and C and a control holding A and B, A is
                // updated in place, C is created, linked to res and appended, and B is untouched.
                // Each stored response's uuid must be non-null, since compareTo is called on it.
                for (ControlResponse controlResponse : res.getResponses()) {
                    if(controlResponse.getUuid().compareTo(interTabletControlResponseBean.getUuid())==0){
                        interTabletControlResponseBean.update(controlResponse);
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    ControlResponse controlResponse = interTabletControlResponseBean.create();
                    controlResponse.setControl(res);
                    res.getResponses().add(controlResponse);
                }
            }
        }

        return res;
    }

    public List<InterTabletControlResponseBean> getInterTabletControlResponseBeans() {
        return interTabletControlResponseBeans;
    }

    public void setInterTabletControlResponseBeans(List<InterTabletControlResponseBean> interTabletControlResponseBeans) {
        this.interTabletControlResponseBeans = interTabletControlResponseBeans;
    }
}
