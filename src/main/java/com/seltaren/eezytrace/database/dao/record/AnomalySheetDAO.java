/*
 * Shared, lazily created data-access object for anomaly sheets that uses only the generic
 * behaviour inherited from BaseDataDao.
 */
package com.seltaren.eezytrace.database.dao.record;

import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.record.AnomalySheet;

public class AnomalySheetDAO extends BaseDataDao<AnomalySheet> {
    private static AnomalySheetDAO mDao;

    private AnomalySheetDAO(){}

    public static AnomalySheetDAO getInstance(){
            if(mDao == null)
                mDao = new AnomalySheetDAO();

            return mDao;
    }
}
