/*
 * Carries InterTabletAttendanceBean items inside the common envelope, next to the hmac, statement
 * and synchro list inherited from EnvelopBean.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.envlop;

import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.attedance.InterTabletAttendanceBean;

import java.util.ArrayList;
import java.util.List;

public class EnvelopAttendanceBean extends EnvelopBean {

    protected List<InterTabletAttendanceBean> attendanceBeans = new ArrayList<>();

    public List<InterTabletAttendanceBean> getAttendanceBeans() {
        return attendanceBeans;
    }

    /**
     * Replaces the list outright; passing null makes the getter return null instead of the empty
     * default.
     */
    public void setAttendanceBeans(List<InterTabletAttendanceBean> attendanceBeans) {
        this.attendanceBeans = attendanceBeans;
    }
}
