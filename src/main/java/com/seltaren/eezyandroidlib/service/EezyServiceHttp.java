/*
 * Base for an HTTP client that exchanges JSON beans with a server through HttpURLConnection, and
 * that also downloads files to temporary storage and uploads files as multipart bodies. Every
 * request takes the same path: UrlHelper formats the URL from a pattern and arguments, a
 * connection is opened and given GET or POST settings, the status is checked by analyzeResponse,
 * and only then is the body read. Each request's Authorization header comes from the shared
 * authorization provider. I/O failures are mapped to ServiceException or NetworkException codes,
 * and the connection is disconnected in a finally block. Subclasses supply the upload URL and the
 * tablet and synchronization operations.
 */
package com.seltaren.eezyandroidlib.service;

import android.content.Context;

import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezytrace.common.exception.NetworkException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.exception.ServiceException;
import com.seltaren.eezytrace.common.exception.UrlException;
import com.seltaren.eezyandroidlib.helper.FileHelper;
import com.seltaren.eezyandroidlib.helper.UrlHelper;
import com.seltaren.eezyandroidlib.models.Tablet;
import com.seltaren.eezyandroidlib.service.bean.AbstractServiceBean;
import com.seltaren.eezyandroidlib.service.bean.ErrorServiceBean;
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
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

@SuppressWarnings("Guava")
public abstract class EezyServiceHttp implements IService {

    /**
     * Both timeouts are 2 * 60 * 1000 = 120000 ms and are applied to every GET and POST, so a
     * stalled server blocks the calling thread for up to two minutes per phase.
     */
    private static final int CONNECTION_TIMEOUT_MILLIS = 2 * 60 * 1000; // 2 minutes en ms
    private static final int READ_TIMEOUT_MILLIS = 2 * 60 * 1000; // 2 minutes en ms
    protected final String mApiUri;
    protected final String mSiteURL;
    /**
     * Kept for subclasses; this class only checks it for null at construction.
     */
    protected Context mApplicationContext;
    /**
     * Asked for a fresh Authorization value each time request settings are applied, so a changed
     * token takes effect on the next request.
     */
    protected EezyAuthorizationProvider mAuthorizationProvider;

    /**
     * siteURL must be non-null and non-empty or an IllegalArgumentException is thrown, while a
     * null apiURI is turned into an empty string, so subclasses can concatenate mApiUri without
     * null checks.
     */
    public EezyServiceHttp(Context application, String siteURL, String apiURI, EezyAuthorizationProvider tabletAuthorization)
            throws UrlException {

        Preconditions.checkNotNull(application, "Argument 'application' can't be null.");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(siteURL), "Argument '%s' can't be null.", "siteURL");

        mApiUri = Strings.nullToEmpty(apiURI);
        mSiteURL = siteURL;

