/*
 * Shows the result of a scan as a list of label and value rows, inside a parent
 * ProductSearchWithScanInterpreterFragment. A hundred milliseconds after onStart, it reads the
 * parent's scan data and shows one of three things, in this order: the first instance found, else
 * the first product found, else the raw barcode text. It does this only when the parent's control
 * phase is not CONTROL. The instance and product paths also tell the parent to show its result
 * views. Every show method relies on the views set up in onCreateView, so onCreateView must have
 * run before any of them is called.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.Gs1Element;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceQuantityDataBean;
import com.seltaren.eezytrace.app.adapter.BarcodeInfoAdapter;
import com.seltaren.eezytrace.app.adapter.KeyValueAdapter;
import com.seltaren.eezytrace.app.helper.InstanceHelper;
import com.seltaren.eezytrace.app.helper.ProductSearchWithScanHelper;
import com.seltaren.eezytrace.beans.jsonparam.ProductSearchListInterpreterBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumDataTypeCode;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.DataTypeDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.common.DataType;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Suppresses the warning for the raw new Pair(...) calls used to build every row.
 */
@SuppressWarnings("rawtypes")
public class ScanResultViewFragment extends Fragment {

    protected final static Logger mLogger = Logger.getLogger(ScanResultViewFragment.class);

    /**
     * Created on the first instance or product display and reused afterwards with a new row list;
     * showBarcodeText always replaces it with a fresh adapter.
     */
    private KeyValueAdapter mKeyValueAdapter;

    /**
     * Shared by every show method, so the list shows whichever adapter was set last.
     */
    protected ListView mListView;
    /**
     * Stays visible until a result is shown; showBarcodeData shows it again, with a no-response
     * text, when it is given a null list.
     */
    private TextView mWaitingMessageView;

    /**
     * Current Control
     */
    private ControlViewBean mControl;

