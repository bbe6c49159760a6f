/*
 * Carries a list of RecordBean items under the name recordParamBeans. It starts as an empty
 * ArrayList, and the setter replaces the list reference rather than copying its elements.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate;

import com.seltaren.eezytrace.api.v3.bean.data.record.RecordBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;

import java.util.ArrayList;
import java.util.List;

public class RecordEnvelopBean extends AbstractEnvelopBean
{
    List<RecordBean> recordParamBeans = new ArrayList<RecordBean>();

    public List<RecordBean> getRecordParamBeans() {
        return recordParamBeans;
    }

    public void setRecordParamBeans(List<RecordBean> recordParamBeans) {
        this.recordParamBeans = recordParamBeans;
    }
}