        mApplicationContext = application;
        mAuthorizationProvider = tabletAuthorization;
    }

    /**
     * Returns null when the server answers with an empty body, otherwise the body parsed by
     * Jackson into typeClass.
     */
    protected AbstractServiceBean getObject(String url, Class<? extends AbstractServiceBean> typeClass, String... pDatas) throws PlatformException {
        // Formate URL to conform to URI standards
        String formatedURL = UrlHelper.formatURL(url, pDatas);
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) new URL(formatedURL).openConnection();
            connection = setGetMethodHeaders(connection);

            // The response code is read right after connecting so an error status (400 or above)
            // raises NetworkException before any body read is attempted.
            connection.connect();
            analyzeResponse(connection);

            String serverResult = readStreamToString(connection);
            AbstractServiceBean result = null;

            if (!serverResult.isEmpty()) {
                ObjectMapper mapper = new ObjectMapper();
                mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);

                result = mapper.readValue(serverResult, typeClass);
            }
            return result;
        } catch (FileNotFoundException e) {
            throw new ServiceException(CodeException.NETWORK_NOT_EXIST, "Error during load datas.", e);
        } catch (MalformedURLException e) {
            throw new ServiceException(CodeException.NETWORK_BAD_URL, "Error during load datas.", e);
        } catch (ConnectException e) {
            throw new NetworkException(CodeException.NETWORK_NO_SERVER_CONNEXION, "no server connexion.", e);
        } catch (IOException e) {
            throw new ServiceException(CodeException.NETWORK_STANDARD, "Error during load datas.", e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * When pObjectToSend is null the request is a POST with no body and a form-urlencoded content
     * type; otherwise the bean is written as JSON with null and empty fields omitted and dates as
     * text rather than timestamps.
     */
    protected AbstractServiceBean sendObject(String url, Class<? extends AbstractServiceBean> typeClass, AbstractServiceBean pObjectToSend, String... pDatas) throws PlatformException {

        // Formate URL to conform to URI standards
        String formatedURL = UrlHelper.formatURL(url, pDatas);
        HttpURLConnection connection = null;

        try {
            byte[] objectToSend = null;
            ContentType contentType = ContentType.APPLICATION_FORM_URLENCODED;

            if (pObjectToSend != null) {
                ObjectMapper mapper = new ObjectMapper();
                mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
                mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
                objectToSend = mapper.writeValueAsBytes(pObjectToSend);
                contentType = ContentType.APPLICATION_JSON;
            }

            connection = (HttpURLConnection) new URL(formatedURL).openConnection();

            connection = setPostMethodHeaders(connection, contentType.getMimeType());

            // Writing the body opens the connection implicitly, which is why it happens after all
            // request settings are applied; the later connect() call then has nothing more to do.
            if (objectToSend != null)
                writeStream(connection, objectToSend);

            connection.connect();
            analyzeResponse(connection);

            // As in getObject, an empty response body yields null rather than an instance of
            // typeClass.
            String serverResult = readStreamToString(connection);
            AbstractServiceBean result = null;

            if (!serverResult.isEmpty()) {
                ObjectMapper mapper = new ObjectMapper();
                result = mapper.readValue(serverResult, typeClass);
            }

            return result;
        } catch (MalformedURLException e) {
            throw new ServiceException(CodeException.NETWORK_BAD_URL, "Error during send datas.", e);
        } catch (ConnectException e) {
            throw new NetworkException(CodeException.NETWORK_NO_SERVER_CONNEXION, "no server connexion.", e);
        } catch (IOException e) {
            throw new ServiceException(CodeException.NETWORK_STANDARD, "Error during send datas.", e);
        } catch (Exception e) {
            throw new ServiceException(CodeException.STANDARD_EXCEPTION, "Error during send datas.", e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * All settings must be applied before connect(), since HttpURLConnection rejects changes once
     * the connection is open.
     */
    private HttpURLConnection setGetMethodHeaders(HttpURLConnection connection) throws ProtocolException, PlatformException {
        connection.setReadTimeout(READ_TIMEOUT_MILLIS);
        connection.setConnectTimeout(CONNECTION_TIMEOUT_MILLIS);
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Authorization", mAuthorizationProvider.getAuthorization());
        return connection;
    }

    /**
     * Chunked streaming with a length of 0 lets the library choose the chunk size, so the body is
     * streamed without knowing its length in advance; this and the method must be set before the
     * output stream is requested.
     */
    private HttpURLConnection setPostMethodHeaders(HttpURLConnection connection, String contentType) throws ProtocolException, PlatformException {
        connection.setReadTimeout(READ_TIMEOUT_MILLIS);
        connection.setConnectTimeout(CONNECTION_TIMEOUT_MILLIS);
        connection.setRequestProperty("Authorization", mAuthorizationProvider.getAuthorization());
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setChunkedStreamingMode(0);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", contentType);
        return connection;
    }

    /**
     * getResponseCode sends the request if needed and waits for the status line. For example, a
     * 404 becomes NetworkException(404, "Error returned by server : 404Not Found"), with the
     * status code itself as the exception code.
     */
    private void analyzeResponse(HttpURLConnection connection) throws IOException, NetworkException {
        int response = connection.getResponseCode();
        if (response >= HttpStatus.SC_BAD_REQUEST)
            throw new NetworkException(response, "Error returned by server : " + response + connection.getResponseMessage());
    }

    /**
     * readLine strips line terminators, so a multi-line body comes back joined into one line; that
     * is harmless for JSON. The bytes are decoded with the platform default charset.
     */
    private String readStreamToString(HttpURLConnection connection) throws ServiceException {
        StringBuilder msg = new StringBuilder();

        try (InputStreamReader isr = new InputStreamReader(connection.getInputStream());
             BufferedReader reader = new BufferedReader(isr)) {

            String nextLine;
            while ((nextLine = reader.readLine()) != null)
                msg.append(nextLine);

        } catch (IOException e) {
            throw new ServiceException(CodeException.NETWORK_STANDARD, "Error during read data.", e);
        }

        return msg.toString();
    }

    /**
     * The file is created in the default temporary directory with a prefix of "doc" plus the
     * current time in milliseconds and a ".bin" suffix. The caller owns the returned file and is
     * responsible for deleting it.
     */
    private File readStreamToFile(HttpURLConnection connection) throws ServiceException {
        File file;
        try {
            file = File.createTempFile("doc" + System.currentTimeMillis(), ".bin");
        } catch (IOException e) {
            throw new ServiceException(CodeException.FILE_CREATION_ERROR, "Unable to create tempfile for downloading document", e);
        }

        // The try-with-resources closes the streams in reverse order, so the buffered output is
        // flushed into the file before the file stream closes.
        try (InputStream inStream = connection.getInputStream();
             BufferedInputStream input = new BufferedInputStream(inStream);
             FileOutputStream fos = new FileOutputStream(file);
             BufferedOutputStream output = new BufferedOutputStream(fos)) {
            ByteStreams.copy(input, output);
        } catch (IOException e) {
            throw new ServiceException(CodeException.NETWORK_STANDARD, "Error during read data.", e);

        }
        return file;
    }


    /**
     * The returned array is the same one passed in.
     */
    private byte[] writeStream(HttpURLConnection connection, byte[] objectToSend) throws ServiceException {
        try (OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream())) {
            outputStream.write(objectToSend);
            outputStream.flush();
        } catch (IOException e) {
            throw new ServiceException(CodeException.NETWORK_STANDARD, "Error during read data.", e);
        }

        return objectToSend;
    }

    /**
     * Shares the GET setup and status check of getObject but streams the body to a temporary file
     * instead of parsing it, so binary content is kept byte for byte.
     */
    protected File downloadFile(String url, String... pDatas) throws PlatformException {
        // Formate URL to conform to URI standards
        String formatedURL = UrlHelper.formatURL(url, pDatas);
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) new URL(formatedURL).openConnection();
            connection = setGetMethodHeaders(connection);
            connection.connect();
            analyzeResponse(connection);

            return readStreamToFile(connection);

        } catch (FileNotFoundException e) {
            throw new ServiceException(CodeException.NETWORK_NOT_EXIST, "Error during load datas.", e);
        } catch (MalformedURLException e) {
            throw new ServiceException(CodeException.NETWORK_BAD_URL, "Error during load datas.", e);
        } catch (IOException e) {
            throw new ServiceException(CodeException.NETWORK_STANDARD, "Error during load datas.", e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * The file must already have a server id, because that id is substituted into the upload URL,
     * and its local copy must exist in the upload area resolved by FileHelper; otherwise
     * PlatformException with UPLOAD_ERROR is thrown before any network call.
     */
    public com.seltaren.eezyandroidlib.models.File upload(com.seltaren.eezyandroidlib.models.File fileToUpload) throws PlatformException {
        if (fileToUpload.getIdOnServer() == null) {
            throw new PlatformException(CodeException.UPLOAD_ERROR, "File '" + fileToUpload.getIdOnTablet()
                    + "' must have an idOnServer");
        }

        File fileOnDisk = FileHelper.getToUploadFile(fileToUpload.getName());
        if (fileOnDisk == null || !fileOnDisk.exists()) {
            throw new PlatformException(CodeException.UPLOAD_ERROR, "File '" + fileToUpload.getName()
                    + "' does not exist in FileSystem");
        }

        String formatedURL = UrlHelper.formatURL(getUploadURL(), String.valueOf(fileToUpload.getIdOnServer()));

        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) new URL(formatedURL).openConnection();

            // STRICT mode builds a standard multipart body with a single part named "UploadedFile"
            // holding the file contents.
            HttpEntity ent = MultipartEntityBuilder.create()
                    .setMode(HttpMultipartMode.STRICT)
                    .addPart("UploadedFile", new FileBody(fileOnDisk))
                    .build();

            // The entity's content type carries the generated multipart boundary, so it must be
            // sent as the Content-Type header or the server cannot split the parts.
            connection = setPostMethodHeaders(connection, ent.getContentType().getValue());

            // The output stream is closed right after writing so the chunked body is finished
            // before analyzeResponse waits for the status.
            try (OutputStream conOutput = connection.getOutputStream()) {
                ent.writeTo(conOutput);
            }

            analyzeResponse(connection);

            // An empty server answer keeps the file that was sent
            com.seltaren.eezyandroidlib.models.File result = fileToUpload;
            String serverResult = readStreamToString(connection);

            if (!serverResult.isEmpty()) {
                // A non-empty answer replaces the local object with the server's version, parsed
                // by a plain ObjectMapper.
                result = new ObjectMapper().readValue(serverResult, com.seltaren.eezyandroidlib.models.File.class);
            }
            return result;
        } catch (FileNotFoundException e) {
            throw new ServiceException(CodeException.NETWORK_NOT_EXIST, "Error during load datas.", e);
        } catch (MalformedURLException e) {
            throw new ServiceException(CodeException.NETWORK_BAD_URL, "Error during load datas.", e);
        } catch (IOException e) {
            throw new ServiceException(CodeException.NETWORK_STANDARD, "Error during load datas.", e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * The returned pattern is formatted with the file's server id as its only argument in upload.
     */
    abstract public String getUploadURL() throws PlatformException;

    @Override
    public abstract Tablet initTablet(String identifier, String name) throws PlatformException;

    @Override
    public abstract AbstractServiceBean synchronize(AbstractServiceBean bean) throws PlatformException;

    @Override
    public abstract ErrorServiceBean synchronizeError(ErrorServiceBean error) throws PlatformException;

    @Override
    public abstract Tablet updateTablet(long tabletId) throws PlatformException;
}