    private View mRootView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_interpreter_result_view, container, false);
        mListView = mRootView.findViewById(R.id.listView);
        // Clears any item click listener, so tapping a result row does nothing.
        mListView.setOnItemClickListener(null);

        mWaitingMessageView = mRootView.findViewById(R.id.waiting_message_textview);


        // Requires arguments under the key "Control"; getArguments() returning null here would
        // throw.
        mControl = getArguments().getParcelable("Control");
        return mRootView;
    }


    @Override
    public void onStart() {
        super.onStart();

        // The no-argument Handler posts to the looper of the calling thread, which is the main
        // thread in onStart. The fragment can be detached by the time the runnable runs, which is
        // why it checks isAdded() and getActivity() before calling getString-based methods.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getParentFragment() != null && getParentFragment() instanceof ProductSearchWithScanInterpreterFragment) {
                    if (isAdded() && getActivity() != null) {
                        ProductSearchWithScanHelper productSearchWithScanHelper = ((ProductSearchWithScanInterpreterFragment) getParentFragment()).getProductSearchWithScanHelper();

                        // When the parent's phase is CONTROL, nothing is shown from here, and the
                        // waiting message stays up until another caller fills the list.
                        if (((ProductSearchWithScanInterpreterFragment) getParentFragment()).getTypeControl().getPhase().compareTo(EnumPhaseTypeControl.CONTROL) != 0) {
                            if (productSearchWithScanHelper.getProductSearchWithScanData().getInstancesFound() != null
                                    && !productSearchWithScanHelper.getProductSearchWithScanData().getInstancesFound().isEmpty()) {
                                // An instance takes priority over a product match, and both take
                                // priority over plain barcode text; only the first element of each
                                // list is used.
                                showQrCodeResultWithInstance(productSearchWithScanHelper.getProductSearchWithScanData().getInstancesFound().get(0));
                            } else if (productSearchWithScanHelper.getProductSearchWithScanData().getProductsFound() != null
                                    && !productSearchWithScanHelper.getProductSearchWithScanData().getProductsFound().isEmpty()) {
                                showQrCodeResultWithComponentEntity(productSearchWithScanHelper.getProductSearchWithScanData().getProductsFound().get(0), ((ProductSearchWithScanInterpreterFragment) getParentFragment()).getTypeControl().getElementList());
                            } else if (productSearchWithScanHelper.getProductSearchWithScanData().getCurrentBarCodeText() != null) {
                                showBarcodeText(productSearchWithScanHelper.getProductSearchWithScanData().getCurrentBarCodeText());
                            }
                        }
                    }
                }
            }
        }, 100);
    }

    /**
     * Builds the rows in this fixed order: label, optional custom name, optional unique code,
     * creation date, optional DLC date, optional last-event date, and then quantity rows when the
     * parent's params ask for them.
     */
    public void showQrCodeResultWithInstance(Instance instance) {
        if (instance != null) {

            List<Pair<String, String>> mArrayResultItemList = new ArrayList<Pair<String, String>>();
            mArrayResultItemList.add(new Pair(getString(R.string.barcode_instance_name), instance.getLabel()));

            if (instance.getCustomName() != null) {
                mArrayResultItemList.add(new Pair(getString(R.string.barcode_instance_custom_name), instance.getCustomName()));

            }

            if (instance.getInstanceUniqueCode() != null) {
                mArrayResultItemList.add(new Pair(getString(R.string.barcode_instance_uniq_code), instance.getInstanceUniqueCode()));
            }

            SimpleDateFormat formatter;
            // With no pattern, the date is formatted in the default locale's short pattern, unlike
            // the yyyy-MM-dd rows below.
            formatter = new SimpleDateFormat();

            mArrayResultItemList.add(new Pair(getString(R.string.qrcode_instance_list_create_at), formatter.format(instance.getCreationDate())));

            // The DLC row is added only when InstanceHelper finds a date for that data type on the
            // instance.
            Date dataDlc = InstanceHelper.findInstanceDateValue(getActivity(), instance, EnumDataTypeCode.DLC);
            if (dataDlc != null) {
                formatter = new SimpleDateFormat("yyyy-MM-dd");
                mArrayResultItemList.add(new Pair(InstanceHelper.getInstanceDataTypeNameFromCode(getActivity(), EnumDataTypeCode.DLC), formatter.format(dataDlc)));
            }

            try {
                // The date of the instance's last event is shown as its modified date. A database
                // failure is only logged: that row is left out and the rest are still built.
                InstanceEvent evenLast = InstanceEventDAO.getInstance().findLastEventOfInstance(instance);
                if (evenLast != null) {
                    formatter = new SimpleDateFormat("yyyy-MM-dd");
                    mArrayResultItemList.add(new Pair(getString(R.string.barcode_instance_modified_date), formatter.format(evenLast.getTimestamp())));
                }
            } catch (DatabaseException e) {
                mLogger.error("error while getting last instance Event", new PlatformException(1, "error while getting last instance Event", e));
            }


            if (getParentFragment() != null && getParentFragment() instanceof ProductSearchWithScanInterpreterFragment) {
                // The parent's params decide whether quantity rows are added; without params, or
                // outside that parent, the list ends at the date rows.
                ProductSearchListInterpreterBean params = ((ProductSearchWithScanInterpreterFragment) getParentFragment()).getParams();
                if (params != null) {
                    try {
                        if (params.getInstanceQrCodeSearchListInterpreterData() != null && params.getInstanceQrCodeSearchListInterpreterData().getInfosInstanceDataTypeToDisplay() != null) {
                            // The configured data type id is looked up. Only a type whose code is
                            // QUANTITY_UPDATED leads to quantity rows, and any other type adds
                            // nothing.
                            DataType dataTypeToDisplay = DataTypeDAO.getInstance().findById(params.getInstanceQrCodeSearchListInterpreterData().getInfosInstanceDataTypeToDisplay());

                            if (dataTypeToDisplay != null && dataTypeToDisplay.getCode().compareTo(EnumDataTypeCode.QUANTITY_UPDATED) == 0) {
                                InstanceQuantityDataBean instanceQuantityDataBean = new InstanceQuantityDataBean();

                                try {

                                    List<InstanceData> lastInstanceDataFromDataType = InstanceHelper.getLastInstanceDataFromDataType(getActivity(), instance, DataTypeDAO.getInstance().findNameWithCode(EnumDataTypeCode.QUANTITY_UPDATED));
                                    if (lastInstanceDataFromDataType.size() > 0) {
                                        // With a single entry, the initial and updated quantities
                                        // are the same value.
                                        if (lastInstanceDataFromDataType != null && lastInstanceDataFromDataType.size() == 1) {
                                            instanceQuantityDataBean.setQuantityInit(lastInstanceDataFromDataType.get(0).getDataFloat());
                                            instanceQuantityDataBean.setQuantityUpdated(lastInstanceDataFromDataType.get(0).getDataFloat());
                                            instanceQuantityDataBean.setUnity(lastInstanceDataFromDataType.get(0).getDataUnit());
                                        } else {
                                            // With several entries, the initial quantity comes
                                            // from the last element and the updated quantity from
                                            // the first. For example, [5.0, 8.0, 10.0] gives an
                                            // initial value of 10.0 and an updated value of 5.0,
                                            // with the unit taken from the first element.
                                            instanceQuantityDataBean.setQuantityInit(lastInstanceDataFromDataType.get(lastInstanceDataFromDataType.size() - 1).getDataFloat());
                                            instanceQuantityDataBean.setQuantityUpdated(lastInstanceDataFromDataType.get(0).getDataFloat());
                                            instanceQuantityDataBean.setUnity(lastInstanceDataFromDataType.get(0).getDataUnit());
                                        }

                                        // The bean is stored on the instance and its quantity
                                        // rows shown only when at least one quantity entry was found.
                                        instance.setInstanceQuantityDataBean(instanceQuantityDataBean);
                                        // The value and unit are joined with no separator: 10.0
                                        // and "kg" give "10.0kg".
                                        mArrayResultItemList.add(new Pair(getString(R.string.qrcode_instance_list_quantity_init), instanceQuantityDataBean.getQuantityInit().toString().concat(instanceQuantityDataBean.getUnity())));
                                        mArrayResultItemList.add(new Pair(getString(R.string.qrcode_instance_list_quantity_updated), instanceQuantityDataBean.getQuantityUpdated().toString().concat(instanceQuantityDataBean.getUnity())));
                                    }
                                } catch (DatabaseException e) {
                                    mLogger.error("error while getting LastInstanceDataFromDataType", new PlatformException(1, "error while getting LastInstanceDataFromDataType", e));
                                }
                            }
                        }
                    } catch (DatabaseException e) {
                        mLogger.error("error while getting data to display", new PlatformException(1, "error while getting data to display", e));
                    }
                }
            }
            // The parent is told a result exists once all rows are built, whether or not any
            // lookup failed.
            if (getParentFragment() != null && getParentFragment() instanceof ProductSearchWithScanInterpreterFragment) {
                ((ProductSearchWithScanInterpreterFragment) getParentFragment()).setResultAndShowBackViewsWithParams();
            }
            // A new list replaces the adapter's contents rather than adding to them, so a second
            // scan does not keep the rows of the first.
            if (mKeyValueAdapter == null) {
                mKeyValueAdapter = new KeyValueAdapter(getActivity(), mArrayResultItemList);
            } else {
                mKeyValueAdapter.setResultList(mArrayResultItemList);
            }
            mWaitingMessageView.setVisibility(View.GONE);
            mListView.setAdapter(mKeyValueAdapter);
        } else {
            // A null instance only logs an error; the list and the waiting message are left as
            // they were.
            mLogger.error(getActivity(), "error during decode qrcode - Can't find Instance from json data of QRCode");
        }
    }

    /**
     * Shows the product label, an optional edited date and an optional type label taken from
     * elementList; a null component does nothing at all.
     */
    public void showQrCodeResultWithComponentEntity(AbstractViewAuditedDataComponentBean component, ElementList elementList) {
        if (component != null) {
            List<Pair<String, String>> mArrayResultItemList = new ArrayList<Pair<String, String>>();
            mArrayResultItemList.add(new Pair(getString(R.string.qrcode_detail_product_name), component.getLabel()));

            SimpleDateFormat formatter;

            // The edited-date row appears only when the component carries a date.
            if (component.getEditedDate() != null) {
                formatter = new SimpleDateFormat("yyyy-MM-dd");
                mArrayResultItemList.add(new Pair(getString(R.string.barcode_instance_modified_date), formatter.format(component.getEditedDate())));
            }

            if (elementList != null) {
                mArrayResultItemList.add(new Pair(getString(R.string.qrcode_detail_product_type), elementList.getLabel()));
            }


            // The parent is notified the same way as on the instance path, before the adapter is
            // set.
            if (getParentFragment() != null && getParentFragment() instanceof ProductSearchWithScanInterpreterFragment) {
                ((ProductSearchWithScanInterpreterFragment) getParentFragment()).setResultAndShowBackViewsWithParams();
            }
            if (mKeyValueAdapter == null) {
                mKeyValueAdapter = new KeyValueAdapter(getActivity(), mArrayResultItemList);
            } else {
                mKeyValueAdapter.setResultList(mArrayResultItemList);
            }
            mWaitingMessageView.setVisibility(View.GONE);
            mListView.setAdapter(mKeyValueAdapter);
        }
    }


    /**
     * Shows a single "bar code" row holding the raw text, and hides the waiting message first.
     */
    public void showBarcodeText(String text) {

        mWaitingMessageView.setVisibility(View.GONE);
        List<Pair<String, String>> mArrayResultItemList = new ArrayList<Pair<String, String>>();
        mArrayResultItemList.add(new Pair(getString(R.string.bar_code), text));

        // Always builds a new adapter here, so the field no longer points to any adapter set up by
        // an earlier instance or product display.
        mKeyValueAdapter = new KeyValueAdapter(getActivity(), mArrayResultItemList);
        mKeyValueAdapter.setResultList(mArrayResultItemList);
        mListView.setAdapter(mKeyValueAdapter);
    }


    /**
     * Show barcode informations
     */
    public void showBarcodeData(List<Gs1Element> list) {
        // A non-null list, even an empty one, hides the waiting message and shows the GS1 elements
        // through a separate adapter. mKeyValueAdapter stays as it was, so a later key/value
        // display reuses it.
        if (list != null) {
            mWaitingMessageView.setVisibility(View.GONE);
            BarcodeInfoAdapter barcodeInfoAdapter = new BarcodeInfoAdapter(getActivity(), list);
            mListView.setAdapter(barcodeInfoAdapter);
        } else {
            // A null list means no barcode response: the waiting view switches to that message and
            // the list is cleared of any adapter.
            mWaitingMessageView.setVisibility(View.VISIBLE);
            mWaitingMessageView.setText(getString(R.string.control_no_barcode_response));

            mListView.setAdapter(null);
        }
    }
}
