/*
 * Keeps tablets on the same network in step by exchanging JSON envelopes over web sockets and
 * fetching files over HTTP. The group owner runs WebSocketServer, which maps each peer hmac to its
 * socket; other tablets reach it through WebSocketClient, and both sides push every received
 * envelope into one queue. A single ConsumerThread takes envelopes in arrival order and dispatches
 * on their statement, so a whole round (HELLO, SEARCH, FIND or NOT_FIND, INSERT, then SEARCH_FILE
 * and FIND_FILE) runs on that thread and shares its tablet field. Replies go to a peer by hmac
 * when isGroupOwner is set, otherwise to the master, and init must run before anything is sent or
 * received.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice;

import android.util.Pair;

import com.seltaren.eezytrace.api.v3.bean.data.productTracking.ProductTrackingRecordBean;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceDAO;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.HashHelper;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.models.intern.TabletSynchroDataTablet;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.InterTabletProductTrackingBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.attedance.AttendanceForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.attedance.InterTabletAttendanceBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.instance.InterTabletInstanceBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.instance.form.InterTabletInstanceEventForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.record.InterTabletRecordBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.record.RecordForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.todo.TodoEventInterTabletBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopAtendanceForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopAttendanceBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopInstanceBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopInstanceForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopProductBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopProductTrackingForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopRecordBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopRecordForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopToDoBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopToDoEventForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.TabletSynchroDataBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.factory.interTabletFactory;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.barteksc.pdfviewer.exception.FileNotFoundException;
import com.google.common.collect.Lists;
import com.koushikdutta.async.AsyncNetworkSocket;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.WebSocket;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TabletSynchronizationService {

    public static final String TAG = "TabletSynchronizationService ";
    /**
     * A Logger object use in order to print some trace
     */
    private static final com.seltaren.eezytrace.log.Logger mLogger = com.seltaren.eezytrace.log.Logger
            .getLogger(TabletSynchronizationService.class);
    /**
     * Port shared by the web socket route, the /file download route, and the addresses this tablet
     * builds to reach a peer's server, so every tablet must use the same value for the two sides
     * to meet.
     */
    private static final int SERVER_PORT = 2935;

    /**
     * Inbox for envelopes from both the server sockets and the client socket. It is created
     * without a capacity, so LinkedBlockingQueue bounds it at Integer.MAX_VALUE, and only
     * ConsumerThread takes from it.
     */
    private final BlockingQueue<EnvelopBean> mQueue = new LinkedBlockingQueue<>();

    /**
     * Chooses how replies are routed: true sends through mWebSocketServer to the socket mapped to
     * a peer's hmac, false sends to the master through mWebSocketClient. Set from outside by
     * setGroupOwner and forced to false once a client connection to a master completes.
     */
    private boolean isGroupOwner;

    /**
     * This tablet's hmac, stamped on every outgoing envelope. Envelopes built while it is still
     * null are stamped at send time by the hmac checks in sendMessageToMaster, sendFindmessage and
     * the server send paths, which read it from the session tablet.
     */
    private String mTablethmac;

    /**
     * Created by init. As owner it holds the peer sockets; in any role its /file route serves
     * files that peers request while handling FIND_FILE.
     */
    private WebSocketServer mWebSocketServer;

    /**
     * Address from the last notifyMaster call; sendMessageToMaster builds a new client to it, and
     * uploadFilee uses it as the download host when this tablet is not the owner.
     */
    private String mMasterAddress;

    /**
     * Connection to the master, null until notifyMaster or sendMessageToMaster creates one. Its
     * socket is set asynchronously, so envelopes sent before the connect completes wait in the
     * client's pending list.
     */
    private WebSocketClient mWebSocketClient;

    /**
     * Raised at the start of uploadFile and lowered at its end; read through isStartToUploadFile.
     */
    private boolean startUploadFile;


    /**
     * Constructor
     */
    private TabletSynchronizationService() {
    }

    /**
     * Allow get the instance of TabletSynchronizationService
     *
     * @return The instance of TabletSynchronizationService
     */
    public static TabletSynchronizationService getInstance() {
        // The JVM initialises TabletSynchronizeHolder on first access, so the single instance is
        // created lazily on the first getInstance call and then shared by every caller.
        return TabletSynchronizeHolder.instance;
    }

    /**
     * Number of envelopes received but not yet taken by ConsumerThread; 0 means the consumer has
     * caught up with both sockets.
     */
    public int lengthQueue() {
        return mQueue.size();
    }

    /**
     * Starts the listening server, then the consumer. Calling it again creates another server and
     * another ConsumerThread taking from the same queue.
     */
    public void init() {
        mWebSocketServer = new WebSocketServer();
        mWebSocketServer.init();

        // One thread handles every envelope in turn, which is what lets the process methods share
        // the tablet field and the outer fields without locking.
        ConsumerThread consumeur = new ConsumerThread();
        consumeur.start();
        consumeur.setName("ConsumerThread");


    }

    /**
     * Caches the session tablet's hmac ahead of the first send; when no tablet is in session
     * mTablethmac is left as it was and the lazy fill in the send paths applies later.
     */
    public void setmContext() {
        if (SessionApplication.getInstance().getTablet() != null) {
            mTablethmac = SessionApplication.getInstance().getTablet().getHmac();
        }
    }

    public boolean isStartToUploadFile() {
        return startUploadFile;
    }

    /**
     * Routing flag for later replies; WebSocketClient.onCompleted overrides it with false as soon
     * as a master connection succeeds.
     */
    public void setGroupOwner(boolean groupOwner) {
        this.isGroupOwner = groupOwner;
    }


    /**
     * Reuses an existing client when a HELLO can go through it; if the HELLO fails (socket not set
     * yet or closed) the client is closed and replaced. connectToMaster returns false, so each
     * path here returns true, and whether a new connection works is only known later in
     * WebSocketClient.onCompleted.
     */
    protected boolean notifyMaster(String masterAddress, String origin) {

        Calendar c = Calendar.getInstance();
        mLogger.info(TAG + "TabletSynchronizationService notify master from "
                + origin + "------>" + c.getTime().toString());

        // Stored before any connect so that sendMessageToMaster and uploadFilee reach the same
        // address later.
        mMasterAddress = masterAddress;
        if (mWebSocketClient != null) {
            if (!mWebSocketClient.sendHelloMessage()) {
                mWebSocketClient.close();
                mWebSocketClient = null;
                return !connectToMaster(masterAddress);
            }
            return true;
        }
        return !connectToMaster(masterAddress);
    }

    private boolean connectToMaster(final String masterAddress) {
        // The constructor only starts the asynchronous connect; mWebSocket stays null until the
        // callback fires, and sendWhenConnected keeps anything sent meanwhile.
        mWebSocketClient = new WebSocketClient(masterAddress);
        // the hello message is sent by the client once its connection completes
        return false;

    }

    private void onClientConnectionCompleted() {
        if (mWebSocketClient != null) {
            mWebSocketClient.close();
        } else {
            mWebSocketClient = null;
        }
    }


    /**
     * Sends a HELLO to every mapped peer and returns how many accepted it; peers whose send failed
     * are closed and removed from the mapping. Example: three mapped peers, one with a closed
     * socket, return 2 and leave two entries. mWebSocketServer is dereferenced without a check, so
     * init must have run.
     */
    protected int connectToClients(String origin) {

        Calendar c = Calendar.getInstance();
        mLogger.info("TabletSynchronizationService notify master from "
                + origin + "------>" + c.getTime().toString());

        return mWebSocketServer.notifyClients();

    }

    /**
     * Called from the socket string callbacks; they only parse and enqueue, and the database work
     * for the envelope happens later on ConsumerThread.
     */
    private void addToQueue(EnvelopBean message) {
        if (!mQueue.add(message)) {
            throw new RuntimeException("Unable to enqueue message: the queue is full.");
        }
    }

    /**
     * Routes a reply by role. As owner it goes to the socket mapped to hmac and is dropped with a
     * log line if none is mapped; otherwise it goes to the master, the hmac argument is not used,
     * and the master identifies this tablet by the envelope's own hmac.
     */
    private void responseMessage(String hmac, EnvelopBean messagEnvlop, String origin) {
        if (isGroupOwner) {
            mWebSocketServer.sendMessage(messagEnvlop, hmac, origin);
        } else {
            sendMessageToMaster(messagEnvlop);
        }
    }




    /**
     * Stamps a missing hmac, then hands the envelope to the client, which sends it at once if
     * connected or serializes it into its pending list. With no client, one is created to
     * mMasterAddress, so notifyMaster must have set the address first; the lazy hmac fill expects
     * a session tablet.
     */
    private void sendMessageToMaster(EnvelopBean messagEnvlop) {

        if (messagEnvlop.getHmac() == null) {
            if (mTablethmac == null) {
                mTablethmac = SessionApplication.getInstance().getTablet().getHmac();
            }
            messagEnvlop.setHmac(mTablethmac);
        }

        if (mWebSocketClient != null) {
            mWebSocketClient.sendWhenConnected(messagEnvlop);
        } else {
            mWebSocketClient = new WebSocketClient(mMasterAddress);
            mWebSocketClient.sendWhenConnected(messagEnvlop);
        }

    }

    /**
     * Handles a FIND_FILE list. For each uuid with a local File row, the download is skipped when
     * the local copy already hashes to the stored hash; otherwise the file is fetched from the
     * peer's /file route straight into its data file. An empty list instead ends the file phase:
     * pending needs_update items lead to processInsertIdOnserver, and with none the master
     * connection is closed.
     */
    private void uploadFile(String ipadress, Tablet sourceTablet, final EnvelopBean bean)
            throws PlatformException, IOException, SQLException {
        startUploadFile = true;
        mLogger.info("TabletSynchronizationService START UPLOAD FILE  From " + sourceTablet.getSerialNumber());
        List<TabletSynchroDataBean> list = bean.getTabletSynchroDataArrayList();
        if (list.size() > 0) {
            final AsyncHttpClient webClient = AsyncHttpClient.getDefaultInstance();

            for (final TabletSynchroDataBean uploadFile : list) {
                // Uuids without a local File row are skipped, since both the destination path and
                // the expected hash come from that row.
                File file = com.seltaren.eezytrace.database.dao.core.FileDAO.getInstance()
                        .findByUuid(uploadFile.getUuid());
                if (file != null) {
                    java.io.File newFile = new java.io.File(FileHelper.getDatasPath(true) + file.getPath());
                    String hash = null;
                    // A missing local file leaves hash null, so the download below runs; a
                    // FileNotFoundException raised while hashing is logged and has the same
                    // effect.
                    try {
                        if (newFile.exists()) {
                            hash = com.seltaren.eezytrace.helper.HashHelper.hashFile(com.seltaren.eezytrace.helper.HashHelper
                                    .EnumHashAlgo.REQUEST_ALGO_HMAC_SHA2, newFile);
                        }
                    } catch (com.github.barteksc.pdfviewer.exception.FileNotFoundException e) {
                        mLogger.error("Problem during hash file : " +
                                        uploadFile.getUuid(),
                                new PlatformException(78, "Problem during hash file : "
                                        + uploadFile.getUuid(), e)
                        );
                    }

                    // A matching hash means the file is already in place: every sync row for this
                    // uuid gets a fresh createdAt and downloaded false, and no request is made.
                    if (hash != null && hash.equals(file.getHash())) {
                        if (hash != null && hash.equals(file.getHash())) {
                            List<TabletSynchroDataTablet> tabletSynchroDataTabletList;
                            tabletSynchroDataTabletList = TabletSynchroDataTabletDAO.getInstance()
                                    .findFilesByUuid(UUID.fromString(uploadFile.getUuid()));
                            for (TabletSynchroDataTablet item : tabletSynchroDataTabletList) {

                                item.setCreatedAt(new Date());
                                item.setDownloaded(false);
                                TabletSynchroDataTabletDAO.getInstance().createOrUpdate(item);

                            }
                        }
                        continue;
                    }

                    // Targets the /file route of the peer's WebSocketServer on the shared port;
                    // that handler finds the file by the UUID header set next.
                    String url = "http://" + ipadress + ":" + SERVER_PORT + "/file";
                    AsyncHttpGet get = new AsyncHttpGet(url);
                    get.addHeader("UUID", uploadFile.getUuid());

                    java.io.File dataFileDestination;
                    // createDataFile picks the destination from the stored relative path and the
                    // internal-app flag; when it returns null no request is made for this uuid.
                    dataFileDestination = FileHelper.createDataFile(
                            file.getPath(), file.isInInternalApp()
                    );
                    if (dataFileDestination != null) {
                        // executeFile returns at once and the callback runs after the body has
                        // been written, so several downloads can be in flight while the loop
                        // continues and after this method has returned.
                        webClient.executeFile(get, dataFileDestination.getAbsolutePath(),
                                new AsyncHttpClient.FileCallback() {

                                    @Override
                                    public void onCompleted(Exception e, AsyncHttpResponse source,
                                                            java.io.File uploadFile1) {
                                        // A failed download is only logged; no sync row is touched
                                        // for that uuid.
                                        if (e != null) {
                                            mLogger.error("Problem during the file of bean : " +
                                                            uploadFile.getUuid(),
                                                    new PlatformException(78, "Problem during the uploadFile " +
                                                            "of file of bean : "
                                                            + uploadFile.getUuid(), e)
                                            );
                                        } else {
                                            try {
                                                List<TabletSynchroDataTablet> tabletSynchroDataTabletList;
                                                tabletSynchroDataTabletList = TabletSynchroDataTabletDAO.getInstance()
                                                        .findFilesByUuid(UUID.fromString(uploadFile.getUuid()));
                                                if (!tabletSynchroDataTabletList.isEmpty()) {
                                                    for (TabletSynchroDataTablet item : tabletSynchroDataTabletList) {
                                                        // A row is updated only when the written file hashes
                                                        // to the stored hash (compared ignoring case) and
                                                        // the row is not marked downloaded, so a truncated
                                                        // or altered download leaves every row as it was.
                                                        if (uploadFile1 != null && !item.isDownloaded() &&
                                                                HashHelper.hashFile(HashHelper.EnumHashAlgo
                                                                        .REQUEST_ALGO_HMAC_SHA2, uploadFile1)
                                                                        .equalsIgnoreCase(file.getHash())) {

                                                            item.setCreatedAt(new Date());
                                                            item.setDownloaded(false);
                                                            TabletSynchroDataTabletDAO.getInstance().createOrUpdate(item);

                                                        }
                                                    }
                                                }
                                            } catch (DatabaseException e2) {
                                                mLogger.error("Problem during search TabletSynchroData : from " +
                                                                "upload file " + uploadFile.getUuid(),
                                                        new PlatformException(22, "Problem during search" +
                                                                " TabletSynchroData :uuid from upload" +
                                                                " file " + uploadFile.getUuid(), e2)
                                                );
                                            } catch (PlatformException e1) {
                                                mLogger.error("error during hash file calculate", e1);
                                            }


                                        }
                                    }
                                }
                        );
                    }

                }
            }
        } else {
            // Sum of needs_update rows for this source tablet across record, product tracking,
            // attendance and instance types; these are the items whose ids still have to be sent.
            long count = com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataDAO.getInstance()
                    .countDataToupdatedByDataType(sourceTablet, TabletSynchroData.EnumTabletSynchroType.RECORD,
                            "needs_update") + com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataDAO.getInstance().countDataToupdatedByDataType
                    (sourceTablet, TabletSynchroData.EnumTabletSynchroType.PRODUCT_TRACKING, "needs_update") +
                    TabletSynchroDataDAO
                            .getInstance().countDataToupdatedByDataType(sourceTablet,
                            TabletSynchroData.EnumTabletSynchroType.ATTENDANCE,
                            "needs_update")
                    + TabletSynchroDataDAO
                    .getInstance().countDataToupdatedByDataType(sourceTablet,
                            TabletSynchroData.EnumTabletSynchroType.INSTANCE,
                            "needs_update");

            // Example: 2 records and 1 attendance flagged needs_update give a count of 3, so the
            // id forms are sent; a count of 0 closes the master connection instead.
            if (count > 0) {
                processInsertIdOnserver(bean, sourceTablet);


            } else {
                mWebSocketClient.close();

            }

        }
        mLogger.info("TabletSynchronizationService UPLOAD FILE  no file to upload from  " + sourceTablet
                .getSerialNumber());
        startUploadFile = false;

    }




    /**
     * Sends full record beans for this tablet's RECORD sync rows in the downloaded state as one
     * INSERT envelope, without batching. If none of those uuids still has a local record, it moves
     * straight to the file phase through searchFile.
     */
    private void processusUpdateRecord(EnvelopBean bean, Tablet tablet)
            throws PlatformException, SQLException {
        List<TabletSynchroData> updateList;
        updateList = TabletSynchroDataDAO.getInstance()
                .getDataNeedstoUpdateByDataType(tablet, TabletSynchroData.EnumTabletSynchroType.RECORD,
                        "downloaded");
        List<InterTabletRecordBean> recordBeanList = new ArrayList<>();
        for (TabletSynchroData dataUuid : updateList) {
            Record record = com.seltaren.eezytrace.database.dao.record.RecordDAO.getInstance().findByUuid(dataUuid.getUuid());
            if (record != null) {
                InterTabletRecordBean interTabletRecordBean = new InterTabletRecordBean();

                interTabletRecordBean.fill(record);

                recordBeanList.add(interTabletRecordBean);
            }
        }
        // An empty list here also covers sync rows whose record has since been removed locally.
        if (!recordBeanList.isEmpty()) {
            EnvelopRecordBean messagEnvlop = new EnvelopRecordBean();
            messagEnvlop.setHmac(mTablethmac);
            messagEnvlop.setStatement(EnvelopBean.Statement.INSERT);
            messagEnvlop.setRecordBeans(recordBeanList);
            responseMessage(bean.getHmac(), messagEnvlop, "processusUpdateRecord");
        } else {
            searchFile(bean);
        }


    }


    /**
     * For record, product tracking, attendance and instance types, sends the tablet's needs_update
     * rows as forms in INSERT envelopes of at most 10 items each. Uuids whose entity no longer
     * exists locally are dropped before batching, and a type with nothing pending sends nothing,
     * because partitioning an empty list yields no batches.
     */
    private void processInsertIdOnserver(EnvelopBean bean, Tablet tablet)
            throws PlatformException, SQLException {
        List<TabletSynchroData> updateList;

        EnvelopRecordForm messagEnvlopForm = new EnvelopRecordForm();
        messagEnvlopForm.setHmac(mTablethmac);
        messagEnvlopForm.setStatement(EnvelopBean.Statement.INSERT);
        List<RecordForm> recordForm = new ArrayList<>();
        updateList = TabletSynchroDataDAO.getInstance()
                .getDataNeedstoUpdateByDataType(tablet, TabletSynchroData.EnumTabletSynchroType.RECORD,
                        "needs_update");
        for (TabletSynchroData dataUuid : updateList) {
            Record record = com.seltaren.eezytrace.database.dao.record.RecordDAO.getInstance().findByUuid(dataUuid.getUuid());
            if (record != null) {
                RecordForm recordForm1 = new RecordForm();
                recordForm1.fill(record);
                recordForm.add(recordForm1);
            }
        }

        // Example: 23 forms become batches of 10, 10 and 3. The same envelope is reused for each
        // batch; this holds because both send paths turn it into JSON before returning, so the
        // next setRecordForms cannot change a message already built.
        List<List<RecordForm>> parttionList = Lists.partition(recordForm, 10);

        for (List<RecordForm> list : parttionList) {
            messagEnvlopForm.setRecordForms(list);
            // Same routing as responseMessage, spelled out inline for each batch.
            if (isGroupOwner) {
                mWebSocketServer.sendMessage(messagEnvlopForm, bean.getHmac(),
                        "processInsertIdOnserver");
            } else {
                sendMessageToMaster(messagEnvlopForm);
            }
        }

        EnvelopProductTrackingForm messagEnvlopForm1 = new EnvelopProductTrackingForm();
        messagEnvlopForm1.setStatement(EnvelopBean.Statement.INSERT);
        messagEnvlopForm1.setHmac(mTablethmac);

        // Product tracking is sent as ProductTrackingRecordBean filled from
        // ProductTrackingRecordDAO, unlike the form types used for the other three.
        List<ProductTrackingRecordBean> listproduit = new ArrayList<>();

        updateList = TabletSynchroDataDAO.getInstance()
                .getDataNeedstoUpdateByDataType(tablet, TabletSynchroData.EnumTabletSynchroType.PRODUCT_TRACKING,
                        "needs_update");
        for (TabletSynchroData dataUuid : updateList) {
            ProductTrackingRecord produitRecord = com.seltaren.eezytrace.database.dao.productTracking
                    .ProductTrackingRecordDAO.getInstance().findByUuid(dataUuid.getUuid());
            if (produitRecord != null) {
                ProductTrackingRecordBean interTabletProductTrackingBean = new ProductTrackingRecordBean();

                interTabletProductTrackingBean.fill(produitRecord);

                listproduit.add(interTabletProductTrackingBean);
            }
        }

        List<List<ProductTrackingRecordBean>> parttionList1 = Lists.partition(listproduit, 10);

        for (List<ProductTrackingRecordBean> list : parttionList1) {
            messagEnvlopForm1.setRecordBeanForms(list);
            if (isGroupOwner) {
                mWebSocketServer.sendMessage(messagEnvlopForm1, bean.getHmac(), "processInsertIdOnserver");
            } else {
                sendMessageToMaster(messagEnvlopForm1);
            }
        }

        EnvelopToDoEventForm messagEnvlopForm3 = new EnvelopToDoEventForm();
        messagEnvlopForm3.setStatement(EnvelopBean.Statement.INSERT);
        messagEnvlopForm3.setHmac(mTablethmac);

        EnvelopAtendanceForm messagEnvlopForm4 = new EnvelopAtendanceForm();
        messagEnvlopForm4.setStatement(EnvelopBean.Statement.INSERT);
        messagEnvlopForm4.setHmac(mTablethmac);

        List<AttendanceForm> listabs = new ArrayList<>();

        updateList = TabletSynchroDataDAO.getInstance()
                .getDataNeedstoUpdateByDataType(tablet, TabletSynchroData.EnumTabletSynchroType.ATTENDANCE, "needs_update");
        for (TabletSynchroData dataUuid : updateList) {
            Attendance absenseForm = AttendanceDAO.getInstance().findByUuid(dataUuid.getUuid());
            if (absenseForm != null) {
                AttendanceForm attendanceTabletBean = new AttendanceForm();

                attendanceTabletBean.fill(absenseForm);

                listabs.add(attendanceTabletBean);
            }
        }
        // Same batching as the record forms: at most 10 attendance forms per envelope, one reused
        // envelope.
        List<List<AttendanceForm>> parttionList4 = Lists.partition(listabs, 10);
        for (List<AttendanceForm> list : parttionList4) {
            messagEnvlopForm4.setRecordBeanForms(list);

            if (isGroupOwner) {
                mWebSocketServer.sendMessage(messagEnvlopForm4, bean.getHmac(), "processInsertIdOnserver");
            } else {
                sendMessageToMaster(messagEnvlopForm4);
            }
        }


        EnvelopInstanceForm messagEnvlopForm5 = new EnvelopInstanceForm();
        messagEnvlopForm5.setStatement(EnvelopBean.Statement.INSERT);
        messagEnvlopForm5.setHmac(mTablethmac);
        List<InterTabletInstanceEventForm> instanceEventFormList = new ArrayList<>();
        updateList = TabletSynchroDataDAO.getInstance()
                .getDataNeedstoUpdateByDataType(tablet, TabletSynchroData.EnumTabletSynchroType.INSTANCE, "needs_update");

        for (TabletSynchroData data : updateList) {

            InstanceEvent instanceEvent = InstanceEventDAO.getInstance()
                    .findByUuid(data.getUuid());
            if (instanceEvent != null) {
                InterTabletInstanceEventForm interTabletInstanceEventForm = new InterTabletInstanceEventForm();

                interTabletInstanceEventForm.fill(instanceEvent);

                instanceEventFormList.add(interTabletInstanceEventForm);
            }
        }

        // Instance events follow the same rule; with 10 pending events exactly one envelope goes
        // out, with 11 two.
        List<List<InterTabletInstanceEventForm>> partitionInstance = Lists.partition(instanceEventFormList, 10);

        for (List<InterTabletInstanceEventForm> interTabletInstanceEventForms : partitionInstance) {
            messagEnvlopForm5.setInterTabletInstanceEventForms(interTabletInstanceEventForms);
            if (isGroupOwner) {
                mWebSocketServer.sendMessage(messagEnvlopForm5, bean.getHmac(), "processInsertIdOnserver");
            } else {
                sendMessageToMaster(messagEnvlopForm5);
            }
        }
    }

    /**
     * Picks the download host by role: as owner, or with no client, the remote address of the
     * socket mapped to the sender's hmac; otherwise the master address, since that is the only
     * peer a client talks to.
     */
    private void uploadFilee(EnvelopBean bean) throws PlatformException, IOException, SQLException {
        final Tablet sourceTablet = InterTabletHelper.ifTabletIsFromSite(bean.getHmac());
        if (isGroupOwner || mWebSocketClient == null) {
            // Without a server (init not run) nothing is downloaded and uploadFile is not called.
            if (mWebSocketServer != null) {
                String ipadress = mWebSocketServer.getIpadress(bean.getHmac());
                uploadFile(ipadress, sourceTablet, bean);
            }

        } else {
            uploadFile(mMasterAddress, sourceTablet, bean);

        }
    }

    /**
     * Starts the file phase: asks the peer, in SEARCH_FILE envelopes of at most 10 uuids, which of
     * the files returned by getFileToUploadFromServer it holds. The peer answers FIND_FILE for
     * those it has, which brings the flow back to uploadFile on this tablet. With no files no
     * envelope is sent.
     */
    private void searchFile(EnvelopBean bean)
            throws DatabaseException, SQLException {
        EnvelopBean messagEnvlopInstance1;

        messagEnvlopInstance1 = InterTabletHelper.createEnvlopBean(mTablethmac,
                EnvelopBean.Statement.SEARCH_FILE);

        List<TabletSynchroData> tabletSynchroDataList;
        tabletSynchroDataList = TabletSynchroDataDAO.getInstance().getFileToUploadFromServer();

        List<TabletSynchroDataBean> listABs;
        listABs = InterTabletHelper.getListOfTabletSynchro(tabletSynchroDataList, TabletSynchroData
                .EnumTabletSynchroType.FILE);

        List<List<TabletSynchroDataBean>> partions;
        partions = Lists.partition(listABs, 10);

        for (List<TabletSynchroDataBean> list : partions) {
            // The envelope is reused for each batch; each send serializes it before the next
            // setter runs.
            messagEnvlopInstance1.setTabletSynchroDataArrayList(list);
            if (isGroupOwner) {
                mWebSocketServer.sendMessage(messagEnvlopInstance1, bean.getHmac(), "searchFile");
            } else {
                sendMessageToMaster(messagEnvlopInstance1);

            }
        }

    }

    /**
     * Holds the single instance; see getInstance for when it is created.
     */
    private static class TabletSynchronizeHolder {
        private static final TabletSynchronizationService instance = new TabletSynchronizationService();
    }

    /**
     * class allowing the sending messages to the distant device
     */
    private class WebSocketServer {

        /**
         * One socket per peer hmac, filled by HELLO envelopes. Wrapped with synchronizedMap
         * because socket callbacks and the consumer thread both read and change it.
         */
        private final Map<String, WebSocket> mTabletMapping = Collections
                .synchronizedMap(new HashMap<String, WebSocket>());
        public AsyncHttpServer mAsyncHttpServer;
        /**
         * Used both to parse incoming text and to write outgoing envelopes of this server.
         */
        private final ObjectMapper mObjectMapper = new ObjectMapper();

        /**
         * Start the local server: the web socket endpoint and the file download endpoint
         */
        public void init() {
            // Both routes live on one AsyncHttpServer on SERVER_PORT: the web socket at /websocket
            // with protocol hello, which WebSocketClient requests, and GET /file for the downloads
            // started by uploadFile on other tablets.
            mAsyncHttpServer = new AsyncHttpServer();
            mAsyncHttpServer.websocket("/websocket", "hello", new AsyncHttpServer.WebSocketRequestCallback() {
                @Override
                public void onConnected(final WebSocket webSocket, AsyncHttpServerRequest request) {
                    WebSocketServer.this.onConnected(webSocket);
                }
            });

            mAsyncHttpServer.get("/file", new HttpServerRequestCallback() {
                @Override
                public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                    // The UUID header set by uploadFile selects the File row; the file is sent
                    // only when the row exists and its data file exists on disk.
                    String uuid = request.getHeaders().get("UUID");
                    try {
                        File file = com.seltaren.eezytrace.database.dao.core.FileDAO.getInstance().findByUuid(uuid);
                        if (file != null) {
                            java.io.File dataFile = FileHelper.getDataFile(file.getPath(), file.isInInternalApp());
                            if (dataFile != null && dataFile.exists()) {
                                response.sendFile(dataFile);
                            }
                        }
                    } catch (DatabaseException e) {
                        // A database failure during lookup is logged and no file is sent.
                        mLogger.error("Error during search file", new PlatformException(24,
                                "Error during search file", e));
                    }
                }
            });
            mAsyncHttpServer.listen(SERVER_PORT);
        }

        /**
         * Triggered when another device connects to this client's server
         *
         * @param socket connexion with distant device
         */
        private void onConnected(final WebSocket socket) {
            // Only wires callbacks; the socket enters mTabletMapping later, when its first HELLO
            // arrives in onStringAvailable, so until then no envelope can be sent to it by hmac.
            socket.setClosedCallback(new CompletedCallback() {
                @Override
                public void onCompleted(final Exception e) {
                    WebSocketServer.this.onCompleted(e, socket);
                }
            });

            socket.setStringCallback(new WebSocket.StringCallback() {
                @Override
                public void onStringAvailable(String message) {
                    WebSocketServer.this.onStringAvailable(message, socket);
                }
            });
        }

        /**
         * Runs from the socket's closed callback; an error is logged and the socket closed.
         */
        private void onCompleted(final Exception e, final WebSocket socket) {
            if (e != null) {
                mLogger.error("Error connexion .", new PlatformException(420,
                        "Error connexion", e)
                );
                socket.close();
            } else {
                this.sendHelloMessage(socket, "onComplet ligne 601");
            }

        }

        /**
         * A HELLO registers the sender before the envelope is queued, so by the time the consumer
         * handles it the reply path to that hmac already exists.
         */
        private void onStringAvailable(String message, WebSocket socket) {
            // Deserialize the message, register the sender on a HELLO message and add it into the queue
            try {
                EnvelopBean messageObj = mObjectMapper.readValue(message, EnvelopBean.class);
                if (EnvelopBean.Statement.HELLO.equals(messageObj.getStatement())) {
                    this.fillTabletMapping(messageObj.getHmac(), socket);
                }
                addToQueue(messageObj);


                mLogger.info("TabletSynchronizationService  message recevied : from client " + message);
            } catch (JsonMappingException e) {
                throw new RuntimeException("Unable to enqueue message: the queue is full." + e);
            } catch (IOException e) {
                // Text that cannot be read is logged and dropped; nothing is queued for it.
                mLogger.error("Error during read message", new PlatformException(419,
                        "Error during read  message ", e)
                );
            }


        }

        /**
         * Keeps one socket per hmac: a reconnect from the same tablet replaces the mapped socket
         * after closing the old one, while a repeated HELLO on the socket already mapped changes
         * nothing.
         */
        private void fillTabletMapping(String hmac, WebSocket webSocket) {
            if (mTabletMapping.containsKey(hmac)) {
                // It means the old connection still exists... let's close it
                WebSocket oldSocket = mTabletMapping.get(hmac);
                if (!oldSocket.equals(webSocket)) {
                    oldSocket.close();
                    mTabletMapping.put(hmac, webSocket);
                }
            } else {
                mTabletMapping.put(hmac, webSocket);
            }
        }

        /**
         * Send a message through the current tablet server
         *
         * @param hmac           tablet identification
         * @param messageBeanObj message to send
         * @param origin         origin of the message
         * @return Return true when the message was sent successfully
         */
        public boolean sendMessage(String hmac, EnvelopBean messageBeanObj, String origin) {
            // Returns false without closing anything when no socket is mapped. On a failed send
            // the socket is closed and unmapped, so that peer is unreachable until it reconnects
            // and sends HELLO again.
            WebSocket socket = mTabletMapping.get(hmac);
            if (socket == null) {
                mLogger.info("TabletSynchronizationService  failed send message "
                        + messageBeanObj.toString() + "web soket is null  for hmac +" + hmac + " origin " +
                        origin);
                return false;
            }

            if (!this.sendMessage(socket, messageBeanObj, origin)) {
                socket.close();
                mTabletMapping.remove(hmac);
                return false;
            }
            return true;
        }

        /**
         * @return The number of clients connected successfully
         */
        int notifyClients() {
            // Failed hmacs are collected first and removed after the loop, so the map is not
            // changed while its entry set is being iterated.
            Set<String> hmacToRemove = new HashSet<>();
            int connectedClients = 0;
            for (Map.Entry<String, WebSocket> entry : mTabletMapping.entrySet()) {
                if (this.sendHelloMessage(entry.getValue(), "notifyClients -- 677")) {
                    connectedClients++;
                } else {
                    hmacToRemove.add(entry.getKey());
                }
            }
            for (String hmac : hmacToRemove) {
                WebSocket ws = mTabletMapping.get(hmac);
                ws.close();
                mTabletMapping.remove(hmac);
            }
            return connectedClients;
        }

        /**
         * @param webSocket      socket to send the message through
         * @param messageBeanObj message to send
         * @param origin         origin of the message
         * @return false when the socket is closed or the message could not be serialized
         */
        private boolean sendMessage(WebSocket webSocket, EnvelopBean messageBeanObj, String origin) {
            // Stamps the envelope in place, so the caller's object keeps this hmac for any later
            // batch it is reused for.
            if (messageBeanObj.getHmac() == null) {
                if (mTablethmac == null) {
                    mTablethmac = SessionApplication.getInstance().getTablet().getHmac();
                }
                messageBeanObj.setHmac(mTablethmac);
            }

            // Check if the socket is closed
            if (!webSocket.isOpen()) {
                mLogger.info("TabletSynchronizationService  failed send message " + messageBeanObj
                        .toString() + "web soket is closed send to " + getHmac(webSocket, mTabletMapping)
                        + "origin ---" + origin);
                return false;
            }

            // Send the message serialized
            try {
                // Serialization comes before the send, so a JsonProcessingException returns false
                // and the hmac overload then closes and unmaps the socket just as for a closed
                // one.
                String message = mObjectMapper.writeValueAsString(messageBeanObj);
                if (webSocket.isOpen()) {
                    webSocket.send(message);
                    mLogger.info("TabletSynchronizationService " + messageBeanObj.getStatement() + "#### " +
                            " send to :" +
                            "" + message + "origin ---" + origin);

                } else {
                    mLogger.info("TabletSynchronizationService  failed send message " + messageBeanObj
                            .toString() + "web soket is closedsend to " + getHmac(webSocket, mTabletMapping) +
                            "origin ---" + origin);
                }
                return true;
            } catch (JsonProcessingException e) {
                mLogger.error("Error during write message.", new PlatformException(418,
                        "Error during write message" + "origin ---" + origin, e)
                );
            }
            return false;
        }

        /**
         * Used by notifyClients and the closed callback; in notifyClients a false return drops the
         * peer from the mapping.
         */
        private boolean sendHelloMessage(WebSocket webSocket, String origin) {
            EnvelopBean envlopBean = InterTabletHelper.createEnvlopBean(
                    mTablethmac, EnvelopBean.Statement.HELLO);
            return sendMessage(webSocket, envlopBean, origin);
        }

        /**
         * Reads the remote address from the underlying AsyncNetworkSocket;
         * InetSocketAddress.getHostName may do a reverse lookup and otherwise gives the address
         * text. Returns null for an hmac that is not mapped.
         */
        public String getIpadress(String hmac) {
            if (mTabletMapping.containsKey(hmac)) {
                InetSocketAddress inetSocketAddress = ((AsyncNetworkSocket) mTabletMapping.get(hmac)
                        .getSocket()).getRemoteAddress();
                return inetSocketAddress.getHostName();
            } else {
                return null;
            }
        }

        /**
         * Reverse lookup by linear scan over the map, used only for log lines; null when the
         * socket was never mapped or has been removed.
         */
        public String getHmac(WebSocket webSocket, Map<String, WebSocket> map) {
            for (Map.Entry<String, WebSocket> entry : map.entrySet()) {
                if (Objects.equals(webSocket, entry.getValue())) {
                    return entry.getKey();
                }
            }
            return null;
        }

        /**
         * Entry point for the outer class: the argument order (envelope, hmac, origin) selects
         * this overload, which stamps the hmac and returns 1 when the mapped socket took the
         * message and 0 otherwise. It calls back through mWebSocketServer, which is this same
         * object once init has run.
         */
        private int sendMessage(EnvelopBean messagEnvlop, String hmac, String origin) {


            if (messagEnvlop.getHmac() == null) {
                if (mTablethmac == null) {
                    mTablethmac = SessionApplication.getInstance().getTablet().getHmac();
                }
                messagEnvlop.setHmac(mTablethmac);
            }

            if (!mWebSocketServer.sendMessage(hmac, messagEnvlop, origin)) {
                return 0;
            }
            return 1;

        }

    }

    /**
     * class allowing the reception messages from the distant device
     */
    private class WebSocketClient {


        /**
         * Set only in onCompleted after a successful connect; null means the connect is still
         * pending or failed.
         */
        private WebSocket mWebSocket;
        private final ObjectMapper mObjectMapper = new ObjectMapper();
        /**
         * Envelopes already turned into JSON while the connect is pending; flushed in order right
         * after the HELLO. Guarded by this client's monitor, like mWebSocket in the two
         * synchronized methods.
         */
        private final List<String> mPendingMessages = new ArrayList<>();

        public WebSocketClient(final String serverAddress) {
            final AsyncHttpClient.WebSocketConnectCallback callback = new AsyncHttpClient
                    .WebSocketConnectCallback() {
                @Override
                public void onCompleted(Exception e, WebSocket webSocket) {
                    // Log an error and fail the connection process if necessary
                    try {
                        WebSocketClient.this.onCompleted(e, webSocket);
                    } catch (Exception exception) {
                        mLogger.error("Error connexion .", new PlatformException(417,
                                "Error connexion", exception)
                        );
                    }

                }
            };
            AsyncHttpClient.getDefaultInstance().websocket("ws://" + serverAddress + ":" + SERVER_PORT
                    + "/websocket", "hello", callback);


        }

        /**
         * Synchronized with sendWhenConnected, so an envelope is either queued before mWebSocket
         * is set and flushed here, or sent directly afterwards; none falls between the two.
         */
        private synchronized void onCompleted(Exception e, WebSocket webSocket) {
            // Fail the connection process if necessary
            if (e != null) {
                onClientConnectionCompleted();
            } else {

                mWebSocket = webSocket;
                // The current device is a web socket client, so it's not an owner.
                isGroupOwner = false;

                // Uniquely identify the current tablet wihen it's not the group owner. Let's
                // declare it :)
                mWebSocket.setStringCallback(new WebSocket.StringCallback() {
                    @Override
                    public void onStringAvailable(String s) {
                        WebSocketClient.this.onStringAvailable(s);
                    }
                });
                // The HELLO goes out before the pending messages, so the master maps this tablet's
                // hmac before it receives anything that might need a reply.
                this.sendHelloMessage();
                for (String pending : mPendingMessages) {
                    mWebSocket.send(pending);
                }
                mPendingMessages.clear();
            }

        }

        /**
         * Returns false when not connected or the socket is closed, which notifyMaster uses to
         * decide to rebuild the connection.
         */
        public boolean sendHelloMessage() {
            EnvelopBean envlopBean = InterTabletHelper.createEnvlopBean(mTablethmac,
                    EnvelopBean.Statement.HELLO);
            return sendMessage(envlopBean);
        }

        /**
         * Sends only on an open socket. It returns false when there is no socket, when it is
         * closed, or when the envelope cannot be serialized, and the envelope is then lost rather
         * than queued.
         */
        public boolean sendMessage(EnvelopBean envlopBean) {
            if (mWebSocket != null && mWebSocket.isOpen()) {
                try {
                    String tobeSend = mObjectMapper.writeValueAsString(envlopBean);
                    if (tobeSend != null) {
                        mWebSocket.send(tobeSend);
                        mLogger.info("TabletSynchronizationService ####  send to :" + envlopBean.toString());

                        return true;
                    }
                } catch (JsonProcessingException e) {
                    mLogger.error("Error during send message.", new PlatformException(418,
                            "Error during send message", e)
                    );
                }
            }
            return false;
        }


        /**
         * Once a socket has been set, delivery depends on it being open, because sendMessage does
         * not queue; before that, the JSON is kept in mPendingMessages.
         */
        private synchronized void sendWhenConnected(EnvelopBean envlopBean) {
            if (mWebSocket != null) {
                sendMessage(envlopBean);
                return;
            }
            try {
                mPendingMessages.add(mObjectMapper.writeValueAsString(envlopBean));
            } catch (JsonProcessingException e) {
                mLogger.error("Error during send message.", new PlatformException(418,
                        "Error during send message", e));
            }
        }

        /**
         * Envelopes from the master go into the same queue as those the server receives, so one
         * consumer handles both roles.
         */
        private void onStringAvailable(String message) {


            // Deserialize the message and add it into the queue
            try {
                EnvelopBean messagEnvlop = mObjectMapper.readValue(message, EnvelopBean.class);
                addToQueue(messagEnvlop);
                mLogger.info("TabletSynchronizationService  message recevied from server :" + message);
            } catch (JsonMappingException e) {
                throw new RuntimeException("Unable to read message: " + message + "\n" + e.getMessage());
            } catch (IOException e) {
                // Unreadable text is logged and dropped.
                mLogger.error("Error during read message.", new PlatformException(419,
                        "Error during read message", e)
                );
            }


        }

        /**
         * Closes the socket only if the connection ever completed; a connect still in progress is
         * not cancelled by this call.
         */
        public void close() {
            if (this.mWebSocket != null) {
                mWebSocket.close();
            }
        }

    }

    private class ConsumerThread extends Thread {


        /**
         * Sender resolved by the last handler that set it. processSearchrecord reads it rather
         * than resolving again, so it must run right after processHello or processNoDataToSend has
         * set it for the same sender.
         */
        private Tablet tablet;

        @Override
        public void run() {
            // Background priority keeps the sync's database and network work below the app's UI
            // work.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            while (!isInterrupted()) {
                EnvelopBean messagEnvlop;
                try {
                    // take blocks until an envelope arrives; an interrupt while waiting ends the
                    // thread.
                    messagEnvlop = mQueue.take();
                } catch (InterruptedException e) {
                    return;
                }

                // A failure while handling one envelope is logged and the loop moves on to the
                // next, so a bad message does not stop the consumer.
                try {
                    process(messagEnvlop);
                } catch (PlatformException e) {
                    mLogger.error("Error while processing message " + messagEnvlop.toString(), e);
                } catch (Exception e) {
                    mLogger.error("Error while processing message.", new PlatformException(417,
                            "Error while processing message :"
                                    + messagEnvlop.toString(), e)
                    );
                }
            }
        }

        private void process(EnvelopBean messagEnvlop) throws PlatformException, IOException, SQLException {


            // Every handled statement first records the receive time with EezyTraceApplication;
            // the flag is true for SEARCH, NOT_FIND, INSERT, SEARCH_FILE and FIND_FILE and false
            // for HELLO, NO_DATA, FIND and FINISH. Other statements are ignored with no timestamp.
            switch (messagEnvlop.getStatement()) {

                case HELLO:
                    EezyTraceApplication.getInstance().setLastMessageReceivedTime(new Date().getTime(), false);
                    processHello(messagEnvlop);
                    break;

                case SEARCH:
                    EezyTraceApplication.getInstance().setLastMessageReceivedTime(new Date().getTime(), true);
                    processSearch(messagEnvlop);
                    break;

                case NOT_FIND:
                    EezyTraceApplication.getInstance().setLastMessageReceivedTime(new Date().getTime(), true);

                    processNotFound(messagEnvlop);
                    break;
                case NO_DATA:
                    EezyTraceApplication.getInstance().setLastMessageReceivedTime(new Date().getTime(), false);
                    processNoDataToSend(messagEnvlop);
                    break;
                case FIND:
                    EezyTraceApplication.getInstance().setLastMessageReceivedTime(new Date().getTime(), false);
                    processFound(messagEnvlop);
                    break;

                case INSERT:
                    EezyTraceApplication.getInstance().setLastMessageReceivedTime(new Date().getTime(), true);

                    processInsert(messagEnvlop);
                    break;


                case FINISH:
                    EezyTraceApplication.getInstance().setLastMessageReceivedTime(new Date().getTime(), false);

                    processFinish(messagEnvlop);
                    break;
                case SEARCH_FILE:
                    EezyTraceApplication.getInstance().setLastMessageReceivedTime(new Date().getTime(), true);
                    fileSearch(messagEnvlop);
                    break;
                case FIND_FILE:
                    EezyTraceApplication.getInstance().setLastMessageReceivedTime(new Date().getTime(), true);

                    uploadFilee(messagEnvlop);
                    break;
                default:
            }
        }

        private void processHello(EnvelopBean messagEnvlop)
                throws PlatformException, IOException, SQLException {

            if (messagEnvlop.getHmac() != null) {
                // Get the sender from its tablet, if tablet is not found the transmission is stopped
                tablet = InterTabletHelper.ifTabletIsFromSite(messagEnvlop.getHmac());
                // An hmac that does not resolve to a tablet ends the round silently, with no
                // reply.
                if (tablet != null) {
                    long countRecord = TabletSynchroDataDAO
                            .getInstance().countToSynchronizeRecord(tablet, TabletSynchroData.EnumTabletSynchroType.RECORD);
                    long countProductTraking = TabletSynchroDataDAO
                            .getInstance().countToSynchronizeProductTraking(tablet);
                    long countTodoEvent = TabletSynchroDataDAO
                            .getInstance().countToSynchronizeTodo(tablet);
                    long countAttendance = TabletSynchroDataDAO
                            .getInstance().countToSynchronizeRecord(tablet, TabletSynchroData.EnumTabletSynchroType.ATTENDANCE);
                    long countInstance = TabletSynchroDataDAO
                            .getInstance().countToSynchronizeInstance(tablet);

                    // Example: 4 pending records and 0 of the rest give 4 > 0, so the 4 uuids go
                    // out in one SEARCH envelope.
                    if ((countRecord + countProductTraking + countTodoEvent + countAttendance + countInstance) > 0) {
                        processSearchrecord(messagEnvlop);
                    }
                    long count = TabletSynchroDataDAO.getInstance()
                            .countDataToupdatedByDataType(tablet, TabletSynchroData.EnumTabletSynchroType.RECORD, "downloaded");
                    if (count > 0) {

                        processusUpdateRecord(messagEnvlop, tablet);
                    }
                    // Attendance and instance counts are not part of this sum, so pending
                    // attendance alone still reaches this block after its SEARCH was sent above.
                    if ((countRecord + countProductTraking + countTodoEvent + count) == 0) {
                        long count1 = TabletSynchroDataDAO.getInstance()
                                .countDataToupdatedByDataType(tablet, TabletSynchroData.EnumTabletSynchroType.RECORD,
                                        "needs_update") + TabletSynchroDataDAO.getInstance()
                                .countDataToupdatedByDataType(tablet, TabletSynchroData.EnumTabletSynchroType.PRODUCT_TRACKING,
                                        "needs_update") + TabletSynchroDataDAO.getInstance()
                                .countDataToupdatedByDataType(tablet, TabletSynchroData.EnumTabletSynchroType.ATTENDANCE,
                                        "needs_update") + TabletSynchroDataDAO.getInstance()
                                .countDataToupdatedByDataType(tablet, TabletSynchroData.EnumTabletSynchroType.INSTANCE,
                                        "needs_update");

                        // NO_DATA tells the peer there is nothing to push; its handler,
                        // processNoDataToSend, then checks the peer's own pending work in turn.
                        if (count1 > 0) {
                            processInsertIdOnserver(messagEnvlop, tablet);
                        } else {
                            EnvelopBean messagEnvlopInstance = InterTabletHelper.createEnvlopBean(mTablethmac,
                                    EnvelopBean.Statement.NO_DATA);
                            responseMessage(messagEnvlop.getHmac(), messagEnvlopInstance, "processHello");


                        }
                        // The file phase starts whether or not id forms were sent.
                        searchFile(messagEnvlop);


                    }
                }
            } else {
                mLogger.error("no hmac in message process hello ", new PlatformException(
                        24, "no hmac in message" + messagEnvlop.toString()));
            }
        }

        /**
         * Answers a SEARCH list by looking each uuid up in the local table for its type: those
         * present return in one FIND envelope, those missing in one NOT_FIND envelope. Types other
         * than the four in the switch produce neither, and an unknown sender is logged and gets no
         * reply.
         */
        private void processSearch(EnvelopBean messagEnvlop) throws DatabaseException {
            List<TabletSynchroDataBean> trouve;
            List<TabletSynchroDataBean> nontrouve;

            if (messagEnvlop.getHmac() != null) {


                tablet = InterTabletHelper.ifTabletIsFromSite(messagEnvlop.getHmac());

                if (tablet != null) {
                    trouve = new ArrayList<>();
                    nontrouve = new ArrayList<>();
                    for (TabletSynchroDataBean tabletSynchroDataBean : messagEnvlop.getTabletSynchroDataArrayList()) {
                        switch (tabletSynchroDataBean.getObjectType()) {

                            case RECORD:

                                Record record1 = com.seltaren.eezytrace.database.dao.record.RecordDAO.getInstance()
                                        .findByUuid(tabletSynchroDataBean.getUuid());


                                if (record1 != null) {
                                    trouve.add(tabletSynchroDataBean);
                                } else {
                                    nontrouve.add(tabletSynchroDataBean);
                                }

                                break;
                            case PRODUCT_TRACKING:

                                // Product tracking presence is checked with ProductTrackingDAO,
                                // while processNotFound loads the data with
                                // ProductTrackingRecordDAO.
                                ProductTracking productTracking = ProductTrackingDAO
                                        .getInstance().findByUuid(tabletSynchroDataBean.getUuid());
                                if (productTracking != null) {
                                    trouve.add(tabletSynchroDataBean);
                                } else {
                                    nontrouve.add(tabletSynchroDataBean);
                                }
                                break;
                            case ATTENDANCE:
                                Attendance absenseRecord = AttendanceDAO.getInstance()
                                        .findByUuid(tabletSynchroDataBean.getUuid());
                                if (absenseRecord != null) {
                                    trouve.add(tabletSynchroDataBean);
                                } else {
                                    nontrouve.add(tabletSynchroDataBean);
                                }
                                break;


                            case INSTANCE:

                                InstanceEvent instanceEvent =
                                        InstanceEventDAO.getInstance().findByUuid(tabletSynchroDataBean.getUuid());
                                if (instanceEvent != null) {
                                    trouve.add(tabletSynchroDataBean);
                                } else {
                                    nontrouve.add(tabletSynchroDataBean);
                                }
                                break;

                            default:
                                break;
                        }
                    }

                    if (!trouve.isEmpty()) {

                        EnvelopBean messagEnvlop1 = InterTabletHelper.createEnvlopBean(mTablethmac,
                                EnvelopBean.Statement.FIND);
                        messagEnvlop1.setTabletSynchroDataArrayList(trouve);
                        // FIND lets the asker mark these uuids as handled for this tablet in
                        // processFound; NOT_FIND below makes it send the full data through
                        // processNotFound.
                        sendFindmessage(messagEnvlop.getHmac(), messagEnvlop1, "processSearch");

                    }

                    if (!nontrouve.isEmpty()) {
                        EnvelopBean messagEnvlopInstance = InterTabletHelper
                                .createEnvlopBean(mTablethmac, EnvelopBean.Statement.NOT_FIND);
                        messagEnvlopInstance.setTabletSynchroDataArrayList(nontrouve);
                        responseMessage(messagEnvlop.getHmac(), messagEnvlopInstance, "processSearch");
                    }


                } else {
                    mLogger.error("no tablet founded process search",
                            new PlatformException(24,
                                    "Error during search tablet hmac = "
                                            + messagEnvlop.getHmac())
                    );

                }
            } else {
                mLogger.error("no hmac in message process search ", new PlatformException(
                        24, "no hmac in message" + messagEnvlop.toString()));
            }
        }

        /**
         * File counterpart of processSearch: a uuid counts as found only when its File row exists,
         * the data file exists and its hash equals the stored hash. Found uuids are answered in
         * one FIND_FILE envelope, which makes the asker download them through uploadFile.
         */
        private void fileSearch(EnvelopBean messagEnvlop) throws DatabaseException {

            if (messagEnvlop.getHmac() != null) {
                tablet = InterTabletHelper.ifTabletIsFromSite(messagEnvlop.getHmac());
                if (tablet != null) {
                    List<TabletSynchroDataBean> trouve = new ArrayList<>();
                    List<TabletSynchroDataBean> nontrouve = new ArrayList<>();

                    for (TabletSynchroDataBean tabletSynchroDataBean : messagEnvlop
                            .getTabletSynchroDataArrayList()) {
                        File file = FileDAO.getInstance().findByUuid(tabletSynchroDataBean.getUuid());
                        if (file != null) {

                            java.io.File newFile = new java.io.File(FileHelper.getDatasPath(file.isInInternalApp())
                                    + file.getPath());
                            // isFind stays false when the file is missing, the hash differs, or
                            // hashing throws.
                            boolean isFind = false;
                            try {
                                if (newFile.exists()) {
                                    String hash = com.seltaren.eezytrace.helper.HashHelper.hashFile
                                            (com.seltaren.eezytrace.helper.HashHelper.EnumHashAlgo.REQUEST_ALGO_HMAC_SHA2, newFile);
                                    if (hash != null && hash.equals(file.getHash())) {
                                        trouve.add(tabletSynchroDataBean);
                                        isFind = true;
                                    }
                                }
                            } catch (FileNotFoundException | PlatformException e) {
                                // a file that can't be hashed is treated as not found
                            }
                            if (!isFind) {
                                nontrouve.add(tabletSynchroDataBean);
                            }
                        } else {
                            mLogger.error("no tablet founded process sgit search", new PlatformException(24,
                                    "Error during search tablet hmac = " + messagEnvlop.getHmac()));

                        }
                    }

                    if (!trouve.isEmpty()) {

                        EnvelopBean messagEnvlop1 = InterTabletHelper.createEnvlopBean(mTablethmac,
                                EnvelopBean.Statement.FIND_FILE);
                        messagEnvlop1.setTabletSynchroDataArrayList(trouve);
                        sendFindmessage(messagEnvlop.getHmac(), messagEnvlop1, "fileSearch");


                    }
                }
            }
        }

        /**
         * Reply to NOT_FIND: loads the full local entity for each uuid the peer lacks and sends
         * one INSERT envelope per type (records, product tracking records, attendance, instance
         * events). Uuids no longer present locally are skipped, and each list is sent whole, not
         * batched into tens as in processInsertIdOnserver.
         */
        private void processNotFound(EnvelopBean messagEnvlop) throws PlatformException {


            List<InterTabletRecordBean> recordBeanList = new ArrayList<>();
            List<InterTabletProductTrackingBean> produitBeans = new ArrayList<>();
            List<TodoEventInterTabletBean> todoEventBeanList = new ArrayList<>();
            List<InterTabletAttendanceBean> absenceformList = new ArrayList<>();
            List<InterTabletRecordBean> attachBeans = new ArrayList<>();
            List<InterTabletInstanceBean> instanceTabletBeans = new ArrayList<>();

            for (TabletSynchroDataBean tabletSynchroData : messagEnvlop.getTabletSynchroDataArrayList()) {

                switch (tabletSynchroData.getObjectType()) {
                    case RECORD:
                        Record dataUuidRecordt = com.seltaren.eezytrace.database.dao.record.RecordDAO.getInstance()
                                .findByUuid(tabletSynchroData.getUuid());
                        if (dataUuidRecordt != null) {
                            InterTabletRecordBean interTabletRecordBean = new InterTabletRecordBean();
                            interTabletRecordBean.fill(dataUuidRecordt);
                            recordBeanList.add(interTabletRecordBean);
                        }
                        break;
                    case PRODUCT_TRACKING:
                        ProductTrackingRecord produitRecord = ProductTrackingRecordDAO
                                .getInstance().findByUuid(tabletSynchroData.getUuid());
                        if (produitRecord != null) {
                            InterTabletProductTrackingBean interTabletProductTrackingBean = new InterTabletProductTrackingBean();
                            interTabletProductTrackingBean.fill(produitRecord);
                            produitBeans.add(interTabletProductTrackingBean);
                        }
                        break;

                    case ATTENDANCE:
                        Attendance absenseForm = AttendanceDAO.getInstance().findByUuid(tabletSynchroData.getUuid());
                        if (absenseForm != null) {
                            InterTabletAttendanceBean attendanceTabletBean = new InterTabletAttendanceBean(absenseForm);
                            attendanceTabletBean.fill(absenseForm);
                            absenceformList.add(attendanceTabletBean);
                        }
                        break;
                    case INSTANCE:

                        InstanceEvent instanceEvent = InstanceEventDAO.getInstance().findByUuid(tabletSynchroData.getUuid());
                        if (instanceEvent != null) {
                            InterTabletInstanceBean interTabletInstanceBean = new InterTabletInstanceBean(instanceEvent);
                            interTabletInstanceBean.fill(instanceEvent);
                            instanceTabletBeans.add(interTabletInstanceBean);
                        }


                        break;

                    default:
                        break;
                }
            }

            if (!recordBeanList.isEmpty()) {
                EnvelopRecordBean messagEnvlop1 = new EnvelopRecordBean();
                messagEnvlop1.setHmac(mTablethmac);
                messagEnvlop1.setStatement(EnvelopBean.Statement.INSERT);
                messagEnvlop1.setRecordBeans(recordBeanList);
                responseMessage(messagEnvlop.getHmac(), messagEnvlop1, "processNotFound");
            }

            if (!produitBeans.isEmpty()) {
                EnvelopProductBean messagEnvlop2 = new EnvelopProductBean();
                messagEnvlop2.setHmac(mTablethmac);
                messagEnvlop2.setStatement(EnvelopBean.Statement.INSERT);
                messagEnvlop2.setProductBean(produitBeans);
                responseMessage(messagEnvlop.getHmac(), messagEnvlop2, "processNotFound");
            }

            if (!todoEventBeanList.isEmpty()) {
                EnvelopToDoBean messagEnvlop3 = new EnvelopToDoBean();
                messagEnvlop3.setHmac(mTablethmac);
                messagEnvlop3.setStatement(EnvelopBean.Statement.INSERT);
                messagEnvlop3.setTodoEventBeen(todoEventBeanList);
                responseMessage(messagEnvlop.getHmac(), messagEnvlop3, "processNotFound");

            }

            if (!absenceformList.isEmpty()) {
                EnvelopAttendanceBean messagEnvlop9 = new EnvelopAttendanceBean();
                messagEnvlop9.setHmac(mTablethmac);
                messagEnvlop9.setStatement(EnvelopBean.Statement.INSERT);
                messagEnvlop9.setAttendanceBeans(absenceformList);
                responseMessage(messagEnvlop.getHmac(), messagEnvlop9, "processNotFound");

            }
            if (!instanceTabletBeans.isEmpty()) {

                EnvelopInstanceBean envelopInstanceBean = new EnvelopInstanceBean();
                envelopInstanceBean.setHmac(mTablethmac);
                envelopInstanceBean.setStatement(EnvelopBean.Statement.INSERT);
                envelopInstanceBean.setInstanceBeans(instanceTabletBeans);
                responseMessage(messagEnvlop.getHmac(), envelopInstanceBean, "processNotFound");


            }


        }

        /**
         * Reply to FIND: marks each confirmed uuid in the per-tablet sync row for the sender.
         * ID-on-server types clear needsUpdate, the other types set downloaded to false, and the
         * row is saved only when it is linked to a TabletSynchroData.
         */
        private void processFound(EnvelopBean messagEnvlop) throws DatabaseException {
            TabletSynchroData tabletSynchroData;
            TabletSynchroDataTablet tabletSynchroDataTablet;
            if (messagEnvlop.getHmac() != null) {
                tablet = InterTabletHelper.ifTabletIsFromSite(messagEnvlop.getHmac());
                for (TabletSynchroDataBean bean : messagEnvlop.getTabletSynchroDataArrayList()) {
                    if (tablet != null && bean != null) {
                        tabletSynchroData = com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataDAO.getInstance()
                                .getTabletSynchroData(bean.getUuid(), bean.getObjectType());
                        tabletSynchroDataTablet = com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO.getInstance()
                                .getTabletSynchroDataTablet(bean.getUuid(), tablet, tabletSynchroData);

                        // Comparing the enum with compareTo equal to 0 is identity here; the four
                        // listed types are the ones carried by id forms from
                        // processInsertIdOnserver.
                        if (bean.getObjectType().compareTo(TabletSynchroData.EnumTabletSynchroType.ID_ON_SERVER_RECORD) == 0
                                || bean.getObjectType().compareTo(TabletSynchroData.EnumTabletSynchroType.ID_ON_SERVER_ATTEDANCE) == 0
                                || bean.getObjectType().compareTo(TabletSynchroData.EnumTabletSynchroType.INSTANCE_ID_ON_SERVER) == 0
                                || bean.getObjectType()
                                .compareTo(TabletSynchroData.EnumTabletSynchroType.ID_ONSERVER_PRODUCT_TRACKING) == 0) {
                            tabletSynchroDataTablet.setNeedsUpdate(false);

                        } else {
                            tabletSynchroDataTablet.setDownloaded(false);
                        }
                        if (tabletSynchroDataTablet.getTabletSynchroData() != null) {
                            com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO.getInstance()
                                    .createOrUpdate(tabletSynchroDataTablet);
                        }
                    } else {
                        // A null bean and an unresolved sender are logged apart; both skip only
                        // that entry.
                        if (bean == null) {
                            mLogger.error("no uuid founded", new PlatformException(24,
                                    "Error during search uud hmac = "
                                            + messagEnvlop.getHmac()));
                        } else {
                            mLogger.error("no tablet founded", new PlatformException(24,
                                    "Error during search tablet hmac = "
                                            + messagEnvlop.getHmac()));
                        }
                    }
                }
            } else {
                mLogger.error("no hmac in message", new PlatformException(24,
                        "no hmac in message" + messagEnvlop.toString()));

            }
        }

        /**
         * The factory chooses an insert service from the envelope and this tablet's hmac; insert
         * returns the hmac to answer and a FIND envelope listing what was stored.
         */
        private void processInsert(EnvelopBean messagEnvlop) throws PlatformException {


            tablet = InterTabletHelper.ifTabletIsFromSite(messagEnvlop.getHmac());

            Pair<String, EnvelopBean> pair = interTabletFactory
                    .getInterTabletProcessService(messagEnvlop, mTablethmac).insert();

            // FIND is sent only when insert reported at least one stored item; a null pair or an
            // empty list sends nothing.
            if (pair != null && pair.second != null && !pair.second.getTabletSynchroDataArrayList().isEmpty()) {
                sendFindmessage(pair.first, pair.second, "processInsert");
            }
            // As owner, a HELLO then goes to every client, which starts a new round on each of
            // them so the inserted data spreads further.
            if (isGroupOwner) {
                mWebSocketServer.notifyClients();
            }
        }


        /**
         * FINISH only logs; no state changes.
         */
        private void processFinish(EnvelopBean messagEnvlop) {
            mLogger.info("TabletSynchronizationService ####### finish #### recevied :" + messagEnvlop.toString());
        }

        /**
         * Runs when the peer has nothing to push. If this tablet still has items to search, it
         * sends SEARCH and stops there, leaving the rest to a later round; otherwise it resends
         * downloaded records, sends needs_update id forms if any, and always begins the file
         * phase.
         */
        private void processNoDataToSend(EnvelopBean messagEnvlop)
                throws PlatformException, IOException, SQLException {
            tablet = InterTabletHelper.ifTabletIsFromSite(messagEnvlop.getHmac());
            if (tablet != null) {

                long countRecord = TabletSynchroDataDAO
                        .getInstance().countToSynchronizeRecord(tablet, TabletSynchroData.EnumTabletSynchroType.RECORD);
                long countProductTraking = TabletSynchroDataDAO
                        .getInstance().countToSynchronizeProductTraking(tablet);
                long countTodoEvent = TabletSynchroDataDAO
                        .getInstance().countToSynchronizeTodo(tablet);
                long countAttendance = TabletSynchroDataDAO
                        .getInstance().countToSynchronizeRecord(tablet, TabletSynchroData.EnumTabletSynchroType
                                .ATTENDANCE);
                long countInstance = TabletSynchroDataDAO
                        .getInstance().countToSynchronizeInstance(tablet);

                if ((countRecord + countProductTraking + countTodoEvent + countAttendance + countInstance) > 0) {
                    processSearchrecord(messagEnvlop);
                    return;
                }

                long count = TabletSynchroDataDAO.getInstance()
                        .countDataToupdatedByDataType(tablet, TabletSynchroData.EnumTabletSynchroType.RECORD, "downloaded");
                if (count > 0) {
                    processusUpdateRecord(messagEnvlop, tablet);
                }


                long count1 = TabletSynchroDataDAO.getInstance()
                        .countDataToupdatedByDataType(tablet, TabletSynchroData.EnumTabletSynchroType.RECORD,
                                "needs_update") + TabletSynchroDataDAO.getInstance()
                        .countDataToupdatedByDataType(tablet, TabletSynchroData.EnumTabletSynchroType.PRODUCT_TRACKING,
                                "needs_update") + TabletSynchroDataDAO.getInstance()
                        .countDataToupdatedByDataType(tablet, TabletSynchroData.EnumTabletSynchroType.ATTENDANCE,
                                "needs_update") + TabletSynchroDataDAO.getInstance()
                        .countDataToupdatedByDataType(tablet, TabletSynchroData.EnumTabletSynchroType.INSTANCE,
                                "needs_update");

                if (count1 > 0) {
                    processInsertIdOnserver(messagEnvlop, tablet);
                }
                searchFile(messagEnvlop);


            }

        }

        /**
         * Builds one list of pending uuids in the order record, product tracking, attendance,
         * instance, and sends it as SEARCH envelopes of at most 10 entries. It uses the tablet
         * field, which the calling handler has just resolved for this sender.
         */
        private void processSearchrecord(EnvelopBean messagEnvlop) throws DatabaseException, SQLException {
            EnvelopBean messagEnvlop6 = InterTabletHelper.createEnvlopBean(mTablethmac, EnvelopBean.Statement.SEARCH);

            List<TabletSynchroDataBean> tabletSynchroRecord = InterTabletHelper.getListOfTabletSynchro(
                    TabletSynchroDataDAO.getInstance().getDataToSynchronized(tablet, TabletSynchroData.EnumTabletSynchroType.RECORD),
                    TabletSynchroData.EnumTabletSynchroType.RECORD);


            tabletSynchroRecord.addAll(InterTabletHelper.getListOfTabletSynchro(
                    TabletSynchroDataDAO.getInstance().getProductTrakingToSynchronize(tablet),
                    TabletSynchroData.EnumTabletSynchroType.PRODUCT_TRACKING));


            tabletSynchroRecord.addAll(InterTabletHelper.getListOfTabletSynchro(
                    TabletSynchroDataDAO.getInstance().getDataToSynchronized(tablet, TabletSynchroData.EnumTabletSynchroType.ATTENDANCE),
                    TabletSynchroData.EnumTabletSynchroType.ATTENDANCE));

            tabletSynchroRecord.addAll(InterTabletHelper.getListOfTabletSynchro(
                    TabletSynchroDataDAO.getInstance().getDataToSynchronized(tablet, TabletSynchroData.EnumTabletSynchroType.INSTANCE),
                    TabletSynchroData.EnumTabletSynchroType.INSTANCE));

            List<List<TabletSynchroDataBean>> partitionList;
            // Example: 6 records and 7 attendance give 13 entries, sent as batches of 10 and 3,
            // the first one mixing both types; the peer's processSearch handles mixed lists per
            // entry.
            partitionList = Lists.partition(tabletSynchroRecord, 10);
            for (List<TabletSynchroDataBean> list : partitionList) {
                messagEnvlop6.setTabletSynchroDataArrayList(list);
                if (isGroupOwner) {
                    mWebSocketServer.sendMessage(messagEnvlop6, messagEnvlop.getHmac(), "processSearchrecord");
                } else {
                    sendMessageToMaster(messagEnvlop6);

                }
            }
        }

        /**
         * Same routing as responseMessage, with the hmac stamped first; used for the FIND and
         * FIND_FILE replies.
         */
        private void sendFindmessage(String hmac, EnvelopBean messagEnvlop3, String origin) {
            if (messagEnvlop3.getHmac() == null) {
                if (mTablethmac == null) {
                    mTablethmac = SessionApplication.getInstance().getTablet().getHmac();
                }
                messagEnvlop3.setHmac(mTablethmac);
            }

            if (isGroupOwner) {
                mWebSocketServer.sendMessage(messagEnvlop3, hmac, origin);

            } else {
                sendMessageToMaster(messagEnvlop3);

            }
        }

    }
}
