/*
 * Implements the tablet's HTTP client for the server API: each public method joins a fixed /api/v3
 * or /api/v4 path to the configured site URL and hands it to one of four transport helpers.
 * getObject issues a GET and maps a JSON body onto a bean, sendObject POSTs a bean as JSON and
 * maps the JSON reply, downloadFile streams a GET body into a temporary file, and uploadFile POSTs
 * a file as multipart. Each helper opens its connection through the application's HTTP proxy when
 * one is configured, sets headers through setGetMethodHeaders or setPostMethodHeaders, which add
 * the Authorization value, and runs analyzeResponse before reading. Each helper disconnects in
 * finally. Low-level java.net and I/O failures are rethrown as NetworkException or
 * ServiceException carrying numeric codes, so callers see those types rather than raw socket
 * errors.
 */
package com.seltaren.eezytrace.api.v3.service.http;

import android.content.Context;

import com.seltaren.eezytrace.api.v3.bean.AbstractBean;
import com.seltaren.eezytrace.api.v3.bean.data.ErrorServerBean;
import com.seltaren.eezytrace.api.v3.bean.data.InterceptErrorServerBean;
import com.seltaren.eezytrace.api.v3.bean.data.alerts.AlertEventBean;
import com.seltaren.eezytrace.api.v3.bean.data.alerts.AlertEventUserBean;
import com.seltaren.eezytrace.api.v3.bean.data.alerts.AlertStatusBean;
import com.seltaren.eezytrace.api.v3.bean.data.attendance.AttendanceBean;
import com.seltaren.eezytrace.api.v3.bean.data.core.FileBean;
import com.seltaren.eezytrace.api.v3.bean.data.core.TabletDataBean;
import com.seltaren.eezytrace.api.v3.bean.data.events.EventBean;
import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceBean;
import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceEventBean;
import com.seltaren.eezytrace.api.v3.bean.data.productTracking.ProductTrackingRecordBean;
import com.seltaren.eezytrace.api.v3.bean.data.recipe.RecipeProducedBean;
import com.seltaren.eezytrace.api.v3.bean.data.record.RecordBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.IotDataEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.order.OrderEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.order.OrderResponseEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ElementSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.FeedstocksSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.MealsSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ResidualSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.SupplierSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ThingSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.purge.PurgeEventEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.purge.PurgeStatusEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo.TodoEventEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo.TodoEventHistoryEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo.TodoEventProfileEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo.TodoEventRecordEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo.TodoStatusEnvelop;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alert.TabletAlertParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.FlagParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.IconParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.TabletParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.ged.GedParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.printer.PrinterTemplateParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.ctrlElement.ControlElementParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.zone.ZoneSynchronizeParamBean;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.beans.jsonparam.SiteJsonParamBean;
import com.seltaren.eezytrace.common.exception.NetworkException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.common.exception.UrlException;
import com.seltaren.eezytrace.helper.ConfigHelper;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.UrlHelper;
import com.seltaren.eezytrace.log.Logger;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.common.base.Preconditions;
import com.google.common.io.ByteStreams;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

/**
 * Keeps no per-request state in fields: each call opens, uses and disconnects its own
 * HttpURLConnection. The members shared across calls are the path constants, the logger, the date
 * format and the two fields set in the constructor.
 */
public class ServiceHttp implements IService {

    /**
     * Each MODULE_ path below is built from one of these two prefixes and is only turned into a
     * full URL by getFullUri, which prepends the configured site URL.
     */
    private static final String API_URL_V3 = "/api/v3";

    private static final String API_URL_V4 = "/api/v4";

    /**
     * The download paths take the item's server id, or a uuid for documents, as a trailing path
     * argument passed to downloadFile.
     */
    private static final String MODULE_DOWNLOAD_ICON = API_URL_V3 + "/icon";

    private static final String MODULE_DOWNLOAD_FLAG = API_URL_V3 + "/flag";

    private static final String MODULE_DOWNLOAD_LAST_APK = API_URL_V3 + "/apk/download";

    private static final String MODULE_DOWNLOAD_PRINTER_TEMPLATE = API_URL_V3 + "/printer/template";

    private static final String MODULE_DOWNLOAD_FILE = API_URL_V3 + "/file/download";

    /**
     * Upload target for FileBean files; upload appends the file's idOnServer to it before posting
     * the multipart body.
     */
    private static final String MODULE_UPLOAD = API_URL_V3 + "/file/upload";

    private static final String MODULE_SYNCHRONIZE_RECORD = API_URL_V3 + "/synchronize/record";

    private static final String MODULE_SYNCHRONIZE_TABLET_DATA = API_URL_V3 + "/synchronize/tabletData";

    private static final String MODULE_SYNCHRONIZE_EVENTS = API_URL_V3 + "/synchronize/events";

    private static final String MODULE_SYNCHRONIZE_RECIPE_PRODUCED = API_URL_V3 + "/synchronize/recipeProduced";

    private static final String MODULE_SYNCHRONIZE_INSTANCE = API_URL_V3 + "/synchronize/instance";

    private static final String MODULE_SYNCHRONIZE_FEEDSTOCK = API_URL_V3 + "/synchronize/feedstock";

    private static final String MODULE_SYNCHRONIZE_RESIDUAL = API_URL_V3 + "/synchronize/residual";

    private static final String MODULE_SYNCHRONIZE_THING = API_URL_V3 + "/synchronize/thing";

    private static final String MODULE_SYNCHRONIZE_ELEMENT = API_URL_V3 + "/synchronize/element";

    private static final String MODULE_SYNCHRONIZE_SUPPLIER = API_URL_V3 + "/synchronize/supplier";

    private static final String MODULE_SYNCHRONIZE_MEALS = API_URL_V3 + "/synchronize/meals";

    private static final String MODULE_SYNCHRONIZE_CONTROL_ELEMENT = API_URL_V3 + "/synchronize/controlElement";

    private static final String MODULE_SYNCHRONIZE_ALERT = API_URL_V3 + "/synchronize/alert/acknowledge";

    private static final String MODULE_SYNCHRONIZE_ALERT_EVENT = API_URL_V3 + "/synchronize/alertEvent";

    private static final String MODULE_SYNCHRONIZE_ATTENDANCE = API_URL_V3 + "/synchronize/attendance";

