package com.seltaren.eezytrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brother.ptouch.sdk.PrinterInfo;
import com.brother.ptouch.sdk.PrinterStandIn;
import com.seltaren.eezyprinter.AbstractPrinterHandle;
import com.seltaren.eezyprinter.DataToPrint;
import com.seltaren.eezyprinter.EnumPrintType;
import com.seltaren.eezyprinter.FindPrinterProvider;
import com.seltaren.eezyprinter.IPrinterService;
import com.seltaren.eezyprinter.PrinterServiceFactory;
import com.seltaren.eezyprinter.enumPrinter.EnumPrinter;
import com.seltaren.eezyprinter.epson.DeviceInfo;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.dialog.AddUnknownConviveDialog;
import com.seltaren.eezytrace.app.helper.TemperatureBluetoothHelper;
import com.seltaren.eezytrace.helper.ConfigHelper;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementWithElementListViewBean;
import com.stepstone.stepper.StepperLayout;
import com.seltaren.eezytrace.mvp.service.TemperatureBluetoothDataPublished;

import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import uk.co.etiltd.thermalib.Device;
import uk.co.etiltd.thermalib.ThermaLibStandIn;

/** The jobs that reach the stand-ins of outside code: a probe reading (J9), a printed label (J11), a step dialog. */
@RunWith(RobolectricTestRunner.class)
public class StandInJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetDevicesAndSession() {
        ThermaLibStandIn.reset();
        PrinterStandIn.reset();
        TemperatureBluetoothHelper.getInstance().setListener(null);
        SessionApplication.getInstance().setCurrentUnknownConviveFilters(null);
        SessionApplication.getInstance().setElementListGuest(null);
    }

    /** J9: the helper of the temperature screens lists the probe in range, connects it and publishes its reading. */
    @Test
    public void probeReadingReachesThePublisher() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Device probe = ThermaLibStandIn.addProbe("00:1E:C0:11:22:33", 1, "BlueTherm One", "BT1-0042");
        List<Object> published = new ArrayList<>();
        Disposable subscription = TemperatureBluetoothDataPublished.getInstance().subscribe(published::add);
        List<Device> listed = new ArrayList<>();
        TemperatureBluetoothHelper helper = TemperatureBluetoothHelper.getInstance();
        helper.setListener(new TemperatureBluetoothHelper.OnTemperatureHelperActionsListener() {
            public void onUpdateListWithDevice(Device device) { listed.add(device); }
            public void onUpdateListWithDevice(BluetoothDevice device) { }
            public void onFinishLoading() { }
            public void onShowNotFoundView() { }
        });
        try {
            helper.initBlueThermLeService(context, true);
            idle();
            assertEquals(Collections.singletonList(probe), listed);

            helper.getBleService().connectDevice(listed.get(0));
            idle();
            ThermaLibStandIn.setReading(probe, 3.4f);
            idle();
            Device reported = (Device) published.get(published.size() - 1);
            assertEquals(3.4f, reported.getSensor(0).getReading(), 0.001f);

            ThermaLibStandIn.removeProbe(probe);
            idle();
            assertEquals("NOT_FOUND", published.get(published.size() - 1));
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            subscription.dispose();
            helper.stopBlueToothService(false, null);
        }
    }

    /** J11: the network printer is found, the template goes to it once, and the label prints with the record's texts. */
    @Test
    public void labelPrintsOnTheFoundPrinter() {
        PrinterStandIn.Device printer = PrinterStandIn.addPrinter("QL-820NWB", "BRW-KITCHEN", "STUB-QL820-0001", "00:80:77:31:01:07", "10.0.0.42");
        Handle handle = new Handle();
        FindPrinterProvider provider = new FindPrinterProvider(context, new ArrayList<>(Collections.singletonList(EnumPrinter.BROTHER_QL_820_WIFI)));
        provider.setHandle(handle);
        provider.onFindPrinter(new ArrayList<>(Collections.singletonList(EnumPrinter.BROTHER_QL_820_WIFI)));
        waitFor(() -> !handle.found.isEmpty());
        provider.stopFinderPrivider();
        provider.setHandle(null);
        DeviceInfo device = handle.found.get(0);

        Map<String, String> texts = new HashMap<>();
        texts.put("Product", "Chicken breast");
        texts.put("Use by", "31/01/2025");
        print(device, handle, texts);
        waitFor(() -> handle.finished);

        PrinterStandIn.Job job = PrinterStandIn.getJobs().get(0);
        assertEquals(texts, job.texts);
        assertEquals(2, job.copies);
        assertEquals("W62", job.labelName);
        assertEquals("product-label-62", job.template.fileName);
        assertEquals(Integer.valueOf(job.template.key), handle.templateKey);

        // A printer fault reaches the screen as its message, and nothing prints.
        printer.setState(PrinterInfo.ErrorCode.ERROR_COVER_OPEN);
        Handle second = new Handle();
        print(device, second, texts);
        waitFor(() -> second.error != null);
        assertEquals(context.getString(R.string.printer_error_cover_open), second.error);
        assertEquals(1, PrinterStandIn.getJobs().size());
    }

    /**
     * The unknown-guest dialog opens on the attendance step when the institution is already chosen, refuses to go
     * on without an attendance, goes back to the institutions and forward again, and leaves from the first step.
     */
    @Test
    public void unknownGuestDialogMovesThroughItsSteps() {
        ConfigHelper.getInstance().setConfigEnvironment(context, "dev");
        EezyTraceApplication.getInstance().initApplicationServices();
        Element institution = new Element();
        institution.setId(5);
        institution.setUuid("institution-5");
        institution.setLabel("Primary school");
        HashMap<String, ElementWithElementListViewBean> filters = new HashMap<>();
        filters.put("FILTER_INSTITUTION", new ElementWithElementListViewBean(institution));
        SessionApplication.getInstance().setCurrentUnknownConviveFilters(filters);
        ElementList guests = new ElementList();
        guests.setId(9L);
        SessionApplication.getInstance().setElementListGuest(guests);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AddUnknownConviveDialog dialog = new AddUnknownConviveDialog(null);
        dialog.show(activity.getSupportFragmentManager(), "AddUnknownConviveDialog");
        idle();
        StepperLayout stepper = dialog.getView().findViewById(R.id.stepperLayout);
        assertEquals(1, stepper.getCurrentStepPosition());
        assertTrue(shows(stepper, context.getString(R.string.attendance_list)));

        tap(stepper, R.string.footer_button_next);
        assertEquals(1, stepper.getCurrentStepPosition());
        assertTrue(shows(stepper, context.getString(R.string.add_unknown_attendance_error)));

        tap(stepper, R.string.footer_button_previous);
        assertEquals(0, stepper.getCurrentStepPosition());
        assertTrue(shows(stepper, context.getString(R.string.institution_list)));
        tap(stepper, R.string.footer_button_next);
        assertEquals(1, stepper.getCurrentStepPosition());
        assertEquals(filters.get("FILTER_INSTITUTION"), dialog.getInstitutionElementViewBean());

        tap(stepper, R.string.footer_button_previous);
        tap(stepper, R.string.filter_btn_cancel);
        assertFalse(dialog.isAdded());
    }

    private void tap(View root, int label) {
        String text = context.getString(label);
        for (View view : views(root)) {
            if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText())) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("No button " + text);
    }

    private static boolean shows(View root, String text) {
        for (View view : views(root)) {
            if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return true;
            }
        }
        return false;
    }

    private static List<View> views(View view) {
        List<View> views = new ArrayList<>(Collections.singletonList(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    /** As NumberPrintFragment's print thread does with a downloaded template of the record's type. */
    private void print(DeviceInfo device, Handle handle, Map<String, String> texts) {
        IPrinterService service = PrinterServiceFactory.getPrinterServiceInstance(FindPrinterProvider.getEnumPrinterFromModelName(device.getModelName()), context);
        service.setHandle(handle);
        DataToPrint data = new DataToPrint();
        data.setIdTemplate(1L);
        data.setDelete(false);
        data.setTemplateKey(0);
        data.setPrintType(EnumPrintType.CUT_EACH_LABEL);
        data.setNameOftemplate("product-label-62");
        data.setPaperFormat("W62");
        data.setPathTemplate(new File("stubs/server/files/templates/product-label-62.blf").getAbsolutePath());
        data.setListOfObjectInTemplate(texts);
        service.setNumberOfCopie(2);
        service.startPrint(data, device);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the worker threads of the printer layer do their work. */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Records what the printer layer tells the print dialog. */
    private class Handle extends AbstractPrinterHandle {
        final List<DeviceInfo> found = new ArrayList<>();
        volatile boolean finished;
        volatile String error;
        Integer templateKey;

        Handle() {
            super(context);
        }

        @Override
        protected void onFindMultiplePrinter(ArrayList<DeviceInfo> result) {
            found.addAll(result);
        }

        @Override
        protected void onPrinterFinish() {
            finished = true;
        }

        @Override
        protected void errorPrinterMessage(HashMap<String, Exception> errors) {
            error = errors.keySet().iterator().next();
        }

        @Override
        protected void updateTemplate(Long idTemplate, Integer checksum, Integer key) {
            templateKey = key;
        }

        @Override
        protected void onNoPrinterFound() {
        }

        @Override
        public void onSearchTimes() {
        }

        @Override
        protected void onRepensePrinter(String result) {
        }

        @Override
        protected void onPrintCancel(boolean success) {
        }

        @Override
        protected void onNoDataToPrint() {
        }

        @Override
        protected void onNewDeviceFound(DeviceInfo printerTofind) {
        }

        @Override
        protected void onSearchFinish() {
        }
    }
}
