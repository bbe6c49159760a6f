/*
 * Package-private bean for one AttendanceRecord, used as the nested entry type of AttendanceForm;
 * its own code only supplies a fresh AttendanceRecord as the new instance.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.attedance;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.attendance.AttendanceRecord;

/**
 * Class for api bean
 *
 */
class AttendanceRecordForm extends AbstractDataBean<AttendanceRecord> {
    @Override
    protected AttendanceRecord newInstance() throws PlatformException {
        return new AttendanceRecord();
    }
}
