/*
 * Adds one update to BaseDao for beans made on the tablet. Once the server has answered,
 * saveSynchronized stores the server's id on the local row. The row is found by uuid, not by id.
 */
package com.seltaren.eezyandroidlib.database.dao;

import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezyandroidlib.models.BaseCreatedOnTabletBean;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;

/**
 * Dao of the beans created on the tablet and sent to the server.
 *
 * @param <T> the beans of the Dao.
 */
public abstract class BaseSynchronizedDao<T extends BaseCreatedOnTabletBean> extends BaseDao<T> {

	protected BaseSynchronizedDao() {
		super();
	}

	/**
	 * Writes the server id the bean received onto its row, found by uuid.
	 *
	 * @return the bean given
	 */
	public T saveSynchronized(T bean) throws DatabaseException {
		try {
			UpdateBuilder<T, Object> updateBuilder = getDao().updateBuilder();
			// Only the id-on-server column is written, on rows whose uuid matches; other fields
			// changed on the bean are not saved.
			updateBuilder.where().eq(BaseCreatedOnTabletBean.UUID_COLUMN, bean.getUuid());
			updateBuilder.updateColumnValue(BaseCreatedOnTabletBean.ID_ON_SERVER_COLUMN, bean.getIdOnServer());
			// The row count is ignored: when no row has the uuid, nothing changes and the bean is
			// still returned.
			updateBuilder.update();
			return bean;
		} catch (SQLException e) {
			throw new DatabaseException(CodeException.DATABASE_UPDATE, "Error during update synchronized bean", e);
		}
	}
}
