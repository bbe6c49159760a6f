/*
 * Applies the thing part of an init-or-update envelope in three ordered passes: things, then thing
 * sections, then thing barcodes. Each item is found by server id, or adopted from a local record
 * when no server match exists, and is created, updated or marked inactive by its action before
 * being saved through its DAO. Things saved in the first pass are kept in a map so the later
 * passes can link to them. Sections are taken from the core envelope service's collected sections
 * when present, so that service's data has to be available before this method runs.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.ThingEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.thing.ThingParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.thing.ThingSectionParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingSectionDAO;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.thing.ThingSection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThingEnvelopService extends AbstractParamBeanService<ThingEnvelopBean> {

    /**
     * Things saved during this save() call, keyed by id-on-server; the section and barcode passes
     * check it before querying the DAO.
     */
    private Map<Long, Thing> thingMap = new HashMap<>();

    /**
     * Only the envelope's thing bean is passed to the superclass.
     */
    public ThingEnvelopService(InitOrUpdateService rIInitOrUpdateService, InitOrUpdateEnvelop rInitOrUpdateEnvelop) {
        super(rIInitOrUpdateService, rInitOrUpdateEnvelop.getThingEnvelopBean());
    }

    @Override
    public void save() throws PlatformException {
        Thing tCurrentThing = null;
        ThingSection tCurrentThingSection = null;
        BarCode tCurrentBarCode = null;
        Section tSex = null;
        if (this.data != null) {
            // Unlike the other two passes, this one checks only for null, and an empty list simply
            // runs no iterations.
            if (this.data.getThingParamBeans() != null) {
                for (ThingParamBean tThingParamBean : this.data.getThingParamBeans()) {
                    tCurrentThing = ThingDAO.getInstance().findByIdOnServer(tThingParamBean.getIdOnServer());
                    if (tThingParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                            || tThingParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
                        if (tCurrentThing == null) {
                            // A local thing with the same label and no server id is reused rather
                            // than duplicated.
                            Thing tThingFromExistingLabel = ThingDAO.getInstance().findByLabelAndWithoutIdOnServer(tThingParamBean.getLabel());
                            if (tThingFromExistingLabel != null) {
                                tCurrentThing = tThingParamBean.update(tThingFromExistingLabel);
                            } else {
                                tCurrentThing = tThingParamBean.create();
                            }

                        } else {
                            tCurrentThing = tThingParamBean.update(tCurrentThing);
                        }
                    } else if (tThingParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        if (tCurrentThing != null) {
                            tCurrentThing.setActive(false);
                        }
                    }
                    // A thing that was matched but whose action is not create, update or delete is
                    // still saved, unchanged.
                    if (tCurrentThing != null) {
                        ThingDAO.getInstance().createOrUpdate(tCurrentThing);
                        this.thingMap.put(tCurrentThing.getIdOnServer(), tCurrentThing);
                    }
                }
            }

            if (this.data.getThingSectionParamBeans() != null && !this.data.getThingSectionParamBeans().isEmpty()) {
                for (ThingSectionParamBean tCurrentParamBean : this.data.getThingSectionParamBeans()) {
                    // Thing sections have no label fallback: a missing server id always leads to
                    // create on create or update.
                    tCurrentThingSection = ThingSectionDAO.getInstance().findByIdOnServer(tCurrentParamBean.getIdOnServer());

                    if (tCurrentParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                            || tCurrentParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {

                        if (tCurrentThingSection == null) {
                            tCurrentThingSection = tCurrentParamBean.create();

                            // The section is looked up by the bean's section value, first among
                            // the sections the core envelope service holds, then by plain id
                            // through SectionDAO.
                            tSex = this.mInitOrUpdateService.getCoreEnvelopService().getSections().get(tCurrentParamBean.getSection());

                            if (tSex == null) {
                                tSex = SectionDAO.getInstance().findById(tCurrentParamBean.getSection());
                            }
                            tCurrentThingSection.setSection(tSex);

                            // For example, a thing with server id 7 saved in the first pass is
                            // found here for a section whose thing is 7, with no DAO query.
                            Thing tTh = this.thingMap.get(tCurrentParamBean.getThing());
                            if (tTh == null) {
                                tTh = ThingDAO.getInstance().findByIdOnServer(tCurrentParamBean.getThing());
                            }
                            tCurrentThingSection.setThing(tTh);
                        } else {
                            // On update, the section and thing links are left as the bean's update
                            // sets them; they are assigned only on create.
                            tCurrentThingSection = tCurrentParamBean.update(tCurrentThingSection);
                        }
                    } else if (tCurrentParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        if (tCurrentThingSection != null) {
                            tCurrentThingSection.setActive(false);
                        }
                    }
                    // Sections are saved once per item after the action branch, so deletes and
                    // updates share this write.
                    if (tCurrentThingSection != null) {
                        ThingSectionDAO.getInstance().createOrUpdate(tCurrentThingSection);
                    }
                }
            }

            if (this.data.getBarcodeParamBeans() != null && !this.data.getBarcodeParamBeans().isEmpty()) {
                for (BarcodeParamBean tCurrentParamBean : this.data.getBarcodeParamBeans()) {
                    tCurrentBarCode = BarcodeDAO.getInstance().findByIdOnServer(tCurrentParamBean.getIdOnServer());

                    if (tCurrentParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                            || tCurrentParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
                        if (tCurrentBarCode == null) {
                            // Only barcodes for the thing element kind and the same type are
                            // considered, and the first match is adopted.
                            List<BarCode> tBarCodes = BarcodeDAO.getInstance().findWithoutIdOnServerby(tCurrentParamBean.getBarcode(), EnumElementList.THING, tCurrentParamBean.getBarcodeType(), null);
                            if (tBarCodes != null && !tBarCodes.isEmpty()) {
                                tCurrentBarCode = tCurrentParamBean.update(tBarCodes.get(0));
                            } else {
                                tCurrentBarCode = tCurrentParamBean.create();
                                // The thing link is set only for a newly created barcode. An
                                // adopted or updated barcode keeps whatever link the bean's update
                                // leaves.
                                Thing tThingTmp = this.thingMap.get(tCurrentParamBean.getThing());
                                if (tThingTmp == null) {
                                    tThingTmp = ThingDAO.getInstance().findByIdOnServer(tCurrentParamBean.getThing());
                                }
                                tCurrentBarCode.setThing(tThingTmp);
                            }
                        } else {
                            tCurrentBarCode = tCurrentParamBean.update(tCurrentBarCode);
                        }
                    } else if (tCurrentParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        // As with things and sections, a delete only sets the barcode inactive.
                        if (tCurrentBarCode != null) {
                            tCurrentBarCode.setActive(false);
                        }
                    }
                    // A null barcode here means a delete for an id that was not found locally.
                    if (tCurrentBarCode != null) {
                        BarcodeDAO.getInstance().createOrUpdate(tCurrentBarCode);
                    }
                }
            }
        }
    }

}
