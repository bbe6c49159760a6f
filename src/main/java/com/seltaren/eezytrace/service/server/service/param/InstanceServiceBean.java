/*
 * Writes the instance part of a sync payload into the local database: instance data types, then
 * instance states, then links between data types, control types and action types. Each bean is
 * looked up by its id through the matching DAO. An existing row is updated from the bean, and a
 * missing one is created. The result is persisted with createOrUpdate. The call does nothing when
 * the inherited data composite is null.
 */
package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.instance.InstanceDataTypeDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDataTypeTypeControlTypeActionDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceStateDAO;
import com.seltaren.eezytrace.models.instance.InstanceDataType;
import com.seltaren.eezytrace.models.instance.InstanceDataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.instance.InstanceState;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.instance.InstanceDataTypeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.instance.InstanceDataTypeTCtrlTypeActionBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.instance.InstanceStateBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.InstanceCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

/**
 * Service for synchronizing Instance data
 *
 */
public class InstanceServiceBean extends AbstractParamServiceBean<InstanceCompositeBean> {

    /**
     * Passes the composite and the sync payload to the base class, which exposes the composite as
     * data to save().
     */
    public InstanceServiceBean(InstanceCompositeBean data, InitOrUpdateBean initOrUpdateBean) {
        super(data, initOrUpdateBean);
    }

    /**
     * Each list is independent: a null or empty one is skipped without affecting the others.
     */
    @Override
    public void save() throws PlatformException {
        if (data != null) {
            
            //InstanceDataTypes
            if (data.getInstanceDataTypeBeans() != null && !data.getInstanceDataTypeBeans().isEmpty()) {
                for (InstanceDataTypeBean bean : data.getInstanceDataTypeBeans()) {
                    // The lookup is by the bean's id, so the bean id has to equal the local key
                    // for an update instead of an insert.
                    InstanceDataType object = InstanceDataTypeDAO.getInstance().findById(bean.getId());
                    if (object == null) {
                        object = bean.create();
                    } else {
                        object = bean.update(object);
                    }
                    // One createOrUpdate call covers both the created and the updated data type.
                    InstanceDataTypeDAO.getInstance().createOrUpdate(object);
                }
            }

            //InstanceStates
            if (data.getInstanceStateBeans() != null && !data.getInstanceStateBeans().isEmpty()) {
                for (InstanceStateBean bean : data.getInstanceStateBeans()) {
                    // States follow the same id-or-create rule as data types, and they are saved
                    // after all data types.
                    InstanceState object = InstanceStateDAO.getInstance().findById(bean.getId());
                    if (object == null) {
                        object = bean.create();
                    } else {
                        object = bean.update(object);
                    }
                    InstanceStateDAO.getInstance().createOrUpdate(object);
                }
            }

            //ITypeCtrlTypeAction
            if (data.getITypeCtrlTypeActionBeans() != null && !data.getITypeCtrlTypeActionBeans().isEmpty()) {
                for (InstanceDataTypeTCtrlTypeActionBean bean : data.getITypeCtrlTypeActionBeans()) {
                    // Link rows are matched by id like the others, and they are written last in
                    // the sequence.
                    InstanceDataTypeTypeControlTypeAction object = InstanceDataTypeTypeControlTypeActionDAO.getInstance().findById(bean.getId());
                    if (object == null) {
                        object = bean.create();
                    } else {
                        object = bean.update(object);
                    }
                    // The entity returned by create or update is what gets persisted.
                    InstanceDataTypeTypeControlTypeActionDAO.getInstance().createOrUpdate(object);
                }
            }
        }
    }
}
