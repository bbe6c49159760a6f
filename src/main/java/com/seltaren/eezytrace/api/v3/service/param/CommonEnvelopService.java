/*
 * Applies the common reference data of an init-or-update envelope to the local database and keeps
 * the saved entities in memory for later lookups. save() walks eight bean lists in a fixed order:
 * corrective actions, frequences, processes, control states, record states, response types, zone
 * types, then translations. Translations come last because a frequence translation looks up its
 * frequence by server id, so a frequence saved earlier in the same call is already found. A list
 * that is null or empty is skipped, and the whole call does nothing when the envelope has no
 * common bean. The getters return the maps that save() fills.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import android.util.SparseArray;

import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.CommonEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.ActionCorrectiveParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.ControlStateParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.ParamsTradParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.ProcessusParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.RecordStateParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.TypeResponseParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.TypeZoneParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.common.FrequenceParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.ParamsTrad;
import com.seltaren.eezytrace.database.dao.common.ActionCorrectiveDAO;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.common.ParamsTradDAO;
import com.seltaren.eezytrace.database.dao.common.ProcessusDAO;
import com.seltaren.eezytrace.database.dao.common.RecordStateDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.common.TypeZoneDAO;
import com.seltaren.eezytrace.database.dao.core.IconDAO;
import com.seltaren.eezytrace.models.common.ActionCorrective;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.common.Processus;
import com.seltaren.eezytrace.models.common.RecordState;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.common.TypeZone;
import com.seltaren.eezytrace.models.core.Icon;

import java.util.HashMap;
import java.util.Map;

/**
 * The inherited mInitOrUpdateService gives access to the core envelope service, which supplies the
 * client for new rows and the icon map for processes.
 */
public class CommonEnvelopService extends AbstractParamBeanService<CommonEnvelopBean> {

    /**
     * Corrective actions written by save(), keyed by local id; rows soft-deleted in this call are
     * included too.
     */
    private Map<Long, ActionCorrective> actionCorrectiveMap = new HashMap<Long, ActionCorrective>();
    /**
     * Keyed by server id, unlike the corrective action and process maps, which use the local id.
     */
    private Map<Long, Frequence> frequenceMap = new HashMap<Long, Frequence>();
    /**
     * Processes written by save(), keyed by local id, including ones marked inactive.
     */
    private Map<Long, Processus> processusMap = new HashMap<Long, Processus>();
    /**
     * Zone types keyed by their Integer id; every zone type bean ends up here because zone types
     * have no delete action.
     */
    private Map<Integer, TypeZone> typeZoneMap = new HashMap<>();
    /**
     * Control states keyed by their int id; a SparseArray stores int keys without boxing them.
     */
    private SparseArray<ControlState> mControlStateSparseArray = new SparseArray<>();

    /**
     * Only the common sub-bean of the envelope becomes data; when it is null, save() leaves the
     * database untouched.
     */
    public CommonEnvelopService(InitOrUpdateService mInitOrUpdateService, InitOrUpdateEnvelop envelop) {
        super(mInitOrUpdateService, envelop.getCommonEnvelopBean());
    }

