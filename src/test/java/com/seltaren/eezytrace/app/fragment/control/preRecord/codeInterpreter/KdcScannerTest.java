package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezyandroidlib.service.processing.Gs1Element;
import com.seltaren.eezyandroidlib.service.processing.ProcessingBarCode;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.beans.record.ControlViewBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pelvatia.kdc.sdk.KDCConstants;
import pelvatia.kdc.sdk.KDCStandIn;

/** J10 with the KDC Bluetooth reader, and the GS1/EAN rules the scanned codes are read with. */
@RunWith(RobolectricTestRunner.class)
public class KdcScannerTest {

    private static final String READER = "00:19:01:AB:CD:EF";
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetReaders() {
        KDCStandIn.reset();
        SessionApplication.getInstance().setmKdcReader(null);
    }

    /**
     * The scanner screen connects to the paired KDC reader, its scan button fires the reader, and the code read
     * decodes (as the barcode scanner screen does) to a French EAN-13.
     */
    @Test
    public void kdcReaderScanDecodesToTheProduct() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice paired = adapter.getRemoteDevice(READER);
        shadowOf(paired).setName("KDC200[0042]");
        shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
        KDCStandIn.addReader(READER, "KDC0042");

        Scanner scanner = new Scanner();
        Bundle args = new Bundle();
        args.putParcelable("Control", new ControlViewBean());
        scanner.setArguments(args);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, scanner).commitNow();
        String connected = context.getString(R.string.barcode_connected, "KDC0042");
        for (int i = 0; i < 300 && !connected.contentEquals(scanner.mStatusConnexion.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(connected, scanner.mStatusConnexion.getText().toString());

        KDCStandIn.placeBarcode(READER, "3017620422003", KDCConstants.Symbology.EAN13);
        scanner.mScanButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("3017620422003"), scanner.codes);
        assertTrue(scanner.mBarcodeScanned.getText().toString().startsWith("3017620422003;EAN13;KDC0042;"));

        List<Gs1Element> elements = ProcessingBarCode.decodeBarCode(context, scanner.codes.get(0), false);
        assertEquals(EnumBarCode.EAN13, elements.get(0).getEnumBarCode());
        assertEquals("France", elements.get(2).getValue());
    }

    /** Check digit, GS1 application identifiers and the variable-weight prefixes. */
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

    /** The reader screen of the app, shown for the scan with what it displays. */
    public static class Scanner extends AbstractScannerManualFragment {
        final List<String> codes = new ArrayList<>();

        @Override
        void initViews() {
            mScanButton = mRootView.findViewById(R.id.btnScan);
            mStatusConnexion = (TextView) mRootView.findViewById(R.id.statusConnexion);
            mBarcodeScanned = (TextView) mRootView.findViewById(R.id.barCodeScanned);
        }

        @Override
        void displayBarCode(String code) {
            codes.add(code);
        }

        @Override
        void displayQrCode(String code) {
        }

        @Override
        boolean isInPreRecordPhase() {
            return true;
        }

        @Override
        void initControlFromResponse() {
        }

        @Override
        void onNoDeviceFound() {
        }
    }
}
