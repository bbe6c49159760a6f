package com.seltaren.eezytrace.beans.adapter;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

/**
 * Gather added orange item tracking origin by typeRecord.
 *
 */
public class OrangeProductTrackingByTypeRecordBean {

    private final Logger mLogger = Logger.getLogger(OrangeProductTrackingByTypeRecordBean.class);

    private Long mTypeRecordId;
    private Long mTypeRecordFromOriginId;
    private Long mCountOrange;

    /**
     * constructor with data input.
     * Only Tracking from an origin TypeRecord will be stored in this Bean.
     *
     * @param mTypeRecordId as {@link Long}.
     * @param mCountOrange as {@link Long}.
     */
    public OrangeProductTrackingByTypeRecordBean(Long mTypeRecordId, Long mCountOrange) {
        super();

        this.mTypeRecordId = mTypeRecordId;
        TypeRecord originTypeRecord;
        try {
            // Only an origin lookup that succeeds leads to the second query; when the origin is
            // null, the origin id stays null and the bean keeps just the raw id and count.
            originTypeRecord = TypeRecordDAO.getInstance().findTypeRecordOriginFromTypeRecord(mTypeRecordId);
            if (originTypeRecord != null) {
                TypeRecord typeRecordBase = TypeRecordDAO.getInstance().findById(mTypeRecordId);
                // The origin id is recorded only when the base type record is inactive, so an
                // active record with an origin still leaves getTypeRecordFromOriginId returning
                // null.
                if (!typeRecordBase.isActive()) {
                    this.mTypeRecordFromOriginId = originTypeRecord.getId();
                }
            }
        }
        catch (DatabaseException e) {
            // A database failure is logged and swallowed: the bean is still built, with a null
            // origin id, so callers cannot tell a failed lookup from a missing origin.
            mLogger.error("Error while getting type record origin from typeRecord.", e);
        }
        // The count is assigned after the lookup, so it is stored even when the database calls
        // throw.
        this.mCountOrange = mCountOrange;
    }

    /**
     * Getter.
     *
     * @return a {@link Long}.
     */
    public Long getTypeRecordId() {
        // A null id is reported as 0 rather than null, so callers never unbox a null here.
        return mTypeRecordId != null ? mTypeRecordId : 0;
    }

    /**
     * Getter.
     *
     * @return a {@link Long}.
     */
    public Long getCountOrange() {
        // A null count reads as 0, which lets callers sum counts without null checks.
        return mCountOrange != null ? mCountOrange : 0;
    }


    /**
     * Setter.
     *
     * @param mCountOrange as {@link Long}.
     */
    public void setCountOrange(Long mCountOrange) {
        this.mCountOrange = mCountOrange;
    }


    /**
     * Getter.
     *
     * @return a {@link Long}.
     */
    public Long getTypeRecordFromOriginId() {
        // Unlike the id and count getters, this one has no 0 fallback and returns null when no
        // inactive origin was found.
        return mTypeRecordFromOriginId;
    }

    /**
     * Setter.
     *
     * @param mTypeRecordFromOriginId as {@link Long}.
     */
    public void setTypeRecordFromOriginId(Long mTypeRecordFromOriginId) {
        this.mTypeRecordFromOriginId = mTypeRecordFromOriginId;
    }

}
