/*
 * Holds the criteria for filtering records: an optional date range and an optional set of
 * type-record ids, where null means the criterion is not set. The id set is created on the first
 * add and set back to null when its last id is removed, so callers treat null and empty alike.
 * getFilterAmount counts how many filter groups are active.
 */
package com.seltaren.eezytrace.beans.recordfilters;

import androidx.collection.ArraySet;

import java.util.Set;

import org.threeten.bp.LocalDateTime;

public class RecordFiltersBean {

    private LocalDateTime mStartLocalDateTime;
    private LocalDateTime mStopLocalDateTime;
    private Set<Long> mTypeRecordIds;

    public RecordFiltersBean(LocalDateTime pStartLocalDateTime, LocalDateTime pStopLocalDateTime){
        mStartLocalDateTime = pStartLocalDateTime;
        mStopLocalDateTime = pStopLocalDateTime;
    }

    /**
     * Starts a type filter with a single id and leaves both dates null.
     */
    public RecordFiltersBean(Long pTypeRecordId){
        mTypeRecordIds = new ArraySet<>();
        mTypeRecordIds.add(pTypeRecordId);
    }

    public RecordFiltersBean(){ }

    public LocalDateTime getStartLocalDateTime() {
        return mStartLocalDateTime;
    }

    public void setStartLocalDateTime(LocalDateTime startLocalDateTime) {
        mStartLocalDateTime = startLocalDateTime;
    }

    public LocalDateTime getStopLocalDateTime() {
        return mStopLocalDateTime;
    }

    public void setStopLocalDateTime(LocalDateTime pStopLocalDateTime) {
        mStopLocalDateTime = pStopLocalDateTime;
    }

    public void addTypeRecordIds(Long pTypeRecordIds) {
        if(mTypeRecordIds==null){
            mTypeRecordIds = new ArraySet<>();
        }
        this.mTypeRecordIds.add(pTypeRecordIds);
    }

    /**
     * Expects at least one earlier add, since the set is used without a null check. Once the set
     * empties, it returns to null, the same state as before any add.
     */
    public void removeTypeRecordIds(Long pTypeRecordIds){
        mTypeRecordIds.remove(pTypeRecordIds);
        if(mTypeRecordIds.size()==0){
            mTypeRecordIds =null ;
        }
    }

    public void setTypeRecordIds(Set<Long> pTypeRecordIds) {
        this.mTypeRecordIds = pTypeRecordIds;
    }

    public Set<Long> getTypeRecordIds() {
        return mTypeRecordIds;
    }

    public void clearTypeRecordIds(){
        mTypeRecordIds = null;
    }

    public void clearDates(){
        mStartLocalDateTime = null;
        mStopLocalDateTime = null;
    }

    /**
     * Counts groups, not values. The date range counts once and only when a stop date is set, so a
     * start date alone adds nothing. The type ids count once however many there are. Example: stop
     * date set plus ids {3, 7} gives 2.
     */
    public int getFilterAmount(){
        int amount = 0;
        if(mStopLocalDateTime != null){
            amount++;
        }

        if(mTypeRecordIds!=null && !mTypeRecordIds.isEmpty()) {
            amount++;
        }

        return amount;
    }

}
