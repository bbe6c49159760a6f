/*
 * Connects the tablet to the server over HTTP and implements each IService call as a request to
 * one path under the site URL and API prefix. Reads go through getObject, which sends a GET and
 * maps the JSON reply to a bean; writes go through sendObject, which POSTs a bean as JSON and maps
 * the reply back. File transfers use downloadFile, which copies the body to a temporary cache
 * file, and upload, which sends a multipart body. Every request opens its own HttpURLConnection,
 * sets headers with a fresh Authorization value before connecting, checks the status with
 * analyzeResponse and disconnects in a finally block. The site URL, API prefix, authorization
 * provider and timestamp formatter are the only state shared between calls.
 */
package com.seltaren.eezytrace.service;

import android.content.Context;
import androidx.annotation.NonNull;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.common.exception.NetworkException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.common.exception.UrlException;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.UrlHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.service.server.bean.AbstractBean;
import com.seltaren.eezytrace.service.server.bean.data.alerts.AlertEventBean;
import com.seltaren.eezytrace.service.server.bean.data.alerts.AlertEventUserBean;
import com.seltaren.eezytrace.service.server.bean.data.alerts.AlertStatusBean;
import com.seltaren.eezytrace.service.server.bean.data.attendance.AttendanceBean;
import com.seltaren.eezytrace.service.server.bean.data.core.EezyErrorBean;
import com.seltaren.eezytrace.service.server.bean.data.core.FileBean;
import com.seltaren.eezytrace.service.server.bean.data.core.TabletDataBean;
import com.seltaren.eezytrace.service.server.bean.data.instance.InstanceBean;
import com.seltaren.eezytrace.service.server.bean.data.instance.InstanceEventBean;
import com.seltaren.eezytrace.service.server.bean.data.productTracking.ProductTrackingBean;
import com.seltaren.eezytrace.service.server.bean.data.purge.PurgeStatusBean;
import com.seltaren.eezytrace.service.server.bean.data.recipe.RecipeProducedBean;
import com.seltaren.eezytrace.service.server.bean.data.record.RecordBean;
import com.seltaren.eezytrace.service.server.bean.data.todo.TodoEventBean;
import com.seltaren.eezytrace.service.server.bean.data.todo.TodoStatusBean;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.alert.TabletAlertBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.IconBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.TabletBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.ctrlElement.ControlElementBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.ged.NodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.printer.PrinterTemplateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.zone.ZoneSynchronizeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.ElementSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.FeedstocksSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.MealsSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.ResidualSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.SupplierSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.ThingSynchronizeCompositeBean;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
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
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

public class ServiceHttp implements IService 
{
	private static final Logger mLogger = Logger.getLogger(ServiceHttp.class);
	/**
	 * Formats the current time for the debug messages written when a connection opens and after a
	 * response body is read; it uses the device's default locale and the 12-hour hh field.
	 */
	private static final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd MMMM yyyy hh:mm:ss", Locale.getDefault());

	/**
	 * 300000 ms is five minutes, and both GET and POST connections use it while waiting for
	 * response data.
	 */
	private static final int READ_TIMEOUT_MILLIS = 300000;
	/**
	 * Also five minutes, the limit for establishing the TCP connection on every request.
	 */
	private static final int CONNECTION_TIMEOUT_MILLIS = 300000;

	/**
	 * API prefix placed between the site URL and each module path by getFullUri; the constructor
	 * turns a null argument into an empty string.
	 */
	private final String mApiUri;
	/**
	 * Base of every request URL; the constructor rejects null and empty values.
	 */
	private final String mSiteURL;

	/**
	 * Module paths are appended by getFullUri; the calls that target a single item pass the tablet
	 * id, icon id, template id or node uuid as an argument to UrlHelper.formatURL.
	 */
	private static final String MODULE_INIT = "/init";
	private static final String MODULE_SUCCESSFUL_INIT = "/init/successful";
	private static final String MODULE_UPDATE = "/update";
	private static final String MODULE_SUCCESSFUL_UPDATE = "/update/successful";
	private static final String MODULE_DOWNLOAD_ICON = "/icon";
	private static final String MODULE_DOWNLOAD_PRINTER_TEMPLATE = "/printer/template";
	private static final String MODULE_DOWNLOAD_DOCUMENT_GED = "/ged/document";
	private static final String MODULE_UPLOAD = "/file/upload";

