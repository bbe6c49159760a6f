/*
 * Shows a printer picker inside a parent NumberPrintDialog, lets the user set a copy count, and
 * sends the current record's data to the chosen label printer on a worker thread. onResume starts
 * a FindPrinterProvider for the dialog's printer models. Its events reach the
 * AbstractPrinterHandle built in onActivityCreated, which fills deviceInfoList, swaps the dialog's
 * child fragments and redraws the list. Choosing a row saves the device in default
 * SharedPreferences, and the adapter then wires the dialog's positive button to start
 * StartServicePrinterThread. That thread builds a DataToPrint, either as text columns for Epson or
 * as a downloaded PrinterTemplate plus named fields for Brother; on failure leavePrinterService
 * detaches the callbacks and closes the dialog.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyprinter.AbstractPrinterHandle;
import com.seltaren.eezyprinter.DataToPrint;
import com.seltaren.eezyprinter.FindPrinterProvider;
import com.seltaren.eezyprinter.IPrinterService;
import com.seltaren.eezyprinter.PrinterServiceFactory;
import com.seltaren.eezyprinter.enumPrinter.EnumPaperFormat;
import com.seltaren.eezyprinter.enumPrinter.EnumPrinter;
import com.seltaren.eezyprinter.epson.ContentsData;
import com.seltaren.eezyprinter.epson.DeviceInfo;
import com.seltaren.eezyprinter.epson.PrinterHelper;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.control.blueTherm.BlueThermNotFoundFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumComponentType;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.printer.PrinterTemplateDAO;
import com.seltaren.eezytrace.database.dao.printer.TypeRecordPrinterTemplateDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.printer.PrinterTemplate;
import com.seltaren.eezytrace.models.printer.TypeRecordPrinterTemplate;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Child fragment of NumberPrintDialog: many callbacks cast getParentFragment() to that type, so it
 * must only be hosted there. setExecutionContext must be called before the fragment first resumes,
 * and onActivityCreated must have run, because onResume reads the execution context and starts
 * discovery with mHandle.
 */
public class NumberPrintFragment extends Fragment {
    /**
     * Bundle keys written by newInstance. onCreateView reads ARG_PARAM2 back into mComponentType.
     */
    private static final String ARG_PARAM1 = "showQRCode";
    private static final String ARG_PARAM2 = "componentType";
    /**
     * Keys in the map handed to a Brother template for instance and product prints. The JSON QR
     * payload goes under OBJECT_NAME_QRCODE and the readable label under OBJECT_NAME_TEXT.
     */
    public static final String OBJECT_NAME_QRCODE = "qrcode";
    public static final String OBJECT_NAME_TEXT = "text";
    private final static Logger mLogger = Logger.getLogger(NumberPrintFragment.class);
    /**
     * Set through setExecutionContext. onResume takes the record bean and activity from it, the
     * Epson path stores the printer service in it, and several exit paths read its activity for
     * strings.
     */
    private ExecutionContext executionContext;
    /**
     * Name of an EnumComponentType constant, or null. It selects what the Brother branch of the
     * print thread puts into the template, and null is handled like TYPE_RECORD_DATA.
     */
    private String mComponentType;

    /**
     * Copy count. It starts at 1, the minus button never takes it below 1, the plus button has no
     * upper bound, and the print thread passes it to setNumberOfCopie.
     */
    private Integer COUNTER = 1;
    private Bitmap mQrCodeBitmap;
    private TextView responseTextView;
    private TextView refresh;
    private FrameLayout mMinus;
    private TextView mNumberPrint;
    private FrameLayout mPlus;
    /**
     * Stretched to fill its parent once onFindMultiplePrinter shows the device list.
     */
    private RelativeLayout fragmentPrinter;
    private ListView listView;
    /**
     * Devices found so far, kept free of duplicates through PrinterHelper.deviceExist. The same
     * list backs the adapter, the row click handler and the print thread, which picks its device
     * by row position, so entries must not be reordered while the list is shown.
     */
    private ArrayList<DeviceInfo> deviceInfoList = new ArrayList<>();
    private PrinterListAdapter arrayAdapter;
    /**
     * Current discovery session. It is replaced on each search restart and detached from mHandle
     * as soon as a print job begins, so its later events no longer reach the callbacks.
     */
    private FindPrinterProvider findPrinterProvider;
    /**
     * Record whose controls are printed. onResume sets it from the execution context, and the
     * print thread sets it again from the dialog before it builds data.
     */
    private RecordViewBean mRecordViewBean;

    private TypeRecord mTypeRecord;
    /**
     * Becomes true when a search finishes or printing is requested. While it is true,
     * onSearchFinish does not redraw results; only the refresh listener clears it.
     */
    private boolean searFragmentFisVisible;
    /**
     * Single receiver for finder and printer-service events. It is created in onActivityCreated,
     * so discovery must not be started before then.
     */
    private AbstractPrinterHandle mHandle;
    /**
     * Latches on the first positive-button tap so that only one print thread is ever started for
     * this fragment. stopServicePrinterThread does not reset it.
     */
    private boolean mStartServicePrinterThreadboolean;
    private StartServicePrinterThread mStartServicePrinterThread;
    private View rootView;
    /**
     * Keeps onResume from restarting discovery each time the fragment returns from the background.
     */
    private boolean onFinderProviderIsstarted;
    private SharedPreferences sharedPreferences;
    private EnumPrinter mEnumPrinter;
    private DataToPrint mDataToPrint;
    private IPrinterService iPrinterService;
    /**
     * Shared by the refresh link and the not-found screen's try-again button. It clears the list
     * and restarts discovery with the same models.
     */
    private View.OnClickListener searchRefrechListener;
    private AdapterView.OnItemClickListener itemClickListenerOninitFinderPrivider;
    /**
     * Printer models to search for. onResume takes them from the dialog, and every refresh
     * searches for them again.
     */
    private ArrayList<EnumPrinter> enumPrinters = new ArrayList<>();
    /**
     * Activity from the execution context, passed to response converters and to the logger.
     */
    private Activity mRecordActivity;

