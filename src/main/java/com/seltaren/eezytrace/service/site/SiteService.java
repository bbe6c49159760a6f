/*
 * Decides from the current site's JSON parameters whether the app listens for screen on and off
 * broadcasts, and relaunches background services when the site parameters change. The lazily
 * created instance owns the screen receiver, so registering and unregistering go through the same
 * field and this class registers at most one receiver at a time. Both public methods parse the
 * site's JSON into SiteJsonParamBean with unknown properties ignored. A parse error is logged and
 * ends that method.
 */
package com.seltaren.eezytrace.service.site;

import android.content.Intent;
import android.content.IntentFilter;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.beans.jsonparam.SiteJsonParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.receiver.ScreenReceiver;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Ensemble de service permettant la gestion d'un site
 */
public final class SiteService {

    /**
     * Logger de la classe
     */
    private static final Logger mLogger = Logger.getLogger(SiteService.class);

    /**
     * Instance unique du service
     */
    private static SiteService mInstance;

    /**
     * Receiver sur les evenements d'ouverture / fermeture de l'ecran
     */
    private ScreenReceiver mScreenReceiver;

    /**
     * Obtention de l'instance unique du {@link SiteService}
     *
     * @return SiteService
     */
    public static SiteService getInstance() {
        // The instance is created on the first call and then reused, so mScreenReceiver keeps its
        // value between calls.
        if (mInstance == null) {
            mInstance = new SiteService();
        }

        return mInstance;
    }

    /**
     * Permet l'enregistrement ou la suppression du {@link ScreenReceiver}
     * en fonction d'un parametre du site.
     *
     * @return true si le receiver est enregistre, false sinon
     */
    public boolean registerScreenReceiver() {
        // Obtention du site
        final Site site = SessionApplication.getInstance().getSite();

        // A missing site, a null or empty parameter string, or a null useScreenReceiver flag all
        // fall through to registration, so the receiver is on by default.
        if (null != site) {

            final String jsonParam = site.getJsonParam();
            if (null != jsonParam && !jsonParam.isEmpty()) {
                try {
                    final ObjectMapper objectMapper = new ObjectMapper();
                    // Ignoring unknown properties lets the site JSON carry keys that
                    // SiteJsonParamBean does not map without failing the parse.
                    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    SiteJsonParamBean siteJsonParamBean = objectMapper.readValue(jsonParam, SiteJsonParamBean.class);

                    // Only an explicit false turns the receiver off; a null flag behaves like
                    // true.
                    if (siteJsonParamBean.isUseScreenReceiver() != null && !siteJsonParamBean.isUseScreenReceiver()) {
                        // Si on n'utilise pas le screen receiver on supprime la creation auparavant et on sort
                        if (null != mScreenReceiver) {
                            EezyTraceApplication.getInstance().unregisterReceiver(mScreenReceiver);
                            // Clearing the field lets a later call register a new receiver.
                            mScreenReceiver = null;
                        }
                        return false;
                    }
                } catch (IOException e) {
                    mLogger.error("Error while getting json Params in Site.", new PlatformException(
                            1,
                            e.getMessage()));
                    // Malformed JSON leaves any existing receiver as it is but still returns
                    // false.
                    return false;
                }
            }

        }

        // Si on n'a pas precise qu'on n'utilisait pas le filtre :
        if (null == mScreenReceiver) {
            // The null check keeps repeated calls from registering a second receiver for the same
            // actions.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);

            mScreenReceiver = new ScreenReceiver();

            EezyTraceApplication.getInstance().registerReceiver(mScreenReceiver, filter);
        }
        return true;
    }

    /**
     * A null or empty parameter string does nothing, and a parse error is only logged. The site
     * argument itself must not be null.
     */
    public void setupSiteConfigOnPreferences(Site site) {
        final String jsonParam = site.getJsonParam();
        if (null != jsonParam && !jsonParam.isEmpty()) {
            try {
                final ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                SiteJsonParamBean aSiteJsonParamBean = objectMapper.readValue(jsonParam, SiteJsonParamBean.class);

                if (null != aSiteJsonParamBean) {
                    checkIfParamsHasChangedToUpdateServices(aSiteJsonParamBean);
                }


            } catch (IOException e) {
                mLogger.error("Error while getting json Params in Site.", new PlatformException(1, e.getMessage()));
            }
        }
    }

    /**
     * Stores the parsed parameters in the session and relaunches only the services whose interval
     * changed. For example, if the stored update interval differs from the new one while the other
     * two match, only the update service is relaunched. The comparisons read the old values, so
     * the new bean is saved only after all three have run.
     */
    private void checkIfParamsHasChangedToUpdateServices(SiteJsonParamBean aSiteJsonParamBean) {
        if (null == SessionApplication.getInstance().getSiteParams()) {
            // defaut initialization

            SessionApplication.getInstance().setSiteParams(aSiteJsonParamBean);

            // With no parameters stored yet, every service is started and a purge is launched
            // once.
            EezyTraceApplication.getInstance().startServices();
            EezyTraceApplication.getInstance().launchPurgeIntentService();

        } else {

            if (SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoUpdate().compareTo(aSiteJsonParamBean.getTimeBetweenTwoUpdate()) != 0) {
                EezyTraceApplication.getInstance().launchUpdateService();
            }

            if (SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoSynchronization().compareTo(aSiteJsonParamBean.getTimeBetweenTwoSynchronization()) != 0) {
                EezyTraceApplication.getInstance().launchSynchroService();
            }

            if (SessionApplication.getInstance().getSiteParams().getTimeBetweenPurge().compareTo(aSiteJsonParamBean.getTimeBetweenPurge()) != 0) {
                EezyTraceApplication.getInstance().launchPurgeIntentService();
            }

            // Save site params in application
            SessionApplication.getInstance().setSiteParams(aSiteJsonParamBean);
        }
    }

}
