/*
 * Saves a composite of residuals, residual sections and barcodes into the local database, in that
 * order, through each type's DAO singleton. Each bean is matched to a stored record by server id
 * and merged with update(), or a new record is built with create(); the result then goes to
 * createOrUpdate. Residuals and barcodes get a second lookup when no server id matches: residuals
 * by label, barcodes by code value scoped to RESIDUAL. In both cases the first hit with no server
 * id is reused, which keeps a record created locally from being stored twice.
 */
package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualSectionDAO;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.residual.ResidualSection;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.residual.ResidualBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.residual.ResidualSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.ResidualCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

import java.util.List;

public class ResidualServiceBean extends AbstractParamServiceBean<ResidualCompositeBean> {

  public ResidualServiceBean(ResidualCompositeBean data, InitOrUpdateBean initOrUpdateBean) {
    super(data, initOrUpdateBean);
  }

  @Override public void save() throws PlatformException {

    if (this.data != null) {

      /*
        Saving Residual
       */
      if (this.data.getResiduals() != null && !this.data.getResiduals().isEmpty()) {
        for (ResidualBean residualBean : this.data.getResiduals()) {
          // A record already linked to this server id takes the bean's values through update().
          Residual residual = ResidualDAO.getInstance().findByIdOnServer(residualBean.getIdOnServer());
          if (residual == null) {
            // No server id match, so look for stored residuals that carry the same label.
            List<Residual> residuals = ResidualDAO.getInstance().findBy(residualBean.getLabel());

            if (residuals == null || residuals.isEmpty()) {
              residual = residualBean.create();
            } else {
              Residual m = null;

              // Picks the first label match with a null server id. Example: matches [X with server
              // id 3, Y with null] gives Y, which is updated. If every match already has a server
              // id, a separate residual is created.
              for (Residual meat : residuals) {
                if (meat.getIdOnServer() == null) {
                  m = meat;
                  break;
                }
              }

              if (m == null) {
                residual = residualBean.create();
              } else {
                residual = residualBean.update(m);
              }
            }
          } else {
            residual = residualBean.update(residual);
          }
          // One createOrUpdate call covers both a freshly created residual and an updated one.
          ResidualDAO.getInstance().createOrUpdate(residual);
        }
      }


      /*
          Saving Sections
         */
      if (this.data.getResidualSections() != null && !this.data
          .getResidualSections()
          .isEmpty()) {
        // Sections have no fallback lookup: an unknown server id always leads to create().
        for (ResidualSectionBean residualSectionBean : this.data.getResidualSections()) {

          ResidualSection residualSection = ResidualSectionDAO
              .getInstance()
              .findByIdOnServer(residualSectionBean.getIdOnServer());

          if (residualSection == null) {
            residualSection = residualSectionBean.create();
          } else {
            residualSection = residualSectionBean.update(residualSection);
          }

          ResidualSectionDAO.getInstance().createOrUpdate(residualSection);
        }
      }

      // Barcodes are saved after residuals and sections, using the same match-or-create sequence.
      if (this.data.getBarCodes() != null && !this.data.getBarCodes().isEmpty()) {
        for (BarcodeBean barcodeBean : this.data.getBarCodes()) {
          BarCode barCode = BarcodeDAO.getInstance().findByIdOnServer(barcodeBean.getIdOnServer());

          if (barCode == null) {
            // Searches by barcode value, the RESIDUAL element list and the bean's barcode type,
            // with null for the last two arguments. This keeps matches limited to residual
            // barcodes.
            List<BarCode> barCodes = BarcodeDAO.getInstance()
                .findbyBarcodeAndElementListType(barcodeBean.getBarcode(), EnumElementList.RESIDUAL, barcodeBean.getBarcodeType(), null, null);

            if (barCodes == null || barCodes.isEmpty()) {
              barCode = barcodeBean.create();
            } else {
              BarCode c = null;
              // Reuses the first barcode match with no server id; if every match already has one,
              // a new barcode is created.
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
