/*
 * Runs the tablet's exchanges with the server through the IService held by the application:
 * reading init data, the first init, the parameter and data update loops, the IoT import, the
 * order round trip and the APK download. Every init or update request goes through
 * getInitOrUpdateEnvelop, which waits and asks again while the server reports code 46. Each
 * envelope received is saved in one transaction by InitOrUpdateService. The server is then
 * acknowledged, and its answer is saved as well. The loops repeat while the envelope announces
 * another update. A save failure is reported to the server through createErrorBean before it is
 * rethrown, and the two update methods are synchronized on the single instance so their loops
 * never overlap.
 */
package com.seltaren.eezytrace.api.v3.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.seltaren.eezyandroidlib.beans.InitTabletBean;
import com.seltaren.eezytrace.api.v3.bean.data.ErrorServerBean;
import com.seltaren.eezytrace.api.v3.bean.data.iot.IotDataBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.IotDataEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.order.OrderEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.order.OrderResponseEnvelop;
import com.seltaren.eezytrace.api.v3.bean.order.OrderBean;
import com.seltaren.eezytrace.api.v3.bean.order.OrderResponseBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.TabletParamBean;
import com.seltaren.eezytrace.api.v3.service.http.IService;
import com.seltaren.eezytrace.api.v3.service.http.ServiceException;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.NetworkException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.IotDataDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.IotData;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.service.intent.DownloadService;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Date;
import java.util.UUID;

/**
 * Initialisation and updates of the tablet against the server (api v3/v4): the init of a new
 * tablet, the parameter and data updates, the remote orders, the IoT data and the download of a
 * new version of the application.
 */
public class TabletService {

    private static final Logger mLogger = Logger.getLogger(TabletService.class);

    /** Code of a server answer 202: the init or update file is still being built. */
    private static final int CODE_FILE_BUILDING = 46;

    /** Code given to the caller when the file is still not built after the retries. */
    private static final int CODE_FILE_STILL_BUILDING = 47;

    /**
     * Counts every request, the first one included. With 3 tries there are at most two waits of 20
     * s, so about 40 s of waiting before code 47 is thrown.
     */
    private static final int UPDATE_FILE_MAX_TRIES = 3;

    /**
     * 20 * 1000 ms is 20 s, slept between two requests that both returned code 46.
     */
    private static final long UPDATE_FILE_WAIT_MILLIS = 20 * 1000;

    /**
     * Created once under the class lock in getInstance. The context of the first caller is the one
     * kept, and contexts passed later are ignored.
     */
    private static TabletService sInstance;

    private final Context mApplicationContext;