	// synchronize
	private static final String MODULE_SYNCHRONIZE_RECORD = "/synchronize/record";
	/**
	 * Each synchronize path is POSTed by exactly one synchronizeXxx method, with its bean
	 * serialized as the JSON body.
	 */
	private static final String MODULE_SYNCHRONIZE_PRODUCT_TRACKING = "/synchronize/productTracking";
	private static final String MODULE_SYNCHRONIZE_RECIPE_PRODUCED = "/synchronize/recipeProduced";
	private static final String MODULE_SYNCHRONIZE_TABLET_DATA = "/synchronize/tabletData";
	private static final String MODULE_SYNCHRONIZE_INSTANCE = "/synchronize/instance";
	private static final String MODULE_SYNCHRONIZE_INSTANCE_EVENT = "/synchronize/instanceEvent";
	private static final String MODULE_SYNCHRONIZE_MEALS = "/synchronize/meals";
	private static final String MODULE_SYNCHRONIZE_FEEDSTOCK = "/synchronize/feedstock";
	private static final String MODULE_SYNCHRONIZE_RESIDUAL = "/synchronize/residual";
	private static final String MODULE_SYNCHRONIZE_THING = "/synchronize/thing";
	private static final String MODULE_SYNCHRONIZE_ELEMENT = "/synchronize/element";
	private static final String MODULE_SYNCHRONIZE_SUPPLIER = "/synchronize/supplier";
	private static final String MODULE_SYNCHRONIZE_CONTROL_ELEMENT = "/synchronize/controlElement";
	private static final String MODULE_SYNCHRONIZE_ALERT = "/synchronize/alert/acknowledge";
	private static final String MODULE_SYNCHRONIZE_ZONE = "/synchronize/zone";
	private static final String MODULE_SYNCHRONIZE_FILE = "/synchronize/file";
	private static final String MODULE_SYNCHRONIZE_ATTENDANCE = "/synchronize/attendance";
	private static final String MODULE_SYNCHRONIZE_ERROR = "/synchronize/eezyError";
	private static final String MODULE_SYNCHRONIZE_ALERT_EVENT = "/synchronize/alertEvent";
	private static final String MODULE_SYNCHRONIZE_ALERT_EVENT_USER = "/synchronize/alertEventUser";
	private static final String MODULE_SYNCHRONIZE_ALERT_STATUS = "/synchronize/alertStatus";
	private static final String MODULE_SYNCHRONIZE_TODO_STATUS = "/synchronize/todoStatus";
	private static final String MODULE_SYNCHRONIZE_TODO_EVENT = "/synchronize/todoEvent";
	private static final String MODULE_SYNCHRONIZE_PURGE_STATUS = "/synchronize/purgeStatus";
	
	/**
	 * Used only by readStreamToFile to place downloaded files in the application's cache
	 * directory.
	 */
	private Context mApplicationContext;
	/**
	 * Asked for a new Authorization header value each time headers are set, so every request
	 * carries its own value.
	 */
	private AuthorizationProvider mAuthorizationProvider;

	/**
	 * Fails fast on bad configuration: a null application causes a NullPointerException, and a
	 * null or empty site URL causes an IllegalArgumentException, before any field is set.
	 */
	public ServiceHttp(EezyTraceApplication pApplication, String pSiteURL, String pApiUri) throws UrlException {
		super();
		Preconditions.checkNotNull(pApplication, "Argument 'application' can't be null.");
		Preconditions.checkArgument(!Strings.isNullOrEmpty(pSiteURL), "Argument '%s' can't be null.", "siteURL");

		// An empty prefix lets URLs be built as site URL plus module path when no API path is
		// configured.
		this.mApiUri = Strings.nullToEmpty(pApiUri);
		this.mSiteURL = pSiteURL;

		mApplicationContext = pApplication;

		// The provider is built once and kept for the life of this service; AuthorizationSignature
		// is supplied to it here.
		mAuthorizationProvider = new AuthorizationProvider(pApplication, new AuthorizationSignature());
	}

