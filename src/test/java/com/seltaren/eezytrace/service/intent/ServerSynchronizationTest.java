/*
 * Each test starts a local StubServer on a temporary copy of the init data file, initialises
 * tablet TAB001 against it and puts a section and a user into the session. It then runs one of the
 * app's background services and checks both the local DAOs and what the server stored. Services
 * run synchronously through Robolectric's builders; where work goes on in the background, await
 * and awaitStarted poll for it. startedServices drains the queue of started-service intents, so
 * each call sees only the services started since the previous one. held finds a bean the server
 * stored by its uuid.
 */
package com.seltaren.eezytrace.service.intent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.asynctask.SaveControlAsyncTask;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.database.dao.core.EezyFlagDAO;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.core.IconDAO;
import com.seltaren.eezytrace.database.dao.core.IotDataDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDataDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.ged.NodeDAO;
import com.seltaren.eezytrace.database.dao.printer.PrinterTemplateDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.core.TabletData;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.printer.PrinterTemplate;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.mvp.viewbeans.SectionViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.UserViewBean;
import com.seltaren.eezytrace.service.backgroundlocationupdates.LocationUpdatesIntentService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * The background exchanges of an initialised tablet with the stand-in server, through the app's ServiceHttp as its
 * services run it: uploads, downloads, parameter/data updates and orders.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSynchronizationTest {

    /**
     * The application is the context for service intents and the source whose started-service
     * queue is drained.
     */
    private final EezyTraceApplication app = EezyTraceApplication.getInstance();

    /** The server's data file (a copy that a test may change), read as JSON. */
    private Path initDataFile;
    /**
     * Parsed once per test; paramUpdateReachesTheTablet edits it and writes it back to
     * initDataFile for the server to read.
     */
    private ObjectNode initData;

    /**
     * Stops the server left running by the last test.
     */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void initialisedTablet() throws Exception {
        // a tablet's storage is mounted (Robolectric's default state is "removed")
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A fresh temporary directory per test keeps edits to the data file away from the shared
        // original, and the files link points at stubs/server/files resolved from the working
        // directory.
        Path data = Files.createTempDirectory("init-data");
        Files.createSymbolicLink(data.resolve("files"), Paths.get("stubs/server/files").toAbsolutePath());
        initDataFile = data.resolve("init-data.json");
        // The original init data is read and written unchanged into the copy, and the server is
        // then started on that copy.
        initData = (ObjectNode) new ObjectMapper().readTree(Paths.get(StubServer.DEFAULT_INIT_DATA).toFile());
        new ObjectMapper().writeValue(initDataFile.toFile(), initData);
        StubServer.start(StubServer.DEFAULT_PORT, null, initDataFile);

        // newProcess comes before init; init's services leave their intents queued for
        // startedServices.
        ServerTablet.newProcess();
        ServerTablet.init("TAB001", "SECRET001");
        // Alice in the Kitchen section, as SectionPresenter and UserPresenter leave the session
        SectionViewBean kitchen = new SectionViewBean();
        kitchen.fill(SectionDAO.getInstance().findById(1L));
        SessionApplication.getInstance().setSectionViewBean(kitchen);
        UserViewBean alice = new UserViewBean();
        alice.fill(UserDAO.getInstance().findById(1L));
        SessionApplication.getInstance().login(alice);
    }

    /**
     * Creates the IntentService, runs its handler for one intent on the calling thread and
     * destroys it, so the handler's own work has finished when run returns.
     */
    private <T extends android.app.IntentService> void run(Class<T> service) {
        Robolectric.buildIntentService(service, new Intent(app, service)).create().handleIntent().destroy();
    }

    /**
     * A record with a photo finished on the tablet and the tablet data of the location service go up, their
     * idOnServer is written back; then UploadService, which the synchroniser starts, sends the photo file.
     */
    @Test
    public void recordPhotoAndTabletDataAreUploaded() throws Exception {
        RecordViewBean made = RecordHelper.addControlsAndSaveRecord(RecordHelper.initRecord(TypeRecordDAO.getInstance().findById(9L), null, null), true);
        byte[] photo = "a photo of the cold room".getBytes(StandardCharsets.US_ASCII);
        SaveControlAsyncTask save = new SaveControlAsyncTask(app, null, null, SessionApplication.getInstance().getUserLocal(), made,
                made.getControls().get(0), EnumPhaseTypeControl.CONTROL);
        // get waits for the task's background work, and idling the main looper then runs whatever
        // it posted to the main thread.
        save.execute(Collections.singletonList(new ResponseBean(true, EnumTypeResponse.PHOTO, photo))).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The record's state is changed before synchronising, as for a record finished on the
        // tablet.
        RecordHelper.changeStateRecord(RecordDAO.getInstance().findById(made.getIdOnTablet()), null, null);
        // The location service adds exactly one tablet-data row that waits to be synchronised.
        run(LocationUpdatesIntentService.class);
        assertEquals(1, TabletDataDAO.getInstance().countToSynchronize());

        run(SynchronizerService.class);

        Record record = RecordDAO.getInstance().findById(made.getIdOnTablet());
        assertFalse(record.isUpdated());
        // held checks that the server assigned a positive id, and the tablet must have written
        // that same id back.
        assertEquals(held("record", record.getUuid()).path("idOnServer").asLong(), (long) record.getIdOnServer());
        List<TabletData> tabletData = TabletDataDAO.getInstance().findAll();
        assertEquals(held("tabletData", tabletData.get(0).getUuid()).path("idOnServer").asLong(), (long) tabletData.get(0).getIdOnServer());
        // Nothing of either kind is left to synchronise.
        assertEquals(0, RecordDAO.getInstance().countToSynchronize() + TabletDataDAO.getInstance().countToSynchronize());
        File file = FileDAO.getInstance().findAll().get(0);
        assertNotNull(file.getIdOnServer());

        // The synchroniser only queued UploadService, so it is run here by hand.
        assertTrue(startedServices().contains(UploadService.class.getName()));
        run(UploadService.class);
        // The server keeps uploads under files/ followed by the file's idOnServer in its data
        // directory, and the bytes must match the photo exactly.
        assertArrayEquals(photo, Files.readAllBytes(StubServer.get().getDataDir().resolve("files/" + file.getIdOnServer())));
        assertEquals(0, FileDAO.getInstance().countToUpload(SessionApplication.getInstance().getTablet()));
    }

    /** With the server gone, the photo's upload fails; UploadService ends and the photo waits for a later run. */
    @Test
    public void failedUploadEndsTheServiceAndThePhotoWaits() throws Exception {
        RecordViewBean made = RecordHelper.addControlsAndSaveRecord(RecordHelper.initRecord(TypeRecordDAO.getInstance().findById(9L), null, null), true);
        SaveControlAsyncTask save = new SaveControlAsyncTask(app, null, null, SessionApplication.getInstance().getUserLocal(), made,
                made.getControls().get(0), EnumPhaseTypeControl.CONTROL);
        save.execute(Collections.singletonList(new ResponseBean(true, EnumTypeResponse.PHOTO, "a photo".getBytes(StandardCharsets.US_ASCII)))).get();
        shadowOf(Looper.getMainLooper()).idle();
        RecordHelper.changeStateRecord(RecordDAO.getInstance().findById(made.getIdOnTablet()), null, null);
        run(SynchronizerService.class);

        // The server is stopped after the record and its file entry have gone up, so only the file
        // upload meets a closed port.
        StubServer.stop();
        // on a worker thread, as IntentService runs it, so that a service that never ends fails the test
        UploadService upload = Robolectric.buildIntentService(UploadService.class).create().get();
        // join waits at most 60 s, and the daemon flag keeps a looping service from holding the
        // JVM open afterwards.
        Thread worker = new Thread(() -> upload.onHandleIntent(null));
        worker.setDaemon(true);
        worker.start();
        worker.join(60000);
        assertFalse("UploadService still runs", worker.isAlive());
        // The file is still counted as waiting to be uploaded, for a later run.
        assertEquals(1, FileDAO.getInstance().countToUpload(SessionApplication.getInstance().getTablet()));
    }

    /** A record changed after its upload is sent again and keeps its idOnServer. */
    @Test
    public void changedRecordIsSentAgainUnderItsId() throws Exception {
        RecordViewBean made = RecordHelper.addControlsAndSaveRecord(RecordHelper.initRecord(TypeRecordDAO.getInstance().findById(8L), null, null), true);
        RecordHelper.changeStateRecord(RecordDAO.getInstance().findById(made.getIdOnTablet()), null, null);
        run(SynchronizerService.class);
        Record record = RecordDAO.getInstance().findById(made.getIdOnTablet());
        // Unboxing throws NullPointerException if the first synchronisation left no id.
        long idOnServer = record.getIdOnServer();

        // After cancelling, exactly one record waits to be synchronised again.
        RecordHelper.cancelRecord(record);
        assertEquals(1, RecordDAO.getInstance().countToSynchronize());
        run(SynchronizerService.class);

        record = RecordDAO.getInstance().findById(made.getIdOnTablet());
        assertEquals(idOnServer, (long) record.getIdOnServer());
        assertFalse(record.isUpdated());
        // The server's copy, found by the same uuid, now carries the CANCELED state id.
        assertEquals(EnumRecordState.CANCELED.getId(), held("record", record.getUuid()).path("state").asLong());
    }

    /** A feedstock changed on the tablet (as a barcode given to it marks it) goes up and stays in use. */
    @Test
    public void changedFeedstockIsSentAndStaysActive() throws Exception {
        Feedstock leeks = FeedstockDAO.getInstance().findByIdOnServer(700);
        // Flagging the feedstock as updated makes it count as waiting to be synchronised.
        leeks.setUpdated(true);
        FeedstockDAO.getInstance().createOrUpdate(leeks);

        run(SynchronizerService.class);

        leeks = FeedstockDAO.getInstance().findById(leeks.getId());
        // After the round trip it is still active and no longer flagged.
        assertTrue(leeks.isActive());
        assertFalse(leeks.isUpdated());
        assertEquals(0, FeedstockDAO.getInstance().countToSynchronize());
    }

    /** The download that the init starts fetches the icons, flags, printer templates and documents, checked by their hash. */
    @Test
    public void initFilesAreDownloaded() throws Exception {
        // Checked before the service runs: init left icons to fetch and queued DownloadService.
        assertTrue(IconDAO.getInstance().countToDownloadIcon() > 0);
        assertTrue(startedServices().contains(DownloadService.class.getName()));

        run(DownloadService.class);

        // All four kinds of pending download must reach zero together.
        assertEquals(0, IconDAO.getInstance().countToDownloadIcon() + EezyFlagDAO.getInstance().countToDownloadFlag()
                + PrinterTemplateDAO.getInstance().countDownloadPrinterTemplate() + NodeDAO.getInstance().countToDownload());
        PrinterTemplate template = PrinterTemplateDAO.getInstance().findById(1L);
        // The template's local file must equal the server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/templates/product-label-62.blf")),
                Files.readAllBytes(Paths.get(template.getTemplateFilePath())));
    }

    /** A parameter changed on the server reaches the tablet through UpdateService, which then starts the downloads and the orders. */
    @Test
    public void paramUpdateReachesTheTablet() throws Exception {
        // The revision before the update, compared with the one after it at the end.
        long revision = TabletDAO.getInstance().findBySerialNumber("TAB001").getCurrentRevision();
        // Drained so that awaitStarted collects only the services the update starts.
        startedServices(); // those the init started

        ((ObjectNode) initData.at("/initOrUpdateEnvelop/coreEnvelopBean/sectionParamBeans/1")).put("label", "Goods in");
        // The edited copy is written back with its modified time moved 5 s ahead, so the file
        // reads as newer than the one served at init.
        new ObjectMapper().writeValue(initDataFile.toFile(), initData);
        Files.setLastModifiedTime(initDataFile, FileTime.fromMillis(System.currentTimeMillis() + 5000));
        // The test then waits through awaitStarted until OrderService has been started, collecting
        // every service started on the way.
        Robolectric.buildService(UpdateService.class, new Intent(app, UpdateService.class)).create().startCommand(0, 1);

        List<String> started = awaitStarted(OrderService.class);
        assertTrue(started.contains(DownloadService.class.getName()));
        // Section 2 now carries the label set at index 1 of sectionParamBeans.
        assertEquals("Goods in", SectionDAO.getInstance().findById(2L).getLabel());
        assertTrue(TabletDAO.getInstance().findBySerialNumber("TAB001").getCurrentRevision() > revision);
    }

    /** An order of the server, fetched after a data update, is answered with the records still to send. */
    @Test
    public void orderIsAnsweredWithTheRecordsToSend() throws Exception {
        RecordViewBean made = RecordHelper.addControlsAndSaveRecord(RecordHelper.initRecord(TypeRecordDAO.getInstance().findById(8L), null, null), true);
        RecordHelper.changeStateRecord(RecordDAO.getInstance().findById(made.getIdOnTablet()), null, null);
        // The server gets a RECORD order for TAB001, and the returned id is used later to read the
        // tablet's answer.
        long order = StubServer.get().addOrder("TAB001", "RECORD");
        // UpdateDataService is expected to fetch the order and start OrderService, which is then
        // run here.
        Robolectric.buildService(UpdateDataService.class, new Intent(app, UpdateDataService.class)).create().startCommand(0, 1);
        awaitStarted(OrderService.class);

        run(OrderService.class);

        JsonNode answer = StubServer.get().answer(order);
        assertTrue(answer.path("successful").asBoolean());
        // jsonResponse is a JSON string inside the answer, so it is parsed a second time.
        JsonNode records = new ObjectMapper().readTree(answer.path("jsonResponse").asText()).path("recordBeans");
        // The record made above must be the first record in the answer.
        assertEquals(made.getUuid(), records.path(0).path("uuid").asText());
    }

    /** Fixed probes: the measures of the site's zones come down, and a later measure is added to them. */
    @Test
    public void iotMeasuresAreFetched() throws Exception {
        Robolectric.buildService(IoTDataService.class, new Intent(app, IoTDataService.class)).create().startCommand(0, 1);
        // The first fetch must bring exactly three measures.
        await(() -> IotDataDAO.getInstance().findAll().size() == 3);
        // The third measure is copied as a template, and its id is removed so that the server
        // gives a new one; it gets a new uuid and a value of 4.2.
        ObjectNode measure = initData.at("/iotData/2").deepCopy();
        measure.remove("id");
        measure.put("uuid", "9b7e51d2-2f0c-4d7a-8f1e-3c5a4b6d7f04").put("measureValue", 4.2);
        long id = StubServer.get().addIotData(measure);

        Robolectric.buildService(IoTDataService.class, new Intent(app, IoTDataService.class)).create().startCommand(0, 1);
        await(() -> IotDataDAO.getInstance().findAll().size() == 4);
        // The id the server gave the added measure finds it locally; it is cast to int for
        // findById.
        assertEquals(4.2, IotDataDAO.getInstance().findById((int) id).getMeasureValue(), 0.001);
    }

    /** Waits for background work (at most 10 s) until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms, and the assertion fails the test once 10 s have passed with the
        // condition still false.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            assertTrue("Background work did not finish", System.currentTimeMillis() < end);
        }
    }

    /** The services started until that one (background work started them), at most 10 s. */
    private List<String> awaitStarted(Class<?> service) throws InterruptedException {
        List<String> started = new ArrayList<>();
        // Idles the main looper on each pass so that queued work runs and can start services;
        // started gathers everything drained, not only the awaited service.
        for (long end = System.currentTimeMillis() + 10000; !started.contains(service.getName()) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            started.addAll(startedServices());
            Thread.sleep(20);
        }
        // After 10 s without the service, the test fails naming it.
        assertTrue(service.getSimpleName() + " not started", started.contains(service.getName()));
        return started;
    }

    private List<String> startedServices() {
        List<String> started = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so the loop empties the queue.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }

    /**
     * Fails if the server holds no bean of that kind with that uuid, or holds one without a
     * positive idOnServer.
     */
    private static JsonNode held(String kind, String uuid) {
        for (JsonNode bean : StubServer.get().stored(kind)) {
            if (uuid.equals(bean.path("uuid").asText())) {
                assertTrue(bean.path("idOnServer").asLong() > 0);
                return bean;
            }
        }
        throw new AssertionError("The server holds no " + kind + " " + uuid);
    }
}
