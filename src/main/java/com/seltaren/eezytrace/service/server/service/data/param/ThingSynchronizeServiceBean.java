/*
 * Stores one thing received from the server in the local database, along with its section links
 * and barcodes, using the same three-way choice as the supplier sync. If no row holds the incoming
 * server id and the local row has none yet, the thing is saved as synchronized, then its
 * ThingSection links, then its barcodes, and its THING sync entry is dropped last. If another row
 * already holds the server id, the duplicate repair runs over the thing and thing_section tables,
 * and section links are repaired as well when the session has a section. In every other case the
 * row is simply updated.
 */
package com.seltaren.eezytrace.service.server.service.data.param;

import android.database.sqlite.SQLiteConstraintException;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.FixHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.intern.SynchroParamDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingSectionDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.intern.SynchroParam;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.thing.ThingSection;
import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.thing.ThingSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.ThingSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

import java.util.Collection;

public class ThingSynchronizeServiceBean extends AbstractSynchronizeServiceBean<ThingSynchronizeCompositeBean> {

    /**
     * Le logger
     */
    private static final Logger mLogger = Logger.getLogger(ThingSynchronizeServiceBean.class);

    public ThingSynchronizeServiceBean(ThingSynchronizeCompositeBean data){
        super(data);
    }

    @Override
    protected void save() throws PlatformException {
        // Nothing happens when the composite or its thing is null, so a bean without a thing is
        // skipped without error.
        if(data != null && data.getThing() != null){
            Thing thing = data.getThing().create();
            try{
                //Recup par l'id serveur
                Thing checkIdOnServer = ThingDAO.getInstance().findByIdOnServer(thing.getIdOnServer());
                //Recup par l'id
                Thing check = ThingDAO.getInstance().findById(thing.getId());

                // si aucun Thing avec cet id serveur && Thing local sans id serveur
                if(checkIdOnServer == null && check.getIdOnServer() == null){
                    // Sauvegarde du Thing synchronis?
                    ThingDAO.getInstance().saveSynchronized(thing);

                    // Sauvegarde ses relations ThingSection
                    Collection<ThingSectionBean> thingSectionBean = data.getThingSections();
                    // The section links are saved after the thing itself and before the barcodes,
                    // and an empty or null collection is skipped.
                    if(thingSectionBean != null && !thingSectionBean.isEmpty()){
                        for (ThingSectionBean aThingSectionBean : thingSectionBean) {
                            ThingSection thingSection = aThingSectionBean.create();
                            // A link that already has an id is saved through saveSynchronized, and
                            // one whose id is null goes through createOrUpdate. Barcodes below
                            // follow the same rule.
                            if (thingSection.getId() != null) {
                                ThingSectionDAO.getInstance().saveSynchronized(thingSection);
                            } else {
                                ThingSectionDAO.getInstance().createOrUpdate(thingSection);
                            }
                        }
                    }

                    // Sauvegarde de ses codes-barres synchronis?s
                    Collection<BarcodeBean> barCodes = data.getBarCodes();
                    if(barCodes != null && !barCodes.isEmpty()){
                        for (BarcodeBean barCodeBean : barCodes) {
                            BarCode barCode = barCodeBean.create();
                            if (barCode.getId() != null) {
                                BarcodeDAO.getInstance().saveSynchronized(barCode);
                            } else {
                                BarcodeDAO.getInstance().createOrUpdate(barCode);
                            }
                        }
                    }

                    // This runs only after the thing, its links and its barcodes are all saved, so
                    // any exception on the way leaves the THING entry in place.
                    SynchroParamDAO.getInstance().deleteAlreadySynchronized(SynchroParam.EnumSynchroParamType.THING, thing.getId());
                }else if(checkIdOnServer != null && check.getIdOnServer() == null ){
                    // Unlike the supplier repair, this call also names the thing_section table, so
                    // the repair covers the link table keyed by thing_id. Nothing is saved in this
                    // branch.
                    FixHelper.fixDuplicateElement(DatabaseManager.getInstance().getHelper().getWritableDatabase(),
                            true, "thing", "thing_section", "thing_id", null,
                            SynchroParam.EnumSynchroParamType.THING.name(), thing.getIdOnServer());
                    // The extra section-link repair runs only while the session has a current
                    // section. With no section, only the duplicate repair above runs.
                    if(SessionApplication.getInstance().getSection() != null){
                        FixHelper.fixMultiRelationSection(DatabaseManager.getInstance().getHelper().getWritableDatabase(),
                                "thing_section", "thing_id");
                    }
                }else{
                    // The local row already has a server id, so it is stored with its updated flag
                    // cleared.
                    thing.setUpdated(false);
                    ThingDAO.getInstance().createOrUpdate(thing);
                }
            }catch(DatabaseException e){
                // Only a SQLiteConstraintException found two causes deep is logged as a duplicate,
                // and the exception is always rethrown to the caller.
                if(e.getCause() != null && e.getCause().getCause() != null && e.getCause().getCause() instanceof SQLiteConstraintException){
                    mLogger.error("Error during saveThing : duplicate." , e);
                }
                throw e;
            }
        }

    }
}
