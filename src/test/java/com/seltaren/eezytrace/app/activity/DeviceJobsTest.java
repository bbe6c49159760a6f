package com.seltaren.eezytrace.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.brother.ptouch.sdk.PrinterStandIn;
import com.epson.lwprint.sdk.LWPrintStandIn;
import com.fasterxml.jackson.databind.JsonNode;
import com.seltaren.eezyandroidlib.widget.EezyCameraPreview;
import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezyandroidlib.service.processing.Gs1Element;
import com.seltaren.eezyandroidlib.service.processing.ProcessingBarCode;
import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.Walk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

/** The device jobs walked from the start through the record forms: media, probes, codes, labels. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ServerTablet.StandIn server = new ServerTablet.StandIn();

    /** A photo, a text and an audio note on a photo report; the photo is viewed; the files reach the server. */
    @Test
    public void photoTextAndAudioAreSavedAndUploaded() throws Exception {
        Walk walk = InitialisedTablet.bobsMenu().click("Checks").click("Photo report").click("addPhoto").click("btnCapture").click("btnBack")
                .click("addText").type("content", "Shelf wiped").click("OK").click("addAudio").click("validate");
        assertTrue(walk.screen(), walk.screen().contains("3/21  (medias_number)"));
        assertTrue(walk.click("photoResponse").shows("1 / 1"));
        walk.click("CLOSE").click("Next").click("Finish").click("Back").click("Log out").pass(15 * 60 * 1000);

        List<JsonNode> records = StubServer.get().stored("record");
        assertEquals(1, records.size());
        List<JsonNode> files = records.get(0).findValues("file");
        assertEquals(records.toString(), 2, files.size());
        List<String> kinds = new ArrayList<>();
        for (JsonNode file : files) {
            byte[] uploaded = Files.readAllBytes(StubServer.get().getDataDir().resolve("files").resolve(file.get("idOnServer").asText()));
            kinds.add(uploaded[0] == (byte) 0xFF && uploaded[1] == (byte) 0xD8 ? "jpeg" : new String(uploaded, 0, 4));
            assertFalse(file.toString(), file.path("hash").asText().isEmpty());
        }
        kinds.sort(null);
        assertEquals(List.of("RIFF", "jpeg"), kinds);
    }

    /** The camera opened on a photo report stays open when the tablet turns, takes the photo and closes on Back. */
    @Test
    public void theCameraTurnedWithTheTabletStillTakesThePhoto() throws Exception {
        Walk walk = InitialisedTablet.bobsMenu().click("Checks").click("Photo report").click("addPhoto").turn().click("btnCapture");
        assertTrue(walk.screen(), walk.screen().contains("1  (nbPhoto)"));
        assertFalse(walk.screen(), walk.click("btnBack").shows("btnCapture"));
    }

    /** The camera screen paused and resumed (the person switches apps and returns) shows one preview, not two. */
    @Test
    public void theCameraShowsOnePreviewAfterAPauseAndResume() throws Exception {
        Walk walk = InitialisedTablet.bobsMenu().click("Checks").click("Photo report").click("addPhoto");
        Fragment camera = cameraFragment(((FragmentActivity) walk.activity()).getSupportFragmentManager());
        camera.getParentFragmentManager().beginTransaction().setMaxLifecycle(camera, Lifecycle.State.STARTED).commitNow();
        camera.getParentFragmentManager().beginTransaction().setMaxLifecycle(camera, Lifecycle.State.RESUMED).commitNow();
        ViewGroup preview = camera.requireView().findViewById(R.id.cameraPreview);
        int previews = 0;
        for (int child = 0; child < preview.getChildCount(); child++) {
            previews += preview.getChildAt(child) instanceof EezyCameraPreview ? 1 : 0;
        }
        assertEquals(1, previews);
    }

    private static Fragment cameraFragment(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = "camera_fragment".equals(fragment.getTag()) ? fragment : cameraFragment(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The cold room's last sensor measure (IotData, filled by IoTDataService) is loaded; the Bluetooth probe's
     * reading is recorded; the BLE probe is picked once, then found again as the favourite, and its going out of
     * range is told.
     */
    @Test
    public void probeReadingsAreRecordedAndTheProbeIsRemembered() throws Exception {
        Walk walk = InitialisedTablet.bobsMenu().click("Devices").click("Cold room (IoT)").type("searchEditText", "Cold").click("Cold room")
                .click("Next").click("reloadIoTDataLayout");
        assertTrue(walk.screen(), walk.shows("3.6 °C"));
        walk.click("Next").click("Finish").bluetoothOn().probe("BlueTherm One", 65.4f).click("Probe temperature")
                .click("BlueTherm One");
        assertTrue(walk.screen(), walk.shows("S/N: SN-BlueThe") && walk.shows("65.4°C"));
        walk.click("Record").click("Next");
        assertTrue(walk.screen(), walk.shows("65.4 °C"));
        walk.click("Finish").click("Probe temperature (BLE)").click("BlueTherm One");
        assertTrue(walk.screen(), walk.shows("S/N: SN-BlueTherm One"));
        walk.click("Record").click("Next").click("Finish").probe("BlueTherm One", 71.2f).click("Probe temperature (BLE)");
        assertTrue(walk.screen(), walk.shows("71.2°C"));
        assertTrue(walk.gone("BlueTherm One").shows(context.getString(R.string.bluetooth_thermometer_connection_issue)));
        walk.click("Home").click("Log out").pass(15 * 60 * 1000);

        List<Double> saved = new ArrayList<>();
        for (JsonNode record : StubServer.get().stored("record")) {
            JsonNode controls = record.get("controls");
            saved.add(controls.get(controls.size() - 1).at("/controlResponses/0/numResponse").asDouble());
        }
        assertEquals(List.of(3.6, 65.4, 65.4), saved);
    }

    /**
     * The tablet is initialised from its QR code; products are found by a keyboard-wedge scan of a
     * variable-weight code, by the camera and by the code typed in.
     */
    @Test
    public void productsAreFoundByTheirCodes() throws Exception {
        Walk walk = InitialisedTablet.bobsMenu(new Walk().start().click("connect_button")
                .qr("{\"serialNumber\":\"TAB001\",\"secret\":\"SECRET001\",\"configEnvironment\":\"dev\"}").click("Initialise"));
        walk.click("Devices").click("Product scan").click("Scan a barcode").scan("2812345012505");
        assertTrue(walk.screen(), walk.screen().contains("[Beef steak (by weight)]  (valueTextView)"));
        walk.click("Next").click("Compliant").click("Next").click("Finish").click("Product scan (camera)").click("Scan a barcode").scan("3012345678902");
        assertTrue(walk.screen(), walk.screen().contains("[Ham slices]  (valueTextView)"));
        walk.click("Scan a barcode").click("Type the code").type("manual_edition_barcode_edittext", "2812345012505").click("validate_manual_view");
        assertTrue(walk.screen(), walk.screen().contains("[Beef steak (by weight)]  (valueTextView)"));
    }

    /** The keyboard-wedge scanner types the code a key at a time, then Enter: the whole code finds the product. */
    @Test
    public void aCodeTypedKeyByKeyIsReadWhole() throws Exception {
        Walk walk = InitialisedTablet.bobsMenu(new Walk().start().click("connect_button")
                .qr("{\"serialNumber\":\"TAB001\",\"secret\":\"SECRET001\",\"configEnvironment\":\"dev\"}").click("Initialise"));
        walk.click("Devices").click("Product scan").click("Scan a barcode");
        DialogFragment scanDialog = (DialogFragment) ((FragmentActivity) walk.activity()).getSupportFragmentManager().findFragmentByTag("QrCodeDialog");
        EditText wedge = scanDialog.getDialog().findViewById(R.id.fake_edittext);
        for (char key : "2812345012505\n".toCharArray()) {
            wedge.append(String.valueOf(key));
        }
        walk.run(1500);
        assertTrue(walk.screen(), walk.screen().contains("[Beef steak (by weight)]  (valueTextView)"));
    }

    /** Check digit, GS1 application identifiers and the variable-weight prefixes the scanned codes are read with. */
    @Test
    public void barcodeRules() throws Exception {
        List<Gs1Element> badCheckDigit = ProcessingBarCode.decodeBarCode(context, "3017620422004", false);
        assertEquals(1, badCheckDigit.size());
        assertEquals(EnumBarCode.UNKNOWN, badCheckDigit.get(0).getEnumBarCode());
        assertEquals("3017620422004", badCheckDigit.get(0).getValue());

        List<Gs1Element> gs1 = ProcessingBarCode.decodeBarCode(context, "]C1" + "0103017620422003" + "17250131" + "10LOT42\u001D" + "3102000500", false);
        List<String> read = new ArrayList<>();
        for (Gs1Element element : gs1) {
            assertEquals(EnumBarCode.EAN128, element.getEnumBarCode());
            read.add(element.getIdentifier() + "=" + element.getValue());
        }
        assertEquals(List.of("01=03017620422003", "17=250131", "10=LOT42", "310=000500"), read);
        assertEquals(2, gs1.get(3).getDecimalPlaces());

        List<Gs1Element> weighed = ProcessingBarCode.decodeBarCode(context, "2801234005008", true);
        assertEquals(EnumBarCode.EAN13_VARIABLE_WEIGH, weighed.get(0).getEnumBarCode());
        assertEquals("2801234005008", weighed.get(0).getValue());
    }

    /** A GS1 code cut off right after a weight's identifier (310) is read as an unknown code, not parsed forever. */
    @Test
    public void truncatedGs1CodeIsReadAsUnknown() throws Exception {
        ExecutorService reader = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        });
        List<Gs1Element> truncated = reader.submit(() -> ProcessingBarCode.decodeBarCode(context, "0103017620422003" + "310", false))
                .get(10, TimeUnit.SECONDS);
        assertEquals(EnumBarCode.UNKNOWN, truncated.get(0).getEnumBarCode());
        assertEquals("0103017620422003310", truncated.get(0).getValue());
    }

    /** A batch entered at once (pasted) shows the control answered, as one typed key by key does. */
    @Test
    public void aBatchTypedAtOnceShowsTheControlAnswered() throws Exception {
        Walk walk = InitialisedTablet.bobsMenu().click("Devices").click("Product label").click("Ham slices").click("Next")
                .type("textArea", "L2412");
        assertTrue(walk.screen(), walk.shows(context.getString(R.string.value_conforme)));
    }

    /**
     * After Finish the print dialog lists the printers in reach; the label prints with the record's values on
     * the downloaded template, and on the Epson; a printer's fault is shown and nothing prints.
     */
    @Test
    public void labelIsPrintedAfterFinish() throws Exception {
        Walk walk = InitialisedTablet.bobsMenu().bluetoothOn().printer("QL-820NWB").printer("LW-600P").click("Devices").click("Product label")
                .click("Ham slices").click("Next").type("textArea", "L2412").click("Next").click("Finish");
        assertTrue(walk.screen(), walk.shows("BRW-QL-820NWB") && walk.shows("QL-820NWB") && walk.shows("LW-600P"));
        walk.click("BRW-QL-820NWB").click("+").click("Print");
        PrinterStandIn.Job label = PrinterStandIn.getJobs().get(0);
        assertEquals(Map.of("Product", "Ham slices", "Batch", "L2412"), label.texts);
        assertEquals(2, label.copies);
        assertEquals("product-label-62", label.template.fileName);

        walk.click("Product label").click("Beef steak (by weight)").click("Next").type("textArea", "L2413").click("Next")
                .click("Finish").click("LW-600P").click("Print");
        assertEquals(1, LWPrintStandIn.getJobs().size());

        walk.printerFault("QL-820NWB", "COVER_OPEN").click("Product label").click("Ham slices").click("Next")
                .type("textArea", "L2414").click("Next").click("Finish").click("QL-820NWB").click("Print");
        assertTrue(walk.screen(), walk.shows(context.getString(R.string.printer_error_cover_open)));
        assertEquals(1, PrinterStandIn.getJobs().size());
    }
}
