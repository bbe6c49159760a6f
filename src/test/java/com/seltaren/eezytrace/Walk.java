package com.seltaren.eezytrace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brother.ptouch.sdk.PrinterInfo;
import com.brother.ptouch.sdk.PrinterStandIn;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.epson.lwprint.sdk.LWPrintStandIn;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import com.seltaren.eezytrace.app.activity.MainActivity;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import uk.co.etiltd.thermalib.Device;
import uk.co.etiltd.thermalib.ThermaLibStandIn;

/**
 * Runs the program under Robolectric as Android would: the launcher activity of the manifest through the real
 * Application, then every activity the program starts, the services it starts and the alarms it sets, while the main
 * looper and the background work go on. A person (StartProgram) or a test walks it with clicks and typing, lets time
 * pass, holds codes to the camera and brings devices in range, and reads what each screen shows.
 */
public class Walk {

    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private Activity current;
    /** The services running, by class, with the start id each was last given. */
    private final Map<Class<?>, Service> services = new HashMap<>();
    private final Map<Service, Integer> lastStart = new HashMap<>();
    private int startId;
    /** How far the walk's clock is ahead of this machine's: the time that the person let pass at once. */
    private long ahead;
    /** Each alarm set, with how far ahead the walk's clock was when the program set it (its own clock stays behind). */
    private Map<ShadowAlarmManager.ScheduledAlarm, Long> alarms = new IdentityHashMap<>();
    /** Toasts shown before the person's last step. */
    private int toastsBefore;
    private final Set<BluetoothDevice> bonded = new HashSet<>();
    private final Map<String, Device> probes = new HashMap<>();
    private Device lastProbe;
    private final Map<String, PrinterStandIn.Device> brothers = new HashMap<>();

