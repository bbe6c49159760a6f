/*
 * Lookup key pairing a type record id with the id of a joined surface, element, zone or meals. The
 * one-argument constructor leaves the joined id null for keys that target the type record alone.
 */
package com.seltaren.eezytrace.beans.todo;

public class TodoEventJoined {
    private Long mTypeRecordId;
    private Long mJoinedId;

    public TodoEventJoined(Long pTypeRecordId, Long pJoinedId){
        mTypeRecordId = pTypeRecordId;
        mJoinedId = pJoinedId;
    }

    public TodoEventJoined(Long pTypeRecordId){
        mTypeRecordId = pTypeRecordId;
    }

    public Long getTypeRecordId() {
        return mTypeRecordId;
    }

    public void setTypeRecordId(Long pTypeRecordId) {
        mTypeRecordId = pTypeRecordId;
    }

    public Long getJoinedId() {
        return mJoinedId;
    }

    public void setJoinedId(Long pJoinedId) {
        mJoinedId = pJoinedId;
    }
}