    private static final String MODULE_SYNCHRONIZE_ALERT_EVENT_USER = API_URL_V3 + "/synchronize/alertEventUser";

    private static final String MODULE_SYNCHRONIZE_ALERT_STATUS = API_URL_V3 + "/synchronize/alertStatus";

    private static final String MODULE_SYNCHRONIZE_PRODUCT_TRACKING_RECORD = API_URL_V3 + "/synchronize/productTrackingRecord";

    private static final String MODULE_SYNCHRONIZE_ZONE = API_URL_V3 + "/synchronize/zone";

    private static final String MODULE_DOWNLOAD_DOCUMENT_GED = API_URL_V3 + "/ged/document";

    private static final String MODULE_SYNCHRONIZE_INSTANCE_EVENT = API_URL_V3 + "/synchronize/instanceEvent";

    private static final String MODULE_SYNCHRONIZE_FILE = API_URL_V3 + "/synchronize/file";

    private static final String MODULE_UPLOAD_ORDER_FILE = API_URL_V3 + "/orders/file/upload";

    private static final String MODULE_SYNCHRONIZE_ORDER_RESPONSE = API_URL_V3 + "/synchronize/orders";

    private static final String MODULE_ORDERS = API_URL_V3 + "/orders";

    /**
     * getObject also compares request URLs against this exact string with endsWith to choose the
     * 16-hour init timeouts, so editing it changes which request gets them.
     */
    private static final String MODULE_INIT = API_URL_V4 + "/init";

    private static final String MODULE_SUCCESSFUL_INIT = API_URL_V4 + "/init/successful";

    private static final String MODULE_DATA_UPDATE = API_URL_V4 + "/update/data";

    private static final String MODULE_DATA_SUCCESSFUL_UPDATE = API_URL_V4 + "/update/data/successful";

    private static final String MODULE_PARAM_UPDATE = API_URL_V4 + "/update/param";

    private static final String MODULE_PARAM_SUCCESSFUL_UPDATE = API_URL_V4 + "/update/param/successful";

    /**
     * This error-report endpoint and the data one below are posted through sendObject with an
     * ErrorServerBean body and no path argument.
     */
    private static final String MODULE_ERROR_PARAM_UPDATE = API_URL_V4 + "/param/errorupdate";

    private static final String MODULE_ERROR_DATA_UPDATE = API_URL_V4 + "/data/errorupdate";

    /**
     * Unlike the two error endpoints above, this one takes the tablet id as a path argument, see
     * errorGlobalTablet.
     */
    private static final String MODULE_ERROR_INTERCEPT_UPDATE = API_URL_V4 + "/intercept/error";

    private static final String MODULE_SUCCESSFUL_DOWNLOAD_LAST_APK = API_URL_V3 + "/apk/download/successful";

    private static final String MODULE_GET_IOT_DATA = API_URL_V3 + "/synchro/iot";

    private static final String MODULE_SYNCHRONIZE_ERROR = API_URL_V3 + "/synchronize/eezyError";

    private static final String MODULE_SYNCHRONIZE_TODO_STATUS = API_URL_V4 + "/synchronize/todoStatus";

    private static final String MODULE_SYNCHRONIZE_TODO_EVENT = API_URL_V4 + "/synchronize/todoEvent";

    private static final String MODULE_SYNCHRONIZE_TODO_EVENT_HISTORY = API_URL_V4 + "/synchronize/todoEventHistory";

    private static final String MODULE_SYNCHRONIZE_TODO_EVENT_PROFILE = API_URL_V4 + "/synchronize/todoEventProfile";

    private static final String MODULE_SYNCHRONIZE_TODO_EVENT_RECORD = API_URL_V4 + "/synchronize/todoEventRecord";

    private static final String MODULE_SYNCHRONIZE_PURGE_EVENT = API_URL_V4 + "/synchronize/purgeEvent";

    private static final String MODULE_SYNCHRONIZE_PURGE_STATUS = API_URL_V4 + "/synchronize/purgeStatus";

    /**
     * 5 * 1000 * 60 = 300,000 ms. Both header helpers apply this value and READ_TIMEOUT_MILLIS;
     * getObject raises them for init and uploadFile raises them to 30 minutes afterwards.
     */
    private static final int CONNECTION_TIMEOUT_MILLIS = 5 * 1000 * 60; //5 Min

    private static final int READ_TIMEOUT_MILLIS = 5 * 1000 * 60;  //5 Min

    /**
     * Logger shared by every instance; sendObject checks its level before serialising a second
     * copy of the request for the debug log.
     */
    private static final Logger mLogger = Logger.getLogger(ServiceHttp.class);

    /**
     * Used only to stamp the debug lines logged when a connection opens and after a body is read;
     * it formats with the device's default locale.
     */
    private static final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd MMMM yyyy hh:mm:ss", Locale.getDefault());

    /**
     * Asked for a fresh Authorization header value on every request by both header helpers, so
     * each connection gets its value at the moment its headers are set.
     */
    private AuthorizationProvider mAuthorizationProvider;

    /**
     * Application context kept for readStreamToFile, which places downloaded bodies in its
     * external cache directory.
     */
    private Context mApplicationContext;

    /**
     * Takes the application object so it can serve both as the Context for file storage and as the
     * source of the AuthorizationProvider.
     */
    public ServiceHttp(EezyTraceApplication context) throws UrlException {
        // Guava's checkNotNull throws a NullPointerException with this message when context is
        // null, before any field is assigned.
        Preconditions.checkNotNull(context, "Argument 'application' can't be null.");
        mApplicationContext = context;
        // A new AuthorizationSignature is created per ServiceHttp, so instances do not share
        // signing state.
        mAuthorizationProvider = new AuthorizationProvider(context, new AuthorizationSignature());
    }

