/*
 * Groups four lists on AbstractEnvelopBean: instance state and DataTypeTypeControlTypeAction param
 * beans from the audited param packages, plus InstanceBean and InstanceEventBean objects from the
 * data package. The four lists are independent fields with plain accessors, and the class does not
 * tie an event to an instance or check that their contents match. Every list begins empty, so a
 * newly built envelope reports no entries of any kind.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceBean;
import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceEventBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.instance.DataTypeTypeControlTypeActionParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.instance.InstanceStateParamBean;

import java.util.ArrayList;
import java.util.List;

public class InstanceEnvelopBean extends AbstractEnvelopBean {
    private List<InstanceStateParamBean> instanceStateParamBeans = new ArrayList<InstanceStateParamBean>();
    private List<DataTypeTypeControlTypeActionParamBean> dataTypeTypeControlTypeActionParamBeans = new ArrayList<DataTypeTypeControlTypeActionParamBean>();
    /**
     * Unlike the two param-bean lists above, this list and the next hold data beans. Their getters
     * return the live lists, so appending to them fills the envelope directly.
     */
    private List<InstanceBean> instances = new ArrayList<InstanceBean>();
    private List<InstanceEventBean> instanceEvents = new ArrayList<InstanceEventBean>();

    public List<InstanceStateParamBean> getInstanceStateParamBeans() {
        return instanceStateParamBeans;
    }

    public void setInstanceStateParamBeans(List<InstanceStateParamBean> instanceStateParamBeans) {
        this.instanceStateParamBeans = instanceStateParamBeans;
    }

    public List<DataTypeTypeControlTypeActionParamBean> getDataTypeTypeControlTypeActionParamBeans() {
        return dataTypeTypeControlTypeActionParamBeans;
    }

    public void setDataTypeTypeControlTypeActionParamBeans(List<DataTypeTypeControlTypeActionParamBean> dataTypeTypeControlTypeActionParamBeans) {
        this.dataTypeTypeControlTypeActionParamBeans = dataTypeTypeControlTypeActionParamBeans;
    }

    public List<InstanceBean> getInstances() {
        return instances;
    }

    public void setInstances(List<InstanceBean> instances) {
        this.instances = instances;
    }

    public List<InstanceEventBean> getInstanceEvents() {
        return instanceEvents;
    }

    public void setInstanceEvents(List<InstanceEventBean> instanceEvents) {
        this.instanceEvents = instanceEvents;
    }
}
