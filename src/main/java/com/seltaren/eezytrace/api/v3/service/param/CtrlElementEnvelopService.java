/*
 * Saves control element lists and then control elements from an init-or-update envelope, and keeps
 * both in memory. Lists are processed first so that a new element can take its parent list from
 * controlElementListMap before falling back to the database. Both sections use the same action
 * rules: CREATE and UPDATE upsert, and DELETE marks an existing row inactive. An element not found
 * by server id may instead take over a matching local element that has no server id yet. Nothing
 * is saved when the envelope has no control element bean.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.CtrlElementEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.ctrlElement.ControlElementListParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.ctrlElement.ControlElementParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.ctrlElement.ControlElementDAO;
import com.seltaren.eezytrace.database.dao.ctrlElement.ControlElementListDAO;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.ctrlElement.ControlElementList;

import java.util.HashMap;
import java.util.Map;

public class CtrlElementEnvelopService extends AbstractParamBeanService<CtrlElementEnvelopBean> {

    /**
     * Lists written by save(), keyed by local id; the element section reads this map when it
     * creates new elements.
     */
    private Map<Long, ControlElementList> controlElementListMap = new HashMap<Long, ControlElementList>();
    /**
     * Elements written by save(), keyed by server id.
     */
    private Map<Long, ControlElement> controlElementMap = new HashMap<Long, ControlElement>();


    /**
     * Only the control element sub-bean of the envelope becomes data; when it is null, save() does
     * nothing.
     */
    public CtrlElementEnvelopService(InitOrUpdateService mInitOrUpdateService, InitOrUpdateEnvelop envelop) {
        super(mInitOrUpdateService, envelop.getCtrlElementEnvelopBean());
    }

    @Override
    public void save() throws PlatformException {
        if(data != null) {
            if (data.getControlElementListParamBeans() != null && !data.getControlElementListParamBeans().isEmpty()) {
                for (ControlElementListParamBean controlElementListParamBean : data.getControlElementListParamBeans()) {
                    // The lookup passes the list's server id to findById, whereas elements below
                    // are found with findByIdOnServer.
                    ControlElementList controlElementList = ControlElementListDAO.getInstance().findById(controlElementListParamBean.getIdOnServer());
                    if (controlElementListParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                            || controlElementListParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {

                        if (controlElementList == null) {
                            controlElementList = controlElementListParamBean.create();
                            // New lists are bound to the client held by the core envelope service.
                            controlElementList.setClient(mInitOrUpdateService.getCoreEnvelopService().getClient());
                        } else {
                            controlElementList = controlElementListParamBean.update(controlElementList);
                        }
                    } else if (controlElementListParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        if (controlElementList != null) {
                            controlElementList.setActive(false);
                        }
                    }

                    // A DELETE for a list with no local row leaves it null, so nothing is written
                    // or mapped.
                    if (controlElementList != null) {
                        ControlElementListDAO.getInstance().createOrUpdate(controlElementList);
                        controlElementListMap.put(controlElementList.getId(), controlElementList);
                    }
                }
            }

            if (data.getControlElementParamBeans() != null && !data.getControlElementParamBeans().isEmpty()) {
                for (ControlElementParamBean controlElementParamBean : data.getControlElementParamBeans()) {

                    // The first lookup uses the server id; the label-based fallback below is tried
                    // only when it finds nothing and the action is CREATE or UPDATE.
                    ControlElement controlElement = ControlElementDAO.getInstance().findByIdOnServer(controlElementParamBean.getIdOnServer());
                    if (controlElementParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                            || controlElementParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {

                        if (controlElement == null) {
                            // Reuse a local element without server id matching the same list and label
                            ControlElementList controlElementList = ControlElementListDAO.getInstance().findById(controlElementParamBean.getControlElementList());
                            // Example: an element labelled "Temp" in list 5 that was created
                            // locally has no server id; a CREATE with the same label and list
                            // updates that row instead of inserting a second one.
                            ControlElement controlElementByLabelAndControlElementList = ControlElementDAO.getInstance().findWithoutIdOnServerBy(controlElementList, controlElementParamBean.getLabel());
                            if (controlElementByLabelAndControlElementList != null) {
                                controlElement = controlElementParamBean.update(controlElementByLabelAndControlElementList);
                            } else {
                                controlElement = controlElementParamBean.create();
                                controlElement.setClient(mInitOrUpdateService.getCoreEnvelopService().getClient());
                                // The list saved earlier in this call is preferred; the database
                                // is queried only when the map misses, such as for a list sent in
                                // an earlier envelope.
                                ControlElementList mControlElementList = controlElementListMap.get(controlElementParamBean.getControlElementList());
                                if(mControlElementList == null) {
                                    mControlElementList = ControlElementListDAO.getInstance().findById(controlElementParamBean.getControlElementList());
                                }
                                controlElement.setControlElementList(mControlElementList);
                            }
                        } else {
                            controlElement = controlElementParamBean.update(controlElement);
                        }
                    } else if (controlElementParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        if (controlElement != null) {
                            controlElement.setActive(false);
                        }
                    }

                    // An existing element with an action other than CREATE, UPDATE or DELETE is
                    // still written back unchanged.
                    if (controlElement != null) {
                        ControlElementDAO.getInstance().createOrUpdate(controlElement);
                        // Keyed by getIdOnServer(), so an element adopted through the label match
                        // is mapped by whatever server id it holds after update().
                        controlElementMap.put(controlElement.getIdOnServer(), controlElement);
                    }
                }
            }
        }
    }

    /**
     * Returns the field itself, so callers share the map filled by save(); it is empty until
     * save() has run.
     */
    public Map<Long, ControlElementList> getControlElementLists() {
        return controlElementListMap;
    }

    /**
     * Like getControlElementLists(), this returns the live map, here keyed by server id.
     */
    public Map<Long, ControlElement> getControlElementMap() {
        return controlElementMap;
    }
}