    /**
     * Performs a GET on urlParam plus the optional path arguments and maps the JSON body onto
     * classBeanOfReturnedBean. It returns null when the server answers 204 or sends an empty body,
     * and throws when analyzeResponse rejects the status. For InitOrUpdateEnvelop targets it also
     * turns 202 and 403 into specific NetworkExceptions. The connection is always disconnected in
     * finally.
     */
    protected AbstractBean getObject(String urlParam, Class<? extends AbstractBean> classBeanOfReturnedBean, String... paths) throws PlatformException {
        HttpURLConnection conn = null;
        AbstractBean iRet = null;
        try {
            // UrlHelper.formatURL combines the base URL with the varargs paths; callers such as
            // updateParamTablet pass the tablet id here.
            String url = UrlHelper.formatURL(urlParam, paths);
            URL urlObj;
            // The proxy settings are read again on every request, so a change made in the
            // application takes effect on the next call without rebuilding this service.
            SiteJsonParamBean proxyBean = EezyTraceApplication.getInstance().getProxyBean();
            if (proxyBean != null) {
                urlObj = new URL(url);
                // The port is stored as text and parsed here; a non-numeric value raises
                // NumberFormatException, which the final catch turns into a ServiceException with
                // code 1.
                java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyBean.getProxyAddress(), Integer.valueOf(proxyBean.getProxyPort())));
                conn = (HttpURLConnection) urlObj.openConnection(proxy);
            } else {
                urlObj = new URL(url);
                conn = (HttpURLConnection) urlObj.openConnection();
            }
            // Logs the URL with a wall-clock stamp; readStreamToString logs the matching
            // after-read line so slow transfers can be spotted.
            mLogger.debug("open connection : " + conn.getURL().toExternalForm() + ", " + mSimpleDateFormat.format(new Date()));
            // Headers and timeouts must be set here, before connect(), because HttpURLConnection
            // rejects request properties once the connection is open.
            conn = setGetMethodHeaders(conn, "application/json");

            // Init: much longer timeouts
            if (urlParam.endsWith(MODULE_INIT)) {
                // 16 * 60 * 60 * 1000 = 57,600,000 ms, still inside int range. It applies only
                // when the URL ends with /api/v4/init; the update endpoints keep the 5-minute
                // values set just above.
                conn.setConnectTimeout(16 * 60 * 60 * 1000); //16 heures
                conn.setReadTimeout(16 * 60 * 60 * 1000); //16 heures
            }

            // Reading the status code below would open the connection anyway; the explicit call
            // makes the order visible.
            conn.connect();
            // Any status of 400 or more other than 403 throws here, so past this point the status
            // is below 400 or exactly 403.
            int response = analyzeResponse(conn);
            // Init or update file still being built on the server
            if (InitOrUpdateEnvelop.class.isAssignableFrom(classBeanOfReturnedBean) && response == HttpURLConnection.HTTP_ACCEPTED) {
                throw new NetworkException(46, "Update file building", new PlatformException(46, "Update file building"));
            }
            // Tablet inactive
            if (InitOrUpdateEnvelop.class.isAssignableFrom(classBeanOfReturnedBean) && response == HttpURLConnection.HTTP_FORBIDDEN) {
                // For envelope requests a 403 becomes a NetworkException whose code is 403 itself,
                // with an inner PlatformException coded 48. For other classes a 403 is not
                // intercepted and the code goes on to read the body.
                throw new NetworkException(HttpURLConnection.HTTP_FORBIDDEN, "tablet is inactive",
                        new PlatformException(48, "tablet is inactive"));
            }

