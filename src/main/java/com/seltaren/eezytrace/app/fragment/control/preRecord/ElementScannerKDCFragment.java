/*
 * Captures an element from a scanner through two child fragments, a manual entry and a list, that
 * take turns in container_barcode. When the activity is created, it resolves the type control,
 * reloads the type record and restores saved responses. In pre-record phase it also wires the mode
 * tabs, and it prepares the manual child with the control bean as its argument. onStart puts the
 * manual child in the container after a short delay. setResult stores the element, mirrors it in
 * the activity's result text and can notify the listener. onStop disconnects the manual child.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter.ElementScannerManualFragment;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceElementFragment;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

/**
 * Fragment allowing to capture data from the scanner .
 *
 */
public class ElementScannerKDCFragment extends EezyTraceElementFragment {

    private static final Logger mLogger = Logger.getLogger(ElementScannerKDCFragment.class);
    /**
     * Tags given to the two child fragments that replace each other in container_barcode.
     */
    private static final String BARCODE_MANUAL = "BARCODE_MANUAL_FRAGMENT";
    private static final String BARCODE_LIST = "BARCODE_LIST_FRAGMENT";


    /**
     * Created in initOnActivityCreated, which runs before onStart, and reused by every onStart and
     * every manual tab click.
     */
    private ElementScannerManualFragment mBarcodeManualFragment;
    /**
     * Created lazily on the first list tab click and kept for later clicks.
     */
    private ElementScannerListFragment mListOfCodeBarElement;

    /*
     * UI
     */

    protected TextView mBtnBarcodeManual;
    /**
     * The selected states of this tab and the manual button show which child is in the container.
     */
    protected FrameLayout mBtnBarcodeList;
    private LinearLayout mHeader;
    /**
     * Holds the full record type reloaded from the DAO, not the bean's copy.
     */
    private TypeRecord mTypeRecord;

    /**
     * @return the current element
     */
    public AbstractAuditedDataComponentEntity getCurrentElement() {
        return mElement;
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        //init instance of view
        mBtnBarcodeManual = (TextView)mRootView.findViewById(R.id.element_barcode_manual_btn);
        mBtnBarcodeList = (FrameLayout)mRootView.findViewById(R.id.element_barcode_list_btn);
        mHeader = (LinearLayout)mRootView.findViewById(R.id.header);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initOnActivityCreated() throws PlatformException {
        //init final field
        mTypeControl = mControlViewBean.getTypeControl();
        if(mTypeControl == null){
            // Without a type control on the bean, it is loaded by the id held by the stored control.
            mTypeControl = TypeControlDAO.getInstance().findById(ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet()).getTypeControl().getId());
        }
        // The bean's type record must not be null, because only its id is used to reload the full
        // record from the DAO.
        mTypeRecord = mRecordViewBean.getTypeRecord();
        mTypeRecord = TypeRecordDAO.getInstance().findById(mTypeRecord.getId());

        // Previous responses are applied only when the bean holds at least one.
        if (null != mControlViewBean.getResponses() && !mControlViewBean.getResponses().isEmpty()) {
            initGetResponsesWithWorkflowVersion();
        }

        //set button and click listener
        if (mRecordViewBean.isInPreRecordPhase() && mElement == null) {

            // The manual tab starts selected because onStart puts the manual child in the
            // container.
            mBtnBarcodeManual.setSelected(true);
            mBtnBarcodeList.setSelected(false);

            // Click handlers are attached only in pre-record phase with no element chosen yet. In
            // any other case the tabs are not wired and clicks on them do nothing.
            mBtnBarcodeList.setOnClickListener(mBtnBarcodeListClickListener);
            mBtnBarcodeManual.setOnClickListener(mBtnBarcodeManualClickListener);
        }
        // Outside pre-record phase the header with the mode choice is hidden.
        if(!mRecordViewBean.isInPreRecordPhase()){
            hideHeaderBar();
        }
        // Shows the current element's label, or the default result title when it is null, and does
        // not notify the listener.
        setResult(mElement,false);

        //init the manual fragment used with this one
        mBarcodeManualFragment = new ElementScannerManualFragment();

        // Sets this fragment as the child's target, so the child can reach it through
        // getTargetFragment.
        mBarcodeManualFragment.setTargetFragment(ElementScannerKDCFragment.this, 0);

        //add control to fragment
        Bundle lBundle  = new Bundle();
        // The child receives the control bean under the key Control.
        lBundle.putParcelable("Control",mControlViewBean);
        mBarcodeManualFragment.setArguments(lBundle);
    }