    /**
     * Puts both values in the argument Bundle, so they survive when the fragment manager recreates
     * the fragment.
     */
    public static NumberPrintFragment newInstance(boolean showQRCode, String componentType) {
        NumberPrintFragment fragment = new NumberPrintFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, showQRCode);
        args.putString(ARG_PARAM2, componentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments mComponentType stays null, which later takes the record-data print
        // path.
        if (getArguments() != null) {
            mComponentType = getArguments().getString(ARG_PARAM2);
        }
        // Holds the device fields written by saveNewPreference. The adapter reads the saved MAC
        // address from it to mark the selected row.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_printer, container, false);
        // Header and footer stay hidden while searching; onFindMultiplePrinter makes them visible
        // once devices exist.
        rootView.findViewById(R.id.header_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.footer_layout).setVisibility(View.GONE);
        mMinus = rootView.findViewById(R.id.btnMinus);
        mNumberPrint = rootView.findViewById(R.id.numberPrint);
        responseTextView = rootView.findViewById(R.id.loading_text);
        refresh = rootView.findViewById(R.id.reset);
        mPlus = rootView.findViewById(R.id.btnPlus);
        fragmentPrinter = rootView.findViewById(R.id.fragment_printer);
        // The view is kept in a field because onActivityCreated and the handle callbacks look up
        // their views on it later.
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list is set up here, but it gets an adapter only once devices are reported.
        listView = rootView.findViewById(R.id.deviceListprinter);
        listView.setDividerHeight(1);

        itemClickListenerOninitFinderPrivider = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Saving and then notifying makes every row redraw, so the row whose MAC matches
                // the new choice shows its check mark and rewires the dialog buttons.
                saveNewPreference(deviceInfoList.get(position));
                arrayAdapter.notifyDataSetChanged();
            }
        };
        listView.setOnItemClickListener(itemClickListenerOninitFinderPrivider);

        searchRefrechListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag lets the next onSearchFinish show results again. Emptying the
                // list first makes the new search start from zero devices, so the not-found screen
                // can appear again.
                searFragmentFisVisible = false;
                deviceInfoList.clear();

                onInitFinderProvider(enumPrinters);
            }
        };

        // Turns finder and printer-service events into UI changes. Most callbacks first check that
        // the parent dialog exists, has the expected type and, where tested, is visible, and
        // return early otherwise.
        mHandle = new AbstractPrinterHandle(rootView.getContext()) {

            @Override
            public void onSearchTimes() {
                // Puts the dialog into its searching state. A hidden device-list fragment
                // registered under the tag is put back, then only the loading area stays visible,
                // the status reads printer_search and the positive button is hidden.
                Fragment numberPrintDialog = getParentFragment();
                if (numberPrintDialog == null || !(numberPrintDialog instanceof DialogFragment) || !numberPrintDialog.isVisible()) {
                    return;
                }
                // The tagged fragment is put back only if it exists but is hidden.
                // executePendingTransactions applies the change at once, before the views below
                // are changed.
                Fragment listFragment = getParentFragment().getChildFragmentManager().findFragmentByTag("FragmentListMultiPrinterDevice");
                if (listFragment != null && !listFragment.isVisible()) {
                    FragmentTransaction tx = numberPrintDialog.getChildFragmentManager().beginTransaction();
                    tx.replace(R.id.eezyDialogFragmentContainer, listFragment, "FragmentListMultiPrinterDevice");
                    tx.addToBackStack(null);
                    tx.commit();
                    getParentFragment().getChildFragmentManager().executePendingTransactions();
                }
                rootView.findViewById(R.id.downlod).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.header_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.deviceListprinter).setVisibility(View.GONE);
                rootView.findViewById(R.id.footer_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.qrcode_view).setVisibility(View.GONE);
                responseTextView.setText(getString(R.string.printer_search));
                ((NumberPrintDialog) numberPrintDialog).getPositiveButton().setVisibility(View.GONE);

            }

            @Override
            protected void onNoPrinterFound() {

                // Acts only when no device has been collected. It replaces the dialog content with
                // BlueThermNotFoundFragment and changes that fragment's texts for a printer
                // search.
                Fragment numberPrintDialog = getParentFragment();
                if (numberPrintDialog == null || !(numberPrintDialog instanceof DialogFragment)) {
                    return;
                }
                if (deviceInfoList.isEmpty()) {
                    FragmentTransaction tx = numberPrintDialog.getChildFragmentManager().beginTransaction();
                    tx.replace(R.id.eezyDialogFragmentContainer, new BlueThermNotFoundFragment(), "blueThermNotFounded");
                    tx.addToBackStack(null);
                    tx.commit();
                    // The next lines find the new fragment by tag and read its view, which
                    // requires the transaction to be executed already rather than just committed.
                    getParentFragment().getChildFragmentManager().executePendingTransactions();
                    ((NumberPrintDialog) numberPrintDialog).getPositiveButton().setVisibility(View.GONE);
                    TextView tryAgain = getParentFragment().getChildFragmentManager().findFragmentByTag("blueThermNotFounded").getView().findViewById(R.id.resetNotFound);
                    tryAgain.setText(getString(R.string.dialog_button_try_again));
                    TextView details = getParentFragment().getChildFragmentManager().findFragmentByTag("blueThermNotFounded").getView().findViewById(R.id.probNotFound);
                    details.setTextColor(getResources().getColor(R.color.eezyBlack));
                    details.setText(getString(R.string.printer_print_no));
                    details.setGravity(Gravity.CENTER_HORIZONTAL);
                    // Try-again uses the refresh listener, so it clears the list and searches for
                    // the same printer models again.
                    tryAgain.setOnClickListener(searchRefrechListener);
                }
            }

            @Override
            protected void onRepensePrinter(String response) {

                // Shows a status text sent by the printer service and hides the QR code area. It
                // does nothing once the dialog is gone or hidden.
                Fragment numberPrintDialog = getParentFragment();
                if (numberPrintDialog == null || !(numberPrintDialog instanceof NumberPrintDialog) || !numberPrintDialog.isVisible()) {
                    return;
                }
                responseTextView.setText(response);

                hideQrCodeView();

            }

            @Override
            protected void onFindMultiplePrinter(ArrayList<DeviceInfo> devices) {

                Fragment numberPrintDialog = getParentFragment();
                // Also requires this fragment to be visible. The callback is called both by the
                // finder and internally with deviceInfoList itself; in the internal case every
                // device already exists, so only the UI is refreshed.
                if (numberPrintDialog == null || !(numberPrintDialog instanceof NumberPrintDialog) || !numberPrintDialog.isVisible() || !isVisible()) {
                    return;
                }
                fragmentPrinter.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                rootView.findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.deviceListprinter).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.downlod).setVisibility(View.GONE);

                // New devices are merged in and ones already present are skipped, so the list is
                // never reset here.
                for (DeviceInfo deviceInfo : devices) {
                    if (!PrinterHelper.deviceExist(deviceInfoList, deviceInfo)) {
                        deviceInfoList.add(deviceInfo);
                    }
                }
                // initCounter only shows the current COUNTER and binds the plus and minus buttons
                // again; the chosen count is kept.
                initCounter();
                // A fresh adapter is built on each call, so its name list is taken from
                // deviceInfoList as it is at this moment.
                arrayAdapter = new PrinterListAdapter(getActivity(), deviceInfoList);
                listView.setAdapter(arrayAdapter);

            }

            @Override
            protected void errorPrinterMessage(HashMap<String, Exception> map) {
                // Printer-service errors arrive as a message-to-exception map; showErrorPrinter
                // logs them, shows one of them and closes the dialog.
                showErrorPrinter(map);
            }

            @Override
            protected void onPrintCancel(boolean cancel) {
                Fragment numberDialog = getParentFragment();
                // Only a true cancel flag stops the print thread and closes the dialog through its
                // negative-button listener.
                if (numberDialog == null || !(numberDialog instanceof DialogFragment) || !cancel) {
                    return;
                }
                stopServicePrinterThread();
                ((NumberPrintDialog) numberDialog).getListener().onNegativeButtonClicked();
            }

            @Override
            protected void onPrinterFinish() {

                // When a job completes, the dialog is closed through its negative-button listener
                // and then the print thread is stopped.
                Fragment numberPrintDialog = getParentFragment();
                if (numberPrintDialog == null || !(numberPrintDialog instanceof DialogFragment)) {
                    return;
                }
                ((NumberPrintDialog) numberPrintDialog).getListener().onNegativeButtonClicked();
                stopServicePrinterThread();
            }

            @Override
            protected void onNoDataToPrint() {
                // The user sees a long toast, a PlatformException is logged with the same text,
                // and the dialog closes.
                Fragment numberPrintDialog = getParentFragment();
                if (numberPrintDialog == null || !(numberPrintDialog instanceof DialogFragment)) {
                    return;
                }
                Toast.makeText(getParentFragment().getActivity(), getString(R.string.printer_print_no_data), Toast.LENGTH_LONG).show();
                final PlatformException exception = new PlatformException(81, getString(R.string.printer_print_no_data));
                mLogger.error(getString(R.string.printer_print_no_data), exception);
                ((NumberPrintDialog) numberPrintDialog).getListener().onNegativeButtonClicked();
            }

            @Override
            protected void updateTemplate(Long id, Integer checksum, Integer templateKey) {
                PrinterTemplate printerTemplate = null;
                try {
                    printerTemplate = PrinterTemplateDAO.getInstance().findById(id);
                } catch (DatabaseException e) {
                    final PlatformException exception = new PlatformException(81, "update database " + e.getMessage());
                    mLogger.error(getString(R.string.printer_print_no_data), exception);
                }
                printerTemplate.setCheckSum(checksum != null ? checksum : 0);
                printerTemplate.setDelete(false);
                printerTemplate.setTemplateKey(templateKey != null ? templateKey : 0);
                try {
                    PrinterTemplateDAO.getInstance().createOrUpdate(printerTemplate);
                } catch (DatabaseException e) {
                    final PlatformException exception = new PlatformException(81, "Error during :printerTemplate update " + e.getMessage());
                    mLogger.error(getString(R.string.printer_print_no_data), exception);
                }
            }

            @Override
            protected void onNewDeviceFound(DeviceInfo deviceInfo) {
                // The first device goes through onFindMultiplePrinter so the UI switches to list
                // mode. Later unseen devices are appended and the adapter is updated, or created
                // if none exists. Duplicates are ignored.
                if (deviceInfoList.isEmpty()) {
                    deviceInfoList.add(deviceInfo);
                    onFindMultiplePrinter(deviceInfoList);
                } else if (deviceInfoList.size() > 0 && !PrinterHelper.deviceExist(deviceInfoList, deviceInfo)) {
                    deviceInfoList.add(deviceInfo);
                    if (arrayAdapter != null) {
                        // getView reads names from the adapter's own info list by position. The
                        // adapter's row count follows deviceInfoList, so info must be refilled to
                        // the same length before notifying.
                        arrayAdapter.setInfo(returnListToAdaptator(deviceInfoList));
                        arrayAdapter.notifyDataSetChanged();
                    } else {
                        arrayAdapter = new PrinterListAdapter(getActivity(), deviceInfoList);
                        listView.setAdapter(arrayAdapter);
                    }
                }
            }

            @Override
            protected void onSearchFinish() {

                Fragment numberPrintDialog = getParentFragment();
                if (numberPrintDialog != null && numberPrintDialog instanceof NumberPrintDialog && numberPrintDialog.isVisible()) {
                    if (deviceInfoList.isEmpty() && !searFragmentFisVisible) {
                        onNoPrinterFound();
                    } else if (deviceInfoList.size() > 0 && !searFragmentFisVisible) {
                        refresh.setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.loding_layout).setVisibility(View.GONE);
                        refresh.setOnClickListener(searchRefrechListener);
                        onFindMultiplePrinter(deviceInfoList);
                    }
                }
                // The flag is set even when the dialog is hidden, so repeated finish events do
                // nothing until a refresh clears it.
                searFragmentFisVisible = true;
            }
        };
    }

    /**
     * Logs every entry of the error map, then toasts the key iterated last, closes the dialog and
     * stops the print thread. HashMap order is unspecified, so with several errors which key is
     * shown is not fixed; with an empty map the toast text is empty.
     */
    private void showErrorPrinter(HashMap<String, Exception> map) {
        Fragment numberPrintDialog = getParentFragment();
        if (numberPrintDialog == null || !(numberPrintDialog instanceof NumberPrintDialog) || !numberPrintDialog.isVisible() || !isVisible()) {
            return;
        }
        String errorMessageStr = "";
        for (String errorMessageKey : map.keySet()) {
            errorMessageStr = errorMessageKey;
            mLogger.error(errorMessageStr, new PlatformException(81, errorMessageKey, map.get(errorMessageKey)));

        }
        Toast.makeText(numberPrintDialog.getActivity(), errorMessageStr, Toast.LENGTH_LONG).show();
        final PlatformException exception = new PlatformException(81, errorMessageStr);
        mLogger.error(errorMessageStr, exception);
        ((NumberPrintDialog) numberPrintDialog).getListener().onNegativeButtonClicked();
        stopServicePrinterThread();
    }

    private void onInitFinderProvider(ArrayList<EnumPrinter> enumPrinters) {
        // The previous finder is stopped first, so two searches never report to mHandle at the
        // same time.
        if (findPrinterProvider != null) {
            findPrinterProvider.stopFinderPrivider();
        }

        findPrinterProvider = new FindPrinterProvider(getActivity(), enumPrinters);
        findPrinterProvider.setHandle(mHandle);
        findPrinterProvider.onFindPrinter(enumPrinters);
        // The loading area stays visible and refresh stays hidden until onSearchFinish reports the
        // result.
        rootView.findViewById(R.id.loding_layout).setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);
    }

    private void showQrCodeView() {
        rootView.findViewById(R.id.qrcode_view).setVisibility(View.VISIBLE);
    }

    /**
     * Called when the printer service reports a status, so the status text gets the space.
     */
    private void hideQrCodeView() {
        rootView.findViewById(R.id.qrcode_view).setVisibility(View.GONE);
    }

    /**
     * Adapter over deviceInfoList that shows device names from a separate info list. For the row
     * matching the saved MAC address it shows a check mark and wires the dialog's positive and
     * negative buttons. The -1 layout id is passed to the superclass, but getView inflates its own
     * row layout.
     */
    private class PrinterListAdapter extends ArrayAdapter<DeviceInfo> {
        private final Context context;
        private final ArrayList<DeviceInfo> values;
        /**
         * Device names kept in the same order as values. getView indexes both lists with one
         * position, so setInfo must keep them the same length.
         */
        final ArrayList<String> info;

        private PrinterListAdapter(Context context, ArrayList<DeviceInfo> values) {
            super(context, -1, values);
            this.context = context;
            this.values = values;
            this.info = returnListToAdaptator(values);
        }

        /**
         * Cleared and refilled in place because the field is final.
         */
        public void setInfo(ArrayList<String> ilistfo) {
            info.clear();
            info.addAll(ilistfo);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call; convertView is not reused.
            View rowView = inflater.inflate(R.layout.bluetooth_imprimante_list_item, parent, false);
            TextView txtprinter = (TextView) rowView.findViewById(R.id.textVprinter);
            ImageView valide = (ImageView) rowView.findViewById(R.id.valide);

            txtprinter.setText(info.get(position));

            // Only the row whose MAC equals the saved one, ignoring case, enables printing and
            // cancelling.
            if (sharedPreferences.getString("macAddress", "").equalsIgnoreCase(values.get(position).getMacaddress())) {
                final NumberPrintDialog numberPrintDialog = (NumberPrintDialog) getParentFragment();
                RelativeLayout positiveButton = numberPrintDialog.getPositiveButton();
                positiveButton.setVisibility(View.VISIBLE);
                valide.setVisibility(View.VISIBLE);
                // The listener is rebound on every redraw. The latch flag still allows only one
                // thread, and the thread prints the device at this row's position.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the search as finished, so a late onSearchFinish will not redraw
                        // the list over the print progress.
                        searFragmentFisVisible = true;
                        if (!mStartServicePrinterThreadboolean) {
                            DeviceInfo deviceInfo = deviceInfoList.get(position);
                            mStartServicePrinterThread = new StartServicePrinterThread(deviceInfo);
                            mStartServicePrinterThread.setName("StartServicePrinterThread");
                            mStartServicePrinterThread.start();
                            mStartServicePrinterThreadboolean = true;
                        }
                    }
                });

                // The cancel button shows a cancel message. If a print service exists it is asked
                // to stop; otherwise the dialog closes through its listener.
                RelativeLayout negativeButton = numberPrintDialog.getNegativeButton();
                negativeButton.setVisibility(View.VISIBLE);
                valide.setVisibility(View.VISIBLE);
                negativeButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_border_left_bottom_neutral_dark));
                negativeButton.setOnClickListener(v -> {

                    Fragment numberPrintDialog1 = getParentFragment();
                    if (numberPrintDialog1 == null || !(numberPrintDialog1 instanceof NumberPrintDialog) || !numberPrintDialog1.isVisible()) {
                        return;
                    }
                    responseTextView.setText(getString(R.string.printer_error_printer_cancel));
                    if (iPrinterService != null) {
                        iPrinterService.stopPrint();
                    } else {
                        ((NumberPrintDialog) numberPrintDialog1).getListener().onNegativeButtonClicked();
                    }
                });
            }

            return rowView;
        }
    }

    /**
     * Shows COUNTER and binds the plus and minus buttons. For example, from 1 two plus taps give
     * 3, and minus at 1 leaves 1.
     */
    private void initCounter() {
        mNumberPrint.setText(String.valueOf(COUNTER));

        mMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (COUNTER > 1) {
                    COUNTER--;
                    mNumberPrint.setText(String.valueOf(COUNTER));
                }
            }
        });
        mPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                COUNTER++;
                mNumberPrint.setText(String.valueOf(COUNTER));

            }
        });

    }

    /**
     * Turns devices into their names in the same order, giving the display list. An empty input
     * gives an empty list.
     */
    private ArrayList<String> returnListToAdaptator(ArrayList<DeviceInfo> input) {
        ArrayList<String> output = new ArrayList<>();
        for (DeviceInfo deviceInfo : input) {
            output.add(deviceInfo.getName());
        }
        return output;

    }

    /**
     * Worker thread that finds the printer model from the device, loads the record's type, builds
     * the payload and starts the printer service. Exceptions inside the printer branches end in
     * leavePrinterService, and models outside both branches end the thread without printing.
     */
    private class StartServicePrinterThread extends Thread {
        /**
         * Stop flag. stopServicePrinterThread sets it, and run also sets it after a job starts;
         * run checks it on entry and in each printer branch.
         */
        boolean threadBboolean;
        DeviceInfo device;

        private StartServicePrinterThread(DeviceInfo device) {
            this.device = device;
        }

        private void setThreadBboolean() {
            this.threadBboolean = true;
        }

        @Override
        public void run() {
            // A thread stopped before it runs leaves without touching the printer.
            if (threadBboolean || isInterrupted()) {
                return;
            }
            Exception printerException = null;
            PrinterTemplate printerTemplate = null;
            try {
                // Null for a model name the finder does not map, which ends the job with the
                // no-data message and the type record's name.
                mEnumPrinter = FindPrinterProvider.getEnumPrinterFromModelName(device.getModelName());

                // The record is read again from the dialog, replacing the value set in onResume,
                // and its type record is loaded from the database.
                mRecordViewBean = ((NumberPrintDialog) getParentFragment()).getRecord();
                TypeRecordViewBean typeRecordViewBean = mRecordViewBean.getTypeRecordViewBean();
                mTypeRecord = TypeRecordDAO.getInstance().findById(typeRecordViewBean.getId());

                if (mEnumPrinter == null) {
                    leavePrinterService(getString(R.string.printer_print_no_data) + LocaleHelper.getInstance().getTrad(mTypeRecord, EnumParamTranslateFieldName.NAME), null);
                    return;
                } else if (mEnumPrinter.equals(EnumPrinter.EPSON_LW_600P) && !threadBboolean) {

                    // Discovery is stopped and detached from mHandle before printing, so only the
                    // printer service reports to the callbacks from now on.
                    findPrinterProvider.stopFinderPrivider();
                    findPrinterProvider.setHandle(null);
                    iPrinterService = PrinterServiceFactory.getPrinterServiceInstance(mEnumPrinter, getActivity().getApplicationContext());
                    iPrinterService.setHandle(mHandle);
                    // Epson payload: text columns built from the record. getData turns the
                    // one-entry map into a DataToPrint, and an empty map leaves it without
                    // template name or contents.
                    mDataToPrint = getData(createDataForEpsonServiceFromTypeRecord());
                    iPrinterService.setNumberOfCopie(COUNTER);
                    // The service is stored in the execution context; the Brother branch does not
                    // do this.
                    executionContext.setiPrinterService(iPrinterService);
                    iPrinterService.startPrint(mDataToPrint, device);


                    // Set once startPrint has been called, so the other branch checks in this run
                    // are skipped.
                    threadBboolean = true;
                } else if ((mEnumPrinter.equals(EnumPrinter.BROTHER_QL_820_WIFI)
                        || mEnumPrinter.equals(EnumPrinter.BROTHER_QL_820_BLUETOOTH)
                        || mEnumPrinter.equals(EnumPrinter.BROTHER_QL_720)
                        || mEnumPrinter.equals(EnumPrinter.BROTHER_TD_2120N_BLUETOOTH)
                        || mEnumPrinter.equals(EnumPrinter.BROTHER_TD_2130N_BLUETOOTH))
                        && !threadBboolean) {

                    // Brother path: the template comes from the type-record link for the record's
                    // site, section and printer model, and the payload depends on mComponentType.
                    findPrinterProvider.stopFinderPrivider();
                    findPrinterProvider.setHandle(null);
                    iPrinterService = PrinterServiceFactory.getPrinterServiceInstance(mEnumPrinter, getParentFragment().getActivity());
                    iPrinterService.setHandle(mHandle);
                    // get printerTemplate
                    TypeRecordPrinterTemplate typeRecordPrinterTemplate = getTypeRecord(mRecordViewBean, mTypeRecord, mEnumPrinter);
                    if (typeRecordPrinterTemplate != null) {
                        printerTemplate = typeRecordPrinterTemplate.getPrinterTemplate();
                    }
                    iPrinterService.setNumberOfCopie(COUNTER);

                    // The job is marked started before the payload is built, so any exit below
                    // still leaves the flag set.
                    threadBboolean = true;

                    // Three outcomes: template not found, template not downloaded, or build and
                    // print. Each failure closes the dialog through leavePrinterService.
                    if (printerTemplate != null) {
                        if (printerTemplate.isDownloaded()) {
                            // An instance print carries a JSON QR payload with the instance uuid
                            // and creation date, plus its unique code as text. If the instance
                            // data cannot be read, the template is still printed without these
                            // objects.
                            if (EnumComponentType.INSTANCE.name().equals(mComponentType)) {
                                mDataToPrint = createPrintObject(printerTemplate);
                                if (mDataToPrint != null) {
                                    try {
                                        Instance instance = InstanceDAO.getInstance().findInstanceWithRecord(mRecordViewBean);
                                        String data = getInstanceDataForQrCode(instance);
                                        if (data == null || data.isEmpty()) {
                                            mLogger.error(getActivity(), "Error while getting instance data");
                                        } else {
                                            HashMap<String, String> listOfObject = new HashMap<>();
                                            listOfObject.put(OBJECT_NAME_QRCODE, data);
                                            listOfObject.put(OBJECT_NAME_TEXT, instance.getInstanceUniqueCode());
                                            mDataToPrint.setListOfObjectInTemplate(listOfObject);
                                        }
                                    } catch (DatabaseException e) {
                                        mLogger.error(getActivity(), "Error while getting instance from record");
                                    }
                                }
                            } else if (EnumComponentType.PRODUCT.name().equals(mComponentType)) {
                                // A product print uses the first PRE_RECORD control that has an
                                // element list. The element's JSON identity goes in the QR code
                                // and its label in the text.
                                mDataToPrint = createPrintObject(printerTemplate);
                                if (mDataToPrint != null) {
                                    Map elementData = null;
                                    for (ControlViewBean control : mRecordViewBean.getControlsByPhase(EnumPhaseTypeControl.PRE_RECORD)) {
                                        if (control.getElementList() == null) {
                                            continue;
                                        }
                                        // The loop stops at the first control with an element
                                        // list, even if that control's response map is null.
                                        elementData = getElementDataFromControl(control);
                                        break;
                                    }
                                    if (elementData != null) {
                                        AbstractAuditedDataComponentEntity element = (AbstractAuditedDataComponentEntity) elementData.get("element");
                                        String data = getProductDataForQrCode(elementData);
                                        String text = element != null ? element.getLabel() : null;
                                        if (data != null && !data.isEmpty()) {
                                            HashMap<String, String> listOfObject = new HashMap<>();
                                            listOfObject.put(OBJECT_NAME_QRCODE, data);
                                            listOfObject.put(OBJECT_NAME_TEXT, text);
                                            mDataToPrint.setListOfObjectInTemplate(listOfObject);
                                        }

                                    } else {
                                        mLogger.error(getActivity(), "Error while getting product from Record");
                                    }
                                }
                            } else if (EnumComponentType.TYPE_RECORD_DATA.name().equals(mComponentType) || mComponentType == null) {
                                createDataforBrotherService(printerTemplate, getElementFromRecord(mRecordViewBean));
                            }
                            // Prints with whatever payload the chosen component branch has left in
                            // mDataToPrint.
                            iPrinterService.startPrint(mDataToPrint, device);

                        } else {
                            leavePrinterService(getActivity().getString(R.string.template_not_downloaded), null);
                        }
                    } else {
                        leavePrinterService(getActivity().getString(R.string.template_not_found), null);
                    }
                    return;
                }
                // Models outside both branches end the thread without printing or any message.
                return;
            } catch (Exception e) {
                printerException = e;
            }
            // The message depends on whether a template was already resolved: without one the user
            // sees template_not_found, otherwise the exception's own message.
            if (printerTemplate == null) {
                leavePrinterService(getActivity().getString(R.string.template_not_found), printerException);
            } else {
                leavePrinterService(printerException.getMessage(), printerException);
            }
        }
    }

    /**
     * Finds the template link for the type record, the record's site, its optional section and the
     * printer model. A database error is logged and gives null, which the caller reports as
     * template not found.
     */
    private TypeRecordPrinterTemplate getTypeRecord(RecordViewBean recordViewBean, TypeRecord typeRecord, EnumPrinter instance) {
        TypeRecordPrinterTemplate typeRecordPrinterTemplate = null;
        try {
            Long siteId = recordViewBean.getSite().getId();
            Long sectionId = recordViewBean.getSection() != null ? recordViewBean.getSection().getId() : null;
            typeRecordPrinterTemplate = TypeRecordPrinterTemplateDAO.getInstance().findPrinterTypeRecord(typeRecord.getId(), sectionId, siteId, instance);
        } catch (DatabaseException e) {
            mLogger.error(mRecordActivity, "Error during search  type_record ", e);
        }
        return typeRecordPrinterTemplate;
    }

    private HashMap<String, ContentsData> createDataForEpsonServiceFromTypeRecord() {
        HashMap<String, ContentsData> mapContentToPrint = new HashMap<>();
        final List<String> data = new ArrayList<>();
        List<ControlViewBean> controlViewBeanList = mRecordViewBean.getControlsByPhase(EnumPhaseTypeControl.PRE_RECORD);
        for (ControlViewBean control : controlViewBeanList) {
            if (control.getElementList() == null) {
                continue;
            }
            String response = getElementResponseFromControl(control);
            if (response != null) {
                data.add(response);
            }
        }
        controlViewBeanList = mRecordViewBean.getControlsByPhase(EnumPhaseTypeControl.CONTROL);
        for (ControlViewBean control : controlViewBeanList) {

            // Controls that are not printable or not finished are left out entirely; no
            // placeholder is written.
            if (!control.isPrintable() || !control.isFinished()) {
                continue;
            }
            try {
                String response = "";
                // A printable name that is not blank adds the prefix "translated name : " before
                // the response; a single space counts as blank.
                if (control.getPrintableName() != null && !control.getPrintableName().isEmpty()
                        && !control.getPrintableName().equals(" ")) {
                    response = LocaleHelper.getInstance().getTrad(control.getTypeControl(), EnumParamTranslateFieldName.PRINTABLE_NAME) + " : ";
                }
                response += ControlHelper.getControlResponseConverterForFormat(control.getFormat(), control.getPhase())
                        .getResponseToString(mRecordActivity, control);
                // Multi-line responses are joined with " - " so that each response stays one line
                // inside its column.
                response = response.replaceAll("\n", " - ");
                data.add(response);
            } catch (PlatformException e) {
                mLogger.error("Error during read response.", e);
            }

        }
        ContentsData contentsData = new ContentsData();
        HashMap<String, String> elementMap = new HashMap<>();
        // Returns before any column is built, so the map stays empty.
        if (data.isEmpty()) {
            return mapContentToPrint;
        }
        int counter = 1;
        String fileName = null;
        String columnValue = "";
        // i counts from 1, so i % 3 == 0 marks every third line and i == size flushes the last,
        // shorter group.
        for (int i = 1; i <= data.size(); i++) {

            columnValue = addElementStr(columnValue, data.get(i - 1));

            if (i % 3 == 0 || i == data.size()) {
                // Pads a short last column with blank lines up to the next multiple of three. When
                // i is already a multiple of three, the loop body never runs.
                for (int y = i; y % 3 != 0; y++) {
                    columnValue = addElementStr(columnValue, " ");
                }
                elementMap.put("Column" + counter, columnValue);
                // The file name follows the column count but stops at 3, so 10 lines (4 columns)
                // still use printerColumn3.plist.
                if (counter <= 3) {
                    fileName = "printerColumn###.plist".replaceFirst("###", String.valueOf(counter));
                }
                counter++;

                columnValue = "";
            }
        }
        contentsData.setElementMap(elementMap);
        mapContentToPrint.put(fileName, contentsData);
        return mapContentToPrint;
    }

    /**
     * Appends a line with a newline separator. A null or empty new element is skipped and a null
     * previous value counts as empty; for example, a and b give a, newline, b.
     */
    private String addElementStr(String previousElement, String newElement) {
        if (previousElement == null) {
            previousElement = "";
        }
        if (newElement != null && !newElement.isEmpty()) {
            if (!previousElement.isEmpty()) {
                previousElement += "\n";
            }
            previousElement += newElement;
        }
        return previousElement;
    }

    /**
     * True when the text equals the name of one of the paper formats listed for this printer
     * model. The comparison is case-sensitive.
     */
    private boolean checkPaperFormat(EnumPrinter instanceEpson, String paperFormat) {
        for (EnumPaperFormat paperFormatEpson : EnumPaperFormat.getPaperFormats(instanceEpson)) {
            if (paperFormatEpson.name().equals(paperFormat)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the map's entry into a DataToPrint. With several entries only the one iterated last
     * would remain, but the Epson builder puts at most one.
     */
    private DataToPrint getData(HashMap<String, ContentsData> nameOfTemplate) {
        DataToPrint dataToPrint = new DataToPrint();
        for (String templateFileName : nameOfTemplate.keySet()) {
            dataToPrint.setNameOftemplate(templateFileName);
            ContentsData contentsData = nameOfTemplate.get(templateFileName);
            dataToPrint.setDataContentsToPrint(contentsData);
        }
        return dataToPrint;
    }

    /**
     * Adds each printable, finished CONTROL response to listOfElement, keyed by the translated
     * printable name, then wraps the map in a DataToPrint built from the template. A
     * PlatformException skips only the control that threw it. The method ends either with
     * mDataToPrint set or with leavePrinterService closing the dialog.
     */
    private void createDataforBrotherService(PrinterTemplate printerTemplate, HashMap<String, String> listOfElement) {

        List<ControlViewBean> controlViewBeanList = mRecordViewBean.getControlsByPhase(EnumPhaseTypeControl.CONTROL);
        for (ControlViewBean control : controlViewBeanList) {
            try {
                if (!control.isPrintable() || !control.isFinished()) {
                    // Printable but unfinished controls with a printable name still get a "-"
                    // placeholder; non-printable controls add nothing.
                    if (control.isPrintable() && !control.isFinished() && control.getPrintableName() != null) {
                        listOfElement.put(LocaleHelper.getInstance().getTrad(control.getTypeControl(), EnumParamTranslateFieldName.PRINTABLE_NAME), "-");
                    }
                    continue;
                }
                // Controls with a null or empty printable name add nothing, not even a day letter
                // or extra data.
                if (control.getPrintableName() != null && !control.getPrintableName().isEmpty()) {
                    String response = "";
                    // Multiple-choice controls join element labels with ", " and end with " .";
                    // for example, labels A and B give "A, B .". No responses give "-".
                    if (EnumFormat.CONTROL_ELEMENT_MULTIPLE == control.getFormat()) {
                        @SuppressWarnings("unchecked")
                        List<ControlResponse> responses = (List<ControlResponse>) ControlHelper
                                .getControlResponseConverterForFormat(control.getFormat(), control.getPhase())
                                .getResponse(control);
                        if (responses != null && !responses.isEmpty()) {
                            int index = 0;
                            for (ControlResponse controlResponse : responses) {
                                if (index == responses.size() - 1) {
                                    response = response + controlResponse.getControlElement().getLabel() + " .";
                                } else {
                                    response = response + controlResponse.getControlElement().getLabel() + ", ";
                                }
                                index++;
                            }
                            // The lowercase and uppercase oe ligatures are written out as two
                            // plain letters before the text reaches the template.
                            response = response.replaceAll("\u0153", "oe");
                            response = response.replaceAll("\u0152", "OE");
                            if (control.getPrintableName() != null) {
                                listOfElement.put(LocaleHelper.getInstance().getTrad(control.getTypeControl(), EnumParamTranslateFieldName.PRINTABLE_NAME), response);
                            }
                        } else {
                            if (control.getPrintableName() != null) {
                                listOfElement.put(LocaleHelper.getInstance().getTrad(control.getTypeControl(), EnumParamTranslateFieldName.PRINTABLE_NAME), "-");
                            }
                        }
                        continue;
                    } else if (EnumFormat.RECIPE == control.getFormat()) {
                        @SuppressWarnings("unchecked")
                        List<ControlResponse> responses = (List<ControlResponse>) ControlHelper.getControlResponseConverterForFormat(control.getFormat(),
                                control.getPhase()).getResponse(control);
                        if (responses != null && !responses.isEmpty()) {
                            int counter = 0;
                            for (ControlResponse controlResponse : responses) {
                                if (controlResponse.getIngredientResponse() != null) {
                                    if (counter > 0) {
                                        response += ", ";
                                    }
                                    response = response + controlResponse.getIngredientResponse().getLabel();
                                    counter++;
                                }
                            }
                            response = response.replaceAll("\u0153", "oe");
                            response = response.replaceAll("\u0152", "OE");
                            if (control.getPrintableName() != null) {
                                listOfElement.put(LocaleHelper.getInstance().getTrad(control.getTypeControl(), EnumParamTranslateFieldName.PRINTABLE_NAME), response);
                            }
                        } else {
                            if (control.getPrintableName() != null) {
                                listOfElement.put(LocaleHelper.getInstance().getTrad(control.getTypeControl(), EnumParamTranslateFieldName.PRINTABLE_NAME), "-");
                            }
                        }
                        continue;
                    } else {
                        // The converter is looked up and called twice: once to test for null and
                        // once to get the value.
                        if (ControlHelper.getControlResponseConverterForFormat(control.getFormat(), control.getPhase())
                                .getResponseToString(mRecordActivity, control) != null) {
                            response = ControlHelper.getControlResponseConverterForFormat(control.getFormat(),
                                    control.getPhase()).getResponseToString(mRecordActivity, control);
                            response = response.replaceAll("\u0153", "oe");
                            response = response.replaceAll("\u0152", "OE");
                            // Newlines become "-" here, while the Epson path uses " - ".
                            response = response.replaceAll("\n", "-");
                            if (control.getPrintableName() != null) {
                                listOfElement.put(LocaleHelper.getInstance().getTrad(control.getTypeControl(), EnumParamTranslateFieldName.PRINTABLE_NAME), response);
                            }
                        } else {
                            if (control.getPrintableName() != null) {
                                listOfElement.put(LocaleHelper.getInstance().getTrad(control.getTypeControl(), EnumParamTranslateFieldName.PRINTABLE_NAME), "-");
                            }
                        }
                    }
                    //for day of week data
                    if (control.isPrintDayLetter()) {
                        // Takes the first DATE response stored for the control and formats it as
                        // the abbreviated weekday in the default locale. The first two characters
                        // are passed to UIHelper.capitalize and stored under day_letter.
                        List<ControlResponse> controlResponses = ControlResponseDAO.getInstance().findByControlAndType(control.getIdOnTablet(), EnumTypeResponse.DATE);
                        if (controlResponses != null && !controlResponses.isEmpty()) {
                            Date date = controlResponses.get(0).getDateResponse();
                            SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEE", Locale.getDefault()); // the day of the week abbreviated
                            listOfElement.put("day_letter", UIHelper.capitalize(simpleDateformat.format(date).substring(0, 2), false));
                        }
                    } else if (control.isPrintExtraData()) {
                        // Extra ingredient, allergen and nutritive text is copied when the element
                        // is a product entity, an Ingredient or a Recipe. Other element kinds add
                        // nothing.
                        Object elementObj = getElementDataFromControl(control).get("element");

                        if (elementObj instanceof AbstractAuditedDataProductEntity) {
                            AbstractAuditedDataProductEntity element = (AbstractAuditedDataProductEntity) getElementDataFromControl(control).get("element");
                            addExtraDataToList(listOfElement, element.getIngredientExtraData(), element.getAllergensExtraData(), element.getNutritiveExtraData());
                        } else if (elementObj instanceof Ingredient) {
                            Ingredient element = (Ingredient) getElementDataFromControl(control).get("element");
                            addExtraDataToList(listOfElement, element.getIngredientExtraData(), element.getAllergensExtraData(), element.getNutritiveExtraData());
                        } else if (elementObj instanceof Recipe) {
                            Recipe element = (Recipe) getElementDataFromControl(control).get("element");
                            addExtraDataToList(listOfElement, element.getIngredientExtraData(), element.getAllergensExtraData(), element.getNutritiveExtraData());
                        }
                    }
                }
            } catch (PlatformException e) {
                mLogger.error("Error during read response.", e);
            }
        }
        // Cleared first, so a failed build never leaves an older payload behind for startPrint.
        mDataToPrint = null;
        // Entries passed in from the PRE_RECORD map count toward this check, so those alone are
        // enough to print.
        if (listOfElement.size() > 0) {
            if (printerTemplate != null) {
                mDataToPrint = createPrintObject(printerTemplate);
                if (mDataToPrint != null) {
                    mDataToPrint.setListOfObjectInTemplate(listOfElement);
                }
            } else {
                leavePrinterService(executionContext.getActivity().getString(R.string.template_not_found) + LocaleHelper.getInstance().getTrad(mTypeRecord, EnumParamTranslateFieldName.NAME), null);
            }
        } else {
            leavePrinterService(getString(R.string.printer_print_no_data) + LocaleHelper.getInstance().getTrad(mTypeRecord, EnumParamTranslateFieldName.NAME), null);
        }

    }

    /**
     * Copies the template's id, checksum, delete flag, key and cut type into a new DataToPrint,
     * derives its name from the server path, and then requires a paper format valid for
     * mEnumPrinter and a local file path. mEnumPrinter must already be set. Each failure calls
     * leavePrinterService and returns null, so callers test for null.
     */
    private DataToPrint createPrintObject(PrinterTemplate printerTemplate) {
        DataToPrint mDataToPrint = new DataToPrint();
        try {
            mDataToPrint.setIdTemplate(printerTemplate.getId());
            mDataToPrint.setCheksum(printerTemplate.getCheckSum());
            mDataToPrint.setDelete(printerTemplate.isDelete());
            mDataToPrint.setTemplateKey(printerTemplate.getTemplateKey());
            mDataToPrint.setPrintType(printerTemplate.getCutPrintType());

            // The name is set only when a server path exists; without one, the path check below
            // fails.
            if (printerTemplate.getTemplateServerFilePath() != null) {
                mDataToPrint.setNameOftemplate(setNameOftemplateFromServerPath(printerTemplate));
            }

            if (printerTemplate.getPaperFormat() != null) {
                if (checkPaperFormat(mEnumPrinter, printerTemplate.getPaperFormat())) {
                    mDataToPrint.setPaperFormat(printerTemplate.getPaperFormat());
                } else {
                    leavePrinterService(executionContext.getActivity().getString(R.string.paper_format_incorrect), null);
                    return null;
                }
            } else {
                leavePrinterService(executionContext.getActivity().getString(R.string.paper_format_indifini), null);
                return null;
            }

            // Both the local template file path and the name derived above are required.
            if (printerTemplate.getTemplateFilePath() != null && mDataToPrint.getNameOftemplate() != null) {
                mDataToPrint.setPathTemplate(printerTemplate.getTemplateFilePath());
            } else {
                leavePrinterService(executionContext.getActivity().getString(R.string.path_not_found), null);
                return null;
            }
            return mDataToPrint;
        } catch (Exception e) {
            leavePrinterService(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Reads the control's ELEMENT response as a map. For PRODUCT_SEARCH_LIST_INTERPRETER controls
     * without an element, it falls back to the INSTANCE response. It returns null when neither
     * exists or a PlatformException was logged; callers read the keys element, elementType and
     * instance_resp.
     */
    private Map getElementDataFromControl(ControlViewBean control) {
        final Map elementData;
        Map tmp = null;
        try {
            tmp = (Map) ControlHelper.getResponse(control, EnumTypeResponse.ELEMENT);
            if (tmp == null && EnumFormat.PRODUCT_SEARCH_LIST_INTERPRETER.equals(control.getFormat())) {
                tmp = (Map) ControlHelper.getResponse(control, EnumTypeResponse.INSTANCE);
            }
        } catch (PlatformException e) {
            mLogger.error("Error during read response.", e);
        }
        elementData = tmp;
        return elementData;
    }

    /**
     * Picks a label. For search-list interpreter controls the instance label wins over the element
     * label; for other controls the element label is used. Ligatures are written out, and null is
     * returned when there is no map or no label.
     */
    private String getElementResponseFromControl(ControlViewBean control) {
        String response = null;
        Map elementData = getElementDataFromControl(control);
        if (elementData != null) {
            if (EnumFormat.PRODUCT_SEARCH_LIST_INTERPRETER.equals(control.getFormat())) {
                // The response is read again through getElementDataFromControl instead of reusing
                // elementData.
                Instance inst = (Instance) getElementDataFromControl(control).get("instance_resp");
                if (inst != null) {
                    response = inst.getLabel();
                } else {
                    AbstractAuditedDataComponentEntity auditedElement = (AbstractAuditedDataComponentEntity) getElementDataFromControl(control).get("element");
                    if (auditedElement != null) {
                        response = auditedElement.getLabel();
                    }
                }
            } else {
                AbstractAuditedDataComponentEntity auditedElement = (AbstractAuditedDataComponentEntity) getElementDataFromControl(control).get("element");
                if (auditedElement != null) {
                    response = auditedElement.getLabel();
                }
            }
            if (response != null) {
                response = response.replaceAll("\u0153", "oe");
                response = response.replaceAll("\u0152", "OE");
            }
        }
        return response;
    }

    /**
     * The template name is the file name from the server path, without its extension.
     */
    private String setNameOftemplateFromServerPath(PrinterTemplate printerTemplate) {
        return FileHelper.getNameOfFileWithoutExtension(FileHelper.getNameOftemplateFromServerPath(printerTemplate));
    }

    /**
     * Common exit for a failed job. It detaches both objects that report to mHandle so no further
     * events arrive, stops the print thread, toasts the message on the UI thread, logs it and
     * closes the dialog. It works from the print thread and assumes the parent is a
     * NumberPrintDialog.
     */
    private void leavePrinterService(final String message, Exception e) {
        if (iPrinterService != null) {
            iPrinterService.setHandle(null);
        }
        if (findPrinterProvider != null) {
            findPrinterProvider.setHandle(null);
        }
        stopServicePrinterThread();
        final Fragment printerDialog = getParentFragment();
        final PlatformException exception = new PlatformException(81, message, e);
        // The toast is posted to the UI thread because this method is usually called from
        // StartServicePrinterThread.
        printerDialog.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (printerDialog != null && printerDialog.getActivity() !=  null){
                    Toast.makeText(printerDialog.getActivity().getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            }
        });
        mLogger.error(message, exception);
        ((NumberPrintDialog) printerDialog).getListener().onNegativeButtonClicked();

    }

    /**
     * Must be called before the fragment first resumes. onResume, the Epson branch and several
     * exit messages read this context.
     */
    public void setExecutionContext(ExecutionContext executionContext) {
        this.executionContext = executionContext;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs again after each return from the background; this flag keeps the search
        // from restarting.
        if (!onFinderProviderIsstarted) {
            enumPrinters = ((NumberPrintDialog) getParentFragment()).getPrinterModel();
            mRecordViewBean = executionContext.getRecordViewBean();
            mRecordActivity = executionContext.getActivity();
            onInitFinderProvider(enumPrinters);
            onFinderProviderIsstarted = true;
        }
    }

    @Override
    public void onDetach() {
        // Marks the finder as cancelled and stops it, so discovery does not continue once the
        // fragment is detached.
        if (findPrinterProvider != null) {
            findPrinterProvider.setIscancel(true);
            findPrinterProvider.stopFinderPrivider();
        }
        super.onDetach();
    }

    /**
     * Sets the thread's stop flag and interrupts it; a job already handed to startPrint is not
     * undone. Clearing the field makes later calls do nothing. The start latch stays set, so this
     * fragment starts no new print thread.
     */
    private void stopServicePrinterThread() {
        if (mStartServicePrinterThread != null) {
            mStartServicePrinterThread.setThreadBboolean();
            mStartServicePrinterThread.interrupt();
        }
        mStartServicePrinterThread = null;
    }

    /**
     * Stores the chosen device's IP, MAC and serial under address, macAddress and serNo. A null
     * field keeps the earlier value. apply updates the in-memory values at once, so the adapter's
     * redraw right after sees the new MAC.
     */
    private void saveNewPreference(DeviceInfo device) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (device.getIpAddress() != null) {
            editor.putString("address", device.getIpAddress());
        }
        if (device.getMacaddress() != null) {
            editor.putString("macAddress", device.getMacaddress());
        }
        if (device.getSerNo() != null) {
            editor.putString("serNo", device.getSerNo());
        }
        editor.apply();
    }

    /**
     * Builds the first key/value map for Brother record templates from PRE_RECORD controls that
     * have an element list. Each translated printable name maps to the element label, or to "-"
     * when there is none, plus extra data for product, ingredient or recipe elements.
     * createDataforBrotherService then adds CONTROL entries to the same map, overwriting equal
     * keys.
     */
    private HashMap<String, String> getElementFromRecord(RecordViewBean recordViewBean) {
        HashMap<String, String> listOfElement = new HashMap<>();
        List<ControlViewBean> controlViewBeanList = recordViewBean.getControlsByPhase(EnumPhaseTypeControl.PRE_RECORD);
        for (ControlViewBean control : controlViewBeanList) {
            if (control.getElementList() == null) {
                continue;
            }
            String response = getElementResponseFromControl(control);
            if (response != null) {
                // Controls without a printable name add nothing, because the printable name is the
                // map key.
                if (control.getPrintableName() != null) {
                    listOfElement.put(LocaleHelper.getInstance().getTrad(control.getTypeControl(), EnumParamTranslateFieldName.PRINTABLE_NAME), response);
                    if (control.isPrintExtraData()) {
                        Object elementObj = getElementDataFromControl(control).get("element");

                        if (elementObj instanceof AbstractAuditedDataProductEntity) {
                            AbstractAuditedDataProductEntity element = (AbstractAuditedDataProductEntity) getElementDataFromControl(control).get("element");
                            addExtraDataToList(listOfElement, element.getIngredientExtraData(), element.getAllergensExtraData(), element.getNutritiveExtraData());
                        } else if (elementObj instanceof Ingredient) {
                            Ingredient element = (Ingredient) getElementDataFromControl(control).get("element");
                            addExtraDataToList(listOfElement, element.getIngredientExtraData(), element.getAllergensExtraData(), element.getNutritiveExtraData());
                        } else if (elementObj instanceof Recipe) {
                            Recipe element = (Recipe) getElementDataFromControl(control).get("element");
                            addExtraDataToList(listOfElement, element.getIngredientExtraData(), element.getAllergensExtraData(), element.getNutritiveExtraData());
                        }
                    }
                }
            } else {
                if (control.getPrintableName() != null) {
                    listOfElement.put(LocaleHelper.getInstance().getTrad(control.getTypeControl(), EnumParamTranslateFieldName.PRINTABLE_NAME), "-");
                }
            }
        }
        return listOfElement;
    }

    /**
     * Only non-empty values are written, under the fixed keys extra_ing, extra_alle and
     * extra_nutr. A later element with extra data overwrites an earlier one.
     */
    private void addExtraDataToList(HashMap<String, String> listOfElement, String ingredientExtraData, String allergensExtraData, String nutritiveExtraData) {
        if (ingredientExtraData != null && !ingredientExtraData.isEmpty()) {
            listOfElement.put("extra_ing", ingredientExtraData);
        }
        if (allergensExtraData != null && !allergensExtraData.isEmpty()) {
            listOfElement.put("extra_alle", allergensExtraData);
        }
        if (nutritiveExtraData != null && !nutritiveExtraData.isEmpty()) {
            listOfElement.put("extra_nutr", nutritiveExtraData);
        }
    }

    /**
     * Serialises the instance uuid and its creation date, in Date.toString form, into a JSON
     * object string for the QR code. A null instance gives null.
     */
    private String getInstanceDataForQrCode(Instance instance) {
        if (instance != null) {
            Map map = new HashMap();
            map.put("uuid", instance.getUuid());
            map.put("creationDate", instance.getCreationDate().toString());

            JSONObject object = new JSONObject(map);
            return object.toString();
        }
        return null;
    }

    /**
     * Returns JSON with the element's local id, server id and edited date as strings, plus the
     * element list type name when known. It returns null without an element, and the key order in
     * the output is not fixed.
     */
    private String getProductDataForQrCode(Map elementData) {
        AbstractAuditedDataComponentEntity element = (AbstractAuditedDataComponentEntity) elementData.get("element");
        EnumElementList enumType = (EnumElementList) elementData.get("elementType");
        if (element != null) {
            Map map = new HashMap();

            map.put("id", String.valueOf(element.getId()));
            map.put("idOnServer", String.valueOf(element.getIdOnServer()));
            map.put("editedDate", element.getEditedDate().toString());
            if (enumType != null) {
                map.put("element_list_id", enumType.name());
            }

            JSONObject object = new JSONObject(map);
            return object.toString();
        }
        return null;
    }
}
