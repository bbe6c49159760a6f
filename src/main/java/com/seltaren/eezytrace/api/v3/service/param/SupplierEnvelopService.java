/*
 * Applies the supplier part of an init-or-update envelope to the local database: first the
 * supplier records, then the barcodes that point at them. Each incoming item is matched by its
 * server id, or else by an existing local record that has no server id yet, and is then created,
 * updated or marked inactive according to its action. Suppliers saved in the first pass are kept
 * in an in-memory map, so the barcode pass can link to them without querying again. The supplier
 * pass must therefore run before the barcode pass.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.SupplierEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.supplier.SupplierParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.supplier.Supplier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplierEnvelopService extends AbstractParamBeanService<SupplierEnvelopBean> {

    /**
     * Suppliers saved during this save() call, keyed by the id-on-server of the saved entity; the
     * barcode pass reads it before falling back to the DAO.
     */
    private Map<Long, Supplier> supplierMap = new HashMap<>();


    /**
     * Only the envelope's supplier bean is handed to the superclass; the other parts of the
     * envelope are ignored here.
     */
    public SupplierEnvelopService(InitOrUpdateService rIInitOrUpdateService, InitOrUpdateEnvelop rInitOrUpdateEnvelop) {
        super(rIInitOrUpdateService, rInitOrUpdateEnvelop.getSupplierEnvelopBean());
    }


    @Override
    public void save() throws PlatformException {
        Supplier tCurrentSupplier = null;
        BarCode tCurrentBarCode = null;

        // With no supplier bean in the envelope, nothing is read or written.
        if (this.data != null) {

            if (this.data.getSupplierParamBeans() != null && !this.data.getSupplierParamBeans().isEmpty()) {
                for (SupplierParamBean tCurrentParamBean : this.data.getSupplierParamBeans()) {
                    // This variable is reassigned at the start of every item, so a supplier from
                    // the previous item never carries over.
                    tCurrentSupplier = SupplierDAO.getInstance().findByIdOnServer(tCurrentParamBean.getIdOnServer());

                    if (tCurrentParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                            || tCurrentParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
                        if (tCurrentSupplier == null) {
                            // With no server match, a local supplier with the same label and no
                            // server id is adopted and updated, which avoids creating a duplicate.
                            Supplier tSupplierFromExistingLabel = SupplierDAO.getInstance().findByLabelAndWithoutIdOnServer(tCurrentParamBean.getLabel());
                            if (tSupplierFromExistingLabel != null) {
                                tCurrentSupplier = tCurrentParamBean.update(tSupplierFromExistingLabel);
                            } else {
                                tCurrentSupplier = tCurrentParamBean.create();
                            }

                        } else {
                            tCurrentSupplier = tCurrentParamBean.update(tCurrentSupplier);
                        }
                    } else if (tCurrentParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {

                        // Delete is a soft delete, and an unknown id on delete leaves nothing to
                        // save.
                        if (tCurrentSupplier != null) {
                            tCurrentSupplier.setActive(false);
                        }
                    }
                    // Any supplier still held is saved and cached, including one found by server
                    // id under an action other than create, update or delete, which is saved
                    // unchanged.
                    if (tCurrentSupplier != null) {
                        SupplierDAO.getInstance().createOrUpdate(tCurrentSupplier);
                        this.supplierMap.put(tCurrentSupplier.getIdOnServer(), tCurrentSupplier);
                    }
                }
            }

            if (this.data.getBarcodeParamBeans() != null && !this.data.getBarcodeParamBeans().isEmpty()) {
                for (BarcodeParamBean tCurrentParamBean : this.data.getBarcodeParamBeans()) {
                    tCurrentBarCode = BarcodeDAO.getInstance().findByIdOnServer(tCurrentParamBean.getIdOnServer());
                    if (tCurrentParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                            || tCurrentParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
                        if (tCurrentBarCode == null) {
                            // Matching is by barcode value, supplier element kind and barcode
                            // type; when several rows match, only the first is updated.
                            List<BarCode> tBarCodes = BarcodeDAO.getInstance().findWithoutIdOnServerby(tCurrentParamBean.getBarcode(), EnumElementList.SUPPLIER, tCurrentParamBean.getBarcodeType(), null);
                            if (tBarCodes != null && !tBarCodes.isEmpty()) {
                                tCurrentBarCode = tCurrentParamBean.update(tBarCodes.get(0));
                            } else {
                                tCurrentBarCode = tCurrentParamBean.create();
                            }
                        } else {
                            tCurrentBarCode = tCurrentParamBean.update(tCurrentBarCode);
                        }
                        // For example, a supplier with server id 42 saved above is found here when
                        // the barcode's supplier is 42. Otherwise the DAO is asked, and a null
                        // result leaves the barcode with no supplier.
                        Supplier tCurrentSupplierTmp = this.supplierMap.get(tCurrentParamBean.getSupplier().longValue());
                        if (tCurrentSupplierTmp == null) {
                            tCurrentSupplierTmp = SupplierDAO.getInstance().findByIdOnServer(tCurrentParamBean.getSupplier().longValue());
                        }
                        tCurrentBarCode.setSupplier(tCurrentSupplierTmp);
                    } else if (tCurrentParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        if (tCurrentBarCode != null) {
                            tCurrentBarCode.setActive(false);
                        }
                    }
                    // A delete for an unknown barcode leaves it null, so nothing is written.
                    if (tCurrentBarCode != null) {
                        BarcodeDAO.getInstance().createOrUpdate(tCurrentBarCode);
                    }
                }
            }
        }
    }


}
