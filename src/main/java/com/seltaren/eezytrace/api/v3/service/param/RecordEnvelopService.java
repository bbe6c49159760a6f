/*
 * Writes the records of a sync envelope, with their object graph, into the device database. Record
 * beans are first sorted so that records with a parent come first. Each CREATE or UPDATE bean then
 * becomes a saved record, and its controls, widgets, responses, anomaly sheet and internal
 * non-conformity are saved beneath it. Responses and non-conformities are re-pointed at File
 * objects saved by the file envelope service of the shared InitOrUpdateService, and at child
 * records saved earlier in the loop. A missing target throws PlatformException code 52. A final
 * pass links each record to its parent by uuid.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.data.record.RecordBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.RecordEnvelopBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.app.helper.AnomalySheetHelper;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneActionCorrectiveDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.widget.WidgetAttributeDAO;
import com.seltaren.eezytrace.database.dao.widget.WidgetComponentDAO;
import com.seltaren.eezytrace.database.dao.widget.WidgetDAO;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.instance.InstanceState;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.NCInterneActionCorrectives;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.widget.Widget;
import com.seltaren.eezytrace.models.widget.WidgetAttribute;
import com.seltaren.eezytrace.models.widget.WidgetComponent;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Service serveur/client appelé lors d'une synchronisation, celui-ci va éditer la donnée dans la BDD de l'appareil</p>
 *
 * @see AbstractParamBeanService
 * @see RecordBean
 * @see RecordEnvelopBean
 * @see InitOrUpdateEnvelop
 */
