/*
 * Wraps a list of AttendanceForm items in the shared envelope; Jackson tags it with the registered
 * type name EnvelopAtendanceForm.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.envlop;

import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.attedance.AttendanceForm;

import java.util.ArrayList;
import java.util.List;

public class EnvelopAtendanceForm extends EnvelopBean {

    /**
     * Starts empty, so an envelope without this property gives an empty list rather than null.
     */
    protected List<AttendanceForm> recordBeanForms = new ArrayList<>();

    public List<AttendanceForm> getRecordBeanForms() {
        return recordBeanForms;
    }

    public void setRecordBeanForms(List<AttendanceForm> recordBeanForms) {
        this.recordBeanForms = recordBeanForms;
    }
}