            String result;
            // A 204 skips reading entirely, leaving iRet null, so the caller receives null rather
            // than an exception.
            if (response != HttpURLConnection.HTTP_NO_CONTENT) {
                result = readStreamToString(conn);

                // An empty body is treated like 204 and also yields null.
                if (result != null && !result.isEmpty()) {
                    mLogger.debug("######################### JSON FROM EM TO TABLET #########################");
                    mLogger.debug(result);
                    // Get Java object from JSON.
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                    mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
                    // Jackson parse or mapping failures are IOException subtypes, so they surface
                    // through the IOException catch below as a ServiceException with code 80.
                    iRet = mapper.readValue(result, classBeanOfReturnedBean);
                }
            }
        } catch (PlatformException platformException) {
            // Exceptions already of type PlatformException, including those thrown above, are
            // rethrown unchanged so the catch-all at the bottom does not rewrap them as code 1.
            throw platformException;
        } catch (FileNotFoundException fileNotFoundException) {
            // FileNotFoundException must be caught before IOException because it is a subclass;
            // the same ordering applies to the socket exceptions that follow.
            throw new ServiceException(41, "Error during load datas.", fileNotFoundException);
        } catch (MalformedURLException malformedURLException) {
            throw new ServiceException(44, "Error during load datas.", malformedURLException);
        } catch (ConnectException connectException) {
            // Connect failures, unknown hosts and socket timeouts share code 45 and differ only in
            // message and cause.
            throw new NetworkException(45, "no server connexion.", connectException);
        } catch (UnknownHostException unknownHostException) {
            throw new NetworkException(45, "unkown host.", unknownHostException);
        } catch (SocketTimeoutException socketTimeoutException) {
            throw new NetworkException(45, "socket timeout.", socketTimeoutException);
        } catch (IOException ioException) {
            // Remaining I/O errors, JSON parsing errors among them, map to code 80.
            throw new ServiceException(80, "Error during load datas.", ioException);
        } catch (Exception exception) {
            // Catch-all for unchecked failures such as the proxy port parse, mapped to code 1.
            throw new ServiceException(1, "Error during load datas.", exception);
        } finally {
            if (conn != null) {
                // Runs on success and on every thrown exception, so no connection outlives the
                // call.
                conn.disconnect();
            }
        }
        // Non-null only when a non-204 response carried a non-empty body that parsed.
        return iRet;

    }

    /**
     * POSTs beanToSend as JSON, or an empty form-typed request when it is null, and maps any
     * non-empty JSON reply onto classBeanToReturn. It returns null for an empty reply. Exception
     * mapping mirrors getObject, with an extra SocketException branch, and the connection is
     * disconnected in finally.
     */
    protected AbstractBean sendObject(String urlToRequest, Class<? extends AbstractBean> classBeanToReturn, AbstractBean beanToSend, String... paths)
            throws PlatformException {
        HttpURLConnection conn = null;
        String url;
        ContentType contentType;
        byte[] dataToSend = null;
        AbstractBean iRet = null;
        try {
            // The varargs paths are appended here; the successful* methods pass the tablet or
            // group id this way.
            url = UrlHelper.formatURL(urlToRequest, paths);
            mLogger.info("url to send Object : " + url);
            URL urlObj;
            // generating json from beanToSend

            contentType = ContentType.APPLICATION_FORM_URLENCODED;
            // With a null bean nothing is written and the Content-Type stays
            // application/x-www-form-urlencoded; the successful* notifications and
            // successfulDownloadLastApk rely on this bodiless POST.
            if (beanToSend != null) {
                // Get JSON from Java object.
                ObjectMapper mapper = new ObjectMapper();
                mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                // The second call replaces the first; NON_EMPTY leaves out null values as well as
                // empty strings, collections, maps and arrays, so such fields never appear in the
                // request JSON.
                mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
                // Dates are written as text in Jackson's standard format instead of numeric epoch
                // timestamps.
                mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
                // Serialised once into bytes so the exact payload can be written through
                // writeStream after the headers are set.
                dataToSend = mapper.writeValueAsBytes(beanToSend);
                // Switches the header to JSON only when a body actually exists.
                contentType = ContentType.APPLICATION_JSON;

                // The level check avoids serialising the bean a second time just for logging when
                // debug output is off.
                if (mLogger.getLevel().equalsIgnoreCase("debug") || mLogger.getLevel().equalsIgnoreCase("trace")) {
                    mLogger.debug("######################### JSON FROM TABLET TO EM #########################");
                    mLogger.debug(mapper.writeValueAsString(beanToSend));
                }
            }
            // Same per-call proxy lookup as getObject; a non-numeric port ends up in the code 1
            // catch-all.
            SiteJsonParamBean proxyBean = EezyTraceApplication.getInstance().getProxyBean();
            if (proxyBean != null) {
                urlObj = new URL(url);
                java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyBean.getProxyAddress(), Integer.valueOf(proxyBean.getProxyPort())));
                conn = (HttpURLConnection) urlObj.openConnection(proxy);
            } else {
                urlObj = new URL(url);
                conn = (HttpURLConnection) urlObj.openConnection();
            }
            // Headers, including chunked mode and doOutput, have to be set before writeStream
            // calls getOutputStream, which opens the connection.
            conn = setPostMethodHeaders(conn, contentType.getMimeType());
            if (dataToSend != null) {
                // writeStream closes the output stream after writing, which completes the chunked
                // request body before the response is read.
                writeStream(conn, dataToSend);
            }
            // When a body was written the connection is already open, and connect() then has no
            // further effect; for bodiless requests this call opens it.
            conn.connect();
            // The status is checked only for the throwing side effect; a 403 passes and the code
            // goes on to read the body.
            analyzeResponse(conn);
            // There is no 204 shortcut here: the body is always read, and an empty one simply
            // leaves iRet null.
            String result = readStreamToString(conn);
            if (result != null && !result.isEmpty()) {
                mLogger.debug("######################### JSON RESPONSE FROM TABLET TO EM #########################");
                mLogger.debug(result);
                // Get Java object from JSON.
                ObjectMapper mapper = new ObjectMapper();
                // This mapper uses Jackson's default settings, independent of the one configured
                // for sending; parse failures become IOExceptions and reach the code 80 branch.
                iRet = mapper.readValue(result, classBeanToReturn);
            }
        } catch (PlatformException platformException) {
            // Keeps PlatformException subtypes intact so the catch-all does not recode them.
            throw platformException;
        } catch (MalformedURLException malformedURLException) {
            throw new ServiceException(44, "Error during send datas.", malformedURLException);
        } catch (ConnectException connectException) {
            throw new NetworkException(45, "no server connexion.", connectException);
        } catch (UnknownHostException unknownHostException) {
            throw new NetworkException(45, "unkown host.", unknownHostException);
        } catch (SocketException socketException) {
            // ConnectException is a SocketException, so it has to be caught first; other socket
            // errors such as resets land here with code 45.
            throw new NetworkException(45, "socket exception.", socketException);
        } catch (SocketTimeoutException socketTimeoutException) {
            // SocketTimeoutException is not a SocketException, so it is not swallowed by the
            // branch above and gets its own message.
            throw new NetworkException(45, "socket timeout.", socketTimeoutException);
        } catch (IOException ioException) {
            // Covers JSON serialisation and parsing failures as well as stream errors, all as code
            // 80.
            throw new ServiceException(80, "Error during send datas.", ioException);
        } catch (Exception exception) {
            throw new ServiceException(1, "Error during send datas.", exception);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Null when the server replied with an empty body.
        return iRet;
    }

    /**
     * Prepares a GET: 5-minute timeouts, input enabled, the given type as Content-Type and a
     * freshly computed Authorization header. It returns the same connection object for chaining
     * and must run before connect().
     */
    private HttpURLConnection setGetMethodHeaders(HttpURLConnection conn, String acceptedContentType) throws ProtocolException, PlatformException {
        conn.setReadTimeout(READ_TIMEOUT_MILLIS);
        conn.setConnectTimeout(CONNECTION_TIMEOUT_MILLIS);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        // The value is sent as Content-Type even though the request has no body; downloadLastApk
        // passes multipart/form-data here while the others pass application/json.
        conn.setRequestProperty("Content-Type", acceptedContentType);
        conn.setRequestProperty("Authorization", mAuthorizationProvider.getAuthorization());
        return conn;
    }

    /**
     * Prepares a POST with 5-minute timeouts, output enabled, caching off and chunked streaming.
     * All of this must be set before the output stream is requested, since that opens the
     * connection.
     */
    private HttpURLConnection setPostMethodHeaders(HttpURLConnection conn, String contentType) throws ProtocolException, PlatformException {
        conn.setReadTimeout(READ_TIMEOUT_MILLIS);
        conn.setConnectTimeout(CONNECTION_TIMEOUT_MILLIS);
        conn.setRequestProperty("Authorization", mAuthorizationProvider.getAuthorization());
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        // A chunk length of 0 selects the default chunk size, so the body is streamed without a
        // Content-Length header and is not buffered in full by the connection.
        conn.setChunkedStreamingMode(0);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", contentType);
        return conn;
    }

    /**
     * Reads the status and throws for client and server errors, except 403. For example, 404
     * throws a NetworkException whose code is 404, while 200, 202, 204, any 3xx and 403 are
     * returned for the caller to interpret.
     */
    private int analyzeResponse(final HttpURLConnection conn) throws IOException, NetworkException {
        int response = conn.getResponseCode();
        mLogger.debug("The response for url " + conn.getURL().toString() + " is : " + response);

        // 403 is let through because getObject gives it its own meaning for init/update envelopes.
        if (response >= 400 && response != HttpURLConnection.HTTP_FORBIDDEN) { // all error except 403
            throw new NetworkException(response, "Error returned by server : " + response + " " + conn.getResponseMessage());
        } else {
            return response;
        }
    }

    /**
     * Reads the whole response body into one string and wraps read failures as code 80. An empty
     * body yields the empty string, never null.
     */
    private String readStreamToString(HttpURLConnection conn) throws ServiceException {
        final StringBuilder sb = new StringBuilder();
        // InputStreamReader without a charset decodes with the platform default; the
        // try-with-resources blocks close both readers and the underlying stream.
        try (InputStreamReader reader = new InputStreamReader(conn.getInputStream())) {
            try (BufferedReader bin = new BufferedReader(reader)) {
                String line;
                while ((line = bin.readLine()) != null) {
                    // readLine strips line terminators, so a body sent as "{" newline "\"a\":1"
                    // newline "}" becomes "{\"a\":1}", which is still valid JSON.
                    sb.append(line);
                }
            }
        } catch (IOException ioException) {
            throw new ServiceException(80, "Error during read data.", ioException);
        }
        // Pairs with the open-connection log line in getObject to show how long the transfer took.
        mLogger.debug("after read : " + conn.getURL().toExternalForm() + ", " + mSimpleDateFormat.format(new Date()));
        return sb.toString();
    }

    /**
     * Streams the response body into a new temporary file and returns it. Creating the file fails
     * with code 70 and copying fails with code 80. The caller owns the returned file; nothing here
     * deletes it.
     */
    private File readStreamToFile(HttpURLConnection conn) throws ServiceException {

        File f;
        try {
            // Names look like doc<random>.bin. If getExternalCacheDir returns null,
            // File.createTempFile falls back to the default temporary-file directory.
            f = File.createTempFile("doc", ".bin", mApplicationContext.getExternalCacheDir());
        } catch (IOException ioException) {
            throw new ServiceException(70, "Unable to create temporary file for downloading document", ioException);
        }

        // Both streams are buffered and closed by try-with-resources, so the file is fully flushed
        // before it is returned.
        try (InputStream inputStream = conn.getInputStream(); BufferedInputStream in = new BufferedInputStream(inputStream)) {
            try (FileOutputStream fileOutputStream = new FileOutputStream(f); BufferedOutputStream out = new BufferedOutputStream(fileOutputStream)) {
                ByteStreams.copy(in, out);
            }
        } catch (IOException ioException) {
            throw new ServiceException(80, "Error during read data.", ioException);
        }

        return f;
    }

    /**
     * Writes the serialised body through a buffered stream and closes it. Connect failures and
     * timeouts become NetworkException code 42, and other I/O errors become ServiceException code
     * 80.
     */
    private byte[] writeStream(HttpURLConnection conn, byte[] bytesToSend) throws PlatformException {
        try (OutputStream out = new BufferedOutputStream(conn.getOutputStream())) {
            out.write(bytesToSend);
            out.flush();
        } catch (ConnectException | SocketTimeoutException connectException) {
            throw new NetworkException(42, "Error during read data.", connectException);
        } catch (IOException ioException) {
            throw new ServiceException(80, "Error during read data.", ioException);
        }
        // Returns the same array it was given; the caller in sendObject ignores the value.
        return bytesToSend;
    }

    // download the file at the given url into a temporary file
    protected File downloadFile(String staticUrl, String contentType, String... dynamicUrlParam) throws PlatformException {

        // Called outside the try block, so a failure while formatting the URL is not passed
        // through the exception mapping below.
        String url = UrlHelper.formatURL(staticUrl, dynamicUrlParam);
        HttpURLConnection conn = null;

        try {
            SiteJsonParamBean proxyBean = EezyTraceApplication.getInstance().getProxyBean();
            if (proxyBean != null) {
                URL urlObj = new URL(url);
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyBean.getProxyAddress(), Integer.valueOf(proxyBean.getProxyPort())));
                conn = (HttpURLConnection) urlObj.openConnection(proxy);
            } else {
                URL urlObj = new URL(url);
                conn = (HttpURLConnection) urlObj.openConnection();
            }

            // contentType is forwarded as the request's Content-Type; the response type is not
            // checked.
            conn = setGetMethodHeaders(conn, contentType);
            conn.connect();
            int response = analyzeResponse(conn);
            // Any non-204 status that passed analyzeResponse, 403 included, has its body saved to
            // a file.
            if (response != HttpURLConnection.HTTP_NO_CONTENT) {
                return readStreamToFile(conn);
            } else {
                return null;
            }
        } catch (FileNotFoundException fileNotFoundException) {
            throw new ServiceException(41, "Error during load datas.", fileNotFoundException);
        } catch (ConnectException | SocketTimeoutException connectException) {
            // Network failures here use code 42, as in writeStream and uploadFile, rather than the
            // 45 used by getObject.
            throw new NetworkException(42, "Error during load datas.", connectException);
        } catch (MalformedURLException malformedURLException) {
            throw new ServiceException(44, "Error during load datas.", malformedURLException);
        } catch (IOException ioException) {
            throw new ServiceException(80, "Error during load datas.", ioException);
        } finally {
            if (conn != null) {
                // Disconnects on every path, including the early return from readStreamToFile.
                conn.disconnect();
            }
        }
    }

    /**
     * Prepends the "SiteURL" configuration value, so every endpoint follows the configured server
     * without code changes.
     */
    private String getFullUri(String uri) throws UrlException {
        return UrlHelper.formatURL(ConfigHelper.getInstance().getConfigValue("SiteURL"), uri);
    }

    @Override
    public InitOrUpdateEnvelop initTablet() throws PlatformException {
        // The init call takes no path argument; the tablet is identified only by the Authorization
        // header.
        String url = getFullUri(MODULE_INIT);
        // A 204 or an empty body from the init endpoint makes getObject return null, which is
        // returned as is.
        InitOrUpdateEnvelop iRet = (InitOrUpdateEnvelop) getObject(url, InitOrUpdateEnvelop.class);
        // A 204 or an empty body leaves iRet null, and the null is returned without flagging.
        if (iRet != null) {
            // Only init results get this flag here; the update methods return their envelopes
            // without setting it.
            iRet.setInit(true);
        }
        return iRet;
    }

    @Override
    public TabletParamBean successfulInitTablet(final long pTabletId) throws PlatformException {
        String url = getFullUri(MODULE_SUCCESSFUL_INIT);
        // Bodiless POST: the null bean keeps the form content type, and the tablet id travels as a
        // path argument.
        return (TabletParamBean) sendObject(url, TabletParamBean.class, null, String.valueOf(pTabletId));
    }

    @Override
    public InitOrUpdateEnvelop updateParamTablet(final long pTabletId) throws PlatformException {
        String url = getFullUri(MODULE_PARAM_UPDATE);
        // Because the class is InitOrUpdateEnvelop, getObject turns 202 into code 46 and 403 into
        // an inactive-tablet error. This URL does not end with the init path, so the 5-minute
        // timeouts apply.
        return (InitOrUpdateEnvelop) getObject(url, InitOrUpdateEnvelop.class, String.valueOf(pTabletId));
    }

    @Override
    public InitOrUpdateEnvelop updateDataTablet(final long pTabletId) throws PlatformException {
        String url = getFullUri(MODULE_DATA_UPDATE);
        // Same 202/403 handling as updateParamTablet, against the data update endpoint.
        return (InitOrUpdateEnvelop) getObject(url, InitOrUpdateEnvelop.class, String.valueOf(pTabletId));
    }

    @Override
    public ErrorServerBean errorUpdateTablet(final ErrorServerBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_ERROR_PARAM_UPDATE);
        // Reports a parameter-update failure and returns the server's echo, or null when the reply
        // is empty.
        return (ErrorServerBean) sendObject(url, ErrorServerBean.class, beanToSend);
    }

    @Override
    public TabletParamBean errorGlobalTablet(final InterceptErrorServerBean beanToSend, final Long tabletId) throws PlatformException {
        String url = getFullUri(MODULE_ERROR_INTERCEPT_UPDATE);
        // tabletId is a Long, so a null id becomes the text "null" through String.valueOf(Object)
        // rather than a missing path argument.
        return (TabletParamBean) sendObject(url, TabletParamBean.class, beanToSend, String.valueOf(tabletId));
    }

    @Override
    public ErrorServerBean errorDataTablet(final ErrorServerBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_ERROR_DATA_UPDATE);
        return (ErrorServerBean) sendObject(url, ErrorServerBean.class, beanToSend);
    }

    @Override
    public TabletParamBean successfulUpdatedParamTablet(final long pTabletId) throws PlatformException {
        String url = getFullUri(MODULE_PARAM_SUCCESSFUL_UPDATE);
        // Bodiless POST acknowledging the parameter update, identified by the tablet id path
        // argument.
        return (TabletParamBean) sendObject(url, TabletParamBean.class, null, String.valueOf(pTabletId));
    }

    @Override
    public TabletParamBean successfulUpdatedDataTablet(final long pTabletId) throws PlatformException {
        String url = getFullUri(MODULE_DATA_SUCCESSFUL_UPDATE);
        // Same acknowledgement pattern as above, for the data update.
        return (TabletParamBean) sendObject(url, TabletParamBean.class, null, String.valueOf(pTabletId));
    }

    @Override
    public File downloadIcon(IconParamBean bean) throws PlatformException {
        String url = getFullUri(MODULE_DOWNLOAD_ICON);
        // Downloads by the icon's server id into a temporary file; null if the server answers 204.
        return downloadFile(url, "application/json", String.valueOf(bean.getIdOnServer()));
    }

    @Override
    public File downloadFlag(FlagParamBean entity) throws PlatformException {
        String url = getFullUri(MODULE_DOWNLOAD_FLAG);
        return downloadFile(url, "application/json", String.valueOf(entity.getIdOnServer()));
    }

    @Override
    public File downloadTemplate(PrinterTemplateParamBean entity) throws PlatformException {
        String url = getFullUri(MODULE_DOWNLOAD_PRINTER_TEMPLATE);
        // Printer templates use the same downloadFile flow as icons and flags.
        return downloadFile(url, "application/json", String.valueOf(entity.getIdOnServer()));
    }

    @Override
    public File downloadDocument(GedParamBean entity) throws PlatformException {
        String url = getFullUri(MODULE_DOWNLOAD_DOCUMENT_GED);
        // Documents are addressed by uuid rather than by numeric server id.
        return downloadFile(url, "application/json", entity.getUuid());
    }

    @Override
    public File downloadFile(FileBean pFileBean) throws PlatformException {
        String url = getFullUri(MODULE_DOWNLOAD_FILE);
        // Overloads the protected downloadFile helper; the FileBean's idOnServer selects the file.
        return downloadFile(url, "application/json", String.valueOf(pFileBean.getIdOnServer()));
    }

    @Override
    public File downloadLastApk(Integer pGroupId) throws PlatformException {
        String url = getFullUri(MODULE_DOWNLOAD_LAST_APK);
        // A null group id is passed as a null path argument instead of the text "null"; how it
        // appears in the URL depends on UrlHelper.formatURL.
        return downloadFile(url, "multipart/form-data", pGroupId == null ? null : String.valueOf(pGroupId));
    }

    @Override
    public TabletParamBean successfulDownloadLastApk(final Integer pGroupId) throws PlatformException {
        String url = getFullUri(MODULE_SUCCESSFUL_DOWNLOAD_LAST_APK);
        // Same null handling for the group id as downloadLastApk; the POST has no body.
        return (TabletParamBean) sendObject(url, TabletParamBean.class, null, pGroupId == null ? null : String.valueOf(pGroupId));
    }

    private String getUploadURL() throws PlatformException {
        // Base upload URL; upload appends the file's id to it.
        return getFullUri(MODULE_UPLOAD);
    }

    @Override
    public RecordBean synchronizeRecord(RecordBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_RECORD);
        // Each synchronize method posts its bean through sendObject and asks for a reply of the
        // same class, returning null when the reply body is empty.
        return (RecordBean) sendObject(url, RecordBean.class, beanToSend);
    }

    @Override
    public ProductTrackingRecordBean synchronizeProductTrackingRecord(ProductTrackingRecordBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_PRODUCT_TRACKING_RECORD);
        return (ProductTrackingRecordBean) sendObject(url, ProductTrackingRecordBean.class, beanToSend);
    }

    @Override
    public RecipeProducedBean synchronizeRecipeProduced(RecipeProducedBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_RECIPE_PRODUCED);
        return (RecipeProducedBean) sendObject(url, RecipeProducedBean.class, beanToSend);
    }

    @Override
    public EventBean synchronizeEvents(EventBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_EVENTS);
        return (EventBean) sendObject(url, EventBean.class, beanToSend);
    }

    @Override
    public TabletDataBean synchronizeTabletData(TabletDataBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_TABLET_DATA);
        return (TabletDataBean) sendObject(url, TabletDataBean.class, beanToSend);
    }

    @Override
    public InstanceBean synchronizeInstance(InstanceBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_INSTANCE);
        return (InstanceBean) sendObject(url, InstanceBean.class, beanToSend);
    }

    @Override
    public InstanceEventBean synchronizeInstanceEvent(InstanceEventBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_INSTANCE_EVENT);
        return (InstanceEventBean) sendObject(url, InstanceEventBean.class, beanToSend);
    }

    @Override
    public MealsSynchronizeEnvelopBean synchronizeMeals(MealsSynchronizeEnvelopBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_MEALS);
        return (MealsSynchronizeEnvelopBean) sendObject(url, MealsSynchronizeEnvelopBean.class, beanToSend);
    }

    @Override
    public FeedstocksSynchronizeEnvelopBean synchronizeFeedstocks(FeedstocksSynchronizeEnvelopBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_FEEDSTOCK);
        return (FeedstocksSynchronizeEnvelopBean) sendObject(url, FeedstocksSynchronizeEnvelopBean.class, beanToSend);
    }

    @Override
    public ResidualSynchronizeEnvelopBean synchronizeResidual(ResidualSynchronizeEnvelopBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_RESIDUAL);
        return (ResidualSynchronizeEnvelopBean) sendObject(url, ResidualSynchronizeEnvelopBean.class, beanToSend);
    }

    @Override
    public ThingSynchronizeEnvelopBean synchronizeThing(ThingSynchronizeEnvelopBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_THING);
        return (ThingSynchronizeEnvelopBean) sendObject(url, ThingSynchronizeEnvelopBean.class, beanToSend);
    }

    @Override
    public ElementSynchronizeEnvelopBean synchronizeElement(ElementSynchronizeEnvelopBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_ELEMENT);
        return (ElementSynchronizeEnvelopBean) sendObject(url, ElementSynchronizeEnvelopBean.class, beanToSend);
    }

    @Override
    public SupplierSynchronizeEnvelopBean synchronizeSupplier(SupplierSynchronizeEnvelopBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_SUPPLIER);
        return (SupplierSynchronizeEnvelopBean) sendObject(url, SupplierSynchronizeEnvelopBean.class, beanToSend);
    }

    @Override
    public ControlElementParamBean synchronizeCtrlElement(ControlElementParamBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_CONTROL_ELEMENT);
        return (ControlElementParamBean) sendObject(url, ControlElementParamBean.class, beanToSend);
    }

    @Override
    public TabletAlertParamBean synchronizeAlert(TabletAlertParamBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_ALERT);
        return (TabletAlertParamBean) sendObject(url, TabletAlertParamBean.class, beanToSend);
    }

    @Override
    public ZoneSynchronizeParamBean synchronizeZone(ZoneSynchronizeParamBean parambean) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_ZONE);
        return (ZoneSynchronizeParamBean) sendObject(url, ZoneSynchronizeParamBean.class, parambean);
    }

    @Override
    public FileBean synchronizeFile(FileBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_FILE);
        return (FileBean) sendObject(url, FileBean.class, beanToSend);
    }

    @Override
    public AttendanceBean synchronizeAttendance(AttendanceBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_ATTENDANCE);
        return (AttendanceBean) sendObject(url, AttendanceBean.class, beanToSend);
    }

    @Override
    public AlertEventBean synchronizeAlertEvent(AlertEventBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_ALERT_EVENT);
        return (AlertEventBean) sendObject(url, AlertEventBean.class, beanToSend);
    }

    @Override
    public AlertEventUserBean synchronizeAlertEventUser(AlertEventUserBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_ALERT_EVENT_USER);
        return (AlertEventUserBean) sendObject(url, AlertEventUserBean.class, beanToSend);
    }

    @Override
    public AlertStatusBean synchronizeAlertStatus(AlertStatusBean beanToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_ALERT_STATUS);
        return (AlertStatusBean) sendObject(url, AlertStatusBean.class, beanToSend);
    }

    @Override
    public TodoStatusEnvelop synchronizeTodoStatus(TodoStatusEnvelop envelopToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_TODO_STATUS);
        return (TodoStatusEnvelop) sendObject(url, TodoStatusEnvelop.class, envelopToSend);
    }

    @Override
    public TodoEventEnvelop synchronizeTodoEvent(TodoEventEnvelop envelopToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_TODO_EVENT);
        return (TodoEventEnvelop) sendObject(url, TodoEventEnvelop.class, envelopToSend);
    }

    @Override
    public TodoEventHistoryEnvelop synchronizeTodoEventHistory(TodoEventHistoryEnvelop envelopToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_TODO_EVENT_HISTORY);
        return (TodoEventHistoryEnvelop) sendObject(url, TodoEventHistoryEnvelop.class, envelopToSend);
    }

    @Override
    public TodoEventProfileEnvelop synchronizeTodoEventProfile(TodoEventProfileEnvelop envelopToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_TODO_EVENT_PROFILE);
        return (TodoEventProfileEnvelop) sendObject(url, TodoEventProfileEnvelop.class, envelopToSend);
    }

    @Override
    public TodoEventRecordEnvelop synchronizeTodoEventRecord(TodoEventRecordEnvelop envelopToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_TODO_EVENT_RECORD);
        return (TodoEventRecordEnvelop) sendObject(url, TodoEventRecordEnvelop.class, envelopToSend);
    }

    @Override
    public PurgeStatusEnvelop synchronizePurgeStatus(PurgeStatusEnvelop envelopToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_PURGE_STATUS);
        return (PurgeStatusEnvelop) sendObject(url, PurgeStatusEnvelop.class, envelopToSend);
    }

    @Override
    public PurgeEventEnvelop synchronizePurgeEvent(PurgeEventEnvelop envelopToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_PURGE_EVENT);
        return (PurgeEventEnvelop) sendObject(url, PurgeEventEnvelop.class, envelopToSend);
    }

    @Override
    public OrderEnvelop getOrders() throws PlatformException {
        String url = getFullUri(MODULE_ORDERS);
        // GET with no path argument; returns null on 204 or an empty body.
        return (OrderEnvelop) getObject(url, OrderEnvelop.class);
    }

    @Override
    public void uploadFileForOrder(Long idOnServer, File orderFile) throws PlatformException {
        String staticUri = getFullUri(MODULE_UPLOAD_ORDER_FILE);
        // The existence check runs before any connection is opened, failing with code 78.
        if (!orderFile.exists()) {
            throw new PlatformException(78, "File  does not exist in FileSystem for order " + idOnServer);
        }
        // The order's server id becomes a path argument of the upload URL.
        String url = UrlHelper.formatURL(staticUri, String.valueOf(idOnServer));
        // The server's reply text is read by uploadFile but discarded here.
        uploadFile(orderFile, url, null);
    }

    @Override
    public OrderResponseEnvelop synchronizeOrders(OrderResponseEnvelop envelopToSend) throws PlatformException {
        String url = getFullUri(MODULE_SYNCHRONIZE_ORDER_RESPONSE);
        return (OrderResponseEnvelop) sendObject(url, OrderResponseEnvelop.class, envelopToSend);
    }

    @Override
    public FileBean upload(FileBean beanToSend) throws PlatformException {
        // The upload URL needs the server id, so a FileBean without one is rejected with code 78
        // before touching the file system.
        if (beanToSend.getIdOnServer() == null) {
            throw new PlatformException(78, "File '" + beanToSend.getUuid() + "' must have an idOnServer");
        }

        // The path is resolved through FileHelper, which is also told whether the file is an
        // internal app icon.
        File file = FileHelper.getDataFile(beanToSend.getPath(), beanToSend.isInternalAppIcon());
        if (!file.exists()) {
            throw new PlatformException(78, "File '" + beanToSend.getName() + "' does not exist in FileSystem");
        }

        String url = getUploadURL();
        // Example: for idOnServer 12 the id is passed as the path argument "12" to formatURL.
        url = UrlHelper.formatURL(url, String.valueOf(beanToSend.getIdOnServer()));

        try {
            String result = uploadFile(file, url, null);
            if (result != null && !result.isEmpty()) {
                ObjectMapper mapper = new ObjectMapper();
                // A reply that does not parse as a FileBean raises an IOException and is reported
                // as code 80.
                return mapper.readValue(result, FileBean.class);
            } else {
                // An empty reply keeps the caller's bean, so the method never returns null.
                return beanToSend;
            }
        } catch (IOException ioException) {
            throw new ServiceException(80, "Error during load datas.", ioException);
        }

    }

    /**
     * POSTs pFile as a single-part multipart body and returns the response text, which is empty
     * when the server sends none. Timeouts are 30 minutes. Extra headers are applied last, and the
     * connection is disconnected in finally.
     */
    private String uploadFile(final File pFile, final String pUrl, final Map<String, String> pHeaders) throws PlatformException {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(pUrl);
            SiteJsonParamBean proxyBean = EezyTraceApplication.getInstance().getProxyBean();
            if (proxyBean != null) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyBean.getProxyAddress(), Integer.valueOf(proxyBean.getProxyPort())));
                conn = (HttpURLConnection) url.openConnection(proxy);
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            // STRICT mode builds the multipart body in standard form with the default boundary
            // handling of the Apache MIME builder.
            builder.setMode(HttpMultipartMode.STRICT);
            FileBody fileBody = new FileBody(pFile);
            // The file is sent in one part named UploadedFile; FileBody reads the file only when
            // the entity is written below.
            builder.addPart("UploadedFile", fileBody);
            HttpEntity entity = builder.build();

            // The entity's content type carries the multipart boundary, so it must be taken from
            // the built entity. The returned connection is the same object and is not reassigned.
            setPostMethodHeaders(conn, entity.getContentType().getValue());
            // Set after setPostMethodHeaders so the 30 minutes (1,800,000 ms) replace its 5-minute
            // values.
            conn.setReadTimeout(30 * 60 * 1000); // 30 Min
            conn.setConnectTimeout(30 * 60 * 1000);

            // Applied after the standard headers, so a key such as Authorization or Content-Type
            // here replaces the earlier value; the callers shown pass null.
            if (pHeaders != null && !pHeaders.isEmpty()) {
                for (Map.Entry<String, String> entry : pHeaders.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Closing the stream ends the chunked body; only then is the response status read.
            try (OutputStream out = conn.getOutputStream()) {
                entity.writeTo(out);
            }
            // analyze response
            analyzeResponse(conn);
            // Reads the body after analyzeResponse has let the status through; 403 and 204 are not
            // treated specially here.
            return readStreamToString(conn);
        } catch (FileNotFoundException fileNotFoundException) {
            throw new ServiceException(41, "Error during load datas.", fileNotFoundException);
        } catch (MalformedURLException malformedURLException) {
            throw new ServiceException(44, "Error during download datas.", malformedURLException);
        } catch (ConnectException | SocketTimeoutException connectException) {
            // Connect failures and timeouts use code 42, matching downloadFile and writeStream.
            throw new NetworkException(42, "Error during download datas.", connectException);
        } catch (IOException ioException) {
            throw new ServiceException(80, "Error during load datas.", ioException);
        } finally {
            if (conn != null) {
                // Also runs when a PlatformException from analyzeResponse or readStreamToString
                // propagates.
                conn.disconnect();
            }
        }
    }

    @Override
    public IotDataEnvelop getIotData(long deviceId) throws PlatformException {
        // The device id is appended by plain concatenation with "/" instead of through formatURL's
        // path arguments.
        String url = getFullUri(MODULE_GET_IOT_DATA) + "/" + String.valueOf(deviceId);
        // Returns null when the server answers 204 or sends an empty body.
        return (IotDataEnvelop) getObject(url, IotDataEnvelop.class);
    }

}
