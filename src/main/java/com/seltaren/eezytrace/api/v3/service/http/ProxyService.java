/*
 * Reads, writes and clears a proxy address and port stored as JSON in the current Site's json
 * parameter, then pushes the result into application-wide state. Every path starts from
 * getCurrentSite, which resolves the Site from the session tablet's site code. Writes go through
 * saveProxyInDatabase and then saveProxyInSession, so the database, the application proxy bean and
 * the session tablet's site move together. Database and JSON errors are logged, not thrown, and
 * show up as null results or unchanged state.
 */
package com.seltaren.eezytrace.api.v3.service.http;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.beans.jsonparam.SiteJsonParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.mvp.viewbeans.TabletViewBean;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ProxyService {

    private static final Logger mLogger = Logger.getLogger(ProxyService.class);
    private static ProxyService sInstance;

    /**
     * Created on first call; the instance holds no fields, so it only routes calls.
     */
    public static ProxyService getInstance() {
        if (sInstance == null) {
            sInstance = new ProxyService();
        }
        return sInstance;
    }

    /**
     * Returns null when the session has no TabletViewBean or the lookup fails; the
     * DatabaseException is logged wrapped in a PlatformException with code 24 and not rethrown.
     */
    private Site getCurrentSite() {
        Site site = null;
        TabletViewBean tabletViewBean = SessionApplication.getInstance().getTabletViewBean();
        if (tabletViewBean != null) {
            try {
                site = SiteDAO.getInstance().findByCode(tabletViewBean.getSiteCode());
            } catch (DatabaseException de) {
                mLogger.error("Error during search site in database while readProxy method.", new PlatformException(24, de.getMessage()));
            }
        }
        return site;
    }

    /**
     * Returns null for a missing site, a null or empty JSON string, or JSON that fails to parse;
     * unknown properties are ignored so extra keys stored on the Site do not break parsing.
     */
    public SiteJsonParamBean readProxy() {
        SiteJsonParamBean siteJsonParamBean = null;
        Site site = getCurrentSite();
        if (site != null) {
            String proxyJson = site.getJsonParam();
            if (proxyJson != null && !proxyJson.isEmpty()) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    siteJsonParamBean = objectMapper.readValue(proxyJson, SiteJsonParamBean.class);
                } catch (IOException e) {
                    mLogger.error("Error while getting json Params in Site.", new PlatformException(1, e.getMessage()));
                }
            }
        }
        return siteJsonParamBean;
    }

    /**
     * Saving null erases the Site's whole json parameter, not only the proxy keys; the session is
     * updated only if the save succeeded.
     */
    public void clearProxy() {
        Site site = saveProxyInDatabase(null);
        if (site != null) {
            saveProxyInSession(null, site);
        }
    }

    /**
     * The result reflects only the validIP check: a serialization or save failure after that is
     * logged and the method still returns true, while false means nothing was written; the port is
     * not checked here.
     */
    public boolean writeProxy(@Nonnull String address, @Nonnull String port) {
        SiteJsonParamBean siteBean = new SiteJsonParamBean();
        if (siteBean.validIP(address)) {
            siteBean.setProxyAddress(address);
            siteBean.setProxyPort(port);
            try {
                ObjectMapper mapper = new ObjectMapper();
                String proxyJson = mapper.writeValueAsString(siteBean);
                Site site = saveProxyInDatabase(proxyJson);
                if (site != null) {
                    saveProxyInSession(siteBean, site);
                }
            } catch (JsonProcessingException e) {
                mLogger.error("Error during create json with proxy values.", new PlatformException(1, e.getMessage()));
            }
            return true;
        }
        return false;
    }

    @Nullable
    private Site saveProxyInDatabase(@Nullable String proxyJson) {
        Site site = getCurrentSite();
        if (site != null) {
            site.setJsonParam(proxyJson);
            try {
                SiteDAO.getInstance().createOrUpdate(site);
                return site;
            } catch (DatabaseException e) {
                mLogger.error("Error during save site with proxy.", new PlatformException(22, e.getMessage()));
            }
        }
        return null;
    }

    /**
     * The application proxy bean is set only when the stored address passes validIP and the port
     * is non-null and non-empty; otherwise it is reset to null, so a failed read clears any
     * earlier proxy.
     */
    public void checkSiteProxy() {
        SiteJsonParamBean siteBean = this.readProxy();
        if (siteBean != null && siteBean.validIP(siteBean.getProxyAddress()) && siteBean.getProxyPort() != null && !siteBean.getProxyPort().isEmpty()) {
            EezyTraceApplication.getInstance().setProxyBean(siteBean);
        } else {
            EezyTraceApplication.getInstance().setProxyBean(null);
        }
    }

    /**
     * Sets the application proxy bean and the session tablet's Site to the values just saved, so
     * both match the database.
     */
    private void saveProxyInSession(@Nullable SiteJsonParamBean siteJsonParamBean, @Nonnull Site site) {
        EezyTraceApplication.getInstance().setProxyBean(siteJsonParamBean);
        SessionApplication.getInstance().getTablet().setSite(site);
    }

}