    @Override
    public void onStart() {
        super.onStart();

        /*
        * The manual fragment is shown after a delay, and only once the activity and the container
        * are checked to be still there, before beginning the transaction
        */
        final Handler handler = new Handler();
        final Runnable r = new Runnable()
        {
            public void run()
            {
                // Above KITKAT the child fragment manager hosts the child; on KITKAT and below the
                // activity's fragment manager does. commitAllowingStateLoss keeps the transaction
                // from throwing if the state was saved during the delay.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    if(getActivity() != null && !getActivity().isFinishing() && getChildFragmentManager() != null && mRootView != null && mRootView.findViewById(R.id.container_barcode) != null) {
                        getChildFragmentManager().beginTransaction().replace(R.id.container_barcode, mBarcodeManualFragment, BARCODE_MANUAL).commitAllowingStateLoss();
                    }
                }else{
                    if(getActivity() != null && !getActivity().isFinishing() && getFragmentManager() != null && mRootView != null && mRootView.findViewById(R.id.container_barcode) != null) {
                        getFragmentManager().beginTransaction().replace(R.id.container_barcode, mBarcodeManualFragment, BARCODE_MANUAL).commitAllowingStateLoss();
                    }
                }
            }
        };
        // The Handler is bound to the thread that runs onStart, so the replacement happens on that
        // thread 100 ms later.
        handler.postDelayed(r, 100);
    }

    @Override
    protected EezyTraceElementFragment getFragment() {
        return this;
    }

    @Override
    protected String getTitleFragment() throws PlatformException {
        return mControlViewBean.getTypeControl().getName();
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        // A subtitle that is blank or only whitespace gives null, the same as a missing one.
        if(mControlViewBean != null && mControlViewBean.getTypeControl() != null && mControlViewBean.getTypeControl().getSubtitle() != null && !mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty()) {
            return mControlViewBean.getTypeControl().getSubtitle();
        } else {
            return null;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_elementbarcodekdc;
    }

    /**
     * A non-null element shows its label with state true. A null element shows the default result
     * title with state false. The activity update is skipped when the fragment is detached or the
     * activity is finishing, but the element is still stored. The parameters shadow the fields, so
     * this.mElement refers to the field.
     */
    public void setResult(AbstractAuditedDataComponentEntity mElement, boolean mHasToNotifyListener) {
        if (mElement != null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity)getActivity()).setResultTextWithState(mElement.getLabel(), true);
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity)getActivity()).setResultTextWithState(getString(R.string.title_result), false);
            }
        }
        this.mElement = mElement;
        if (mHasToNotifyListener) {
            // mListener must be set whenever notification is asked for; it receives the response
            // beans built after the new element was stored.
            mListener.onItemSelected(mControlViewBean, this, getUpdateResponseBeans());
        }
    }

    /**
     * Switches the container to the list child and selects the list tab.
     */
    private View.OnClickListener mBtnBarcodeListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View pV) {
            mBtnBarcodeManual.setSelected(false);
            mBtnBarcodeList.setSelected(true);


            if (mListOfCodeBarElement == null) {
                mListOfCodeBarElement  =  new ElementScannerListFragment();
            }
            // If the list child is already added, a click only changes the tab selection and no
            // transaction runs.
            if (!mListOfCodeBarElement.isAdded()){
                Bundle lArguments = new Bundle();
                lArguments.putParcelable("Control", mControlViewBean);
                mListOfCodeBarElement.setArguments(lArguments);
                // As with the manual child, this fragment becomes the list child's target so the
                // list child can reach it.
                mListOfCodeBarElement.setTargetFragment(ElementScannerKDCFragment.this, 0);
                // Like onStart, the tabs pick the fragment manager by version, but use a plain
                // commit, so they rely on being clicked while the state is not saved.
                (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? getChildFragmentManager() : getFragmentManager()).beginTransaction().replace(R.id.container_barcode, mListOfCodeBarElement, BARCODE_LIST).commit();
            }
        }
    };

    /**
     * Puts the manual child back in the container on every click, even when it is already shown.
     */
    private View.OnClickListener mBtnBarcodeManualClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View pV) {
            mBtnBarcodeManual.setSelected(true);
            mBtnBarcodeList.setSelected(false);

            (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? getChildFragmentManager() : getFragmentManager()).beginTransaction().replace(R.id.container_barcode,mBarcodeManualFragment,BARCODE_MANUAL).commit();
        }
    };

    @Override
    protected boolean hideResultLayout() {
        // Keeps the result layout visible so the label set by setResult can be seen.
        return false;
    }

    /**
     * Cache le header contenant le choix du mode du scanner.
     */
    public void hideHeaderBar(){
        // Does nothing when the layout has no header view.
        if(mHeader != null) {
            mHeader.setVisibility(View.GONE);
        }
    }


    @Override
    protected boolean showFooterBar() {
        // Keeps the footer bar shown.
        return true;
    }

    @Override
    public void onStop() {

        // The manual child is disconnected before the framework's onStop runs. The null check
        // covers a stop that comes before initOnActivityCreated has created the child.
        if (mBarcodeManualFragment != null) {
            mBarcodeManualFragment.disconnect();
        }
        super.onStop();
    }

    /**
     * returns the current record, or null if it cannot be created
     */
    public Record getCurrentRecord() {
        // Each call builds a new record from the bean. If creation throws a PlatformException, the
        // error is logged and null is returned, so callers must handle null.
        try {
            return mRecordViewBean.create();
        } catch (PlatformException e) {
            mLogger.error("error during create record from recordBean ", e);
            return null;
        }
    }

    public boolean isInPreRecordPhase() {
        return mRecordViewBean.isInPreRecordPhase();
    }
}