    private TabletService(Context context) {
        // The application context is kept so that this long-lived instance does not hold on to an
        // Activity. The given context is used only when it has no application context.
        mApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TabletService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TabletService(context);
        }
        return sInstance;
    }

    /**
     * Reads the text of the init QR code, or the "info_data" parameter of the init link: a JSON
     * object with the tablet code and secret and the environment, plus what the init dialog shows,
     * e.g. {"serialNumber":"T42","secret":"s3cr3t","configEnvironment":"prod","clientName":"Client",
     * "site":"Site","connectedUser":"User"}.
     *
     * @throws PlatformException 50 when the text holds no tablet code and secret, 55 when it is not
     *                           such a JSON object
     */
    public InitTabletBean getInitTabletBean(String text) throws PlatformException {
        if (text == null || text.trim().isEmpty()) {
            throw new PlatformException(50, "No init data.");
        }
        InitTabletBean bean;
        try {
            // A new mapper is built on each call, so its configuration is local to this parse.
            ObjectMapper mapper = new ObjectMapper();
            // Extra keys in the init text are ignored rather than failing the parse, so only
            // malformed JSON leads to code 55.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // The text is trimmed before parsing. A JSON null literal yields a null bean, which
            // the check below turns into code 50.
            bean = mapper.readValue(text.trim(), InitTabletBean.class);
        } catch (IOException e) {
            throw new PlatformException(55, "The init data is not a tablet init code.", e);
        }
        // A code or secret that is only blanks counts as absent. For example, {"serialNumber":"
        // ","secret":"x"} parses but is rejected with code 50.
        if (bean == null || isEmpty(bean.getSerialNumber()) || isEmpty(bean.getSecret())) {
            throw new PlatformException(50, "The init data has no tablet code or secret.");
        }
        return bean;
    }

    /**
     * Initialises a new tablet: the code and secret sign the requests, the init file of the tablet
     * is saved, then the server is told the init succeeded and the downloads start.
     *
     * @return the tablet, never null
     * @throws PlatformException 53 when this tablet is already initialised, 54 when another one is;
     *                           401 when the server does not know the tablet, 40 when the server does
     *                           not answer or fails, 52 when the init data has no such tablet;
     *                           otherwise the error of the request or the save. The code and secret
     *                           are then forgotten.
     */
    public Tablet initTablet(String code, String secret) throws PlatformException, InterruptedException {
        String tabletCode = SessionApplication.getInstance().getTabletCode(mApplicationContext);
        if (tabletCode != null) {
            // The comparison ignores case: a stored "t42" and a scanned "T42" count as the same
            // tablet and give 53, not 54.
            if (tabletCode.equalsIgnoreCase(code)) {
                throw new ServiceException(53, "The tablet is already initialized");
            }
            throw new ServiceException(54, "An other tablet is already initialized");
        }

        // This must happen before any request is built. Every failure path below puts null back,
        // so a failed init leaves no tablet code, and the guard above does not block the next
        // attempt.
        SessionApplication.getInstance().setTablet(mApplicationContext, code, secret);
        try {
            IService service = getService();
            // The init request also waits and retries while the server is still building the file.
            InitOrUpdateEnvelop envelop = getInitOrUpdateEnvelop(service::initTablet);
            if (envelop == null) {
                throw new ServiceException(52, "No init data for the tablet " + code);
            }
            // The envelope is saved before the tablet is looked up, because the tablet row is
            // created by this save.
            new InitOrUpdateService(envelop).saveInTransaction();

            // The tablet is found by the code entered, so the envelope must contain a tablet with
            // that serial number.
            Tablet tablet = TabletDAO.getInstance().findBySerialNumber(code);
            if (tablet == null) {
                throw new ServiceException(52, "The init data has no tablet " + code);
            }
            // The server is acknowledged only after the local save has succeeded, and its answer
            // is saved in a second transaction.
            TabletParamBean successful = service.successfulInitTablet(tablet.getId());
            new InitOrUpdateSuccessfullService(successful).saveInTransaction();

            // Downloads begin only once the init and its acknowledgement have both been saved.
            mApplicationContext.startService(new Intent(mApplicationContext, DownloadService.class));
            // The session tablet is preferred when the saves above have set it. Otherwise the row
            // read from the database is returned.
            Tablet initialised = SessionApplication.getInstance().getTablet();
            return initialised != null ? initialised : tablet;
        } catch (NetworkException e) {
            SessionApplication.getInstance().setTablet(mApplicationContext, null, null);
            // No server at the address, or a server error: "failed to connect to server" (40)
            if (e.getCodeException() == 45 || e.getCodeException() >= 500) {
                throw new ServiceException(40, "No answer from the server.", e);
            }
            throw e;
        } catch (PlatformException | InterruptedException | RuntimeException e) {
            SessionApplication.getInstance().setTablet(mApplicationContext, null, null);
            throw e;
        }
    }

    /**
     * Applies the parameter updates waiting on the server, then downloads a new version of the
     * application when the site allows it.
     *
     * @return the updated tablet, null when there was nothing to update
     */
    public synchronized Tablet updateTablet() throws PlatformException, InterruptedException {
        final Tablet tablet = SessionApplication.getInstance().getTablet();
        if (tablet == null) {
            // With no initialised tablet, nothing is sent to the server and null is returned.
            return null;
        }
        final IService service = getService();
        Tablet updated = null;
        try {
            InitOrUpdateEnvelop envelop;
            // Each pass fetches one envelope, saves it, acknowledges it, refreshes the tablet and
            // checks for an APK. The loop ends on a null envelope or when the envelope announces
            // no other update.
            do {
                envelop = getInitOrUpdateEnvelop(() -> service.updateParamTablet(tablet.getId()));
                // A null envelope means nothing is waiting. updated keeps the value from the last
                // pass, or null when this was the first pass.
                if (envelop == null) {
                    break;
                }
                // A save failure is reported and thrown here, so the acknowledgement below is sent
                // only for envelopes saved in full.
                saveUpdate(service, envelop, tablet, false);
                TabletParamBean successful = service.successfulUpdatedParamTablet(tablet.getId());
                new InitOrUpdateSuccessfullService(successful).saveInTransaction();
                // The tablet is read again from the session, because the save may have changed it,
                // its site for example.
                updated = SessionApplication.getInstance().getTablet();
                // Uses the refreshed tablet, so the auto-update setting of its current site
                // decides the download.
                downloadLastApk(service, envelop, updated);
            } while (envelop.isHasOtherUpdate());
        } catch (NetworkException e) {
            // 426 is handled only here. Any other network error goes straight to the rethrow.
            if (e.getCodeException() == 426) {
                // The server refuses this version of the application
                mLogger.error("Tablet should be updated.", new PlatformException(52, "Tablet should be updated.", e));
                // The flag and date are written only the first time, so the date keeps the moment
                // of the first refusal. The error is still rethrown afterwards.
                if (!tablet.isUpgradeRequired()) {
                    tablet.setUpgradeRequired(true);
                    tablet.setUpgradeRequiredDate(new Date());
                    TabletDAO.getInstance().createOrUpdate(tablet);
                }
            }
            throw e;
        }
        return updated;
    }

    /**
     * Applies the data updates waiting on the server (records, product tracking, files, to-dos...).
     */
    public synchronized void updateDataTablet() throws PlatformException, InterruptedException {
        final Tablet tablet = SessionApplication.getInstance().getTablet();
        if (tablet == null) {
            // No tablet means no request at all. The method returns quietly.
            return;
        }
        final IService service = getService();
        InitOrUpdateEnvelop envelop;
        // Same loop as updateTablet, but the save failures are reported as data errors. There is
        // no APK check and no tablet to return.
        do {
            envelop = getInitOrUpdateEnvelop(() -> service.updateDataTablet(tablet.getId()));
            if (envelop == null) {
                break;
            }
            // A failed save ends the loop with the exception, so the data acknowledgement is never
            // sent for it.
            saveUpdate(service, envelop, tablet, true);
            TabletParamBean successful = service.successfulUpdatedDataTablet(tablet.getId());
            new InitOrUpdateSuccessfullService(successful).saveInTransaction();
        } while (envelop.isHasOtherUpdate());
    }

    /**
     * Saves the IoT measures received since the last one saved.
     */
    public void updateIoTData() throws PlatformException, InterruptedException, SQLException {
        // The highest stored id is sent, so the server returns only the measures after it.
        IotDataEnvelop envelop = getService().getIotData(IotDataDAO.getInstance().getMaxId());
        if (envelop != null && envelop.getIotDataBeans() != null) {
            for (IotDataBean bean : envelop.getIotDataBeans()) {
                // A bean without an id is always created. A bean with an id updates the stored row
                // when one exists and is created otherwise.
                IotData database = bean.getId() != null ? IotDataDAO.getInstance().findById(bean.getId()) : null;
                IotDataDAO.getInstance().createOrUpdate(database == null ? bean.create() : bean.update(database));
            }
        }
    }

    /**
     * Runs the orders of the server: each order asks for the objects of one kind waiting to be
     * synchronised; the answers (JSON, or the error) go back in one envelope.
     */
    public void executeOrder() throws PlatformException {
        IService service = getService();
        OrderEnvelop orderEnvelop = service.getOrders();
        // With no orders, the server is not called back at all.
        if (orderEnvelop == null || orderEnvelop.getOrders() == null || orderEnvelop.getOrders().isEmpty()) {
            return;
        }
        OrderResponseService orderResponseService = new OrderResponseService();
        ObjectMapper mapper = new ObjectMapper();
        // Dates in the responses are written as text instead of numeric timestamps.
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);

        OrderResponseEnvelop responses = new OrderResponseEnvelop();
        for (OrderBean order : orderEnvelop.getOrders()) {
            OrderResponseBean response = new OrderResponseBean();
            response.setId(order.getId());
            try {
                // The object built for the order's query is serialised to JSON, and the JSON
                // string is what is sent back.
                response.setJsonResponse(mapper.writeValueAsString(orderResponseService.fillOrderJsonResponse(order.getQueryObject())));
                response.setSuccessful(true);
            } catch (Exception e) {
                mLogger.error("Error during order " + order.getId(), new PlatformException(75, "Error during order " + order.getId(), e));
                response.setSuccessful(false);
                // The error code is taken from a PlatformException, and is 1 for any other
                // exception.
                response.setError(createErrorBean(e, "OrderService", SessionApplication.getInstance().getTablet()));
            }
            responses.getOrders().add(response);
        }
        // One call sends the answers to every order, failed ones included.
        service.synchronizeOrders(responses);
    }

    /**
     * Unlike java.util.function.Supplier, this lets the lambdas and method references passed in
     * throw the checked PlatformException.
     */
    private interface EnvelopRequest {
        InitOrUpdateEnvelop get() throws PlatformException;
    }

    /**
     * Asks again while the server answers 202 (file being built), a few times, then gives up with
     * code 47.
     */
    private InitOrUpdateEnvelop getInitOrUpdateEnvelop(EnvelopRequest request) throws PlatformException, InterruptedException {
        // Example with 3 tries: try 1 returns 46 and waits 20 s; try 2 returns 46 and waits again;
        // try 3 returns 46 and code 47 is thrown.
        for (int tries = 1; ; tries++) {
            try {
                return request.get();
            } catch (NetworkException e) {
                // Any code other than 46 is rethrown at once, without waiting.
                if (e.getCodeException() != CODE_FILE_BUILDING) {
                    throw e;
                }
                if (tries >= UPDATE_FILE_MAX_TRIES) {
                    throw new ServiceException(CODE_FILE_STILL_BUILDING, "The update file is being built on the server.", e);
                }
                mLogger.info("Update file building, new try in " + UPDATE_FILE_WAIT_MILLIS + " ms.");
                // An interruption during the wait ends the whole request with
                // InterruptedException.
                Thread.sleep(UPDATE_FILE_WAIT_MILLIS);
            }
        }
    }

    /**
     * Saves an update; a failure is reported to the server, then thrown.
     */
    private void saveUpdate(IService service, InitOrUpdateEnvelop envelop, Tablet tablet, boolean isData) throws PlatformException {
        try {
            new InitOrUpdateService(envelop).saveInTransaction();
        } catch (PlatformException e) {
            // Reporting is nested so that a failure to report is only logged. The save error
            // remains the one thrown.
            try {
                // The service name and the endpoint both depend on whether this was a data update
                // or a parameter update.
                ErrorServerBean error = createErrorBean(e, isData ? "UpdateDataService" : "UpdateService", tablet);
                if (isData) {
                    service.errorDataTablet(error);
                } else {
                    service.errorUpdateTablet(error);
                }
            } catch (PlatformException reportError) {
                mLogger.error("Error during the report of an update error.", reportError);
            }
            throw e;
        }
    }

    /**
     * Downloads the last version of the application when the update names one newer than this one
     * and the site allows automatic updates; the connect screen then offers to install it.
     */
    private void downloadLastApk(IService service, InitOrUpdateEnvelop envelop, Tablet tablet) throws PlatformException {
        // Without the common part, a tablet or a site, there is nothing to compare, and no
        // download happens.
        if (envelop.getCommonEnvelopBean() == null || tablet == null || tablet.getSite() == null) {
            return;
        }
        int lastApkVersion = envelop.getCommonEnvelopBean().getLastApkVersion();
        Integer lastApkAppInfo = envelop.getCommonEnvelopBean().getLastApkAppInfo();
        Site site = SiteDAO.getInstance().findById(tablet.getSite().getId());
        // For example, with the server at 120 and 118 installed, the download goes on. With 120
        // installed, or with the site's auto update off, it stops here.
        if (lastApkVersion <= getAppVersionCode() || site == null || !site.isAutoUpdateEnabled()) {
            return;
        }
        SharedPreferences preferences = mApplicationContext.getSharedPreferences(Constants.APK_VERSION_PREFS, Context.MODE_PRIVATE);
        // The download is skipped only when this exact version is already recorded as downloaded.
        // A newer version on the server downloads again.
        if (preferences.getInt(Constants.APK_VERSION_PREFS_CODE, 0) == lastApkVersion
                && preferences.getBoolean(Constants.APK_VERSION_PREFS_DOWNLOADED, false)) {
            return;
        }
        // When no file comes back, the preferences stay unchanged, so the next update tries again.
        File downloaded = service.downloadLastApk(lastApkAppInfo);
        if (downloaded == null) {
            return;
        }
        // Version 120 gives update-120.apk in the same directory as the downloaded file.
        File apk = new File(downloaded.getParentFile(), "update-" + lastApkVersion + ".apk");
        // If the rename fails, the file under its original name is kept and recorded.
        if (!downloaded.renameTo(apk)) {
            apk = downloaded;
        }
        // The version, flag and path are saved together, so the connect screen finds the file of
        // the recorded version. apply writes them in the background.
        preferences.edit()
                .putInt(Constants.APK_VERSION_PREFS_CODE, lastApkVersion)
                .putBoolean(Constants.APK_VERSION_PREFS_DOWNLOADED, true)
                .putString(Constants.APK_VERSION_PREFS_DOWNLOADED_PATH, apk.getAbsolutePath())
                .apply();
        // The server is told only after the file has been recorded locally.
        service.successfulDownloadLastApk(lastApkAppInfo);
    }

    private int getAppVersionCode() {
        try {
            return mApplicationContext.getPackageManager().getPackageInfo(mApplicationContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Integer.MAX_VALUE makes every server version look older, so no APK is downloaded
            // when the app's own package cannot be read.
            return Integer.MAX_VALUE;
        }
    }

    private ErrorServerBean createErrorBean(Exception e, String serviceName, Tablet tablet) {
        ErrorServerBean error = new ErrorServerBean();
        error.setCreationDate(new Date());
        // Exceptions that are not PlatformException get code 1.
        error.setErrorCode(e instanceof PlatformException ? ((PlatformException) e).getCodeException() : 1);
        error.setMessage(e.getMessage());
        StringWriter stackTrace = new StringWriter();
        // The full stack trace is captured as text and sent with the error.
        e.printStackTrace(new PrintWriter(stackTrace));
        error.setStackTrace(stackTrace.toString());
        error.setServiceName(serviceName);
        // The tablet and site ids are added only when they are known, for example when the session
        // has a tablet.
        if (tablet != null) {
            error.setTablet(tablet.getId());
            if (tablet.getSite() != null) {
                error.setSite(tablet.getSite().getId());
            }
        }
        // Each report gets a new random UUID, so two reports of the same error stay distinct.
        error.setUuid(UUID.randomUUID().toString());
        return error;
    }

    private IService getService() throws PlatformException {
        IService service = EezyTraceApplication.getInstance().getService();
        if (service == null) {
            // Every server call in this class fails with 44 while no service is configured.
            throw new ServiceException(44, "No server address in the configuration.");
        }
        return service;
    }

    /**
     * A value made only of whitespace counts as empty.
     */
    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
