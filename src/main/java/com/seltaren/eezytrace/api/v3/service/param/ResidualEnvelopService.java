/*
 * Applies the residual part of a sync envelope to the device database in three passes: residuals,
 * then residual sections, then barcodes. Each bean is matched to a local row by server id and,
 * according to its action, created, updated or marked inactive, then saved through its DAO.
 * Residuals saved in the first pass are kept in residualMap by server id, so sections and barcodes
 * created later can link to them without a database read. Sections are taken from the core
 * envelope service's map before falling back to SectionDAO.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.ResidualEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.residual.ResidualParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.residual.ResidualSectionParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualSectionDAO;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.residual.ResidualSection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Service serveur/client appelé lors d'une synchronisation, celui-ci va éditer la donnée dans la BDD de l'appareil</p>
 *
 * @see AbstractParamBeanService
 * @see com.seltaren.eezytrace.database.dao.residual.ResidualDAO
 * @see com.seltaren.eezytrace.database.dao.residual.ResidualSectionDAO
 * @see com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO
 * @see BarcodeParamBean
 * @see ResidualParamBean
 * @see ResidualSectionParamBean
 * @see ResidualEnvelopBean
 * @see InitOrUpdateEnvelop
 */
public class ResidualEnvelopService
    extends AbstractParamBeanService<ResidualEnvelopBean> {

    /**
     * <p>
     * Permet de faire une Map Relationnelle entre l'idOnServer et le Residual qui a été enregistré
     * </p>
     */
    private Map<Long, Residual> residualMap = new HashMap<>();

    /**
     * <p>Constructeur de la classe ResidualEnvelopService</p>
     *
     * @param service  InitOrUpdateService
     * @param envelope InitOrUpdateEnvelop
     */
    public ResidualEnvelopService(InitOrUpdateService service, InitOrUpdateEnvelop envelope) {
        // Only the residual child of the envelope is kept as data; save() does nothing when it is
        // null.
        super(service, envelope.getResidualEnvelopBean());
    }

    /**
     * <p>Methode permettant d'enregistrer en local l'ensemble des modifications renvoyé par le serveur</p>
     *
     * @throws PlatformException String
     * @see ResidualEnvelopBean
     * @see ResidualDAO
     * @see ResidualSectionDAO
     * @see BarcodeDAO
     * @see ResidualParamBean
     * @see ResidualSectionParamBean
     * @see BarcodeParamBean
     * @see AuditedEntityActionEnum
     * @see InitOrUpdateEnvelop
     */
    @Override
    public void save()
        throws PlatformException {
        // A null envelope child means no residual changes; each of the three lists is also skipped
        // when null or empty.
        if (data != null) {
            if (data.getResidualParamBeans() != null && !data.getResidualParamBeans().isEmpty()) {
                for (ResidualParamBean residualParamBean : data.getResidualParamBeans()) {
                    // The lookup runs before the action check, so DELETE can reach an existing
                    // row; null means the device has no residual with this server id yet.
                    Residual residual = ResidualDAO.getInstance().findByIdOnServer(residualParamBean.getIdOnServer());
                    if (residualParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                            || residualParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
                        // With no row for this server id, a local residual with the same label and
                        // no server id is adopted rather than duplicated; for example, a CREATE
                        // bean for server id 9 whose label matches such a row updates that row
                        // instead of inserting a second one.
                        if (residual == null) {
                            Residual residual2 = ResidualDAO.getInstance().findByLabelAndWithoutIdOnServer(
                                residualParamBean.getLabel());
                            if (residual2 != null) {
                                residual = residualParamBean.update(residual2);
                            } else {
                                residual = residualParamBean.create();
                            }
                        } else {
                            residual = residualParamBean.update(residual);
                        }
                    } else if (residualParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        // DELETE only flags an existing residual inactive before the save below;
                        // unknown server ids are ignored.
                        if (residual != null) {
                            residual.setActive(false);
                        }
                    }
                    // Every outcome that yields a residual is saved and mapped by server id for
                    // the two later passes.
                    if (residual != null) {
                        ResidualDAO.getInstance().createOrUpdate(residual);
                        residualMap.put(residual.getIdOnServer(), residual);
                    }
                }
            }
            // Sections run after residuals because a new section may link to a residual that
            // exists only in residualMap.
            if (data.getResidualSectionParamBeans() != null && !data.getResidualSectionParamBeans().isEmpty()) {
                for (ResidualSectionParamBean residualSectionParamBean : data.getResidualSectionParamBeans()) {
                    ResidualSection residualSection = ResidualSectionDAO.getInstance()
                                                                        .findByIdOnServer(
                                                                            residualSectionParamBean.getIdOnServer());
                    if (residualSectionParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                            || residualSectionParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
                        // Section and residual links are set only on a new section; an existing
                        // one is only updated from the bean.
                        if (residualSection == null) {
                            residualSection = residualSectionParamBean.create();
                            Section section = mInitOrUpdateService.getCoreEnvelopService().getSections().get(
                                residualSectionParamBean.getSection());
                            if (section == null) {
                                // The fallback uses findById with the same value that keys the
                                // core service's section map.
                                section = SectionDAO.getInstance().findById(residualSectionParamBean.getSection());
                            }
                            residualSection.setSection(section);

                            // residualMap holds only residuals saved earlier in this call; others
                            // are read from the database by server id.
                            Residual residual = residualMap.get(residualSectionParamBean.getResidual());
                            if (residual == null) {
                                residual =
                                    ResidualDAO.getInstance().findByIdOnServer(residualSectionParamBean.getResidual());
                            }
                            residualSection.setResidual(residual);
                        } else {
                            residualSection = residualSectionParamBean.update(residualSection);
                        }
                    } else if (residualSectionParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        if (residualSection != null) {
                            residualSection.setActive(false);
                        }
                    }
                    if (residualSection != null) {
                        ResidualSectionDAO.getInstance().createOrUpdate(residualSection);
                    }
                }
            }
            // Barcodes come last so a new barcode can link to a residual created in the first
            // pass.
            if (data.getBarcodeParamBeans() != null && !data.getBarcodeParamBeans().isEmpty()) {
                for (BarcodeParamBean barcodeParamBean : data.getBarcodeParamBeans()) {
                    BarCode barCode = BarcodeDAO.getInstance().findByIdOnServer(barcodeParamBean.getIdOnServer());
                    if (barcodeParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                            || barcodeParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
                        if (barCode == null) {

                            // With no row for this server id, local barcodes without a server id
                            // are searched by barcode value, the RESIDUAL element kind and barcode
                            // type. The first of possibly several matches is adopted and updated
                            // from the bean.
                            List<BarCode> barCodes = BarcodeDAO.getInstance().findWithoutIdOnServerby(
                                barcodeParamBean.getBarcode(), EnumElementList.RESIDUAL,
                                barcodeParamBean.getBarcodeType(), null);
                            if (barCodes != null && !barCodes.isEmpty()) {
                                barCode = barcodeParamBean.update(barCodes.get(0));
                            } else {
                                // Only a barcode created from scratch gets its residual link here;
                                // the adopted and existing branches leave that link to
                                // bean.update.
                                barCode = barcodeParamBean.create();
                                Residual residual = residualMap.get(barcodeParamBean.getResidual());
                                if (residual == null) {
                                    residual =
                                        ResidualDAO.getInstance().findByIdOnServer(barcodeParamBean.getResidual());
                                }
                                barCode.setResidual(residual);
                            }
                        } else {
                            barCode = barcodeParamBean.update(barCode);
                        }
                    } else if (barcodeParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        // DELETE only flags an existing barcode inactive; a barcode the device
                        // never had is ignored.
                        if (barCode != null) {
                            barCode.setActive(false);
                        }
                    }
                    // Created, updated and deactivated barcodes are all written through the same
                    // createOrUpdate call.
                    if (barCode != null) {
                        BarcodeDAO.getInstance().createOrUpdate(barCode);
                    }
                }
            }
        }
    }
}
