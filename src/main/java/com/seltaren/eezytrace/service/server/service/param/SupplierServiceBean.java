/*
 * Saves a composite of suppliers and their barcodes into the local database, suppliers first,
 * through the supplier and barcode DAO singletons. Each bean is looked up by server id. If that
 * fails, suppliers are looked up by label and barcodes by code value within the SUPPLIER element
 * list. The first match with no server id is merged with update(); otherwise a new record comes
 * from create(). Every result is passed to createOrUpdate.
 */
package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.supplier.SupplierBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.SupplierCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

import java.util.List;

public class SupplierServiceBean extends AbstractParamServiceBean<SupplierCompositeBean> {

  public SupplierServiceBean(SupplierCompositeBean data, InitOrUpdateBean initOrUpdateBean) {
    super(data, initOrUpdateBean);
  }

  @Override public void save() throws PlatformException {

    if (this.data != null) {

      // An empty or null supplier list skips straight to the barcode step.
      if (this.data.getSuppliers() != null && !this.data.getSuppliers().isEmpty()) {
        for (SupplierBean supplierBean : this.data.getSuppliers()) {
          // A supplier already linked to this server id is merged with the bean's values.
          Supplier supplier = SupplierDAO.getInstance().findByIdOnServer(supplierBean.getIdOnServer());
          if (supplier == null) {
            // Without a server id match, look for stored suppliers with the same label.
            List<Supplier> suppliers = SupplierDAO.getInstance().findBy(supplierBean.getLabel());

            if (suppliers == null || suppliers.isEmpty()) {
              supplier = supplierBean.create();
            } else {
              Supplier s = null;

              // Takes the first label match whose server id is null. Example: matches [S1 with
              // server id 4, S2 with null] gives S2, which is updated. If all matches already have
              // a server id, a new supplier is created.
              for (Supplier supp : suppliers) {
                if (supp.getIdOnServer() == null) {
                  s = supp;
                  break;
                }
              }

              if (s == null) {
                supplier = supplierBean.create();
              } else {
                supplier = supplierBean.update(s);
              }
            }
          } else {
            supplier = supplierBean.update(supplier);
          }
          // createOrUpdate stores new and merged suppliers alike.
          SupplierDAO.getInstance().createOrUpdate(supplier);
        }
      }

      if (this.data.getBarCodes() != null && !this.data.getBarCodes().isEmpty()) {
        for (BarcodeBean barcodeBean : this.data.getBarCodes()) {
          BarCode barCode = BarcodeDAO.getInstance().findByIdOnServer(barcodeBean.getIdOnServer());

          if (barCode == null) {
            // Searches by barcode value, the SUPPLIER element list and the barcode type, with null
            // for the last two arguments. This keeps codes belonging to other element types out of
            // the matches.
            List<BarCode> barCodes = BarcodeDAO.getInstance()
                .findbyBarcodeAndElementListType(barcodeBean.getBarcode(), EnumElementList.SUPPLIER, barcodeBean.getBarcodeType(), null, null);

            if (barCodes == null || barCodes.isEmpty()) {
              barCode = barcodeBean.create();
            } else {
              BarCode c = null;

              // The first barcode without a server id is reused; otherwise a new barcode is
              // created.
              for (BarCode bar : barCodes) {
                if (bar.getIdOnServer() == null) {
                  c = bar;
                  break;
                }
              }
              if (c == null) {
                barCode = barcodeBean.create();
              } else {
                barCode = barcodeBean.update(c);
              }
            }
          } else {
            barcodeBean.update(barCode);
          }
          // Persists whichever BarCode instance the branches above left in barCode.
          BarcodeDAO.getInstance().createOrUpdate(barCode);
        }
      }
    }
  }
}
