/*
 * Envelope subtype, named EnvelopIdOnServerRecordBean in JSON, whose payload is a list of
 * RecordForm entries; the list starts empty and its setter replaces it rather than merging into
 * it.
 */
package com.seltaren.eezytrace.service.server.bean.intertablet;

import com.seltaren.eezytrace.service.server.bean.data.record.RecordForm;

import java.util.ArrayList;
import java.util.List;

public class EnvelopIdOnServerRecordBean extends EnvelopBean {



    protected List<RecordForm> recordForms= new ArrayList<>();


    public EnvelopIdOnServerRecordBean() {
    }

    public List<RecordForm> getRecordForms() {
        return recordForms;
    }

    public void setRecordForms(List<RecordForm> recordForms) {
        this.recordForms = recordForms;
    }


}