    @Override
    public void save() throws PlatformException {
        if (data != null) {

            if (data.getActionCorrectiveParamBeans() != null && !data.getActionCorrectiveParamBeans().isEmpty()) {
                for (ActionCorrectiveParamBean actionCorrectiveParamBean : data.getActionCorrectiveParamBeans()) {

                    // The lookup passes the bean's server id to findById, whereas the frequence
                    // section below uses findByIdOnServer.
                    ActionCorrective actionCorrective = ActionCorrectiveDAO.getInstance().findById(actionCorrectiveParamBean.getIdOnServer());
                    // CREATE and UPDATE are handled alike as an upsert: a missing row is built
                    // from the bean and bound to the client of the core envelope service, and an
                    // existing row is updated. DELETE only marks an existing row inactive, so no
                    // row is ever removed. Any other action leaves the loaded entity as it was.
                    if (actionCorrectiveParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                            || actionCorrectiveParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {

                        if (actionCorrective == null) {
                            actionCorrective = actionCorrectiveParamBean.create();
                            actionCorrective.setClient(mInitOrUpdateService.getCoreEnvelopService().getClient());
                        } else {
                            actionCorrective = actionCorrectiveParamBean.update(actionCorrective);
                        }
                    } else if (actionCorrectiveParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        // Example: DELETE for server id 7 with no local row leaves
                        // actionCorrective null, so nothing is written and the map does not
                        // change.
                        if (actionCorrective != null) {
                            actionCorrective.setActive(false);
                        }
                    }

                    // An existing row with an action other than the three above is still written
                    // back and added to the map unchanged.
                    if (actionCorrective != null) {
                        ActionCorrectiveDAO.getInstance().createOrUpdate(actionCorrective);
                        actionCorrectiveMap.put(actionCorrective.getId(), actionCorrective);
                    }
                }
            }

            if (data.getFrequenceParamBeans() != null && !data.getFrequenceParamBeans().isEmpty()) {
                for (FrequenceParamBean frequenceParamBean : data.getFrequenceParamBeans()) {

                    // Frequences are found by their server id, so repeated envelopes update the
                    // same local row.
                    Frequence frequence = FrequenceDAO.getInstance().findByIdOnServer(frequenceParamBean.getIdOnServer());
                    if (frequenceParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                            || frequenceParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {

                        if (frequence == null) {
                            frequence = frequenceParamBean.create();
                        } else {
                            frequence = frequenceParamBean.update(frequence);
                        }
                    } else if (frequenceParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        if (frequence != null) {
                            frequence.setActive(false);
                        }
                    }

                    if (frequence != null) {
                        FrequenceDAO.getInstance().createOrUpdate(frequence);
                        // Keyed by getIdOnServer(), the same id used for the lookup above.
                        frequenceMap.put(frequence.getIdOnServer(), frequence);
                    }
                }
            }

            if (data.getProcessusParamBeans() != null && !data.getProcessusParamBeans().isEmpty()) {
                for (ProcessusParamBean processusParamBean : data.getProcessusParamBeans()) {
                    // As with corrective actions, the server id is passed to findById.
                    Processus processus = ProcessusDAO.getInstance().findById(processusParamBean.getIdOnServer());
                    if (processusParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                            || processusParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {

                        if (processus == null) {
                            processus = processusParamBean.create();
                        } else {
                            processus = processusParamBean.update(processus);
                        }
                    } else if (processusParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        if (processus != null) {
                            processus.setActive(false);
                        }
                    }

                    if (processus != null) {
                        // Icons are resolved for every action except DELETE, so a soft-deleted
                        // process keeps its current icon. The core envelope service's icon map is
                        // tried first and the database second; when both miss, the icon is set to
                        // null.
                        if (processusParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) != 0) {
                            Icon icon = mInitOrUpdateService.getCoreEnvelopService().getIcons().get(processusParamBean.getIcon());
                            if (icon == null) {
                                icon = IconDAO.getInstance().findById(processusParamBean.getIcon());
                            }
                            processus.setIcon(icon);
                        }
                        ProcessusDAO.getInstance().createOrUpdate(processus);
                        // Keyed by local id, like the corrective action map.
                        processusMap.put(processus.getId(), processus);
                    }
                }
            }

            if (data.getControlStateParamBeans() != null && !data.getControlStateParamBeans().isEmpty()) {
                for (ControlStateParamBean controlStateParamBean : data.getControlStateParamBeans()) {

                    // Control states, record states, response types and zone types carry no
                    // action: every bean is upserted by its own id, and none is ever marked
                    // inactive here.
                    ControlState controlState = ControlStateDAO.getInstance().findById(controlStateParamBean.getId());

                    if (controlState == null) {
                        controlState = controlStateParamBean.create();
                    } else {
                        controlState = controlStateParamBean.update(controlState);
                    }

                    ControlStateDAO.getInstance().createOrUpdate(controlState);
                    // SparseArray.put replaces any earlier entry with the same id, so a duplicate
                    // bean leaves only the last one in memory.
                    mControlStateSparseArray.put(controlState.getId(), controlState);
                }
            }

            if (data.getRecordStateParamBeans() != null && !data.getRecordStateParamBeans().isEmpty()) {
                for (RecordStateParamBean recordStateParamBean : data.getRecordStateParamBeans()) {

                    RecordState recordState = RecordStateDAO.getInstance().findById(recordStateParamBean.getId());

                    if (recordState == null) {
                        recordState = recordStateParamBean.create();
                    } else {
                        recordState = recordStateParamBean.update(recordState);
                    }

                    // Record states are written but kept in no map, so no getter of this class
                    // exposes them.
                    RecordStateDAO.getInstance().createOrUpdate(recordState);
                }
            }

            if (data.getTypeResponseParamBeans() != null && !data.getTypeResponseParamBeans().isEmpty()) {
                for (TypeResponseParamBean typeResponseParamBean : data.getTypeResponseParamBeans()) {

                    TypeResponse typeResponse = TypeResponseDAO.getInstance().findById(typeResponseParamBean.getId());

                    if (typeResponse == null) {
                        typeResponse = typeResponseParamBean.create();
                    } else {
                        typeResponse = typeResponseParamBean.update(typeResponse);
                    }

                    // Response types, like record states, are written to the database only.
                    TypeResponseDAO.getInstance().createOrUpdate(typeResponse);
                }
            }

            if (data.getTypeZoneParamBeans() != null && !data.getTypeZoneParamBeans().isEmpty()) {
                for (TypeZoneParamBean typeZoneParamBean : data.getTypeZoneParamBeans()) {

                    TypeZone typeZone = TypeZoneDAO.getInstance().findById(typeZoneParamBean.getId());

                    if (typeZone == null) {
                        typeZone = typeZoneParamBean.create();
                    } else {
                        typeZone = typeZoneParamBean.update(typeZone);
                    }

                    TypeZoneDAO.getInstance().createOrUpdate(typeZone);
                    // Keyed by the zone type's Integer id, the same id used for the lookup above.
                    typeZoneMap.put(typeZone.getId(), typeZone);
                }
            }

            if (data.getParamsTradParamBeans() != null && !data.getParamsTradParamBeans().isEmpty()) {
                for (ParamsTradParamBean paramsTradParamBean : data.getParamsTradParamBeans()) {
                    // Translations are looked up by passing the server id to findById, and they
                    // follow the same CREATE/UPDATE/DELETE rules as the sections above.
                    ParamsTrad paramsTrad = ParamsTradDAO.getInstance().findById(paramsTradParamBean.getIdOnServer());
                    if (paramsTradParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                            || paramsTradParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {

                        if (paramsTrad == null) {
                            paramsTrad = paramsTradParamBean.create();
                        } else {
                            paramsTrad = paramsTradParamBean.update(paramsTrad);
                        }
                        // Frequences are referenced by their server id and must be mapped to the local id
                        switch (paramsTradParamBean.getEntityName()) {
                            case FREQUENCE:
                                // Example: a translation of the frequence with server id 40
                                // receives the local id of the row whose idOnServer is 40; that
                                // row exists if the frequence section above saved it in this call
                                // or an earlier call did.
                                paramsTrad.setEntityId(FrequenceDAO.getInstance().findByIdOnServer(paramsTradParamBean.getEntityId()).getId().longValue());
                                break;
                            default:
                                // Other entity types keep the entity id sent by the server
                                // unchanged.
                                paramsTrad.setEntityId(paramsTradParamBean.getEntityId());
                                break;
                        }
                    } else if (paramsTradParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        if (paramsTrad != null) {
                            paramsTrad.setActive(false);
                        }
                    }

                    // The entity id is remapped only for CREATE and UPDATE, so a soft delete
                    // writes back the stored id untouched.
                    if (paramsTrad != null) {
                        ParamsTradDAO.getInstance().createOrUpdate(paramsTrad);
                    }
                }
            }
        }
    }

    /**
     * Each getter returns the field itself, so callers see and can change the same map that save()
     * fills; the map stays empty until save() has run.
     */
    public Map<Long, ActionCorrective> getActionCorrectives() {
        return actionCorrectiveMap;
    }

    public Map<Long, Frequence> getFrequences() {
        return frequenceMap;
    }

    public Map<Long, Processus> getProcessus() {
        return processusMap;
    }

    public Map<Integer, TypeZone> getTypeZones() {
        return typeZoneMap;
    }

    public SparseArray<ControlState> getControlStateSparseArray() {
        return mControlStateSparseArray;
    }

}
