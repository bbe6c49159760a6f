/*
 * Saves a composite of things, thing sections and barcodes into the local database, in that order,
 * through each type's DAO singleton. Every bean is first matched by server id and merged with
 * update(), or turned into a new record with create(); the result goes to createOrUpdate. When the
 * server id matches nothing, things get a label lookup and barcodes a lookup by code value within
 * the THING element list. The first match with no server id is then reused, so records created
 * locally are not stored twice. Sections have no such fallback.
 */
package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingSectionDAO;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.thing.ThingSection;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.thing.ThingBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.thing.ThingSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.ThingCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

import java.util.List;

public class ThingServiceBean extends AbstractParamServiceBean<ThingCompositeBean> {

  public ThingServiceBean(ThingCompositeBean data, InitOrUpdateBean initOrUpdateBean) {
    super(data, initOrUpdateBean);
  }

  @Override public void save() throws PlatformException {
    // A null composite leaves the database untouched.
    if (this.data != null) {

            /*
              Saving Thing
             */
      if (this.data.getThings() != null && !this.data.getThings().isEmpty()) {
        for (ThingBean thingBean : this.data.getThings()) {
          // A thing already linked to this server id is updated in place.
          Thing thing = ThingDAO.getInstance().findByIdOnServer(thingBean.getIdOnServer());
          if (thing == null) {
            // No server id match, so gather stored things that carry the bean's label.
            List<Thing> things = ThingDAO.getInstance().findBy(thingBean.getLabel());

            if (things == null || things.isEmpty()) {
              thing = thingBean.create();
            } else {
              Thing t = null;

              // Keeps the first label match whose server id is null. Example: matches [T1 with
              // server id 2, T2 with null] gives T2, which is updated. When every match already
              // has a server id, a new thing is created.
              for (Thing candidate : things) {
                if (candidate.getIdOnServer() == null) {
                  t = candidate;
                  break;
                }
              }

              if (t == null) {
                thing = thingBean.create();
              } else {
                thing = thingBean.update(t);
              }
            }
          } else {
            thing = thingBean.update(thing);
          }
          // Both new and merged things are stored with createOrUpdate.
          ThingDAO.getInstance().createOrUpdate(thing);
        }
      }

          /*
          Saving Sections
         */
      if (this.data.getThingSections() != null && !this.data.getThingSections().isEmpty()) {
        for (ThingSectionBean thingSectionBean : this.data.getThingSections()) {
          // Sections are matched only by server id; an unknown id always creates a new section.
          ThingSection thingSection = ThingSectionDAO.getInstance().findByIdOnServer(thingSectionBean.getIdOnServer());
          if (thingSection == null) {
            thingSection = thingSectionBean.create();
          } else {
            thingSection = thingSectionBean.update(thingSection);
          }
          ThingSectionDAO.getInstance().createOrUpdate(thingSection);
        }
      }

      /**
       *
       Saving Barcodes
       */

      if (this.data.getBarCodes() != null && !this.data.getBarCodes().isEmpty()) {
        for (BarcodeBean barcodeBean : this.data.getBarCodes()) {
          // Barcodes run last, after things and sections are stored.
          BarCode barCode = BarcodeDAO.getInstance().findByIdOnServer(barcodeBean.getIdOnServer());

          if (barCode == null) {
            // Searches by barcode value, the THING element list and the barcode type, with null
            // for the last two arguments. This limits matches to barcodes of things.
            List<BarCode> barCodes = BarcodeDAO.getInstance()
                .findbyBarcodeAndElementListType(barcodeBean.getBarcode(), EnumElementList.THING, barcodeBean.getBarcodeType(), null, null);

            if (barCodes == null || barCodes.isEmpty()) {
              barCode = barcodeBean.create();
            } else {
              BarCode b = null;

              // Picks the first barcode with no server id; if all matches already have one, a new
              // barcode is created.
              for (BarCode bar : barCodes) {
                if (bar.getIdOnServer() == null) {
                  b = bar;
                  break;
                }
              }

              if (b == null) {
                barCode = barcodeBean.create();
              } else {
                barCode = barcodeBean.update(b);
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
