/*
 * Pairs a record with a conformity level and an audited data entity, all given at construction.
 * Only the record can be swapped later; the level and the entity have no setters.
 */
package com.seltaren.eezytrace.beans;

import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.record.Record;

import java.io.Serializable;

/**
 * Record with its conformity level and the related entity.
 */
public class MultiRecordConformityLevelActionCorrective implements Serializable {

    private Record mRecord;
    private EnumConformityLevel mConformityLevel;
    private AbstractAuditedDataComponentEntity mEntity;

    public MultiRecordConformityLevelActionCorrective(Record record, EnumConformityLevel conformityLevel, AbstractAuditedDataComponentEntity entity) {
        this.mRecord = record;
        this.mConformityLevel = conformityLevel;
        this.mEntity = entity;
    }

    public Record getRecord() {
        return mRecord;
    }

    /**
     * Replaces only the record; the conformity level and entity set in the constructor stay as
     * they were, so they may no longer match the new record.
     */
    public void setRecord(Record record) {
        this.mRecord = record;
    }

    public EnumConformityLevel getConformityLevel() {
        return mConformityLevel;
    }

    public AbstractAuditedDataComponentEntity getEntity() {
        return mEntity;
    }
}
