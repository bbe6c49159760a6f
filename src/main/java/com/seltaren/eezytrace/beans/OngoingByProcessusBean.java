/*
 * Holds a processus id and its ongoing count, both set once by the constructor with no setters;
 * neither is checked, so either may be null.
 */
package com.seltaren.eezytrace.beans;

public class OngoingByProcessusBean {


    private Long mProcessusId;
    private Long mCountOngoing;

    public OngoingByProcessusBean(Long processusId, Long countOngoing) {
        this.mProcessusId = processusId;
        this.mCountOngoing = countOngoing;
    }

    public Long getProcessusId() {
        return mProcessusId;
    }

    public Long getCountOngoing() {
        return mCountOngoing;
    }

}
