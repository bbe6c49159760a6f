/*
 * Envelope subtype carrying RecordForm items, registered under the type name EnvelopRecordForm.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.envlop;

import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.record.RecordForm;

import java.util.ArrayList;
import java.util.List;

public class EnvelopRecordForm extends EnvelopBean {

    protected List<RecordForm> recordForms = new ArrayList<>();

    public List<RecordForm> getRecordForms() {
        return recordForms;
    }

    /**
     * Replaces the list reference; null replaces the empty default.
     */
    public void setRecordForms(List<RecordForm> recordForms) {
        this.recordForms = recordForms;
    }
}