public class RecordEnvelopService
    extends AbstractParamBeanService<RecordEnvelopBean> {

    /**
     * <p>
     * Permet de faire une Map Relationnelle entre oldInstanceStateId et son nouvel id
     * </p>
     */
    private Map<Long, InstanceState> instanceStateMap = new HashMap<>();

    /**
     * <p>Constructeur de la classe RecordEnvelopService</p>
     *
     * @param service  InitOrUpdateService
     * @param envelope InitOrUpdateEnvelop
     */
    public RecordEnvelopService(InitOrUpdateService service, InitOrUpdateEnvelop envelope) {
        // Only the record part of the envelope is kept as data; save() does nothing when it is
        // null.
        super(service, envelope.getRecordEnvelopBean());
    }

    /**
     * <p>Methode permettant d'enregistrer en local l'ensemble des modifications renvoyé par le serveur</p>
     *
     * @throws PlatformException String
     * @see RecordBean
     * @see AuditedEntityActionEnum
     * @see InitOrUpdateEnvelop
     */
    @Override
    public void save()
        throws PlatformException {
        // A null envelope part or an empty record list leaves the database unchanged.
        if (data != null) {
            if (data.getRecordParamBeans() != null && !data.getRecordParamBeans().isEmpty()) {
                // The sort below works on this list object, so it reorders the list the envelope
                // bean holds.
                List<RecordBean> records = data.getRecordParamBeans();
                // Records with a parent record come first
                Collections.sort(records, new Comparator<RecordBean>() {
                    @Override
                    public int compare(RecordBean o1, RecordBean o2) {
                        // Only the presence of a parent uuid is compared. Because Collections.sort
                        // is stable, server order is kept within each group: beans A (no parent),
                        // B (parent), C (no parent), D (parent) come out as B, D, A, C.
                        if (o1.getUuidParentRecord() != null && o2.getUuidParentRecord() == null) {
                            return -1;
                        } else if (o1.getUuidParentRecord() == null && o2.getUuidParentRecord() != null) {
                            return 1;
                        }
                        return 0;
                    }
                });

                // Keyed by uuid because control responses and parent links refer to records by
                // uuid. It holds only records saved earlier in this loop, so children, sorted
                // first, are present when a parent's responses look them up.
                Map<String, Record> recordMap = new HashMap<>();
                for (RecordBean bean : records) {
                    // A null result from the server-id lookup sends CREATE and UPDATE beans down
                    // the create path.
                    Record record = RecordDAO.getInstance().findByIdOnServer(bean.getIdOnServer());
                    // Only CREATE and UPDATE beans are written; beans with any other action pass
                    // through the loop without effect.
                    if (bean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                            || bean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
                        if (record == null) {
                            record = bean.create();
                        } else {
                            // The return value of update is not kept, so the record saved below is
                            // the object that was passed in.
                            bean.update(record);
                        }

                        // The record is written before anything beneath it, and the same top-down
                        // order holds at every level of the nested loops.
                        RecordDAO.getInstance().createOrUpdate(record);

                        recordMap.put(record.getUuid(), record);

                        // Each level of the graph is walked only when its collection is neither
                        // null nor empty.
                        Collection<Control> controls = record.getControls();
                        if (controls != null && !controls.isEmpty()) {
                            for (Control control : controls) {
                                ControlDAO.getInstance().createOrUpdate(control);

                                Collection<WidgetComponent> wComponents = control.getWidgetComponents();
                                if (wComponents != null && !wComponents.isEmpty()) {
                                    for (WidgetComponent component : wComponents) {
                                        WidgetComponentDAO.getInstance().createOrUpdate(component);

                                        Collection<Widget> widgets = component.getWidgets();
                                        if (widgets != null && !widgets.isEmpty()) {
                                            for (Widget widget : widgets) {
                                                WidgetDAO.getInstance().createOrUpdate(widget);

                                                Collection<WidgetAttribute> attributes =
                                                    widget.getWidgetAttributes();
                                                if (attributes != null && !attributes.isEmpty()) {
                                                    for (WidgetAttribute attribute : attributes) {
                                                        WidgetAttributeDAO.getInstance().createOrUpdate(attribute);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                Collection<ControlResponse> responses = control.getResponses();
                                if (responses != null && !responses.isEmpty()) {
                                    for (ControlResponse controlResponse : responses) {
                                        // A response without a local id takes the local id of the
                                        // response already stored under the same uuid, so it
                                        // carries that row's id when saved; with no stored match
                                        // it stays null.
                                        if (controlResponse.getIdOnTablet() == null) {
                                            ControlResponse cr =
                                                ControlResponseDAO.getInstance().findByUuid(
                                                    controlResponse.getUuid());
                                            if (cr != null) {
                                                controlResponse.setIdOnTablet(cr.getIdOnTablet());
                                            }
                                        }

                                        // A response pointing at a child record is switched to the
                                        // instance saved in this loop. If that child is not in
                                        // recordMap, because it was not sent or not saved in this
                                        // call, the sync fails with code 52.
                                        if (controlResponse.getRecordResponse() != null) {
                                            Record childRecord =
                                                recordMap.get(controlResponse.getRecordResponse().getUuid());
                                            if (childRecord == null) {
                                                throw new PlatformException(
                                                    52,
                                                    "ChildRecord with uuid : '" + controlResponse.getRecordResponse()
                                                                                                 .getUuid()
                                                    + "' for the controlResponse with idOnServer "
                                                    + controlResponse.getIdOnServer() + " is missing.");
                                            }
                                            controlResponse.setRecordResponse(childRecord);
                                        }

                                        if (controlResponse.getFile() != null) {
                                            // Files are matched by server id in the file envelope
                                            // service's map, so that service must have saved this
                                            // sync's files first; otherwise the lookup misses and
                                            // code 52 is thrown.
                                            File file = mInitOrUpdateService.getFileEnvelopService().getFileMap()
                                                                            .get(controlResponse.getFile()
                                                                                                .getIdOnServer());
                                            if (file == null) {
                                                throw new PlatformException(
                                                    52,
                                                    "File with uuid : '" + controlResponse.getFile().getUuid()
                                                    + "' for the controlResponse with idOnServer "
                                                    + controlResponse.getIdOnServer() + " is missing.");
                                            }
                                            controlResponse.setFile(file);
                                        }

                                        // Saved only after its file and child-record links are
                                        // replaced, so the stored row points at the local
                                        // instances.
                                        ControlResponseDAO.getInstance().createOrUpdate(controlResponse);
                                    }
                                }
                            }
                        }

                        AnomalySheet anomalySheet = record.getAnomalySheet();
                        if (anomalySheet != null) {
                            AnomalySheetHelper.createOrUpdate(anomalySheet);
                        }

                        NCInterne ncInterne = record.getNcInterne();
                        if (ncInterne != null) {
                            // Each of the three file slots is resolved like a response file: it is
                            // swapped for the saved File with the same server id, or the sync
                            // fails with code 52.
                            File ncInterneFile = ncInterne.getFile1();
                            if (ncInterneFile != null) {
                                File file =
                                    mInitOrUpdateService.getFileEnvelopService().getFileMap()
                                                        .get(ncInterneFile.getIdOnServer());
                                if (file == null) {
                                    throw new PlatformException(52,
                                                                "File with uuid : '" + ncInterneFile.getUuid()
                                                                + "' for the ncInterne with idOnServer "
                                                                + ncInterneFile.getIdOnServer() + " is missing.");
                                }
                                ncInterne.setFile1(file);
                            }

                            ncInterneFile = ncInterne.getFile2();
                            if (ncInterneFile != null) {
                                File file =
                                    mInitOrUpdateService.getFileEnvelopService().getFileMap()
                                                        .get(ncInterneFile.getIdOnServer());
                                if (file == null) {
                                    throw new PlatformException(52,
                                                                "File with uuid : '" + ncInterneFile.getUuid()
                                                                + "' for the ncInterne with idOnServer "
                                                                + ncInterneFile.getIdOnServer() + " is missing.");
                                }
                                ncInterne.setFile2(file);
                            }

                            ncInterneFile = ncInterne.getFile3();
                            if (ncInterneFile != null) {
                                File file =
                                    mInitOrUpdateService.getFileEnvelopService().getFileMap()
                                                        .get(ncInterneFile.getIdOnServer());
                                if (file == null) {
                                    throw new PlatformException(52,
                                                                "File with uuid : '" + ncInterneFile.getUuid()
                                                                + "' for the ncInterne with idOnServer "
                                                                + ncInterneFile.getIdOnServer() + " is missing.");
                                }
                                ncInterne.setFile3(file);
                            }

                            // The non-conformity is saved after all three file slots are resolved,
                            // and its corrective actions are saved after it.
                            NCInterneDAO.getInstance().createOrUpdate(ncInterne);

                            Collection<NCInterneActionCorrectives> correctives =
                                ncInterne.getNcInterneActionCorrectives();
                            if (correctives != null && !correctives.isEmpty()) {
                                for (NCInterneActionCorrectives corrective : correctives) {
                                    NCInterneActionCorrectiveDAO.getInstance().createOrUpdate(corrective);
                                }
                            }
                        }
                    }
                }

                // Parents are linked only in this second pass because, after the sort, a child is
                // saved before its parent has entered recordMap.
                Collection<Record> recordValues = recordMap.values();
                for (Record value : recordValues) {
                    // Records whose parent object is already set are skipped. A parent uuid with
                    // no record saved in this call fails the sync with code 52; otherwise the
                    // parent is linked and the child is saved a second time.
                    if (value.getRecordParentUuid() != null && value.getRecordParent() == null) {
                        Record parentRecord = recordMap.get(value.getRecordParentUuid());
                        if (parentRecord == null) {
                            throw new PlatformException(52,
                                                        "ParentRecord with uuid : '" + value.getRecordParentUuid()
                                                        + "' for the record with idOnServer " + value.getIdOnServer()
                                                        + " is missing.");
                        }

                        value.setRecordParent(parentRecord);
                        RecordDAO.getInstance().createOrUpdate(value);
                    }
                }
            }
        }
    }

    /**
     * <p>Methode permettant de récupérer l'ensemble des InstanceState</p>
     *
     * @return Map
     */
    public Map<Long, InstanceState> getInstanceStates() {
        // The field itself is returned, not a copy.
        return instanceStateMap;
    }
}
