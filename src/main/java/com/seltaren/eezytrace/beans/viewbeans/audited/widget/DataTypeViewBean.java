/*
 * Exposes a DataType's type enum to the view. fill takes the enum from the given entity and, only
 * when it is absent, reloads the entity by id through the DAO.
 */
package com.seltaren.eezytrace.beans.viewbeans.audited.widget;

import com.seltaren.eezytrace.beans.viewbeans.audited.AbstractViewAuditedBean;
import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.DataTypeDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.common.DataType;

public class DataTypeViewBean extends AbstractViewAuditedBean<DataType> {

	private static final Logger mLogger = Logger.getLogger(DataTypeViewBean.class);

	private EnumDataType mEnumDataType;

	public DataTypeViewBean(final DataType dataType) {
		super(dataType);
	}

	@Override
	public void fill(DataType bean) {
		super.fill(bean);
		mEnumDataType = bean.getType();

		// Entities that already carry a type cost no query; if the lookup raises DatabaseException
		// the error is logged and the enum stays null.
		if (mEnumDataType == null) {
			try {
				DataType dataType = DataTypeDAO.getInstance().findById(bean.getId());
				mEnumDataType = dataType.getType();
			} catch (DatabaseException e) {
				mLogger.error("Error during fill DataTypeViewBean.", e);
			}
		}
	}

	@Override
	protected DataType newInstance() {
		return new DataType();
	}

	public EnumDataType getEnumDataType() {
		return mEnumDataType;
	}
}