	/**
	 * Sends a GET to pUrl after filling in pArgs, then parses the body into pClass. The method
	 * returns null when the server answers 204 No Content or when the body is empty. A status of
	 * 400 or higher becomes a NetworkException carrying that status.
	 */
	protected AbstractBean getObject(String pUrl, Class<? extends AbstractBean> pClass, String... pArgs) throws PlatformException {
		HttpURLConnection urlConnection = null;
		AbstractBean bean = null;
		try {
			String url = UrlHelper.formatURL(pUrl, pArgs);
			urlConnection = (HttpURLConnection)new URL(url).openConnection();
			// Logs the resolved URL and the time, so slow calls can be timed against the matching
			// "after read" line.
			mLogger.debug("open connection : " + urlConnection.getURL().toExternalForm() + ", " + mSimpleDateFormat.format(new Date()));

			// set HTTP method GET, headers and connect
			setGetMethodHeaders(urlConnection);
			// Headers must be set before this call, because request properties cannot be changed
			// once the connection is open.
			urlConnection.connect();

			// read stream and forward to json
			int responseCode = analyzeResponse(urlConnection);
			// A 204 reply has no body, so reading is skipped and null is returned.
			if(responseCode != HttpURLConnection.HTTP_NO_CONTENT) {
				String json = readStreamToString(urlConnection);
				if(!json.isEmpty()) {
					mLogger.debug("######################### JSON FROM EM TO TABLET #########################");
					mLogger.debug(json);
					ObjectMapper mapper = new ObjectMapper(); 
					mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
					mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
					// Jackson parse or mapping failures are IOExceptions, so a malformed reply
					// ends as ServiceException code 40.
					bean = mapper.readValue(json, pClass);
				}
			}
		}catch(PlatformException pe) {
			throw pe;
		}catch(FileNotFoundException e) {
			throw new ServiceException(41, "Error during load datas.", e);
		}catch(MalformedURLException e) {
			throw new ServiceException(44, "Error during load datas.", e);
		}catch(ConnectException e) {
			throw new NetworkException(45, "no server connexion.", e);
		}catch(UnknownHostException e) {
			throw new NetworkException(45, "unkown host.", e);
		}catch (SocketTimeoutException e) {
			throw new NetworkException(45, "socket timeout.", e);
		}catch(IOException e) {
			throw new ServiceException(40, "Error during load datas.", e);
		}catch(Exception e) {
			throw new ServiceException(1, "Error during load datas.", e);
		}
		finally {
			// Runs on success and on every error path, so the connection is released even when
			// parsing fails.
			if(urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return bean;
	}

	/**
	 * POSTs bean as JSON to pUrl after filling in pArgs, then parses any reply body into pClass.
	 * With a null bean, no body is written and the content type is form-urlencoded; this is how
	 * the successful init and update calls notify the server. The method returns null when the
	 * reply body is empty.
	 */
	protected AbstractBean sendObject(String pUrl, Class<? extends AbstractBean> pClass, AbstractBean bean, String... pArgs) throws PlatformException {
		HttpURLConnection urlConnection = null;
		String url = UrlHelper.formatURL(pUrl, pArgs);

		mLogger.info("url to send Object : " + url);

		byte[] contentAsByte = null;
		AbstractBean responseBean = null;

		try {

			// Default for body-less requests; this value is replaced by JSON only when a bean is
			// supplied.
			ContentType contentType = ContentType.APPLICATION_FORM_URLENCODED;

			// format content as JSON if necessary
			if(bean != null) {
				ObjectMapper mapper = new ObjectMapper();
				mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
				// This call replaces the NON_NULL setting above it; NON_EMPTY leaves out both null
				// values and empty strings, collections and maps.
				mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
				// Dates are written as text rather than as numeric epoch milliseconds.
				mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
				// The body is serialized to bytes before the connection opens, so a serialization
				// error falls into the IOException handler (code 40) without any network traffic.
				contentAsByte = mapper.writeValueAsBytes(bean);
				contentType = ContentType.APPLICATION_JSON;
				// Only at debug or trace level is the bean serialized a second time for logging;
				// at other levels that extra cost is avoided.
				if(mLogger.getLevel().equalsIgnoreCase("debug") 
						|| mLogger.getLevel().equalsIgnoreCase("trace")) {
					mLogger.debug("######################### JSON FROM TABLET TO EM #########################");
					mLogger.debug(mapper.writeValueAsString(bean));
				}
			}

			urlConnection = (HttpURLConnection)new URL(url).openConnection();

			// set post method headers
			setPostMethodHeaders(urlConnection, contentType.getMimeType());

			// Writing the body opens the connection through getOutputStream, so the connect call
			// below is ignored in that case; with no body, that connect call opens the connection.
			if(contentAsByte != null) {
				writeStream(urlConnection, contentAsByte);
			}

			// send and analyze response
			urlConnection.connect();

			// Only statuses of 400 and above matter here: they throw, and every other status
			// proceeds to read the body.
			analyzeResponse(urlConnection);

			// create model instance from JSON readed.
			String json = readStreamToString(urlConnection);
			if(!json.isEmpty()) {
				mLogger.debug("######################### JSON RESPONSE FROM TABLET TO EM #########################");
				mLogger.debug(json);
				ObjectMapper mapper = new ObjectMapper(); 
				// This mapper uses Jackson defaults, so a reply containing properties the bean
				// lacks fails and becomes ServiceException code 40.
				responseBean = mapper.readValue(json, pClass);
			}


		}catch(ConnectException e) {
			throw new NetworkException(45, "no server connexion.", e);
		} catch (SocketTimeoutException e) {
			throw new NetworkException(45, "socket timeout.", e);
		} catch (UnknownHostException e) {
			throw new NetworkException(45, "unkown host.", e);
		} catch (SocketException e) {
			throw new NetworkException(45, "socket exception.", e);
		} catch (MalformedURLException e) {
			throw new ServiceException(44, "Error during send datas.", e);
		} catch (IOException e) {
			throw new ServiceException(40, "Error during send datas.", e);
		}catch(PlatformException pe) {
			throw pe;
		}
		catch (Exception e) {
			throw new ServiceException(1, "Error during send datas.", e);
		}
		finally{
			if(urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		return responseBean;
	}

	/**
	 * Configures a read-only GET with the shared timeouts and a freshly fetched Authorization
	 * value; it must run before connect(). The same connection object is returned.
	 */
	private HttpURLConnection setGetMethodHeaders(HttpURLConnection pUrlConnection) throws ProtocolException, PlatformException{
		pUrlConnection.setReadTimeout(READ_TIMEOUT_MILLIS);
		pUrlConnection.setConnectTimeout(CONNECTION_TIMEOUT_MILLIS);
		pUrlConnection.setRequestMethod("GET");
		pUrlConnection.setDoInput(true);
		pUrlConnection.setRequestProperty("Content-Type", "application/json"); 
		// Getting the value may throw PlatformException, which stops the request before anything
		// is sent.
		pUrlConnection.setRequestProperty("Authorization", mAuthorizationProvider.getAuthorization());

		return pUrlConnection;
	}

	/**
	 * Configures a POST with the shared timeouts and the given content type. It must run before
	 * getOutputStream or connect, because these settings are fixed once the connection is open.
	 */
	private HttpURLConnection setPostMethodHeaders(HttpURLConnection pUrlConnection, String pContentType) throws ProtocolException, PlatformException{
		pUrlConnection.setReadTimeout(READ_TIMEOUT_MILLIS);
		pUrlConnection.setConnectTimeout(CONNECTION_TIMEOUT_MILLIS);
		pUrlConnection.setRequestProperty("Authorization", mAuthorizationProvider.getAuthorization());
		pUrlConnection.setDoOutput(true);
		pUrlConnection.setUseCaches(false);
		// A value of 0 lets the implementation choose the chunk size, so the body streams as it is
		// written instead of being buffered to compute a Content-Length.
		pUrlConnection.setChunkedStreamingMode(0);
		pUrlConnection.setRequestMethod("POST");
		pUrlConnection.setRequestProperty("Content-Type", pContentType);
		return pUrlConnection;
	}

	/**
	 * getResponseCode sends the request if needed and waits for the status. Any status of 400 or
	 * higher throws a NetworkException whose code is that status; for example, a 404 reply gives
	 * code 404 and the message "Error returned by server : 404 Not Found". Lower statuses are
	 * returned, so getObject and downloadFile can detect 204.
	 */
	private int analyzeResponse(HttpURLConnection pUrlConnection) throws IOException, NetworkException{
		int statusCode = pUrlConnection.getResponseCode();
		mLogger.debug("The response for url " + pUrlConnection.getURL().toString() + " is : " + statusCode);
		if(statusCode >= HttpURLConnection.HTTP_BAD_REQUEST){
			throw new NetworkException(statusCode, 
					"Error returned by server : " + statusCode + " " + pUrlConnection.getResponseMessage());
		}
		return statusCode;
	}

	private String readStreamToString(HttpURLConnection pUrlConnection) throws ServiceException{
		StringBuilder result = new StringBuilder();

		// No charset is given, so the bytes are decoded with the platform default; closing the
		// reader also closes the connection's input stream.
		try (InputStreamReader streamReader = new InputStreamReader(pUrlConnection.getInputStream());
				BufferedReader reader = new BufferedReader(streamReader)){
			String readedStr = null;
			// Lines are appended without separators, so a reply split over lines arrives as one
			// string; for JSON this only removes whitespace between tokens.
			while((readedStr = reader.readLine()) != null){
				result.append(readedStr);
			}
		}catch (IOException e) {
			throw new ServiceException(40, 
					"Error during read data.", e);
		}

		mLogger.debug("after read : " + pUrlConnection.getURL().toExternalForm() + ", " + mSimpleDateFormat.format(new Date()));

		return result.toString();
	}

	/**
	 * Copies the whole response body into a new file named doc...bin in the cache directory and
	 * returns that file, which the caller then owns. Failing to create the file gives code 70, and
	 * a failed copy gives code 40.
	 */
	private File readStreamToFile(HttpURLConnection pUrlConnection)  throws ServiceException{
		File tmpFile;
		try {
			tmpFile = File.createTempFile("doc", ".bin", mApplicationContext.getCacheDir());
		} catch (IOException e1) {
			throw new ServiceException(70, "Unable to create temporary file for downloading document", e1);
		}

		try(InputStream stream = new BufferedInputStream(pUrlConnection.getInputStream());
				FileOutputStream fileWriter = new FileOutputStream(tmpFile);
				OutputStream out = new BufferedOutputStream(fileWriter)){
			ByteStreams.copy(stream, out);
		}catch (IOException e) {
			throw new ServiceException(40, 
					"Error during read data.", e);
		}
		return tmpFile;
	}

	/**
	 * Writes the whole payload and flushes it before the stream closes; this implicitly opens the
	 * connection. It returns the same array it received. Refused or timed-out connections give
	 * NetworkException 42, and other write errors give ServiceException 40.
	 */
	private byte[] writeStream(HttpURLConnection pUrlConnection, byte[] pDatas) throws PlatformException{
		try(OutputStream stream = new BufferedOutputStream(pUrlConnection.getOutputStream());){
			stream.write(pDatas);
			stream.flush();
		}catch(ConnectException | SocketTimeoutException e){
			throw new NetworkException(42, 
					"Error during read data.", e);
		}catch (IOException e) {
			throw new ServiceException(40, 
					"Error during read data.", e);
		}

		return pDatas;
	}

	/**
	 * Sends a GET and saves the body to a cache file through readStreamToFile. It returns null
	 * when the server answers 204. Refused connections and timeouts give code 42 here, and other
	 * I/O failures give 40, 41 or 44 in the same order as in getObject.
	 */
	protected File downloadFile(String pUrl, String ... pArgs) throws PlatformException{
		HttpURLConnection urlConnection = null;
		File downloadedFile = null;
		try {
			String url = UrlHelper.formatURL(pUrl, pArgs);
			urlConnection = (HttpURLConnection)new URL(url).openConnection();
			// set HTTP method GET, headers and connect
			setGetMethodHeaders(urlConnection);
			urlConnection.connect();

			// read stream and forward in file
			int responseCode = analyzeResponse(urlConnection);
			if(responseCode != HttpURLConnection.HTTP_NO_CONTENT) {
				downloadedFile = readStreamToFile(urlConnection);
			}
		}
		catch(FileNotFoundException e) {
			throw new ServiceException(41, 
					"Error during load datas.", e);
		}
		catch(ConnectException | SocketTimeoutException e) {
			throw new NetworkException(42, 
					"Error during load datas.", e);
		}
		catch(MalformedURLException e) {
			throw new ServiceException(44, 
					"Error during load datas.", e);
		}catch(IOException e) {
			throw new ServiceException(40, 
					"Error during load datas.", e);
		}
		finally {
			if(urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return downloadedFile;
	}

	/**
	 * Process the uploading of a file
	 * @param pFileBean FileBean object built on tablet side, to be uploaded to the server.
	 * @return FileBean returned by the server, or the input object if the server response is empty
	 */
	@Override
	public FileBean upload(@NonNull FileBean pFileBean) throws PlatformException{
		// The server id forms part of the upload URL, so a file without one is rejected with code
		// 78 before any I/O.
		if(pFileBean.getIdOnServer() == null) {
			throw new PlatformException(78, 
					"File '" + pFileBean.getUuid() + "' must have an idOnServer");
		}

		// The stored path is resolved to a local file, and the internal-app-icon flag selects
		// where it is looked up; a file that is missing is also rejected with code 78.
		File uploadedFile = FileHelper.getDataFile(pFileBean.getPath(), pFileBean.isInternalAppIcon());

		if(!uploadedFile.exists()) {
			throw new PlatformException(78, 
					"File '" + pFileBean.getName() + "' does not exist in FileSystem");
		}

		String url = UrlHelper.formatURL(getUploadURL(), String.valueOf(pFileBean.getIdOnServer()));
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection)new URL(url).openConnection();
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			// STRICT mode builds the multipart body in strict RFC form.
			builder.setMode(HttpMultipartMode.STRICT);
			// The server reads the file content from the part named UploadedFile.
			builder.addPart("UploadedFile", new FileBody(uploadedFile));
			HttpEntity entity = builder.build();


			// set post method headers
			setPostMethodHeaders(urlConnection, entity.getContentType().getValue());

			// The output stream is closed before the status is read, so the full multipart body
			// has been sent when analyzeResponse runs.
			try(OutputStream outputStream = urlConnection.getOutputStream()){
				entity.writeTo(outputStream);
			}
			analyzeResponse(urlConnection);

			// create model instance from JSON readed.
			String json = readStreamToString(urlConnection);
			if(!json.isEmpty()) {
				ObjectMapper mapper = new ObjectMapper(); 
				// A non-empty reply replaces the bean that is returned; for an empty reply, the
				// bean received as the argument is returned.
				pFileBean = mapper.readValue(json, FileBean.class);
			}

		}catch(FileNotFoundException e) {
			throw new ServiceException(41, 
					"Error during load datas.", e);
		}catch(MalformedURLException e) {
			throw new ServiceException(44, 
					"Error during download datas.", e);
		}catch(ConnectException | SocketTimeoutException e) {
			throw new NetworkException(42, 
					"Error during download datas.", e);
		}catch(IOException e) {
			throw new ServiceException(40, 
					"Error during load datas.", e);
		}
		finally {
			if(urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		return pFileBean;
	}

	/**
	 * Joins the site URL, the API prefix and the module path through UrlHelper; a formatting
	 * problem surfaces as UrlException.
	 */
	private String getFullUri(String pUrl) throws UrlException {
		return UrlHelper.formatURL(mSiteURL, mApiUri, pUrl);
	}

	@Override
	public InitOrUpdateBean initTablet() throws PlatformException {
		// A 204 or empty reply yields null; otherwise the bean is flagged as coming from init,
		// which updateTablet does not do for its result.
		InitOrUpdateBean bean = (InitOrUpdateBean)getObject(getFullUri(MODULE_INIT), InitOrUpdateBean.class);
		if(bean != null) {
			bean.setInit(true);
		}
		return bean;
	}

	@Override
	public TabletBean successfulInitTablet(long idTabletOnServer) throws PlatformException {
		// Notifies the server with a body-less POST, with the tablet id passed as the URL
		// argument; the reply is parsed as a TabletBean.
		return (TabletBean)sendObject(getFullUri(MODULE_SUCCESSFUL_INIT), TabletBean.class, null, String.valueOf(idTabletOnServer));
	}

	@Override
	public InitOrUpdateBean updateTablet(long idTabletOnServer) throws PlatformException {
		// Same GET flow as initTablet, with the tablet id as the URL argument and without setting
		// the init flag.
		return (InitOrUpdateBean)getObject(getFullUri(MODULE_UPDATE), InitOrUpdateBean.class, String.valueOf(idTabletOnServer));
	}

	@Override
	public TabletBean successfulUpdatedTablet(long idTabletOnServer) throws PlatformException {
		return (TabletBean)sendObject(getFullUri(MODULE_SUCCESSFUL_UPDATE), TabletBean.class, null, String.valueOf(idTabletOnServer));
	}

	@Override
	public File downloadIcon(IconBean pIconBean) throws PlatformException {
		// Icons and printer templates are fetched by numeric id, while documents are fetched by
		// node uuid; each returns null when the server answers 204.
		return downloadFile(getFullUri(MODULE_DOWNLOAD_ICON), String.valueOf(pIconBean.getId()));
	}

	@Override
	public File downloadTemplate(PrinterTemplateBean pTemplateBean) throws PlatformException{
		return downloadFile(getFullUri(MODULE_DOWNLOAD_PRINTER_TEMPLATE), String.valueOf(pTemplateBean.getId()));
	}

	@Override
	public File downloadDocument(NodeBean pNodeBean) throws PlatformException{
		return downloadFile(getFullUri(MODULE_DOWNLOAD_DOCUMENT_GED), pNodeBean.getUuid());
	}

	public String getUploadURL() throws PlatformException {
		// Kept public so the upload URL can be read outside this class as well; upload fills in
		// the server file id.
		return getFullUri(MODULE_UPLOAD); 
	}

	@Override
	public RecordBean synchronizeRecord(RecordBean pRecordBean) throws PlatformException{
		// Like every synchronize method, this posts the bean as JSON and returns the server's
		// reply cast to the same type, or null when the reply body is empty.
		return (RecordBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_RECORD), RecordBean.class, pRecordBean);
	}

	@Override
	public ProductTrackingBean synchronizeProductTracking(ProductTrackingBean pProductTrackingBean) throws PlatformException{
		return (ProductTrackingBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_PRODUCT_TRACKING), ProductTrackingBean.class, pProductTrackingBean);
	}

	@Override
	public RecipeProducedBean synchronizeRecipeProduced(RecipeProducedBean pRecipeProducedBean) throws PlatformException {
		return (RecipeProducedBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_RECIPE_PRODUCED), RecipeProducedBean.class, pRecipeProducedBean);
	}

	@Override
	public TabletDataBean synchronizeTabletData(TabletDataBean pTabletDataBean) throws PlatformException {
		return (TabletDataBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_TABLET_DATA), TabletDataBean.class, pTabletDataBean);
	}

	@Override
	public InstanceBean synchronizeInstance(InstanceBean pInstance) throws PlatformException {
		return (InstanceBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_INSTANCE), InstanceBean.class, pInstance);
	}

	@Override
	public InstanceEventBean synchronizeInstanceEvent(InstanceEventBean pInstanceEvent) throws PlatformException {
		return (InstanceEventBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_INSTANCE_EVENT), InstanceEventBean.class, pInstanceEvent);
	}

