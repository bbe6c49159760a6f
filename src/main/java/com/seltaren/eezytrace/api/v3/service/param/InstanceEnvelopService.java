/*
 * Saves the instance side of the envelope in a fixed order: instance states, then links between
 * data types, type controls and type actions, then instances, then instance events with their data
 * rows. It returns at once when the envelope has no instance part. Links and data rows reuse
 * entities that other envelope services saved in the same call, reached through
 * mInitOrUpdateService. Data types, type actions and type controls come from the type-record
 * service and files from the file service, so those services must save first. A data row whose
 * file is absent from the file service's map stops the call with PlatformException 52.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceBean;
import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceDataBean;
import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceEventBean;
import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceLocationBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.InstanceEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.instance.DataTypeTypeControlTypeActionParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.instance.InstanceStateParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.DataTypeDAO;
import com.seltaren.eezytrace.database.dao.instance.DataTypeTypeControlTypeActionDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDataDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceStateDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeActionDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.models.common.DataType;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.seltaren.eezytrace.models.instance.InstanceState;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstanceEnvelopService extends AbstractParamBeanService<InstanceEnvelopBean> {


    /**
     * States saved in this call, keyed by getId() and handed out through getInstanceStates.
     */
    private Map<Long, InstanceState> instanceStateMap;


    public InstanceEnvelopService(InitOrUpdateService initOrUpdateService, InitOrUpdateEnvelop initOrUpdate) {
        super(initOrUpdateService, initOrUpdate.getInstanceEnvelopBean());
        this.instanceStateMap = new HashMap<>();
    }


    @Override
    public void save() throws PlatformException {


        if (this.data == null) {
            return;

        }

        if (data.getInstanceStateParamBeans() != null && !data.getInstanceStateParamBeans().isEmpty()) {

            InstanceState instanceState;
            for (InstanceStateParamBean instanceStateParamBean : data.getInstanceStateParamBeans()) {

                // Found by the bean's server id; the links below use the same lookup, branch and
                // save pattern.
                instanceState = InstanceStateDAO.getInstance().findById(instanceStateParamBean.getIdOnServer());

                // CREATE and UPDATE share one branch, so an UPDATE for an unknown id creates the
                // state.
                if (instanceStateParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                        || instanceStateParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {

                    if (instanceState == null) {
                        instanceState = instanceStateParamBean.create();
                    } else {
                        instanceState = instanceStateParamBean.update(instanceState);
                    }


                } else if (instanceStateParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {

                    // A DELETE for a state that is not stored leaves null, so nothing is saved or
                    // mapped.
                    if(instanceState != null) {
                        instanceState.setActive(false);
                    }
                }


                // Actions other than CREATE, UPDATE and DELETE write the found state back
                // unchanged.
                if(instanceState != null){
                    InstanceStateDAO.getInstance().createOrUpdate(instanceState);
                    this.instanceStateMap.put(instanceState.getId(), instanceState);
                }
            }

        }


        if (data.getDataTypeTypeControlTypeActionParamBeans() != null
                && !data.getDataTypeTypeControlTypeActionParamBeans().isEmpty()) {


            DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction;
            for (DataTypeTypeControlTypeActionParamBean paramBean : data.getDataTypeTypeControlTypeActionParamBeans()) {

                dataTypeTypeControlTypeAction = DataTypeTypeControlTypeActionDAO.getInstance().findById(paramBean.getIdOnServer());

                if (paramBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                        || paramBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {

                    if (dataTypeTypeControlTypeAction == null) {
                        dataTypeTypeControlTypeAction = paramBean.create();
                    }else {
                        dataTypeTypeControlTypeAction = paramBean.update(dataTypeTypeControlTypeAction);
                    }


                } else if (paramBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {

                    if(dataTypeTypeControlTypeAction != null) {
                        dataTypeTypeControlTypeAction.setActive(false);
                    }
                }

                // A deleted link keeps its stored data type, action and control; only its active
                // flag changes.
                if(dataTypeTypeControlTypeAction != null) {

                    if(paramBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) != 0) {
                        if (paramBean.getDataType() != null){
                            // Converted with longValue so the lookup uses a Long key; the
                            // type-record service's map is checked before the database.
                            DataType dataType = mInitOrUpdateService.getTypeRecordEnvelopService().getDataTypes().get(paramBean.getDataType().longValue());
                            if (dataType == null) {
                                // If the database has no match either, the link's data type is set
                                // to null; the action and control below are handled the same way.
                                dataType = DataTypeDAO.getInstance().findById(paramBean.getDataType());
                            }
                            dataTypeTypeControlTypeAction.setDataType(dataType);
                        }

                        if (paramBean.getTypeAction() != null) {
                            TypeAction typeAction = mInitOrUpdateService.getTypeRecordEnvelopService().getTypeActions().get(paramBean.getTypeAction());
                            if (typeAction == null) {
                                typeAction = TypeActionDAO.getInstance().findById(paramBean.getTypeAction());
                            }
                            dataTypeTypeControlTypeAction.setTypeAction(typeAction);
                        }

                        if (paramBean.getTypeControl() != null) {
                            TypeControl typeControl = mInitOrUpdateService.getTypeRecordEnvelopService().getTypeControls().get(paramBean.getTypeControl());
                            if (typeControl == null) {
                                typeControl = TypeControlDAO.getInstance().findById(paramBean.getTypeControl());
                            }
                            dataTypeTypeControlTypeAction.setTypeControl(typeControl);
                        }
                    }
                    DataTypeTypeControlTypeActionDAO.getInstance().createOrUpdate(dataTypeTypeControlTypeAction);
                }
            }

        }

        Instance instance;
        if (data.getInstances() != null && !data.getInstances().isEmpty()) {
            List<InstanceBean> instanceBeans = data.getInstances();
            // Bundles are saved after the other instances
            Collections.sort(instanceBeans, new Comparator<InstanceBean>() {
                @Override
                public int compare(InstanceBean o1, InstanceBean o2) {

                    // Example: bundle X with no bundle set, plain P, and bundle Y whose bundle is
                    // set sort as P, Y, X. A bundle without its own bundle goes after one that has
                    // it. Collections.sort is stable, so beans that compare equal keep their
                    // envelope order.
                    if(o1.isBundle() && (!o2.isBundle() || (o1.getBundle() == null && o2.getBundle() != null))){

                        return 1;

                    }else if(o2.isBundle() && (!o1.isBundle() || (o2.getBundle() == null && o1.getBundle() != null))){
                        return -1;
                    }

                    return 0;
                }
            });

            for (InstanceBean instanceBean : instanceBeans) {

                // Instances have no action branch: each bean is found by server id or started as a
                // new Instance, filled by update and written.
                instance = InstanceDAO.getInstance().findByIdOnServer(instanceBean.getIdOnServer());

                if(instance == null){
                    instance = new Instance();
                }

                instanceBean.update(instance);

                InstanceDAO.getInstance().createOrUpdate(instance);

            }
        }

        if (data.getInstanceEvents() != null && !data.getInstanceEvents().isEmpty()) {

            InstanceEvent instanceEvent;
            InstanceData instanceData;
            File file;
            for (InstanceEventBean instanceEventBean : data.getInstanceEvents()) {

                // Events follow the same find-or-new pattern and are saved before their data rows.
                instanceEvent = InstanceEventDAO.getInstance().findByIdOnServer(instanceEventBean.getIdOnServer());
                if(instanceEvent == null){
                    instanceEvent = new InstanceEvent();
                }

                instanceEventBean.update(instanceEvent);
                InstanceEventDAO.getInstance().createOrUpdate(instanceEvent);

                for(InstanceDataBean instanceDataBean: instanceEventBean.getInstanceDatas()){

                    // Each data row is matched by its own server id.
                    instanceData = InstanceDataDAO.getInstance().findByIdOnServer(instanceDataBean.getIdOnServer());
                    if(instanceData == null) {
                        instanceData = new InstanceData();
                    }

                    instanceDataBean.update(instanceData);


                    // The data file that update set on the row supplies the server id used to pick
                    // the File saved by the file service in this call; that File then replaces it
                    // on the row.
                    file = mInitOrUpdateService.getFileEnvelopService().getFileMap().get(instanceData.getDataFile().getIdOnServer());
                    if(file == null){
                        // Thrown before this row is saved; events and rows already written earlier
                        // in the loop are not undone here.
                        throw new PlatformException(52,"File with uuid : '"+instanceData.getDataFile().getUuid()+"' for the instanceData with idOnServer "+instanceData.getIdOnServer()+" is missing.");
                    }


                    instanceData.setDataFile(file);
                    InstanceDataDAO.getInstance().createOrUpdate(instanceData);


                }




                for(InstanceLocationBean instanceLocationbean: instanceEventBean.getInstanceLocations()){


                }






            }



        }

    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<Long, InstanceState> getInstanceStates() {
        return instanceStateMap;
    }
}
