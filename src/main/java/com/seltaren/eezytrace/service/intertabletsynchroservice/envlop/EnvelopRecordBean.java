/*
 * Envelope subtype whose payload is a list of InterTabletRecordBean, tagged EnvelopRecordBean in
 * JSON.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.envlop;

import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.record.InterTabletRecordBean;

import java.util.ArrayList;
import java.util.List;

public class EnvelopRecordBean extends EnvelopBean {

    protected List<InterTabletRecordBean> recordBeans = new ArrayList<>();

    public List<InterTabletRecordBean> getRecordBeans() {
        return recordBeans;
    }

    public void setRecordBeans(List<InterTabletRecordBean> recordBeans) {
        this.recordBeans = recordBeans;
    }

    /**
     * Prints only the record list under the label recordBean; the hmac, statement and synchro list
     * of the base class are left out.
     */
    @Override
    public String toString() {
        return "EnvelopRecordBean{" +
                "recordBean=" + recordBeans +
                '}';
    }
}
