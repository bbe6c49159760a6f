/*
 * Turns a scanned QR payload into an on-screen description of a stored instance. manageQrCode
 * parses the payload as JSON and looks the instance up by its "uuid" key. It then checks that the
 * product's element-list type matches the control's type. showQrCodeResultWithInstance builds
 * label/value rows into mListView through a reused QRcodeInfoAdapter and reports the instance back
 * to the target fragment through setResult. onStart repeats the display, 100 ms later, for an
 * instance the target fragment already holds.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.os.Handler;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.QRcodeInfoAdapter;
import com.seltaren.eezytrace.app.helper.InstanceHelper;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumInstanceDataTypeCode;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDataTypeDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.seltaren.eezytrace.service.server.bean.data.instance.InstanceQuantityDataBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QrCodeScannerFragment extends MultiCodeScannerFragment {

    protected static final Logger mLogger = Logger.getLogger(QrCodeScannerFragment.class);

    QRcodeInfoAdapter mQRcodeInfoAdapter;
    /**
     * Last instance resolved from a scan or taken from the target fragment in onStart.
     */
    Instance mCurrentInstance;
    /**
     * Only reassigned when the control's element-list code is present, so a previous scan's value
     * is kept otherwise.
     */
    EnumElementList enumElementList;


    @Override
    void initControlFromResponse() throws PlatformException {

        super.initControlFromResponse();

    }



    @Override

    protected  void manageQrCode(final String qrcode){

        // A null payload is ignored without any message.
        if ( qrcode != null ){

            try {

                if ( mControl != null
                        && mControl.getTypeControl() != null
                        && mControl.getTypeControl().getElementList() != null
                        && mControl.getTypeControl().getElementList().getCode() != null )
                    enumElementList = EnumElementList.getEnumTypeFromCode(mControl.getTypeControl().getElementList().getCode());



                // The payload must be a JSON object with a "uuid" key. Non-JSON text throws and is
                // logged by the catch below.
                Map<String, Object> mapObject = FormaterHelper.toMap(new JSONObject(qrcode));

                // A valid JSON object without "uuid" produces no rows and no error.
                if (mapObject.get("uuid") != null) {

                    mCurrentInstance = InstanceDAO.getInstance().findByUuid((String) mapObject.get("uuid"));

                    // The types match when both are null, or when both are non-null and the same
                    // enum constant (compareTo returning 0). Any other combination, including a
                    // missing instance, goes to showErrorMessage.
                    if ( mCurrentInstance != null && mCurrentInstance.getProduct() != null
                            && ( (enumElementList != null && EnumElementList.getEnumType(mCurrentInstance.getProduct()) != null && EnumElementList.getEnumType(mCurrentInstance.getProduct()).compareTo(enumElementList) == 0 )
                                || (enumElementList == null && EnumElementList.getEnumType(mCurrentInstance.getProduct()) == null ) ) ){

                        showQrCodeResultWithInstance(mCurrentInstance);

                    }
                    else {

                        showErrorMessage();

                    }
                }

            } catch (Exception e) {

                // Every failure in parsing, lookup or display is logged wrapped in a
                // PlatformException rather than thrown.
                mLogger.error("error during decode qrcode", new PlatformException(1, "error during decode qrcode ", e));
            }
        }
    }


    private void showErrorMessage() {

    }


    public void showQrCodeResultWithInstance(Instance pCurrentInstance) {

        if ( pCurrentInstance != null  ){

            List<QRcodeInfoAdapter.InstanceKeyData> mListDatas = new ArrayList<>();
            // The label row is always first. The rows that follow are optional, in this order:
            // custom name, unique code, creation date, DLC, last modification, and quantities.
            QRcodeInfoAdapter.InstanceKeyData mLabelKeyConstruct = new QRcodeInfoAdapter.InstanceKeyData(getString(R.string.barcode_instance_name),pCurrentInstance.getLabel());
            mListDatas.add(mLabelKeyConstruct);

            if ( pCurrentInstance.getCustomName() != null ) {
                QRcodeInfoAdapter.InstanceKeyData mCustomNameKeyConstruct = new QRcodeInfoAdapter.InstanceKeyData(getString(R.string.barcode_instance_custom_name), pCurrentInstance.getCustomName());
                mListDatas.add(mCustomNameKeyConstruct);
            }

            if ( pCurrentInstance.getInstanceUniqueCode() != null ) {

                QRcodeInfoAdapter.InstanceKeyData mUniquecodeKeyConstruct = new QRcodeInfoAdapter.InstanceKeyData(getString(R.string.barcode_instance_uniq_code), pCurrentInstance.getInstanceUniqueCode());
                mListDatas.add(mUniquecodeKeyConstruct);

            }

            // The creation date uses SimpleDateFormat's default pattern and locale, while the DLC
            // and last-event rows below use yyyy-MM-dd.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
            QRcodeInfoAdapter.InstanceKeyData mInstanceCreatedAtConstruct = new QRcodeInfoAdapter.InstanceKeyData(getString(R.string.qrcode_instance_list_create_at), simpleDateFormat.format(pCurrentInstance.getCreationDate()));
            mListDatas.add(mInstanceCreatedAtConstruct);


            Date mDlc = InstanceHelper.findInstanceDateValue(getActivity(), pCurrentInstance, EnumInstanceDataTypeCode.DLC);
            if ( mDlc != null ){
                SimpleDateFormat simpleDateFormatDlc = new SimpleDateFormat("yyyy-MM-dd");
                QRcodeInfoAdapter.InstanceKeyData mInstanceDlcConstruct = new QRcodeInfoAdapter.InstanceKeyData(InstanceHelper.getInstanceDataTypeNameFromCode(getActivity(),EnumInstanceDataTypeCode.DLC), simpleDateFormatDlc.format(mDlc));
                mListDatas.add(mInstanceDlcConstruct);
            }

            try {
                // A database error here is logged and skips only the last-modification row; the
                // remaining rows are still built.
                InstanceEvent lLastEvent = InstanceEventDAO.getInstance().findLastEventOfInstance(pCurrentInstance);
                if ( lLastEvent != null ){
                    SimpleDateFormat simpleDateFormatDateLastEvent = new SimpleDateFormat("yyyy-MM-dd");
                    QRcodeInfoAdapter.InstanceKeyData mInstanceLastModification = new QRcodeInfoAdapter.InstanceKeyData(getString(R.string.barcode_instance_modified_date), simpleDateFormatDateLastEvent.format(lLastEvent.getTimestamp()));
                    mListDatas.add(mInstanceLastModification);
                }
            } catch (DatabaseException pE) {
                mLogger.error("error while getting last instance Event",new PlatformException(1, "error while getting last instance Event", pE));
            }


            // Quantity rows are added only for a search-type target whose bean names a data type
            // with code QUANTITY_UPDATED.
            if ( getTargetFragment() != null && getTargetFragment() instanceof QrCodeAndSearchInstanceInterpreterFragment ){

                if ( ((QrCodeAndSearchInstanceInterpreterFragment)getTargetFragment()).getInstanceQrCodeSearchListInterpreterBean() != null ) {

                    try {

                        if (InstanceDataTypeDAO.getInstance().findById(((QrCodeAndSearchInstanceInterpreterFragment) getTargetFragment()).getInstanceQrCodeSearchListInterpreterBean().getInfosInstanceDataTypeToDisplay()).getCode().compareTo(EnumInstanceDataTypeCode.QUANTITY_UPDATED) == 0) {

                            InstanceQuantityDataBean instanceQuantityDataBean = new InstanceQuantityDataBean();

                            try {

                                List<InstanceData> instanceData = InstanceHelper.getLastInstanceDataFromDataType(getActivity(), pCurrentInstance, InstanceDataTypeDAO.getInstance().findNameWithCode(EnumInstanceDataTypeCode.QUANTITY_UPDATED));

                                // With one entry, the initial and updated quantities are equal.
                                // With several, the last element gives the initial quantity and
                                // the first gives the updated quantity and unit. Example: values
                                // [5, 8, 10] give initial 10 and updated 5.
                                if (instanceData.size() > 0) {
                                    if (instanceData != null && instanceData.size() == 1) {

                                        instanceQuantityDataBean.setQuantityInit(instanceData.get(0).getDataFloat());
                                        instanceQuantityDataBean.setQuantityUpdated(instanceData.get(0).getDataFloat());
                                        instanceQuantityDataBean.setUnity(instanceData.get(0).getDataUnit());

                                    } else {

                                        instanceQuantityDataBean.setQuantityInit(instanceData.get(instanceData.size() - 1).getDataFloat());
                                        instanceQuantityDataBean.setQuantityUpdated(instanceData.get(0).getDataFloat());
                                        instanceQuantityDataBean.setUnity(instanceData.get(0).getDataUnit());
                                    }

                                    // The computed quantities are stored on the instance, so the
                                    // target fragment receives them with it.
                                    pCurrentInstance.setInstanceQuantityDataBean(instanceQuantityDataBean);
                                }


                                // The unit is appended with no space. Example: a quantity printing
                                // as 5.0 with unit kg shows as "5.0kg".
                                QRcodeInfoAdapter.InstanceKeyData mInstanceQuantityInitConstruct = new QRcodeInfoAdapter.InstanceKeyData(getString(R.string.qrcode_instance_list_quantity_init), instanceQuantityDataBean.getQuantityInit().toString().concat(instanceQuantityDataBean.getUnity()));
                                mListDatas.add(mInstanceQuantityInitConstruct);
                                QRcodeInfoAdapter.InstanceKeyData mInstanceQuantityUpdatedConstruct = new QRcodeInfoAdapter.InstanceKeyData(getString(R.string.qrcode_instance_list_quantity_updated), instanceQuantityDataBean.getQuantityUpdated().toString().concat(instanceQuantityDataBean.getUnity()));
                                mListDatas.add(mInstanceQuantityUpdatedConstruct);

                            } catch (DatabaseException e) {

                                e.printStackTrace();
                            }
                        }
                    } catch (DatabaseException pE) {

                        mLogger.error("error while getting data to display",new PlatformException(1, "error while getting data to display", pE));
                    }
                }
                ((QrCodeAndSearchInstanceInterpreterFragment)getTargetFragment()).setResult();
            }


            // This check is independent of the one above, so a target matching both types receives
            // both setResult calls.
            if ( getTargetFragment() != null && getTargetFragment() instanceof QrCodeInterpreterFragment ){

                ((QrCodeInterpreterFragment)getTargetFragment()).setResult(pCurrentInstance,true);
            }

            // The adapter is created once and then only has its rows replaced on later scans.
            if ( mQRcodeInfoAdapter == null )
                mQRcodeInfoAdapter = new QRcodeInfoAdapter(getActivity(),mListDatas);
            else
                mQRcodeInfoAdapter.setResultList(mListDatas);

            mListView.setAdapter(mQRcodeInfoAdapter);


        }
        else mLogger.error(getActivity(), "error during decode qrcode - Can't find Instance from json data of QRCode");

    }


    @Override
    public void onStart() {
        super.onStart();

        // The Handler is created in onStart on the main thread and posts there. After the delay,
        // the display is rebuilt only if the target holds an instance and this fragment is still
        // added.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                mCurrentInstance = ((QrCodeInterpreterFragment)getTargetFragment()).getQrCodeInstance();

                if (mCurrentInstance != null && isAdded()) {

                    showQrCodeResultWithInstance(mCurrentInstance);
                }
            }
        }, 100);
    }
}
