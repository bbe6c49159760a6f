/*
 * Saves the shared reference lists from a composite bean: corrective actions, frequencies,
 * processes, control states, record states, response types and zone types, each in its own pass in
 * that order. Every pass upserts item by item: the DAO lookup decides between building a new
 * entity from the bean and applying the bean to the loaded one, and the result goes to
 * createOrUpdate. Frequencies alone are matched on their server id instead of their id.
 */
package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ActionCorrectiveDAO;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.common.ProcessusDAO;
import com.seltaren.eezytrace.database.dao.common.RecordStateDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.common.TypeZoneDAO;
import com.seltaren.eezytrace.models.common.ActionCorrective;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.common.Processus;
import com.seltaren.eezytrace.models.common.RecordState;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.common.TypeZone;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.common.ActionCorrectiveBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.common.ControlStateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.common.FrequenceBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.common.ProcessusBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.common.RecordStateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.common.TypeResponseBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.common.TypeZoneBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.CommonCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

public class CommonServiceBean extends AbstractParamServiceBean<CommonCompositeBean> {

    public CommonServiceBean(CommonCompositeBean commonCompositeBean, InitOrUpdateBean initOrUpdateBean) {
        super(commonCompositeBean, initOrUpdateBean);
    }

    /**
     * If any call throws, save stops at that item; nothing here undoes entities already passed to
     * createOrUpdate earlier in the same call.
     */
    @Override
    public void save() throws PlatformException {
        // A null composite writes nothing. Each null or empty list is skipped on its own, so a
        // composite carrying only zone types still saves them.
        if (data != null) {
            if ((data.getActionCorrectives() != null) && !data.getActionCorrectives().isEmpty()) {
                ActionCorrective actionCorrective;
                for (ActionCorrectiveBean actionCorrectiveBean : data.getActionCorrectives()) {
                    // A bean whose id finds no row goes through create; one whose id finds a row
                    // goes through update on that row. Both paths end in createOrUpdate.
                    actionCorrective = ActionCorrectiveDAO.getInstance().findById(actionCorrectiveBean.getId());
                    if (actionCorrective == null) {
                        actionCorrective = actionCorrectiveBean.create();
                    } else {
                        actionCorrective = actionCorrectiveBean.update(actionCorrective);
                    }
                    ActionCorrectiveDAO.getInstance().createOrUpdate(actionCorrective);
                }
            }
            if ((data.getFrequences() != null) && !data.getFrequences().isEmpty()) {
                Frequence frequence;
                for (FrequenceBean frequenceBean : data.getFrequences()) {
                    // Unlike every other list in this class, frequencies are looked up by
                    // getIdOnServer through findByIdOnServer. A bean whose server id matches no
                    // stored frequence is created as new, so changing this key changes which rows
                    // get updated rather than added.
                    frequence = FrequenceDAO.getInstance().findByIdOnServer(frequenceBean.getIdOnServer());
                    if (frequence == null) {
                        frequence = frequenceBean.create();
                    } else {
                        frequence = frequenceBean.update(frequence);
                    }
                    FrequenceDAO.getInstance().createOrUpdate(frequence);
                }
            }
            // Processes use the same id-based upsert as corrective actions.
            if ((data.getProcessus() != null) && !data.getProcessus().isEmpty()) {
                Processus processus;
                for (ProcessusBean processusBean : data.getProcessus()) {
                    processus = ProcessusDAO.getInstance().findById(processusBean.getId());
                    if (processus == null) {
                        processus = processusBean.create();
                    } else {
                        processus = processusBean.update(processus);
                    }
                    ProcessusDAO.getInstance().createOrUpdate(processus);
                }
            }
            // Control states are matched on their bean id in the same way.
            if ((data.getControlStates() != null) && !data.getControlStates().isEmpty()) {
                ControlState controlState;
                for (ControlStateBean controlStateBean : data.getControlStates()) {
                    controlState = ControlStateDAO.getInstance().findById(controlStateBean.getId());
                    if (controlState == null) {
                        controlState = controlStateBean.create();
                    } else {
                        controlState = controlStateBean.update(controlState);
                    }
                    ControlStateDAO.getInstance().createOrUpdate(controlState);
                }
            }
            // Record states follow the same lookup, create-or-update and save steps.
            if ((data.getRecordStates() != null) && !data.getRecordStates().isEmpty()) {
                RecordState recordState;
                for (RecordStateBean recordStateBean : data.getRecordStates()) {
                    recordState = RecordStateDAO.getInstance().findById(recordStateBean.getId());
                    if (recordState == null) {
                        recordState = recordStateBean.create();
                    } else {
                        recordState = recordStateBean.update(recordState);
                    }
                    RecordStateDAO.getInstance().createOrUpdate(recordState);
                }
            }
            // Response types are upserted by id like the lists before them.
            if ((data.getTypeResponses() != null) && !data.getTypeResponses().isEmpty()) {
                TypeResponse typeResponse;
                for (TypeResponseBean typeResponseBean : data.getTypeResponses()) {
                    typeResponse = TypeResponseDAO.getInstance().findById(typeResponseBean.getId());
                    if (typeResponse == null) {
                        typeResponse = typeResponseBean.create();
                    } else {
                        typeResponse = typeResponseBean.update(typeResponse);
                    }
                    TypeResponseDAO.getInstance().createOrUpdate(typeResponse);
                }
            }
            // Zone types are the last pass; like the others, they are matched on their bean id and
            // saved one at a time in list order.
            if ((data.getTypeZones() != null) && !data.getTypeZones().isEmpty()) {
                TypeZone typeZone;
                for (TypeZoneBean typeZoneBean : data.getTypeZones()) {
                    typeZone = TypeZoneDAO.getInstance().findById(typeZoneBean.getId());
                    if (typeZone == null) {
                        typeZone = typeZoneBean.create();
                    } else {
                        typeZone = typeZoneBean.update(typeZone);
                    }
                    TypeZoneDAO.getInstance().createOrUpdate(typeZone);
                }
            }
        }
    }

}