	@Override
	public MealsSynchronizeCompositeBean synchronizeMeals(MealsSynchronizeCompositeBean pMealSCompoBean) throws PlatformException {
		// Composite beans are sent whole in one request, so the server receives the entire group
		// of meal items together.
		return (MealsSynchronizeCompositeBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_MEALS), MealsSynchronizeCompositeBean.class, pMealSCompoBean);
	}

	@Override
	public FeedstocksSynchronizeCompositeBean synchronizeFeedstocks(FeedstocksSynchronizeCompositeBean pAlimentCompoBean) throws PlatformException {
		return (FeedstocksSynchronizeCompositeBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_FEEDSTOCK), FeedstocksSynchronizeCompositeBean.class, pAlimentCompoBean);
	}

	@Override
	public ResidualSynchronizeCompositeBean synchronizeResidual(ResidualSynchronizeCompositeBean pResidualBean) throws PlatformException {
		return (ResidualSynchronizeCompositeBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_RESIDUAL), ResidualSynchronizeCompositeBean.class, pResidualBean);
	}

	@Override
	public ThingSynchronizeCompositeBean synchronizeThing(ThingSynchronizeCompositeBean pThingSynchronizeCompositeBean) throws PlatformException {
		return (ThingSynchronizeCompositeBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_THING), ThingSynchronizeCompositeBean.class, pThingSynchronizeCompositeBean);
	}

	@Override
	public ElementSynchronizeCompositeBean synchronizeElement(ElementSynchronizeCompositeBean pElementSynchronizeCompositeBean) throws PlatformException {
		return (ElementSynchronizeCompositeBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_ELEMENT), ElementSynchronizeCompositeBean.class, pElementSynchronizeCompositeBean);
	}

	@Override
	public SupplierSynchronizeCompositeBean synchronizeSupplier(SupplierSynchronizeCompositeBean pSupplierBeam) throws PlatformException {
		return (SupplierSynchronizeCompositeBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_SUPPLIER), SupplierSynchronizeCompositeBean.class, pSupplierBeam);
	}

	@Override
	public ControlElementBean synchronizeCtrlElement(ControlElementBean pControlElementBean) throws PlatformException {
		return (ControlElementBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_CONTROL_ELEMENT), ControlElementBean.class, pControlElementBean);
	}

	@Override
	public TabletAlertBean synchronizeAlert(TabletAlertBean pTabletAlertBean) throws PlatformException {
		// Alert synchronization posts to the acknowledge path, unlike alert events, alert users
		// and alert statuses, which have their own paths below.
		return (TabletAlertBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_ALERT), TabletAlertBean.class, pTabletAlertBean);
	}

	@Override
	public ZoneSynchronizeBean synchronizeZone(ZoneSynchronizeBean pZoneSynchronizeBean) throws PlatformException {
		return (ZoneSynchronizeBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_ZONE), ZoneSynchronizeBean.class, pZoneSynchronizeBean);
	}

	@Override
	public FileBean synchronizeFile(FileBean pFile) throws PlatformException {
		// Sends only the file's metadata as JSON; the file's bytes go through upload as a
		// multipart body.
		return (FileBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_FILE), FileBean.class, pFile);
	}

	@Override
	public AttendanceBean synchronizeAttendance(AttendanceBean pAttendanceBean) throws PlatformException {
		return (AttendanceBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_ATTENDANCE), AttendanceBean.class, pAttendanceBean);
	}

	@Override
	public EezyErrorBean synchronizeError(EezyErrorBean pEezyErrorBean) throws PlatformException {
		return (EezyErrorBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_ERROR), EezyErrorBean.class, pEezyErrorBean);
	}

	@Override
	public AlertEventBean synchronizeAlertEvent(AlertEventBean pAlertEventBeam) throws PlatformException {
		return (AlertEventBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_ALERT_EVENT), AlertEventBean.class, pAlertEventBeam);
	}

	@Override
	public AlertEventUserBean synchronizeAlertEventUser(AlertEventUserBean pAlertEventUserBean) throws PlatformException {
		return (AlertEventUserBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_ALERT_EVENT_USER), AlertEventUserBean.class, pAlertEventUserBean);
	}

	@Override
	public AlertStatusBean synchronizeAlertStatus(AlertStatusBean pAlertStatusBeam) throws PlatformException {
		return (AlertStatusBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_ALERT_STATUS), AlertStatusBean.class, pAlertStatusBeam);
	}

	@Override
	public TodoStatusBean synchronizeTodoStatus(TodoStatusBean pTodoStatusBeam) throws PlatformException {
		return (TodoStatusBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_TODO_STATUS), TodoStatusBean.class, pTodoStatusBeam);
	}

	@Override
	public TodoEventBean synchronizeTodoEvent(TodoEventBean pTodoEventBean) throws PlatformException {
		return (TodoEventBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_TODO_EVENT), TodoEventBean.class, pTodoEventBean);
	}

	@Override
	public PurgeStatusBean synchronizePurge(PurgeStatusBean pPurgeStatusBeam) throws PlatformException {
		// Last of the synchronize calls; it follows the same POST-and-parse flow as the others.
		return (PurgeStatusBean)sendObject(getFullUri(MODULE_SYNCHRONIZE_PURGE_STATUS), PurgeStatusBean.class, pPurgeStatusBeam);
	}

}
