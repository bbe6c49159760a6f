/*
 * Runs the tablet's first registration and its later updates against the remote service.
 * initTablet stores the given code and secret in the session, then fetches and saves the initial
 * data and confirms with the site revision. It also writes default purge statuses and starts the
 * download service, and any failure clears the session credentials. updateTablet sends the stored
 * tablet's revision, saves and confirms the returned data, and keeps the tablet's upgrade-required
 * flag in step with the service's answer.
 */
package com.seltaren.eezytrace.service;

import android.content.Context;
import android.content.Intent;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.enums.purge.EnumPurgeType;
import com.seltaren.eezytrace.common.exception.NetworkException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.purge.PurgeStatusDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.purge.PurgeStatus;
import com.seltaren.eezytrace.service.intent.DownloadService;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.TabletBean;
import com.seltaren.eezytrace.service.server.service.InitOrUpdateServiceBean;
import com.seltaren.eezytrace.service.server.service.InitOrUpdateSuccessfulServiceBean;

import java.util.Date;

/**
 * This managed the initialization and the update of the tablet.
 */
public class TabletService {

    private final static Logger mLogger = Logger.getLogger(TabletService.class);

    private Context mApplicationContext;

    /**
     * Must be the EezyTraceApplication instance, because both flows cast it to reach getService.
     */
    public TabletService(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    public Tablet initTablet(String code, String secret) throws PlatformException{

        // A null code in the session means no tablet is initialized yet; otherwise the given code
        // decides between errors 54 and 53.
        String tabletCode = SessionApplication.getInstance().getTabletCode(mApplicationContext);
        if( tabletCode == null) {
            // Stored first because AuthorizationProvider reads the code and secret from the
            // session when it signs the requests below.
            SessionApplication.getInstance().setTablet(mApplicationContext, code, secret);

            IService service = ((EezyTraceApplication)mApplicationContext).getService();
            try {
                InitOrUpdateBean bean = service.initTablet();
                InitOrUpdateServiceBean serviceBean = new InitOrUpdateServiceBean(bean);
                // The data is saved before confirming, so the confirmation is sent only after the
                // local transaction succeeded.
                serviceBean.saveInTransaction();

                TabletBean tabletBean = service.successfulInitTablet(bean.getCoreCompositeBean().getSite().getRevision());
                InitOrUpdateSuccessfulServiceBean serviceSuccessfulBean = new InitOrUpdateSuccessfulServiceBean(tabletBean);
                serviceSuccessfulBean.saveInTransaction();
                Tablet tablet = tabletBean.create();
                insertDefaultData(tablet);

                // Launch download service
                Intent intent = new Intent(mApplicationContext, DownloadService.class);
                mApplicationContext.startService(intent);
                return tablet;
            }catch (Exception e){
                // Clearing the credentials returns the session to the uninitialized state, so a
                // later initTablet call passes the null check again; the caught exception is then
                // rethrown unchanged.
                SessionApplication.getInstance().setTablet(mApplicationContext, null, null);
                throw e;
            }

        } else if( !tabletCode.equalsIgnoreCase(code)){
            throw new ServiceException(54, "An other tablet is already initialized");
        } else  {
            throw new ServiceException(53, "The tablet is already initialized");
        }
    }

    private void insertDefaultData(Tablet tablet) throws DatabaseException {
        PurgeStatus purgeTodoStatus = new PurgeStatus(tablet, EnumPurgeType.PURGE_TODO, 1);
        PurgeStatus purgeAlertStatus = new PurgeStatus(tablet, EnumPurgeType.PURGE_ALERTS, 2);

        PurgeStatusDAO.getInstance().createOrUpdate(purgeTodoStatus);
        PurgeStatusDAO.getInstance().createOrUpdate(purgeAlertStatus);
    }

    public Tablet updateTablet() throws PlatformException {
        try {
            // With no tablet in the session nothing is sent and null is returned.
            Tablet tablet = SessionApplication.getInstance().getTablet();
            IService service = ((EezyTraceApplication)mApplicationContext).getService();
            if( tablet != null) {
                try {
                    InitOrUpdateBean initOrUpdateBean = service.updateTablet(tablet.getCurrentRevision());
                    // A null answer, or one with an empty tablet list, means nothing to update: no
                    // confirmation is sent and the method returns null.
                    if( initOrUpdateBean != null
                            && !initOrUpdateBean.getCoreCompositeBean().getTablets().isEmpty()) {
                        InitOrUpdateServiceBean serviceBeanInitOrUpdate = new InitOrUpdateServiceBean(initOrUpdateBean);
                        serviceBeanInitOrUpdate.saveInTransaction();

                        TabletBean initOrUpdateSuccessfulBean = service.successfulUpdatedTablet(initOrUpdateBean.getCoreCompositeBean().getSite().getRevision());
                        InitOrUpdateSuccessfulServiceBean serviceBeanInitOrUpdateSuccessful = new InitOrUpdateSuccessfulServiceBean(initOrUpdateSuccessfulBean);
                        serviceBeanInitOrUpdateSuccessful.saveInTransaction();
                        tablet = initOrUpdateSuccessfulBean.create();

                        // A successful update clears an earlier upgrade-required mark and its
                        // date.
                        if (tablet.isUpgradeRequired()) {
                            tablet.setUpgradeRequired(false);
                            tablet.setUpgradeRequiredDate(null);
                            TabletDAO.getInstance().createOrUpdate(tablet);
                        }
                        return tablet;
                    }
                }catch (NetworkException e){
                    // Code 426 marks the tablet as needing an app upgrade; the date is set only
                    // the first time, so repeated failures keep the first date.
                    if( e.getCodeException() == 426){
                        // Log that the tablet application must be upgraded
                        mLogger.error("Tablet should be updated.",new PlatformException(52, "Tablet should be updated.", e));
                        if( !tablet.isUpgradeRequired()){
                            tablet.setUpgradeRequired(true);
                            tablet.setUpgradeRequiredDate(new Date());
                            TabletDAO.getInstance().createOrUpdate(tablet);
                        }
                    }
                    throw  e;
                }

            }
        }catch (Exception e){
            // Every failure, including the rethrown network error, reaches the caller as
            // ServiceException 52 with the cause attached.
            throw new ServiceException(52, "error during update tablet",e);
        }
        return null;
    }
}
