/*
 * Reads ProductTrackingInfo rows through the generic storage of BaseDataDao; its one query lists
 * the infos attached to a given ProductTrackingRecord.
 */
package com.seltaren.eezytrace.database.dao.productTracking;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingInfo;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProductTrackingInfoDAO extends BaseDataDao<ProductTrackingInfo>  {

    /**
     * Instance handed out by getInstance and created on its first call; objects built through the
     * injected constructor are separate from it.
     */
    private static ProductTrackingInfoDAO mDao;

    public static ProductTrackingInfoDAO getInstance() {
        if (mDao == null)
            mDao = new ProductTrackingInfoDAO();
        return mDao;
    }

    @Inject
    public ProductTrackingInfoDAO() {

    }

    public List<ProductTrackingInfo> findByPTR(ProductTrackingRecord ptr) throws DatabaseException {
        try {
            QueryBuilder<ProductTrackingInfo, Object> qb = getDao().queryBuilder();
            Where<ProductTrackingInfo, Object> where = qb.where();
            where.eq("product_tracking_record_id", ptr.getIdOnTablet());
            return qb.query();
        } catch (SQLException e) {
            // SQL failures surface as DatabaseException code 24, naming the entity class.
            throw new DatabaseException(24, "Error during search bean : " + getEntityClass(), e);
        }
    }

}
