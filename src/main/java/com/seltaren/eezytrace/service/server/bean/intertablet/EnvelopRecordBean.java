/*
 * Envelope subtype carrying RecordInterTabletBean entries in a single list that starts empty.
 */
package com.seltaren.eezytrace.service.server.bean.intertablet;

import java.util.ArrayList;
import java.util.List;

public class EnvelopRecordBean extends EnvelopBean {

    protected List<RecordInterTabletBean> recordBean = new ArrayList<>();

    public EnvelopRecordBean() {
    }

    /**
     * Returns the same list as getRecordBean; under Jackson's default naming it is also written
     * out as a separate listRecordBean property.
     */
    public List<RecordInterTabletBean> getListRecordBean() {
        return recordBean;
    }

    public void setRecordBean(List<RecordInterTabletBean> recordBean) {
        this.recordBean = recordBean;
    }

    public List<RecordInterTabletBean> getRecordBean() {
        return recordBean;
    }

    @Override
    public String toString() {
        // Shows only the record list and leaves out the base fields.
        return "EnvelopRecordBean{" +
                "recordBean=" + recordBean +
                '}';
    }
}