    /**
     * Starts the launcher activity and lets the program run until it settles on a screen. The permissions that
     * the manifest asks for are granted, as the person holding the tablet would; the tablet has a back camera, a microphone and
     * its storage mounted, and no device is in range until the person brings one.
     */
    public Walk start() throws PackageManager.NameNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        installPdfViewer(app);
        ThermaLibStandIn.reset();
        PrinterStandIn.reset();
        LWPrintStandIn.reset();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName());
        show(Robolectric.buildActivity(MainActivity.class, launcher));
        return run(4000);
    }

    /** A PDF viewer is installed, as on a tablet: an activity that views application/pdf files and content. */
    private static void installPdfViewer(Context app) {
        ComponentName viewer = new ComponentName("org.example.pdfviewer", "org.example.pdfviewer.ViewerActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        try {
            IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW, "application/pdf");
            pdf.addCategory(Intent.CATEGORY_DEFAULT);
            pdf.addDataScheme("file");
            pdf.addDataScheme("content");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts that activity of the program, as the place where a check's success leads (behind the check). */
    public Walk startActivity(String className) {
        Context app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent().setClassName(app, className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return run(1500);
    }

    private void show(ActivityController<? extends Activity> controller) {
        activities.push(controller);
        current = controller.setup().get();
    }

    /** Lets the program run for about that many milliseconds, following each activity that it starts. */
    public Walk run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            tick();
        } while (System.currentTimeMillis() < end);
        return this;
    }

    private void tick() {
        // The clock moves on and the tasks then due run, a bounded number at a time: a screen that asks for a
        // new layout from each layout pass keeps the main looper busy for ever.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int task = 0; task < 500 && !looper.isIdle(); task++) {
            looper.runOneTask();
        }
        fireDueAlarms();
        runStartedServices();
        answerClassicProbe();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            open(next);
        }
        while (current != null && current.isFinishing()) {
            activities.pop().pause().stop().destroy();
            current = activities.isEmpty() ? null : activities.peek().get();
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The person waits that long: the walk's clock moves on at once, from one alarm to the next, and at each the
     * program does what falls due until its services are done. The program's own clock stays this machine's, so an
     * alarm is due when the walk's clock has moved on as far as the program asked for when it set it.
     */
    public Walk pass(long millis) {
        long end = now() + millis;
        for (int turn = 0; turn < 1000; turn++) {
            long to = Math.min(end, nextAlarm());
            if (to > now()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(to - now()));
                ahead += to - now();
            }
            settle();
            if (to >= end) {
                break;
            }
        }
        return this;
    }

    /** Runs until the main looper is idle and the started intent services are done (at most a minute). */
    private void settle() {
        quiet(60000, () -> {
            boolean busy = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null;
            for (Service service : services.values()) {
                // An intent service works until it stops itself, unless its thread died of an error.
                busy |= service instanceof IntentService
                        && ((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).getThread().isAlive();
            }
            return busy;
        });
    }

    /** Runs until the main looper is idle and nothing else is busy, five turns in a row (at most that long). */
    private void quiet(long millis, BooleanSupplier busy) {
        long end = System.currentTimeMillis() + millis;
        int quietTurns = 0;
        while (quietTurns < 5 && System.currentTimeMillis() < end) {
            tick();
            quietTurns = !shadowOf(Looper.getMainLooper()).isIdle() || busy.getAsBoolean() ? 0 : quietTurns + 1;
        }
    }

    private long now() {
        return System.currentTimeMillis() + ahead;
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** When the alarm is due on the walk's clock. */
    private long due(ShadowAlarmManager.ScheduledAlarm alarm) {
        if (alarm.type == AlarmManager.ELAPSED_REALTIME || alarm.type == AlarmManager.ELAPSED_REALTIME_WAKEUP) {
            return now() + alarm.triggerAtTime - SystemClock.elapsedRealtime();
        }
        return alarm.triggerAtTime + alarms.get(alarm);
    }

    private long nextAlarm() {
        long next = Long.MAX_VALUE;
        for (ShadowAlarmManager.ScheduledAlarm alarm : seeAlarms()) {
            next = Math.min(next, due(alarm));
        }
        return next;
    }

    private List<ShadowAlarmManager.ScheduledAlarm> seeAlarms() {
        List<ShadowAlarmManager.ScheduledAlarm> set = alarmManager().getScheduledAlarms();
        Map<ShadowAlarmManager.ScheduledAlarm, Long> seen = new IdentityHashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            seen.put(alarm, alarms.getOrDefault(alarm, ahead));
        }
        alarms = seen;
        return set;
    }

    /** Android fires each alarm that is due and sends its intent (a service started, a broadcast delivered). */
    private void fireDueAlarms() {
        List<ShadowAlarmManager.ScheduledAlarm> set = seeAlarms();
        set.sort(Comparator.comparingLong(this::due));
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            if (due(alarm) > now()) {
                break;
            }
            long armed = alarms.get(alarm);
            alarmManager().fireAlarm(alarm);
            // A repeating alarm comes back one interval later, on the clock it was set on.
            for (ShadowAlarmManager.ScheduledAlarm again : alarmManager().getScheduledAlarms()) {
                if (alarm.interval > 0 && again.operation == alarm.operation) {
                    alarms.put(again, armed);
                }
            }
        }
    }

    /**
     * Android runs each service the program started: it creates it once, hands it each start (an intent service
     * works through them on its own thread) and destroys it when it stops itself after its last start.
     */
    private void runStartedServices() {
        services.values().removeIf(service -> {
            ShadowService shadow = shadowOf(service);
            boolean stopped = shadow.isStoppedBySelf()
                    && (shadow.getStopSelfId() == 0 || shadow.getStopSelfId() == lastStart.get(service));
            if (stopped) {
                lastStart.remove(service);
                service.onDestroy();
            }
            return stopped;
        });
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            Service service = services.get(type(intent));
            if (service == null) {
                service = Robolectric.buildService(type(intent).asSubclass(Service.class), intent).get();
                service.onCreate();
                services.put(service.getClass(), service);
            }
            lastStart.put(service, ++startId);
            service.onStartCommand(intent, 0, startId);
        }
    }

    private static Class<?> type(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("The program started an unknown component " + intent, e);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        show(Robolectric.buildActivity((Class<? extends Activity>) type(intent), intent));
    }

    /** The person opens a link: the activity whose intent filter in the manifest takes it gets it. */
    public Walk deeplink(String uri) {
        toastsBefore = toasts().size();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        Context app = RuntimeEnvironment.getApplication();
        android.content.pm.ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        if (target == null) {
            throw new AssertionError("No activity takes " + uri);
        }
        intent.setClassName(app, target.activityInfo.name);
        if (current != null && current.getClass().getName().equals(target.activityInfo.name)) {
            activities.peek().newIntent(intent);
        } else {
            open(intent);
        }
        return run(1500);
    }

    /** The person holds a QR code to the camera: its text goes where the camera's QR decoder hands it. */
    public Walk qr(String text) {
        return decoded(text, BarcodeFormat.QR_CODE);
    }

    /**
     * The person scans a barcode: the camera's decoder hands its digits on if a camera reads codes on the screen,
     * else the tablet's keyboard-wedge scanner enters them, with Enter, in the field that has the focus.
     */
    public Walk scan(String code) {
        return decoded(code, code.matches("\\d{13}") ? BarcodeFormat.EAN_13
                : code.matches("\\d{8}") ? BarcodeFormat.EAN_8 : BarcodeFormat.CODE_128);
    }

    private Walk decoded(String text, BarcodeFormat format) {
        toastsBefore = toasts().size();
        for (View view : visibleViews()) {
            if (view instanceof QRCodeReaderView && ReflectionHelpers.getField(view, "mOnQRCodeReadListener") != null) {
                QRCodeReaderView.OnQRCodeReadListener listener = ReflectionHelpers.getField(view, "mOnQRCodeReadListener");
                listener.onQRCodeRead(text, new PointF[0]);
                return run(1500);
            }
            if (view instanceof me.dm7.barcodescanner.zxing.ZXingScannerView && ReflectionHelpers.getField(view, "mResultHandler") != null) {
                // As the decoder does: the handler takes one result and is let go.
                me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler handler = ReflectionHelpers.getField(view, "mResultHandler");
                ReflectionHelpers.setField(view, "mResultHandler", null);
                handler.handleResult(new Result(text, null, null, format));
                return run(1500);
            }
        }
        // The scanner's keys go to the focused view of the top window, or to where that window puts its focus first.
        List<View> roots = roots();
        View top = roots.isEmpty() ? null : roots.get(roots.size() - 1);
        if (top != null && top.findFocus() == null) {
            top.restoreDefaultFocus();
        }
        View focused = top == null ? null : top.findFocus();
        if (format != BarcodeFormat.QR_CODE && focused instanceof EditText) {
            ((EditText) focused).append(text + "\n");
            return run(1500);
        }
        throw new AssertionError("Nothing reads codes on this screen\n" + screen());
    }

    /** The person switches Bluetooth on. */
    public Walk bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return run(300);
    }

    /**
     * A thermometer probe of that name comes in range measuring that temperature (or the one in range now measures
     * it): through ThermaLib, and as a bonded device for the classic Bluetooth probe.
     */
    public Walk probe(String name, float celsius) {
        Device probe = probes.get(name);
        if (probe == null) {
            String address = address(0x1E, name);
            probe = ThermaLibStandIn.addProbe(address, 1, name, "SN-" + name);
            probes.put(name, probe);
            bond(address, name, BluetoothClass.Device.HEALTH_THERMOMETER);
        }
        ThermaLibStandIn.setReading(probe, celsius);
        lastProbe = probe;
        return run(300);
    }

    /** The probe of that name goes out of range: ThermaLib loses it and its Bluetooth bond is gone. */
    public Walk gone(String name) {
        Device probe = probes.remove(name);
        if (probe == null) {
            throw new AssertionError("No probe " + name + " in range");
        }
        ThermaLibStandIn.removeProbe(probe);
        bonded.removeIf(device -> device.getAddress().equals(probe.getIdentifier()));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(bonded));
        lastProbe = probes.isEmpty() ? null : probes.values().iterator().next();
        return run(300);
    }

    /**
     * The classic BlueTherm probe on the RFCOMM socket (Robolectric gives one socket for every device: the probe
     * last put in range answers): for each request of 128 bytes that the program writes, it sends back a report
     * of 128 bytes, little-endian as BlueTherm sends it: header 1,1, serial number (4, 10 characters), name (14,
     * 20), reading (54, (celsius + 300) * 100000), battery (94, millivolts), units in Celsius (120).
     */
    private void answerClassicProbe() {
        BluetoothSocket socket = ReflectionHelpers.getStaticField(ShadowBluetoothDevice.class, "bluetoothSocket");
        if (socket == null || !socket.isConnected() || lastProbe == null) {
            return;
        }
        try {
            PipedInputStream requests = shadowOf(socket).getOutputStreamSink();
            byte[] request = new byte[128];
            while (requests.available() >= request.length && requests.read(request) == request.length) {
                ByteBuffer report = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
                report.put(0, (byte) 1).put(1, (byte) 1);
                report.position(4);
                report.put(Arrays.copyOf(lastProbe.getSerialNumber().getBytes(StandardCharsets.US_ASCII), 10));
                report.put(Arrays.copyOf(lastProbe.getDeviceName().getBytes(StandardCharsets.US_ASCII), 20));
                report.putInt(54, Math.round((lastProbe.getSensor(0).getReading() + 300) * 100000));
                report.putShort(94, (short) 1500).put(120, (byte) 1);
                shadowOf(socket).getInputStreamFeeder().write(report.array());
            }
        } catch (IOException e) {
            // the program closed the socket meanwhile ("Pipe closed"): the probe has no one left to answer
        }
    }

    /** A label printer of that model comes in reach: bonded over Bluetooth, and an Epson LW or a Brother on the network. */
    public Walk printer(String model) {
        String address = address(0x80, model);
        if (model.toUpperCase().startsWith("LW-")) {
            LWPrintStandIn.addPrinter(address, model, 4);
        } else {
            // Its network interface has an address of its own beside its Bluetooth one.
            brothers.put(model, PrinterStandIn.addPrinter(model, "BRW-" + model, "SN-" + model, address(0x80, "net " + model),
                    "127.0.0." + (2 + (model.hashCode() & 0x7f)), address));
        }
        bond(address, model, BluetoothClass.Device.Major.IMAGING | 0x80);
        return run(300);
    }

    /** The Brother printer of that model in reach now reports that fault (COVER_OPEN, PAPER_EMPTY...; NONE: none). */
    public Walk printerFault(String model, String fault) {
        PrinterStandIn.Device printer = brothers.get(model);
        if (printer == null) {
            throw new AssertionError("No Brother printer " + model + " in reach");
        }
        printer.setState(PrinterInfo.ErrorCode.valueOf("ERROR_" + fault));
        return run(300);
    }

    /** A Bluetooth address of the device's maker (the second byte) and name. */
    private static String address(int maker, String name) {
        int hash = name.hashCode();
        return String.format("00:%02X:C0:%02X:%02X:%02X", maker, (hash >> 16) & 0xff, (hash >> 8) & 0xff, hash & 0xff);
    }

    /**
     * The device is bonded over Bluetooth, with its class of device (a thermometer, a printer); the adapter gives
     * this same device for its address, as Android knows one state per device.
     */
    private void bond(String address, String name, int deviceClass) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class, ReflectionHelpers.ClassParameter.from(int.class, deviceClass)));
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        bonded.add(device);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(bonded));
    }

    /**
     * The tablet's microphone: from start to stop it hears silence, written as a WAV file (8 kHz, mono) where the
     * recorder was told to write; a media player then opening that file finds it as long as the recording.
     */
    @Implements(MediaRecorder.class)
    public static class TabletMicrophone extends ShadowMediaRecorder {

        private long started;

        @Implementation
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void stop() {
            super.stop();
            long millis = SystemClock.uptimeMillis() - started;
            byte[] silence = new byte[(int) (8 * millis)];
            AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
            try {
                AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), format, silence.length),
                        AudioFileFormat.Type.WAVE, new File(getOutputPath()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getOutputPath()), new ShadowMediaPlayer.MediaInfo((int) millis, 0));
        }
    }

    /**
     * The tablet's camera: it focuses at once and its picture is a small JPEG the walk draws (a shelf of three
     * coloured boxes), handed back as the camera would, after the shutter.
     */
    @Implements(Camera.class)
    public static class TabletCamera extends ShadowCamera {

        @RealObject
        private Camera camera;

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(true, camera));
            }
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (shutter != null) {
                    shutter.onShutter();
                }
                if (jpeg != null) {
                    jpeg.onPictureTaken(picture(), camera);
                }
            });
        }

        private static byte[] picture() {
            BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D canvas = image.createGraphics();
            canvas.setColor(new Color(0xE0E0E0));
            canvas.fillRect(0, 0, 160, 120);
            Color[] boxes = {new Color(0xC62828), new Color(0x2E7D32), new Color(0x1565C0)};
            for (int i = 0; i < boxes.length; i++) {
                canvas.setColor(boxes[i]);
                canvas.fillRect(15 + i * 48, 40, 36, 50);
            }
            canvas.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "jpg", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }
    }

    /**
     * The tablet's Android (older than Robolectric's 15): turning a wheel of a spinner time picker hides the
     * keyboard of the field that holds it, and none does here. Android 15 asks each field in turn, the AM/PM one
     * too, which the legacy layout has not (it has a button), and fails.
     */
    @Implements(className = "android.widget.TimePickerSpinnerDelegate", isInAndroidSdk = false)
    public static class TabletTimePicker {

        @Implementation
        protected void updateInputState() {
        }
    }

    /**
     * The tablet's PDF renderer (pdfium, native code of the device) as the served viewer calls it on the way to a
     * page: it opens the document from its file, finds its pages there (its /Type /Page objects, each as large as its
     * MediaBox, or A4 where it has none) and draws each one as a plain white page.
     */
    @Implements(PdfiumCore.class)
    public static class TabletPdfRenderer {

        private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
        private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)");

        @RealObject
        private PdfiumCore core;

        /** Each open document's pages, in points. */
        private final Map<PdfDocument, List<SizeF>> documents = new IdentityHashMap<>();

        @Implementation
        protected PdfDocument newDocument(ParcelFileDescriptor file, String password) throws IOException {
            PdfDocument document = ReflectionHelpers.callConstructor(PdfDocument.class);
            ReflectionHelpers.setField(document, "parcelFileDescriptor", file);
            String pdf = new String(new FileInputStream(file.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
            List<SizeF> pages = new ArrayList<>();
            for (String object : pdf.split("endobj")) {
                if (PAGE.matcher(object).find()) {
                    Matcher box = MEDIA_BOX.matcher(object);
                    pages.add(box.find() ? new SizeF(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)),
                            Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))) : new SizeF(595, 842));
                }
            }
            documents.put(document, pages);
            return document;
        }

        @Implementation
        protected int getPageCount(PdfDocument document) {
            return documents.get(document).size();
        }

        /** The page's size in pixels at the screen's density, as pdfium gives it. */
        @Implementation
        protected Size getPageSize(PdfDocument document, int index) {
            SizeF page = documents.get(document).get(index);
            int dpi = ReflectionHelpers.getField(core, "mCurrentDpi");
            return new Size((int) (page.getWidth() * dpi / 72), (int) (page.getHeight() * dpi / 72));
        }

        @Implementation
        protected void renderPageBitmap(PdfDocument document, Bitmap bitmap, int page, int startX, int startY, int sizeX, int sizeY, boolean annotations) {
            bitmap.eraseColor(android.graphics.Color.WHITE);
        }

        /** A plain page has no links (a tap on the page asks for them). */
        @Implementation
        protected List<PdfDocument.Link> getPageLinks(PdfDocument document, int page) {
            return new ArrayList<>();
        }
    }

    public Activity activity() {
        return current;
    }

    /** The person turns the tablet: the activity on screen is made again from its saved state, as Android does. */
    public Walk turn() {
        activities.peek().recreate();
        current = activities.peek().get();
        return run(1500);
    }

    /** Clicks the visible view whose text or id name is that label (a list row through its list). */
    public Walk click(String label) {
        View view = find(label);
        toastsBefore = toasts().size();
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return run(1500);
            }
            if (v.isClickable()) {
                v.performClick();
                return run(1500);
            }
        }
        throw new AssertionError("Nothing clickable at \"" + label + "\"\n" + screen());
    }

    /**
     * The person turns the wheel of a picker (the NumberPicker of that id name, e.g. a time picker's hour) by that
     * many rows: a slow drag up for the next values, down for the previous ones.
     */
    public Walk wheel(String idName, int rows) {
        View picker = find(idName);
        toastsBefore = toasts().size();
        float x = picker.getWidth() / 2f;
        float y = picker.getHeight() / 2f;
        float row = picker.getHeight() / 3f;
        long down = SystemClock.uptimeMillis();
        long time = down;
        picker.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The first move takes hold of the wheel, each next one turns it a row, slowly enough not to fling it.
        y -= Math.signum(rows) * (ViewConfiguration.get(picker.getContext()).getScaledTouchSlop() + 1);
        picker.dispatchTouchEvent(MotionEvent.obtain(down, time += 500, MotionEvent.ACTION_MOVE, x, y, 0));
        for (int i = 0; i < Math.abs(rows); i++) {
            y -= Math.signum(rows) * row;
            picker.dispatchTouchEvent(MotionEvent.obtain(down, time += 500, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(down, time + 500, MotionEvent.ACTION_UP, x, y, 0));
        return run(1000);
    }

    /**
     * The person draws a stroke with a finger across the visible view of that id name (or text): down near its left
     * edge, moving to its right, then up.
     */
    public Walk draw(String label) {
        View view = find(label);
        int steps = 20;
        float[][] points = new float[steps + 1][];
        for (int i = 0; i <= steps; i++) {
            points[i] = new float[]{view.getWidth() * (0.2f + 0.6f * i / steps), view.getHeight() * (0.5f + (i % 4 - 1.5f) / 10f)};
        }
        return touch(view, points);
    }

    /** The person taps the visible view of that id name (or text) with a finger: down and up at its centre. */
    public Walk tap(String label) {
        View view = find(label);
        return touch(view, new float[][]{{view.getWidth() / 2f, view.getHeight() / 2f}});
    }

    /** A finger on the window of the view, at those points of the view in turn: down at the first, up at the last. */
    private Walk touch(View view, float[][] points) {
        toastsBefore = toasts().size();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            float[] point = points[Math.min(i, points.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 20L * i, action, at[0] + point[0], at[1] + point[1], 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        return run(300);
    }

    /** Types into the visible text field of that id name (or the first one inside the view of that id name). */
    public Walk type(String idName, String text) {
        List<View> inside = new ArrayList<>();
        collect(find(idName), inside);
        for (View view : inside) {
            if (view instanceof EditText) {
                toastsBefore = toasts().size();
                ((EditText) view).setText(text);
                return run(300);
            }
        }
        throw new AssertionError("No text field " + idName + "\n" + screen());
    }

    /**
     * The visible view whose text or id name is that label, waiting up to 20 s for the program to show it; after 2 s
     * the person scrolls the screen's lists to look for it.
     */
    private View find(String label) {
        long end = System.currentTimeMillis() + 20000;
        long scroll = System.currentTimeMillis() + 2000;
        do {
            View view = visible(label);
            if (view != null) {
                return view;
            }
            if (System.currentTimeMillis() > scroll) {
                scrollOn();
            }
            run(200);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("No visible \"" + label + "\"\n" + screen());
    }

    /** Scrolls each list and scroll view of the screen half its height on, or back to its top once at its end. */
    private void scrollOn() {
        for (View v : visibleViews()) {
            boolean on = v.canScrollVertically(1);
            if (!on && !v.canScrollVertically(-1)) {
                continue;
            }
            if (v instanceof android.widget.AbsListView) {
                if (on) {
                    ((android.widget.AbsListView) v).scrollListBy(v.getHeight() / 2);
                } else {
                    ((android.widget.AbsListView) v).setSelection(0);
                }
            } else if (v instanceof androidx.recyclerview.widget.RecyclerView) {
                if (on) {
                    v.scrollBy(0, v.getHeight() / 2);
                } else {
                    ((androidx.recyclerview.widget.RecyclerView) v).scrollToPosition(0);
                }
            } else if (v instanceof android.widget.ScrollView || v instanceof androidx.core.widget.NestedScrollView) {
                v.scrollTo(0, on ? v.getScrollY() + v.getHeight() / 2 : 0);
            }
        }
    }

    private View visible(String label) {
        List<View> views = visibleViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i);
            if ((label.equals(idName(v)) || (v instanceof TextView && label.equalsIgnoreCase(((TextView) v).getText().toString().trim())))
                    && onItsPage(v)) {
                return v;
            }
        }
        return null;
    }

    /** Whether the view is on the page its pagers show (their neighbouring pages lie beside the screen). */
    private static boolean onItsPage(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof androidx.viewpager.widget.ViewPager) {
                View pager = (View) v.getParent();
                if (Math.abs(v.getLeft() - pager.getScrollX()) >= Math.max(1, pager.getWidth() / 2)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Whether the screen shows that text (or a toast since the person's last step says it), waiting up to 20 s. */
    public boolean shows(String label) {
        return waitFor(() -> visible(label) != null || toastTexts().stream().anyMatch(label::equalsIgnoreCase));
    }

    /** Whether what the screen shows (screen()) holds that text, waiting up to 20 s: a count the program fills in later. */
    public boolean screenHolds(String text) {
        return waitFor(() -> screen().contains(text));
    }

    private boolean waitFor(BooleanSupplier holds) {
        long end = System.currentTimeMillis() + 20000;
        do {
            if (holds.getAsBoolean()) {
                return true;
            }
            run(200);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /**
     * Runs until the main looper and the program's background tasks (AsyncTask's pool, where its counts run) are
     * idle (at most 20 s): what the screen shows then no longer waits for them.
     */
    public Walk idle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        quiet(20000, () -> pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
        return this;
    }

    /** Draws the current activity's window into a PNG file (with Robolectric's native graphics). */
    public void screenshot(File file) throws IOException {
        View decor = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static List<Toast> toasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
    }

    /** The texts of the toasts shown since the person's last step. */
    private List<String> toastTexts() {
        List<String> texts = new ArrayList<>();
        List<Toast> shown = toasts();
        for (Toast toast : shown.subList(Math.min(toastsBefore, shown.size()), shown.size())) {
            CharSequence text = ReflectionHelpers.getField(shadowOf(toast), "text");
            texts.add(text == null ? "" : text.toString().trim());
        }
        return texts;
    }

    /**
     * What the screen shows: the activity, then each visible text, field and control, dialogs last (a snackbar's
     * text as snackbar_text), then the toasts shown since the person's last step.
     */
    public String screen() {
        StringBuilder out = new StringBuilder("== " + (current == null ? "no activity" : current.getClass().getSimpleName()) + "\n");
        for (View v : visibleViews()) {
            String id = idName(v);
            if (v instanceof EditText) {
                String owner = v.getParent() instanceof View ? idName((View) v.getParent()) : null;
                out.append("  field ").append(owner != null ? owner + "/" : "").append(id).append(": \"").append(((EditText) v).getText()).append("\"\n");
            } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                boolean clickable = clickable(v);
                out.append(clickable ? "  [" : "  ").append(((TextView) v).getText().toString().trim())
                        .append(clickable ? "]" : "").append(id == null ? "" : "  (" + id + ")").append('\n');
            } else if (v.isClickable() && id != null && !(v instanceof ViewGroup)) {
                out.append("  [").append(id).append("]\n");
            }
        }
        for (String toast : toastTexts()) {
            out.append("  toast: ").append(toast).append('\n');
        }
        return out.toString();
    }

    private static boolean clickable(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.getParent() instanceof AdapterView) {
                return true;
            }
        }
        return false;
    }

    private List<View> visibleViews() {
        List<View> views = new ArrayList<>();
        for (View root : roots()) {
            collect(root, views);
        }
        return views;
    }

    /** The windows of the current activity (its own, then its dialogs'), bottom first. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            Context owner = root.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner == current || (current != null && root == current.getWindow().getDecorView())) {
                roots.add(root);
            }
        }
        return roots;
    }

    private static void collect(View view, List<View> views) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), views);
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
