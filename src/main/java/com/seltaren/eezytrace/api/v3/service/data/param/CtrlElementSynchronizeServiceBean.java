package com.seltaren.eezytrace.api.v3.service.data.param;

import android.database.sqlite.SQLiteConstraintException;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.ctrlElement.ControlElementParamBean;
import com.seltaren.eezytrace.app.helper.FixHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.core.ClientDAO;
import com.seltaren.eezytrace.database.dao.ctrlElement.ControlElementDAO;
import com.seltaren.eezytrace.database.dao.ctrlElement.ControlElementListDAO;
import com.seltaren.eezytrace.database.dao.intern.SynchroParamDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.intern.SynchroParam;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

/**
 * Applies one synchronized control element from the server to the local database, choosing between
 * create, duplicate repair and update.
 */
public class CtrlElementSynchronizeServiceBean extends AbstractSynchronizeServiceBean<ControlElementParamBean> {

    private final static Logger mLogger = Logger.getLogger(CtrlElementSynchronizeServiceBean.class);

    public CtrlElementSynchronizeServiceBean(ControlElementParamBean data) {
        super(data);
    }

    @Override
    protected void save() throws PlatformException {
        if (data != null) {

            // The incoming id and idOnServer decide the branch below; client and list are resolved
            // locally because the bean carries only their ids.
            ControlElement ctrlElement = data.create();

            ctrlElement.setClient(ClientDAO.getInstance().loadById(data.getClient()));
            ctrlElement.setControlElementList(ControlElementListDAO.getInstance().loadById(data.getControlElementList()));

            try {
                //en cas de duplication ID On server existent déjà et id sqlite est différent,
                //on verifie d'abord d'existence avec l'ID On Server. si c'est n'existe pas et l'ID de la source est null
                //on procèse la création
                ControlElement serverCtrlElement = ControlElementDAO.getInstance().findByIdOnServer(ctrlElement.getIdOnServer());
                // sourceCtrlElement may be null when no local row has this id; it is then treated
                // as not yet linked to a server id.
                ControlElement sourceCtrlElement = ControlElementDAO.getInstance().findById(ctrlElement.getId());
                // Create only when no local row holds this server id and the local row has not yet
                // been linked to one; the pending synchro entry is then dropped.
                if (serverCtrlElement == null && (sourceCtrlElement == null || sourceCtrlElement.getIdOnServer() == null)) {
                    //on cree
                    ControlElementDAO.getInstance().saveSynchronized(ctrlElement);

                    // on supprime la desc de la synchro param s'il existe
                    SynchroParamDAO.getInstance().deleteAlreadySynchronized(SynchroParam.EnumSynchroParamType.CONTROL_ELEMENT, ctrlElement.getId());
                } else {
                    // Another local row already carries this server id while ours is still
                    // unlinked, so the duplicate fix runs instead of a save that could break the
                    // uniqueness constraint.
                    if (serverCtrlElement != null && (sourceCtrlElement == null || sourceCtrlElement.getIdOnServer() == null)) {
                        //appliquer la logique pour la correction de doublons
                        FixHelper.fixDuplicateElementWithoutTag(DatabaseManager.getInstance().getHelper().getWritableDatabase(),
                                "ctrl_element",
                                "ctrl_element_id",
                                SynchroParam.EnumSynchroParamType.CONTROL_ELEMENT.name(),
                                ctrlElement.getIdOnServer());

                    } else {
                        //on met à jour
                        ctrlElement.setUpdated(false);
                        // Clearing the updated flag before saving marks the row as in step with
                        // the server.
                        ControlElementDAO.getInstance().createOrUpdate(ctrlElement);
                    }
                }
            } catch (DatabaseException e) {
                // A constraint violation two causes deep is logged as a duplicate; every
                // DatabaseException is still rethrown so the caller sees the failure.
                if (e.getCause() != null && e.getCause().getCause() != null && e.getCause().getCause() instanceof SQLiteConstraintException)
                    mLogger.error("Error during saveCtrlElmeent : duplicate.", e);
                throw e;
            }
        }
    }
}
