/*
 * Writes one feedstock received from synchronization into the local database, with its sections
 * and barcodes. save() takes one of three paths for the feedstock: insert it as synchronized and
 * drop its synchro param entry, run the duplicate and section repair helpers, or update it with
 * the updated flag cleared. It then writes each section and barcode. Unlike the element service,
 * it resolves no client or list for the parent and has no product tracking step.
 */
package com.seltaren.eezytrace.api.v3.service.data.param;

import android.database.sqlite.SQLiteConstraintException;

import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.FeedstocksSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.feedstock.FeedstockSectionParamBean;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.FixHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockSectionDAO;
import com.seltaren.eezytrace.database.dao.intern.SynchroParamDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.feedstock.FeedstockSection;
import com.seltaren.eezytrace.models.intern.SynchroParam;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

import java.util.Collection;

public class FeedstocksSynchronizeServiceBean extends AbstractSynchronizeServiceBean<FeedstocksSynchronizeEnvelopBean> {

    private final static Logger mLogger = Logger.getLogger(FeedstocksSynchronizeServiceBean.class);

    public FeedstocksSynchronizeServiceBean(FeedstocksSynchronizeEnvelopBean data) {
        super(data);
    }

    @Override
    protected void save() throws PlatformException {
        // When the feedstock itself is missing, the whole envelope is skipped, sections and
        // barcodes included.
        if (data != null && data.getFeedstocks() != null) {
            // The created model is used as it comes; its local id and server id drive the two
            // lookups below.
            Feedstock feedstock = data.getFeedstocks().create();

            try {
                //en cas de duplication ID On server existent déjà et id sqlite est différent,
                //on verifie d'abord d'existence avec l'ID On Server. si c'est n'existe pas et l'ID de la source est null
                //on procèse la création
                Feedstock serverFeedstock = FeedstockDAO.getInstance().findByIdOnServer(feedstock.getIdOnServer());
                // sourceFeedstock may be null when no local row has this id; it is then treated
                // as not yet linked to a server id.
                Feedstock sourceFeedstock = FeedstockDAO.getInstance().findById(feedstock.getId());
                // Example: a server id that matches no local row, with an incoming local id that
                // is unknown or still unlinked, leads to insertion here.
                if (serverFeedstock == null && (sourceFeedstock == null || sourceFeedstock.getIdOnServer() == null)) {
                    //on cree
                    FeedstockDAO.getInstance().saveSynchronized(feedstock);
                    // on supprime la desc de la synchro param s'il existe
                    SynchroParamDAO.getInstance().deleteAlreadySynchronized(SynchroParam.EnumSynchroParamType.FEEDSTOCK, feedstock.getId());
                } else {
                    if (serverFeedstock != null && (sourceFeedstock == null || sourceFeedstock.getIdOnServer() == null)) {
                        //appliquer la logique pour la correction de doublons
                        FixHelper.fixDuplicateElement(DatabaseManager.getInstance().getHelper().getWritableDatabase(),
                                true,
                                "feedstock",
                                "feedstock_section",
                                "feedstock_id",
                                null,
                                SynchroParam.EnumSynchroParamType.FEEDSTOCK.name(),
                                feedstock.getIdOnServer());

                        // The section repair runs only when the session has a current section.
                        if (SessionApplication.getInstance().getSection() != null) {
                            FixHelper.fixMultiRelationSection(
                                    DatabaseManager.getInstance().getHelper().getWritableDatabase(),
                                    "feedstock_section",
                                    "feedstock_id"
                            );
                        }

                    } else {
                        //on met à jour
                        feedstock.setUpdated(false);
                        // The update branch clears the updated flag, as for the other entities.
                        FeedstockDAO.getInstance().createOrUpdate(feedstock);
                    }
                }

                // Sections are written after the parent feedstock, so a section without a local id
                // can find its feedstock by the server id in the bean.
                Collection<FeedstockSectionParamBean> feedstockSectionSource = data.getFeedstocksSections();
                if (feedstockSectionSource != null && !feedstockSectionSource.isEmpty()) {
                    for (FeedstockSectionParamBean feedstockSectionParamBean : feedstockSectionSource) {
                        FeedstockSection feedstockSection = feedstockSectionParamBean.create();
                        // A section with a local id is saved as it comes. One without gets its
                        // section loaded by id and its feedstock loaded by server id before
                        // createOrUpdate.
                        if (feedstockSection.getId() != null) {
                            FeedstockSectionDAO.getInstance().saveSynchronized(feedstockSection);
                        } else {
                            feedstockSection.setSection(SectionDAO.getInstance().loadById(feedstockSectionParamBean.getSection()));
                            feedstockSection.setFeedstock(FeedstockDAO.getInstance().loadByIdOnServer(feedstockSectionParamBean.getFeedstock()));
                            FeedstockSectionDAO.getInstance().createOrUpdate(feedstockSection);
                        }
                    }
                }

                // A barcode with a local id goes through saveSynchronized, and the rest go through
                // createOrUpdate, with no lookups.
                Collection<BarcodeParamBean> feedstockBarcodeSource = data.getBarCodes();
                if (feedstockBarcodeSource != null && !feedstockBarcodeSource.isEmpty()) {
                    for (BarcodeParamBean barcodeParamBean : feedstockBarcodeSource) {
                        BarCode barCode = barcodeParamBean.create();
                        if (barCode.getId() != null) {
                            BarcodeDAO.getInstance().saveSynchronized(barCode);
                        } else {
                            BarcodeDAO.getInstance().createOrUpdate(barCode);
                        }
                    }
                }
            } catch (DatabaseException e) {
                // Any DatabaseException stops the remaining section and barcode writes. It is
                // logged only for a nested constraint violation.
                if (e.getCause() != null && e.getCause().getCause() != null && e.getCause().getCause() instanceof SQLiteConstraintException)
                    mLogger.error("Error during saveFeedstock : duplicate.", e);
                // The exception is rethrown whether or not it was logged.
                throw e;
            }
        }
    }
}
